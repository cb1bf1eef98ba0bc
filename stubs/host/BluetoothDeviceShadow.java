package host;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Host fix for Robolectric: its ShadowBluetoothDevice hands every device the same static socket,
 * which cannot connect again once closed. Here each RFCOMM socket is new and goes to the
 * RemoteServer stand-in for the device's address; with no stand-in the socket is closed, so the
 * connect fails as it does with an absent server.
 */
@Implements(BluetoothDevice.class)
public class BluetoothDeviceShadow extends ShadowBluetoothDevice {
	@RealObject private BluetoothDevice device;

	@Implementation
	@Override
	protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
		BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
		RemoteServer server = RemoteServer.at(device.getAddress());
		if (server == null) {
			// The returned socket is already closed, whereas Android hands back an open socket
			// that is not yet connected.
			socket.close();
		} else {
			server.serve((ShadowBluetoothSocket) Shadow.extract(socket));
		}
		return socket;
	}
}
