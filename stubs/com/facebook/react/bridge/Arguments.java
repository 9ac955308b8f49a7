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

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /**
     * Each element becomes its JS value: a Bundle or a Map an object, a List an array, a number a
     * double.
     */
    public static WritableArray fromList(List<?> list) {
        WritableArray array = createArray();
        for (Object value : list) {
            if (value == null) {
                array.pushNull();
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else if (value instanceof String) {
                array.pushString((String) value);
            } else if (value instanceof Bundle) {
                array.pushMap(fromBundle((Bundle) value));
            } else if (value instanceof Map) {
                array.pushMap(makeMap((Map<?, ?>) value));
            } else if (value instanceof List) {
                array.pushArray(fromList((List<?>) value));
            } else if (value instanceof ReadableMap) {
                array.pushMap((ReadableMap) value);
            } else if (value instanceof ReadableArray) {
                array.pushArray((ReadableArray) value);
            } else {
                throw new IllegalArgumentException("Unknown value type " + value.getClass());
            }
        }
        return array;
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        for (String key : bundle.keySet()) {
            put(map, key, bundle.get(key));
        }
        return map;
    }

    private static WritableMap makeMap(Map<?, ?> values) {
        WritableMap map = createMap();
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            put(map, String.valueOf(entry.getKey()), entry.getValue());
        }
        return map;
    }

    private static void put(WritableMap map, String key, Object value) {
        if (value == null) {
            map.putNull(key);
        } else if (value instanceof Boolean) {
            map.putBoolean(key, (Boolean) value);
        } else if (value instanceof Number) {
            map.putDouble(key, ((Number) value).doubleValue());
        } else if (value instanceof String) {
            map.putString(key, (String) value);
        } else if (value instanceof Bundle) {
            map.putMap(key, fromBundle((Bundle) value));
        } else if (value instanceof Map) {
            map.putMap(key, makeMap((Map<?, ?>) value));
        } else if (value instanceof List) {
            map.putArray(key, fromList((List<?>) value));
        } else {
            throw new IllegalArgumentException("Unknown value type " + value.getClass());
        }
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
