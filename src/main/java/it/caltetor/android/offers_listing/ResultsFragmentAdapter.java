/*
 * Gives ViewPager2 one OffersListFragment per category, each built from the shared search
 * parameters plus that category's id. The category list is the activity's own list, so the page
 * count follows it; setData stores the parameters and notifies the pager, and createFragment uses
 * whatever was set last.
 */
package it.caltetor.android.offers_listing;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import it.caltetor.android.models.Category;

import java.util.ArrayList;

public class ResultsFragmentAdapter extends FragmentStateAdapter {

    private final ArrayList<Category> categories;
    private String searchText;
    private String correction;
    private String minPrice;
    private String maxPrice;
    private String sortValue;
    private int searchTextHits;

    /**
     * Pages created before the first call would get null search text and null filters.
     */
    public void setData(String searchText, String correction, int searchTextHits, String minPrice, String maxPrice, String sortValue) {
        this.searchText = searchText;
        this.correction = correction;
        this.searchTextHits = searchTextHits;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.sortValue = sortValue;
        notifyDataSetChanged();
    }

    public ResultsFragmentAdapter(FragmentActivity fragmentActivity, final ArrayList<Category> categories) {
        super(fragmentActivity);
        this.categories = categories;
    }

    @Override
    public Fragment createFragment(int position) {
        // position indexes the shared list, so it must match getItemCount at the time the pager
        // asks.
        return OffersListFragment.newInstance(searchText, categories.get(position).getId(), correction, searchTextHits, minPrice, maxPrice, sortValue);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
