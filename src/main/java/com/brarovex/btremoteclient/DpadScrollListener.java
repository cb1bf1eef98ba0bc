/*
 * Keeps the d-pad screen's up and down arrows in step with the scroll offset it receives through
 * ScrollListener. It picks one of three states: at the top, at the end, or in between.
 */
package com.brarovex.btremoteclient;

import android.widget.RelativeLayout;

final class DpadScrollListener implements ScrollListener {
	final DpadActivity activity;

	DpadScrollListener(DpadActivity dpadActivity) {
		this.activity = dpadActivity;
	}
	@Override
	public final void onScroll(int top) {
		// The content height is measured lazily at the first scroll, since the view has no height
		// before layout; 0 means not measured yet.
		if (this.activity.contentHeight == 0) {
			this.activity.contentHeight = ((RelativeLayout) this.activity
					.findViewById(R.id.dpad_control_view)).getHeight();
		}
		
		int bottom = top + this.activity.scrollView.getHeight();
		if (top == 0) {
			if (this.activity.topArrow.isEnabled())
				this.activity.topArrow.setEnabled(false);

			// This is the same 50 px fit test as in DpadLayoutListener, so content that barely
			// overflows never turns on the down arrow.
			if (this.activity.scrollView.getHeight() > this.activity.dpadControlView.getHeight() - 50) {
				this.activity.bottomArrow.setEnabled(false);
			} else if (!this.activity.bottomArrow.isEnabled()) {
				this.activity.bottomArrow.setEnabled(true);
			}

		} else if (this.activity.contentHeight <= bottom) {
			if (!this.activity.topArrow.isEnabled())
				this.activity.topArrow.setEnabled(true);

			if (this.activity.bottomArrow.isEnabled())
				this.activity.bottomArrow.setEnabled(false);
		} else {
			if (!this.activity.topArrow.isEnabled()) {
				this.activity.topArrow.setEnabled(true);
			}

			if (!this.activity.bottomArrow.isEnabled())
				this.activity.bottomArrow.setEnabled(true);
		}
	}
}
