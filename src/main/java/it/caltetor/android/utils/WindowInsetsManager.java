/*
 * Reports the space taken by system bars and display cutouts as one Insets value. getInsets reads
 * it once from the activity's decor view, while registerWindowInsetsListener pushes it to a
 * callback each time the view is given new insets.
 */
package it.caltetor.android.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import javax.annotation.Nullable;

public class WindowInsetsManager {

    /**
     * Combining both types yields, on each side, the larger of the two insets.
     */
    private static final int INSETS_MASKS = WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout();

    public @Nullable
    Insets getInsets(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Only valid once the decor view is attached; before that getRootWindowInsets returns
        // null, and so does this method.
        WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
        if (rootWindowInsets == null) {
            return null;
        }
        WindowInsetsCompat insetsCompat = WindowInsetsCompat.toWindowInsetsCompat(rootWindowInsets);
        return insetsCompat.getInsets(INSETS_MASKS);
    }

    /**
     * This replaces any inset listener already set on the view, so only the most recent callback
     * runs.
     */
    public void registerWindowInsetsListener(View view, OnApplyWindowInsets onApplyWindowInsets) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            final Insets insets = windowInsets.getInsets(INSETS_MASKS);
            onApplyWindowInsets.run(insets);
            // The insets are returned unconsumed, so they are not marked as used up.
            return windowInsets;
        });
    }

    public interface OnApplyWindowInsets {
        void run(Insets insets);
    }
}
