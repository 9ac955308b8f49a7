/*
 * A ListView that enters a multi-select action mode on long press and reports the selection to an
 * edit listener. Outside the mode a tap goes to the single-item listener; inside it, taps toggle
 * checks and the action bar title shows how many rows are checked. The actionMode field is the
 * shared state: non-null means the mode is running, and it is cleared when the mode is destroyed.
 * setActivity must receive an AppCompatActivity, and both listeners must be set, before the user
 * touches the list.
 */
package it.caltetor.android.commons_ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;

import it.caltetor.android.R;

public class EditableListView extends ListView {

    private OnSingleItemClickListener listener;
    private OnListViewEditListener listViewEditListener;
    /**
     * Set while the action mode runs and cleared in onDestroyActionMode; the click handlers branch
     * on it.
     */
    private ActionMode actionMode;
    private FragmentActivity activity;

    /**
     * Receives taps made while no action mode is running.
     */
    public abstract static class OnSingleItemClickListener {

        public abstract void onSingleItemClick(final int position);
    }

    /**
     * Told when the action mode starts, when its delete item is chosen, and when the mode ends.
     */
    public abstract static class OnListViewEditListener {

        public abstract void onCreateActionMode(ActionMode actionMode, Menu menu);

        public abstract void onDeleteCheckedPositions(SparseBooleanArray checkedItemPositions);

        public abstract void onDestroyActionMode();
    }

    public EditableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In action mode ListView has already toggled the tapped row under
                // CHOICE_MODE_MULTIPLE, so only the title count needs updating.
                if (actionMode == null) {
                    listener.onSingleItemClick(position);
                } else {
                    refreshActionModeTitle();
                }
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The first long press starts the mode and checks the pressed row. The title is
                // refreshed again because the row is checked only after the mode has started.
                if (actionMode == null) {
                    startActionMode();
                    setItemChecked(position, true);
                    refreshActionModeTitle();
                    return true;
                } else {
                    // Returning false leaves the long press unconsumed while a mode is already
                    // running.
                    return false;
                }
            }
        });
    }

    public void setOnSingleItemClickListener(OnSingleItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnListViewEditListener(OnListViewEditListener listener) {
        this.listViewEditListener = listener;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Uses the singular string for exactly one checked row. Otherwise it formats the count into
     * the plural string: 3 checked rows fill in 3, and 0 also takes this branch. The result is
     * parsed as HTML before it is set as the title.
     */
    private void refreshActionModeTitle() {
        int checkedItemCount = getCheckedItemsCount();
        String actionModeTitle;
        if (checkedItemCount == 1) {
            actionModeTitle = getContext().getString(R.string.action_bar_action_mode_1_selected);
        } else {
            actionModeTitle = String.format(getContext().getString(R.string.action_bar_action_mode_n_selected_toformat),
                    checkedItemCount);
        }
        actionMode.setTitle(Html.fromHtml(actionModeTitle));
    }

    /**
     * Counts true entries of getCheckedItemPositions over the adapter's positions, so checks
     * beyond the adapter count are ignored.
     */
    private int getCheckedItemsCount() {
        int checkedItemsCount = 0;
        for (int i = 0; i < getAdapter().getCount(); i++) {
            if (getCheckedItemPositions().get(i)) {
                checkedItemsCount++;
            }
        }
        return checkedItemsCount;
    }

    /**
     * Does nothing when no mode is running. Finishing the mode leads to onDestroyActionMode.
     */
    public void stopActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Multiple choice is turned on first so rows can be checked. The activity is cast to
     * AppCompatActivity, so setActivity must have received one.
     */
    public void startActionMode() {
        setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        actionMode = ((AppCompatActivity) activity).startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.action_bar_action_mode, menu);
                // The outer assignment completes only when startSupportActionMode returns, so the
                // field is also set here before refreshActionModeTitle dereferences it.
                actionMode = mode;
                refreshActionModeTitle();
                listViewEditListener.onCreateActionMode(mode, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                // Delete hands the checked positions to the listener before stopActionMode,
                // because destroying the mode unchecks every row. Any other item only closes the
                // mode.
                if (item.getItemId() == R.id.action_bar_delete_menu_item) {
                    listViewEditListener.onDeleteCheckedPositions(getCheckedItemPositions());
                }
                stopActionMode();
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Unchecks every row, clears the field and returns to single choice, so later taps
                // go to the single-item listener again.
                for (int i = 0; i < getCount(); i++) {
                    setItemChecked(i, false);
                }
                actionMode = null;
                setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listViewEditListener.onDestroyActionMode();
            }
        });
    }

}
