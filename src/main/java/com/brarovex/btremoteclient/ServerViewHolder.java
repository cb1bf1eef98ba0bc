/*
 * Caches the name, MAC and icon views of one server row. It is kept as the row's tag so
 * ServerListAdapter.getView skips the view lookups on reuse.
 */
package com.brarovex.btremoteclient;

import android.widget.ImageView;
import android.widget.TextView;

public final class ServerViewHolder {
	public TextView nameView;
	public TextView macView;
	public ImageView iconView;
	final ServerListAdapter adapter;
	
	public ServerViewHolder(ServerListAdapter adapter) {
		this.adapter = adapter;
	}
}
