package com.drarolin.robot.sdk.voice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.drarolin.robot.sdk.base.bind.ServiceBinder;
import com.drarolin.robot.sdk.base.log.Logger;
import com.drarolin.robot.sdk.base.version.Version;
import com.drarolin.robot.sdk.voice.tts.ITtsListener;
import com.drarolin.robot.sdk.voice.tts.TtsListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * For tts service connection
 */
class SpeakerManager implements ServiceBinder {
    private static final String TAG = SpeakerManager.class.getSimpleName();

    private static final String SPEAKER_SERVICE_PACKAGE_NAME = "com.drarolin.robot.coreservice.voiceservice";
    private static final String SPEAKER_SERVICE_CLASS_NAME = "com.drarolin.robot.coreservice.voiceservice.TextToSpeechService";

    private boolean isBind = false;
    private Context mContext;

    private TtsListener mTtsListener;
    private ServiceBinder.BindStateListener mListener;

    private volatile boolean isSpeaking;
    /**
     * Starts true so that waitForSpeakFinish returns at once when nothing has been spoken; speak
     * sets it false and the speech callbacks set it back to true.
     */
    private final AtomicBoolean mSpeakFinishLock = new AtomicBoolean(true);
    ISpeaker mISpeaker;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.d(TAG,"The service connected");
            // asInterface can return null, and then neither onBind nor onUnbind is sent to the
            // listener.
            mISpeaker = ISpeaker.Stub.asInterface(service);
            if (mISpeaker != null) {
                try {
                    // The fresh Binder is registered with this package name; unbindService
                    // unregisters by the same package name.
                    mISpeaker.registerWatcher(new Binder(), mContext.getPackageName());
                } catch (RemoteException e) {
                    Logger.e(TAG,"onServiceConnected: ", e);
                    // The listener hears onUnbind before unbindService runs, while isBind is still
                    // true, so the unbind still goes through.
                    mListener.onUnbind(e.getMessage());
                    unbindService();
                    return;
                }
                mListener.onBind();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d(TAG,"The service disconnected");
            // A service that dies while bound is released here, since unbindService skips an
            // unbind once isBind is false.
            if (isBind) {
                mContext.unbindService(mServiceConnection);
            }
            isBind = false;
            mISpeaker = null;

            mListener.onUnbind("The service disconnected.");
        }
    };

    private ITtsListener.Stub mITtsListener = new ITtsListener.Stub() {
        @Override
        public void onSpeechStarted(String word) {
            // stopSpeak clears the listener, and callbacks that come after it are dropped.
            TtsListener listener = mTtsListener;
            if (listener != null) {
                listener.onSpeechStarted(word);
            }
        }

        @Override
        public void onSpeechFinished(String word) {
            // Cleared before the listener call, so the listener may start a new speak from inside
            // this callback.
            isSpeaking = false;

            TtsListener listener = mTtsListener;
            if (listener != null) {
                listener.onSpeechFinished(word);
            }

            synchronized (mSpeakFinishLock) {
                mSpeakFinishLock.set(true);
                // Wakes every thread blocked in stopSpeak or waitForSpeakFinish.
                mSpeakFinishLock.notifyAll();
            }
        }

        @Override
        public void onSpeechError(String word, String reason) {
            isSpeaking = false;

            TtsListener listener = mTtsListener;
            if (listener != null) {
                listener.onSpeechError(word, reason);
            }

            synchronized (mSpeakFinishLock) {
                mSpeakFinishLock.set(true);
                mSpeakFinishLock.notifyAll();
            }
        }
    };

    /**
     * bind the speech service
     *
     * @param listener BindStateListener
     * @return true if already bound or binding was started, false otherwise.
     */
    public synchronized boolean bindService(Context context, ServiceBinder.BindStateListener listener) {
        // A repeat call while bound keeps the first context and listener; the arguments are not
        // checked.
        if (isBind) {
            return true;
        }
        if (context == null) {
            throw new IllegalArgumentException("The context can not be null!");
        }
        if (listener == null) {
            throw new IllegalArgumentException("The listener can not be null!");
        }

        mContext = context.getApplicationContext();
        mListener = listener;

        Intent voiceServiceIntent = new Intent();
        voiceServiceIntent.setClassName(SPEAKER_SERVICE_PACKAGE_NAME, SPEAKER_SERVICE_CLASS_NAME);
        // Started as well as bound, so the service can keep running after this client unbinds.
        mContext.startService(voiceServiceIntent);

        Logger.d(TAG, "try to connect to the speaker service");

        // True only means binding was started; mISpeaker stays null, and calls throw, until
        // onServiceConnected runs.
        isBind = mContext.bindService(voiceServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        return isBind;
    }

    /**
     * unbind the service. all data will be invalid.
     */
    public synchronized void unbindService() {
        Logger.d(TAG,"unbindService");
        if (!isBind) {
            return;
        }
        if (mContext != null) {
            if (mISpeaker != null) {
                try {
                    mISpeaker.unregisterWatcher(mContext.getPackageName());
                } catch (RemoteException e) {
                    Logger.e(TAG,"RemoteException: ", e);
                }
            }
            mContext.unbindService(mServiceConnection);
        }

        isBind = false;
        mISpeaker = null;
    }

    /**
     * Check whether service is bound or not
     *
     * @return true if the service is bound, false otherwise
     */
    public boolean isBind() {
        return isBind;
    }

    public BindStateListener getBindStateListener() {
        return mListener;
    }

    int getLanguage() throws VoiceException {
        checkConnectionStatus();
        int lang;
        try {
            lang = mISpeaker.getLanguage();
        } catch (RemoteException e) {
            throw new VoiceException("getLanguage", e);
        }
        // Any code other than 0 is reported as ZH_CN, so callers only ever see EN_US or ZH_CN.
        if(lang == 0) {
            return Languages.EN_US;
        } else {
            return Languages.ZH_CN;
        }
    }

    /**
     * Synthesize a text to speech.
     *
     * @param text        A sentence of text that you want to synthesize to speech.
     * @param ttsListener TtsListener when tts task finished.
     * @throws VoiceException if invoking remote service fails, or illegal arguments.
     */

    public synchronized void speak(String text, TtsListener ttsListener) throws VoiceException {
        checkConnectionStatus();

        // A null text is left to the null check below.
        if ("".equals(text)) {
            throw new IllegalArgumentException("The speech has nothing!");
        }
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("The speech text cannot be null!");
        }
        if (ttsListener == null) {
            throw new IllegalArgumentException("The TtsListener cannot be null!");
        }
        // Only one speech at a time; isSpeaking clears on the finish or error callback, or in
        // stopSpeak.
        if (isSpeaking) {
            throw new VoiceException("The speaker is speaking!");
        }
        // Set before the remote call, and reset if it throws, since nothing speaks then.
        isSpeaking = true;
        mTtsListener = ttsListener;
        // Cleared before the remote call, so a finish callback that arrives before the call
        // returns is kept.
        synchronized (mSpeakFinishLock) {
            mSpeakFinishLock.set(false);
        }
        try {
            mISpeaker.speak(text, mITtsListener);
        } catch (RemoteException e) {
            isSpeaking = false;
            synchronized (mSpeakFinishLock) {
                mSpeakFinishLock.set(true);
                mSpeakFinishLock.notifyAll();
            }
            throw new VoiceException("speak", e);
        }
    }

    void setVolume(int volume) throws VoiceException {
        checkConnectionStatus();
        try {
            mISpeaker.setVolume(volume);
        } catch (RemoteException e) {
            throw new VoiceException("setVolume", e);
        }
    }

    /**
     * stop speaker. you will not got any callback of this speak
     *
     * @throws VoiceException if the service is disconnected or invoking remote service fails
     */
    public void stopSpeak() throws VoiceException {
        checkConnectionStatus();
        try {
            mISpeaker.stopSpeak();
        } catch (RemoteException e) {
            throw new VoiceException("stopSpeak", e);
        }
        synchronized (mSpeakFinishLock) {
            if (!mSpeakFinishLock.get()) {
                try {
                    // Waits at most 100 ms for a finish or error callback, then clears the state
                    // anyway.
                    mSpeakFinishLock.wait(100);
                } catch (InterruptedException e) {
                    //ignore InterruptedException
                }
            }
        }
        isSpeaking = false;
        // Later callbacks for this speech find no listener and are dropped.
        mTtsListener = null;
    }

    /**
     * Returns true if the total wait was longer than timeout. The loop exits once a callback sets
     * the flag, once the wait has gone past timeout, or on an interrupt, which is kept for the
     * caller. A timeout of 0 means a wait with no time limit.
     */
    public boolean waitForSpeakFinish(long timeout) throws VoiceException {
        long currentTime;
        synchronized (mSpeakFinishLock) {
            currentTime = System.currentTimeMillis();
            long waited = 0;
            while (!mSpeakFinishLock.get() && (timeout == 0 || waited <= timeout)) {
                try {
                    mSpeakFinishLock.wait(timeout == 0 ? 0 : timeout - waited + 1);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
                waited = System.currentTimeMillis() - currentTime;
            }
            currentTime = System.currentTimeMillis() - currentTime;
        }
        // Example: timeout 500 and finish after 620 ms gives true; finish after 300 ms gives
        // false.
        return currentTime > timeout;
    }

    public Version getVersion() {
        return new Version(VersionInfo.version_channel, VersionInfo.version_name, VersionInfo.version_code, VersionInfo.version_min);
    }

    void checkConnectionStatus() throws VoiceException {
        // A null mISpeaker means not yet connected, disconnected or unbound.
        if (mISpeaker == null) {
            throw new VoiceException("The tts service disconnected!");
        }
    }
}
