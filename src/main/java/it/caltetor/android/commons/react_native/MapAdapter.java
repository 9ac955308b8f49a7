/*
 * Converts between React Native maps and Android Bundles so screen props can travel in Intents and
 * fragment arguments and back to JavaScript. Maps become Bundles recursively, and lists become
 * serializable ArrayLists. The reverse direction copies only top-level scalar values.
 */
package it.caltetor.android.commons.react_native;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("TypeParameterUnusedInFormals")
public class MapAdapter {

    /**
     * Flattens the ReadableMap to a plain HashMap first, so both adapt overloads share the same
     * conversion.
     */
    public Bundle adapt(ReadableMap readableMap) {
        return mapToBundle(readableMap.toHashMap());
    }

    public Bundle adapt(Map<String, Object> propsMap) {
        return mapToBundle(propsMap);
    }

    public WritableMap adaptToWritableMap(Bundle bundle) {
        return bundleToMap(bundle);
    }

    /**
     * Builds a new Bundle entry by entry. A value whose type matches none of the branches below,
     * such as null or a Long, is skipped without error. For example,
     * {"id":3,"opts":{"on":true},"tags":["a",{"k":"v"}]} yields int id, a nested Bundle opts, and
     * a serializable list tags holding "a" and a Bundle.
     */
    private Bundle mapToBundle(Map<String, Object> map) {
        Bundle propsBundle = new Bundle();

        for (Map.Entry<String, Object> stringObjectEntry : map.entrySet()) {

            if (stringObjectEntry.getValue() instanceof String) {
                propsBundle.putString(stringObjectEntry.getKey(), (String) stringObjectEntry.getValue());
            } else if (stringObjectEntry.getValue() instanceof Boolean) {
                propsBundle.putBoolean(stringObjectEntry.getKey(), (Boolean) stringObjectEntry.getValue());
            } else if (stringObjectEntry.getValue() instanceof Integer) {
                propsBundle.putInt(stringObjectEntry.getKey(), (Integer) stringObjectEntry.getValue());
            } else if (stringObjectEntry.getValue() instanceof Double) {
                propsBundle.putDouble(stringObjectEntry.getKey(), (Double) stringObjectEntry.getValue());
            } else if (stringObjectEntry.getValue() instanceof Map) {
                // Nested maps recurse, so a tree of maps becomes a tree of Bundles of the same
                // shape.
                propsBundle.putBundle(stringObjectEntry.getKey(), mapToBundle((Map<String, Object>) stringObjectEntry.getValue()));
            } else if (stringObjectEntry.getValue() instanceof List) {
                // Lists are stored through putSerializable, so the receiver must read them back
                // with getSerializable.
                propsBundle.putSerializable(stringObjectEntry.getKey(), arrayToArrayList((List<Object>) stringObjectEntry.getValue()));
            }
        }

        return propsBundle;
    }

    /**
     * Copies only String, Boolean, Integer and Double values. Nested Bundles, lists and any other
     * types are left out of the resulting map.
     */
    private WritableMap bundleToMap(Bundle bundle) {
        WritableMap writableMap = Arguments.createMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);

            if (value instanceof String) {
                writableMap.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                writableMap.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                writableMap.putInt(key, (Integer) value);
            } else if (value instanceof Double) {
                writableMap.putDouble(key, (Double) value);
            }
        }
        return writableMap;
    }

    /**
     * Keeps scalar items as they are and turns map items into Bundles. Items of any other type,
     * nested lists included, are dropped, so the result can be shorter than the input.
     */
    private ArrayList<Object> arrayToArrayList(List<Object> items) {
        ArrayList<Object> objectArrayList = new ArrayList<>();

        for (Object obj : items) {
            if (obj instanceof Map) {
                objectArrayList.add(mapToBundle((Map<String, Object>) obj));
            } else if (obj instanceof String) {
                objectArrayList.add(obj);
            } else if (obj instanceof Boolean) {
                objectArrayList.add(obj);
            } else if (obj instanceof Integer) {
                objectArrayList.add(obj);
            } else if (obj instanceof Float) {
                objectArrayList.add(obj);
            } else if (obj instanceof Double) {
                objectArrayList.add(obj);
            }
        }

        return objectArrayList;
    }
}
