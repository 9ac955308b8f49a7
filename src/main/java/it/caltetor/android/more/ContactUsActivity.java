/*
 * Shows the contact screen. Its write button opens a mail app addressed to the customer-care
 * address from resources, and a short message appears when no app can take it. The base activity
 * supplies the layout and action bar through the two overrides.
 */
package it.caltetor.android.more;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import it.caltetor.android.R;
import it.caltetor.android.commons.CaltetorActivity;

/**
 * How to reach customer care: its e-mail address, written to from the mail app.
 */
public class ContactUsActivity extends CaltetorActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.contact_us_write_button).setOnClickListener(view -> {
            // ACTION_SENDTO with a mailto URI lets only mail apps answer, with the address already
            // filled in.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.contact_us_email), null));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.send_product_via_email_install_email_app_message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onConfigureActionBar(Menu menu, ActionBar actionBar) {
        super.onConfigureActionBar(menu, actionBar);
        setTitle(R.string.contact_us_title);
    }

    @Override
    protected int getActivityContentLayout() {
        return R.layout.contact_us;
    }
}
