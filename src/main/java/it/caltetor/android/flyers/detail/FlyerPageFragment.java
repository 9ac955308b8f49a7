/*
 * Displays one flyer page inside the detail pager and routes taps on its areas. The activity's
 * adapter passes the page and its pager position as arguments. onCreateView hands them to a
 * FlyerPageImageView and registers this fragment as its tap listener. onResume loads the image,
 * and pageSelected asks the view to draw its bounding boxes. A tapped area with a link opens the
 * browser; any other area opens the offer screen.
 */
package it.caltetor.android.flyers.detail;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import it.caltetor.android.R;
import it.caltetor.android.commons.react_native.ReactActivity;
import it.caltetor.android.commons.react_native.ReactNativeScreen;
import it.caltetor.android.flyers.models.FlyerArea;
import it.caltetor.android.flyers.models.FlyerOffer;
import it.caltetor.android.flyers.models.FlyerPage;

public class FlyerPageFragment extends Fragment implements OnFlyerAreaTapListener {

    public static final String FLYER_PAGE_KEY = "FLYER_PAGE";
    public static final String FLYER_OFFER_ID_KEY = "offerId";
    public static final String FLYER_PAGE_POSITION_KEY = "FLYER_PAGE_POSITION";
    private FlyerPage mPage;
    private FlyerPageImageView mFlyerPageImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mPage = (FlyerPage) getArguments().getSerializable(FLYER_PAGE_KEY);
        // Raw pager position, which repeats across copies of the pages; it is used only as the
        // image view's tag.
        int position = getArguments().getInt(FLYER_PAGE_POSITION_KEY);
        View fragmentView = inflater.inflate(R.layout.flyer_page_fragment, null, false);
        mFlyerPageImageView = fragmentView.findViewById(R.id.flyer_page_imageview);
        mFlyerPageImageView.setFlyerPage(mPage);
        mFlyerPageImageView.setOnFlyerAreaTapListener(this);
        mFlyerPageImageView.setTag(position);
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mFlyerPageImageView.showImage(mPage.getImageUri());
    }

    public void pageSelected() {
        // The pager may pass a fragment whose view is not created yet; in that case nothing is
        // drawn.
        if (mFlyerPageImageView != null) {
            mFlyerPageImageView.drawBoundingBoxes();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mFlyerPageImageView.reload();
    }

    @Override
    public void onFlyerAreaTap(FlyerArea tappedFlyerArea) {
        if (isLinkBoundingBox(tappedFlyerArea)) {
            openBrowserAt(tappedFlyerArea.link.url);
        } else {
            // Any area without a link is treated as an offer, and its id opens the offer screen.
            openFlyerOfferDetail(tappedFlyerArea.offer);
        }
    }

    private boolean isLinkBoundingBox(FlyerArea tappedFlyerArea) {
        return tappedFlyerArea.link != null;
    }

    private void openFlyerOfferDetail(FlyerOffer offer) {
        Bundle bundle = new Bundle();
        bundle.putString(FLYER_OFFER_ID_KEY, offer.id);
        Intent startingIntent = ReactActivity.getStartingIntent(getActivity(), ReactNativeScreen.FLYER_OFFER_SCREEN.getName(), bundle);
        getActivity().startActivity(startingIntent);
    }

    private void openBrowserAt(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the browser start even when the context used is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Ignore unresolved startActivity
        }

    }

}
