/*
 * Fluent wrapper around Picasso for loading a URL into an ImageView without fade. A chain starts
 * with into(view), sets fromUrl and any callbacks, and ends with load() or resize(). The callbacks
 * are read only when Picasso reports a result, and a missing callback is skipped.
 */
package it.caltetor.android.commons;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class LoadImage {

    private ImageView imageView;
    private String imageUri;
    private LoadImageSuccessCallback onLoadSuccessCallback;
    private LoadImageErrorCallback onLoadErrorCallback;

    private LoadImage(ImageView imageView) {
        this.imageView = imageView;
    }

    public static LoadImage into(ImageView imageView) {
        return new LoadImage(imageView);
    }

    public LoadImage fromUrl(String imageUri) {
        this.imageUri = imageUri;
        return this;
    }

    /**
     * Only the width is converted from dp; the height is passed straight through as pixels.
     */
    public void resize(int width, int height, DisplayMetrics displayMetrics) {
        Picasso.get().load(imageUri)
                .resize(dpToPx(width, displayMetrics), height)
                .noFade()
                .into(imageView, getLoadCallback());
    }

    /**
     * Multiplies by the screen density and truncates: 100 dp at density 2.0 gives 200 px, and 10.5
     * px becomes 10.
     */
    private int dpToPx(float dp, DisplayMetrics displayMetrics) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public void load() {
        Picasso.get().load(imageUri).noFade().into(imageView, getLoadCallback());
    }

    private Callback getLoadCallback() {
        return new Callback() {
            @Override
            public void onSuccess() {
                if (onLoadSuccessCallback != null) {
                    onLoadSuccessCallback.success();
                }
            }

            @Override
            public void onError(Exception e) {
                if (onLoadErrorCallback != null) {
                    onLoadErrorCallback.error();
                }
            }
        };
    }

    public LoadImage onLoadSuccess(LoadImageSuccessCallback callback) {
        this.onLoadSuccessCallback = callback;
        return this;
    }

    public LoadImage onLoadError(LoadImageErrorCallback callback) {
        this.onLoadErrorCallback = callback;
        return this;
    }

    interface LoadImageErrorCallback {
        void error();
    }

    interface LoadImageSuccessCallback {
        void success();
    }
}
