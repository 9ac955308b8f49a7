/*
 * Container for the login flow: on first creation it puts a login form in a child container, and
 * it swaps between the login and sign-up forms there when a child calls the BaseLoginView methods
 * through getParentFragment.
 */
package it.caltetor.android.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;

import it.caltetor.android.R;

public class BaseLoginFragment extends Fragment implements BaseLoginView {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_login_fragment, container, false);
        // After recreation the child fragment manager restores the existing form, so adding only
        // on a null saved state avoids a second copy.
        if (savedInstanceState == null) {
            addLoginFormFragment();
        }
        return view;
    }

    private void addLoginFormFragment() {
        Bundle bundle = new Bundle();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        firebaseAnalytics.logEvent("login_form_shown", bundle);
        // Passing "" lets the login form fall back to the email picker's address.
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.base_login_fragment_container, LoginFormFragment.getInstance(""))
                .commit();
    }

    @Override
    public void showSignUpForm(String emailAddress) {
        replaceFragment(SignUpFormFragment.getInstance(emailAddress));
    }

    @Override
    public void showLoginForm(String emailAddress) {
        replaceFragment(LoginFormFragment.getInstance(emailAddress));
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.base_login_fragment_container, fragment);
        // Each swap goes on the back stack, so Back returns to the previous form.
        transaction.addToBackStack(null);
        transaction.commit();
    }


}
