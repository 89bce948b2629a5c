/*
 * Ordered, mutable header map; set replaces an existing value for the same name, and map() exposes
 * the live map.
 */
package com.baidu.poly3.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class Headers {
    private final Map<String, String> map = new LinkedHashMap<>();

    public Headers set(String name, String value) {
        map.put(name, value);
        return this;
    }

    public Map<String, String> map() {
        return map;
    }
}
