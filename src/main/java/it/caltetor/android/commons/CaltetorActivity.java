/*
 * Gives native screens a common frame. onCreate puts the subclass layout and a no-connection view
 * into the activity_content container and creates a ReactActivityDelegate. The resume, pause,
 * destroy, key, new-intent and back callbacks then forward to that delegate. Back presses reach
 * the platform default only through invokeDefaultOnBackPressed. Permission results go to the
 * camera or location listener by request code, and each listener is cleared after one call, so
 * callers set it again before each request.
 */
package it.caltetor.android.commons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.R;
import it.caltetor.android.commons.react_native.ReactActivityDelegate;
import it.caltetor.android.permissions.PermissionHelper;

/**
 * Base of the older native screens: the layout of getActivityContentLayout() inside the activity
 * content, a hidden no-connection view above it, the action bar set up by onConfigureActionBar,
 * and the activity's life cycle, key events, new intents and back presses handed to React.
 */
public abstract class CaltetorActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {

    /**
     * Protected, so subclasses reach it directly; onReloadPageButtonClick sets it GONE.
     */
    protected View noConnectionView;
    private View mRootContentView;
    private ReactActivityDelegate mReactActivityDelegate;
    private OnCameraPermissionResultListener onCameraPermissionResultListener;
    private OnLocationPermissionResultListener onLocationPermissionResultListener;

    protected abstract int getActivityContentLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else in onCreate, since onResume, onPause, onDestroy,
        // dispatchKeyEvent and onBackPressed all call it without a null check.
        mReactActivityDelegate = new ReactActivityDelegate(this);
        setContentView(R.layout.caltetor_activity);
        ViewGroup content = findViewById(getActivityContentViewId());
        // attachToRoot is false, so the view takes the container's layout params and is added by
        // the next line; inflate returns the new view, not the container.
        mRootContentView = getLayoutInflater().inflate(getActivityContentLayout(), content, false);
        content.addView(mRootContentView);
        // Added after the content view in the same container; its reload click goes through the
        // overridable onReloadPageButtonClick.
        noConnectionView = getLayoutInflater().inflate(R.layout.no_connection_with_reload_layout, content, false);
        noConnectionView.findViewById(R.id.reload_page_button).setOnClickListener(view -> onReloadPageButtonClick());
        content.addView(noConnectionView);
    }

    /**
     * Subclasses may return another id, but onCreate looks it up in caltetor_activity, so the id
     * must exist there or addView runs on null.
     */
    protected int getActivityContentViewId() {
        return R.id.activity_content;
    }

    protected View getRootContentView() {
        return mRootContentView;
    }

    protected CaltetorApplication getCaltetorApplication() {
        return (CaltetorApplication) getApplication();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The bar is null when the theme has none; onConfigureActionBar is then skipped
        // altogether.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            onConfigureActionBar(menu, actionBar);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The bar leads back with its up button; screens add their items and title.
     */
    protected void onConfigureActionBar(Menu menu, ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button counts as a back press, so it too goes to the React delegate.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The reload button hides the no-connection view; screens then load again.
     */
    protected void onReloadPageButtonClick() {
        // Overrides that keep this call hide the view before loading again.
        noConnectionView.setVisibility(View.GONE);
    }

    protected void hideKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mReactActivityDelegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mReactActivityDelegate.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mReactActivityDelegate.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Short-circuit: when the delegate reports the event handled, super.dispatchKeyEvent is
        // not called.
        return mReactActivityDelegate.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Activity.onNewIntent does not call setIntent, so getIntent() still returns the first
        // intent.
        super.onNewIntent(intent);
        handleIntentInReact(intent);
    }

    /**
     * React gets the intent as a new intent of its host: a link's URL goes to JS.
     */
    public void handleIntentInReact(Intent intent) {
        mReactActivityDelegate.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here; only invokeDefaultOnBackPressed reaches it.
        mReactActivityDelegate.onBackPressed();
    }

    /**
     * React gives back the presses that no screen takes.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // As in MyReactActivity: 200 for camera, 300 for location, each listener used once.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // granted is false when grantResults is empty, and only the first permission's result is
        // read; a result with no listener set is dropped.
        if (requestCode == PermissionHelper.CAMERA_PERMISSION_CODE && onCameraPermissionResultListener != null) {
            onCameraPermissionResultListener.onCameraPermissionResult(granted);
            // Cleared after the call, so a second result for the same code finds no listener.
            onCameraPermissionResultListener = null;
        } else if (requestCode == PermissionHelper.LOCATION_PERMISSION_CODE && onLocationPermissionResultListener != null) {
            onLocationPermissionResultListener.onLocationPermissionResult(granted);
            onLocationPermissionResultListener = null;
        }
    }

    /**
     * Replaces any listener set before, so only the last one set before the result is called.
     */
    public void setOnCameraPermissionResultListener(OnCameraPermissionResultListener listener) {
        this.onCameraPermissionResultListener = listener;
    }

    public void setOnLocationPermissionResultListener(OnLocationPermissionResultListener listener) {
        this.onLocationPermissionResultListener = listener;
    }
}
