package com.brarovex.btremoteclient;

public final class ServerInfo {
	String name;
	String ip;
	boolean connected;
	final ServerListAdapter adapter;
	
	public ServerInfo(ServerListAdapter localServerListAdapter) {
		this.adapter = localServerListAdapter;
	}

}
