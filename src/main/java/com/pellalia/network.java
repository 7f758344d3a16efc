/*
 * Runs the connection screen: spinners choose the link type and role, the start button starts,
 * stops or toggles a link, and Cancel aborts one still being made. The network threads only post
 * status codes to handler, which updates the shared connecting flag and, while the screen is open,
 * the status text and button labels. The other static methods read the static views and context,
 * so they need onCreate to have run first, and onDestroy clears txtConnectStat so late messages
 * skip the views.
 */
package com.pellalia;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Network screen. The spinners set Main.networkType (0 LAN, 1 Bluetooth, 2 local loop) and
 * Main.networkServer (0 server, 1 client); the start button starts ipNetwork, btNetwork or the
 * loop, and handler shows in txtConnectStat what those threads report.
 */
public class network extends Activity {

	public static Spinner spnLANBT;
	public static Spinner spnServerClient;
	public static EditText txtIP1, txtIP2, txtIP3, txtIP4;
	public static EditText txtPort;
	public static Button btnLANStart;
	public static Button btnCancel;
	public static CheckBox chkBT;
	public static EditText txtBTName;
	public static Button btnChangeBTName;
	public static TextView txtConnectStat;

	/** True from a start until the thread reports that the connection has ended. */
	public static boolean connecting = false;

	public static Context context;

	/**
	 * Messages from ipNetwork and btNetwork: 1 waiting for a client, 2 connecting, 3 connected,
	 * 4 failed, 5 lost, 6 Bluetooth waiting, 7 ended, 8 port in use, 9 cancelled, 10 rejected.
	 * It runs on the main looper, whichever thread loads the class.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Index 0 is a placeholder so msg.what can index the array directly.
			int[] text = {0, R.string.txt_net_serverWait, R.string.btn_netConnectStart, R.string.txt_net_connectOK,
					R.string.txt_net_connectFail, R.string.txt_net_connectLost, R.string.txt_net_BTwait,
					R.string.txt_net_connectEnd, R.string.txt_net_connectPortError, R.string.txt_net_connectCancel,
					R.string.txt_net_connectReject};
			// Codes outside 1 to 10 are ignored before anything changes, which also keeps the
			// array index in range.
			if ((msg.what < 1) || (msg.what > 10)) return;
			// Waiting, connecting, connected and Bluetooth waiting keep the flag set; every
			// failure or end clears it, so after code 5 a new start is allowed.
			connecting = (msg.what <= 3) || (msg.what == 6);
			// The screen may be closed while a connection goes on.
			if (txtConnectStat == null) return;
			txtConnectStat.setText(text[msg.what]);
			// Only code 3 labels the button as Disconnect; isConnected is not consulted here.
			setButtons(msg.what == 3);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Bluetooth server dialog and its toast are built from this context.
		context = this;
		setContentView(R.layout.connectdialog);

		spnLANBT = (Spinner) findViewById(R.id.spnLANBT);
		spnServerClient = (Spinner) findViewById(R.id.spnServerClient);
		txtIP1 = (EditText) findViewById(R.id.txtIP1);
		txtIP2 = (EditText) findViewById(R.id.txtIP2);
		txtIP3 = (EditText) findViewById(R.id.txtIP3);
		txtIP4 = (EditText) findViewById(R.id.txtIP4);
		txtPort = (EditText) findViewById(R.id.txtPort);
		btnLANStart = (Button) findViewById(R.id.btnLANStart);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		chkBT = (CheckBox) findViewById(R.id.chkBT);
		txtBTName = (EditText) findViewById(R.id.txtBTName);
		btnChangeBTName = (Button) findViewById(R.id.btnChangeBTName);
		txtConnectStat = (TextView) findViewById(R.id.txtConnectStat);

		ArrayAdapter<CharSequence> typeADPT = ArrayAdapter.createFromResource(this, R.array.networkType_array,
				android.R.layout.simple_spinner_item);
		typeADPT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnLANBT.setAdapter(typeADPT);
		// Both spinners reopen on the choices stored in Main.
		spnLANBT.setSelection(Main.networkType);
		ArrayAdapter<CharSequence> modeADPT = ArrayAdapter.createFromResource(this, R.array.LANType_array,
				android.R.layout.simple_spinner_item);
		modeADPT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnServerClient.setAdapter(modeADPT);
		spnServerClient.setSelection(Main.networkServer);

		// These are the values startLAN last stored, already clamped by readField.
		txtIP1.setText(String.valueOf(Main.LANIP1));
		txtIP2.setText(String.valueOf(Main.LANIP2));
		txtIP3.setText(String.valueOf(Main.LANIP3));
		txtIP4.setText(String.valueOf(Main.LANIP4));
		txtPort.setText(String.valueOf(Main.LANport));
		// Without an adapter the check box and name field keep their layout defaults.
		if (Main.BTAdapter != null) {
			chkBT.setChecked(Main.BTAdapter.isEnabled());
			txtBTName.setText(Main.BTAdapter.getName());
		}
		setButtons(isConnected());

		// The type can't change while a connection is up or being made.
		spnLANBT.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// While a link is being made or the loop runs, the spinner can show a new type
				// while Main keeps the old one; only the label is refreshed.
				if (!connecting && !Main.networkLoop) Main.networkType = pos;
				setButtons(isConnected());
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spnServerClient.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// The role stays fixed while connecting, but can change during a running loop.
				if (!connecting) Main.networkServer = pos;
				setButtons(isConnected());
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		btnLANStart.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loop type starts no thread here; each press only flips Main.networkLoop and
				// relabels.
				if (Main.networkType == 2) {
					Main.networkLoop = !Main.networkLoop;
					txtConnectStat.setText(Main.networkLoop ? R.string.txt_net_connectLoopStart
							: R.string.txt_net_connectLoopStop);
					setButtons(false);
				} else if (isConnected()) {
					disconnect();
				} else if (!connecting) {
					if (Main.networkType == 0) {
						startLAN();
					} else if (Main.networkServer == 0) {
						// btNetwork reports nothing when Bluetooth is off.
						connecting = Main.BTAdapter.isEnabled();
						// The device-less constructor is the one used for the Bluetooth server
						// role.
						Main.netBT = new btNetwork();
						Main.netBT.start();
					} else {
						showBTServers();
					}
				}
			}
		});

		// Cancel ends a connection that is still being made.
		btnCancel.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once connected, Cancel does nothing; the start button's disconnect path handles
				// that case.
				if (connecting && !isConnected()) {
					if ((Main.networkType == 0) && (Main.netLAN != null)) {
						// For LAN, disconnect on the thread also serves to abort a connection
						// attempt.
						Main.netLAN.disconnect();
					} else if ((Main.networkType == 1) && (Main.netBT != null)) {
						Main.netBT.cancelConnect();
						// btNetwork ends a cancelled wait without a message.
						handler.sendEmptyMessage(9);
					}
				}
			}
		});

		chkBT.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					// The box only requests the change; it is read back from the adapter only in
					// onCreate.
					Main.BTAdapter.enable();
				} else {
					Main.BTAdapter.disable();
				}
			}
		});

		btnChangeBTName.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is sent exactly as typed, without trimming.
				Main.BTAdapter.setName(txtBTName.getText().toString());
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// handler still updates connecting after this, but no longer touches the views.
		txtConnectStat = null;
	}

	static boolean isConnected() {
		// Each link type has its own step counter and connected value: LAN at step 4, Bluetooth at
		// step 1; the loop type never counts as connected.
		if (Main.networkType == 0) return ipNetwork.connectStep == 4;
		if (Main.networkType == 1) return btNetwork.connectStep == 1;
		return false;
	}

	/** Labels the start button for the chosen type, mode and state. */
	static void setButtons(boolean connected) {
		// The checks run in this order, so the loop label wins over every other state; for example
		// LAN, client, idle falls through to btn_netConnect.
		if (Main.networkType == 2) {
			btnLANStart.setText(Main.networkLoop ? R.string.btn_stopLoop : R.string.btn_startLoop);
		} else if (connected) {
			btnLANStart.setText(R.string.btn_disconnect);
		} else if (connecting) {
			btnLANStart.setText(Main.networkServer == 0 ? R.string.btn_netListenStart : R.string.btn_netConnectStart);
		} else if (Main.networkType == 1 && Main.networkServer == 1) {
			btnLANStart.setText(R.string.btn_connect);
		} else {
			btnLANStart.setText(Main.networkServer == 0 ? R.string.btn_netListen : R.string.btn_netConnect);
		}
		// Cancel is enabled only between a start and code 3, matching the check in its click
		// handler.
		btnCancel.setEnabled(connecting && !connected);
	}

	/** Reads the typed address and port into Main, then starts the LAN thread. */
	static void startLAN() {
		// Each octet is clamped to 0..255 and the port to 0..65535, and the clamped values are
		// written back so the screen shows them next time.
		Main.LANIP1 = readField(txtIP1, 255);
		Main.LANIP2 = readField(txtIP2, 255);
		Main.LANIP3 = readField(txtIP3, 255);
		Main.LANIP4 = readField(txtIP4, 255);
		Main.LANport = readField(txtPort, 65535);
		// Set before the thread starts so a quick second press falls into the connecting branch.
		connecting = true;
		Main.netLAN = new ipNetwork(Main.LANIP1 + "." + Main.LANIP2 + "." + Main.LANIP3 + "." + Main.LANIP4,
				Main.LANport, Main.networkServer == 0);
		Main.netLAN.start();
	}

	static int readField(EditText field, int max) {
		try {
			// Empty text, letters, and numbers too big for an int all throw and give 0, so
			// "99999999999" becomes 0, not max; "300" becomes 255 and "-5" becomes 0.
			int value = Integer.parseInt(field.getText().toString().trim());
			return value < 0 ? 0 : (value > max ? max : value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static void disconnect() {
		// Only the thread of the current type is stopped; with no such thread nothing happens.
		if ((Main.networkType == 0) && (Main.netLAN != null)) {
			Main.netLAN.disconnect();
		} else if ((Main.networkType == 1) && (Main.netBT != null)) {
			Main.netBT.disconnect();
		}
	}

	/** Lists the paired devices; choosing one connects to it as a client. */
	static void showBTServers() {
		final Dialog serverSelect = new Dialog(context);
		serverSelect.setTitle(R.string.txt_net_BTServer);
		serverSelect.setContentView(R.layout.btserverselect);
		final ListView listBTServer = (ListView) serverSelect.findViewById(R.id.ListBTServer);
		Button btnBTRefresh = (Button) serverSelect.findViewById(R.id.btnBTRefresh);
		Button btnBTCancel = (Button) serverSelect.findViewById(R.id.btnBTCancel);

		fillBTServers(listBTServer);
		listBTServer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// pos indexes Main.BTDeviceList, which fillBTServers builds from the same array as
				// the rows, so positions match even after a refresh.
				serverSelect.dismiss();
				connecting = Main.BTAdapter.isEnabled();
				// Passing a device starts btNetwork as a client of that device.
				Main.netBT = new btNetwork(Main.BTDeviceList[pos]);
				Main.netBT.start();
			}
		});
		btnBTRefresh.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				fillBTServers(listBTServer);
			}
		});
		btnBTCancel.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				serverSelect.dismiss();
			}
		});
		serverSelect.show();
	}

	static void fillBTServers(ListView list) {
		// Refresh replaces both the array and the adapter, keeping list positions and device
		// indexes aligned.
		Main.BTDeviceList = Main.BTAdapter.getBondedDevices().toArray(new BluetoothDevice[0]);
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (BluetoothDevice device : Main.BTDeviceList) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("name", device.getName());
			row.put("address", device.getAddress());
			rows.add(row);
		}
		list.setAdapter(new SimpleAdapter(context, rows, R.layout.btlist, new String[] {"name", "address"},
				new int[] {R.id.btName, R.id.btAdd}));
		// With no paired devices the empty dialog still shows, with a toast saying so.
		if (rows.isEmpty()) Toast.makeText(context, R.string.txt_net_BTNoDevice, Toast.LENGTH_SHORT).show();
	}
}
