// Stand-in for the crash-reporting library's entry point: a caught exception is written to android.util.Log.
package com.c.a;

import android.util.Log;

public final class a_2 {
    private a_2() {
    }

    public static void a(Throwable throwable) {
        Log.e("CrashReport", "Logged exception", throwable);
    }
}
