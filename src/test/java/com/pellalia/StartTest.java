/*
 * Drives the app through Host under Robolectric to check the first-run flow, the service binding
 * and the profile tables. The first test reads the version dialog, picks a choice and presses B.
 * The second counts bound service connections before and after the activity is destroyed. The
 * third walks tablemap's arrays for six versions and fifteen forms.
 */
package com.pellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartAsksForAVersionAndAKeyStartsThatPet() {
		Host host = Host.start().frames(8);
		Dialog choice = ShadowDialog.getLatestDialog();
		assertNotNull("the version choice shows", choice);
		assertTrue(choice.isShowing());
		assertEquals(7, ((Spinner) choice.findViewById(R.id.spnVersion)).getCount());
		assertEquals(-1, petthread.device_version[0]);

		// Choice 3 is expected to give device_version 2, one below the choice number.
		host.chooseVersion(3).frames(8);
		assertFalse(choice.isShowing());
		assertEquals(2, petthread.device_version[0]);
		assertFalse("the pet waits for a key", petthread.firstrun[0]);

		// Pressing B is what sets firstrun and starts the pet at form 0.
		host.B();
		assertTrue(petthread.firstrun[0]);
		assertEquals(0, petthread.form[0]);
	}

	@Test
	public void closingMainEndsItsBindToTheService() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Host host = Host.start();
		assertEquals(1, app.getBoundServiceConnections().size());
		host.activity.destroy();
		// Destroying the activity must unbind it, leaving no connection behind.
		assertTrue(app.getBoundServiceConnections().isEmpty());
	}

	/** Checks the profile tables against what petthread, Main and drawscreen do with them. */
	@Test
	public void profileTablesFitTheCodeThatReadsThem() {
		for (int v = 0; v < 6; v++) {
			assertEquals(tablemap.digi_profile_petTable[v].length, tablemap.digi_profile_petEvoTo[v].length);
			for (int form = 0; form < 15; form++) {
				int level = tablemap.digi_profile_formlevel[v][form];
				assertTrue(tablemap.digi_profile_param_cycle[v][form][0] <= tablemap.digi_profile_param_cycle[v][form][1]);
				assertTrue(tablemap.digi_profile_lifemax[v][form] * 60 * 1000 > 0);
				assertTrue(tablemap.digi_profile_sleep[v][form] >= 0 && tablemap.digi_profile_sleep[v][form] < 24);
				if (form > 2) assertTrue("form " + form + " battles", level > 0);
				// The limit on the first bullet column depends on the version: 12 for version 1,
				// 11 for versions 2 to 4, and 9 for versions 0 and 5, while the second column is
				// capped at 9 for all of them.
				int maxBullet = v == 1 ? 12 : (v >= 2 && v <= 4 ? 11 : 9);
				assertTrue(tablemap.digi_profile_bullet[v][0][form] <= maxBullet);
				assertTrue(tablemap.digi_profile_bullet[v][1][form] <= 9);
				// Forms with a level above 2 are not checked for an evolution path or a life
				// window.
				if (level > 2) continue;
				// A form that evolves has a row that takes a pet whatever its counters.
				boolean fallback = false;
				for (int row = 0; row < tablemap.digi_profile_petTable[v].length; row++) {
					if (tablemap.digi_profile_petTable[v][row] != form) continue;
					assertTrue(tablemap.digi_profile_petEvoTo[v][row] > form);
					// A row counts as a fallback only when each of its four ranges spans the full
					// 0 to 255.
					fallback |= tablemap.digi_profile_petCalls[v][row][0] == 0 && tablemap.digi_profile_petCalls[v][row][1] == 255
							&& tablemap.digi_profile_petTrain[v][row][0] == 0 && tablemap.digi_profile_petTrain[v][row][1] == 255
							&& tablemap.digi_profile_petOverFeed[v][row][0] == 0 && tablemap.digi_profile_petOverFeed[v][row][1] == 255
							&& tablemap.digi_profile_petDisturb[v][row][0] == 0 && tablemap.digi_profile_petDisturb[v][row][1] == 255;
				}
				assertTrue("form " + form + " of version " + v + " can always evolve", fallback);
				// For levels 0 and 1, the minimum life must be below the maximum.
				if (level < 2) assertTrue(tablemap.digi_profile_lifemin[v][form] < tablemap.digi_profile_lifemax[v][form]);
			}
		}
	}
}
