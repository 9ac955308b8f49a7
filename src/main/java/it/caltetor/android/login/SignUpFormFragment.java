/*
 * Checks an e-mail address and a privacy checkbox, then sends a sign-up request through the
 * application's API service. The request runs on the computation scheduler and its outcome is
 * shown on the main thread. Success swaps the form for the e-mail-sent layout; a 409 or any other
 * failure becomes an error on the e-mail field. The request is disposed in onPause, so a result
 * arriving after the pause is not shown. The go-to-login button hands the typed address to the
 * parent fragment.
 */
package it.caltetor.android.login;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.disposables.Disposable;

import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.R;
import it.caltetor.android.analytics.events.SignUpEvent;
import it.caltetor.android.commons.SchedulerManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;

/**
 * The sign-up form: an e-mail address and the privacy consent. A new user gets the same login
 * e-mail as the login form sends; an address already registered is sent back to that form.
 */
public class SignUpFormFragment extends Fragment {

    /**
     * Argument key for the address that prefills the e-mail field.
     */
    public static final String EMAIL_KEY = "EMAIL";

    private View mSignUpFormLayout;
    private TextInputLayout mEmailTextInputLayout;
    private CheckBox mPrivacyCheckBox;
    private Disposable mSignUpRequest;

    /**
     * A null address leaves the field empty.
     */
    public static SignUpFormFragment getInstance(String emailAddress) {
        SignUpFormFragment signUpFormFragment = new SignUpFormFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EMAIL_KEY, emailAddress);
        signUpFormFragment.setArguments(bundle);
        return signUpFormFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSignUpFormLayout = inflater.inflate(R.layout.sign_up_form_layout, container, false);
        mEmailTextInputLayout = mSignUpFormLayout.findViewById(R.id.input_layout_sign_up_email);
        // Needs the arguments that getInstance sets; without them getArguments() is null.
        mEmailTextInputLayout.getEditText().setText(getArguments().getString(EMAIL_KEY));
        mPrivacyCheckBox = mSignUpFormLayout.findViewById(R.id.sign_up_privacy_checkbox);
        mSignUpFormLayout.findViewById(R.id.do_sign_up_button).setOnClickListener(view -> signUp());
        // The cast fails unless the parent fragment implements BaseLoginView.
        mSignUpFormLayout.findViewById(R.id.go_to_login_button).setOnClickListener(view ->
                ((BaseLoginView) getParentFragment()).showLoginForm(getEmail()));
        return mSignUpFormLayout;
    }

    private String getEmail() {
        return mEmailTextInputLayout.getEditText().getText().toString();
    }

    private void signUp() {
        // Old errors are cleared first, so only the message of the failing check is shown; the
        // address is checked before the consent.
        mEmailTextInputLayout.setError(null);
        mPrivacyCheckBox.setError(null);
        if (!Patterns.EMAIL_ADDRESS.matcher(getEmail()).matches()) {
            mEmailTextInputLayout.setError(getString(R.string.email_validated_edit_text_error_format_not_valid));
            return;
        }
        if (!mPrivacyCheckBox.isChecked()) {
            mPrivacyCheckBox.setError(getString(R.string.sign_up_privacy_mandatory_error));
            return;
        }
        // The e-mail goes under "uuid", as in the login request.
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("uuid", getEmail());
        parameters.put("privacy", true);
        CaltetorApplication application = (CaltetorApplication) requireActivity().getApplication();
        // Tracked before the request, as a login is, so failed sign-ups are counted too.
        application.getGAEventTracker().track(new SignUpEvent());
        SchedulerManager schedulerManager = application.getSchedulerManager();
        // Each tap starts a new request and overwrites mSignUpRequest, so onPause disposes only
        // the latest one.
        mSignUpRequest = application.getCaltetorApiService().signUp(parameters)
                .subscribeOn(schedulerManager.computation())
                .observeOn(schedulerManager.mainThread())
                .subscribe(this::showConfirmView, this::showError);
    }

    /**
     * Both layouts sit inside the inflated form view and are found by id on each call.
     */
    private void showConfirmView() {
        mSignUpFormLayout.findViewById(R.id.sign_up_form_layout).setVisibility(View.GONE);
        mSignUpFormLayout.findViewById(R.id.sign_up_email_sent_layout).setVisibility(View.VISIBLE);
    }

    private void showError(Throwable error) {
        // HTTP 409: the address has an account already.
        boolean registered = error instanceof HttpException && ((HttpException) error).code() == 409;
        // Any other failure, such as no network or another HTTP code, shows the generic network
        // error.
        mEmailTextInputLayout.setError(getString(registered ? R.string.sign_up_existing_user_error_message : R.string.login_network_error));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null until the first sign-up request is sent.
        if (mSignUpRequest != null) {
            mSignUpRequest.dispose();
        }
    }
}
