/*
 * A TabLayout bound to a ViewPager2 that labels each tab with the name of the category at the same
 * position. The label is an inflated text view set as the tab's custom view.
 */
package it.caltetor.android.offers_listing.offers_header;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import it.caltetor.android.R;
import it.caltetor.android.models.Category;

import java.util.List;

public class CategoriesTabLayout extends TabLayout {
    public CategoriesTabLayout(Context context) {
        super(context);
    }

    public CategoriesTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoriesTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The mediator calls the lambda once for each page position and reads the category at that
     * index. The list must therefore have an entry for every page, or get throws
     * IndexOutOfBoundsException.
     */
    public void configureTabs(ViewPager2 viewPager, List<Category> categories) {
        new TabLayoutMediator(this, viewPager,
                (tab, position) -> setCustomView(tab, categories.get(position).getName()))
                .attach();
    }

    private void setCustomView(Tab tab, String text) {
        // Inflating with a null parent means the layout's root layout_ attributes are not applied
        // to the view.
        TextView tabTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.category_tab, null);
        tabTextView.setText(text);
        // Below API level 23 the label is forced onto a single line.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            tabTextView.setSingleLine();
        tab.setCustomView(tabTextView);
    }
}
