package it.caltetor.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.measurement.AppMeasurementService;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.firebase.sessions.SessionLifecycleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * What Android does for the app's process and Robolectric leaves out: it grants the normal
 * permissions the manifest asks for, hands a bind of a declared service that service's binder and
 * refuses one of a service the manifest does not declare, and starts the content providers that
 * start Firebase and the Facebook SDK. Each test is a new start of the app, so Firebase starts
 * anew. Like a developer's device, it has the SDKs log what they are given (Sdks reads it).
 */
public final class AndroidProcess {

    private AndroidProcess() {
    }

    public static void start() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Intent measurementStart = new Intent("com.google.android.gms.measurement.START")
                .setComponent(new ComponentName(application, AppMeasurementService.class));
        AppMeasurementService measurement = Robolectric.buildService(AppMeasurementService.class).create().get();
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(measurementStart,
                measurementStart.getComponent(), measurement.onBind(measurementStart));
        shadowOf(application).declareComponentUnbindable(new ComponentName(application, SessionLifecycleService.class));
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        FirebaseApp.clearInstancesForTest();
        FirebaseInstanceId.clearInstancesForTest();
        ReflectionHelpers.callStaticMethod(FirebaseMessaging.class, "clearStoreForTest");
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }
}
