package com.drarolin.robot.sdk.voice.tts;

interface ITtsListener {
    void onSpeechStarted(String word);
    void onSpeechFinished(String word);
    void onSpeechError(String word, String reason);
}
