/*
 * Image view that draws word rectangles over its picture and lets the user select words by tapping
 * them. drawBoundingBoxes stores the list and starts a one-second highlight of every box. After
 * that, onDraw outlines selected boxes with one paint and the rest with another. A tap inside a
 * box flips its selection and publishes the box on the subject from tapSubject. Boxes stay in
 * bitmap coordinates and are passed through the image matrix both when drawn and when hit-tested,
 * so they line up with the scaled image.
 */
package it.caltetor.android.ocr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import io.reactivex.subjects.PublishSubject;

import it.caltetor.android.R;

import java.util.ArrayList;

public class OcrBoundingBoxView extends AppCompatImageView {

    private Paint mSelectedPaint, mNotSelectedPaint, mBlinkBackgroundPaint;
    private ArrayList<BoundingBox> mBoundingBoxes;
    private PublishSubject<BoundingBox> mTapSubject;
    /**
     * True only during the highlight that follows drawBoundingBoxes; onDraw picks between the two
     * drawing modes by this flag.
     */
    private boolean mShouldShowPresentationBBs = false;

    public OcrBoundingBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectedPaint = configPaint(ContextCompat.getColor(context, R.color.tpPurple));
        mNotSelectedPaint = configPaint(ContextCompat.getColor(context, R.color.white));
        mBlinkBackgroundPaint = configPaint(ContextCompat.getColor(context, R.color.tpPurpleTransparent));
        // Fill-and-stroke makes this paint shade the whole box during the highlight, while the
        // other two paints only outline it.
        mBlinkBackgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mBoundingBoxes = new ArrayList<>();
        mTapSubject = PublishSubject.create();
    }

    public PublishSubject<BoundingBox> tapSubject() {
        return mTapSubject;
    }

    private Paint configPaint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        return paint;
    }

    public void drawBoundingBoxes(ArrayList<BoundingBox> boundingBoxes) {
        // Keeps the caller's list itself rather than a copy, so getBoundingBoxes returns that same
        // list and selections toggled here show in the caller's boxes.
        mBoundingBoxes = boundingBoxes;
        blinkBoundingBoxes();
    }

    // Highlights all boxes for one second, then returns to the normal drawing.
    private void blinkBoundingBoxes() {
        mShouldShowPresentationBBs = true;
        invalidate();
        // Each call posts its own reset, so a second call within the second still gets cleared by
        // the earlier runnable.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mShouldShowPresentationBBs = false;
                invalidate();
            }
        }, 1000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With the image matrix applied, rectangles given in bitmap pixels land where the scaled
        // image is actually drawn.
        canvas.concat(getImageMatrix());
        if(mShouldShowPresentationBBs) {
            drawPresentationBoundingBoxes(canvas);
        } else {
            drawBoundingBoxes(canvas);
        }
    }

    private void drawPresentationBoundingBoxes(Canvas canvas) {
        for (BoundingBox bb : mBoundingBoxes) {
            canvas.drawRect(bb.getRect(), mSelectedPaint);
            // The outline is drawn first and the translucent fill over it, so every box looks
            // selected while the highlight lasts.
            canvas.drawRect(bb.getRect(), mBlinkBackgroundPaint);
        }
    }

    private void drawBoundingBoxes(Canvas canvas) {
        for (BoundingBox bb : mBoundingBoxes) {
            if(bb.isSelected()) {
                canvas.drawRect(bb.getRect(), mSelectedPaint);
            } else {
                canvas.drawRect(bb.getRect(), mNotSelectedPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] point = new float[] { event.getX(), event.getY() };
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // Every box containing the point is toggled and published, so overlapping boxes all
            // flip on one tap. A hit also ends the highlight at once.
            for (BoundingBox bb : mBoundingBoxes) {
                if (boundingBoxContainsPoint(bb, point)) {
                    mShouldShowPresentationBBs = false;
                    bb.toggle();
                    mTapSubject.onNext(bb);
                    invalidate();
                }
            }
        }

        return super.onTouchEvent(event);
    }

    private boolean boundingBoxContainsPoint(BoundingBox bb, float[] point) {
        RectF rect = new RectF(bb.getRect());
        // Only the copy is mapped into view coordinates, so the stored rectangle keeps its bitmap
        // coordinates. The touch point is cut to whole pixels before the test.
        getImageMatrix().mapRect(rect);
        return rect.contains((int) point[0], (int) point[1]);
    }

    /**
     * Clears selection without publishing anything on the tap subject, so subscribers only learn
     * of taps.
     */
    public void deselectAllBoundingBoxes() {
        for (BoundingBox bb : mBoundingBoxes) {
            if(bb.isSelected()) {
                bb.toggle();
            }
        }
        invalidate();
    }

    public ArrayList<BoundingBox> getBoundingBoxes() {
        return mBoundingBoxes;
    }
}
