package com.drarolin.robot.sdk.voice.grammar;

/**
 * Listener for Rebuild grammar alert.
 */

public interface RebuildGrammarListener {
    /**
     * Callback function for success complete.
     */
    void onComplete();

    /**
     * Callback function for error.
     *
     * @param error error message.
     */
    void onError(String error);
}
