package com.drarolin.robot.sdk.voice;

import com.drarolin.robot.sdk.voice.VoiceControlPermissionListener;
import com.drarolin.robot.sdk.voice.audiodata.IRawDataListener;
import com.drarolin.robot.sdk.voice.grammar.GrammarConstraint;
import com.drarolin.robot.sdk.voice.grammar.IRebuildGrammarListener;
import com.drarolin.robot.sdk.voice.recognition.IRecognitionListener;
import com.drarolin.robot.sdk.voice.recognition.IWakeupListener;
import com.drarolin.robot.sdk.voice.tts.ITtsListener;

interface IVoiceService {
    void acquireVoiceControlPermission(VoiceControlPermissionListener listener);
    void releaseVoiceControlPermission();
    boolean isCloudSupported();
    void setRawDataListener(IRawDataListener rawDataListener);
    void startWakeup(IWakeupListener wakeupListener);
    void startRecognition(IRecognitionListener recognitionListener, boolean isLocal);
    void stopRecognition();
    void speechToText(IRecognitionListener recognitionListener);
    void startSimpleVoiceControlMode(IWakeupListener wakeupListener, IRecognitionListener recognitionListener);
    void textToSpeech(String word, ITtsListener ttsListener);
    void stopSpeech();
    void getBeamFormerData();
    void stopBeamFormer();
    boolean addGrammarConstraint(in GrammarConstraint grammarConstraint);
    boolean addSystemGrammarConstraint(in GrammarConstraint grammarConstraint);
    boolean rebuildGrammar(IRebuildGrammarListener listener);
    boolean resetAppGrammar(IRebuildGrammarListener listener);
    boolean resetSystemGrammar(IRebuildGrammarListener listener);
    void setSystemRecognitionListener(IRecognitionListener listener);
    void setApplicationRecognitionListener(IRecognitionListener listener);
    void setSystemWakeupListener(IWakeupListener listener);
    void setApplicationWakeupListener(IWakeupListener listener);
    void enableBeamForming();
    void disableBeamForming();
}
