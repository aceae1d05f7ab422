package com.drarolin.robot.sdk.voice;

import com.drarolin.robot.sdk.voice.tts.ITtsListener;

interface ISpeaker {
    void registerWatcher(IBinder watcher, String packageName);
    void unregisterWatcher(String packageName);
    int getLanguage();
    void speak(String text, ITtsListener ttsListener);
    void setVolume(int volume);
    void stopSpeak();
}
