package com.zendesk.logger;

import android.util.Log;

/**
 * Writes SDK log messages to the Android log. Messages are format strings filled with the
 * arguments given.
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String message, Object... args) {
        Log.d(tag, String.format(message, args));
    }

    public static void w(String tag, String message, Object... args) {
        Log.w(tag, String.format(message, args));
    }

    public static void e(String tag, String message, Object... args) {
        Log.e(tag, String.format(message, args));
    }
}
