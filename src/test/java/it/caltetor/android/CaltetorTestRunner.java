package it.caltetor.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.io.IOException;
import java.lang.reflect.Method;

import restapi.RestApiServer;

/**
 * Robolectric, with SoLoader in its own test mode before the application starts: no native
 * library loads on the JVM, and Robolectric's application info has no native library folder for
 * SoLoader.init to map. CaltetorApplication.onCreate then runs whole, and AndroidProcess does
 * what Android does for the process beside it. The REST API replacement runs beside the app,
 * started before the first test, and tests see the same server the app calls.
 */
public class CaltetorTestRunner extends RobolectricTestRunner {

    public CaltetorTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            RestApiServer.start();
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("restapi")
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        sandbox.getRobolectricClassLoader().loadClass("com.facebook.soloader.SoLoader")
                .getMethod("setInTestMode").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
        sandbox.getRobolectricClassLoader().loadClass(AndroidProcess.class.getName()).getMethod("start").invoke(null);
    }
}
