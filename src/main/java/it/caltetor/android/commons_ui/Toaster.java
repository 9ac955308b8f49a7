/*
 * Holds one Context so callers can show short Android toast messages without passing a Context
 * each time.
 */
package it.caltetor.android.commons_ui;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

    private Context mContext;

    public Toaster(Context c) {
        this.mContext = c;
    }

    public void makeToast(CharSequence message) {
        Toast.makeText(this.mContext, message, Toast.LENGTH_SHORT).show();
    }

}
