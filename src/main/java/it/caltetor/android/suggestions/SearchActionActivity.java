/*
 * Base activity that puts a search item in the action bar. Tapping the item does not search in
 * place: it opens SuggestionsActivity and carries over any search query this activity was started
 * with. Subclasses that override onConfigureActionBar must call super to keep the item.
 */
package it.caltetor.android.suggestions;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import it.caltetor.android.R;
import it.caltetor.android.commons.CaltetorActivity;

public abstract class SearchActionActivity extends CaltetorActivity {

    @Override
    protected void onConfigureActionBar(Menu menu, ActionBar actionBar) {
        super.onConfigureActionBar(menu, actionBar);
        // The parent configures the bar first, then the search menu is added on top of whatever
        // the parent inflated.
        getMenuInflater().inflate(R.menu.action_bar_user_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_bar_search_field);

        searchItem.setOnMenuItemClickListener(item -> {
            launchSuggestionsActivity();
            // Returning true marks the click as handled, so the item's default menu handling does
            // not run.
            return true;
        });
    }

    private void launchSuggestionsActivity() {
        // The application context has no task of its own, which is why FLAG_ACTIVITY_NEW_TASK is
        // added below.
        Context context = getApplicationContext();
        Intent newSuggestionActivityIntent = new Intent(context, SuggestionsActivity.class);
        newSuggestionActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The query is present only when this activity came from a search intent, and it is
        // forwarded under SEARCH_TERM_KEY so suggestions open prefilled.
        if (getIntent().getStringExtra(SearchManager.QUERY) != null)
            newSuggestionActivityIntent.putExtra(SuggestionsActivity.SEARCH_TERM_KEY, getIntent().getStringExtra(SearchManager.QUERY));

        context.startActivity(newSuggestionActivityIntent);
    }
}
