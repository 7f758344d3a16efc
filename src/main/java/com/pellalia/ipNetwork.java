/*
 * Runs a two-peer TCP link on its own thread, as either listener or connector, and exchanges fixed
 * 32-byte frames that begin with the four-byte header DG01, with a command in byte 5 and arguments
 * from byte 6. All state is static, so every instance shares one socket and one connection stage.
 * The constructor sets the address, port and role and arms stage 1. run() then steps through
 * listen or connect (1), a three-frame handshake (2 and 3) and a connected loop (4). In stage 4
 * the listener sends a 7F 7F check frame and the connector echoes it, and both answer the peer's
 * battle frames through the send methods; progress and failures go to network.handler as numbered
 * messages.
 */
package com.pellalia;

import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

public class ipNetwork extends Thread {
	private static Socket Socket;
	private static ServerSocket sSocket;
	private static InetAddress IPAdd;
	private static boolean isServer;
	/**
	 * Index into the per-device arrays used by every battle frame; only sendBattleVersion changes
	 * it, so the other methods use the last value passed there, or 0 if none was.
	 */
	private static int device_select=0;
	
	private static String IPaddress="localhost";
	private static int port=10500;
	
	private static byte[] sendByte = new byte[32];
	private static byte[] recvByte = new byte[32];
	private static byte[] sendDigiByte = new byte[32];
	/**
	 * Every frame starts with these four bytes; an incoming frame whose first four bytes differ is
	 * ignored.
	 */
	private static byte[] header = { 'D', 'G', '0', '1' };
	static boolean isConnected;
	/**
	 * Connection stage read by run(): 0 stops the loop, 1 is listen or connect, 2 and 3 are the
	 * handshake, 4 is connected.
	 */
	static int connectStep=0;
	public ipNetwork (String _ip, int _port, boolean _server)
	{
		IPaddress=_ip;
		// Clamp to the valid TCP port range, e.g. 70000 becomes 65535 and 0 becomes 1.
		_port=_port>65535?65535:_port;
		_port=_port<1?1:_port;
			
		port=_port;
		isServer=_server;
		// Stage 1 lets run() enter its loop; at 0 the loop would exit at once.
		connectStep=1;
	}
	
	public void sendBattleVersion(int dev_select)
	{
		if (isConnected) {
			device_select=dev_select;
			sendDigiByte = new byte[32];
			System.arraycopy(header, 0, sendDigiByte, 0, header.length);
			sendDigiByte[5]=0x20;
			// The & 0xff keeps the low eight bits, so a version of 300 goes out as 44.
			sendDigiByte[6]=(byte)(vpetservice.thread.device_version[device_select]&0xff);
			
			try {
				Socket.getOutputStream().write(sendDigiByte);
			} catch (IOException e) {}
		}
		else {
			Log.e("VPET NET", "IP: Connection not establish yet!");
		}
	}	
	public void sendBattleRequest(boolean compatible)
	{
		if (isConnected&&!Main.battleLock[device_select]) {
			sendDigiByte = new byte[32];
			System.arraycopy(header, 0, sendDigiByte, 0, header.length);
			// Request frame: byte 6 is the version, 7 the form, 8 the constant 0x22, and 9 a
			// bullet value looked up by version, then column 0 when compatible or 1 otherwise,
			// then form.
			sendDigiByte[5]=0x1A;
			sendDigiByte[6]=(byte)(vpetservice.thread.device_version[device_select]&0xff);
			sendDigiByte[7]=(byte)(vpetservice.thread.form[device_select]&0xff);
			sendDigiByte[8]=0x22;
			if (compatible) {
				sendDigiByte[9]=(byte)(tablemap.digi_profile_bullet[vpetservice.thread.device_version[device_select]][0][vpetservice.thread.form[device_select]]&0xff);
			} else {
				sendDigiByte[9]=(byte)(tablemap.digi_profile_bullet[vpetservice.thread.device_version[device_select]][1][vpetservice.thread.form[device_select]]&0xff);
			}
			try {
				Socket.getOutputStream().write(sendDigiByte);
			} catch (IOException e) {}
		}
		else {
			Log.e("VPET NET", "IP: Connection not establish yet!");
		}
	}
	public void sendBattleConfig(boolean compatible, boolean winning)
	{
		if (isConnected&&!Main.battleLock[device_select]) {
			sendDigiByte = new byte[32];
			System.arraycopy(header, 0, sendDigiByte, 0, header.length);
			sendDigiByte[5]=0x33;
			// Config frame: byte 6 is 0x7F for a win and 0x01 otherwise, byte 7 is 0x22, and byte
			// 8 is the bullet value, chosen as in sendBattleRequest.
			sendDigiByte[6]=(byte)(winning?0x7f:0x01);
			sendDigiByte[7]=0x22;
			if (compatible) {
				sendDigiByte[8]=(byte) (tablemap.digi_profile_bullet[vpetservice.thread.device_version[device_select]][0][vpetservice.thread.form[device_select]]&0xff);
			} else {
				sendDigiByte[8]=(byte) (tablemap.digi_profile_bullet[vpetservice.thread.device_version[device_select]][1][vpetservice.thread.form[device_select]]&0xff);
			}
			try {
				Socket.getOutputStream().write(sendDigiByte);
			} catch (IOException e) {}
			// Set after sending, so while this flag stays true neither sendBattleRequest nor this
			// method sends again for this device.
			Main.battleLock[device_select]=true;
		}

	}
	
	public void sendBattleReady() {
		if (isConnected) {
			sendDigiByte = new byte[32];
			System.arraycopy(header, 0, sendDigiByte, 0, header.length);
			sendDigiByte[5]=0x27;
			try {
				Socket.getOutputStream().write(sendDigiByte);
			} catch (IOException e) {}
		}
	}
	public void sendBattleConfirm() {
		if (isConnected) {
			sendDigiByte = new byte[32];
			System.arraycopy(header, 0, sendDigiByte, 0, header.length);
			sendDigiByte[5]=0x35;
			try {
				Socket.getOutputStream().write(sendDigiByte);
			} catch (IOException e) {}
		}
	}
	/**
	 * Once a socket exists, this asks the peer to close with 06 7F; the peer echoes it and closes,
	 * and the next stage-4 pass here ends the loop. While the listener still waits in accept(),
	 * closing the server socket instead makes accept() throw, which run() reports as a cancel.
	 */
	public void disconnect() {
		if (Socket!=null) {
			Log.i("VPET NET", "IP: Disconnecting...");
			sendDigiByte = new byte[32];
			System.arraycopy(header, 0, sendDigiByte, 0, header.length);
			sendDigiByte[5]=0x6;
			sendDigiByte[6]=0x7f;
			try {
				Socket.getOutputStream().write(sendDigiByte);
			} catch (IOException e) {}
		} else {
			try {
				sSocket.close();
			} catch (IOException e) {}
		}
		
	}
	public void run()
	{
		// Each pass handles one step of the current stage. Every catch block except plain
		// IOException ends the loop; an IOException is ignored, so the same stage runs again.
		while (connectStep>0) {
			try {
				if (connectStep==1) {
					if (isServer) {//server
						Log.i("VPET NET", "IP: LISTENING");
						network.handler.sendEmptyMessage(1);
						sSocket= new ServerSocket(port);
						Socket= sSocket.accept();
						// Zero means reads block without limit until the handshake's first valid
						// frame sets a 10-second limit.
						Socket.setSoTimeout(0); // no timeout, listening mode
						connectStep=2;
					} else {//client
						Log.i("VPET NET", "IP: SEND CONNECTION");
						network.handler.sendEmptyMessage(2);
						IPAdd = InetAddress.getByName(IPaddress);
						Socket = new Socket();
						// A connect that takes over 3000 ms throws SocketTimeoutException,
						// reported below as a failure to connect (message 4).
						Socket.connect(new InetSocketAddress(IPAdd, port), 3000); //connection/timeout 3 second
						// send connect request
						sendByte = new byte[32];
						System.arraycopy(header, 0, sendByte, 0, header.length);
						// The handshake opens with 7D 7E; the listener answers 7D 7F and the
						// connector completes it with 7E 7E.
						sendByte[5]=0x7D;
						sendByte[6]=0x7E;
						Socket.getOutputStream().write(sendByte);
						connectStep=2;
					}
				} else if (connectStep==2||connectStep==3) {
					recvByte = new byte[32];
					// -1: the peer has closed the connection
					if (Socket.getInputStream().read(recvByte) < 0) throw new EOFException();
					// Only the first four bytes are compared, e.g. a frame starting D G 0 2 is
					// skipped and the loop reads again.
					byte[] head = new byte[4];
					System.arraycopy(recvByte, 0, head, 0, 4);
					if (Arrays.equals(header, head)) 
					{
						// From here a silent peer throws SocketTimeoutException after 10 s, ending
						// the attempt.
						Socket.setSoTimeout(10000); //set timer to 10 second
						if (isServer) {//server
							if (connectStep==2){
								if (recvByte[5]==0x7D&&recvByte[6]==0x7E)
								{
									sendByte = new byte[32];
									System.arraycopy(header, 0, sendByte, 0, header.length);
									sendByte[5]=0x7D;
									sendByte[6]=0x7F;
									Socket.getOutputStream().write(sendByte);
									connectStep=3;
									Log.i("VPET NET", "IP: RECEIVE CONNECTION! SEND REPLY");
								}
							} else if (connectStep==3) {
								if (recvByte[5]==0x7E&&recvByte[6]==0x7E) {
									// The listener counts as connected only after the connector's
									// 7E 7E, one frame later than the connector itself.
									isConnected=true;
									Log.i("VPET NET", "IP: Socket "+Socket.getPort());
									connectStep=4;
									Log.i("VPET NET", "IP: SUCCESS CONNECTED!");
									network.handler.sendEmptyMessage(3);
								}
							}
						} else {//client
							if (connectStep==2) {
								if (recvByte[5]==0x7D&&recvByte[6]==0x7F)
								{
									sendByte = new byte[32];
									System.arraycopy(header, 0, sendByte, 0, header.length);
									sendByte[5]=0x7E;
									sendByte[6]=0x7E;
									Socket.getOutputStream().write(sendByte);
									isConnected=true;
									connectStep=4;
									Log.i("VPET NET", "IP: SERVER ACCEPT CONNECTION! SUCCESS CONNECTED!");
									network.handler.sendEmptyMessage(3);
								}
							}

						}
					}
				} else if (connectStep==4) {
					if (isConnected) {
						boolean checknetworkOK=false;
						// Stage-4 reads time out after 5 s, so a missing check frame or echo ends
						// the link as lost.
						Socket.setSoTimeout(5000); // 5 second for checking interval
						if (isServer) {// server
							sendByte = new byte[32];
							System.arraycopy(header, 0, sendByte, 0, header.length);
							sendByte[5]=0x7F;
							sendByte[6]=0x7F;
							// The listener drives the check: it sends 7F 7F each pass and expects
							// the connector's echo before the read times out.
							Socket.getOutputStream().write(sendByte);
							recvByte = new byte[32];
							// -1: the peer has closed the connection
							if (Socket.getInputStream().read(recvByte) < 0) throw new EOFException();
							byte[] head = new byte[4];
							System.arraycopy(recvByte, 0, head, 0, 4);
							if (Arrays.equals(header, head)) 
							{
								if (recvByte[5]==0x7F&&recvByte[6]==0x7F)
								{
									checknetworkOK=true;
								}  else if (recvByte[5]==0x6&&recvByte[6]==0x7F) {
									Log.i("VPET NET", "IP: Client requested for disconnection...");
									sendByte = new byte[32];
									System.arraycopy(header, 0, sendByte, 0, header.length);
									sendByte[5]=0x6;
									sendByte[6]=0x7F;
									Socket.getOutputStream().write(sendByte);
									// With both sockets closed, the next pass's setSoTimeout
									// throws SocketException, which ends the loop as a clean close
									// (message 7).
									Socket.close();
									sSocket.close();
								} else if (recvByte[5]==0x20){
									// Version frame: it is answered with a request only while
									// MenuType for this device is 40, with the compatibility flag
									// taken from the peer's version. The & 0xff turns a signed
									// byte of -56 into 200.
									if (Main.MenuType[device_select]==40) {
										Log.i("VPET NET", "IP: Receive Version: "+(recvByte[6]&0xff));
										sendBattleRequest(Main.DigiCheckCompatible(recvByte[6]&0xff, device_select));
									}
								} else if (recvByte[5]==0x1A){ 
									if (Main.MenuType[device_select]==40) {
										Log.i("VPET NET", "IP: Form: "+(recvByte[7]&0xff) +" | Bullet: "+(recvByte[9]&0xff));
										// The reply is sent before the peer's bullet from byte 9
										// is stored and the battle is confirmed.
										sendBattleConfig(Main.DigiCheckCompatible(recvByte[6]&0xff, device_select),Main.DigiVictory(recvByte[7], device_select));
										Main.battleBullet[device_select]=recvByte[9]&0xff;
										Main.DigiConfirmBattle(device_select);
									}
								} else if (recvByte[5]==0x33) {
									if (Main.MenuType[device_select]==40) {
										Log.i("VPET NET", "IP: Winning: "+recvByte[6] +" | Bullet: "+(recvByte[8]&0xff));
										
										// Byte 6 of a config frame sets the win flag: 0x7F gives
										// true, 0x01 gives false, and any other value leaves it
										// unchanged.
										if (recvByte[6]==0x7f) {
											Main.battleWinning[device_select]=true;
										} else if (recvByte[6]==0x1) {
											Main.battleWinning[device_select]=false;
										}
										Main.battleBullet[device_select]=recvByte[8]&0xff;
										Main.DigiConfirmBattle(device_select);
									}
								}
							}
						}
						else {// client
							// The connector only reads here; it sends just to echo a check frame
							// or to answer a close or battle frame.
							recvByte = new byte[32];
							// -1: the peer has closed the connection
							if (Socket.getInputStream().read(recvByte) < 0) throw new EOFException();
							byte[] head = new byte[4];
							System.arraycopy(recvByte, 0, head, 0, 4);
							if (Arrays.equals(header, head)) 
							{
								if (recvByte[5]==0x7F&&recvByte[6]==0x7F) {
									sendByte = new byte[32];
									System.arraycopy(header, 0, sendByte, 0, header.length);
									sendByte[5]=0x7F;
									sendByte[6]=0x7F;
									Socket.getOutputStream().write(sendByte);
								} else if (recvByte[5]==0x6&&recvByte[6]==0x7F) {
									Log.i("VPET NET", "IP: Server requested for disconnection...");
									sendByte = new byte[32];
									System.arraycopy(header, 0, sendByte, 0, header.length);
									sendByte[5]=0x6;
									sendByte[6]=0x7F;
									Socket.getOutputStream().write(sendByte);
									// Only the connection socket is closed; the next pass then
									// throws SocketException from setSoTimeout.
									Socket.close();
								} else if (recvByte[5]==0x20){
									if (Main.MenuType[device_select]==40) {
										Log.i("VPET NET", "IP: Receive Version: "+(recvByte[6]&0xff));
										sendBattleRequest(Main.DigiCheckCompatible(recvByte[6]&0xff, device_select));
									}
								} else if (recvByte[5]==0x1A){
									if (Main.MenuType[device_select]==40) {
										Log.i("VPET NET", "IP: Form: "+(recvByte[7]&0xff) +" | Bullet: "+(recvByte[9]&0xff));
										sendBattleConfig(Main.DigiCheckCompatible(recvByte[6]&0xff, device_select),Main.DigiVictory(recvByte[7], device_select));
										Main.battleBullet[device_select]=recvByte[9]&0xff;
										Main.DigiConfirmBattle(device_select);
									}
								} else if (recvByte[5]==0x33) {
									
									if (Main.MenuType[device_select]==40) {
										Log.i("VPET NET", "IP: Winning: "+recvByte[6] +" | Bullet: "+(recvByte[8]&0xff));
										
										if (recvByte[6]==0x7f) {
											Main.battleWinning[device_select]=true;
										} else if (recvByte[6]==0x1) {
											Main.battleWinning[device_select]=false;
										}
										Main.battleBullet[device_select]=recvByte[8]&0xff;
										Main.DigiConfirmBattle(device_select);
									}
									
								}
						
							}
						}
						if (checknetworkOK)
						{
							// Only the listener sets this flag, so its check frames go out about
							// every 250 ms plus the round trip.
							try { sleep(250); } catch (InterruptedException ex) {}
						}
					}
				} 
			}
			catch (SocketTimeoutException | EOFException e) {
				// A timeout or peer close in stage 4 is a lost link (message 5); in stages 1 to 3
				// it is a failed connection (message 4).
				if (connectStep==4) {
					if (isServer) {
						Log.e("VPET NET", "IP: Client Lost Connection!");
						network.handler.sendEmptyMessage(5);
					} else {
						Log.e("VPET NET", "IP: Disconnected from Server!");
						network.handler.sendEmptyMessage(5);
					}
				} else {
					network.handler.sendEmptyMessage(4);
					Log.e("VPET NET", "IP: Failed to Connect!");
				}
				connectStep=0;
				isConnected=false;
				try {
					Socket.close();
					Socket=null;
					if (isServer)
						try {
							sSocket.close();
						} catch (IOException e1) {}
					sSocket=null;
				} catch (IOException e1) {}
				break;
			} 
			catch (SocketException e )
			{
				
				if (connectStep==1) {
					// In stage 1 a BindException means the port is taken. Any other socket error
					// is the connector being refused, or the listener's accept() cut off by
					// disconnect().
					if (e instanceof java.net.BindException) {
						Log.e("VPET NET", "IP: Cannot listen Port! Port "+port+" has been used!");
						network.handler.sendEmptyMessage(8);
					} else {
						if (!isServer) {
							Log.i("VPET NET", "IP: Connection Rejected!");
							network.handler.sendEmptyMessage(10);
						} else {
							Log.i("VPET NET", "IP: Connection Cancelled!");
							network.handler.sendEmptyMessage(9);
						}
					}
					break;

				} else if (connectStep==2||connectStep==3) {
					Log.i("VPET NET", "IP: Connection Cancelled!");
					network.handler.sendEmptyMessage(9);
				} else {
					// Stage 4 reaches here when a closed socket is used, as after a close
					// exchange.
					Log.i("VPET NET", "IP: Socket successfully closed!");
					network.handler.sendEmptyMessage(7);
				}
				Socket=null;
				if (isServer&&sSocket!=null)
					try {
						sSocket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				sSocket=null;
				break;
				
			} 
			catch (UnknownHostException e) {
				Log.e("VPET NET", "IP: Unknown host "+IPaddress);
				network.handler.sendEmptyMessage(4);
				break;
			} 
			catch (IOException e) {
			}
		}
		
		// This runs after any exit from the loop, so the shared static state is reset before a new
		// instance starts.
		isConnected=false;
		connectStep=0;
		
		if (Socket!=null) {
			try {
				if (!Socket.isClosed()) {
					Socket.close();
				} 
				if (isServer)
					try {
						sSocket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				Socket=null;
				sSocket=null;
			} catch (IOException e) {}
		}
   }
	
}
