/*
 * Exercises Recognizer against RobotVoiceService. The service's public fields show what reached
 * it, and tests set language to steer its replies. Every test starts bound with an empty Events
 * log and ends unbound. service.hear delivers its callbacks before it returns, so an assertion
 * right after it sees the whole sequence.
 */
package com.drarolin.robot.sdk.voice;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Looper;
import android.os.Process;

import com.drarolin.robot.coreservice.voiceservice.RobotVoiceService;
import com.drarolin.robot.sdk.voice.grammar.GrammarConstraint;
import com.drarolin.robot.sdk.voice.grammar.Slot;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecognizerTest {
    private static final String JSON = "{\"name\":\"move\",\"slotList\":["
            + "{\"name\":\"please\",\"isOptional\":true,\"word\":[\"please\"]},"
            + "{\"name\":\"direction\",\"isOptional\":false,\"word\":[\"turn left\",\"turn right\"]}]}";

    private final Application application = RuntimeEnvironment.getApplication();
    private final RobotVoiceService service = new RobotVoiceService();
    private final Recognizer recognizer = Recognizer.getInstance();
    private final Events events = new Events();

    @Before
    public void bind() {
        service.install(application);
        assertTrue(recognizer.bindService(application, events));
        // Bind callbacks come through the main looper, so "bind" is logged only after idling it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("bind"), events.log);
        events.clear();
    }

    @After
    public void unbind() {
        recognizer.unbindService();
    }

    @Test
    public void bindAndUnbind() {
        // While bound, the service lists this app's package as a recognition watcher; unbinding
        // removes it, and later calls throw VoiceException.
        assertEquals(Collections.singleton(application.getPackageName()), service.recognitionWatchers);
        recognizer.unbindService();
        assertTrue(service.recognitionWatchers.isEmpty());
        assertThrows(VoiceException.class, recognizer::getLanguage);

        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo();
        background.pid = Process.myPid();
        // A cached importance for this pid makes the foreground check refuse, so bindService
        // returns false.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(application.getSystemService(ActivityManager.class)).setProcesses(asList(background));
        assertFalse(recognizer.bindService(application, events));
    }

    @Test
    public void callBeforeTheServiceConnectsFails() {
        recognizer.unbindService();
        // bindService returns true once the bind has started, yet calls still throw until the
        // looper runs the queued connection.
        assertTrue(recognizer.bindService(application, events));
        assertThrows(VoiceException.class, () -> recognizer.setSoundEnabled(true));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void language() throws Exception {
        // The service's language number maps to a Languages constant: the default gives EN_US and
        // 3 gives ZH_CN.
        assertEquals(Languages.EN_US, recognizer.getLanguage());
        service.language = 3;
        assertEquals(Languages.ZH_CN, recognizer.getLanguage());
    }

    @Test
    public void createGrammarConstraintFromJson() throws Exception {
        GrammarConstraint grammar = recognizer.createGrammarConstraint(JSON);
        assertEquals("move", grammar.getName());
        // Slots are joined in order, with "please" optional and the two directions required.
        assertEquals("[please](turn left|turn right)", grammar.toGrammarString());

        // Empty text is an argument error, while broken JSON or a system grammar word such as
        // "shut down" is a VoiceException.
        assertThrows(IllegalArgumentException.class, () -> recognizer.createGrammarConstraint(""));
        assertThrows(VoiceException.class, () -> recognizer.createGrammarConstraint("{\"name\":"));
        assertThrows(VoiceException.class, () -> recognizer.createGrammarConstraint(JSON.replace("turn left", "shut down")));
    }

    @Test
    public void addAndRemoveGrammarConstraint() throws Exception {
        GrammarConstraint grammar = recognizer.createGrammarConstraint(JSON);
        recognizer.addGrammarConstraint(grammar);
        assertEquals("move", service.grammarConstraints.get(0).getName());
        recognizer.removeGrammarConstraint(grammar);
        assertTrue(service.grammarConstraints.isEmpty());

        // An empty name or an empty slot list is an argument error; a digit in an English grammar
        // ("room 2") is a VoiceException.
        assertThrows(IllegalArgumentException.class,
                () -> recognizer.addGrammarConstraint(new GrammarConstraint("", grammar.getSlotList())));
        assertThrows(IllegalArgumentException.class,
                () -> recognizer.addGrammarConstraint(new GrammarConstraint("empty", new ArrayList<Slot>())));
        assertThrows(VoiceException.class,
                () -> recognizer.addGrammarConstraint(recognizer.createGrammarConstraint(JSON.replace("turn left", "room 2"))));
        // With language 1 the English grammar is refused and the Chinese one is accepted, so after
        // the earlier removal the list holds just that one.
        service.language = 1;
        assertThrows(VoiceException.class, () -> recognizer.addGrammarConstraint(grammar));
        recognizer.addGrammarConstraint(recognizer.createGrammarConstraint(
                JSON.replace("please", "请").replace("turn left", "左转").replace("turn right", "右转")));
        assertEquals(1, service.grammarConstraints.size());
    }

    @Test
    public void wakeupAndRecognition() throws Exception {
        // Standby comes first, then the heard phrase wakes the recognizer and is recognized; after
        // stopRecognition a new phrase adds nothing, so the log stays at 4 entries.
        recognizer.startWakeupAndRecognition(events, events);
        service.hear("turn left");
        assertEquals(asList("standby", "wakeup:turn left", "start", "result:turn left"), events.log);
        recognizer.stopRecognition();
        service.hear("turn right");
        assertEquals(4, events.log.size());

        events.clear();
        recognizer.startRecognition(events, events);
        // Each start logs its own standby; the single phrase then wakes once and is recognized
        // once.
        recognizer.startRecognitionAndWakeup(events, events);
        service.hear("hi");
        assertEquals(asList("standby", "standby", "wakeup:hi", "start", "result:hi"), events.log);
        recognizer.stopRecognition();

        events.clear();
        // Wake-up mode alone stops at the wake-up, while recognition mode alone skips standby and
        // wake-up.
        recognizer.startWakeupMode(events);
        service.hear("hi");
        assertEquals(asList("standby", "wakeup:hi"), events.log);
        recognizer.stopRecognition();

        events.clear();
        recognizer.startRecognitionMode(events);
        service.hear("hi");
        assertEquals(asList("start", "result:hi"), events.log);

        // A null listener is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> recognizer.startWakeupAndRecognition(null, events));
        assertThrows(IllegalArgumentException.class, () -> recognizer.startRecognitionMode(null));
    }

    @Test
    public void beamForming() throws Exception {
        recognizer.beamForming(true);
        assertTrue(service.beamForming);
        recognizer.startBeamFormingListen(events);
        // Only the phrase heard while listening reaches onRawData; after stopBeamFormingListen,
        // "bye" is not delivered.
        service.hear("hello");
        recognizer.stopBeamFormingListen();
        service.hear("bye");
        assertEquals(asList("raw:hello"), events.log);
    }

    @Test
    public void soundEnabled() throws Exception {
        // The flag passes straight through to the service's soundEnabled.
        recognizer.setSoundEnabled(false);
        assertFalse(service.soundEnabled);
    }
}
