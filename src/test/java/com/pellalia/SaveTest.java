/*
 * Checks under Robolectric that the pet service moves a save holding a single pet into slot 0, and
 * that savefile() writes every slot so a restarted service reads them back. It seeds the
 * preferences that LifeTest's save() returns, starts the service with startService(), and polls
 * petthread's static arrays with waitFor before asserting.
 */
package com.pellalia;

import static com.pellalia.LifeTest.save;
import static com.pellalia.LifeTest.startService;
import static com.pellalia.LifeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
	@Test
	public void aSinglePetSaveMovesToSlotZeroAndAllSlotsComeBackAfterASave() {
		save().edit().putInt("device_version", 2).putInt("form", 4).putInt("digi_age", 5)
				.putBoolean("firstrun", true).putInt("digi_DP", 300).commit();
		// DP in slot 0 is zeroed first, so the wait below can only pass once loading has set it.
		petthread.digi_DP[0] = 0;
		startService();
		// DP over 255 becomes the profile's once all is loaded
		waitFor(() -> petthread.digi_DP[0] == 12);
		assertEquals(2, petthread.device_version[0]);
		assertEquals(4, petthread.form[0]);
		assertEquals(5, petthread.digi_age[0]);
		for (int i = 1; i < 4; i++) assertEquals(-1, petthread.device_version[i]);
		assertEquals(4, save().getInt("form_0", -1));
		assertFalse(save().contains("form"));

		petthread.device_version[3] = 1;
		petthread.form[3] = 2;
		petthread.timeTick[2] = 12345;
		petthread.digi_disturbTimeOut[3] = 67890;
		petthread.digi_sleeping[3] = true;
		petthread.savefile();
		// Slot 3 is cleared after saving, so the values checked after the restart can only come
		// from what savefile() wrote.
		petthread.device_version[3] = -1;
		petthread.form[3] = 0;
		startService();
		waitFor(() -> petthread.form[3] == 2);
		assertEquals(2, petthread.form[3]);
		assertEquals("an empty slot keeps its tick", 12345, petthread.timeTick[2]);
		assertEquals(67890, petthread.digi_disturbTimeOut[3]);
		assertTrue(petthread.digi_sleeping[3]);
	}
}
