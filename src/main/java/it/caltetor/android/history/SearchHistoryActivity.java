/*
 * Lists stored searches, opens a results screen for a tapped entry, and lets the user select and
 * delete entries. The history object comes from the application. refreshList reads it again into a
 * new adapter on every resume and whenever the edit action mode closes, so deletions show only
 * then. The adapter always reports at least one row, so an empty history shows a single disabled
 * placeholder line instead of a blank list.
 */
package it.caltetor.android.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;

import it.caltetor.android.R;
import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.commons.CaltetorActivity;
import it.caltetor.android.commons_ui.EditableListView;
import it.caltetor.android.offers_listing.ResultsActivity;

import java.util.List;

public class SearchHistoryActivity extends CaltetorActivity {

    private Searches mSearchHistory;
    private EditableListView listView;

    private SearchHistoryAdapter searchHistoryAdapter;

    @Override
    protected int getActivityContentLayout() {
        return R.layout.search_history;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchHistory = ((CaltetorApplication) getApplication()).getSearchHistory();

        listView = (EditableListView) getRootContentView().findViewById(R.id.search_history_list_view);
        listView.setActivity(this);
        // Edit flow: the menu item starts action mode, onDeleteCheckedPositions removes the
        // checked queries one by one, and onDestroyActionMode reloads the list from storage.
        listView.setOnListViewEditListener(new EditableListView.OnListViewEditListener() {
            @Override
            public void onCreateActionMode(ActionMode mode, Menu menu) {

            }

            @Override
            public void onDeleteCheckedPositions(SparseBooleanArray selectedPositions) {
                // Positions come from the adapter in place when the action mode started. The list
                // is not refreshed until onDestroyActionMode, so they stay valid across the loop.
                // Each delete rewrites the file.
                // A row checked and then unchecked keeps its key with the value false: it stays.
                for (int i = 0; i < selectedPositions.size(); i++) {
                    if (selectedPositions.valueAt(i)) {
                        int position = selectedPositions.keyAt(i);
                        // The query text is read back from the list view's item at that position
                        // and passed to delete unchanged.
                        mSearchHistory.delete((String) listView.getItemAtPosition(position));
                    }
                }
            }

            @Override
            public void onDestroyActionMode() {
                refreshList();
            }
        });
        listView.setOnSingleItemClickListener(new EditableListView.OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(int index) {
                // The tapped entry goes to ResultsActivity under the "query" extra as its search
                // text.
                Intent intent = new Intent(SearchHistoryActivity.this, ResultsActivity.class);
                intent.putExtra("query", searchHistoryAdapter.getItem(index));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    private void refreshList() {
        // Assign adapter to ListView
        searchHistoryAdapter = new SearchHistoryAdapter(this, mSearchHistory.get());
        listView.setAdapter(searchHistoryAdapter);
    }

    public class SearchHistoryAdapter extends ArrayAdapter<String> {

        public SearchHistoryAdapter(Context context, List<String> strings) {
            super(context, R.layout.search_history_item, strings);
        }

        @Override
        public int getCount() {
            // With no entries this returns 1 instead of 0, so the list shows one row: for an empty
            // history getCount is 1, isEnabled is false, and getView shows the empty-history text.
            return Math.max(1, super.getCount());
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is enabled when entries exist, and the lone placeholder row is disabled
            // when there are none.
            return super.getCount() > 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and only a missing row is inflated; attachToRoot is false
            // because the list attaches the row itself.
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.search_history_item, parent, false);
            }


            // super.getCount gives the real number of entries, so getItem is never called on an
            // empty list.
            String stringItem = super.getCount() == 0 ? getResources().getString(R.string.history_is_empty) : getItem(position);
            TextView listItem = convertView.findViewById(R.id.search_history_list_view_item);
            listItem.setText(stringItem);
            return convertView;
        }
    }


    @Override
    protected void onConfigureActionBar(Menu menu, ActionBar actionBar) {
        super.onConfigureActionBar(menu, actionBar);
        setTitle(R.string.search_history);
        // The edit item is always shown in the bar and starts the list's action mode; returning
        // true marks the click as handled.
        MenuItem menuItem = menu.add(Menu.NONE, R.id.menu_item_edit_history, 1, getString(R.string.select))
                .setIcon(R.drawable.ic_menu_edit)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        listView.startActionMode();
                        return true;
                    }
                });
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
}
