/*
 * Callbacks through which the presenter shows one of the two did-you-mean header variants.
 */
package it.caltetor.android.offers_listing;

public interface DidYouMeanView {

    void showDidYouMeanWithEmptyResult();

    void showDidYouMeanWithSuggestion();
}
