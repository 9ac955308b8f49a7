/*
 * Drives the old e-mail login and sign-up through the login bottom sheet, against the REST API
 * replacement. It checks that the server keeps the login link it mails. LoginHandlerActivity
 * passes that link to the home screen, which stores the user id and token and registers the push
 * token as a device. Helpers show the sheet, find the currently shown form nested in the sheet's
 * child fragments, and submit an address. Each helper idles, so a view state can be checked right
 * after it or awaited with idleUntil.
 */
package it.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.ReadableMap;
import com.google.android.material.textfield.TextInputLayout;

import it.caltetor.android.home.HomeActivity;
import it.caltetor.android.login.LoginBottomSheetDialog;
import it.caltetor.android.login.LoginHandlerActivity;
import it.caltetor.android.login.UserLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import restapi.RestApiServer;

/**
 * The e-mail login of the older screens, against the REST API replacement: the login sheet, the
 * e-mail with its link, and the link completing the login on the home screen.
 */
@RunWith(CaltetorTestRunner.class)
public class LoginTest {

    /**
     * An address the REST API replacement already knows.
     */
    private static final String REGISTERED = "mario.rossi@example.com";

    @Test
    public void theLoginLinkOfTheEmailLogsTheUserInOnTheHome() throws Exception {
        ReactHost.start();
        // Serves a push token, so that the login can register it on the server.
        String pushToken = PlayServicesToken.serve();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View sheet = showLoginSheet(home);
        TextInputLayout email = sheet.findViewById(R.id.input_layout_email);

        submit(sheet, "not an address", R.id.do_login_button);
        // The address format is checked locally, so the error is already set after submit.
        assertEquals(home.getString(R.string.email_validated_edit_text_error_format_not_valid), email.getError().toString());
        submit(sheet, "nobody@example.com", R.id.do_login_button);
        assertTrue(ReactHost.idleUntil(() -> email.getError() != null
                && email.getError().toString().equals(home.getString(R.string.login_not_existing_user_error_message))));
        submit(sheet, REGISTERED, R.id.do_login_button);
        assertTrue(ReactHost.idleUntil(() -> sheet.findViewById(R.id.login_email_sent_layout).getVisibility() == View.VISIBLE));

        // The link reaches the handler, which hands it to the home screen.
        RestApiServer server = RestApiServer.start();
        // RestApiServer.start() gives the server whose lastLoginLink reads the link it sent to the
        // address.
        String link = server.lastLoginLink(REGISTERED);
        LoginHandlerActivity handler = Robolectric.buildActivity(LoginHandlerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // The handler only forwards the link: it finishes and starts the home.
        assertTrue(handler.isFinishing());
        Intent toHome = shadowOf(handler).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        // The intent is handed to the already running home, as a new intent would reach it.
        home.onNewIntent(toHome);

        UserLogin userLogin = ReactHost.application().getUserLogin();
        String userId = Uri.parse(link).getQueryParameter("uuid");
        assertEquals(userId, userLogin.getUserId());
        // The user id and token are taken from the link's uuid and token parameters.
        assertEquals(Uri.parse(link).getQueryParameter("token"), userLogin.getLoginToken());
        // A finished login switches the home to the favourites tab.
        assertEquals(R.id.menu_favourites, home.getBottomNavigation().getSelectedItemId());
        // The push token is registered as a device of that user, asynchronously.
        assertTrue(ReactHost.idleUntil(() -> server.devicesOf(userId).contains(pushToken)));

        // The React side reads the same credentials through the UserLoginModule.
        ReadableMap credentials = (ReadableMap) ReactHost.call("UserLoginModule", "getCredentials").getValue();
        assertEquals(userId, credentials.getString("uuid"));
        assertEquals(userLogin.getLoginToken(), credentials.getString("token"));
    }

    @Test
    public void aNewAddressSignsUpWithThePrivacyConsentAndGetsItsLink() throws Exception {
        ReactHost.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View sheet = showLoginSheet(home);
        // nanoTime makes the address new on each run, so the sign-up is not refused as an existing
        // user.
        String address = "new.user." + System.nanoTime() + "@example.com";
        submit(sheet, address, R.id.go_to_sign_up_button);
        // The sign-up form is nested in the sheet's fragments, and the address typed on the login
        // form is carried into it.
        View form = currentForm(home);
        TextInputLayout email = form.findViewById(R.id.input_layout_sign_up_email);
        assertEquals(address, email.getEditText().getText().toString());

        form.findViewById(R.id.do_sign_up_button).performClick();
        CheckBox privacy = form.findViewById(R.id.sign_up_privacy_checkbox);
        // The privacy consent is required: without it, sign-up sets an error on the checkbox.
        assertEquals(home.getString(R.string.sign_up_privacy_mandatory_error), privacy.getError().toString());
        privacy.setChecked(true);
        form.findViewById(R.id.do_sign_up_button).performClick();
        assertTrue(ReactHost.idleUntil(() -> form.findViewById(R.id.sign_up_email_sent_layout).getVisibility() == View.VISIBLE));
        assertTrue(RestApiServer.start().lastLoginLink(address).startsWith("caltetor://login?uuid="));
        // The sign-up is tracked on Google Analytics, in the login category.
        String signUp = Sdks.googleAnalyticsHit();
        assertTrue(signUp.contains("SignUp") && signUp.contains("Login"));

        // An address with an account is told so.
        View again = showLoginSheet(home);
        submit(again, REGISTERED, R.id.go_to_sign_up_button);
        View registered = currentForm(home);
        ((CheckBox) registered.findViewById(R.id.sign_up_privacy_checkbox)).setChecked(true);
        registered.findViewById(R.id.do_sign_up_button).performClick();
        TextInputLayout registeredEmail = registered.findViewById(R.id.input_layout_sign_up_email);
        // With consent given, a known address is refused by the server with the existing-user
        // error.
        assertTrue(ReactHost.idleUntil(() -> registeredEmail.getError() != null
                && registeredEmail.getError().toString().equals(home.getString(R.string.sign_up_existing_user_error_message))));
    }

    /**
     * The login sheet as the offer screens open it, with its form.
     */
    private static View showLoginSheet(HomeActivity home) {
        // The sheet is shown with a null tag. Idling lets its view be created before getView().
        LoginBottomSheetDialog sheet = LoginBottomSheetDialog.getInstance();
        sheet.show(home.getSupportFragmentManager(), null);
        ReactHost.idle();
        return sheet.getView();
    }

    private static View currentForm(HomeActivity home) {
        // Idles so that any pending fragment switch inside the sheet is done first.
        ReactHost.idle();
        Fragment sheet = home.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof LoginBottomSheetDialog).reduce((first, last) -> last).get();
        Fragment base = sheet.getChildFragmentManager().getFragments().get(0);
        // The form is the first child of the sheet's first child fragment.
        return base.getChildFragmentManager().getFragments().get(0).getView();
    }

    /**
     * Types the address into the form's e-mail field and clicks the given button, then idles. Only
     * local checks are finished on return.
     */
    private static void submit(View form, String address, int button) {
        ((TextView) form.findViewById(R.id.email_edit_text)).setText(address);
        form.findViewById(button).performClick();
        ReactHost.idle();
    }
}
