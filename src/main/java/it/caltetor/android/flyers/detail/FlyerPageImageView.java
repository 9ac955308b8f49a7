/*
 * Shows one flyer page image in a zoomable image view, with an overlay that draws the page's areas
 * as boxes and an error placeholder that replaces both when loading fails. Once the main image is
 * shown, the inner scale view is captured, the page's areas go to the overlay, and the image-event
 * and touch listeners are installed, so setFlyerPage must be called before the image appears. A
 * single tap at minimum zoom is turned into percentages of the image and matched to an area, which
 * goes to the listener. Double taps step the zoom up and back down, and any touch-down hides the
 * boxes.
 */
package it.caltetor.android.flyers.detail;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.piasy.biv.indicator.ProgressIndicator;
import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.view.BigImageView;
import com.github.piasy.biv.view.ImageShownCallback;

import it.caltetor.android.R;
import it.caltetor.android.flyers.models.FlyerArea;
import it.caltetor.android.flyers.models.FlyerPage;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class FlyerPageImageView extends FrameLayout {

    /**
     * Read when the main image is shown and on each single tap, so it must be set before either
     * happens.
     */
    private FlyerPage mFlyerPage;
    public BigImageView mBigImageView;
    private final FlyerBoundingBoxView mFlyerBoundingBoxView;
    /**
     * Stays null until the main image is shown, which is why drawBoundingBoxes and isZoomed check
     * it first.
     */
    private SubsamplingScaleImageView mSsiv;
    private OnFlyerAreaTapListener mOnFlyerAreaTapListener;

    public FlyerPageImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.flyer_page_image, this);
        mFlyerBoundingBoxView = findViewById(R.id.bounding_box_view);
        mBigImageView = findViewById(R.id.big_image_view);
        mBigImageView.setBackgroundColor(getResources().getColor(R.color.tpVeryLightGray));
        // The callbacks are registered in the constructor so they are in place before any
        // showImage call.
        configureImageLoaderCallback();
        configureProgressIndicator();
        configureImageShownCallback();
    }

    private void configureImageLoaderCallback() {
        mBigImageView.setImageLoaderCallback(new ImageLoader.Callback() {
            @Override
            public void onCacheHit(int imageType, File image) {}

            @Override
            public void onCacheMiss(int imageType, File image) {}

            @Override
            public void onProgress(int progress) {}

            @Override
            public void onFinish() {}

            @Override
            public void onStart() {
                // Reverses what onFail did, so a later reload can bring the image and boxes back
                // after an error.
                FlyerPageImageView.this.findViewById(R.id.big_image_view).setVisibility(View.VISIBLE);
                FlyerPageImageView.this.findViewById(R.id.bounding_box_view).setVisibility(View.VISIBLE);
                FlyerPageImageView.this.findViewById(R.id.error_placeholder).setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(File image) {}

            @Override
            public void onFail(Exception e) {
                FlyerPageImageView.this.findViewById(R.id.big_image_view).setVisibility(View.GONE);
                FlyerPageImageView.this.findViewById(R.id.bounding_box_view).setVisibility(View.GONE);
                FlyerPageImageView.this.findViewById(R.id.error_placeholder).setVisibility(View.VISIBLE);
            }
        });
    }

    private void configureProgressIndicator() {
        mBigImageView.setProgressIndicator(new ProgressIndicator() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public View getView(BigImageView parent) {
                // Of the indicator callbacks, only this one does anything: it supplies the
                // progress bar view.
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar, parent, false);
            }
        });
    }

    private void configureImageShownCallback() {
        mBigImageView.setImageShownCallback(new ImageShownCallback() {
            @Override
            public void onThumbnailShown() {}

            @Override
            public void onMainImageShown() {
                // The inner view can only be read once the main image is shown, so the listeners
                // that depend on it are installed here.
                mSsiv = mBigImageView.getSSIV();
                mFlyerBoundingBoxView.setBoxes(mFlyerPage.areas);
                configureOnImageEventListener();
                configureOnTouchListener();
            }
        });
    }

    private void configureOnTouchListener() {
        final GestureDetector gestureRecognizer = getGestureRecognizer();
        // Returns the detector's result, so when the listener reports no handling, the scale view
        // still gets the event for its own panning and pinch zoom.
        mSsiv.setOnTouchListener((v, event) -> gestureRecognizer.onTouchEvent(event));
    }

    private void configureOnImageEventListener() {
        mSsiv.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {

            @Override
            public void onReady() {
                // Passing the current scale with the view and source sizes lets the overlay place
                // source-space areas over the image as it is drawn on screen.
                mFlyerBoundingBoxView.setImageProperties(
                        mSsiv.getScale(),
                        mBigImageView.getWidth(),
                        mBigImageView.getHeight(),
                        mSsiv.getSWidth(),
                        mSsiv.getSHeight()
                );
                mFlyerBoundingBoxView.drawBoundingBoxes();
            }

            @Override
            public void onImageLoaded() {

            }

            @Override
            public void onPreviewLoadError(Exception e) {

            }

            @Override
            public void onImageLoadError(Exception e) {

            }

            @Override
            public void onTileLoadError(Exception e) {

            }

            @Override
            public void onPreviewReleased() {

            }
        });
    }

    private GestureDetector getGestureRecognizer() {
        return new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Every touch hides the boxes, and only drawBoundingBoxes or a new onReady brings
                // them back.
                hideBoundingBoxes();
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Taps are ignored while zoomed, because the percentage maths assumes an image
                // centred at its current scale with no pan offset.
                if (!isZoomed()) {
                    float pX = getPercentageInScale(
                            e.getX(),
                            mSsiv.getScale(),
                            mBigImageView.getWidth(),
                            mSsiv.getSWidth()
                    );

                    float pY = getPercentageInScale(
                            e.getY(),
                            mSsiv.getScale(),
                            mBigImageView.getHeight(),
                            mSsiv.getSHeight()
                    );

                    // The percentages run from 0 to 100 inside the image and can go below 0 or
                    // above 100 for taps in the margins.
                    FlyerArea flyerArea = mFlyerPage.getAreaInPercentage(pX, pY);
                    if (flyerArea != null && mOnFlyerAreaTapListener != null) {
                        mOnFlyerAreaTapListener.onFlyerAreaTap(flyerArea);
                    }
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float currentScale = mSsiv.getScale();
                PointF center = mSsiv.viewToSourceCoord(new PointF(e.getX(), e.getY()));
                // With a max scale of 4, the threshold is 2: a scale of 1 goes to 2, a scale of 2
                // goes to 4, and a scale of 4 returns to the minimum.
                float maxScaleForHalf = mSsiv.getMaxScale() * 0.5f;

                if (currentScale < maxScaleForHalf) {
                    animateTo(maxScaleForHalf, center);
                } else if (currentScale >= maxScaleForHalf &&
                        currentScale < mSsiv.getMaxScale()) {
                    animateTo(mSsiv.getMaxScale(), center);
                } else {
                    animateTo(mSsiv.getMinScale(), center);
                }
                // Returning true reports the double tap as handled, so the scale view's own
                // handling of that touch is skipped.
                return true;
            }

            private void animateTo(float scale, PointF center) {
                // A non-interruptible animation runs to the end even if the user touches the
                // screen meanwhile.
                mSsiv.animateScaleAndCenter(scale, center)
                        .withInterruptible(false)
                        .start();
            }
        });
    }

    public void showImage(Uri uri) {
        mBigImageView.showImage(uri);
    }

    public void drawBoundingBoxes() {
        // Before the image has loaded, the overlay has no image properties, so nothing is drawn.
        if (mSsiv != null && mSsiv.isImageLoaded()) {
            mFlyerBoundingBoxView.drawBoundingBoxes();
        }
    }

    public void hideBoundingBoxes() {
        mFlyerBoundingBoxView.hideBoundingBoxes();
    }

    public void setFlyerPage(FlyerPage page) {
        mFlyerPage = page;
    }

    public void setOnFlyerAreaTapListener(OnFlyerAreaTapListener onFlyerAreaTapListener) {
        mOnFlyerAreaTapListener = onFlyerAreaTapListener;
    }

    public void reload() {
        mBigImageView.loadMainImageNow();
    }

    public boolean isZoomed() {
        if (mSsiv == null || !mSsiv.isReady()) return false;
        // Rounding both sides to two decimals means tiny float leftovers do not count as zoom: a
        // scale of 1.0012 against a minimum of 1.0 gives 1.00 against 1.00, so the page is not
        // zoomed.
        return cutFloat(mSsiv.getScale(), 2) > cutFloat(mSsiv.getMinScale(), 2);
    }

    private float cutFloat(float number, int decimalsNumber) {
        // The BigDecimal is built from the exact binary value of the float, and is then rounded
        // half up.
        return new BigDecimal(number).setScale(decimalsNumber, RoundingMode.HALF_UP).floatValue();
    }

    private static float getPercentageInScale(
            float screenPixel,
            float scale,
            int viewSize,
            int sourceSize
    ) {
        // Example: with a source width of 2000 at a scale of 0.5, the image is 1000 pixels wide on
        // screen.
        float imageSizeInScale = sourceSize * scale;
        // In a 1080-wide view, that 1000-pixel image is centred with 40 pixels of margin on each
        // side.
        float imageOffsetInScale = (viewSize - imageSizeInScale) / 2f;
        // A tap at x = 540 gives (540 − 40) × 100 / 1000 = 50, the middle of the image. A source
        // size of 0 would divide by zero.
        return ((screenPixel - imageOffsetInScale) * 100) / imageSizeInScale;
    }
}
