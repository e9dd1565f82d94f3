/*
 * Pager adapter over a fixed list of views that are already built. instantiateItem adds a page's
 * view to the container and returns that view as the page key. isViewFromObject compares by
 * identity, and destroyItem removes the view again.
 */
package com.zennetra.youwo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over ready-made views (the chat panel's emoji pages and function pages).
 */
public class ExpressionPagerAdapter extends PagerAdapter {

    private final List<View> mViews;

    public ExpressionPagerAdapter(List<View> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the view itself, so this undoes the addView in instantiateItem. The view
        // stays in mViews and can be added again later.
        container.removeView((View) object);
    }
}
