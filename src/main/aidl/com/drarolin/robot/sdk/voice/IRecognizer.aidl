package com.drarolin.robot.sdk.voice;

import com.drarolin.robot.sdk.voice.audiodata.IRawDataListener;
import com.drarolin.robot.sdk.voice.grammar.GrammarConstraint;
import com.drarolin.robot.sdk.voice.recognition.IRecognitionListener;
import com.drarolin.robot.sdk.voice.recognition.IWakeupListener;

interface IRecognizer {
    void registerWatcher(IBinder watcher, String packageName);
    void unregisterWatcher(String packageName);
    int getLanguage();
    void beamForming(boolean enable);
    void addGrammarConstraint(in GrammarConstraint grammarConstraint);
    void removeGrammarConstraint(in GrammarConstraint grammarConstraint);
    void startRecognition(IWakeupListener wakeupListener, IRecognitionListener recognitionListener);
    void stopRecognition();
    void startBeamFormingListen(IRawDataListener rawDataListener);
    void stopBeamFormingListen();
    void setSoundEnabled(boolean enabled);
    void disconnectService();
    void startWakeupMode(IWakeupListener wakeupListener);
    void startRecognitionMode(IRecognitionListener recognitionListener);
    void startNewRecognition(IWakeupListener wakeupListener, IRecognitionListener recognitionListener);
}
