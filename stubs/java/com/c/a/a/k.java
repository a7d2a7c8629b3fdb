// Stand-in for the crash-reporting library's custom event: a name and its attributes, logged by a_2.
package com.c.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class k {
    final String name;
    final Map<String, Object> attributes = new LinkedHashMap<>();

    public k(String name) {
        this.name = name;
    }

    public k a(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    public k a(String key, Number value) {
        attributes.put(key, value);
        return this;
    }
}
