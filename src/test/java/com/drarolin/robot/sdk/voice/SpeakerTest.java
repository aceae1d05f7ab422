/*
 * Runs Speaker against a RobotVoiceService whose binders Robolectric hands out for the voice
 * service's components, so the SDK's own binding and listener code runs. Each test starts bound
 * with a cleared log and ends unbound, and Events is passed as both the binding and the speech
 * listener. One test binds a speech binder of its own to drive early finishes, dead calls and late
 * callbacks by hand.
 */
package com.drarolin.robot.sdk.voice;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.drarolin.robot.coreservice.voiceservice.RobotVoiceService;
import com.drarolin.robot.sdk.base.version.Version;
import com.drarolin.robot.sdk.voice.tts.ITtsListener;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpeakerTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final RobotVoiceService service = new RobotVoiceService();
    private final Speaker speaker = Speaker.getInstance();
    private final Events events = new Events();

    @Before
    public void bind() {
        // install must run before bindService so the intent the speaker binds with resolves to
        // this test's service.
        service.install(application);
        assertTrue(speaker.bindService(application, events));
        // Robolectric posts the connection callback to the main looper; idling runs it, and only
        // then is bind logged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("bind"), events.log);
        events.clear();
    }

    @After
    public void unbind() {
        speaker.unbindService();
    }

    @Test
    public void bindAndUnbind() {
        // Binding registers this app's package as the service's only speech watcher, and unbinding
        // removes it again.
        assertEquals(Collections.singleton(application.getPackageName()), service.speechWatchers);
        speaker.unbindService();
        assertTrue(service.speechWatchers.isEmpty());
        assertThrows(VoiceException.class, () -> speaker.setVolume(1));
    }

    @Test
    public void speakOneSpeechAtATime() throws Exception {
        // The service speaks for 50 ms plus 10 ms per character, so these 24 characters last about
        // 290 ms.
        speaker.speak("hello robot, how are you", events);
        // The refused speak never reaches the service, whose say would have ended the first speech
        // and logged its finish early.
        assertThrows(VoiceException.class, () -> speaker.speak("again", events));
        // The speech lasts longer than the timeout, which ends the wait.
        assertTrue(speaker.waitForSpeakFinish(10));
        assertFalse(events.log.contains("speechFinished:hello robot, how are you"));
        // A timeout of 0 is expected to wait until the speech ends, as the finish is asserted
        // right after.
        speaker.waitForSpeakFinish(0);
        assertEquals(asList("speechStarted:hello robot, how are you", "speechFinished:hello robot, how are you"),
                events.log);

        assertThrows(IllegalArgumentException.class, () -> speaker.speak("", events));

        events.clear();
        speaker.speak("a long sentence that is stopped before its end", events);
        // The service's stopSpeak reports the finish under its lock before it returns, so no wait
        // is needed.
        speaker.stopSpeak();
        assertTrue(events.log.contains("speechFinished:a long sentence that is stopped before its end"));
        // A stopped speech frees the speaker for a new one; waiting out its 90 ms keeps the speech
        // thread from running on.
        speaker.speak("next", events);
        speaker.waitForSpeakFinish(0);
    }

    /**
     * A speech service whose speech ends before speak returns, or later when the test says so,
     * and whose calls fail while it is dead.
     */
    private static class QuickSpeaker extends ISpeaker.Stub {
        /**
         * While set, speak throws DeadObjectException, as a call into a dead process does.
         */
        boolean dead;
        boolean endAtOnce = true;
        ITtsListener listener;

        @Override public void registerWatcher(IBinder watcher, String packageName) {}
        @Override public void unregisterWatcher(String packageName) {}
        @Override public int getLanguage() { return 0; }
        @Override public void setVolume(int volume) {}
        @Override public void stopSpeak() {}

        @Override
        public void speak(String text, ITtsListener ttsListener) throws RemoteException {
            if (dead) {
                throw new DeadObjectException();
            }
            listener = ttsListener;
            if (endAtOnce) {
                ttsListener.onSpeechFinished(text);
            }
        }
    }

    @Test
    public void speechThatEndsEarlyFailsOrEndsAfterStop() throws Exception {
        speaker.unbindService();
        shadowOf(Looper.getMainLooper()).idle();
        QuickSpeaker quick = new QuickSpeaker();
        Intent intent = new Intent()
                .setClassName(RobotVoiceService.PACKAGE, RobotVoiceService.PACKAGE + ".TextToSpeechService");
        // Overrides what install gave this component, so the new binding goes to QuickSpeaker.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), quick);
        speaker.bindService(application, events);
        shadowOf(Looper.getMainLooper()).idle();
        events.clear();

        speaker.speak("hi", events);
        // The speech ended inside speak, so the timeout does not end the wait and it returns
        // false.
        assertFalse(speaker.waitForSpeakFinish(500));

        quick.dead = true;
        // The binder's DeadObjectException surfaces as VoiceException, and the lost speech logs
        // nothing.
        assertThrows(VoiceException.class, () -> speaker.speak("lost", events));
        quick.dead = false;
        quick.endAtOnce = false;
        speaker.speak("stopped", events);
        speaker.stopSpeak();
        // QuickSpeaker's stopSpeak does nothing and this late finish is expected not to reach
        // events, so the log holds only the finish of hi.
        quick.listener.onSpeechFinished("stopped");
        assertEquals(asList("speechFinished:hi"), events.log);
    }

    @Test
    public void volumeLanguageAndVersion() throws Exception {
        speaker.setVolume(7);
        assertEquals(7, service.volume);
        assertEquals(0, speaker.getLanguage());
        service.language = 5;
        // The language code is not passed through raw: 0 stays 0, but 5 comes back as 1.
        assertEquals(1, speaker.getLanguage());
        Version version = speaker.getVersion();
        assertEquals(VersionInfo.version_channel, version.getChannel());
        assertEquals(VersionInfo.version_name, version.getName());
        assertEquals(VersionInfo.version_code, version.getCode());
        assertEquals(VersionInfo.version_min, version.getMinVersion());
    }
}
