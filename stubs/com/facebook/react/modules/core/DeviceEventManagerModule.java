// Stand-in for React Native (react-android), whose bridge needs native libraries that do not load
// on the JVM. It hosts the app's native modules as React Native does, with no JavaScript engine.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {

    /**
     * The JS side of device events. ReactContext.getJSModule gives one that keeps every event.
     */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
