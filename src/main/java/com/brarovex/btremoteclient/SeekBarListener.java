/*
 * Copies every seek bar change, whether from the user or from code, straight into the activity's
 * pointerSpeed; touch start and stop are ignored.
 */
package com.brarovex.btremoteclient;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final RemoteActivity activity;

    SeekBarListener(RemoteActivity remoteactivity) {
        activity = remoteactivity;
    }

    @Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		activity.pointerSpeed = progress;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {}
}
