/*
 * Exposes the Firebase instance ID token as a Single. Nothing is requested until something
 * subscribes, and each subscription starts its own lookup.
 */
package it.caltetor.android.notification.messaging;

import com.google.firebase.iid.FirebaseInstanceId;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import it.caltetor.android.commons.Log;

public class FirebaseMessaging implements Messaging {
    private FirebaseInstanceId firebaseInstanceId;

    public FirebaseMessaging(FirebaseInstanceId firebaseInstanceId) {
        this.firebaseInstanceId = firebaseInstanceId;
    }

    @Override
    public Single<String> getDeviceId() {
        return Single.create((SingleEmitter<String> singleEmitter) -> {

            // The Single completes only when this listener fires, not when create returns.
            firebaseInstanceId.getInstanceId().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // Get new Instance ID token
                    String token = task.getResult().getToken();

                    Log.d(FirebaseMessaging.class.getName(), "FCM token: " + token);

                    singleEmitter.onSuccess(token);
                } else if (!singleEmitter.isDisposed()) {
                    // The error is emitted only while the subscriber is still subscribed.
                    singleEmitter.onError(new Exception("Failed to get FCM token"));
                }
            });
        });
    }
}
