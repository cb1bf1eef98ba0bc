/*
 * Closes the sliding menu when its touch overlay reports a tap; the overlay shows only while the
 * content is scrolled away.
 */
package com.brarovex.btremoteclient;

import android.view.View;

final class OverlayClickListener implements View.OnClickListener {
    final SlidingMenu menu;

    OverlayClickListener(SlidingMenu slidingmenu) {
        menu = slidingmenu;
    }

    @Override
	public final void onClick(View v) {
    	menu.closeMenu();
    }
}
