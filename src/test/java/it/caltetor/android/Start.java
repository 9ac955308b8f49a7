/*
 * Runs the app once outside a test suite and prints what it built. main sets a Robolectric
 * property, starts RestApiServer, and runs the nested App class through JUnitCore. It prints each
 * failure's trace and exits with 0 only when every test passed. App's single test starts the
 * launcher activity, prints its view tree depth-first, then lists every native module in the
 * current React context's CatalystInstance by name and class.
 */
package it.caltetor.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;

import it.caltetor.android.commons.react_native.MyReactActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import restapi.RestApiServer;

/**
 * Starts the REST API replacement, then the app under Robolectric: CaltetorApplication from the
 * manifest with its whole onCreate, then the launcher MyReactActivity. Prints what the screen holds and the native modules the
 * React host registered, by the names JS uses.
 */
public class Start {

    public static void main(String[] args) throws IOException {
        // This is set before any test class runs, so Robolectric has the property from the start.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        RestApiServer.start();
        org.junit.runner.Result result = JUnitCore.runClasses(App.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 1 when any test failed, so a calling script can tell the two cases
        // apart.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(CaltetorTestRunner.class)
    public static class App {
        @Test
        public void start() {
            MyReactActivity activity = Robolectric.buildActivity(MyReactActivity.class).setup().visible().get();
            System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
            print(activity.getWindow().getDecorView(), "  ");
            CaltetorApplication application = (CaltetorApplication) RuntimeEnvironment.getApplication();
            System.out.println("Native modules JS can call:");
            for (NativeModule module : application.getReactInstanceManager().getCurrentReactContext()
                    .getCatalystInstance().getNativeModules()) {
                System.out.println("  " + module.getName() + " (" + module.getClass().getName() + ")");
            }
        }

        /**
         * Each level of the tree adds two spaces, so the decor view prints at two spaces and its
         * children at four. A TextView's text is quoted after its class, and a ReactRootView also
         * shows its JS module name.
         */
        private static void print(View view, String indent) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            String component = view instanceof ReactRootView ? " component " + ((ReactRootView) view).getJSModuleName() : "";
            System.out.println(indent + view.getClass().getSimpleName() + text + component);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
