package com.drarolin.robot.sdk.voice;

/**
 * ServiceStateListener.
 */
public interface ServiceStateListener {
    /**
     * Service connected.
     */
    void onServiceConnected();

    /**
     * Service disconnected.
     */
    void onServiceDisconnected();
}
