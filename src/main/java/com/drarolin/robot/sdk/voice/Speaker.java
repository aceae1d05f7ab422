package com.drarolin.robot.sdk.voice;

import android.content.Context;
import android.support.annotation.NonNull;

import com.drarolin.robot.sdk.base.bind.BindController;
import com.drarolin.robot.sdk.base.bind.ForegroundBindController;
import com.drarolin.robot.sdk.base.bind.ServiceBinder;
import com.drarolin.robot.sdk.base.version.Version;
import com.drarolin.robot.sdk.voice.tts.TtsListener;

/**
 * Speaker.
 *
 */
public class Speaker {
    /**
     * Lazily created singleton; every caller shares one bind controller and one manager.
     */
    private static Speaker mSpeaker;
    /**
     * The ForegroundBindController drives mSpeakerManager. It unbinds the manager when the app
     * leaves the foreground and rebinds it on return.
     */
    private BindController mBindController;
    /**
     * Makes sure init runs once, on the first bindService call.
     */
    private boolean mBindControllerInit;
    private SpeakerManager mSpeakerManager;

    /**
     * Constructor.
     */
    private Speaker() {
        // create a bind controller.
        mBindController = new ForegroundBindController();
        // create a speaker manager to handle actual bind and unbind actions.
        mSpeakerManager = new SpeakerManager();
    }

    /**
     * get Speaker singleton instance.
     *
     * @return Speaker instance
     */
    public synchronized static Speaker getInstance() {
        // getInstance locks on the class, while the instance methods lock on the instance.
        if (mSpeaker == null) {
            mSpeaker = new Speaker();
        }
        return mSpeaker;
    }

    /**
     * bind to remote speaker service.
     *
     * @param stateListener bind state listener
     * @return if bound
     */
    public synchronized boolean bindService(@NonNull Context context, @NonNull ServiceBinder.BindStateListener stateListener) {
        // in case of not init
        if (!mBindControllerInit) {
            // The flag is set before init, so init and its lifecycle registration happen once.
            // Only the context of the first bindService call is used.
            mBindControllerInit = true;
            // The controller is given the manager, not this Speaker. Its later unbind and rebind
            // therefore reach the manager directly, outside this Speaker's lock.
            mBindController.init(context, mSpeakerManager);
        }
        // This check runs on every bind. When the app is not in the foreground it returns false,
        // the manager is never called, and the listener gets no onBind.
        if (mBindController.bindAcceptable()) {
            return mSpeakerManager.bindService(context, stateListener);
        }
        return false;
    }

    /**
     * unbind from speaker service.
     */
    public synchronized void unbindService() {
        mSpeakerManager.unbindService();
    }

    /**
     * Synthesize a text to speech. Only one speech at a time.
     *
     * @param text        the text to speak
     * @param ttsListener the listener to listen the speech events
     * @throws IllegalArgumentException throw if the text is empty or the listener is null
     * @throws VoiceException           throw if the service is unbinded or the speaker is speaking
     */
    public void speak(@NonNull String text, @NonNull TtsListener ttsListener) throws VoiceException {
        // Nothing is checked here. Everything the comment above promises rests on SpeakerManager.
        mSpeakerManager.speak(text, ttsListener);
    }

    /**
     * Stop speaking.
     *
     * @throws VoiceException if the service is unbinded
     */
    public void stopSpeak() throws VoiceException {
        mSpeakerManager.stopSpeak();
    }

    /**
     * Wait until the current speech finishes.
     *
     * @param timeout the longest time to wait, in milliseconds; 0 waits with no limit
     * @return true if the wait was longer than timeout
     * @throws VoiceException
     */
    public boolean waitForSpeakFinish(long timeout) throws VoiceException {
        return mSpeakerManager.waitForSpeakFinish(timeout);
    }

    /**
     * Set the volume of speech.
     *
     * @param volume the volume
     * @throws VoiceException if the service is unbinded
     */
    public void setVolume(int volume) throws VoiceException {
        mSpeakerManager.setVolume(volume);
    }

    /**
     * Get the speech language.
     *
     * @return the language ID selected
     * @throws VoiceException if the service is unbinded
     */
    public int getLanguage() throws VoiceException {
        return mSpeakerManager.getLanguage();
    }

    /**
     * Get the version of the speaker.
     *
     * @return the version
     */
    public Version getVersion() {
        return mSpeakerManager.getVersion();
    }
}
