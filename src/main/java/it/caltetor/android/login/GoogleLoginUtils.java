/*
 * Signs in with a Google ID through the AndroidX Credential Manager and passes the outcome to a
 * React Native Promise. doGoogleLogin builds the request with getCredentialRequest and runs it
 * asynchronously on this instance's single-thread executor. The callback from
 * getCredentialManagerCallback resolves the promise with a map holding "email" and "token", or
 * rejects it with the credential exception.
 */
package it.caltetor.android.login;

import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GoogleLoginUtils {

    private static final String CLIENT_ID_RELEASE = "YOUR_RELEASE_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
    private static final String CLIENT_ID_DEBUG = "YOUR_DEBUG_GOOGLE_CLIENT_ID.apps.googleusercontent.com";

    private static final String EMAIL_KEY = "email";
    private static final String TOKEN_KEY = "token";

    /**
     * One thread for every login of this instance, rather than a new one each time.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    public void doGoogleLogin(Promise promise, Context context) {
        // The manager is created for each call; only the executor is shared between logins.
        CredentialManager credentialManager = CredentialManager.create(context);

        credentialManager.getCredentialAsync(
                context,
                getCredentialRequest(),
                new CancellationSignal(),
                executor,
                getCredentialManagerCallback(promise)
        );
    }

    public GetCredentialRequest getCredentialRequest() {
        GetGoogleIdOption getGoogleIdOption = new GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(false)
                .setServerClientId(CLIENT_ID_RELEASE)
                .setAutoSelectEnabled(true)
                .build();

        return new GetCredentialRequest.Builder()
                .addCredentialOption(getGoogleIdOption)
                .build();
    }

    public CredentialManagerCallback<GetCredentialResponse, GetCredentialException> getCredentialManagerCallback(Promise promise) {
        return new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
            @Override
            public void onResult(GetCredentialResponse result) {
                Credential credential = result.getCredential();
                // Reads the Google ID token credential out of the returned data bundle; getId is
                // the account's email address.
                GoogleIdTokenCredential googleIdCredential = GoogleIdTokenCredential.createFrom(credential.getData());

                promise.resolve(writableMapWith(googleIdCredential.getId(), googleIdCredential.getIdToken()));
            }

            @Override
            public void onError(GetCredentialException e) {
                // The credential exception goes to the JavaScript side unchanged, cancellation
                // included.
                promise.reject(e);
            }
        };
    }

    private WritableMap writableMapWith(String email, String token) {
        WritableMap map = Arguments.createMap();
        // String.valueOf turns a null into the text "null" rather than storing a null entry.
        map.putString(EMAIL_KEY, String.valueOf(email));
        map.putString(TOKEN_KEY, String.valueOf(token));
        return map;
    }

}
