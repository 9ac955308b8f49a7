/*
 * Chooses which did-you-mean header the view shows. An empty correction shows none, zero hits for
 * the typed text shows the empty-result variant, and any other hit count shows the suggestion
 * variant.
 */
package it.caltetor.android.offers_listing;

public class DidYouMeanPresenter {

    private DidYouMeanView view;

    public DidYouMeanPresenter(DidYouMeanView view) {
        this.view = view;
    }

    public void onCreateView(int searchTextHits, final String correction) {
        if (isNoCorrection(correction)) {
            return;
        }
        if (searchTextHits == 0) {
            view.showDidYouMeanWithEmptyResult();
        } else {
            view.showDidYouMeanWithSuggestion();
        }
    }

    private boolean isNoCorrection(final String correction) {
        // Only the exact empty string counts as no correction; null falls through to one of the
        // two headers.
        return "".equals(correction);
    }
}
