package com.drarolin.robot.sdk.voice;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.drarolin.robot.coreservice.voiceservice.RobotVoiceService;
import com.drarolin.robot.sdk.base.version.Version;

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
        service.install(application);
        assertTrue(speaker.bindService(application, events));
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
        assertEquals(Collections.singleton(application.getPackageName()), service.speechWatchers);
        speaker.unbindService();
        assertTrue(service.speechWatchers.isEmpty());
        assertThrows(VoiceException.class, () -> speaker.setVolume(1));
    }

    @Test
    public void speakOneSpeechAtATime() throws Exception {
        speaker.speak("hello robot", events);
        assertThrows(VoiceException.class, () -> speaker.speak("again", events));
        assertTrue(speaker.waitForSpeakFinish(10));
        assertEquals(asList("speechStarted:hello robot", "speechFinished:hello robot"), events.log);

        assertThrows(IllegalArgumentException.class, () -> speaker.speak("", events));

        events.clear();
        speaker.speak("a long sentence that is stopped before its end", events);
        speaker.stopSpeak();
        assertTrue(events.log.contains("speechFinished:a long sentence that is stopped before its end"));
        speaker.speak("next", events);
        speaker.waitForSpeakFinish(0);
    }

    @Test
    public void volumeLanguageAndVersion() throws Exception {
        speaker.setVolume(7);
        assertEquals(7, service.volume);
        assertEquals(0, speaker.getLanguage());
        service.language = 5;
        assertEquals(1, speaker.getLanguage());
        Version version = speaker.getVersion();
        assertEquals(VersionInfo.version_channel, version.getChannel());
        assertEquals(VersionInfo.version_name, version.getName());
        assertEquals(VersionInfo.version_code, version.getCode());
        assertEquals(VersionInfo.version_min, version.getMinVersion());
    }
}
