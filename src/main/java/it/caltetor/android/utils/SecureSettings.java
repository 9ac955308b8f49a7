/*
 * Reads the system location mode setting, giving LOCATION_MODE_OFF when the setting is missing.
 */
package it.caltetor.android.utils;

import android.content.ContentResolver;
import android.provider.Settings;

public class SecureSettings {
    public int getLocationMode(ContentResolver contentResolver){
        return Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
    }
}
