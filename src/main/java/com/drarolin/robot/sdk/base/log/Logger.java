/*
 * Thin static wrappers over android.util.Log that take the same tag and message, so SDK classes
 * log through one place.
 */
package com.drarolin.robot.sdk.base.log;

import android.util.Log;

/**
 * Logger, written to android.util.Log.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
