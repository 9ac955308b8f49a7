/*
 * Owns a WebView built on the application context with JavaScript enabled, and installs one
 * delegate as both its page client and its gartetro_sdk script bridge. get stores the caller's
 * callback and loads the URL. The delegate then forwards consent, cpl-saved and error events to
 * whichever callback the last get stored. The inner classes stack version-specific WebViewClient
 * overrides. The base forwards to the callback, the API 21 level adds the request-based URL check,
 * the API 23 level adds request-based error reports, and the API 23 class is the one built.
 */
package com.gartetro.iab.internal.client;

import android.annotation.TargetApi;
import android.content.Context;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.gartetro.iab.GartetroCMPConfig;

public class ConsentClient {
    private final WebView webView;
    /**
     * Null until get runs, and the delegate's null checks drop events that arrive before then.
     */
    private Callback callback;
    private CSWebViewDelegate webViewDelegate;

    public ConsentClient(Context context, GartetroCMPConfig config) {
        webView = new WebView(context.getApplicationContext());
        // The delegate must exist before it is registered both as the page's "gartetro_sdk" bridge
        // object and as the WebViewClient.
        webViewDelegate = getWebViewDelegate(context, webView, config);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(webViewDelegate, "gartetro_sdk");
        webView.setWebViewClient(webViewDelegate);
    }

    public void get(String url, Callback callback) {
        this.callback = callback;
        webView.loadUrl(url);
    }

    private CSWebViewDelegate getWebViewDelegate(Context context, WebView webView, GartetroCMPConfig config) {
        // The @TargetApi annotations affect lint only, not which class is built here.
        return new WebViewDelegateM(context, webView, config);
    }
    
    private class WebViewDelegate extends CSWebViewDelegate {
        public WebViewDelegate(Context context, WebView webView, GartetroCMPConfig config) {
            super(context, webView, config);
        }

        @Override
        protected void receivedConsent(String param) {
            if (callback != null) {
                callback.receivedConsent(param);
            }
        }

        @Override
        protected void cplSaved(String param) {
            if (callback != null) {
                callback.cplSaved(param);
            }
        }
        
        @Override
        protected void onError(String error) {
            if (callback != null) {
                callback.onError(error);
            }
        }
    }

    @TargetApi(21)
    private class WebViewDelegateL extends WebViewDelegate {
        public WebViewDelegateL(Context context, WebView webView, GartetroCMPConfig config) {
            super(context, webView, config);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Sends the request's URL through the same string check the older overload uses.
            return handleOverrideUrlLoading(view, String.valueOf(request.getUrl()));
        }
    }

    @TargetApi(23)
    private class WebViewDelegateM extends WebViewDelegateL {
        public WebViewDelegateM(Context context, WebView webView, GartetroCMPConfig config) {
            super(context, webView, config);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // HTTP error statuses count as load errors too, filtered for favicon requests by
            // handleError.
            handleError(request.getUrl().toString());
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            handleError(request.getUrl().toString());
        }
    }

    /**
     * receivedConsent and cplSaved arrive on the delegate's handler thread; onError arrives from
     * the WebViewClient error callbacks.
     */
    public interface Callback {
        void receivedConsent(String param);
        void cplSaved(String param);
        void onError(String error);
    }

}
