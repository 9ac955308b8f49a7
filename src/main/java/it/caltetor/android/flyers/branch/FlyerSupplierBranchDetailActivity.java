/*
 * Shows one branch passed in the intent, filling the address, supplier name and opening hours. One
 * button opens driving directions to the branch in Google Maps, and another opens the dialer with
 * the branch's contact number.
 */
package it.caltetor.android.flyers.branch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import it.caltetor.android.R;
import it.caltetor.android.commons.CaltetorActivity;
import it.caltetor.android.flyers.models.FlyerSupplierBranch;

import java.text.NumberFormat;
import java.util.Locale;

public class FlyerSupplierBranchDetailActivity extends CaltetorActivity {

    /**
     * Key under which callers put the Serializable branch; FlyerSupplierBranchesActivity uses it
     * when a list row is tapped.
     */
    public static final String EXTRA_BRANCH_KEY = "EXTRA_BRANCH_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this extra the branch is null, and the setText calls below throw
        // NullPointerException.
        final FlyerSupplierBranch branch = (FlyerSupplierBranch) getIntent().getSerializableExtra(EXTRA_BRANCH_KEY);

        ((TextView) getRootContentView().findViewById(R.id.flyer_branch_detail_supplier_address)).setText(branch.getAddress());
        ((TextView) getRootContentView().findViewById(R.id.flyer_branch_detail_supplier_name)).setText(branch.supplierName);
        ((TextView) getRootContentView().findViewById(R.id.flyer_supplier_branch_detail_operating_hours)).setText(branch.operatingHours);

        NumberFormat f = NumberFormat.getInstance(Locale.getDefault());
        f.setMaximumFractionDigits(0);

        getRootContentView().findViewById(R.id.flyer_supplier_branch_detail_go_to_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // %s prints the doubles with Double.toString, so the decimal point is a dot
                // whatever the locale: 45.46 and 9.19 give daddr=45.46,9.19.
                String uri = String.format("http://maps.google.com/maps?daddr=%s,%s", branch.latitude, branch.longitude);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                // Names the Maps app's activity directly instead of letting the system pick a
                // viewer.
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
            }
        });

        getRootContentView().findViewById(R.id.flyer_supplier_branch_detail_call_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + branch.contactNumber));
                // Dialing starts only if some installed activity handles ACTION_DIAL; otherwise
                // the tap does nothing.
                if (getPackageManager().queryIntentActivities(intent, 0).size() > 0)
                    startActivity(intent);
            }
        });
    }

    @Override
    protected void onConfigureActionBar(Menu menu, ActionBar actionBar) {
        super.onConfigureActionBar(menu, actionBar);
        // Runs after the base class has configured the bar, so this title replaces any title set
        // there.
        setTitle(R.string.flyer_supplier_branch_detail_title);
    }

    @Override
    protected int getActivityContentLayout() {
        return R.layout.flyer_supplier_branch_detail;
    }
}
