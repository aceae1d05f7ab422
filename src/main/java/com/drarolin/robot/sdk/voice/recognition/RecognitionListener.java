package com.drarolin.robot.sdk.voice.recognition;

/**
 * Listener to receive recognition result, error and start response.  System will send this event upon
 * NLU or ASR result, error.
 */

public interface RecognitionListener {
    /**
     * onRecognitionStart will be called when system successfully set up recognize.
     */
    void onRecognitionStart();

    /**
     * Method {{@link #onRecognitionResult(RecognitionResult)}} will be called when system successfully
     * complete an recognition.
     *
     * @param nluResult result object {{@link RecognitionResult}} of recognition for NLU or ASR.
     * @return false to continue receive recognition result event.
     */
    boolean onRecognitionResult(RecognitionResult nluResult);

    /**
     * Method {{@link #onRecognitionError(String)}} will be called when system result is an error.
     *
     * @param error error message.
     * @return false to continue receive recognition result event.
     */
    boolean onRecognitionError(String error);
}
