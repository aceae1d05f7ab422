/*
 * Drives VoiceManager against a RobotVoiceService bound through Robolectric and checks what the
 * service's callbacks leave in the Events log. The service's hear method plays the part of sound:
 * it wakes and feeds whichever listeners the manager has registered at that moment. Each test
 * therefore registers listeners or grammars first and then hears words. Each test starts connected
 * with a cleared log, and the After method unbinds.
 */
package com.drarolin.robot.sdk.voice;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.drarolin.robot.coreservice.voiceservice.RobotVoiceService;
import com.drarolin.robot.sdk.voice.grammar.GrammarConstraint;
import com.drarolin.robot.sdk.voice.grammar.Slot;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceManagerTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final RobotVoiceService service = new RobotVoiceService();
    private final VoiceManager voiceManager = VoiceManager.getInstance();
    private final Events events = new Events();

    /**
     * One slot named like the grammar, with the words as alternatives; the service matches heard
     * words against its grammar string with spaces and case ignored, so grammar(home, go home)
     * gives (go home), which takes Go Home as gohome.
     */
    private static GrammarConstraint grammar(String name, String... words) {
        Slot slot = new Slot(name);
        slot.addWordsArray(words);
        return new GrammarConstraint(name, new ArrayList<>(asList(slot)));
    }

    @Before
    public void bind() {
        service.install(application);
        assertTrue(voiceManager.bind(application, events));
        // Idling runs the connection callback Robolectric posted, which the manager reports as
        // connected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("connected"), events.log);
        events.clear();
    }

    @After
    public void unbind() {
        voiceManager.unbind();
    }

    @Test
    public void unbindDisconnects() {
        voiceManager.unbind();
        assertEquals(1, shadowOf(application).getUnboundServiceConnections().size());
        assertThrows(VoiceException.class, voiceManager::isCloudSupported);
        assertThrows(VoiceException.class, () -> voiceManager.startWakeup(events));
        assertThrows(VoiceException.class, voiceManager::enableBeamForming);
        assertThrows(VoiceException.class, voiceManager::disableBeamForming);
        // A second unbind leaves the count at one, so the same connection is not unbound twice.
        voiceManager.unbind();
        assertEquals(1, shadowOf(application).getUnboundServiceConnections().size());
        assertThrows(IllegalStateException.class, () -> voiceManager.bind(application, null));
    }

    @Test
    public void voiceControlPermission() throws Exception {
        // The service releases any earlier holder first; with none, only permit is logged, and
        // release then deprives this holder.
        voiceManager.acquireVoiceControlPermission(events);
        voiceManager.releaseVoiceControlPermission();
        assertEquals(asList("permit", "deprive"), events.log);
    }

    @Test
    public void cloudSupported() throws Exception {
        assertFalse(voiceManager.isCloudSupported());
        service.cloudSupported = true;
        assertTrue(voiceManager.isCloudSupported());
    }

    @Test
    public void startedWakeupAndRecognition() throws Exception {
        // The service records each answer the listener returns for a result in answers.
        events.answer = true;
        // The service calls onStandby inside startWakeup, so standby is logged first.
        voiceManager.startWakeup(events);
        voiceManager.startRecognition(events, true);
        assertTrue(service.recognitionIsLocal);
        // The wake-up listener gets the phrase, then the recognition listener gets start and
        // result; no system or application listener is set, so one answer is recorded.
        service.hear("hi");
        assertEquals(asList("standby", "wakeup:hi", "start", "result:hi"), events.log);
        assertEquals(asList(true), service.answers);

        // stopRecognition clears the wake-up, recognition and speech-to-text listeners, so yes
        // reaches only speech to text, with no wake-up before it.
        voiceManager.stopRecognition();
        voiceManager.speechToText(events);
        service.hear("yes");
        voiceManager.stopRecognition();
        // Starts a wake-up, logging standby, and sets the recognition listener in one call.
        voiceManager.startSimpleVoiceControlMode(events, events);
        service.hear("go");
        voiceManager.stopRecognition();
        // After the last stop no listener is left, so nothing logs for this phrase.
        service.hear("nothing");
        assertEquals(asList("standby", "wakeup:hi", "start", "result:hi", "start", "result:yes",
                "standby", "wakeup:go", "start", "result:go"), events.log);
        assertThrows(IllegalStateException.class, () -> voiceManager.speechToText(null));
    }

    @Test
    public void systemAndApplicationListeners() throws Exception {
        Events system = new Events();
        // go home fits only the system grammar, dance only the application grammar.
        voiceManager.addSystemGrammarConstraint(grammar("home", "go home"));
        voiceManager.addGrammarConstraint(grammar("dance", "dance"));
        voiceManager.setSystemRecognitionListener(system);
        voiceManager.setSystemWakeupListener(system);
        voiceManager.setApplicationRecognitionListener(events);
        voiceManager.setApplicationWakeupListener(events);

        // With no permission held, wake-ups go to the system listener for both phrases, while each
        // result goes only to the listener whose grammar it fits.
        service.hear("go home");
        service.hear("dance");
        assertEquals(asList("wakeup:go home", "start", "result:go home", "wakeup:dance"), system.log);
        assertEquals(asList("start", "result:dance"), events.log);
        // Neither listener's answer was set in this test, and both results are recorded as false.
        assertEquals(asList(false, false), service.answers);

        // Holding the permission moves wake-ups to the application listener; hello fits no
        // grammar, so no recognition follows.
        voiceManager.acquireVoiceControlPermission(events);
        service.hear("hello");
        assertEquals(asList("start", "result:dance", "permit", "wakeup:hello"), events.log);
    }

    @Test
    public void textToSpeech() throws Exception {
        // The service speaks on its own thread for 50 ms plus 10 ms per character, 100 ms here, so
        // the test polls for up to 2 s.
        voiceManager.textToSpeech("hello", events);
        for (int i = 0; i < 200 && !events.log.contains("speechFinished:hello"); i++) {
            Thread.sleep(10);
        }
        assertEquals(asList("speechStarted:hello", "speechFinished:hello"), events.log);

        voiceManager.textToSpeech("a sentence that is stopped", events);
        // The stop reports the finish before returning; whether started was logged depends on the
        // speech thread, so only contains is checked.
        voiceManager.stopSpeech();
        assertTrue(events.log.contains("speechFinished:a sentence that is stopped"));
    }

    @Test
    public void rawDataWhileTheBeamFormerRuns() throws Exception {
        voiceManager.enableBeamForming();
        assertTrue(service.beamFormingEnabled);
        // The service feeds this listener only while the beam former runs, from getBeamFormerData
        // to stopBeamFormer, so only during arrives.
        voiceManager.setRawDataListener(events);
        service.hear("before");
        voiceManager.getBeamFormerData();
        service.hear("during");
        voiceManager.stopBeamFormer();
        service.hear("after");
        voiceManager.disableBeamForming();
        assertFalse(service.beamFormingEnabled);
        assertEquals(asList("raw:during"), events.log);
    }

    @Test
    public void grammars() throws Exception {
        assertTrue(voiceManager.addGrammarConstraint(grammar("dance", "dance")));
        // The service keeps one grammar per name, so a second dance is refused even with other
        // words.
        assertFalse(voiceManager.addGrammarConstraint(grammar("dance", "jump")));
        assertTrue(voiceManager.addSystemGrammarConstraint(grammar("home", "go home")));
        assertThrows(IllegalStateException.class, () -> voiceManager.addGrammarConstraint(null));
        assertThrows(IllegalStateException.class,
                () -> voiceManager.addSystemGrammarConstraint(new GrammarConstraint("empty", new ArrayList<Slot>())));

        // Each successful rebuild or reset calls onComplete once, giving three complete entries;
        // the resets empty both lists.
        assertTrue(voiceManager.rebuildGrammar(events));
        assertTrue(voiceManager.resetAppGrammar(events));
        assertTrue(voiceManager.resetSystemGrammar(events));
        assertTrue(service.appGrammars.isEmpty() && service.systemGrammars.isEmpty());
        // With both lists empty the service reports an error through the listener and returns
        // false.
        assertFalse(voiceManager.rebuildGrammar(events));
        assertEquals(asList("complete", "complete", "complete", "rebuildError:There is no grammar to build."), events.log);
    }
}
