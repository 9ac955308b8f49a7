/*
 * Fragment that shows the React Native suggestions screen and keeps the host activity's action bar
 * in step with its visibility. The factory methods put the screen name and optional initial
 * properties into the arguments through ReactFragmentBundle. Whenever the fragment becomes
 * visible, on resume or when unhidden, it hides the action bar and notifies JavaScript through the
 * application's event emitter. When it is hidden it shows the bar again. On resume it also asks
 * for the soft keyboard.
 */
package it.caltetor.android.suggestions;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.commons.react_native.ReactFragment;
import it.caltetor.android.commons.react_native.ReactFragmentBundle;
import it.caltetor.android.commons.react_native.ReactNativeScreen;
import it.caltetor.android.commons.react_native.CaltetorDeviceEventEmitter;

public class SuggestionsFragment extends ReactFragment {

    public static final String SHOW_UP_BUTTON_KEY = "showUpButton";

    @NonNull
    public static SuggestionsFragment newInstance() {
        SuggestionsFragment suggestionsFragment = new SuggestionsFragment();
        suggestionsFragment.setArguments(ReactFragmentBundle.with(ReactNativeScreen.SUGGESTIONS_SCREEN.getName(), null));
        return suggestionsFragment;
    }

    @NonNull
    public static SuggestionsFragment newInstance(boolean showUpButton, @Nullable String searchTerm) {
        SuggestionsFragment suggestionsFragment = new SuggestionsFragment();
        Bundle initialProps = getInitialPropertiesBundle(showUpButton, searchTerm);
        suggestionsFragment.setArguments(ReactFragmentBundle.with(ReactNativeScreen.SUGGESTIONS_SCREEN.getName(), initialProps));
        return suggestionsFragment;
    }

    @NonNull
    private static Bundle getInitialPropertiesBundle(boolean hasUpButton, @Nullable String searchTerm) {
        // The capacity is 2 because the bundle holds at most the flag and the term.
        Bundle initialProperties = new Bundle(2);
        initialProperties.putBoolean(SHOW_UP_BUTTON_KEY, hasUpButton);
        if (searchTerm != null)
            initialProperties.putString(SuggestionsActivity.SEARCH_TERM_KEY, searchTerm.toLowerCase());
        return initialProperties;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment is still resumed with its activity, so the visible-only work is
        // skipped here and done by onHiddenChanged once it is shown.
        if (!isHidden()) {
            hideActionBar();
            sendSuggestionsDidBecomeVisibleEvent();
            showKeyboard();
        }
    }

    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard implicitly if it is hidden. If it is already up, it
        // hides it only when it was shown implicitly.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void hideActionBar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().hide();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only this visibility change restores the action bar; resume never shows it.
        if (hidden) {
            showActionBar();
        } else {
            hideActionBar();
            sendSuggestionsDidBecomeVisibleEvent();
        }

    }

    private void sendSuggestionsDidBecomeVisibleEvent() {
        CaltetorDeviceEventEmitter caltetorDeviceEventEmitter = ((CaltetorApplication) getActivity().getApplication()).getCaltetorDeviceEventEmitter();
        // With no emitter the event is simply dropped, not queued for later.
        if (caltetorDeviceEventEmitter != null) {
            caltetorDeviceEventEmitter.sendSuggestionsDidBecomeVisibleEvent();
        }
    }

    private void showActionBar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().show();
    }
}
