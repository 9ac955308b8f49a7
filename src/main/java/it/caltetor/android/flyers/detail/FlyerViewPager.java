package it.caltetor.android.flyers.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class FlyerViewPager extends ViewPager {

    public FlyerViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A zoomed page keeps swipes for panning instead of paging. Page views must be tagged with
     * their position; while the lookup returns null, swipes page.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        FlyerPageImageView flyerPageImageView = findViewWithTag(getCurrentItem());
        if (flyerPageImageView != null && flyerPageImageView.isZoomed()) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
