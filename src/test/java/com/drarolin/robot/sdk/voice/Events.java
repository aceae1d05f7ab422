/*
 * Implements each listener interface of the voice SDK in one object, so a test can hand the same
 * instance to bind, wake-up, recognition, raw data, speech and grammar rebuild calls. It then
 * reads back one ordered list of short tags. Each callback appends a tag, some with the value
 * received after a colon, such as "wakeup:turn left".
 */
package com.drarolin.robot.sdk.voice;

import com.drarolin.robot.sdk.base.bind.ServiceBinder;
import com.drarolin.robot.sdk.voice.audiodata.RawDataListener;
import com.drarolin.robot.sdk.voice.grammar.RebuildGrammarListener;
import com.drarolin.robot.sdk.voice.recognition.RecognitionListener;
import com.drarolin.robot.sdk.voice.recognition.RecognitionResult;
import com.drarolin.robot.sdk.voice.recognition.WakeupListener;
import com.drarolin.robot.sdk.voice.recognition.WakeupResult;
import com.drarolin.robot.sdk.voice.tts.TtsListener;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records, in order, every callback an app's listeners get.
 */
class Events implements ServiceBinder.BindStateListener, ServiceStateListener, VoicePermissionListener,
        WakeupListener, RecognitionListener, RawDataListener, TtsListener, RebuildGrammarListener {
    /**
     * A CopyOnWriteArrayList, so a test may iterate it in assertEquals while callbacks append to
     * it.
     */
    final List<String> log = new CopyOnWriteArrayList<>();
    /** What onRecognitionResult answers. */
    boolean answer;

    void clear() {
        log.clear();
    }

    @Override public void onBind() { log.add("bind"); }
    @Override public void onUnbind(String reason) { log.add("unbind"); }
    @Override public void onServiceConnected() { log.add("connected"); }
    @Override public void onServiceDisconnected() { log.add("disconnected"); }
    @Override public void onPermit() { log.add("permit"); }
    @Override public void onDeprive() { log.add("deprive"); }
    @Override public void onStandby() { log.add("standby"); }
    @Override public void onWakeupResult(WakeupResult result) { log.add("wakeup:" + result.getResult()); }
    @Override public void onWakeupError(String error) { log.add("wakeupError:" + error); }
    @Override public void onRecognitionStart() { log.add("start"); }
    @Override public boolean onRecognitionResult(RecognitionResult result) {
        log.add("result:" + result.getRecognitionResult());
        // Returns the shared answer field, the same one onRecognitionError returns; it starts
        // false.
        return answer;
    }
    @Override public boolean onRecognitionError(String error) { log.add("error:" + error); return answer; }
    @Override public void onRawData(byte[] rawData, int size) {
        // Only the first size bytes are decoded as UTF-8, so a buffer longer than the data adds no
        // extra bytes; the beam-forming test expects "raw:hello".
        log.add("raw:" + new String(rawData, 0, size, StandardCharsets.UTF_8));
    }
    @Override public void onSpeechStarted(String speechId) { log.add("speechStarted:" + speechId); }
    @Override public void onSpeechFinished(String speechId) { log.add("speechFinished:" + speechId); }
    /**
     * The error text is dropped; only the speech id is logged.
     */
    @Override public void onSpeechError(String speechId, String error) { log.add("speechError:" + speechId); }
    @Override public void onComplete() { log.add("complete"); }
    @Override public void onError(String error) { log.add("rebuildError:" + error); }
}
