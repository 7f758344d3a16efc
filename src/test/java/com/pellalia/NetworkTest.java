/*
 * Exercises the network activity and the loop, LAN and Bluetooth battles it starts inside one
 * Robolectric app, and holds the static helpers that LanBattleTest reuses. Each test clears
 * network.connecting, turns the shadow Bluetooth adapter off, places a version 0 form 3 pet in
 * slot 0 and a version 1 form 4 pet in slot 1 at noon, and opens the screen through the menu. A
 * test then picks the network type (0 LAN, 1 Bluetooth, 2 local loop) and the mode (0 server, 1
 * client) on the spinners, types an address and port, and presses the start button. until() then
 * polls the status text while running the main-looper work that networking threads post. Protocol
 * checks read and write 32-byte frames through real sockets or Robolectric's Bluetooth stream
 * shadows.
 */
package com.pellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** The network screen, opened from the menu, and the battles it sets up within one app. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	private Host host;
	private network screen;

	@Before
	public void start() {
		// each test starts as a fresh process would, with no connection, on a device whose
		// Bluetooth is off
		network.connecting = false;
		// Main.BTAdapter is static, so its shadow state is reset here rather than trusted from an
		// earlier test.
		shadowOf(Main.BTAdapter).setEnabled(false);
		Host.clock(12);
		host = Host.start().pet(0, 0, 3).pet(1, 1, 4);
		screen = openScreen(host);
	}

	/** Chooses the network item of the options menu and starts the screen it asks for. */
	static network openScreen(Host host) {
		// A fresh menu is built because onOptionsItemSelected needs the item from Main's own
		// onCreateOptionsMenu.
		RoboMenu menu = new RoboMenu(host.main);
		host.main.onCreateOptionsMenu(menu);
		host.main.onOptionsItemSelected(menu.findItem(R.id.netsetup));
		// The Intent Main started is taken from the shadow application and passed to
		// buildActivity, so the screen gets the same Intent as in a real start.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(network.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(network.class, started).setup().get();
	}

	/** Waits, running what the threads post to the screen, until done or 10 seconds. */
	static void until(BooleanSupplier done) {
		// Unlike LifeTest.waitFor, each 20 ms round also runs Host.idle, so status changes posted
		// from the networking threads reach the views being read.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			SystemClock.sleep(20);
			Host.idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static String status() {
		// txtConnectStat and btnLANStart are static fields of network, so these read whichever
		// screen was created last.
		return network.txtConnectStat.getText().toString();
	}

	static String startLabel() {
		return network.btnLANStart.getText().toString();
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private void choose(int type, int mode) {
		choose(screen, type, mode);
	}

	static void choose(network screen, int type, int mode) {
		((Spinner) screen.findViewById(R.id.spnLANBT)).setSelection(type);
		((Spinner) screen.findViewById(R.id.spnServerClient)).setSelection(mode);
		Host.idle();
		assertEquals(type, Main.networkType);
		assertEquals(mode, Main.networkServer);
	}

	static void type(network screen, String ip, int port) {
		// The dotted address is split into its four fields, so the ip passed must have four parts.
		String[] parts = ip.split("\\.");
		int[] ids = {R.id.txtIP1, R.id.txtIP2, R.id.txtIP3, R.id.txtIP4};
		for (int i = 0; i < 4; i++) ((EditText) screen.findViewById(ids[i])).setText(parts[i]);
		((EditText) screen.findViewById(R.id.txtPort)).setText(String.valueOf(port));
	}

	private void press(int id) {
		press(screen, id);
	}

	static void press(network screen, int id) {
		// Host.idle runs what the click posted before the caller checks status or dialogs.
		screen.findViewById(id).performClick();
		Host.idle();
	}

	static int freePort() throws IOException {
		// Port 0 makes the system pick a free port, which is read and then released when the
		// socket closes.
		try (ServerSocket probe = new ServerSocket(0)) {
			return probe.getLocalPort();
		}
	}

	private void battleWait(int slot) {
		battleWait(host, slot);
	}

	/** Puts the slot in the battle wait, as menu 4 and B do. */
	static void battleWait(Host host, int slot) {
		Main.screenSelect = slot;
		while (Main.inMenuSelect[slot] != 4) host.A();
		host.B();
		assertEquals(40, Main.MenuType[slot]);
	}

	@Test
	public void localLoopBattlesTwoSlots() {
		// Type 2 with mode 0 starts the local loop, which pits two slots of this app against each
		// other.
		choose(2, 0);
		press(R.id.btnLANStart);
		assertTrue(Main.networkLoop);
		assertEquals(text(R.string.txt_net_connectLoopStart), status());
		assertEquals(text(R.string.btn_stopLoop), startLabel());

		battleWait(1);
		battleWait(0);
		// With both slots waiting, B on slot 0 runs one battle for both: each goes to MenuType 41,
		// results are opposite, each counts a battle and slot 0's DP falls from 12 to 8.
		host.B();
		assertEquals(41, Main.MenuType[0]);
		assertEquals(41, Main.MenuType[1]);
		assertNotEquals("one wins, one loses", Main.battleWinning[0], Main.battleWinning[1]);
		assertEquals(1, petthread.digi_totalbattle[0]);
		assertEquals(1, petthread.digi_totalbattle[1]);
		assertEquals(12 - 4, petthread.digi_DP[0]);
		assertEquals("another version's bullet comes from row 1",
				tablemap.digi_profile_bullet[1][1][4], Main.battleBullet[0]);

		// A second press stops the loop; networkLoop is a static that outlives the test, so it is
		// reset by hand.
		press(R.id.btnLANStart);
		assertEquals(text(R.string.txt_net_connectLoopStop), status());
		Main.networkLoop = false;
	}

	@Test
	public void lanServerWaitsAndCancelsAndReportsAPortInUse() throws IOException {
		choose(0, 0);
		int port = freePort();
		type(screen, "127.0.0.1", port);
		press(R.id.btnLANStart);
		until(() -> status().equals(text(R.string.txt_net_serverWait)));
		// The typed port is the one the server listens on.
		assertEquals(port, Main.LANport);
		press(R.id.btnCancel);
		until(() -> status().equals(text(R.string.txt_net_connectCancel)));

		// While another socket holds the same port, a new start reports the port error.
		try (ServerSocket taken = new ServerSocket(port)) {
			press(R.id.btnLANStart);
			until(() -> status().equals(text(R.string.txt_net_connectPortError)));
		}
	}

	@Test
	public void lanClientToAClosedPortIsRejectedAndToAnUnknownHostFails() throws Exception {
		choose(0, 1);
		// Nothing listens on a fresh free port, so the connection is refused and the button
		// returns to its connect label.
		type(screen, "127.0.0.1", freePort());
		press(R.id.btnLANStart);
		until(() -> status().equals(text(R.string.txt_net_connectReject)));
		assertEquals(text(R.string.btn_netConnect), startLabel());

		// ipNetwork takes a host name too; this one no resolver knows
		Main.netLAN = new ipNetwork("nohost.invalid", Main.LANport, false);
		Main.netLAN.start();
		// The client is given ten seconds to give up on the name before its state is read.
		Main.netLAN.join(10000);
		boolean gaveUp = !Main.netLAN.isAlive();
		// a client that would try forever is stopped, so it floods no later test's looper
		ipNetwork.connectStep = 0;
		assertTrue("the client gives up", gaveUp);
		Host.idle();
		assertEquals(text(R.string.txt_net_connectFail), status());
	}

	@Test
	public void lanClientReportsAServerThatCloses() throws IOException {
		choose(0, 1);
		try (ServerSocket server = new ServerSocket(0)) {
			// accept waits at most ten seconds for the app's client.
			server.setSoTimeout(10000);
			type(screen, "127.0.0.1", server.getLocalPort());
			press(R.id.btnLANStart);
			// The server's side of the handshake: the client's request, the reply, its answer.
			try (java.net.Socket peer = server.accept()) {
				// The client's request has 0x7E at index 6; the reply written back is seven bytes
				// padded with zeros to 32, and the client's answer has 0x7E at index 5.
				assertEquals(0x7E, frame(peer.getInputStream())[6]);
				peer.getOutputStream().write(java.util.Arrays.copyOf(new byte[] {'D', 'G', '0', '1', 0, 0x7D, 0x7F}, 32));
				assertEquals(0x7E, frame(peer.getInputStream())[5]);
				until(() -> status().equals(text(R.string.txt_net_connectOK)));
			}
			// Leaving the inner block closes the accepted socket, which the client reports as a
			// lost connection.
			until(() -> status().equals(text(R.string.txt_net_connectLost)));
		}
	}

	private static byte[] frame(InputStream in) throws IOException {
		byte[] frame = new byte[32];
		int got = 0;
		while (got < 32) got += in.read(frame, got, 32 - got);
		return frame;
	}

	/** The server socket btNetwork listens on. */
	private static BluetoothServerSocket listening() throws ReflectiveOperationException {
		// btNetwork keeps its listening socket in a private static field, so reflection is used to
		// hand it to the Bluetooth shadow.
		java.lang.reflect.Field listening = btNetwork.class.getDeclaredField("BTServerSocket");
		listening.setAccessible(true);
		return (BluetoothServerSocket) listening.get(null);
	}

	@Test
	public void bluetoothBattleAndDisconnectRequest() throws Exception {
		choose(1, 0);
		press(R.id.btnLANStart);
		// With the adapter off, the start sets nothing connecting, and the join below lets that
		// thread end before Bluetooth is turned on.
		assertFalse("with Bluetooth off, nothing is connecting", network.connecting);
		// That thread ends at its first check, before Bluetooth is turned on below.
		Main.netBT.join(10000);
		// The checkbox turns the adapter on, and the name button sets the adapter's name from the
		// text field.
		press(R.id.chkBT);
		assertTrue(Main.BTAdapter.isEnabled());
		((EditText) screen.findViewById(R.id.txtBTName)).setText("Pet one");
		press(R.id.btnChangeBTName);
		assertEquals("Pet one", Main.BTAdapter.getName());

		press(R.id.btnLANStart);
		until(() -> status().equals(text(R.string.txt_net_serverWait)));
		// accept() fails, as when no device comes in time: the app stops listening.
		BluetoothServerSocket failed = listening();
		// Interrupting the listening thread makes its accept fail, and the app reports the
		// connection lost.
		Main.netBT.interrupt();
		until(() -> status().equals(text(R.string.txt_net_connectLost)));
		// A device connecting to the old socket afterwards is not accepted: accept(1) throws
		// because the socket is closed.
		shadowOf(failed).deviceConnected(Main.BTAdapter.getRemoteDevice("00:11:22:33:AA:BB"));
		try {
			failed.accept(1);
			fail("still listening");
		} catch (IOException closed) {
		}

		press(R.id.btnLANStart);
		until(() -> status().equals(text(R.string.txt_net_serverWait)));
		btNetwork waiting = Main.netBT;
		// Cancel updates status, connecting and the button label at once, with no wait needed.
		press(R.id.btnCancel);
		assertEquals(text(R.string.txt_net_connectCancel), status());
		assertFalse(network.connecting);
		assertEquals(text(R.string.btn_netListen), startLabel());
		// A device's closed server socket ends accept(); Robolectric's needs the thread interrupted.
		waiting.interrupt();
		waiting.join(10000);
		press(R.id.btnLANStart);
		until(() -> status().equals(text(R.string.txt_net_serverWait)));
		// A device connects to the socket the app listens on; remote is the app's end of it.
		BluetoothSocket remote = shadowOf(listening()).deviceConnected(Main.BTAdapter.getRemoteDevice("00:11:22:33:AA:BB"));
		until(() -> status().equals(text(R.string.txt_net_connectOK)));
		assertEquals(text(R.string.btn_disconnect), startLabel());

		// The other device answers as the app's own protocol asks.
		InputStream sent = shadowOf(remote).getOutputStreamSink();
		battleWait(0);
		host.B();
		// Entering the battle sends a frame with 0x20 at index 5 and 0 at index 6.
		byte[] version = frame(sent);
		assertEquals(0x20, version[5]);
		assertEquals(0, version[6]);
		// The test answers with a request frame (0x1A, 1, 9, 0x22, 7 from index 5); the app
		// replies with a frame whose index 5 is 0x33.
		byte[] request = new byte[32];
		request[5] = 0x1A;
		request[6] = 1;
		request[7] = 9;
		request[8] = 0x22;
		request[9] = 7;
		shadowOf(remote).getInputStreamFeeder().write(request);
		byte[] config = frame(sent);
		assertEquals(0x33, config[5]);
		// DigiConfirmBattle sets the state before it counts the battle and takes the DP.
		until(() -> petthread.digi_DP[0] == 12 - 4);
		// Index 6 of the app's reply is 0x01 exactly when slot 0 won, and the bullet 7 comes from
		// index 9 of the request.
		assertEquals(config[6] == 0x01, Main.battleWinning[0]);
		assertEquals(7, Main.battleBullet[0]);
		assertEquals(1, petthread.digi_totalbattle[0]);

		// A frame with 6 at index 5 and 127 at index 6 ends the connection, shown as connectEnd.
		byte[] bye = new byte[32];
		bye[5] = 6;
		bye[6] = 127;
		shadowOf(remote).getInputStreamFeeder().write(bye);
		until(() -> status().equals(text(R.string.txt_net_connectEnd)));
	}

	@Test
	public void bluetoothClientPicksAPairedDevice() {
		choose(1, 1);
		press(R.id.chkBT);
		// With no bonded devices, starting as client shows the server-list dialog along with a
		// no-device toast.
		shadowOf(Main.BTAdapter).setBondedDevices(new java.util.HashSet<android.bluetooth.BluetoothDevice>());
		press(R.id.btnLANStart);
		android.app.Dialog servers = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.txt_net_BTNoDevice), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		// After one device is bonded, refresh fills the list, and picking its only entry connects
		// to that device.
		shadowOf(Main.BTAdapter).setBondedDevices(java.util.Collections.singleton(Main.BTAdapter.getRemoteDevice("00:11:22:33:AA:BB")));
		servers.findViewById(R.id.btnBTRefresh).performClick();
		android.widget.ListView list = servers.findViewById(R.id.ListBTServer);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		until(() -> status().equals(text(R.string.txt_net_connectOK)));
		assertEquals("00:11:22:33:AA:BB", btNetwork.devs.getAddress());
		// A disconnect from the app's side reports the connection lost once its posted update has
		// run.
		Main.netBT.disconnect();
		Host.idle();
		assertEquals(text(R.string.txt_net_connectLost), status());
	}
}
