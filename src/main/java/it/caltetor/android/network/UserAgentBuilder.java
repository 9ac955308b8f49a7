/*
 * Builds the User-Agent header by filling the user_agent string resource's format placeholder with
 * a fixed version string.
 */
package it.caltetor.android.network;

import android.content.Context;

import it.caltetor.android.R;

public class UserAgentBuilder {

    private Context mContext;

    public UserAgentBuilder(Context context) {
        mContext = context;
    }

    public String getUserAgent() {
        return String.format(mContext.getString(R.string.user_agent), "2024.8.93");
    }
}
