package com.brarovex.btremoteclient;

import android.support.v4.view.az;

final class PageChangeListener implements az {
    final RemoteActivity activity;

    PageChangeListener(RemoteActivity remoteactivity) {
        activity = remoteactivity;
    }

    @Override
	public final void a(int position, float offset) {}

	@Override
	public final void a(int position) {
		// Moves the gallery only when its selection differs from the shown page, and animates the
		// change.
		if (activity.gallery.getSelectedItemPosition() != position) {
			activity.gallery.setSelection(position, true);
		}
	}

	@Override
	public final void b(int state) {}
}
