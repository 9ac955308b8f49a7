// Stand-in for React Native (react-android), whose bridge needs native libraries that do not load
// on the JVM. It hosts the app's native modules as React Native does, with no JavaScript engine.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    /**
     * Each element becomes its JS value: a Bundle or a Map an object, a List an array, a number a
     * double.
     */
    public static WritableArray fromList(List<?> list) {
        WritableNativeArray array = new WritableNativeArray();
        for (Object value : list) {
            array.add(toJsValue(value));
        }
        return array;
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableNativeMap map = new WritableNativeMap();
        for (String key : bundle.keySet()) {
            map.put(key, toJsValue(bundle.get(key)));
        }
        return map;
    }

    private static Object toJsValue(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String
                || value instanceof ReadableMap || value instanceof ReadableArray) {
            return value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Bundle) {
            return fromBundle((Bundle) value);
        }
        if (value instanceof List) {
            return fromList((List<?>) value);
        }
        if (value instanceof Map) {
            WritableNativeMap map = new WritableNativeMap();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), toJsValue(entry.getValue()));
            }
            return map;
        }
        throw new IllegalArgumentException("Unknown value type " + value.getClass());
    }

    /**
     * JS objects come back as HashMaps and arrays as ArrayLists, as React Native hands them over.
     */
    static Object toJavaValue(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }
}
