/*
 * Runs once, after the first layout of the d-pad screen. It turns off both scroll arrows when the
 * content barely needs scrolling, then unregisters itself.
 */
package com.brarovex.btremoteclient;

import android.util.Log;
import android.view.ViewTreeObserver;

final class DpadLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final DpadActivity activity;

	DpadLayoutListener(DpadActivity dpadActivity) {
		this.activity = dpadActivity;
	}
	@Override
	public final void onGlobalLayout() {
		Log.e("Robin DPAD", "PreDrawListener mScrollView H: "
						+ this.activity.scrollView.getHeight());
		Log.e("Robin DPAD", "PreDrawListener mFrameView H: "
						+ this.activity.dpadControlView.getHeight());
		// A 50 px margin counts as fitting. For example, a viewport of 600 with content of 620
		// gives 600 > 570, so both arrows go off.
		if (this.activity.scrollView.getHeight() > this.activity.dpadControlView.getHeight() - 50) {
			this.activity.topArrow.setEnabled(false);
			this.activity.bottomArrow.setEnabled(false);
		}
		
		this.activity.scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
