// Stand-in for the crash-reporting library's share event: the share method and its attributes
// (field c), logged by a_2.
package com.c.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class ab {
    public final Attributes c = new Attributes();
    String method;

    public ab a(String method) {
        this.method = method;
        return this;
    }

    public static final class Attributes {
        final Map<String, String> values = new LinkedHashMap<>();

        public void a(String key, String value) {
            values.put(key, value);
        }
    }
}
