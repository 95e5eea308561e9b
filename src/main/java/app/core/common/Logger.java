/*
 * Writes SDK messages to the Android log under one tag, at verbose, debug or info level;
 * logSuccess is info with a "success: " prefix.
 */
package app.core.common;

import android.util.Log;

/**
 * SDK log, in four levels.
 */
public final class Logger {

    private static final String TAG = "BeldaFenSDK";

    public static void log(String msg) {
        Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void logSuccess(String msg) {
        Log.i(TAG, "success: " + msg);
    }
}
