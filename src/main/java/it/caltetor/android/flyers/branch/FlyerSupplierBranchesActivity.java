/*
 * Lists the branches of a flyer's supplier near a position. start copies a caller's bundle into
 * the launching intent, and addLinkAsMenuItem adds a menu item that calls start with the same
 * bundle. onCreate reads the flyer and coordinates from those extras, shows the supplier name and
 * binds a FlyerBranchesArrayAdapter. A tapped branch opens FlyerSupplierBranchDetailActivity, and
 * loading starts last.
 */
package it.caltetor.android.flyers.branch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import it.caltetor.android.R;
import it.caltetor.android.commons.CaltetorActivity;
import it.caltetor.android.flyers.models.Flyer;
import it.caltetor.android.flyers.models.FlyerSupplierBranch;

public class FlyerSupplierBranchesActivity extends CaltetorActivity {

    /**
     * The bundle must hold the Serializable flyer under "EXTRA_FLYER_KEY" and doubles under
     * "EXTRA_LATITUDE" and "EXTRA_LONGITUDE", since onCreate reads those keys.
     */
    public static void start(Activity callerActivity, Bundle flyerBundle) {
        Intent detailIntent = new Intent(callerActivity, FlyerSupplierBranchesActivity.class);
        detailIntent.putExtras(flyerBundle);
        callerActivity.startActivity(detailIntent);
    }

    public static void addLinkAsMenuItem(final Activity callerActivity, final Bundle flyerBundle, Menu menu) {
        // The item sits in the action bar when there is room, otherwise in the overflow menu.
        MenuItem result = menu.add(0, R.id.menu_item_go_to_branch, 0, callerActivity.getString(R.string.flyer_detail_go_to_branch)).setIcon(R.drawable.ic_action_location_place);
        result.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                start(callerActivity, flyerBundle);
                // Returning true marks the click as handled.
                return true;
            }
        }).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    protected void onConfigureActionBar(Menu menu, ActionBar actionBar) {
        super.onConfigureActionBar(menu, actionBar);
        setTitle(R.string.flyer_supplier_branches_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Flyer flyer = (Flyer)getIntent().getSerializableExtra("EXTRA_FLYER_KEY");

        ((TextView)getRootContentView().findViewById(R.id.flyer_branches_supplier_name)).setText(flyer.supplier.name);

        // Bundle.getDouble yields 0.0 for a missing key, so absent coordinates search around 0,0
        // instead of failing.
        final FlyerBranchesArrayAdapter adapter = new FlyerBranchesArrayAdapter(flyer.supplier.id, getIntent().getExtras().getDouble("EXTRA_LATITUDE"), getIntent().getExtras().getDouble("EXTRA_LONGITUDE"), this);
        ListView branchesList = (ListView) getRootContentView().findViewById(R.id.flyer_branches_list_view);
        branchesList.setAdapter(adapter);
        branchesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // The list position indexes the adapter directly, so this relies on the list
                // having no header rows.
                FlyerSupplierBranch branch = (FlyerSupplierBranch) adapter.getItem(i);
                Intent detailIntent = new Intent(FlyerSupplierBranchesActivity.this, FlyerSupplierBranchDetailActivity.class);
                // Passed as Serializable because the detail activity reads it back with
                // getSerializableExtra.
                detailIntent.putExtra(FlyerSupplierBranchDetailActivity.EXTRA_BRANCH_KEY, branch);
                FlyerSupplierBranchesActivity.this.startActivity(detailIntent);
            }
        });
        adapter.refreshData();
    }

    @Override
    protected int getActivityContentLayout() {
        return R.layout.flyer_branches;
    }
}
