package host;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Stand-in for the remote's server side, the program on the computer that the app connects to.
 * It serves every RFCOMM socket the app opens to its MAC address: it greets (-1), sends its name
 * (100), decodes what the app sends into readable lines and sends the server's other messages.
 */
public final class RemoteServer {
	private static final Map<String, RemoteServer> servers = new ConcurrentHashMap<String, RemoteServer>();

	public final String address;
	public final String name;
	/** Every decoded packet, over all connections, in the order received. */
	public final List<String> received = new CopyOnWriteArrayList<String>();
	public volatile int connections = 0;
	private volatile DataOutputStream toApp;

	public RemoteServer(String address, String name) {
		this.address = address;
		this.name = name;
		servers.put(address, this);
	}

	static RemoteServer at(String address) {
		return servers.get(address);
	}

	/** Takes every stand-in off the air. */
	public static void clear() {
		servers.clear();
	}

	void serve(ShadowBluetoothSocket socket) {
		connections++;
		final DataOutputStream out = new DataOutputStream(socket.getInputStreamFeeder());
		final DataInputStream in = new DataInputStream(socket.getOutputStreamSink());
		toApp = out;
		// One thread a connection: it writes the greeting and stays alive reading, as a piped
		// stream breaks once the thread that wrote to it has ended.
		Thread thread = new Thread("RemoteServer " + address) {
			@Override
			public void run() {
				try {
					out.writeInt(-1);
					out.writeInt(100);
					out.writeUTF(name);
					while (true) {
						received.add(decode(in));
					}
				} catch (IOException e) {
					// the app closed the connection
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Reads one packet: 'S' and the screen size, an 8-byte 'B' key (mode 1) or pointer (mode 2)
	 * packet, or 'b' (send) or 'a' (replace) with seven zero bytes and a UTF text.
	 */
	static String decode(DataInputStream in) throws IOException {
		int type = firstByte(in);
		if (type == 'S') {
			return "screen " + in.readUnsignedShort() + "x" + in.readUnsignedShort();
		}
		byte[] rest = new byte[7];
		in.readFully(rest);
		if (type == 'b' || type == 'a') {
			return (type == 'b' ? "send " : "replace ") + in.readUTF();
		}
		if (type == 'B' && rest[2] == 1) {
			return "key " + rest[0] + " 0x" + Integer.toHexString(rest[1] & 0xff);
		}
		if (type == 'B' && rest[2] == 2) {
			return "pointer " + ((rest[0] & 0xff) * 256 + (rest[1] & 0xff)) + ","
					+ ((rest[4] & 0xff) * 256 + (rest[5] & 0xff)) + " flags " + rest[3];
		}
		return "unknown " + (char) type;
	}

	/**
	 * Waits for the next packet until the app closes its end. A piped stream reports an error
	 * while it is empty and the thread that last wrote to it has ended; the app's next write
	 * comes from another thread, so that is only waited out.
	 */
	private static int firstByte(DataInputStream in) throws IOException {
		while (true) {
			try {
				int type = in.read();
				if (type < 0) {
					throw new EOFException();
				}
				return type;
			} catch (EOFException e) {
				throw e;
			} catch (IOException e) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e2) {
					throw e;
				}
			}
		}
	}

	/** The remote text field is editable: 2, its input type and its IME options. */
	public void sendEditable(int inputType, int imeOptions) throws IOException {
		toApp.writeInt(2);
		toApp.writeInt(inputType);
		toApp.writeInt(imeOptions);
	}

	/** No remote text field is editable any more. */
	public void sendNotEditable() throws IOException {
		toApp.writeInt(0);
	}

	/** Another client has taken the server. */
	public void sendTakenByOthers() throws IOException {
		toApp.writeInt(-2);
	}

	/** Ends the current connection from the server's side. */
	public void drop() throws IOException {
		toApp.close();
	}
}
