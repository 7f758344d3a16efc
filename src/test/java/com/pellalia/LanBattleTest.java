package com.pellalia;

import static com.pellalia.NetworkTest.battleWait;
import static com.pellalia.NetworkTest.choose;
import static com.pellalia.NetworkTest.press;
import static com.pellalia.NetworkTest.status;
import static com.pellalia.NetworkTest.text;
import static com.pellalia.NetworkTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Two running instances of the app battle over LAN: this one is the client, and LanPeer, in a
 * JVM of its own, is the server. Both are told 127.0.0.1 through the screen's IP fields.
 */
@RunWith(RobolectricTestRunner.class)
public class LanBattleTest {

	/** The server instance: a version 2 pet of form 5 waits for a battle on the port given. */
	public static void serve(Host host, int port) {
		host.pet(0, 2, 5);
		battleWait(host, 0);
		network screen = NetworkTest.openScreen(host);
		choose(screen, 0, 0);
		NetworkTest.type(screen, "127.0.0.1", port);
		press(screen, R.id.btnLANStart);
		until(() -> status().equals(text(R.string.txt_net_serverWait)));
		System.out.println("PEER LISTENING");
		long end = System.currentTimeMillis() + 180000;
		// DigiConfirmBattle sets the state before it counts the battle and takes the DP.
		while (petthread.digi_DP[0] == tablemap.digi_profile_DP[2][5] && System.currentTimeMillis() < end) host.frames(1);
		System.out.println("PEER RESULT state=" + Main.MenuType[0] + " won=" + Main.battleWinning[0]
				+ " battles=" + petthread.digi_totalbattle[0] + " dp=" + petthread.digi_DP[0] + " net=" + status());
	}

	@Test
	public void aKeyPressStartsOneBattleOnBothInstances() throws Exception {
		int port = NetworkTest.freePort();
		Process peer = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), "-Drobolectric.usePreinstrumentedJars=false",
				"-Drobolectric.graphicsMode=NATIVE", "-Dpeer.port=" + port, "org.junit.runner.JUnitCore", "com.pellalia.LanPeer")
				.redirectErrorStream(true).start();
		BlockingQueue<String> said = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try (BufferedReader lines = new BufferedReader(new InputStreamReader(peer.getInputStream()))) {
				for (String line; (line = lines.readLine()) != null;)
					if (line.contains("PEER")) said.add(line.substring(line.indexOf("PEER")));
			} catch (java.io.IOException e) {
			}
		});
		reader.start();
		try {
			assertEquals("PEER LISTENING", said.poll(180, TimeUnit.SECONDS));

			Host.clock(12);
			Host host = Host.start().pet(0, 0, 3);
			network screen = NetworkTest.openScreen(host);
			choose(screen, 0, 1);
			NetworkTest.type(screen, "127.0.0.1", port);
			press(screen, R.id.btnLANStart);
			until(() -> status().equals(text(R.string.txt_net_connectOK)));
			battleWait(host, 0);
			host.B();
			// The server reports once it has counted its battle, or three minutes after it listened.
			String result = said.poll(180, TimeUnit.SECONDS);
			assertNotNull("the server instance reported", result);
			assertTrue(result, result.contains("battles=1 dp=20"));
			until(() -> petthread.digi_DP[0] == 12 - 4);
			assertEquals(1, petthread.digi_totalbattle[0]);
			assertTrue("opposite results: " + result, result.contains("won=" + !Main.battleWinning[0]));
			host.frames(60);
			assertTrue("the animation runs", Main.MenuType[0] > 41 || Main.showclockCount[0] > 0);
		} finally {
			peer.destroy();
		}
	}
}
