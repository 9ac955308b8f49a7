/*
 * Indeterminate progress dialog with the app's loading message. It keeps the context it was
 * created with, so show can decide whether to appear.
 */
package it.caltetor.android.commons_ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import it.caltetor.android.R;

public class LoadingProgressDialog extends ProgressDialog {

    /**
     * A context that is not an Activity means the dialog never appears.
     */
    private Context callingContext;

    public LoadingProgressDialog(Context context) {
        super(context);
        callingContext = context;
        setMessage(context.getString(R.string.loadingMessage));
        setIndeterminate(true);
        // Back dismisses the dialog, but touches outside it do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // Only show when the calling context is an activity that is not finishing.
        if (callingContext instanceof Activity && !((Activity) callingContext).isFinishing()) {
            super.show();
        }
    }
}
