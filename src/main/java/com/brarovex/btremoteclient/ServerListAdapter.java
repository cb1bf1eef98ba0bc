/*
 * Supplies rows for a list of Bluetooth servers. The entries live in one static list, so every
 * adapter instance shows the same data, and the static add, clear and containsMac calls act on all
 * of them. Nothing here calls notifyDataSetChanged, so a visible list refreshes only when that is
 * called. getView recycles rows through ServerViewHolder.
 */
package com.brarovex.btremoteclient;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

public final class ServerListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private Context context;
	private static LinkedList servers = new LinkedList();

	public ServerListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public static void clearServers() {
		servers.clear();
	}

	public static void addServer(ServerInfo server) {
		servers.add(server);
	}

	/**
	 * Scans linearly for an exact MAC string match; addServer does no such check and accepts
	 * duplicates.
	 */
	public static boolean containsMac(String mac) {
		int i = servers.size();
		for(int j = 0; j < i; j++)
			if (((ServerInfo) servers.get(j)).mac.equals(mac))
				return true;
			
		return false;
	}

	@Override
	public final int getCount() {
		return servers.size();
	}

	@Override
	public final Object getItem(int position) {
		// A position past the end gives null instead of throwing; a negative position still throws
		// from the list.
		if (position >= servers.size())
			return null;
		
		return servers.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ServerViewHolder holder = null;
		Resources res = null;
		// A new row is inflated and its views are cached in a holder kept as the tag. A recycled
		// row reuses its holder, so every field below must be set again on each call.
		if (convertView == null) {
			holder = new ServerViewHolder(this);
			convertView = inflater.inflate(R.layout.btserverlistltem, null);
			holder.nameView = ((TextView) convertView.findViewById(R.id.servername));
			holder.macView = ((TextView) convertView.findViewById(R.id.serverip));
			holder.iconView = ((ImageView) convertView.findViewById(R.id.serverconnecticon));
			convertView.setTag(holder);
		} else {
			holder = (ServerViewHolder) convertView.getTag();
		}

		if (((ServerInfo) servers.get(position)).connected)
			holder.iconView.setVisibility(View.VISIBLE);
		else
			holder.iconView.setVisibility(View.GONE);

		String serverName = ((ServerInfo) servers.get(position)).name;
		// The title falls back to the MAC when the name is null or empty.
		if ((serverName == null) || (serverName.length() == 0))
			holder.nameView.setText(((ServerInfo) servers.get(position)).mac);
		else
			holder.nameView.setText(serverName);

		res = context.getResources();
		// The MAC line is formatted through a string resource, with the MAC as its only argument.
		holder.macView.setText(res.getString(R.string.setting_server_ip, new Object[] { ((ServerInfo) servers
						.get(position)).mac }));
		return convertView;
	}
}
