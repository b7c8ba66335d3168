/*
 * Serves a fixed list of ready-made views as pager pages, each view being its own page key: added
 * to the container when instantiated, removed when destroyed. Titles are looked up by the same
 * index, so there must be at least as many titles as pages.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of a tabbed picker: one given view per page, titled by the given titles.
 */
public class TabPagerAdapter extends PagerAdapter {
    private final List<View> pages;
    private final List<String> titles;

    public TabPagerAdapter(List<View> pages, List<String> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
