// Stand-in for the crash-reporting library's share event: the share method and its attributes,
// logged by EventLogger.
package com.crash.reporting;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareEvent {
    public final Attributes attributes = new Attributes();
    String method;

    public ShareEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    public static final class Attributes {
        final Map<String, String> values = new LinkedHashMap<>();

        public void put(String key, String value) {
            values.put(key, value);
        }
    }
}
