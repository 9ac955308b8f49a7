/*
 * Standalone host for the suggestions screen: it embeds a SuggestionsFragment with the up button
 * on and the intent's search term, and hides its own action bar.
 */
package it.caltetor.android.suggestions;

import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import it.caltetor.android.commons.react_native.ReactActivity;

public class SuggestionsActivity extends ReactActivity {

    public static final String SEARCH_TERM_KEY = "searchTerm";

    @Override
    protected Fragment getFragmentToEmbed() {
        // The term is null when the launching intent has none, and the fragment then passes no
        // term.
        return SuggestionsFragment.newInstance(true, getIntent().getStringExtra(SEARCH_TERM_KEY));
    }

    @Override
    protected void onConfigureActionBar(Menu menu, ActionBar actionBar) {
        // Super is not called, so none of the base action bar setup happens.
        actionBar.hide();
    }
}
