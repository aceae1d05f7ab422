/*
 * Checked exception that SpeakerManager throws for a lost service, a speech already running, or a
 * failed remote call, keeping that call's cause.
 */
package com.drarolin.robot.sdk.voice;

public class VoiceException extends Exception {
    public VoiceException(String msg) {
        super(msg);
    }

    public VoiceException(Throwable throwable) {
        super(throwable);
    }

    public VoiceException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
