package com.drarolin.robot.sdk.voice.recognition;

/**
 * Listener for speaker orientation reporting.
 */

public interface SpeakerOrientationListener {
    /**
     * callback function for speaker orientation result.
     *
     * @param angle the angle towards the sound.
     * @param confidence the confidence score for the angle.
     */
    void onSpeakerOrientationDetected(int angle, int confidence);
}
