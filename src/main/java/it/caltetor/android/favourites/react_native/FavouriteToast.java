/*
 * Shows a short toast with the connection-error string, resolved on each call from the context
 * given to the constructor.
 */
package it.caltetor.android.favourites.react_native;

import android.content.Context;
import android.widget.Toast;

import it.caltetor.android.R;

public class FavouriteToast {

    private Context context;

    public FavouriteToast(Context context) {
        this.context = context;
    }

    public void showError()
    {
        String text = context.getString(R.string.connection_error);
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
