/*
 * Runs the voice SDK end to end in one Robolectric test. It binds Recognizer, Speaker and
 * VoiceManager to the robot's voice service, adds a grammar and answers each phrase the service
 * hears with speech. It then speaks while holding the voice control permission, shows a grammar
 * being refused, and unbinds. The main looper must be idled after binding and before any other
 * call. The recognition callback and the speech step share mHeard, so each phrase's result is
 * stored before the reply that repeats it is built.
 */
package com.drarolin.robot.sdk.voice.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.drarolin.robot.coreservice.voiceservice.RobotVoiceService;
import com.drarolin.robot.sdk.base.bind.ServiceBinder;
import com.drarolin.robot.sdk.voice.Recognizer;
import com.drarolin.robot.sdk.voice.ServiceStateListener;
import com.drarolin.robot.sdk.voice.Speaker;
import com.drarolin.robot.sdk.voice.VoiceException;
import com.drarolin.robot.sdk.voice.VoiceManager;
import com.drarolin.robot.sdk.voice.VoicePermissionListener;
import com.drarolin.robot.sdk.voice.grammar.GrammarConstraint;
import com.drarolin.robot.sdk.voice.recognition.RecognitionListener;
import com.drarolin.robot.sdk.voice.recognition.RecognitionResult;
import com.drarolin.robot.sdk.voice.recognition.WakeupListener;
import com.drarolin.robot.sdk.voice.recognition.WakeupResult;
import com.drarolin.robot.sdk.voice.tts.TtsListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What an app on the robot does with the voice SDK, run by Robolectric against the stand-in of
 * the robot's voice service in stubs/. It prints each step and each callback as it comes.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceExample {
    /**
     * The grammar "move" is an optional "please" followed by one of two directions, which
     * RecognizerTest shows as [please](turn left|turn right); both phrases heard later fit it.
     */
    private static final String GRAMMAR = "{\"name\":\"move\",\"slotList\":["
            + "{\"name\":\"please\",\"isOptional\":true,\"word\":[\"please\"]},"
            + "{\"name\":\"direction\",\"isOptional\":false,\"word\":[\"turn left\",\"turn right\"]}]}";

    /**
     * Last recognized text, written by the recognition callback and read when the reply is spoken;
     * it is null until the first result.
     */
    private String mHeard;

    /**
     * Builds a listener that prints bind and unbind under the given name, one for each client.
     */
    private static ServiceBinder.BindStateListener bindStateListener(final String name) {
        return new ServiceBinder.BindStateListener() {
            @Override
            public void onBind() {
                System.out.println("  " + name + " bound");
            }

            @Override
            public void onUnbind(String reason) {
                System.out.println("  " + name + " unbound: " + reason);
            }
        };
    }

    /**
     * Prints speech events; the VoiceManager speech below reuses it and adds a latch in its own
     * wrapper.
     */
    private final TtsListener mTtsListener = new TtsListener() {
        @Override
        public void onSpeechStarted(String speechId) {
            System.out.println("  speaking: " + speechId);
        }

        @Override
        public void onSpeechFinished(String speechId) {
            System.out.println("  finished: " + speechId);
        }

        @Override
        public void onSpeechError(String speechId, String error) {
            System.out.println("  speech error: " + speechId + ", " + error);
        }
    };

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The service is installed into the test application before any client binds, as
        // RecognizerTest's setup also does.
        RobotVoiceService robot = new RobotVoiceService();
        robot.install(application);

        System.out.println("bind Recognizer, Speaker and VoiceManager");
        Recognizer recognizer = Recognizer.getInstance();
        Speaker speaker = Speaker.getInstance();
        VoiceManager voiceManager = VoiceManager.getInstance();
        // Each bind result is ignored. Speaker's bind, for one, goes through only while
        // ForegroundBindController finds the app in the foreground, which
        // ForegroundBindControllerTest expects by default under Robolectric.
        recognizer.bindService(application, bindStateListener("Recognizer"));
        speaker.bindService(application, bindStateListener("Speaker"));
        voiceManager.bind(application, new ServiceStateListener() {
            @Override
            public void onServiceConnected() {
                System.out.println("  VoiceManager connected");
            }

            @Override
            public void onServiceDisconnected() {
                System.out.println("  VoiceManager disconnected");
            }
        });
        // Bind callbacks are queued on the main looper, and calls made before the connection
        // completes throw VoiceException, as RecognizerTest shows; idling here prints the bound
        // messages and readies all three clients.
        shadowOf(Looper.getMainLooper()).idle();

        // createGrammarConstraint checks the JSON and refuses system grammar words such as "shut
        // down" with a VoiceException.
        GrammarConstraint grammar = recognizer.createGrammarConstraint(GRAMMAR);
        System.out.println("add the grammar " + grammar.getName() + ": " + grammar.toGrammarString());
        recognizer.addGrammarConstraint(grammar);

        System.out.println("start wake-up and recognition");
        recognizer.startWakeupAndRecognition(new WakeupListener() {
            @Override
            public void onStandby() {
                System.out.println("  standby");
            }

            @Override
            public void onWakeupResult(WakeupResult wakeupResult) {
                System.out.println("  woken up by: " + wakeupResult.getResult());
            }

            @Override
            public void onWakeupError(String error) {
                System.out.println("  wake-up error: " + error);
            }
        }, new RecognitionListener() {
            @Override
            public void onRecognitionStart() {
                System.out.println("  recognition started");
            }

            @Override
            public boolean onRecognitionResult(RecognitionResult result) {
                System.out.println("  recognized: " + result.getRecognitionResult()
                        + " (confidence " + result.getConfidence() + ")");
                mHeard = result.getRecognitionResult();
                return false;
            }

            @Override
            public boolean onRecognitionError(String error) {
                System.out.println("  recognition error: " + error);
                return false;
            }
        });
        for (String words : new String[]{"please turn left", "turn right"}) {
            System.out.println("the robot hears: " + words);
            robot.hear(words);
            speaker.speak("I heard " + mHeard, mTtsListener);
            // Only one speech may run at a time, so waiting up to 5000 ms keeps the next loop turn
            // from speaking over this one; the timed-out flag it returns is ignored.
            speaker.waitForSpeakFinish(5000);
        }
        // From here on, further phrases bring no recognition callbacks, as RecognizerTest checks.
        recognizer.stopRecognition();

        System.out.println("acquire the voice control permission and speak through VoiceManager");
        voiceManager.acquireVoiceControlPermission(new VoicePermissionListener() {
            @Override
            public void onPermit() {
                System.out.println("  permitted");
            }

            @Override
            public void onDeprive() {
                System.out.println("  deprived");
            }
        });
        // Counted down on finish or on error, so the await below ends on either; after 5 seconds
        // it gives up and its result is ignored.
        final CountDownLatch spoken = new CountDownLatch(1);
        voiceManager.textToSpeech("Voice control is mine", new TtsListener() {
            @Override
            public void onSpeechStarted(String speechId) {
                mTtsListener.onSpeechStarted(speechId);
            }

            @Override
            public void onSpeechFinished(String speechId) {
                mTtsListener.onSpeechFinished(speechId);
                spoken.countDown();
            }

            @Override
            public void onSpeechError(String speechId, String error) {
                mTtsListener.onSpeechError(speechId, error);
                spoken.countDown();
            }
        });
        spoken.await(5, TimeUnit.SECONDS);
        // Released only after the speech ended or the wait timed out.
        voiceManager.releaseVoiceControlPermission();

        System.out.println("a digit in an English grammar is refused");
        try {
            // Replacing "turn left" with "room 2" puts a digit into an English grammar, which is
            // refused with a VoiceException; a new service answers English by default, as
            // RecognizerTest's language check shows.
            recognizer.addGrammarConstraint(recognizer.createGrammarConstraint(GRAMMAR.replace("turn left", "room 2")));
        } catch (VoiceException e) {
            System.out.println("  VoiceException: " + e.getMessage());
        }

        System.out.println("unbind all three");
        recognizer.unbindService();
        speaker.unbindService();
        voiceManager.unbind();
    }
}
