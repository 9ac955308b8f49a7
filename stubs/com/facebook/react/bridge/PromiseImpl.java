// Stand-in for React Native (react-android), whose bridge needs native libraries that do not load
// on the JVM. It hosts the app's native modules as React Native does, with no JavaScript engine.
package com.facebook.react.bridge;

/**
 * The promise the bridge hands a method that takes one. It keeps what it was settled with, first
 * settlement only, where JS would receive it.
 */
public class PromiseImpl implements Promise {

    private boolean mSettled;
    private boolean mRejected;
    private Object mValue;
    private String mCode;
    private String mMessage;
    private Throwable mThrowable;

    @Override
    public synchronized void resolve(Object value) {
        if (!mSettled) {
            mSettled = true;
            mValue = value;
            notifyAll();
        }
    }

    @Override
    public void reject(String code, String message) {
        reject(code, message, null);
    }

    @Override
    public void reject(Throwable throwable) {
        reject("EUNSPECIFIED", throwable.getMessage(), throwable);
    }

    private synchronized void reject(String code, String message, Throwable throwable) {
        if (!mSettled) {
            mSettled = true;
            mRejected = true;
            mCode = code;
            mMessage = message;
            mThrowable = throwable;
            notifyAll();
        }
    }

    public synchronized boolean isSettled() {
        return mSettled;
    }

    /**
     * Waits up to timeoutMillis for a promise settled on another thread.
     */
    public synchronized boolean await(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!mSettled && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return mSettled;
    }

    public synchronized boolean isRejected() {
        return mRejected;
    }

    public synchronized Object getValue() {
        return mValue;
    }

    public synchronized String getCode() {
        return mCode;
    }

    public synchronized String getMessage() {
        return mMessage;
    }

    public synchronized Throwable getThrowable() {
        return mThrowable;
    }
}
