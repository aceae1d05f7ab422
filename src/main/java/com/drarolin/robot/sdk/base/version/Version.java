package com.drarolin.robot.sdk.base.version;

/**
 * Version of an SDK module: its channel, name, code and the minimum version it needs.
 */
public class Version {
    private final String mChannel;
    private final String mName;
    private final int mCode;
    private final int mMinVersion;

    /**
     * Fields are set once here and only read afterwards. Nothing in this class compares code with
     * minVersion.
     */
    public Version(String channel, String name, int code, int minVersion) {
        mChannel = channel;
        mName = name;
        mCode = code;
        mMinVersion = minVersion;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getName() {
        return mName;
    }

    public int getCode() {
        return mCode;
    }

    public int getMinVersion() {
        return mMinVersion;
    }
}
