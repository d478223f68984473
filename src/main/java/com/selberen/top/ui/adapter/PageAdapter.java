/*
 * PagerAdapter over a list of views owned by the caller. Each position shows the view at that
 * index in the list, tagged with its index when it is instantiated, and each page view serves as
 * its own key object.
 */
package com.selberen.top.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.selberen.top.ui.activity.MainActivity;

import java.util.ArrayList;

public class PageAdapter extends PagerAdapter {
    private ArrayList pages;

    public PageAdapter(ArrayList pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return pages != null ? pages.size() : 0;
    }

    @Override
    public int getItemPosition(Object item) {
        int page = (Integer) ((View) item).getTag();
        // A page is reported as POSITION_NONE when it is the current page, or when its tag no
        // longer matches its list index, as happens after removePage shifts later pages; otherwise
        // it is left in place.
        if (page == MainActivity.getCurrentPage() || page != pages.indexOf(item)) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = (View) pages.get(position);
        page.setTag(Integer.valueOf(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View page = (View) object;
        container.removeView(page);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void removePage(int position) {
        pages.remove(position);
        notifyDataSetChanged();
    }

    public void addPage(View page) {
        pages.add(page);
        notifyDataSetChanged();
    }
}
