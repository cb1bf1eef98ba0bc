package host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovex.btremoteclient.R;
import com.brarovex.btremoteclient.RemoteActivity;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app with its host, Robolectric: Bluetooth on, the RemoteServer stand-in paired as a
 * bonded computer. It prints the server list, taps the server and prints the remote page's title
 * and what the stand-in received. Run alone through surefire (see README); not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		RemoteServer server = new RemoteServer("00:11:22:33:44:55", "Stand-in PC");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(server.address);
		shadowOf(device).setName(server.name);
		shadowOf(device).setBluetoothClass(new BluetoothClass(272));
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));

		ActivityController<RemoteActivity> controller = Robolectric.buildActivity(RemoteActivity.class).setup();
		RemoteActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		System.out.println("Server list of " + adapter.getName() + ":");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.servername);
			TextView mac = (TextView) row.findViewById(R.id.serverip);
			System.out.println("  " + name.getText() + "  " + mac.getText());
		}

		System.out.println("Tapping " + server.name);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		for (int i = 0; i < 300 && !(server.received.size() > 0 && server.name.equals(title(activity))); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		System.out.println("Remote page title: " + title(activity));
		System.out.println("The stand-in received: " + server.received);
		controller.pause().stop().destroy();
	}

	/** The remote page's title, once that page is shown. */
	private static String title(RemoteActivity activity) {
		TextView title = (TextView) activity.findViewById(R.id.connect_server);
		return title == null ? null : title.getText().toString();
	}
}
