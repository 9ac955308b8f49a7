package it.caltetor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/**
 * Plays Google Play services where Firebase Cloud Messaging asks it for the app's registration
 * token: the Play services package, allowed to send to the app, answering each token request with
 * one token for the life of the test.
 */
final class PlayServicesToken {

    private PlayServicesToken() {
    }

    /**
     * Serves the token requests from now on; returns the token they are answered with.
     */
    static String serve() {
        Application application = RuntimeEnvironment.getApplication();
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.setLongVersionCode(11000000);
        playServices.requestedPermissions = new String[]{"com.google.android.c2dm.permission.SEND"};
        playServices.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(application.getPackageManager()).installPackage(playServices);
        String token = UUID.randomUUID().toString();
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent request) {
                // The answer goes back on the request's messenger, tagged with its key.
                Message answer = Message.obtain();
                answer.obj = new Intent("com.google.android.c2dm.intent.REGISTRATION")
                        .putExtra("registration_id", request.getStringExtra("kid") + token);
                try {
                    ((Messenger) request.getParcelableExtra("google.messenger")).send(answer);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        }, new IntentFilter("com.google.iid.TOKEN_REQUEST"), Context.RECEIVER_EXPORTED);
        return token;
    }
}
