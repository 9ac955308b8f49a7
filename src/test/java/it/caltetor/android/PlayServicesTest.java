/*
 * Tests the Account and Location modules with their Play services parts replaced, each fed by
 * static state that the test sets. SignInService shadows CredentialManager.getCredential from API
 * 34 on. It answers on the caller's executor with the credential in answer, or with a
 * no-credential error when answer is null. LocationApplication hands out a proxy client whose
 * getCurrentLocation creates a new task in fix. That is why the test calls the module first and
 * completes fix afterwards.
 */
package it.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.credentials.Credential;
import android.credentials.CredentialManager;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.location.Location;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;

import androidx.credentials.exceptions.NoCredentialException;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;

/**
 * Jobs that rest on Google Play services, which are not on this machine: the sign-in service and
 * the fused location provider are stand-ins here, fed by each test.
 */
@RunWith(CaltetorTestRunner.class)
public class PlayServicesTest {

    @Test
    @Config(shadows = SignInService.class)
    public void accountResolvesTheGoogleIdCredential() throws InterruptedException {
        Bundle data = new Bundle();
        // The two bundle keys are where the Google ID library reads the account id and the ID
        // token from a credential of the Google ID token type.
        data.putString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID", "user@example.com");
        data.putString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN", "id-token");
        SignInService.answer = new Credential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data);
        // answer is set before the host starts, so the first request already finds it.
        ReactHost.start();

        PromiseImpl login = ReactHost.call("Account", "doGoogleLogin");
        // The result comes back through the executor the module supplied, so the promise is
        // awaited for up to 5000 ms.
        assertTrue(login.await(5000));
        ReadableMap account = (ReadableMap) login.getValue();
        assertEquals("user@example.com", account.getString("email"));
        assertEquals("id-token", account.getString("token"));
    }

    @Test
    @Config(shadows = SignInService.class)
    public void accountRejectsWithTheCredentialError() throws InterruptedException {
        // A null answer makes the shadow call onError with TYPE_NO_CREDENTIAL. The module rejects
        // with NoCredentialException.
        SignInService.answer = null;
        ReactHost.start();

        PromiseImpl login = ReactHost.call("Account", "doGoogleLogin");
        assertTrue(login.await(5000));
        assertTrue(login.isRejected());
        assertTrue(login.getThrowable() instanceof NoCredentialException);
    }

    @Test
    @Config(application = LocationApplication.class)
    public void locationResolvesTheFixAsStringsOrRejects() {
        ReactHost.start();
        // fix only exists once the module has called getCurrentLocation, so the call comes before
        // the task is completed.
        PromiseImpl found = ReactHost.call("Location", "getCurrentLocation");
        Location location = new Location("fused");
        location.setLatitude(45.4642);
        location.setLongitude(9.19);
        LocationApplication.fix.setResult(location);
        ReactHost.idle();
        // The double coordinates come back as strings, 45.4642 as "45.4642" and 9.19 as "9.19".
        assertEquals("45.4642", ((ReadableMap) found.getValue()).getString("latitude"));
        assertEquals("9.19", ((ReadableMap) found.getValue()).getString("longitude"));

        PromiseImpl none = ReactHost.call("Location", "getCurrentLocation");
        LocationApplication.fix.setResult(null);
        ReactHost.idle();
        // A fix that completes with null rejects with the message "location null".
        assertEquals("location null", none.getMessage());

        PromiseImpl failed = ReactHost.call("Location", "getCurrentLocation");
        LocationApplication.fix.setException(new IllegalStateException("no fix"));
        ReactHost.idle();
        // A failed task rejects with "location null" as its code.
        assertEquals("location null", failed.getCode());
    }

    /**
     * Stands in for the device's sign-in service: answers with the credential the test set, or
     * with "no credential" when there is none.
     */
    @Implements(value = CredentialManager.class, minSdk = 34)
    public static class SignInService {
        /**
         * Read once for each request. The test sets it before calling.
         */
        static Credential answer;

        @Implementation
        protected void getCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                     Executor executor, OutcomeReceiver<GetCredentialResponse, GetCredentialException> callback) {
            // Copied before the executor runs, so a later change to answer does not reach a
            // pending request.
            Credential credential = answer;
            executor.execute(() -> {
                if (credential == null) {
                    callback.onError(new GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "no account"));
                } else {
                    callback.onResult(new GetCredentialResponse(credential));
                }
            });
        }
    }

    /**
     * The app, with a fused location client whose current-location task the test completes.
     */
    public static class LocationApplication extends CaltetorApplication {
        /**
         * Replaced with a new source on each getCurrentLocation call. The test completes the most
         * recent one.
         */
        static TaskCompletionSource<Location> fix;

        @Override
        public FusedLocationProviderClient getFusedLocationProviderClient() {
            return (FusedLocationProviderClient) Proxy.newProxyInstance(getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                        // Any other client method throws UnsupportedOperationException naming it,
                        // so the test fails loudly if the module calls one.
                        if (!method.getName().equals("getCurrentLocation")) {
                            throw new UnsupportedOperationException(method.getName());
                        }
                        fix = new TaskCompletionSource<>();
                        return fix.getTask();
                    });
        }
    }
}
