package com.brarovex.btremoteclient;

import android.support.v4.view.ViewPager;
import android.support.v4.view.v;
import android.view.View;

import java.util.ArrayList;

final class ViewPagesAdapter extends v {
    final RemoteActivity activity;
    private final ArrayList pages;

    ViewPagesAdapter(RemoteActivity remoteactivity, ArrayList arraylist) {
        super();
        activity = remoteactivity;
        pages = arraylist;
    }

    /**
     * The count equals the size of the page list passed in.
     */
    @Override
	public final int a() {
		return pages.size();
	}

	@Override
	public final boolean a(View view, Object obj) {
		// The page view itself is returned as the object, so identity matches a view to its page.
		return view == obj;
	}

	@Override
	public final Object a(View view, int position) {
		((ViewPager) view).addView((View) pages.get(position));
		return pages.get(position);
	}

	/**
	 * Removes the view stored at that position from the container.
	 */
	@Override
	public final void b(View view, int position) {
		((ViewPager) view).removeView((View) pages.get(position));
	}
}
