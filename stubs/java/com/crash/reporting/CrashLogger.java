// Stand-in for the crash-reporting helper: a caught exception is written to android.util.Log.
package com.crash.reporting;

import android.util.Log;

public final class CrashLogger {
    private CrashLogger() {
    }

    public static void logException(Throwable throwable) {
        Log.e("CrashLogger", "Logged exception", throwable);
    }
}
