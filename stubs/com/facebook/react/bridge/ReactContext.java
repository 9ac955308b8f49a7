// Stand-in for React Native (react-android), whose bridge needs native libraries that do not load
// on the JVM. It hosts the app's native modules as React Native does, with no JavaScript engine.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The context native modules live in: the current activity, the CatalystInstance that holds the
 * modules, and the JavaScript modules native code calls into.
 */
public class ReactContext extends ContextWrapper {

    private final List<JSModuleCall> mJSModuleCalls = new ArrayList<>();
    private CatalystInstance mCatalystInstance;
    private WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstance catalystInstance) {
        mCatalystInstance = catalystInstance;
    }

    public CatalystInstance getCatalystInstance() {
        return mCatalystInstance;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
    }

    /**
     * No JavaScript runs here: each call made on the returned module is kept, in order, as the
     * message JS would have received.
     */
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        Object module = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : method.invoke(this, args);
                    }
                    synchronized (mJSModuleCalls) {
                        mJSModuleCalls.add(new JSModuleCall(jsInterface, method.getName(), args));
                    }
                    return null;
                });
        return jsInterface.cast(module);
    }

    public List<JSModuleCall> getJSModuleCalls() {
        synchronized (mJSModuleCalls) {
            return new ArrayList<>(mJSModuleCalls);
        }
    }

    /**
     * One call on a JavaScript module, e.g. RCTDeviceEventEmitter.emit(name, payload).
     */
    public static final class JSModuleCall {
        public final Class<? extends JavaScriptModule> module;
        public final String method;
        public final Object[] args;

        JSModuleCall(Class<? extends JavaScriptModule> module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? new Object[0] : args;
        }
    }
}
