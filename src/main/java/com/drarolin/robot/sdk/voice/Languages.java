package com.drarolin.robot.sdk.voice;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Languages in which Drarolin Robot can recognize
 * and speak in order to communicate with users.
 */
@SuppressWarnings("unused")
public interface Languages {

    /**
     * Drarolin Robot can recognize and speak in American English
     */
    int EN_US = 0;

    /**
     * Drarolin Robot can recognize and speak in Simplified Chinese
     */
    int ZH_CN = 1;

    /**
     * SOURCE retention means this marker exists only for compile-time checks and is gone at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Language {
    }
}
