/*
 * One server row for ServerListAdapter: its name, MAC and whether it is connected.
 */
package com.brarovex.btremoteclient;

public final class ServerInfo {
	String name;
	String mac;
	boolean connected;
	final ServerListAdapter adapter;
	
	public ServerInfo(ServerListAdapter adapter) {
		this.adapter = adapter;
	}

}
