/*
 * Wraps the asynchronous Firebase Messaging token request in an RxJava Single that emits the
 * registration token on success or an error when the task fails.
 */
package it.caltetor.android.notification.messaging;

import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.Single;

public class MessagingImpl implements Messaging {

    private final FirebaseMessaging firebaseInstance;

    public MessagingImpl(FirebaseMessaging firebaseInstance) {
        this.firebaseInstance = firebaseInstance;
    }

    @Override
    public Single<String> getDeviceId() {
        return Single.create(emitter -> firebaseInstance.getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                // The error is skipped once the subscriber has disposed, so it never reaches
                // RxJava's undeliverable-error handler; a late onSuccess is simply dropped.
                if(!emitter.isDisposed()) emitter.onError(new Exception("Failed to get FCM token"));
            }
            else {
                emitter.onSuccess(task.getResult());
            }
        }));
    }
  
}
