/*
 * Full-screen onboarding wizard that shows three pages in a ViewPager, each a WizardPageLayout
 * with its own colour, image and text. The page listener redraws the indicator dots on every page
 * change. On the last page it turns the next button into a confirm button and hides skip. Skip and
 * confirm both finish the activity with RESULT_OK, and next otherwise moves on one page. onCreate
 * must build mTabLayouts before addBottomDots and the adapter, since both read its length.
 */
package it.caltetor.android.ocr.wizard;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import it.caltetor.android.R;

public class WizardActivity extends AppCompatActivity {

	private ViewPager mWizardViewPager;
    private Button mSkipButton;
    private Button mNextButton;

    /**
     * Holds the indicator dots; addBottomDots empties and refills it on every page change.
     */
    private LinearLayout mDotsLayout;

    /**
     * Ogni elemento dell'array corrisponde ad una pagina del viewpager
     */
    private WizardPageLayout[] mTabLayouts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard_activity);

        setActivityFullScreen();

        // The transparent status bar, together with the layout-fullscreen flags, lets each page's
        // background colour show behind it.
        changeStatusBarColor();

        mWizardViewPager = findViewById(R.id.wizard_view_pager);

        mSkipButton = findViewById(R.id.wizard_skip_button);
        mNextButton = findViewById(R.id.wizard_next_button);

        mDotsLayout = findViewById(R.id.wizard_navigation_dots_layout);

        mTabLayouts = new WizardPageLayout[]{
                new WizardPageLayout(this, R.color.tpLightBlue, R.drawable.wizard_ocr_first_tab_image, R.string.wizard_first_tab_text),
                new WizardPageLayout(this, R.color.tpBlue, R.drawable.wizard_ocr_second_tab_image, R.string.wizard_second_tab_text),
                new WizardPageLayout(this, R.color.tpRed, R.drawable.wizard_ocr_third_tab_image, R.string.wizard_third_tab_text)
        };

        // The page listener is added only after the adapter, so the dots for the first page are
        // drawn here by hand.
        addBottomDots(0);

        WizardViewPagerAdapter adapter = new WizardViewPagerAdapter(mTabLayouts);

        mWizardViewPager.setAdapter(adapter);
        mWizardViewPager.addOnPageChangeListener(viewPagerPageChangeListener);
    }

    private void setActivityFullScreen(){
        // Il contenuto viene disegnato anche sotto la status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void finishActivityWithResult() {
        // Skip and confirm both return RESULT_OK with an empty intent, so the caller cannot tell
        // them apart.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void changeStatusBarColor() {
        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Inizializza i pointer nella parte in basso dello schermo,
     * in base al numero di pagine dell'array "mTabLayouts"
     * @param currentTab tab selezionata
     */
	private void addBottomDots(int currentTab) {
        // One TextView per page, all recreated on each call rather than recoloured; with three
        // pages there are three dots, and only dots[currentTab] gets the active white.
        TextView[] dots = new TextView[mTabLayouts.length];

        int inactiveColor = ContextCompat.getColor(this, R.color.white_half_trasparent);
        int activeColor = ContextCompat.getColor(this, R.color.white);

        // Without clearing, every page change would append another full set of dots.
        mDotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(R.string.wizard_navigation_indicator);
            dots[i].setTextSize(35);
            dots[i].setTextColor(inactiveColor);
            mDotsLayout.addView(dots[i]);
        }

        // currentTab must be below the page count or the index throws; the length check only
        // covers an empty page array.
        if (dots.length > 0)
            dots[currentTab].setTextColor(activeColor);
    }

    /**
     * Ascolta quando il viewpager passa alla prossima pagina
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The dots are rebuilt first so that the indicator matches the selected page.
			addBottomDots(position);

			// Se sono nell'ultima pagina del viewpager
			if (position == mTabLayouts.length - 1) {
				// With three pages, position 2 is the last one; skip is made INVISIBLE rather than
				// GONE, so it keeps its space in the layout.
				mNextButton.setText(R.string.wizard_confirm_button_name);
				mSkipButton.setVisibility(View.INVISIBLE);
			}
			else {
				mNextButton.setText(R.string.wizard_next_button_name);
				mSkipButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Skipping ends the wizard exactly as confirming on the last page does.
	 */
	public void skipButtonClick(View view) {
        finishActivityWithResult();
    }

	public void nextButtonClick(View view) {
        // On page 1 of 3, tabToShow is 2 and the pager advances; on page 2, tabToShow is 3, equal
        // to the length, so the wizard finishes.
        int tabToShow = mWizardViewPager.getCurrentItem() + 1;

        if (tabToShow < mTabLayouts.length) {
            mWizardViewPager.setCurrentItem(tabToShow);
        }
        else {
            // Sono all'ultima tab, termino l'activity
            finishActivityWithResult();
        }
    }

	/**
	 * Adapter over a fixed array of prebuilt page views; nothing is inflated here, and each page
	 * object is reused whenever its position comes back.
	 */
	class WizardViewPagerAdapter extends PagerAdapter {

		/**
		 * Le pagine del viewpager.
		 * Ogni elemento di quest'array corrisponde ad una tab
		 */
		private final WizardPageLayout[] mLayouts;

		public WizardViewPagerAdapter(WizardPageLayout[] layouts) {
			mLayouts = layouts;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The object that instantiateItem returns is the page view itself, so identity is the
			// match.
			return view == object;
		}

		@Override
		public int getCount() {
			return mLayouts.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			WizardPageLayout layout = mLayouts[position];
			// The prebuilt view is added as is; destroyItem detaches it so that it can be added
			// again when the pager returns to that position.
			container.addView(layout);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}
	}
}
