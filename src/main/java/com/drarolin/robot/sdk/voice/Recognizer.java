package com.drarolin.robot.sdk.voice;

import android.content.Context;
import android.support.annotation.NonNull;

import com.drarolin.robot.sdk.base.bind.BindController;
import com.drarolin.robot.sdk.base.bind.ForegroundBindController;
import com.drarolin.robot.sdk.base.bind.ServiceBinder;
import com.drarolin.robot.sdk.voice.audiodata.RawDataListener;
import com.drarolin.robot.sdk.voice.grammar.GrammarConstraint;
import com.drarolin.robot.sdk.voice.recognition.RecognitionListener;
import com.drarolin.robot.sdk.voice.recognition.WakeupListener;

/**
 * Recognizer.
 *
 */
public class Recognizer {
    /**
     * Lazily created singleton; every caller shares one bind controller and one manager.
     */
    private static Recognizer mRecognizer;
    private BindController mBindController;
    /**
     * Makes sure init runs once, on the first bindService call; later contexts are not passed to
     * the controller again.
     */
    private boolean mBindControllerInit;
    private RecognizerManager mRecognizerManager;

    /**
     * Constructor.
     */
    private Recognizer() {
        // create a bind controller.
        mBindController = new ForegroundBindController();
        // create a recognizer manager to handle actual bind and unbind actions.
        mRecognizerManager = new RecognizerManager();
    }

    /**
     * get Recognizer singleton instance.
     *
     * @return Recognizer instance
     */
    public synchronized static Recognizer getInstance() {
        if (mRecognizer == null) {
            mRecognizer = new Recognizer();
        }
        return mRecognizer;
    }

    /**
     * bind to remote recognizer service.
     *
     * @param stateListener bind state listener
     * @return if bound
     */
    public synchronized boolean bindService(@NonNull Context context, @NonNull ServiceBinder.BindStateListener stateListener) {
        // in case of not init
        if (!mBindControllerInit) {
            mBindControllerInit = true;
            // The manager is passed as the binder the controller drives, so the controller can
            // bind and unbind it.
            mBindController.init(context, mRecognizerManager);
        }
        // If the controller refuses the bind, this returns false without touching the manager.
        if (mBindController.bindAcceptable()) {
            return mRecognizerManager.bindService(context, stateListener);
        }
        return false;
    }

    /**
     * unbind from recognizer service.
     */
    public synchronized void unbindService() {
        mRecognizerManager.unbindService();
    }

    /**
     * Get Recognition Language.
     *
     * @return the language ID selected
     * @throws VoiceException
     */
    public int getLanguage() throws VoiceException {
        return mRecognizerManager.getLanguage();
    }

    /**
     * Use microphone array to pick up sound.
     *
     * @param enable whether we use microphone array
     * @throws VoiceException
     */
    public void beamForming(boolean enable) throws VoiceException {
        mRecognizerManager.beamForming(enable);
    }

    /**
     * create a GrammarConstraint by a JsonString.
     *
     * @param json GrammarConstraint is represented by JsonString
     * @return new GrammarConstraint object
     * @throws IllegalArgumentException throw if it is an empty string
     * @throws VoiceException           throw if the JSON is illegal
     */
    public GrammarConstraint createGrammarConstraint(@NonNull String json) throws VoiceException {
        // A null json is not guarded here and fails when isEmpty is called.
        if (json.isEmpty()) {
            throw new IllegalArgumentException("The input parameter cannot be empty!");
        }
        GrammarJsonValidator grammarJsonValidator = new GrammarJsonValidator();
        // Checks the JSON shape before parsing, so a malformed string gives a VoiceException here
        // rather than a parse error inside the manager.
        boolean legal = grammarJsonValidator.validate(json);
        if (!legal) {
            throw new VoiceException("The input JSON character string is illegal!");
        }
        return mRecognizerManager.createGrammarConstraint(json);
    }

    /**
     * Add a GrammarConstraint, Robot pays attention to the word you give it, use word what you give it and
     * save the word in slot what you name it.
     *
     * @param grammarConstraint a GrammarConstraint object
     * @throws IllegalArgumentException throw if the name or the slot list is empty
     * @throws VoiceException           throw if the service is unbinded
     */
    public void addGrammarConstraint(@NonNull GrammarConstraint grammarConstraint) throws VoiceException {
        mRecognizerManager.addGrammarConstraint(grammarConstraint);
    }

    /**
     * remove a GrammarConstraint.
     * Robot would not pay attention to the word you give it before any more if removed.
     *
     * @param grammarConstraint a GrammarConstraint object
     * @throws VoiceException           throw if the service is unbinded
     */
    public void removeGrammarConstraint(@NonNull GrammarConstraint grammarConstraint) throws VoiceException {
        mRecognizerManager.removeGrammarConstraint(grammarConstraint);
    }

    /**
     * Start Voice recognition. Robot will stop all behaviors immediately
     * and listen to you first. Using this function, Pause the OnHotWord behavior.
     * Calling stopRecognition will resume the OnHotWord behavior.
     *
     * @param recognitionListener RecognitionListener Interface
     * @throws VoiceException
     */
    @Deprecated
    public void startRecognition(@NonNull WakeupListener wakeupListener,
                                 @NonNull RecognitionListener recognitionListener) throws VoiceException {
        // Same call as startWakeupAndRecognition; this entry point only remains for older callers.
        mRecognizerManager.startRecognition(wakeupListener, recognitionListener);

    }

    /**
     * Start Voice wake up and recognition. Robot will stop all behaviors immediately
     * and listen to you first. Using this function, Pause the OnHotWord behavior.
     * Calling stopRecognition will resume the OnHotWord behavior.
     *
     * @param wakeupListener the listener to listen the wake up result
     * @param recognitionListener the listener to listen the recognition result
     * @throws VoiceException  if unbound from recognizer service.
     */
    public void startWakeupAndRecognition(@NonNull WakeupListener wakeupListener,
                                          @NonNull RecognitionListener recognitionListener) throws VoiceException {
        mRecognizerManager.startRecognition(wakeupListener, recognitionListener);
    }

    /**
     * Stop recognition. If you want to use this,
     * you must also called startRecognition() first.
     *
     * @throws VoiceException
     */
    public void stopRecognition() throws VoiceException {
        mRecognizerManager.stopRecognition();
    }

    /**
     * Start and listen to raw sound data picked up by microphone array.
     *
     * @param rawDataListener callback when raw data firing
     * @throws VoiceException if unbinded from recognizer service
     */
    public void startBeamFormingListen(@NonNull RawDataListener rawDataListener) throws VoiceException {
        mRecognizerManager.startBeamFormingListen(rawDataListener);
    }

    /**
     * Stop listening.
     *
     * @throws VoiceException if disconnect from the recognizer service
     */
    public void stopBeamFormingListen() throws VoiceException {
        mRecognizerManager.stopBeamFormingListen();
    }

    /**
     * Whether or not play sounds when start recognition and stop recognition.
     *
     * @param enabled Whether the play sound.
     * @throws VoiceException
     */
    public void setSoundEnabled(boolean enabled) throws VoiceException {
        mRecognizerManager.setSoundEnabled(enabled);
    }

    /**
     * Start Voice wake up.
     *
     * @param wakeupListener {@link WakeupListener} Interface
     * @throws VoiceException if unbind from recognizer service
     */
    public void startWakeupMode(WakeupListener wakeupListener) throws VoiceException {
        mRecognizerManager.startWakeupMode(wakeupListener);
    }

    /**
     * Start recognition mode, you can use recognizer without using wakeup.
     * tip: you should manage the start and stop of recognition.
     *
     * @param recognitionListener the listener to listen the recognition result.
     * @throws VoiceException if unbind from recognizer service.
     */
    public void startRecognitionMode(RecognitionListener recognitionListener) throws VoiceException {
        mRecognizerManager.startRecognitionMode(recognitionListener);
    }

    /**
     * Start Voice wake up and recognition. Robot will stop all behaviors immediately
     * and listen to you first. Using this function, Pause the OnHotWord behavior.
     * Calling stopRecognition will resume the OnHotWord behavior.
     *
     * @param recognitionListener the listener to listen the recognition result.
     * @param wakeUpListener      the listener to listen the wake up result.
     * @throws VoiceException if unbound from recognizer service.
     */
    public void startRecognitionAndWakeup(RecognitionListener recognitionListener,
                                          WakeupListener wakeUpListener) throws VoiceException {
        // Argument order is recognition first, wakeup second, which is the reverse of
        // startWakeupAndRecognition.
        mRecognizerManager.startRecognitionAndWakeup(recognitionListener, wakeUpListener);
    }
}
