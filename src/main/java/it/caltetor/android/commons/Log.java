package it.caltetor.android.commons;

/**
 * The app's log, over Android's.
 */
public class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
