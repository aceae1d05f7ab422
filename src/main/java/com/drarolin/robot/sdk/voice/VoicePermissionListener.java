package com.drarolin.robot.sdk.voice;

/**
 * listen to the events of the voice control permission
 */
public interface VoicePermissionListener {
    /**
     * voice control permission granted
     */
    void onPermit();

    /**
     * voice control permission deprived
     */
    void onDeprive();
}
