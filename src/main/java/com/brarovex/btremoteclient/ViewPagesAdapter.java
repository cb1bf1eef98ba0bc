/*
 * Serves a fixed list of page views to a ViewPager: each page object is the View itself, added to
 * the pager when instantiated and removed when destroyed, so isViewFromObject is a plain identity
 * check.
 */
package com.brarovex.btremoteclient;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

final class ViewPagesAdapter extends PagerAdapter {
    final RemoteActivity activity;
    private final ArrayList pages;

    ViewPagesAdapter(RemoteActivity remoteactivity, ArrayList arraylist) {
        super();
        activity = remoteactivity;
        // The caller's list is kept as given, not copied; after changing it, notifyDataSetChanged
        // must be called, as for any PagerAdapter.
        pages = arraylist;
    }

    @Override
	public final int getCount() {
		return pages.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public final Object instantiateItem(View view, int position) {
		((ViewPager) view).addView((View) pages.get(position));
		return pages.get(position);
	}

	@Override
	public final void destroyItem(View view, int position, Object obj) {
		((ViewPager) view).removeView((View) pages.get(position));
	}
}
