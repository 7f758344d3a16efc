package com.pellalia;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;

public class btNetwork extends Thread
{
	/**
	 * Static, so a new btNetwork replaces the socket of any earlier instance, and every instance
	 * shares the current one.
	 */
	private static BluetoothServerSocket BTServerSocket; 
	private static BluetoothSocket Socket;		// Bluetooth Socket Handler
	
	public static BluetoothDevice devs;		// Bluetooth Device Handler
	/**
	 * Set by sendBattleVersion; the receive loop then uses it to pick the device for incoming
	 * battle frames.
	 */
	private static int device_select = 0;
	
	public static volatile boolean initBT = false;
	
	static volatile int connectStep = 0;	// 0: Waiting | 1: Connected
								// 3: Disconnected by this side
								
	private byte[] recvByte = new byte[32];
	private byte[] sendByte = new byte[32];
	
	private boolean isServer = false;
	
	public btNetwork() //Server Mode
    {
		isServer = true;
		BluetoothServerSocket tmp = null;
        Socket = null;
        
		// Open a listening server socket for incoming connections
        try {
            tmp = Main.BTAdapter.listenUsingRfcommWithServiceRecord("DG01", Main.uuid);
        } catch (IOException e) { Log.e("VPET NET", e.toString()); }
        BTServerSocket = tmp;
        initBT = true;
    }
	
	public btNetwork(BluetoothDevice device)	// Client Mode
	{
		isServer = false;
        BluetoothSocket tmp = null;
        Socket = null;
        devs = device;
 
        // Get a BluetoothSocket to connect with the given BluetoothDevice
        try {
            tmp = device.createRfcommSocketToServiceRecord(Main.uuid);
        } catch (IOException e) { Log.e("VPET NET", e.toString()); }
        Socket = tmp;
        
		initBT = true;
	}
	
	public void run()
	{
		int connectretry = 0;
		initBT = true;
		connectStep = 0;
		if (!Main.BTAdapter.isEnabled()) return;
		network.handler.sendEmptyMessage(6);
		Main.BTAdapter.cancelDiscovery();
		
		
		while (initBT)
		{
			try {
				if (connectStep == 0)
				{
					if (isServer)
					{
						Log.i("VPET NET", "BT: Waiting for incoming connection...");
						network.handler.sendEmptyMessage(1);
						// A listen that failed in the constructor ends as a failed accept does.
						if (BTServerSocket == null) throw new IOException("BT: No listening socket");
						Socket = BTServerSocket.accept(60000);
						Log.i("VPET NET", "BT: Received incoming connection!");
						connectStep = 1;
						network.handler.sendEmptyMessage(3);
					}else
					{
						network.handler.sendEmptyMessage(2);
						Socket.connect();
						connectStep = 1;
						network.handler.sendEmptyMessage(3);
					}
				}
				if (connectStep == 1)
				{
					if (Socket != null)
					{
						// A fresh zeroed buffer per read, so a short read never carries bytes over
						// from the previous frame.
						recvByte = new byte[32];
						Log.i("VPET NET", "BT: Waiting for data receive...");
						// Every frame is 32 bytes, with the message type in byte 5. A read may
						// bring part of one, and -1 once the peer has closed the link.
						int got = 0;
						while (got < 32)
						{
							int n = Socket.getInputStream().read(recvByte, got, 32 - got);
							if (n < 0) throw new IOException("BT: Link closed by the peer");
							got += n;
						}
						
						// A successful read resets the retry budget, so ten failures in a row end
						// the loop, not ten in total.
						connectretry = 0;
						
						// Check if they ask for disconnection.
						if (recvByte[5] == 6 && recvByte[6] == 127)
						{
							initBT = false;
							if (isServer)
							{
								BTServerSocket.close();
								BTServerSocket = null;
							}
							Socket.close();
							Socket = null;
							connectStep = 0;
							network.handler.sendEmptyMessage(7);
							Log.i("VPET NET", "BT: Received Disconnection request");
							return;
						}
						
						
						// Check when the receive version is compatible
						if (recvByte[5] == 32)
						{
							// Check if it's now Faceoff mode.
							if (Main.MenuType[device_select] == 40)
							{
								// The & 0xff reads the signed byte as 0..255.
								Log.i("VPET NET", "BT: Receive Version: " + (recvByte[6] & 0xff));
								// A version frame is answered with a battle request whose bullet
								// depends on whether the peer's version is compatible.
								sendBattleRequest(Main.DigiCheckCompatible(recvByte[6] & 0xff, device_select)); // Send back Request
							}
						}
						
						// Check when the other partner ask for battle!
						else if (recvByte[5] == 26)
						{
							if (Main.MenuType[device_select] == 40)
							{
		
								Log.i("VPET NET", "BT: Form: " + (recvByte[7] & 0xff) + " | Bullet: " + (recvByte[9] & 0xff));
								
								// Answers a request with our own config; the winner is decided
								// here from the peer's form in byte 7.
								sendBattleConfig(Main.DigiCheckCompatible(recvByte[6] & 0xff, device_select), Main.DigiVictory(recvByte[7], device_select) ); // Send back our own configuration
								
								Main.battleBullet[device_select] = recvByte[9] & 0xff;
								Main.DigiConfirmBattle(device_select);
							}
						}
						
						// Check the configuration from the other DIGIMON!
						else if (recvByte[5] == 51)
						{
							if (Main.MenuType[device_select] == 40)
							{
								Log.i("VPET NET", "BT: Winning: " + recvByte[6] + " | Bullet: " + (recvByte[8] & 0xff));
								// Values other than 127 or 1 leave battleWinning unchanged.
								if (recvByte[6] == 127)
								{
									Main.battleWinning[device_select] = true;
									
								}else if (recvByte[6] == 1)
								{
									Main.battleWinning[device_select] = false;
									
								}
								Main.battleBullet[device_select] = recvByte[8] & 0xff;
								Main.DigiConfirmBattle(device_select);
							}
						}
						
						
						Log.i("VPET NET", "BT: Packet: " + recvByte[0] + recvByte[1] + recvByte[2]);
					}
				}
			} catch (IOException e) {
				if (!initBT)
				{
					// Step 3 is set only by disconnect(), whose closed socket makes the pending
					// read throw; only then is the peer-side disconnect message posted.
					if (connectStep == 3) 
					{
						connectStep = 0;
						network.handler.sendEmptyMessage(7);
					}
					return;
				}
				// A server that times out or fails while waiting in accept() gives up without
				// retrying, and stops listening.
				if ((connectStep == 0) && (isServer))
				{
					try {
						if (BTServerSocket != null) BTServerSocket.close();
					} catch (IOException ex) { }
					network.handler.sendEmptyMessage(5);
					return;
				}
				
				if (connectretry >= 10)
				{
					network.handler.sendEmptyMessage(5);
					Log.i("VPET NET", "BT: Connection Timed Out!");
					try {
						Socket.close();
						if (isServer) BTServerSocket.close();
					} catch (IOException ex) { }
					return;
				}
				connectretry++;
				Log.i("VPET NET", "BT: Failed to connect! Retry: " + connectretry);
				try {
					// The client waits one second between attempts, up to ten retries.
					sleep(1000);
				} catch (InterruptedException ex) {}
			}
		}
		
		return;
	}
	
	public void cancelConnect()
	{
		// Only acts while still waiting; closing the server socket makes accept() throw, closing
		// the client socket makes connect() throw, and initBT false makes run() return.
		if (connectStep == 0)
        {
			initBT = false;
        	if (isServer)
        	{
        		try {
        		    BTServerSocket.close();
        		} catch (IOException e) { }
        	}
        	else
        	{
        		try {
        		    Socket.close();
        		} catch (IOException e) { }
        	}
        }
	}
	
	public void disconnect()
	{
		if (Socket != null)
		{
			try {
				sendByte = new byte[32];
				sendByte[5] = 6;
				sendByte[6] = 127;
				try {
					Socket.getOutputStream().write(sendByte);
				} catch (IOException e) {
					// A link that is already broken is still closed below.
					Log.e("VPET NET", "BT: " + e.toString());
				}
				// Both are set before closing, so the IOException this raises in run() ends the
				// loop instead of retrying, and posts the disconnect message.
				initBT = false;
				connectStep = 3;
				if (isServer)
				{
					BTServerSocket.close();
					BTServerSocket = null;
				}
				Socket.close();
				Socket = null;
				
			} catch (IOException e) {
				Log.e("VPET NET", "BT: " + e.toString());
			}
		}
		network.handler.sendEmptyMessage(5);
	}
	
	public void sendBattleVersion(int dev_select)
	{
		device_select = dev_select;
		Log.w("TEST", "SEND VERSION");
		if (Socket != null)
		{
			try {
				sendByte = new byte[32];
				sendByte[5] = 32;
				sendByte[6] = (byte)(vpetservice.thread.device_version[device_select] & 0xff);
				Socket.getOutputStream().write(sendByte);
			} catch (IOException e) {
				Log.e("VPET NET", "BT: " + e.toString());
			}
		}
	}
	
	// Send when Sender
	public void sendBattleRequest(boolean compatible)
	{
		Log.i("VPET NET", "SEND REQUEST");
		if (Socket != null)
		{
			try {
				sendByte = new byte[32];
				sendByte[5] = 26;
				sendByte[6] = (byte)(vpetservice.thread.device_version[device_select] & 0xff);
				sendByte[7] = (byte)(vpetservice.thread.form[device_select] & 0xff);
				sendByte[8] = 34;
				if (compatible)
				{
					// Row 0 of the bullet table is used for a compatible peer and row 1 otherwise.
					sendByte[9] = (byte)(tablemap.digi_profile_bullet[vpetservice.thread.device_version[device_select]][0][vpetservice.thread.form[device_select]] & 0xff);
				}else sendByte[9] = (byte)(tablemap.digi_profile_bullet[vpetservice.thread.device_version[device_select]][1][vpetservice.thread.form[device_select]] & 0xff);
				Socket.getOutputStream().write(sendByte);
			} catch (IOException e)  {
				Log.e("VPET NET", "BT: " + e.toString());
			}
		}
	}
	
	// Send when Accepter and Sender
	public void sendBattleConfig(boolean compatible, boolean winning)
	{
		// No config is sent while battleLock is set for the selected device.
		if ((Socket != null) && (!Main.battleLock[device_select]))
		{
			try {
				sendByte = new byte[32];
				sendByte[5] = 51;
				// 127 means win and 1 means loss, matching what the receive loop checks in byte 6.
				sendByte[6] = (byte)(winning ? 127 : 1);
				sendByte[7] = 34;
				if (compatible)
				{
					sendByte[8] = (byte)(tablemap.digi_profile_bullet[vpetservice.thread.device_version[device_select]][0][vpetservice.thread.form[device_select]] & 0xff);
				}else sendByte[8] = (byte)(tablemap.digi_profile_bullet[vpetservice.thread.device_version[device_select]][1][vpetservice.thread.form[device_select]] & 0xff);
				Socket.getOutputStream().write(sendByte);
			} catch (IOException e) {
				Log.w("ERROR", "BT: " + e);
			}
		}
	}
	
	
	
}
