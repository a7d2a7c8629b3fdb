// Stand-in for the crash-reporting library's event logger: each event is written to android.util.Log.
package com.crash.reporting;

import android.util.Log;

public final class EventLogger {
    private static final String TAG = "Events";
    private static final EventLogger instance = new EventLogger();

    private EventLogger() {
    }

    public static EventLogger getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, event.name + " " + event.attributes);
    }

    public void logShare(ShareEvent event) {
        Log.i(TAG, "share " + event.method + " " + event.attributes.values);
    }
}
