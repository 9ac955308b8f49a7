// Stand-in for React Native (react-android), whose bridge needs native libraries that do not load
// on the JVM. It hosts the app's native modules as React Native does, with no JavaScript engine.
package com.facebook.react.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridge: holds the native modules by the names JS knows them by, and carries JS's calls to
 * their @ReactMethod methods.
 */
public class CatalystInstance {

    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();

    public CatalystInstance(List<NativeModule> modules) {
        for (NativeModule module : modules) {
            mModules.put(module.getName(), module);
        }
    }

    public NativeModule getNativeModule(String moduleName) {
        return mModules.get(moduleName);
    }

    public Collection<NativeModule> getNativeModules() {
        return new ArrayList<>(mModules.values());
    }

    /**
     * Calls moduleName.methodName(args) as a call from JS would. A method whose last parameter is
     * a Promise gets a new PromiseImpl there, which is returned; otherwise null is returned.
     */
    public PromiseImpl callNativeMethod(String moduleName, String methodName, Object... args) {
        NativeModule module = mModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(ReactMethod.class)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            boolean takesPromise = types.length > 0 && types[types.length - 1] == Promise.class;
            if (types.length != args.length + (takesPromise ? 1 : 0)) {
                continue;
            }
            PromiseImpl promise = takesPromise ? new PromiseImpl() : null;
            Object[] callArgs = new Object[types.length];
            System.arraycopy(args, 0, callArgs, 0, args.length);
            if (takesPromise) {
                callArgs[types.length - 1] = promise;
            }
            try {
                method.invoke(module, callArgs);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            }
            return promise;
        }
        throw new IllegalArgumentException("No @ReactMethod " + moduleName + "." + methodName + " for " + args.length + " arguments");
    }
}
