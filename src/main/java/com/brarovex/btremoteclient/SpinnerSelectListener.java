/*
 * Switches to the remote mode chosen in the spinner: it records the page and, unless the activity
 * is scrolling, prepares that mode. Rows 0 and 1 reset the pager's scroll state and call
 * DpadActivity.connect or PointActivity.connect, and row 2 calls TextEditActivity.openStreams. It
 * then moves the gallery index and the pager to the same page.
 */
package com.brarovex.btremoteclient;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    final RemoteActivity activity;

    SpinnerSelectListener(RemoteActivity remoteactivity) {
        activity = remoteactivity;
    }

    @Override
	public final void onItemSelected(AdapterView adapterview, View view, int pos, long id) {
		activity.currentPage = pos;
		if(!activity.scrolling){
			switch(pos){
			case 0 :
				activity.viewPager.handleScrollStateChanged(activity.galleryAdapter
						.getSelectedIndex());
				DpadActivity.connect();
				break;
			case 1 :
				activity.viewPager.handleScrollStateChanged(activity.galleryAdapter
						.getSelectedIndex());
				PointActivity.connect();
				break;
			case 2 :
				TextEditActivity.openStreams();
				break;
			default :
				break;
			}
			activity.galleryAdapter.setSelectedIndex(pos);
			activity.viewPager.setCurrentItem(pos);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView adapterview) {}
}
