/*
 * Lets a child form ask its container to switch forms, carrying the typed email.
 */
package it.caltetor.android.login;

public interface BaseLoginView {

    void showSignUpForm(String emailAddress);

    void showLoginForm(String email);
}
