/*
 * Callbacks the login presenter drives: spinner, confirmation and error states.
 */
package it.caltetor.android.login;

public interface LoginFormView {

    void showConfirmView();

    void showNotExistingUserErrorMessage();

    void showLoadingSpinner();

    void hideLoadingSpinner();

    void showErrorMessage();
}
