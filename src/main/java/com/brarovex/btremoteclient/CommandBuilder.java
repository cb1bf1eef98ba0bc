/*
 * Keeps one packet array that reset and setKey fill in place, so every send reuses it and callers
 * read packet directly after those two calls.
 */
package com.brarovex.btremoteclient;

/**
 * An eight-byte key packet. After reset and setKey, byte 0 is 'B', byte 1 is the first value, 2 is
 * the key, 3 is the mode 1 and the rest are zero.
 */
public final class CommandBuilder {
	private static int packetLength = 8;
	
	public byte[] packet = new byte[packetLength];
	
	public final void reset() {
		packet[0] = 'B';
		for (int i = 1; i < packetLength; i++) {
			packet[i] = 0;
		}
		// Set after the loop, which would otherwise leave this byte zero.
		packet[3] = 1;
	}

	/**
	 * Leaves bytes 0 and 3 to 7 alone, so reset must run first.
	 */
	public final void setKey(byte first, byte key) {
		packet[1] = first;
		packet[2] = key;
	}
}
