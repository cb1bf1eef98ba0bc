/*
 * Caches a tab's title and icon views, stored as the tab view's tag.
 */
package com.brarovex.btremoteclient;

import android.widget.ImageView;
import android.widget.TextView;

final class TabViewHolder {
	public TextView title;
	public ImageView icon;
}
