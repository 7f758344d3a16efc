package com.pellalia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server instance of LanBattleTest, which starts it in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class LanPeer {
	@Test
	public void serve() {
		Host.clock(12);
		LanBattleTest.serve(Host.start(), Integer.getInteger("peer.port"));
	}
}
