/*
 * Adds user feedback to AsyncWebRequest. An optional loading dialog opens in onPreExecute and is
 * dismissed on success or failure before onSuccess or onFailure runs. The request hooks are final,
 * so subclasses implement onSuccess and may override onFailure, whose default shows a
 * connection-error toast.
 */
package it.caltetor.android.merchant_reviews.network;

import android.content.Context;
import android.widget.Toast;

import it.caltetor.android.R;
import it.caltetor.android.commons_ui.LoadingProgressDialog;
import it.caltetor.android.network.AsyncWebRequest;

/**
 * A web request that tells the user about itself: a loading dialog while it runs, when asked for,
 * and a message when it fails.
 */
public abstract class VerboseAsyncWebRequest<Result> extends AsyncWebRequest<Result> {

    private final LoadingProgressDialog mLoadingProgressDialog;

    public VerboseAsyncWebRequest(Context context, boolean showLoadingProgressDialog) {
        super(context);
        // Null when no dialog is wanted; every use checks for null.
        mLoadingProgressDialog = showLoadingProgressDialog ? new LoadingProgressDialog(context) : null;
    }

    @Override
    protected void onPreExecute() {
        if (mLoadingProgressDialog != null) {
            mLoadingProgressDialog.show();
        }
    }

    @Override
    protected final void onRequestSuccess(Result result) {
        dismissLoadingProgressDialog();
        onSuccess(result);
    }

    @Override
    protected final void onRequestFailure(Throwable throwable) {
        dismissLoadingProgressDialog();
        onFailure();
    }

    protected abstract void onSuccess(Result result);

    protected void onFailure() {
        Toast.makeText(context, R.string.connection_error, Toast.LENGTH_SHORT).show();
    }

    public void dismissLoadingProgressDialog() {
        // isShowing keeps a dialog already dismissed, for example by an outside call, from being
        // dismissed again when the result arrives.
        if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
            mLoadingProgressDialog.dismiss();
        }
    }
}
