/*
 * Login form that checks the typed email locally and asks a presenter from the application to send
 * the login request. As the presenter calls back, it shows a spinner, the email-sent layout, or an
 * error under the field. The field is prefilled from the fragment argument or, if that is empty,
 * from the application's email picker. The presenter is bound while the fragment is resumed, and
 * its request is disposed on pause. The sign-up button hands the typed email to the parent
 * container.
 */
package it.caltetor.android.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import it.caltetor.android.R;
import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.analytics.events.LoginEvent;
import it.caltetor.android.commons_ui.LoadingProgressDialog;

public class LoginFormFragment extends Fragment implements LoginFormView {

    /**
     * Argument key for the email to prefill; read in configureEmailEditText.
     */
    public static final String EMAIL_KEY = "EMAIL";
    private View mLoginFormLayout;
    private TextInputLayout mEmailTextInputLayout;
    private EditText mEmailEditText;
    private LoginFormPresenter mLoginFormPresenter;
    private ProgressDialog mLoadingDialog;

    public static LoginFormFragment getInstance(String emailAddress) {
        LoginFormFragment loginFormFragment = new LoginFormFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EMAIL_KEY, emailAddress);
        loginFormFragment.setArguments(bundle);
        return loginFormFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The presenter is obtained from the application, not created here; it gets this view only
        // in onResume.
        mLoginFormPresenter = ((CaltetorApplication) getActivity().getApplication()).getLoginFragmentPresenter();
        mLoadingDialog = new LoadingProgressDialog(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLoginFormLayout = inflater.inflate(R.layout.login_form_layout, container, false);
        mEmailTextInputLayout = mLoginFormLayout.findViewById(R.id.input_layout_email);
        // configureEmailEditText sets mEmailEditText, which emailIsValid reads; the buttons read
        // it only when clicked, after this method has returned.
        configureLoginButton();
        configureSignUpButton();
        configureEmailEditText();
        return mLoginFormLayout;
    }

    private void configureSignUpButton() {
        View goToSignUpButton = mLoginFormLayout.findViewById(R.id.go_to_sign_up_button);
        // Assumes the parent fragment implements BaseLoginView, as BaseLoginFragment does, and
        // passes the current text so the sign-up form starts with it.
        goToSignUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseLoginView) getParentFragment()).showSignUpForm(mEmailTextInputLayout.getEditText().getText().toString());
            }
        });
    }

    private void configureLoginButton() {
        View loginButton = mLoginFormLayout.findViewById(R.id.do_login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old error is cleared first so a message from an earlier attempt does not
                // stay when the new input passes.
                hideNotValidEmailError();
                if (emailIsValid()) {
                    hideKeyboard();
                    mLoginFormPresenter.authenticateUser(mEmailTextInputLayout.getEditText().getText().toString(), new LoginEvent());
                } else {
                    showNotValidEmailError();
                }
            }
        });
    }

    private boolean emailIsValid() {
        // matches() needs the whole text to fit the pattern, so a trailing space makes it fail.
        return Patterns.EMAIL_ADDRESS.matcher(mEmailEditText.getText()).matches();
    }

    private void hideNotValidEmailError() {
        mEmailTextInputLayout.setError(null);
        mEmailTextInputLayout.setErrorEnabled(false);
    }

    private void showNotValidEmailError() {
        mEmailTextInputLayout.setErrorEnabled(true);
        // An empty field gets the mandatory-field message; any other text that failed validation
        // gets the format message.
        if(mEmailTextInputLayout.getEditText().getText().toString().equals("")){
            mEmailTextInputLayout.setError(getContext().getString(R.string.email_edit_text_mandatory_field_error));
        }else{
            mEmailTextInputLayout.setError(getContext().getString(R.string.email_validated_edit_text_error_format_not_valid));
        }
    }

    private void configureEmailEditText() {
        mEmailEditText = mLoginFormLayout.findViewById(R.id.email_edit_text);
        String userEmail = ((CaltetorApplication) getActivity().getApplication()).getEmailPicker().getEmailAddress();
        String emailInEditText = userEmail;
        if (getArguments().getString(EMAIL_KEY) != null && !getArguments().getString(EMAIL_KEY).isEmpty()) {
            emailInEditText = getArguments().getString(EMAIL_KEY);
        }
        mEmailEditText.setText(emailInEditText);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding here and unbinding in onPause keep the presenter attached only while the
        // fragment is resumed.
        mLoginFormPresenter.bindView(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposing before unbinding stops a pending request from calling back into a null view.
        mLoginFormPresenter.clearSubscription();
        mLoginFormPresenter.unbindView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void showConfirmView() {
        View loginForm = mLoginFormLayout.findViewById(R.id.login_form_layout);
        loginForm.setVisibility(View.GONE);
        View confirmText = mLoginFormLayout.findViewById(R.id.login_email_sent_layout);
        confirmText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNotExistingUserErrorMessage() {
        mEmailTextInputLayout.setErrorEnabled(true);
        mEmailTextInputLayout.setError(getString(R.string.login_not_existing_user_error_message));
    }

    @Override
    public void showLoadingSpinner() {
        mLoadingDialog.show();
    }

    private void hideKeyboard() {
        // Runs only when some view in the activity has focus; the token comes from this fragment's
        // root view.
        if(getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void hideLoadingSpinner() {
        mLoadingDialog.dismiss();
    }

    @Override
    public void showErrorMessage() {
        // Network failures and HTTP errors other than 404 land here.
        mEmailTextInputLayout.setErrorEnabled(true);
        mEmailTextInputLayout.setError(getString(R.string.login_network_error));
    }

}
