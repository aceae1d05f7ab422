/*
 * Connects the app to a separate recognition service and forwards each voice request to it through
 * the IRecognizer proxy, turning every RemoteException into a VoiceException. bindService starts
 * and binds the service by explicit intent, and the proxy is set only later, when
 * onServiceConnected runs and afterOnServiceConnected registers a watcher and calls onBind. Every
 * remote call needs that proxy first: checkConnectionStatus throws while it is null. The start
 * methods save the caller's listeners in fields and pass stub objects to the service, whose
 * callbacks read those fields under two lock objects and relay each event. unbindService and
 * onServiceDisconnected drop the proxy and reset the bind flag.
 */
package com.drarolin.robot.sdk.voice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.drarolin.robot.sdk.base.bind.ServiceBinder;
import com.drarolin.robot.sdk.base.log.Logger;
import com.drarolin.robot.sdk.base.version.Version;
import com.drarolin.robot.sdk.voice.audiodata.IRawDataListener;
import com.drarolin.robot.sdk.voice.audiodata.RawDataListener;
import com.drarolin.robot.sdk.voice.grammar.GrammarCheckUtil;
import com.drarolin.robot.sdk.voice.grammar.GrammarConstraint;
import com.drarolin.robot.sdk.voice.grammar.Slot;
import com.drarolin.robot.sdk.voice.recognition.IRecognitionListener;
import com.drarolin.robot.sdk.voice.recognition.IWakeupListener;
import com.drarolin.robot.sdk.voice.recognition.RecognitionListener;
import com.drarolin.robot.sdk.voice.recognition.RecognitionResult;
import com.drarolin.robot.sdk.voice.recognition.WakeupListener;
import com.drarolin.robot.sdk.voice.recognition.WakeupResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RecognizerManager.
 */
@SuppressWarnings("UnusedDeclaration")
class RecognizerManager implements ServiceBinder {
    private static final String TAG = RecognizerManager.class.getSimpleName();
    /**
     * The package and class of the remote service, used together to build the explicit intent in
     * bindService.
     */
    private static final String RECOGNIZER_SERVICE_PACKAGE_NAME = "com.drarolin.robot.coreservice.voiceservice";
    private static final String RECOGNIZER_SERVICE_CLASS_NAME = "com.drarolin.robot.coreservice.voiceservice.RecognitionService";

    /**
     * Holds the result of the bind request, not proof of a live connection; mIRecognizer shows
     * whether the service is actually connected.
     */
    private boolean isBind = false;
    /**
     * Always the application context taken in bindService, so it can be kept beyond the caller's
     * own lifetime.
     */
    private Context mContext;
    private BindStateListener mListener;
    /**
     * Set by the start methods, cleared by stopRecognition, and read by the recognition stub under
     * mLockRecognitionListener.
     */
    private RecognitionListener mRecognitionListener;
    private RawDataListener mRawDataListener;
    private WakeupListener mWakeupListener;
    /**
     * The wakeup and recognition listeners use separate locks, so a slow wakeup callback does not
     * hold up recognition callbacks, or the reverse.
     */
    private final Object mLockWakeupListener = new Object();
    private final Object mLockRecognitionListener = new Object();
    final int BIT_RATE = 16;
    final int SAMPLE_RATE = 16000;

    /**
     * Null before the first connection and again after an unbind or disconnect;
     * checkConnectionStatus tests it before each remote call.
     */
    IRecognizer mIRecognizer;


    /**
     * Constructor.
     */
    RecognizerManager() {
    }

    /**
     * One stub lives as long as this manager and is handed to the service on each start call;
     * every callback forwards to whatever wakeup listener is current and drops the event when none
     * is set.
     */
    private IWakeupListener.Stub mIWakeupListener = new IWakeupListener.Stub() {

        @Override
        public void onStandby() {
            synchronized (mLockWakeupListener) {
                if (mWakeupListener != null) {
                    mWakeupListener.onStandby();
                }
            }
        }

        @Override
        public void onWakeupResult(WakeupResult result) {
            synchronized (mLockWakeupListener) {
                if (mWakeupListener != null) {
                    mWakeupListener.onWakeupResult(result);
                }
            }
        }

        @Override
        public void onWakeupError(String error) {
            synchronized (mLockWakeupListener) {
                if (mWakeupListener != null) {
                    mWakeupListener.onWakeupError(error);
                }
            }
        }
    };

    private IRecognitionListener.Stub mIRecognitionListener = new IRecognitionListener.Stub() {

        @Override
        public void onRecognitionStart() {
            synchronized (mLockRecognitionListener) {
                if (mRecognitionListener != null) {
                    mRecognitionListener.onRecognitionStart();
                }
            }
        }

        // Returns false when no listener is set; otherwise the listener's own boolean is sent back
        // to the service.
        @Override
        public boolean onRecognitionResult(RecognitionResult result) {
            synchronized (mLockRecognitionListener) {
                return mRecognitionListener != null && mRecognitionListener.onRecognitionResult(result);
            }
        }

        @Override
        public boolean onRecognitionError(String error) {
            synchronized (mLockRecognitionListener) {
                return mRecognitionListener != null && mRecognitionListener.onRecognitionError(error);
            }
        }
    };

    /**
     * Relays raw audio to the listener stored by startBeamFormingListen.
     */
    private IRawDataListener.Stub mIRawDataListener = new IRawDataListener.Stub() {

        @Override
        public void onRawData(byte[] data, int dataLength) {
            mRawDataListener.onRawData(data, dataLength);
        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.i(TAG, "service connected");
            // Wraps the raw binder in the IRecognizer proxy, after which checkConnectionStatus
            // passes.
            mIRecognizer = IRecognizer.Stub.asInterface(service);
            // The proxy must be set before this call, since registration goes through it.
            afterOnServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.i(TAG, "service disconnected");
            // A service that dies while bound is released here, since unbindService skips an
            // unbind once isBind is false.
            if (isBind) {
                mContext.unbindService(mServiceConnection);
            }
            isBind = false;
            // Reports the loss to the listener stored by bindService before the proxy is cleared.
            mListener.onUnbind("The recognition service disconnected!");
            mIRecognizer = null;
        }
    };

    /**
     * Registers a fresh Binder token with the app's package name; onBind is reported only when
     * this succeeds, and on a RemoteException the listener gets onUnbind and the binding is
     * released instead, so exactly one of the two is called.
     */
    protected void afterOnServiceConnected() {
        if (mIRecognizer != null) {
            try {
                // register watcher
                mIRecognizer.registerWatcher(new Binder(), mContext.getPackageName());
            } catch (RemoteException e) {
                Logger.e(TAG, "onServiceConnected: ", e);
                mListener.onUnbind(e.getMessage());
                unbindService();
                return;
            }
            mListener.onBind();
        }
    }

    @Override
    public synchronized boolean bindService(Context context, BindStateListener listener) {
        Logger.i(TAG, "RecognizerManager bindService");
        if (isBind) {
            return true;
        }
        if (context == null) {
            throw new IllegalArgumentException("The context cannot be null!");
        }
        if (listener == null) {
            throw new IllegalArgumentException("The BindStateListener cannot be null!");
        }
        this.mContext = context.getApplicationContext();
        this.mListener = listener;

        Intent voiceServiceIntent = new Intent();
        voiceServiceIntent.setClassName(RECOGNIZER_SERVICE_PACKAGE_NAME, RECOGNIZER_SERVICE_CLASS_NAME);
        // Starting the service as well as binding to it lets it run apart from this client's
        // binding.
        mContext.startService(voiceServiceIntent);
        Logger.i(TAG, "try to connect to the recognition service");
        // True here only means the request was accepted; onBind arrives later through the
        // connection callback, or never if the connection fails.
        isBind = mContext.bindService(voiceServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        return isBind;
    }

    /**
     * unbind from recognition service.
     */
    @Override
    public synchronized void unbindService() {
        // Does nothing when no bind is recorded, so a second call is harmless.
        Logger.i(TAG, "unbindService");
        Logger.i(TAG, "isBind: " + isBind);
        if (!isBind) {
            return;
        }
        if (mContext != null) {
            if (mIRecognizer != null) {
                // Unregistering is best effort: a RemoteException is logged and the unbind still
                // goes ahead.
                try {
                    // unregister watcher
                    mIRecognizer.unregisterWatcher(mContext.getPackageName());
                } catch (RemoteException e) {
                    Logger.e(TAG, "RemoteException: ", e);
                }
            }
            mContext.unbindService(mServiceConnection);
        }

        // Reset after the unbind, so a later bindService starts a fresh connection.
        isBind = false;
        mIRecognizer = null;
    }

    @Override
    public boolean isBind() {
        return isBind;
    }

    @Override
    public BindStateListener getBindStateListener() {
        return mListener;
    }

    /**
     * Get recognition language.
     *
     * @return The language ID selected.
     * @throws VoiceException
     */
    @Languages.Language
    int getLanguage() throws VoiceException {
        int language;
        checkConnectionStatus();
        try {
            language = mIRecognizer.getLanguage();
        } catch (RemoteException e) {
            throw new VoiceException("getLanguage", e);
        }
        // Maps the service's code onto the two constants: 0 gives EN_US, any other value gives
        // ZH_CN, so 1 or 2 both become ZH_CN.
        return language == 0 ? Languages.EN_US : Languages.ZH_CN;
    }

    @Override
    public Version getVersion() {
        // Built from VersionInfo fields each time it is called.
        return new Version(VersionInfo.version_channel,
                VersionInfo.version_name,
                VersionInfo.version_code,
                VersionInfo.version_min);
    }

    /**
     * Using the microphone array to pick up sound.
     *
     * @param enable whether we use microphone array
     * @throws VoiceException
     */
    void beamForming(boolean enable) throws VoiceException {
        checkConnectionStatus();
        try {
            mIRecognizer.beamForming(enable);
        } catch (RemoteException e) {
            throw new VoiceException("beamForming", e);
        }

    }

    /**
     * create a GrammarConstraint by a JsonString.
     *
     * @param json GrammarConstraint is represented by JsonString.
     * @return new GrammarConstraint object.
     * @throws VoiceException
     */
    GrammarConstraint createGrammarConstraint(String json) throws VoiceException {
        // Needs no connection, only parsing; the JSON must look like
        // {"name":"n","slotList":[{"name":"s","isOptional":false,"word":["a","b"]}]}, and any
        // missing key or wrong type raises a JSONException that comes out as a VoiceException.
        GrammarConstraint grammarConstraint;
        try {
            // create a JosnObject by json
            JSONObject grammarConstraintObject = new JSONObject(json);
            // create a list store the slot
            List<Slot> slotList = new ArrayList<Slot>();
            // get the Name of grammar and arraylist of slot.
            String name = grammarConstraintObject.getString("name");
            JSONArray slotListFromJson = grammarConstraintObject.getJSONArray("slotList");
            // begin to parser slots and create slot list.
            int length = slotListFromJson.length();
            for (int i = 0; i < length; i++) {
                JSONObject slotObject = slotListFromJson.getJSONObject(i);
                // create a slot and configure its isOptional and name
                Slot slot = new Slot(slotObject.getString("name"));
                // isOptional has no default here; a slot without it fails the whole parse.
                slot.setOptional(slotObject.getBoolean("isOptional"));
                // add words in slot
                JSONArray wordListFromJson = slotObject.getJSONArray("word");
                int wordLength = wordListFromJson.length();
                String[] words = new String[wordLength];
                for (int j = 0; j < wordLength; j++) {
                    words[j] = wordListFromJson.getString(j);
                }
                // Words keep the order they have in the JSON array.
                slot.addWordsArray(words);
                slotList.add(slot);
            }
            // create grammarConstraint
            grammarConstraint = new GrammarConstraint(name, slotList);
        } catch (JSONException e) {
            throw new VoiceException("Json illegal, exception: ", e);
        }
        // Runs after a successful parse, so a well-formed constraint can still be rejected for
        // reusing a system grammar.
        if (GrammarCheckUtil.containSystemGrammar(grammarConstraint)) {
            throw new VoiceException("This GrammarConstraint(" + grammarConstraint.getName()
                    + ") contains one or more system grammars.");
        }
        return grammarConstraint;
    }

    /**
     * Add a GrammarConstraint, Robot pays attention to the word you give it, use word what you give it and
     * save the word in slot what you name it.
     *
     * @param grammarConstraint a GrammarConstraint object
     * @throws IllegalArgumentException
     * @throws VoiceException
     */
    void addGrammarConstraint(GrammarConstraint grammarConstraint) throws VoiceException {
        // Every check below runs before the remote call, so nothing is sent to the service when a
        // check fails.
        checkConnectionStatus();
        boolean legal;
        // The name is read twice; both null and an empty string are rejected.
        if (grammarConstraint.getName() == null || grammarConstraint.getName().equals("")) {
            throw new IllegalArgumentException("Your grammar constraint has no name!");
        }
        // A second remote call; its language decides which character check each slot must pass.
        @Languages.Language
        int language = getLanguage();
        Logger.i(TAG, "RecognitionLanguage: " + language);
        List<Slot> slotList = grammarConstraint.getSlotList();
        int size = slotList.size();
        if (size == 0) {
            throw new IllegalArgumentException("Your grammar constraint has no slot!");
        }
        // The first illegal slot stops the loop. For an English robot, a slot holding "hello
        // world" or "o'clock" passes, while "hi!" fails on the '!'. A null slot or one with no
        // words throws IllegalArgumentException from CheckUtil.
        for (Slot slot : slotList) {
            // Any language other than EN_US is checked as Chinese, where each character must lie
            // between 0x4E00 and 0x9FBB.
            if (language == Languages.EN_US) {
                legal = CheckUtil.isEnSlot(slot);
            } else {
                legal = CheckUtil.isCnSlot(slot);
            }
            if (!legal) {
                Logger.e(TAG, "\"" + slot.getName() + "\" is an illegal slot");
                throw new VoiceException("\"" + slot.getName() + "\" is an illegal slot");
            }

        }
        if (GrammarCheckUtil.containSystemGrammar(grammarConstraint)) {
            throw new VoiceException("This GrammarConstraint(" + grammarConstraint.getName()
                    + ") contains one or more system grammars.");
        }
        try {
            mIRecognizer.addGrammarConstraint(grammarConstraint);
        } catch (RemoteException e) {
            throw new VoiceException("addGrammarConstraint", e);
        }
    }

    /**
     * remove a GrammarConstraint.
     * Robot would not pay attention to the word you give it before any more if removed.
     *
     * @param grammarConstraint a GrammarConstraint object
     * @throws VoiceException
     */
    void removeGrammarConstraint(GrammarConstraint grammarConstraint)
            throws VoiceException {
        checkConnectionStatus();
        try {
            mIRecognizer.removeGrammarConstraint(grammarConstraint);
        } catch (RemoteException e) {
            throw new VoiceException("removeGrammarConstraint", e);
        }
    }

    /**
     * start recognition.
     *
     * @param wakeupListener      WakeupListener Interface
     * @param recognitionListener RecognitionListener Interface
     * @throws VoiceException
     * @throws IllegalArgumentException
     */
    synchronized void startRecognition(WakeupListener wakeupListener,
                                       RecognitionListener recognitionListener) throws VoiceException {
        // The connection is checked before the listeners, so a disconnected service reports
        // VoiceException even when a listener is null.
        checkConnectionStatus();
        if (wakeupListener == null) {
            throw new IllegalArgumentException("The WakeupListener cannot be null!");
        }
        if (recognitionListener == null) {
            throw new IllegalArgumentException("The RecognitionListener cannot be null!");
        }
        // The listeners are stored before the remote call so that callbacks arriving at once find
        // them; if the call throws, they stay set.
        this.mWakeupListener = wakeupListener;
        this.mRecognitionListener = recognitionListener;
        try {
            mIRecognizer.startRecognition(mIWakeupListener, mIRecognitionListener);
        } catch (RemoteException e) {
            throw new VoiceException("startRecognition", e);
        }
    }

    /**
     * stop recognition. if you want to use this, you must also called startRecognition() first.
     *
     * @throws VoiceException
     */
    void stopRecognition() throws VoiceException {
        checkConnectionStatus();
        // The listeners are cleared under the callback locks, so a callback already inside its
        // lock may still deliver one last event, and one that comes later is skipped.
        synchronized (mLockWakeupListener) {
            this.mWakeupListener = null;
        }
        synchronized (mLockRecognitionListener) {
            this.mRecognitionListener = null;
        }
        try {
            // The listeners are already cleared when this call is made, even if it then throws.
            mIRecognizer.stopRecognition();
        } catch (RemoteException e) {
            throw new VoiceException("stopRecognition", e);
        }
    }

    /**
     * Start and listen to raw sound data picked up by microphone array.
     *
     * @param listener
     * @throws VoiceException
     */
    void startBeamFormingListen(RawDataListener listener) throws VoiceException {
        // No null check is made on the listener before it is stored.
        checkConnectionStatus();
        this.mRawDataListener = listener;
        try {
            // Passes the shared raw-data stub; the service sends audio to it, and it hands that
            // audio to mRawDataListener.
            mIRecognizer.startBeamFormingListen(mIRawDataListener);
        } catch (RemoteException e) {
            throw new VoiceException("startBeamFormingListen", e);
        }
    }

    /**
     * Stop listening.
     *
     * @throws VoiceException
     */
    void stopBeamFormingListen() throws VoiceException {
        checkConnectionStatus();
        try {
            // mRawDataListener is left as it was after this call.
            this.mIRecognizer.stopBeamFormingListen();
        } catch (RemoteException e) {
            throw new VoiceException("stopBeamFormingListen", e);
        }
    }

    /**
     * Whether or not plays sound when speech recognition starts and ends.
     *
     * @param enabled Whether the play sound.
     * @throws VoiceException
     */
    void setSoundEnabled(boolean enabled) throws VoiceException {
        checkConnectionStatus();
        try {
            this.mIRecognizer.setSoundEnabled(enabled);
        } catch (RemoteException e) {
            throw new VoiceException("setSoundEnabled", e);
        }
    }


    /**
     * Asks the service to disconnect; local state such as isBind and mIRecognizer is not changed
     * here.
     */
    void disconnectService() throws VoiceException {
        checkConnectionStatus();
        try {
            mIRecognizer.disconnectService();

        } catch (RemoteException e) {
            throw new VoiceException("disconnectService", e);
        }

    }

    /**
     * Replaces only the wakeup listener; any recognition listener set earlier stays in place and
     * still gets events.
     */
    synchronized void startWakeupMode(WakeupListener wakeupListener) throws VoiceException {
        checkConnectionStatus();
        if (wakeupListener == null) {
            throw new IllegalArgumentException("The WakeupListener cannot be null!");
        }
        this.mWakeupListener = wakeupListener;
        try {
            mIRecognizer.startWakeupMode(mIWakeupListener);
        } catch (RemoteException e) {
            throw new VoiceException("startWakeupMode", e);
        }
    }

    /**
     * Replaces only the recognition listener, leaving the wakeup listener as it was.
     */
    synchronized void startRecognitionMode(RecognitionListener recognitionListener) throws VoiceException {
        checkConnectionStatus();
        if (recognitionListener == null) {
            throw new IllegalArgumentException("The RecognitionListener cannot be null!");
        }
        this.mRecognitionListener = recognitionListener;
        try {
            mIRecognizer.startRecognitionMode(mIRecognitionListener);
        } catch (RemoteException e) {
            throw new VoiceException("startRecognitionMode", e);
        }
    }

    /**
     * Works like startRecognition, with the listener arguments in reverse order, but asks the
     * service for startNewRecognition.
     */
    synchronized void startRecognitionAndWakeup(RecognitionListener recognitionListener, WakeupListener wakeupListener) throws VoiceException {
        checkConnectionStatus();
        if (wakeupListener == null) {
            throw new IllegalArgumentException("The WakeupListener cannot be null!");
        }
        if (recognitionListener == null) {
            throw new IllegalArgumentException("The RecognitionListener cannot be null!");
        }
        this.mWakeupListener = wakeupListener;
        this.mRecognitionListener = recognitionListener;
        try {
            mIRecognizer.startNewRecognition(mIWakeupListener, mIRecognitionListener);
        } catch (RemoteException e) {
            throw new VoiceException("startRecognitionAndWakeup", e);
        }
    }

    /**
     * check the status of connection between watcher and voiceservice
     *
     * @throws VoiceException
     */
    void checkConnectionStatus() throws VoiceException {
        // Only the proxy is tested, not isBind, so a bind that has been accepted but not yet
        // connected still throws here.
        if (mIRecognizer == null) {
            throw new VoiceException("The voice service disconnected!");
        }
    }

    /**
     * Sets the proxy directly, with no binding or watcher registration, after which the
     * remote-forwarding methods pass their connection check.
     */
    protected void setIRecognizer(IRecognizer recognizer) {
        mIRecognizer = recognizer;
    }
}
