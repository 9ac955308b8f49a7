package it.caltetor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.squareup.picasso.PicassoProvider;

import it.caltetor.android.commons.react_native.MyReactActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The app as JS sees it: the launcher activity started, and calls through the React host's bridge.
 */
final class ReactHost {

    private ReactHost() {
    }

    static ActivityController<MyReactActivity> start() {
        // Robolectric starts no content provider: Picasso gets the app's context from its own, as
        // it would at process start.
        Robolectric.setupContentProvider(PicassoProvider.class);
        return Robolectric.buildActivity(MyReactActivity.class).setup();
    }

    static CaltetorApplication application() {
        return (CaltetorApplication) RuntimeEnvironment.getApplication();
    }

    static ReactContext context() {
        return application().getReactInstanceManager().getCurrentReactContext();
    }

    /**
     * Calls module.method(args) as JS does, then runs what it posted to the main thread.
     */
    static PromiseImpl call(String module, String method, Object... args) {
        CatalystInstance bridge = context().getCatalystInstance();
        PromiseImpl promise = bridge.callNativeMethod(module, method, args);
        idle();
        return promise;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for work other threads hand back to it.
     */
    static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        return condition.getAsBoolean();
    }

    /**
     * The device events sent to JS so far, each as {name, payload}.
     */
    static List<Object[]> events() {
        return context().getJSModuleCalls().stream()
                .filter(call -> call.method.equals("emit"))
                .map(call -> call.args)
                .collect(Collectors.toList());
    }

    /**
     * Answers the pending permission request as Android does: the result of the permission
     * request activity it started, with the requested names and the user's answer for each.
     */
    static void answerPermissionRequest(Activity activity, int answer) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, answer);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }
}
