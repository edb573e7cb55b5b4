/*
 * Holds a list of ready-made views and serves them to a ViewPager as pages. instantiateItem adds
 * the view at a position to the container and returns that view as the page key. isViewFromObject
 * matches by identity, and destroyItem removes the view again.
 */
package com.up366.mobile.flipbook.listenbook.exercise;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a fixed list of views: the chapter audio page and the question page of ExerciseActivity.
 */
public class ExecisePagerAdapter extends PagerAdapter {

    private List<View> viewList = new ArrayList<View>();

    public void setViewList(List<View> viewList) {
        // A null list is replaced by an empty one, so getCount gives 0 instead of failing.
        this.viewList = viewList == null ? new ArrayList<View>() : viewList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
