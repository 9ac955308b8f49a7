package it.caltetor.android.notification.messaging;

import io.reactivex.Single;

/**
 * Hides the push token source so callers receive the token as a Single.
 */
public interface Messaging {

    /**
     * Returns the device registration token. This corresponds to the identifier of the device
     * user when sending notifications.
     * @return Single<String>
     */
    Single<String> getDeviceId();
}
