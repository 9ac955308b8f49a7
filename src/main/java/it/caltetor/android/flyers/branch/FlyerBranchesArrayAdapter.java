/*
 * Lists a supplier's branches around a position. getData fetches them through a Flyers client
 * built from the application's shared HTTP client and the mobile API base URI, and getItemView
 * fills each row with the branch address and its distance.
 */
package it.caltetor.android.flyers.branch;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.caltetor.android.R;
import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.commons.ListViewAsyncArrayAdapter;
import it.caltetor.android.flyers.listing.DistanceTextView;
import it.caltetor.android.flyers.models.FlyerSupplierBranch;
import it.caltetor.android.flyers.models.Flyers;

import java.util.ArrayList;

public class FlyerBranchesArrayAdapter extends ListViewAsyncArrayAdapter<FlyerSupplierBranch>{
    private final String supplierId;
    private final double latitude;
    private final double longitude;

    public FlyerBranchesArrayAdapter(String supplierId, double latitude, double longitude, Activity activity) {
        super(activity, R.layout.flyer_branches_list_view_item, R.layout.flyers_empty_placeholder, true);
        this.supplierId = supplierId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * convertView is written to without a null check, so it must already be an inflated branch row
     * that has the address and distance views.
     */
    @Override
    public View getItemView(FlyerSupplierBranch branch, int position, View convertView, ViewGroup parent) {
        ((TextView)convertView.findViewById(R.id.flyer_branch_list_view_item_address)).setText(branch.getAddress());
        ((DistanceTextView)convertView.findViewById(R.id.flyer_branch_list_view_item_distance)).setDistance(branch.distance);
        return convertView;
    }

    @Override
    public ArrayList<FlyerSupplierBranch> getData() throws Exception {
        // getBranches receives longitude before latitude, the reverse of the constructor's order.
        return new Flyers(((CaltetorApplication) getContext().getApplicationContext()).getHttpClient(), getContext().getString(R.string.mobile_api_base_uri)).getBranches(supplierId, longitude, latitude);
    }

}
