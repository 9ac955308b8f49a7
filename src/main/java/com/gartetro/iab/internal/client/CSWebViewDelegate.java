/*
 * Bridges the consent web page and the native SDK by acting as both the WebViewClient and the
 * JavaScript interface object. The constructor loads the bundled script, the custom style, the
 * JSON config and the stored preferences. It then starts a timer that reports a fatal error if the
 * page never emits jsready in time. Page calls to emit are posted to the handler's thread. There
 * handleEmit sets the ready flags, replays the configuration or pending store preferences into the
 * page, and fans events out to the registered callbacks. Subclasses supply consent and cpl-saved
 * handling and may override the link, error and popup hooks.
 */
package com.gartetro.iab.internal.client;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartetro.iab.GartetroCMP;
import com.gartetro.iab.GartetroCMPCallback;
import com.gartetro.iab.GartetroCMPConfig;
import com.gartetro.iab.internal.GartetroCMPInternal;
import com.gartetro.iab.internal.storage.InternalCMPStorage;
import com.gartetro.iab.internal.tasks.SetStorePreferencesTask;
import com.gartetro.iab.internal.utils.AssetReader;
import com.gartetro.iab.sdk.R;

import java.util.Timer;
import java.util.TimerTask;

public abstract class CSWebViewDelegate extends WebViewClient {
    private final WebView webView;
    private final String script;
    private final GartetroCMPConfig config;
    /**
     * Bound to the constructing thread's Looper, so the delegate must be built on a thread that
     * has one. JavaScript interface methods run on a WebView background thread, and posting here
     * moves the work back.
     */
    private final Handler handler = new Handler();
    private final String customStyle;
    private final String customConfig;

    /**
     * Captured once at construction with line breaks turned into spaces, so a consent saved later
     * during this delegate's life is not what handleJsReady sends.
     */
    private final String preferencesJson;
    /**
     * These flags only ever go from false to true. Volatile, since the fatal-error Timer's thread
     * reads jsIsReady.
     */
    private volatile boolean jsIsReady = false, csIsReady = false, hasCplSaved = false;

    /**
     * Fires once after the configured fatal-error timeout unless handleJsReady cancels it first.
     */
    private Timer onFatalErrorTimer;

    public CSWebViewDelegate(Context context, WebView webView, GartetroCMPConfig config) {
        this.webView = webView;
        this.config = config;

        script = new AssetReader(context).loadRawResource(R.raw.gartetro_javascript);
        customStyle = GartetroCMPInternal.getCustomStyle(config);
        customConfig = GartetroCMPInternal.getJsonConfig(config);
        preferencesJson = new InternalCMPStorage(context).getPreferencesJson().replaceAll("([\r\n])", " ");
        setOnFatalErrorTimerForJsReady();
    }

    /**
     * False only when the config accepts on dismiss and csready has arrived, that is, exactly when
     * canAccept is true.
     */
    public boolean canClose() {
        return !(this.config.getAcceptIfDismissed() && this.csIsReady);
    }

    public boolean checkPreventDismissWhenLoaded() {
        if (this.csIsReady) {
            return this.config.getPreventDismissWhenLoaded();
        }
        return false;
    }

    /**
     * True before csready when preventDismissWhenLoaded is set, and false once csready arrives,
     * the reverse of checkPreventDismissWhenLoaded.
     */
    public boolean willShowCloseButton() {
        return !this.csIsReady && this.config.getPreventDismissWhenLoaded();
    }

    public boolean getPreventDismissWhenLoaded() {
        return this.config.getPreventDismissWhenLoaded();
    }

    public boolean canAccept() {
        return this.config.getAcceptIfDismissed() && this.csIsReady;
    }

    /**
     * The script result is not awaited, so callbacks hear onPopupClosed as soon as the script has
     * been queued.
     */
    public void closeNotice() {
        executeScript("window.closeNotice();");
        for (GartetroCMPCallback callback : GartetroCMPInternal.callbacks.keySet()) {
            callback.onPopupClosed();
        }
    }

    public boolean hasCplSavedEvent() {
        return this.hasCplSaved;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d("GartetroIAB", "Page started: " + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("GartetroIAB", "Page finished: " + url);
        injectStyle();
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleOverrideUrlLoading(view, url);
    }

    /**
     * Returning true stops the WebView from loading the URL. The consent scheme is checked first.
     * Any other URL with a host other than gartetro.com or one of its subdomains opens externally.
     * mailto URIs have no host, so they reach the third branch.
     */
    protected boolean handleOverrideUrlLoading(WebView view, String url) {
        // Null or unparsable URLs are left for the WebView to load.
        if (url == null) {
            return false;
        }

        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception ex) {
            return false;
        }

        // if it's a consent url, parse it and handle it as a specific action
        if ("consent".equals(uri.getScheme())) {
            handleCustomUrl(uri);
            return true;
        }
        // if it's an external link, open it outside the WebView
        else if (uri.getHost() != null && !(uri.getHost().equals("gartetro.com") || uri.getHost().endsWith(".gartetro.com"))) {
            openExternalLink(uri);
            return true;
        }
        // if it's a mail, redirect to the intent
        else if (url.startsWith("mailto:")) {
            // The WebView is built on the application context, hence a new task.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No mail app: the link does nothing.
            }
            return true;
        }
        // otherwise, let the WebView load it
        return false;
    }

    /**
     * Only the link host is acted on, and its url query parameter, null if absent, goes to
     * openLink. Every other consent URL has already been consumed by the caller and is ignored.
     */
    private void handleCustomUrl(Uri uri) {
        if ("link".equalsIgnoreCase(uri.getHost())) {
            String url = uri.getQueryParameter("url");
            openLink(url);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, final SslError error) {
        Log.d("GartetroIAB", "SSL Error for url " + error.getUrl() + ": " + error.toString());
        handleError(error.getUrl());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.d("GartetroIAB", "Received Error for url " + failingUrl + ": " + description);
        handleError(failingUrl);
    }

    /**
     * Failed favicon requests are dropped so that a missing icon does not surface as a page error.
     * Any other URL reaches onError.
     */
    protected void handleError(String url) {
        if (!url.contains("favicon.ico")) {
            onError(url);
        }
    }

    /**
     * Runs on the handler's thread, and unknown event names are ignored. Both csready and onReady
     * reach callbacks as onReady. onPreferenceExpressed goes to the subclass before the callbacks.
     */
    private void handleEmit(String event, String param) {
        Log.d("GartetroIAB", "received event from JS: " + event);
        switch (event) {
            case "onCplSaved":
                handleOnCplSaved(param);
                break;
            case "csready":
                handleCsReady(param);

                for (GartetroCMPCallback callback : GartetroCMPInternal.callbacks.keySet()) {
                    callback.onReady(param);
                }
                break;
            case "onReady":
                for (GartetroCMPCallback callback : GartetroCMPInternal.callbacks.keySet()) {
                    callback.onReady(param);
                }
                break;
            case "onStartupFailed":
                for (GartetroCMPCallback callback : GartetroCMPInternal.callbacks.keySet()) {
                    callback.onStartupFailed(param);
                }
                break;
            case "onFatalError":
                for (GartetroCMPCallback callback : GartetroCMPInternal.callbacks.keySet()) {
                    callback.onFatalError(param);
                }
                break;
            case "onPreferenceExpressed":
                handlePreferenceExpressed(param);

                for (GartetroCMPCallback callback : GartetroCMPInternal.callbacks.keySet()) {
                    callback.onPreferenceExpressed(param);
                }
                break;
            case "jsready":
                handleJsReady();
                break;
            case "onError":
                for (GartetroCMPCallback callback : GartetroCMPInternal.callbacks.keySet()) {
                    callback.onError(param);
                }
                break;
            case "onBannerShown":
                for (GartetroCMPCallback callback : GartetroCMPInternal.callbacks.keySet()) {
                    callback.onBannerShown(param);
                }
                break;
            case "on2ndLayerShown":
                for (GartetroCMPCallback callback : GartetroCMPInternal.callbacks.keySet()) {
                    callback.on2ndLayerShown(param);
                }
                break;
        }
    }

    /**
     * Passed on only if an earlier csready param announced onCplSaved support; otherwise the event
     * is dropped.
     */
    private void handleOnCplSaved(String param) {
        if (hasCplSaved) {
            Log.d("GartetroIAB", "Cpl Saved");
            cplSaved(param);
        }
    }

    private void handlePreferenceExpressed(String param) {
        Log.d("GartetroIAB", "Preference expressed:\n" + param);
        receivedConsent(param);
    }

    /**
     * Cancels the timer first, then sends the config and the preferences in one script.
     * setPreference is called with no argument when consent must be re-obtained or an ACCEPT or
     * REJECT task is pending. Otherwise it gets the preferences JSON captured at construction.
     */
    private void handleJsReady() {
        jsIsReady = true;
        onFatalErrorTimer.cancel();
        Log.d("GartetroIAB", "JS ready");
        Log.d("GartetroIAB", "setting CS Configuration: " + customConfig);

        if (GartetroCMP.shouldGetConsentForInvalidateConsentBefore() || GartetroCMP.shouldGetConsentForInvalidateConsentInterval() || GartetroCMPInternal.getPendingTask("ACCEPT") || GartetroCMPInternal.getPendingTask("REJECT")) {
            executeScript("window.setCSConfiguration(" + customConfig + ");" + "window.setPreference();");
        } else {
            // Both values are inserted as raw script text, so each must be a valid JavaScript
            // expression.
            executeScript("window.setCSConfiguration(" + customConfig + ");" + "window.setPreference(" + preferencesJson + ");");
        }
    }

    /**
     * Only the constructor calls this, while jsIsReady is still false, so the task is always
     * scheduled. It runs on the Timer's own thread, which means callbacks receive this
     * onFatalError off the main thread.
     */
    private void setOnFatalErrorTimerForJsReady() {
        onFatalErrorTimer = new Timer();
        if (!jsIsReady) {
            onFatalErrorTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The check runs once, so the Timer's thread ends with it.
                    onFatalErrorTimer.cancel();
                    // A jsready arriving after the deadline still sets the flag, but the error has
                    // already been reported.
                    if (!jsIsReady) {
                        for (GartetroCMPCallback callback : GartetroCMPInternal.callbacks.keySet()) {
                            callback.onFatalError( "jsReady event is not triggered after " + config.getFatalErrorTimeout() + " milliseconds" );
                        }
                    }
                }
            }, config.getFatalErrorTimeout());
        }
    }


    /**
     * Setting csIsReady changes what canClose, canAccept and the dismiss checks return. The
     * store-preferences pending flag is not cleared here; saveConsent clears it.
     */
    private void handleCsReady(String param) {
        csIsReady = true;
        if (GartetroCMPInternal.getPendingTask(SetStorePreferencesTask.NAME)) {
            String storePreferences = GartetroCMPInternal.getStorePreferencesJson();
            if (storePreferences != null) {
                // Unwraps an object that was stored as a quoted string. For example, "{"a":1}"
                // loses its leading quote-brace and then its trailing brace-quote to become
                // {"a":1}. Every such pair anywhere in the text is replaced. A null value is sent
                // as the literal null.
                storePreferences = storePreferences.replace("\"{", "{").replace("}\"", "}");
            }

            Log.d("GartetroIAB", "setting Store Preferences: " + storePreferences);
            executeScript("window.setStorePreferences(" + storePreferences + ");");
        }
        // The param is searched as plain text, with no parsing.
        if (param != null && param.contains("callback.onCplSaved")) {
            hasCplSaved = true;
        }
    }


    protected abstract void cplSaved(String param);

    protected abstract void receivedConsent(String param);

    /**
     * This hook and the four below do nothing here, for subclasses to override.
     */
    protected void openLink(String param) {
    }

    protected void openExternalLink(Uri uri) {
    }

    protected void onError(String error) {
    }

    protected void onLargePopup() {
    }

    protected void onSmallPopup() {
    }

    @JavascriptInterface
    public void emit(final String event) {
        emit(event, null);
    }

    @JavascriptInterface
    public void emit(final String event, final String param) {
        Log.d("GartetroIAB", "emit: event=" + event + ", param=" + param);

        handler.post(new Runnable() {
            @Override
            public void run() {
                handleEmit(event, param);
            }
        });
    }

    @JavascriptInterface
    public void largePopup() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onLargePopup();
            }
        });
    }

    @JavascriptInterface
    public void smallPopup() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onSmallPopup();
            }
        });
    }

    private void injectStyle() {
        if (customStyle != null) {
            // Single quotes are escaped so the CSS stays inside the quoted argument; for example,
            // font-family:'X' is sent as font-family:\'X\'.
            executeScript("sdk_injectStyle('" + customStyle.replace("'", "\\'") + "');");
        }
    }

    /**
     * Every call evaluates the whole bundled script followed by the given code and ignores the
     * result.
     */
    private void executeScript(String code) {
        webView.evaluateJavascript(script + " " + code, null);
    }
}
