package com.drarolin.robot.sdk.voice.recognition;

/**
 * Listener to receive wakeup result and error, standby.
 */

public interface WakeupListener {
    /**
     * Callback for when system start standby.
     */
    void onStandby();

    /**
     * Callback for when system receive a wakeup.
     * @param wakeupResult result including the angle, keyword and duration.
     */
    void onWakeupResult(WakeupResult wakeupResult);

    /**
     * Callback for when system receive a wakeup with error.
     * @param error Error string.
     */
    void onWakeupError(String error);
}
