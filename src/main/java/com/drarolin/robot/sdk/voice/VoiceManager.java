/*
 * Keeps one process-wide VoiceManager that binds to the voice service by explicit package and
 * class name and holds the resulting IVoiceService proxy in mVoiceService. The anonymous
 * ServiceConnection sets and clears that proxy and reports each change to the ServiceStateListener
 * given to bind. Every voice operation first checks the proxy and throws VoiceException while it
 * is null, which is the case before the connection arrives, after a disconnect and after unbind.
 * Caller listeners are wrapped in AIDL Stub objects that forward each remote callback unchanged,
 * including any boolean the listener returns. Callers must therefore call bind and wait for
 * onServiceConnected before using any other method.
 */
package com.drarolin.robot.sdk.voice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.drarolin.robot.sdk.base.log.Logger;
import com.drarolin.robot.sdk.voice.audiodata.IRawDataListener;
import com.drarolin.robot.sdk.voice.audiodata.RawDataListener;
import com.drarolin.robot.sdk.voice.grammar.GrammarConstraint;
import com.drarolin.robot.sdk.voice.grammar.IRebuildGrammarListener;
import com.drarolin.robot.sdk.voice.grammar.RebuildGrammarListener;
import com.drarolin.robot.sdk.voice.recognition.IRecognitionListener;
import com.drarolin.robot.sdk.voice.recognition.IWakeupListener;
import com.drarolin.robot.sdk.voice.recognition.RecognitionListener;
import com.drarolin.robot.sdk.voice.recognition.RecognitionResult;
import com.drarolin.robot.sdk.voice.recognition.WakeupListener;
import com.drarolin.robot.sdk.voice.recognition.WakeupResult;
import com.drarolin.robot.sdk.voice.tts.ITtsListener;
import com.drarolin.robot.sdk.voice.tts.TtsListener;

/**
 * VoiceAssistantService binder wrapper
 * <p>
 * Manage voice service including TTS, ASR, Wakeup, Grammar
 */

public class VoiceManager {
    /**
     * Log tag for every Logger call in this class, taken from the class name.
     */
    private static final String TAG = VoiceManager.class.getSimpleName();

    /**
     * Package and class of the voice service; bind puts these two into an explicit intent, so the
     * service is found by component name rather than by intent resolution.
     */
    private static final String SERVICE_PACKAGE_NAME = "com.drarolin.robot.coreservice.voiceservice";
    private static final String SERVICE_CLASS_NAME = "com.drarolin.robot.coreservice.voiceservice.VoiceAssistantService";
    private static final String SERVICE_ACTION = "com.drarolin.robot.coreservice.voiceservice.VOICE_SERVICE";

    /**
     * Application context stored by bind and set to null by unbind; unbind uses it as the sign
     * that a binding exists.
     */
    private Context mContext;
    /**
     * Remote proxy, non-null only between onServiceConnected and either onServiceDisconnected or
     * unbind; each operation below checks it before calling the service.
     */
    private IVoiceService mVoiceService;
    /**
     * Supplied by bind and called from both connection callbacks; no callback can fire before bind
     * has stored it.
     */
    private ServiceStateListener mServiceStateListener;
    /**
     * Lazily created singleton returned by getInstance.
     */
    private static VoiceManager mVoiceManager;

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private VoiceManager() {

    }

    /**
     * get VoiceManager instance
     *
     * @return VoiceManager
     */
    public static synchronized VoiceManager getInstance() {
        // The method is synchronized on the class, so two threads calling it for the first time
        // cannot both create an instance.
        if (mVoiceManager == null) {
            mVoiceManager = new VoiceManager();
        }

        return mVoiceManager;
    }

    /**
     * The same connection object goes to bindService and unbindService; Android matches a binding
     * by this object, so it must not be replaced between the two calls.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.d(TAG, "service connected");
            // Stub.asInterface returns the local object when the service runs in this process and
            // a proxy otherwise; it yields null for a null binder.
            mVoiceService = IVoiceService.Stub.asInterface(service);
            // The listener is told about the connection only when a usable proxy was obtained, so
            // onServiceConnected always means later calls can reach the service.
            if (mVoiceService != null) {
                mServiceStateListener.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d(TAG, "service disconnected");
            // The listener runs before the field is cleared, so mVoiceService still holds the old
            // proxy while onServiceDisconnected executes.
            mServiceStateListener.onServiceDisconnected();
            mVoiceService = null;
        }
    };

    /**
     * bind with VoiceAssistantService
     *
     * @param context context, its application context is used
     * @param cb      listen to VoiceAssistantService's connection state
     * @return true if the binding was initiated, false otherwise
     */
    public boolean bind(Context context, ServiceStateListener cb) {

        // Both arguments are checked before any field changes, so a rejected call leaves an
        // earlier binding's context and listener untouched.
        if (context == null) {
            throw new IllegalStateException("The context cannot be null!");
        }

        if (cb == null) {
            throw new IllegalStateException("The ServiceStateListener cannot be null!");
        }

        // Keeping the application context rather than the caller's avoids holding an Activity past
        // its lifetime, and unbind later goes through this same context.
        mContext = context.getApplicationContext();
        mServiceStateListener = cb;
        // Explicit intent built from package and class name only, with no action set.
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(SERVICE_PACKAGE_NAME, SERVICE_CLASS_NAME);

        // Starting the service as well as binding it keeps it running after this client unbinds,
        // because a started service stays alive until it is stopped.
        mContext.startService(serviceIntent);
        Logger.d(TAG, "try to connect to the voice service");
        // The result only says whether the binding was initiated; the proxy arrives later through
        // mServiceConnection, so it is still null when this method returns true.
        return mContext.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * unbind with VoiceAssistantService
     */
    public void unbind() {
        // Logged on every call, including calls made when no binding exists.
        Logger.d(TAG, "unbindService");
        // mContext is set only in bind and cleared here, so nothing is unbound unless bound.
        if (mContext != null) {
            // Android does not deliver onServiceDisconnected for a client's own unbind, so the
            // connection listener is not told and the proxy is dropped on the next line instead.
            mContext.unbindService(mServiceConnection);
            // After this, every operation throws VoiceException until bind succeeds and the
            // connection callback sets the proxy again.
            mVoiceService = null;
            // Cleared as well, so a second unbind does not unbind the connection again.
            mContext = null;
        }
    }

    /**
     * Apply for the voice control permission.
     *
     * @param voicePermissionListener VoicePermissionListener
     * @throws RemoteException
     * @throws VoiceException
     */
    public void acquireVoiceControlPermission(final VoicePermissionListener voicePermissionListener)
            throws RemoteException, VoiceException {
        // The same guard opens every service method below: with no proxy the call fails with
        // VoiceException instead of a NullPointerException on the field.
        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }

        // The connection check comes first, so with both a missing connection and a null listener
        // the caller gets VoiceException.
        if (voicePermissionListener == null) {
            throw new IllegalStateException("The VoicePermissionListener cannot be null!");
        }

        // The stub forwards both permission events unchanged; when the service is in another
        // process they arrive on a binder thread, not on the thread that called this method.
        mVoiceService.acquireVoiceControlPermission(new VoiceControlPermissionListener.Stub() {
            @Override
            public void onPermit() throws RemoteException {
                voicePermissionListener.onPermit();
            }

            @Override
            public void onDeprive() throws RemoteException {
                voicePermissionListener.onDeprive();
            }
        });
    }

    /**
     * Application should call this method to release the voice module authority
     *
     * @throws RemoteException
     * @throws VoiceException
     */
    public void releaseVoiceControlPermission() throws RemoteException, VoiceException {
        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }

        // No listener is involved; the previously granted permission is given back through the
        // proxy alone.
        mVoiceService.releaseVoiceControlPermission();
    }

    /**
     * check if cloud service supported
     *
     * @return true supported, false not supported
     * @throws RemoteException
     */
    public boolean isCloudSupported() throws RemoteException, VoiceException {
        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }

        // Returns the service's answer directly; a binder failure surfaces as RemoteException to
        // the caller.
        return mVoiceService.isCloudSupported();
    }

    /**
     * listen to the mic data
     *
     * @param rawDataListener listen to the mic data
     * @throws RemoteException
     * @throws VoiceException
     */
    public void setRawDataListener(final RawDataListener rawDataListener)
            throws RemoteException, VoiceException {
        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }

        if (rawDataListener == null) {
            throw new IllegalStateException("The RawDataListener cannot be null!");
        }

        // The byte array and its length are passed to the listener exactly as the service sends
        // them, without copying or trimming here.
        mVoiceService.setRawDataListener(new IRawDataListener.Stub() {
            @Override
            public void onRawData(byte[] data, int dataLength) throws RemoteException {
                rawDataListener.onRawData(data, dataLength);
            }
        });

    }

    /**
     * register to listen the wake up event
     *
     * @param wakeupListener receive wake up result
     * @throws RemoteException
     * @throws VoiceException
     */
    public void startWakeup(final WakeupListener wakeupListener)
            throws RemoteException, VoiceException {

        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }

        if (wakeupListener == null) {
            throw new IllegalStateException("The WakeupListener cannot be null!");
        }

        // Standby, wake-up result and wake-up error are each forwarded one to one to the caller's
        // WakeupListener.
        mVoiceService.startWakeup(new IWakeupListener.Stub() {
            @Override
            public void onStandby() throws RemoteException {
                wakeupListener.onStandby();
            }

            @Override
            public void onWakeupResult(WakeupResult wakeupResult) throws RemoteException {
                wakeupListener.onWakeupResult(wakeupResult);
            }

            @Override
            public void onWakeupError(String error) throws RemoteException {
                wakeupListener.onWakeupError(error);
            }
        });
    }

    /**
     * Start listening immediately.
     *
     * @param recognitionListener to receive the ASR result
     * @param isLocal             use local recognition
     */
    public void startRecognition(final RecognitionListener recognitionListener, final boolean isLocal)
            throws RemoteException, VoiceException {
        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }

        if (recognitionListener == null) {
            throw new IllegalStateException("The RecognitionListener cannot be null!");
        }

        // isLocal goes to the service next to the stub and, per the method's own documentation,
        // selects local recognition.
        mVoiceService.startRecognition(new IRecognitionListener.Stub() {
            @Override
            public void onRecognitionStart() throws RemoteException {
                recognitionListener.onRecognitionStart();
            }

            @Override
            public boolean onRecognitionResult(
                    RecognitionResult recognitionResult) throws RemoteException {
                // The listener's boolean is sent back across the binder to the service as this
                // callback's result; the service decides what it means.
                return recognitionListener.onRecognitionResult(recognitionResult);
            }

            @Override
            public boolean onRecognitionError(String error) throws RemoteException {
                // Errors come back as a String and the listener's boolean goes back to the service
                // the same way as for results.
                return recognitionListener.onRecognitionError(error);
            }
        }, isLocal);
    }

    /**
     * stop speech recognition immediately
     */
    public void stopRecognition() throws RemoteException, VoiceException {

        // Only the connection check can throw here; a RemoteException from the remote call is
        // caught below, printed and not passed on, even though the signature declares it.
        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }
        try {
            mVoiceService.stopRecognition();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * start listening and convert the speech to text
     *
     * @param recognitionListener listen to ASR result
     * @throws RemoteException
     * @throws VoiceException
     */
    public void speechToText(final RecognitionListener recognitionListener)
            throws RemoteException, VoiceException {

        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }
        if (recognitionListener == null) {
            throw new IllegalStateException("The RecognitionListener cannot be null!");
        }

        // Wraps the listener exactly as startRecognition does, but the call carries no isLocal
        // flag.
        mVoiceService.speechToText(new IRecognitionListener.Stub() {
            @Override
            public void onRecognitionStart() throws RemoteException {
                recognitionListener.onRecognitionStart();
            }

            @Override
            public boolean onRecognitionResult(
                    RecognitionResult recognitionResult) throws RemoteException {
                return recognitionListener.onRecognitionResult(recognitionResult);
            }

            @Override
            public boolean onRecognitionError(String error) throws RemoteException {
                return recognitionListener.onRecognitionError(error);
            }
        });
    }

    /**
     * To start simple voice control mode, it will register both wake up and recognition
     * listener.
     *
     * @param wakeupListener      listen to wake up result
     * @param recognitionListener listen to ASR result
     * @throws RemoteException
     * @throws VoiceException
     */
    public void startSimpleVoiceControlMode(final WakeupListener wakeupListener,
                                            final RecognitionListener recognitionListener
    ) throws RemoteException, VoiceException {
        // Logged before the checks, so rejected calls are logged too.
        Logger.d(TAG, "start simple voice control mode");

        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }

        // Both listeners are checked before the remote call, so the service never receives only
        // one of them.
        if (wakeupListener == null) {
            throw new IllegalStateException("The WakeupListener cannot be null!");
        }
        if (recognitionListener == null) {
            throw new IllegalStateException("The RecognitionListener cannot be null!");
        }

        // One remote call carries two separate stubs, wake-up first and recognition second, each
        // forwarding to its own caller listener.
        mVoiceService.startSimpleVoiceControlMode(new IWakeupListener.Stub() {
            @Override
            public void onStandby() throws RemoteException {
                wakeupListener.onStandby();
            }

            @Override
            public void onWakeupResult(WakeupResult wakeupResult) throws RemoteException {
                wakeupListener.onWakeupResult(wakeupResult);
            }

            @Override
            public void onWakeupError(String error) throws RemoteException {
                wakeupListener.onWakeupError(error);
            }
        }, new IRecognitionListener.Stub() {
            @Override
            public void onRecognitionStart() throws RemoteException {
                recognitionListener.onRecognitionStart();
            }

            @Override
            public boolean onRecognitionResult(
                    RecognitionResult recognitionResult) throws RemoteException {
                return recognitionListener.onRecognitionResult(recognitionResult);
            }

            @Override
            public boolean onRecognitionError(String error) throws RemoteException {
                return recognitionListener.onRecognitionError(error);
            }
        });
    }

    /**
     * convert text to speech, result will be received by TtsListener
     *
     * @param word       the text to be synthesized
     * @param ttsListener receive TTS result
     * @throws RemoteException
     * @throws VoiceException
     */
    public void textToSpeech(final String word, final TtsListener ttsListener)
            throws RemoteException, VoiceException {
        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }

        // Only the listener is checked; word is handed to the service as given.
        if (ttsListener == null) {
            throw new IllegalStateException("The TtsListener cannot be null!");
        }

        // Each callback carries the text it concerns, forwarded unchanged, so the listener can
        // match events to the text that was sent.
        mVoiceService.textToSpeech(word, new ITtsListener.Stub() {
            @Override
            public void onSpeechStarted(String wd) throws RemoteException {
                ttsListener.onSpeechStarted(wd);
            }

            @Override
            public void onSpeechFinished(String wd) throws RemoteException {
                ttsListener.onSpeechFinished(wd);
            }

            @Override
            public void onSpeechError(String wd, String error) throws RemoteException {
                // The error callback passes both the text and the error string through in the same
                // order the service sends them.
                ttsListener.onSpeechError(wd, error);
            }
        });
    }

    /**
     * stop current TTS synthesis immediately
     *
     * @throws RemoteException
     * @throws VoiceException
     */
    public void stopSpeech() throws RemoteException, VoiceException {
        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }

        // Stops synthesis through the proxy only; whether the TtsListener of the stopped request
        // hears about it depends on the service.
        mVoiceService.stopSpeech();
    }

    /**
     * request beam former data
     *
     * @throws RemoteException
     * @throws VoiceException
     */
    public void getBeamFormerData() throws RemoteException, VoiceException {
        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }

        // Only triggers the request; this method returns nothing to its caller.
        mVoiceService.getBeamFormerData();
    }

    /**
     * stop beamforming
     *
     * @throws RemoteException
     * @throws VoiceException
     */
    public void stopBeamFormer() throws RemoteException, VoiceException {
        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }

        // Same connection guard and call pattern as getBeamFormerData, with no arguments and no
        // result.
        mVoiceService.stopBeamFormer();
    }

    /**
     * set grammar constraint to app
     *
     * @param grammarConstraint grammar constraint
     * @return add result, true ok, false error
     * @throws RemoteException
     * @throws VoiceException
     */
    public boolean addGrammarConstraint(GrammarConstraint grammarConstraint)
            throws RemoteException, VoiceException {

        // The name lookup is null-safe because this log line runs before the null check below;
        // with a null constraint it logs the text null.
        Logger.d(TAG, "add a grammar constraint, it is "
                + (grammarConstraint == null ? null : grammarConstraint.getName()));

        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }

        // A constraint is accepted only when it exists and has at least one slot; the null test
        // comes first, so getSlotList is never called on null. For example, a constraint whose
        // slot list is empty is rejected with IllegalStateException.
        if (grammarConstraint == null || grammarConstraint.getSlotList().isEmpty()) {
            throw new IllegalStateException("grammar constraint is illegal");
        }

        // The boolean comes straight from the service and is the method's add result.
        return mVoiceService.addGrammarConstraint(grammarConstraint);
    }

    /**
     * rebuild grammar
     *
     * @param rebuildGrammarListener callbacks of rebuilding grammar
     * @return rebuild result
     * @throws RemoteException
     * @throws VoiceException
     */
    public boolean rebuildGrammar(final RebuildGrammarListener rebuildGrammarListener)
            throws RemoteException, VoiceException {
        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }
        if (rebuildGrammarListener == null) {
            throw new IllegalStateException("The RebuildGrammarListener cannot be null!");
        }

        // The returned boolean is the remote call's own result, separate from the onComplete or
        // onError events routed through the stub.
        return mVoiceService.rebuildGrammar(new IRebuildGrammarListener.Stub() {
            @Override
            public void onComplete() throws RemoteException {
                rebuildGrammarListener.onComplete();
            }

            @Override
            public void onError(String error) throws RemoteException {
                rebuildGrammarListener.onError(error);
            }
        });
    }

    /**
     * reset app grammar constraints
     *
     * @param rebuildGrammarListener callbacks of rebuilding grammar
     * @return rebuild result
     * @throws RemoteException
     * @throws VoiceException
     */
    public boolean resetAppGrammar(final RebuildGrammarListener rebuildGrammarListener)
            throws RemoteException, VoiceException {
        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }
        if (rebuildGrammarListener == null) {
            throw new IllegalStateException("The RebuildGrammarListener cannot be null!");
        }

        // Same stub shape as rebuildGrammar; only the remote method differs, and its boolean is
        // returned unchanged.
        return mVoiceService.resetAppGrammar(new IRebuildGrammarListener.Stub() {
            @Override
            public void onComplete() throws RemoteException {
                rebuildGrammarListener.onComplete();
            }

            @Override
            public void onError(String error) throws RemoteException {
                rebuildGrammarListener.onError(error);
            }
        });
    }

    /**
     * reset system grammar constraints
     *
     * @param rebuildGrammarListener callbacks of rebuilding grammar
     * @return rebuild result
     * @throws RemoteException
     * @throws VoiceException
     */
    public boolean resetSystemGrammar(final RebuildGrammarListener rebuildGrammarListener)
            throws RemoteException, VoiceException {
        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }
        if (rebuildGrammarListener == null) {
            throw new IllegalStateException("The RebuildGrammarListener cannot be null!");
        }

        // Same forwarding as resetAppGrammar, aimed at the system grammar through its own remote
        // method.
        return mVoiceService.resetSystemGrammar(new IRebuildGrammarListener.Stub() {
            @Override
            public void onComplete() throws RemoteException {
                rebuildGrammarListener.onComplete();
            }

            @Override
            public void onError(String error) throws RemoteException {
                rebuildGrammarListener.onError(error);
            }
        });
    }

    /**
     * add system grammar constraint
     *
     * @param grammarConstraint grammar constraint
     * @return add result, true or false
     * @throws RemoteException
     * @throws VoiceException
     */
    public boolean addSystemGrammarConstraint(GrammarConstraint grammarConstraint)
            throws RemoteException, VoiceException {
        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }
        // Same acceptance rule as addGrammarConstraint, null or an empty slot list is rejected,
        // but without the preceding log line.
        if (grammarConstraint == null || grammarConstraint.getSlotList().isEmpty()) {
            throw new IllegalStateException("the grammar constraint is illegal");
        }
        // The service's boolean is returned as the add result.
        return mVoiceService.addSystemGrammarConstraint(grammarConstraint);
    }

    /**
     * set system recognition result listener
     *
     * @param systemRecognitionListener system recognition result listener
     * @throws RemoteException
     * @throws VoiceException
     */
    public void setSystemRecognitionListener(final RecognitionListener systemRecognitionListener)
            throws RemoteException, VoiceException {
        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }
        if (systemRecognitionListener == null) {
            throw new IllegalStateException("The RecognitionListener cannot be null!");
        }

        // Registers the caller's listener for system recognition results; each callback and its
        // boolean return are forwarded unchanged.
        mVoiceService.setSystemRecognitionListener(new IRecognitionListener.Stub() {
            @Override
            public void onRecognitionStart() throws RemoteException {
                systemRecognitionListener.onRecognitionStart();
            }

            @Override
            public boolean onRecognitionResult(
                    RecognitionResult recognitionResult) throws RemoteException {
                return systemRecognitionListener.onRecognitionResult(recognitionResult);
            }

            @Override
            public boolean onRecognitionError(String error) throws RemoteException {
                return systemRecognitionListener.onRecognitionError(error);
            }
        });
    }

    /**
     * set application recognition result listener
     *
     * @param applicationRecognitionListener application recognition result listener
     * @throws RemoteException
     * @throws VoiceException
     */
    public void setApplicationRecognitionListener(
            final RecognitionListener applicationRecognitionListener)
            throws RemoteException, VoiceException {
        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }
        if (applicationRecognitionListener == null) {
            throw new IllegalStateException("The RecognitionListener cannot be null!");
        }

        // Same wrapping as setSystemRecognitionListener, registered with the service as the
        // application recognition listener.
        mVoiceService.setApplicationRecognitionListener(new IRecognitionListener.Stub() {
            @Override
            public void onRecognitionStart() throws RemoteException {
                applicationRecognitionListener.onRecognitionStart();
            }

            @Override
            public boolean onRecognitionResult(
                    RecognitionResult recognitionResult) throws RemoteException {
                return applicationRecognitionListener.onRecognitionResult(recognitionResult);
            }

            @Override
            public boolean onRecognitionError(String error) throws RemoteException {
                return applicationRecognitionListener.onRecognitionError(error);
            }
        });
    }

    /**
     * set application wake up result listener
     *
     * @param applicationWakeupListener to receive the listening wake up result
     * @throws RemoteException
     * @throws VoiceException
     */
    public void setApplicationWakeupListener(final WakeupListener applicationWakeupListener)
            throws RemoteException, VoiceException {
        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }
        if (applicationWakeupListener == null) {
            throw new IllegalStateException("The WakeupListener cannot be null!");
        }

        // Wake-up callbacks for the application side, forwarded one to one like those in
        // startWakeup.
        mVoiceService.setApplicationWakeupListener(new IWakeupListener.Stub() {
            @Override
            public void onStandby() throws RemoteException {
                applicationWakeupListener.onStandby();
            }

            @Override
            public void onWakeupResult(WakeupResult wakeupResult) throws RemoteException {
                applicationWakeupListener.onWakeupResult(wakeupResult);
            }

            @Override
            public void onWakeupError(String error) throws RemoteException {
                applicationWakeupListener.onWakeupError(error);
            }
        });
    }

    /**
     * set system wake up result listener
     *
     * @param systemWakeupListener to receive the listening system wake up result
     * @throws RemoteException
     * @throws VoiceException
     */
    public void setSystemWakeupListener(final WakeupListener systemWakeupListener)
            throws RemoteException, VoiceException {
        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }
        if (systemWakeupListener == null) {
            throw new IllegalStateException("The WakeupListener cannot be null!");
        }

        // Same wrapping as setApplicationWakeupListener, registered through the system wake-up
        // method instead.
        mVoiceService.setSystemWakeupListener(new IWakeupListener.Stub() {
            @Override
            public void onStandby() throws RemoteException {
                systemWakeupListener.onStandby();
            }

            @Override
            public void onWakeupResult(WakeupResult wakeupResult) throws RemoteException {
                systemWakeupListener.onWakeupResult(wakeupResult);
            }

            @Override
            public void onWakeupError(String error) throws RemoteException {
                systemWakeupListener.onWakeupError(error);
            }
        });
    }

    /**
     * enable beam forming
     *
     * @throws RemoteException
     * @throws VoiceException
     */
    public void enableBeamForming() throws RemoteException, VoiceException {
        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }

        // Turns beam forming on through the proxy; disableBeamForming is its counterpart.
        mVoiceService.enableBeamForming();
    }

    /**
     * disable beam forming
     *
     * @throws RemoteException
     * @throws VoiceException
     */
    public void disableBeamForming() throws RemoteException, VoiceException {
        if (mVoiceService == null) {
            throw new VoiceException("The voice service disconnected!");
        }

        // Turns beam forming off; like every call here it throws VoiceException when no service is
        // connected.
        mVoiceService.disableBeamForming();
    }
}
