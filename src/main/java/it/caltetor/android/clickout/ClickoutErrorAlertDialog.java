/*
 * Shows a clickout error dialog. Its positive button opens the contact screen from the given
 * context.
 */
package it.caltetor.android.clickout;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import it.caltetor.android.R;
import it.caltetor.android.more.ContactUsActivity;

public class ClickoutErrorAlertDialog {

    public void show(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.clickout_error)
                .setTitle(R.string.generic_error_title);

        builder.setPositiveButton(R.string.contact_us_title, (dialog, id) -> {
            Intent intent = new Intent(context, ContactUsActivity.class);
            context.startActivity(intent);
        });
        // An empty listener still gives a Close button, because AlertDialog buttons dismiss the
        // dialog on their own.
        builder.setNegativeButton(R.string.close, (dialog, id) -> { });

        builder.create().show();
    }

}
