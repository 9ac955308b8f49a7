/*
 * Shows the no-connection screen, with an optional reload button. Pressing the button sends a
 * local broadcast with the update-data action. enableRefreshButton must be called before the view
 * is created, or the button stays hidden.
 */
package it.caltetor.android.commons;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.caltetor.android.R;

public class NoConnectionFragment extends Fragment {
    private boolean refreshButtonEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The instance is retained across configuration changes, so refreshButtonEnabled survives
        // them.
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.no_connection_with_reload_layout, container, false);
        view.setVisibility(View.VISIBLE);

        final Button reloadPageButton = view.findViewById(R.id.reload_page_button);
        if (!refreshButtonEnabled) {
            reloadPageButton.setVisibility(View.GONE);
        }
        reloadPageButton.setOnClickListener(v -> LocalBroadcastManager.getInstance(getActivity())
                .sendBroadcast(new Intent(TpIntent.INTENT_ACTION_UPDATE_DATA)));

        return view;
    }

    public void enableRefreshButton() {
        this.refreshButtonEnabled = true;
    }
}
