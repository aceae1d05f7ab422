package com.drarolin.robot.sdk.voice;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Which pronouncer Drarolin Robot used when TTS spoken.
 */
@SuppressWarnings("unused")
public interface Pronouncers {

    /**
     * A male pronouncer.
     */
    int JACK = 0;

    /**
     * SOURCE retention: used only for compile-time checks of values passed as a pronouncer.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Pronouncer {
    }
}
