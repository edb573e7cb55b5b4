/*
 * Serves a fixed list of pre-built views as pager pages, adding and removing the same instances
 * instead of creating new ones. The page count is the list size, and each page's key object is the
 * view itself.
 */
package com.up366.mobile.book.fragment.model;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class V1PagerAdapter extends PagerAdapter {

    private final List<View> views;

    public V1PagerAdapter(List<View> pages) {
        super();
        this.views = pages;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is only detached, so the same instance can be added again when the page
        // returns.
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the view as its key.
        return view == object;
    }
}
