/*
 * Builds 8-byte command packets: reset() clears the buffer to a 'B' packet with the current mode
 * at index 3, and setPosition() writes x into bytes 1 and 2, the flags into byte 4 and y into
 * bytes 5 and 6.
 */
package com.brarovex.btremoteclient;

public final class CommandPacket {
	private static int packetLength = 8;
	
	byte flagOne;
	byte flagTwo;
	byte flagFour;
	byte flagEight;
	byte flagSixteen;
	byte flagThirtyTwo;
	
	public byte[] buffer;
	
	private int mode;

	public CommandPacket() {
		flagOne = 1;
		flagTwo = 2;
		flagFour = 4;
		flagEight = 8;
		flagSixteen = 16;
		flagThirtyTwo = 32;

		buffer = new byte[packetLength];
		// Byte 0 stays 1 only until the first reset(), which writes 'B' there.
		buffer[0] = 1;
		mode = flagTwo;
	}

	// Splits a value into its high and low byte.
	private static byte[] encodeShort(int newValue) {
		byte bytes[] = new byte[2];
		if (newValue == 0) {
			bytes[0] = 0;
			bytes[1] = 0;
		} else {
			// For example, 300 gives 1 and 44; only values from 0 to 65535 fit in the two bytes.
			bytes[0] = (byte) (newValue / 256);
			bytes[1] = (byte) (newValue % 256);
		}
		return bytes;
	}

	public final void reset() {
		buffer[0] = 'B';
		buffer[packetLength - 1] = 0;
		for (int i = 1; i < packetLength - 1; i++) {
			buffer[i] = 0;
		}
		buffer[3] = (byte) mode;
	}

	public final void setPosition(float x, float y, int flags) {
		byte bytes[] = encodeShort((int) x);
		buffer[1] = bytes[0];
		buffer[2] = bytes[1];
		bytes = encodeShort((int) y);
		buffer[5] = bytes[0];
		buffer[6] = bytes[1];
		buffer[4] = (byte) flags;
	}
}
