package com.drarolin.robot.sdk.voice.grammar;

interface IRebuildGrammarListener {
    void onComplete();
    void onError(String error);
}
