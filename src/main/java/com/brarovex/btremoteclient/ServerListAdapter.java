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

	public ServerListAdapter(Context paramContext) {
		this.context = paramContext;
		this.inflater = LayoutInflater.from(paramContext);
	}

	public static void clearServers() {
		servers.clear();
	}

	public static void addServer(ServerInfo server) {
		servers.add(server);
	}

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
	public final Object getItem(int paramInt) {
		if (paramInt >= servers.size())
			return null;
		
		return servers.get(paramInt);
	}

	@Override
	public final long getItemId(int paramInt) {
		return 0L;
	}

	@Override
	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		ServerViewHolder localViewHolder = null;
		Resources res = null;
		if (paramView == null) {
			localViewHolder = new ServerViewHolder(this);
			paramView = inflater.inflate(R.layout.btserverlistltem, null);
			localViewHolder.nameView = ((TextView) paramView.findViewById(R.id.servername));
			localViewHolder.macView = ((TextView) paramView.findViewById(R.id.serverip));
			localViewHolder.iconView = ((ImageView) paramView.findViewById(R.id.serverconnecticon));
			paramView.setTag(localViewHolder);
		} else {
			localViewHolder = (ServerViewHolder) paramView.getTag();
		}

		if (((ServerInfo) servers.get(paramInt)).connected)
			localViewHolder.iconView.setVisibility(View.VISIBLE);
		else
			localViewHolder.iconView.setVisibility(View.GONE);

		String serverName = ((ServerInfo) servers.get(paramInt)).name;
		if ((serverName == null) || (serverName.length() == 0))
			localViewHolder.nameView.setText(((ServerInfo) servers.get(paramInt)).mac);
		else
			localViewHolder.nameView.setText(serverName);

		res = context.getResources();
		localViewHolder.macView.setText(res.getString(R.string.setting_server_ip, new Object[] { ((ServerInfo) servers
						.get(paramInt)).mac }));
		return paramView;
	}
}
