// Stand-in for the crash-reporting library's event logger: each event is written to android.util.Log.
package com.c.a.a;

import android.util.Log;

public final class a_2 {
    private static final String TAG = "Events";
    private static final a_2 instance = new a_2();

    private a_2() {
    }

    public static a_2 c() {
        return instance;
    }

    public void a(k event) {
        Log.i(TAG, event.name + " " + event.attributes);
    }

    public void a(ab event) {
        Log.i(TAG, "share " + event.method + " " + event.c.values);
    }
}
