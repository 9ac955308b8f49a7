/*
 * Adapts a list of flyers to list rows. getView inflates a row only when none is recycled and
 * keeps its child views in a ViewHolder stored as the view's tag. Each row then gets the flyer
 * title and the bold supplier name followed by the validity period. It also gets the distance and
 * city of the nearest branch when there is one, and a thumbnail loaded from the flyer's URL.
 */
package it.caltetor.android.flyers.listing;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hirondelle.date4j.DateTime;

import it.caltetor.android.R;
import it.caltetor.android.commons.LoadImage;
import it.caltetor.android.flyers.models.Flyer;

import java.util.List;

public class FlyersAdapter extends BaseAdapter {

    private Activity mContext;
    private List<Flyer> mFlyers;

    /**
     * The list is used as given; getCount and getView read it on each call.
     */
    public FlyersAdapter(List<Flyer> flyers, Activity context) {
        mFlyers = flyers;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mFlyers.size();
    }

    @Override
    public Object getItem(int i) {
        return mFlyers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it identifies a flyer only while the list order stays the
        // same.
        return i;
    }

    @Override
    public View getView(int i, View flyerView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (flyerView == null) {
            flyerView = mContext.getLayoutInflater().inflate(R.layout.flyer_listview_item, null);
            holder = new ViewHolder();
            holder.titleTextView = flyerView.findViewById(R.id.flyers_list_view_item_title);
            holder.distanceTextView = flyerView.findViewById(R.id.flyers_list_view_item_distance);
            holder.merchantAndPeriodTextView = flyerView.findViewById(R.id.flyers_list_view_item_merchant_and_period);
            holder.nearestBranchCityTextView = flyerView.findViewById(R.id.flyers_list_view_item_nearest_branch_city);
            holder.thumbnailImageView = flyerView.findViewById(R.id.flyers_list_view_item_thumbnail);
            flyerView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so the findViewById lookups are not
            // repeated.
            holder = (ViewHolder) flyerView.getTag();
        }

        Flyer flyer = mFlyers.get(i);
        holder.titleTextView.setText(flyer.name);

        // The period text follows the bold name after one space in the same HTML string, and
        // fromHtml turns the b tags into a bold span.
        Spanned strMerchant = Html.fromHtml(String.format("<b>%s</b> ", flyer.supplier.name) + getPeriodString(flyer));
        holder.merchantAndPeriodTextView.setText(strMerchant);

        // Both branches set visibility because a recycled row may still show, or hide, these views
        // from the flyer it showed before.
        if (flyer.nearestBranch != null) {
            holder.distanceTextView.setVisibility(View.VISIBLE);
            holder.nearestBranchCityTextView.setVisibility(View.VISIBLE);
            holder.distanceTextView.setDistance(flyer.distance);
            holder.nearestBranchCityTextView.setText(flyer.nearestBranch.region.city);
        } else {
            holder.distanceTextView.setVisibility(View.GONE);
            holder.nearestBranchCityTextView.setVisibility(View.GONE);
        }

        LoadImage.into(holder.thumbnailImageView).fromUrl(flyer.thumbnailUri).resize(100, 0, mContext.getResources().getDisplayMetrics());

        return flyerView;
    }

    private String getPeriodString(Flyer flyer) {
        DateTime from = new DateTime(flyer.fromDate);
        DateTime to = new DateTime(flyer.toDate);
        // Each date is formatted as a two-digit day and a two-digit month separated by a slash,
        // then inserted into the resource's from-to format string.
        return String.format(mContext.getString(R.string.flyers_list_view_item_from_to_toformat), from.format("DD/MM"), to.format("DD/MM"));
    }

    static class ViewHolder {
        TextView titleTextView;
        TextView merchantAndPeriodTextView;
        DistanceTextView distanceTextView;
        TextView nearestBranchCityTextView;
        ImageView thumbnailImageView;
    }
}
