/*
 * Hosts the home screen's React Native view in a fragment and, on each resume while it is visible,
 * sends a home-became-visible event through the emitter the application holds.
 */
package it.caltetor.android.home;

import android.os.Bundle;

import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.commons.react_native.ReactFragment;
import it.caltetor.android.commons.react_native.ReactFragmentBundle;
import it.caltetor.android.commons.react_native.ReactNativeScreen;
import it.caltetor.android.commons.react_native.CaltetorDeviceEventEmitter;

public class ShowCaseFragment extends ReactFragment {

    public static ShowCaseFragment newInstance() {
        ShowCaseFragment fragment = new ShowCaseFragment();

        Bundle bundle = ReactFragmentBundle.with(ReactNativeScreen.HOME_SCREEN.getName(), null);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // isVisible is false when the fragment is hidden or not yet added, so a resume in that
        // state sends no event.
        if (isVisible()) {
            sendHomeDidBecomeVisibleEvent();
        }
    }

    private void sendHomeDidBecomeVisibleEvent() {
        CaltetorDeviceEventEmitter emitter = ((CaltetorApplication) getActivity().getApplication()).getCaltetorDeviceEventEmitter();

        // The application may return no emitter; the event is then skipped.
        if (emitter != null) {
            emitter.sendHomeDidBecomeVisibleEvent();
        }
    }
}
