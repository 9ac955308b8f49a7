/*
 * Finds the device owner's email address. It returns the first Google account whose name matches
 * the standard email pattern. It returns an empty string when the GET_ACCOUNTS permission is not
 * granted or when no account name matches.
 */
package it.caltetor.android.commons;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Patterns;

import androidx.core.content.ContextCompat;

public class EmailPicker {

    private Context mContext;

    public EmailPicker(Context context) {
        mContext = context;
    }

    public String getEmailAddress() {
        if (checkGetAccountPermissionIsGranted()) {
            AccountManager accountManager = AccountManager.get(mContext);
            Account[] accounts = accountManager.getAccountsByType("com.google");

            for (Account account : accounts) {
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    return account.name;
                }
            }
        }

        return "";
    }

    private boolean checkGetAccountPermissionIsGranted() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
    }

}
