/*
 * Hosts one React Native screen inside a fragment. The screen name and initial props come from the
 * arguments built by ReactFragmentBundle. The root view is created and started once, then reused.
 * Whenever the fragment is shown, resumed or hidden, it reports its visibility to JavaScript
 * through the application's event emitter and reapplies its action bar setting.
 */
package it.caltetor.android.commons.react_native;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import it.caltetor.android.R;
import it.caltetor.android.CaltetorApplication;

@SuppressWarnings("unused")
public class ReactFragment extends Fragment {
    public static final String REACT_ROOT_VIEW_TAG = "REACT_VIEW";

    /**
     * Stays null until onCreateView runs; onDestroy unmounts it only if it was created.
     */
    public ReactRootView mReactRootView;
    private String mScreenName;
    protected View view;
    /**
     * False by default, so the action bar is hidden whenever the fragment becomes visible unless
     * this is set to true.
     */
    private boolean appBarEnabled = false;

    /**
     * Sets whether the action bar is shown when the fragment becomes visible.
     *
     * @param appBarEnabled <strong>true</strong> to show the action bar, <strong>false</strong> to hide it
     */
    public void setAppBarEnabled(boolean appBarEnabled) {
        this.appBarEnabled = appBarEnabled;
    }

    protected CaltetorApplication requireCaltetorApplication() {
        return (CaltetorApplication) requireActivity().getApplication();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be an AppCompatActivity, or this cast throws.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built only once and cached, so a later onCreateView returns the same React
        // root without starting the application again.
        if (view == null) {
            ReactInstanceManager mReactInstanceManager = requireCaltetorApplication().getReactInstanceManager();

            // Inflated with no parent; the fragment manager attaches the returned view to the
            // container.
            view = inflater.inflate(R.layout.react_fragment, null, false);
            LinearLayout rootLinear = view.findViewById(R.id.react_view_container_linear);

            mReactRootView = new ReactRootView(getContext());
            mReactRootView.setTag(REACT_ROOT_VIEW_TAG);
            rootLinear.addView(mReactRootView);

            mScreenName = getArguments().getString(ReactFragmentBundle.EXTRA_RN_SCREEN_NAME);

            // In testing mode the root view exists but no React application is started in it.
            if (!requireCaltetorApplication().isTesting()) {
                Bundle initialProps = getArguments().getBundle(ReactFragmentBundle.EXTRA_RN_INITIAL_PROPS);
                mReactRootView.startReactApplication(mReactInstanceManager, mScreenName, initialProps);
            }
        }

        return view;
    }

    /**
     * The preferred way to create the fragment, since onCreateView reads the screen name and props
     * from these arguments.
     */
    public static ReactFragment newInstance(String screenName, Bundle initialProps) {
        ReactFragment reactFragment = new ReactFragment();
        reactFragment.setArguments(ReactFragmentBundle.with(screenName, initialProps));
        return reactFragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // On resume, only a visible fragment reports itself as shown; a hidden one waits for
        // onHiddenChanged.
        if (!isHidden()) {
            sendVisibilityEvent(false);
            restoreAppBarStatus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        sendVisibilityEvent(hidden);

        if (!hidden) {
            restoreAppBarStatus();
        }
    }

    /**
     * The payload carries the root view tag and the screen name, so JavaScript can tell which
     * screen changed. Nothing is sent when the emitter is null.
     */
    private void sendVisibilityEvent(boolean hidden) {
        ReactEventEmitter reactEventEmitter = requireCaltetorApplication().getReactEventEmitter();
        if (reactEventEmitter != null) {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putInt("tag", this.mReactRootView.getRootViewTag());
            writableMap.putString("screenName", this.mScreenName);

            reactEventEmitter.sendEvent(hidden ? EventName.SCREEN_DID_BECOME_HIDDEN_EVENT : EventName.SCREEN_DID_BECOME_VISIBLE_EVENT, writableMap);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
    }

    private void restoreAppBarStatus() {
        if (appBarEnabled) {
            showActionBar();
        } else {
            hideActionBar();
        }
    }

    private void hideActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
    }

    private void showActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null)
            actionBar.show();
    }

}
