// Stand-in for React Native (react-android), whose bridge needs native libraries that do not load
// on the JVM. It hosts the app's native modules as React Native does, with no JavaScript engine.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * A JS array of null, Boolean, Double, String, ReadableMap or ReadableArray.
 */
public class WritableNativeArray implements WritableArray {

    private final List<Object> mValues = new ArrayList<>();

    @Override
    public int size() {
        return mValues.size();
    }

    @Override
    public String getString(int index) {
        return (String) mValues.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mValues.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : mValues) {
            list.add(Arguments.toJavaValue(value));
        }
        return list;
    }

    void add(Object value) {
        mValues.add(value);
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
