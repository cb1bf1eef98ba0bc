/*
 * Keeps the gallery in step with the view pager: a newly selected page is also selected in the
 * gallery, with animation, and the scroll callbacks do nothing.
 */
package com.brarovex.btremoteclient;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final RemoteActivity activity;

    PageChangeListener(RemoteActivity remoteactivity) {
        activity = remoteactivity;
    }

    @Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {}

	@Override
	public final void onPageSelected(int position) {
		if (activity.gallery.getSelectedItemPosition() != position) {
			activity.gallery.setSelection(position, true);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {}
}
