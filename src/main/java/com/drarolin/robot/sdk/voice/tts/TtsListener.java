package com.drarolin.robot.sdk.voice.tts;

/**
 * Listener for TTS related event.  This interface will monitor the dialogue status.
 */

public interface TtsListener {
    /**
     * Method {{@link #onSpeechStarted(String)}} will be called when system start speaking.  It will
     * include the speech ID that associates with this TTS session.
     *
     * @param speechId speechId of the dialog that started.
     */
    void onSpeechStarted(String speechId);

    /**
     * Method {{@link #onSpeechFinished(String)}} will be called when Speaking is complete, either
     * because TTS has finished speaking or because the dialog was cancelled.
     *
     * @param speechId speechId of the dialog that is about to finish.
     */
    void onSpeechFinished(String speechId);

    /**
     * Method {{@link #onSpeechError(String, String)}} will be called when a TTS error occurred,
     * including the speech ID of the dialog, and error string.
     *
     * @param speechId speechId of the dialog had an error.
     * @param error error information of the error.
     */
    void onSpeechError(String speechId, String error);
}
