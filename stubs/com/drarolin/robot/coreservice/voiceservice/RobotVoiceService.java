package com.drarolin.robot.coreservice.voiceservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.drarolin.robot.sdk.voice.IRecognizer;
import com.drarolin.robot.sdk.voice.ISpeaker;
import com.drarolin.robot.sdk.voice.IVoiceService;
import com.drarolin.robot.sdk.voice.VoiceControlPermissionListener;
import com.drarolin.robot.sdk.voice.audiodata.IRawDataListener;
import com.drarolin.robot.sdk.voice.grammar.GrammarConstraint;
import com.drarolin.robot.sdk.voice.grammar.IRebuildGrammarListener;
import com.drarolin.robot.sdk.voice.recognition.IRecognitionListener;
import com.drarolin.robot.sdk.voice.recognition.IWakeupListener;
import com.drarolin.robot.sdk.voice.recognition.RecognitionResult;
import com.drarolin.robot.sdk.voice.recognition.WakeupResult;
import com.drarolin.robot.sdk.voice.tts.ITtsListener;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the robot's voice service, a device's service that is not rebuilt here. It answers
 * the Binder interfaces of the voice service package and is handed to Robolectric's bindService,
 * so that the SDK's own code runs against it. Its binders share what the robot hears
 * ({@link #hear(String)}).
 */
public class RobotVoiceService {
    public static final String PACKAGE = "com.drarolin.robot.coreservice.voiceservice";

    /** The language of the robot, 0 for English. */
    public volatile int language;
    /** The packages that watch the recognition service. */
    public final Set<String> recognitionWatchers = new CopyOnWriteArraySet<>();
    /** The grammar constraints the recognition service was given. */
    public final List<GrammarConstraint> grammarConstraints = new CopyOnWriteArrayList<>();
    public volatile boolean beamForming;
    public volatile boolean soundEnabled = true;

    private volatile IWakeupListener mWakeupListener;
    private volatile IRecognitionListener mRecognitionListener;
    private volatile IRawDataListener mRawDataListener;
    private volatile long mListenStart;

    public final IRecognizer.Stub recognizer = new IRecognizer.Stub() {
        @Override
        public void registerWatcher(IBinder watcher, String packageName) {
            recognitionWatchers.add(packageName);
        }

        @Override
        public void unregisterWatcher(String packageName) {
            recognitionWatchers.remove(packageName);
        }

        @Override
        public int getLanguage() {
            return language;
        }

        @Override
        public void beamForming(boolean enable) {
            beamForming = enable;
        }

        @Override
        public void addGrammarConstraint(GrammarConstraint grammarConstraint) {
            grammarConstraints.add(grammarConstraint);
        }

        @Override
        public void removeGrammarConstraint(GrammarConstraint grammarConstraint) {
            grammarConstraints.removeIf(held -> held.getName().equals(grammarConstraint.getName()));
        }

        @Override
        public void startRecognition(IWakeupListener wakeupListener, IRecognitionListener recognitionListener)
                throws RemoteException {
            mRecognitionListener = recognitionListener;
            startWakeupMode(wakeupListener);
        }

        @Override
        public void stopRecognition() {
            mWakeupListener = null;
            mRecognitionListener = null;
        }

        @Override
        public void startBeamFormingListen(IRawDataListener rawDataListener) {
            mRawDataListener = rawDataListener;
        }

        @Override
        public void stopBeamFormingListen() {
            mRawDataListener = null;
        }

        @Override
        public void setSoundEnabled(boolean enabled) {
            soundEnabled = enabled;
        }

        @Override
        public void disconnectService() {
            stopRecognition();
            stopBeamFormingListen();
        }

        @Override
        public void startWakeupMode(IWakeupListener wakeupListener) throws RemoteException {
            mListenStart = System.currentTimeMillis();
            mWakeupListener = wakeupListener;
            wakeupListener.onStandby();
        }

        @Override
        public void startRecognitionMode(IRecognitionListener recognitionListener) {
            mListenStart = System.currentTimeMillis();
            mRecognitionListener = recognitionListener;
        }

        @Override
        public void startNewRecognition(IWakeupListener wakeupListener, IRecognitionListener recognitionListener)
                throws RemoteException {
            startRecognition(wakeupListener, recognitionListener);
        }
    };

    /** The packages that watch the speech service. */
    public final Set<String> speechWatchers = new CopyOnWriteArraySet<>();
    public volatile int volume;

    /** Guards the speech: its token, text and listener, set while the robot speaks. */
    private final Object mSpeechLock = new Object();
    private Object mSpeech;
    private String mSpeechText;
    private ITtsListener mSpeechListener;

    public final ISpeaker.Stub speaker = new ISpeaker.Stub() {
        @Override
        public void registerWatcher(IBinder watcher, String packageName) {
            speechWatchers.add(packageName);
        }

        @Override
        public void unregisterWatcher(String packageName) {
            speechWatchers.remove(packageName);
        }

        @Override
        public int getLanguage() {
            return language;
        }

        @Override
        public void speak(String text, ITtsListener ttsListener) throws RemoteException {
            say(text, ttsListener);
        }

        @Override
        public void setVolume(int newVolume) {
            volume = newVolume;
        }

        @Override
        public void stopSpeak() throws RemoteException {
            synchronized (mSpeechLock) {
                finishSpeech();
            }
        }
    };

    /**
     * Speaks the text on a thread of its own: started at once, finished after a time that grows
     * with the text, unless stopped before. A new speech ends the one before it.
     */
    private void say(String text, ITtsListener listener) throws RemoteException {
        Object speech = new Object();
        synchronized (mSpeechLock) {
            finishSpeech();
            mSpeech = speech;
            mSpeechText = text;
            mSpeechListener = listener;
        }
        Thread thread = new Thread(() -> {
            try {
                synchronized (mSpeechLock) {
                    if (mSpeech != speech) {
                        return;
                    }
                    listener.onSpeechStarted(text);
                    long end = System.currentTimeMillis() + 50 + 10L * text.length();
                    for (long left = end - System.currentTimeMillis(); mSpeech == speech && left > 0;
                            left = end - System.currentTimeMillis()) {
                        mSpeechLock.wait(left);
                    }
                    if (mSpeech == speech) {
                        finishSpeech();
                    }
                }
            } catch (RemoteException | InterruptedException e) {
                e.printStackTrace();
            }
        }, "speech");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Ends the speech, if any, with onSpeechFinished; called with the speech lock held.
     */
    private void finishSpeech() throws RemoteException {
        ITtsListener listener = mSpeechListener;
        if (mSpeech != null) {
            mSpeech = null;
            mSpeechListener = null;
            mSpeechLock.notifyAll();
            listener.onSpeechFinished(mSpeechText);
        }
    }

    public volatile boolean cloudSupported;
    /** Whether the last recognition the voice assistant started was a local one. */
    public volatile boolean recognitionIsLocal;
    public volatile boolean beamFormingEnabled;
    public volatile boolean beamFormerRunning;
    /** The app's and the system's grammar constraints the voice assistant holds. */
    public final List<GrammarConstraint> appGrammars = new CopyOnWriteArrayList<>();
    public final List<GrammarConstraint> systemGrammars = new CopyOnWriteArrayList<>();
    /** What the listeners answered to the recognition results, in order. */
    public final List<Boolean> answers = new CopyOnWriteArrayList<>();

    private volatile VoiceControlPermissionListener mPermissionHolder;
    private volatile IWakeupListener mAssistantWakeupListener;
    private volatile IRecognitionListener mAssistantRecognitionListener;
    private volatile IRecognitionListener mSpeechToTextListener;
    private volatile IWakeupListener mSystemWakeupListener;
    private volatile IWakeupListener mApplicationWakeupListener;
    private volatile IRecognitionListener mSystemRecognitionListener;
    private volatile IRecognitionListener mApplicationRecognitionListener;
    private volatile IRawDataListener mAssistantRawDataListener;

    public final IVoiceService.Stub voiceAssistant = new IVoiceService.Stub() {
        @Override
        public void acquireVoiceControlPermission(VoiceControlPermissionListener listener) throws RemoteException {
            releaseVoiceControlPermission();
            mPermissionHolder = listener;
            listener.onPermit();
        }

        @Override
        public void releaseVoiceControlPermission() throws RemoteException {
            VoiceControlPermissionListener holder = mPermissionHolder;
            mPermissionHolder = null;
            if (holder != null) {
                holder.onDeprive();
            }
        }

        @Override
        public boolean isCloudSupported() {
            return cloudSupported;
        }

        @Override
        public void setRawDataListener(IRawDataListener rawDataListener) {
            mAssistantRawDataListener = rawDataListener;
        }

        @Override
        public void startWakeup(IWakeupListener wakeupListener) throws RemoteException {
            mListenStart = System.currentTimeMillis();
            mAssistantWakeupListener = wakeupListener;
            wakeupListener.onStandby();
        }

        @Override
        public void startRecognition(IRecognitionListener recognitionListener, boolean isLocal) {
            mListenStart = System.currentTimeMillis();
            mAssistantRecognitionListener = recognitionListener;
            recognitionIsLocal = isLocal;
        }

        @Override
        public void stopRecognition() {
            mAssistantWakeupListener = null;
            mAssistantRecognitionListener = null;
            mSpeechToTextListener = null;
        }

        @Override
        public void speechToText(IRecognitionListener recognitionListener) {
            mListenStart = System.currentTimeMillis();
            mSpeechToTextListener = recognitionListener;
        }

        @Override
        public void startSimpleVoiceControlMode(IWakeupListener wakeupListener,
                                                IRecognitionListener recognitionListener) throws RemoteException {
            startWakeup(wakeupListener);
            mAssistantRecognitionListener = recognitionListener;
        }

        @Override
        public void textToSpeech(String word, ITtsListener ttsListener) throws RemoteException {
            say(word, ttsListener);
        }

        @Override
        public void stopSpeech() throws RemoteException {
            speaker.stopSpeak();
        }

        @Override
        public void getBeamFormerData() {
            beamFormerRunning = true;
        }

        @Override
        public void stopBeamFormer() {
            beamFormerRunning = false;
        }

        @Override
        public boolean addGrammarConstraint(GrammarConstraint grammarConstraint) {
            return addGrammar(appGrammars, grammarConstraint);
        }

        @Override
        public boolean addSystemGrammarConstraint(GrammarConstraint grammarConstraint) {
            return addGrammar(systemGrammars, grammarConstraint);
        }

        @Override
        public boolean rebuildGrammar(IRebuildGrammarListener listener) throws RemoteException {
            if (appGrammars.isEmpty() && systemGrammars.isEmpty()) {
                listener.onError("There is no grammar to build.");
                return false;
            }
            listener.onComplete();
            return true;
        }

        @Override
        public boolean resetAppGrammar(IRebuildGrammarListener listener) throws RemoteException {
            appGrammars.clear();
            listener.onComplete();
            return true;
        }

        @Override
        public boolean resetSystemGrammar(IRebuildGrammarListener listener) throws RemoteException {
            systemGrammars.clear();
            listener.onComplete();
            return true;
        }

        @Override
        public void setSystemRecognitionListener(IRecognitionListener listener) {
            mSystemRecognitionListener = listener;
        }

        @Override
        public void setApplicationRecognitionListener(IRecognitionListener listener) {
            mApplicationRecognitionListener = listener;
        }

        @Override
        public void setSystemWakeupListener(IWakeupListener listener) {
            mSystemWakeupListener = listener;
        }

        @Override
        public void setApplicationWakeupListener(IWakeupListener listener) {
            mApplicationWakeupListener = listener;
        }

        @Override
        public void enableBeamForming() {
            beamFormingEnabled = true;
        }

        @Override
        public void disableBeamForming() {
            beamFormingEnabled = false;
        }
    };

    /**
     * Adds the grammar unless one of its name is held already; tells whether it was added.
     */
    private static boolean addGrammar(List<GrammarConstraint> grammars, GrammarConstraint grammar) {
        for (GrammarConstraint held : grammars) {
            if (held.getName().equals(grammar.getName())) {
                return false;
            }
        }
        return grammars.add(grammar);
    }

    /**
     * Hands the binders to Robolectric's bindService for the voice service's components.
     */
    public void install(Application application) {
        handOver(application, "RecognitionService", recognizer);
        handOver(application, "TextToSpeechService", speaker);
        handOver(application, "VoiceAssistantService", voiceAssistant);
    }

    private static void handOver(Application application, String service, IBinder binder) {
        Intent intent = new Intent().setClassName(PACKAGE, PACKAGE + "." + service);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    /**
     * The robot hears the words: the listeners that wait for them get them. The application's
     * wake-up listener gets a wake-up while an app holds the voice control permission, the
     * system's otherwise; the system's and the application's recognition listeners get what their
     * grammars take.
     */
    public void hear(String words) throws RemoteException {
        long duration = System.currentTimeMillis() - mListenStart;
        WakeupResult wakeup = new WakeupResult(words, 0, duration);
        wake(mWakeupListener, wakeup);
        wake(mAssistantWakeupListener, wakeup);
        wake(mPermissionHolder != null ? mApplicationWakeupListener : mSystemWakeupListener, wakeup);
        boolean system = matches(systemGrammars, words);
        boolean application = matches(appGrammars, words);
        RecognitionResult result = new RecognitionResult(words,
                system || application || matches(grammarConstraints, words) ? 100 : 0, duration);
        recognize(mRecognitionListener, result);
        recognize(mAssistantRecognitionListener, result);
        recognize(mSpeechToTextListener, result);
        recognize(system ? mSystemRecognitionListener : null, result);
        recognize(application ? mApplicationRecognitionListener : null, result);
        byte[] data = words.getBytes(StandardCharsets.UTF_8);
        feed(mRawDataListener, data);
        feed(beamFormerRunning ? mAssistantRawDataListener : null, data);
    }

    private static void feed(IRawDataListener listener, byte[] data) throws RemoteException {
        if (listener != null) {
            listener.onRawData(data, data.length);
        }
    }

    private static void wake(IWakeupListener listener, WakeupResult wakeup) throws RemoteException {
        if (listener != null) {
            listener.onWakeupResult(wakeup);
        }
    }

    private void recognize(IRecognitionListener listener, RecognitionResult result) throws RemoteException {
        if (listener != null) {
            listener.onRecognitionStart();
            answers.add(listener.onRecognitionResult(result));
        }
    }

    /**
     * Whether the words are a sentence of one of the grammars, spaces aside.
     */
    static boolean matches(List<GrammarConstraint> grammars, String words) {
        String heard = words.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
        for (GrammarConstraint grammar : grammars) {
            String regex = grammar.toGrammarString().replaceAll("\\s+", "").toLowerCase(Locale.ROOT)
                    .replace("(", "(?:").replace("[", "(?:").replace("]", ")?");
            if (heard.matches(regex)) {
                return true;
            }
        }
        return false;
    }
}
