/*
 * Briefly overlays translucent purple rectangles on a flyer page image to mark its tappable areas.
 * A caller supplies the areas with setBoxes and the image geometry with setImageProperties.
 * drawBoundingBoxes then turns a flag on, redraws, and schedules hideBoundingBoxes one second
 * later. onDraw maps each area's percentage coordinates into view pixels and paints a border, then
 * a fill. The content description switches between two strings to mirror whether boxes are
 * showing.
 */
package it.caltetor.android.flyers.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import it.caltetor.android.R;
import it.caltetor.android.flyers.models.FlyerArea;

import java.util.List;

public class FlyerBoundingBoxView extends View {

    private static final String TAG = "TP_BoundingBoxView";
    /**
     * Delay in milliseconds before the boxes are hidden again after drawBoundingBoxes.
     */
    public static final int VISIBILITY_TIME_MILLIS = 1000;
    public static final String BOUNDING_BOXES_ON = "bounding boxes on";
    public static final String BOUNDING_BOXES_OFF = "bounding boxes off";
    private float mScale;
    private List<FlyerArea> mAreas;

    // Image properties
    private int containerW;
    private int containerH;
    private int imageW;
    private int imageH;
    /**
     * Read by onDraw; while false nothing is painted and the view stays transparent.
     */
    private boolean shouldShowBoundingBoxes;

    public FlyerBoundingBoxView(Context context) {
        super(context);
    }

    public FlyerBoundingBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlyerBoundingBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContentDescription(BOUNDING_BOXES_OFF);
    }

    public void drawBoundingBoxes() {
        shouldShowBoundingBoxes = true;
        setContentDescription(BOUNDING_BOXES_ON);
        invalidate();
        // Each call posts its own hide, so two calls half a second apart still clear the boxes one
        // second after the first call.
        postDelayed(this::hideBoundingBoxes, VISIBILITY_TIME_MILLIS);
    }

    public void hideBoundingBoxes() {
        shouldShowBoundingBoxes = false;
        setContentDescription(BOUNDING_BOXES_OFF);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint interactionRegionPaint = new Paint();

        if (shouldShowBoundingBoxes) {
            float startX;
            float stopX;
            float startY;
            float stopY;

            // mAreas must have been set through setBoxes before the flag is turned on, because it
            // is iterated without a check.
            for (FlyerArea area : mAreas) {
                startX = getScaledX(area.getLeft());
                stopX = getScaledX(area.getRight());
                startY = getScaledY(area.getTop());
                stopY = getScaledY(area.getBottom());
                drawBoundingBoxBorder(canvas, interactionRegionPaint, startX, stopX, startY, stopY);
                drawBoundingBoxArea(canvas, interactionRegionPaint, startX, stopX, startY, stopY);
            }
        }
    }


    private float getScaledX(double relativeX) {
        return getPointInScale(relativeX, this.mScale, this.containerW, this.imageW);
    }

    private float getScaledY(double relativeY) {
        return getPointInScale(relativeY, this.mScale, this.containerH, this.imageH);
    }

    private void drawBoundingBoxArea(Canvas canvas, Paint interactionRegionPaint, float startX, float stopX, float startY, float stopY) {
        interactionRegionPaint.setColor(ContextCompat.getColor(getContext(), R.color.tpPurpleTransparent));
        interactionRegionPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The rectangle is inset by 3 px, half the 6 px border width. The paint still carries that
        // width, so FILL_AND_STROKE grows the rectangle back out by 3 px to the border's centre
        // line, tinting the border's inner half.
        canvas.drawRect(startX + 3, startY + 3, stopX - 3, stopY - 3, interactionRegionPaint);
    }

    private void drawBoundingBoxBorder(Canvas canvas, Paint interactionRegionPaint, float startX, float stopX, float startY, float stopY) {
        interactionRegionPaint.setColor(ContextCompat.getColor(getContext(), R.color.tpPurple));
        interactionRegionPaint.setStyle(Paint.Style.STROKE);
        interactionRegionPaint.setStrokeWidth(6);
        canvas.drawRect(startX, startY, stopX, stopY, interactionRegionPaint);
    }

    public void setBoxes(List<FlyerArea> areas) {
        this.mAreas = areas;
    }

    /**
     * Until this is called every field is 0, and each box collapses to the point 0,0.
     */
    public void setImageProperties(float scale, int containerWidth, int containerHeight, int imageWidth, int imageHeight) {
        mScale = scale;
        containerW = containerWidth;
        containerH = containerHeight;
        imageW = imageWidth;
        imageH = imageHeight;
    }

    /**
     * Turns a percentage (0 to 100) of the image into a view coordinate. The image is drawn at
     * drawSpace × scale and centred, so the offset is half the leftover space. Example: imageW
     * 1000, scale 0.5 and containerW 800 give 500 px drawn and a gap of 150, so 20 maps to 100 +
     * 150 = 250.
     */
    private float getPointInScale(double relativePoint, float scale, int displaySpace, int drawSpace) {
        float drawRealSpace = drawSpace * scale;
        float gap = (displaySpace - drawRealSpace) / 2;
        float pointInDrawSpace = ((float) relativePoint / 100) * drawRealSpace;
        return pointInDrawSpace + gap;
    }

}
