/*
 * Checks petthread's evolution, sickness and care-call rules by calling each rule method directly
 * on slot 0 and reading the static fields it changes, without the running thread. Before each test
 * a service is created through Robolectric. pet then resets slot 0 to a version 0 pet of a chosen
 * form whose start time lies 5000 minutes back, so time gates are already passed unless a test
 * moves starttime. Each case sets counters, calls one method such as checkEvoTime, DigiCheckSick,
 * DigiNeedCaring or DigiCaringTimer, and asserts on the form, flags, timeouts or notifications
 * that follow.
 */
package com.pellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules petthread's tick rests on, one rule at a time, without the thread. */
@RunWith(RobolectricTestRunner.class)
public class LifeRulesTest {
	/**
	 * One minute in milliseconds (60,000); the start, sick and call times below are built from it.
	 */
	private static final long MINUTE = 60 * 1000L;

	@Before
	public void service() {
		Robolectric.buildService(vpetservice.class).create();
	}

	private static void pet(int form) {
		// The version is written before initialize runs, so it is already in place when the slot
		// is reset.
		petthread.device_version[0] = 0;
		vpetservice.initialize(0);
		petthread.form[0] = form;
		petthread.firstrun[0] = true;
		// 5000 minutes is about three and a half days, far enough back that the evolution checks
		// are not held by time; the test sets starttime to now when it wants them held.
		petthread.starttime[0] = System.currentTimeMillis() - 5000 * MINUTE;
	}

	private static int evolveFrom(int form, int calls, int train, int overfeed, int disturb) {
		// pet runs first, and its initialize call comes before the counters are written, so the
		// values set below are the ones checkEvoTime reads.
		pet(form);
		petthread.digi_call[0] = calls;
		petthread.digi_train[0] = train;
		petthread.digi_overfeed[0] = overfeed;
		petthread.digi_sleepdist[0] = disturb;
		petthread.checkEvoTime(0);
		return petthread.form[0];
	}

	@Test
	public void evolutionTakesTheFirstRowWhoseRangesHoldTheCounters() {
		// With every counter zero, form 2 takes the first row and becomes 3; the evolution then
		// clears the call counter, sets DP to 12 and raises the evolving flag.
		assertEquals(3, evolveFrom(2, 0, 0, 0, 0));
		assertEquals(0, petthread.digi_call[0]);
		assertEquals(12, petthread.digi_DP[0]);
		assertTrue(petthread.evolving[0]);
		// Four missed calls fall outside the first row's range, so the next row gives form 4.
		assertEquals(4, evolveFrom(2, 4, 0, 0, 0));
		assertEquals("too many disturbances fall to the last row", 4, evolveFrom(2, 0, 0, 0, 4));
		// From form 3, eight trainings give 5, while two calls with seven trainings give 6; from
		// form 4, the overfeed count alone separates 13 (three) from 7 (two).
		assertEquals(5, evolveFrom(3, 0, 8, 0, 0));
		assertEquals(6, evolveFrom(3, 2, 7, 0, 0));
		assertEquals(8, evolveFrom(4, 0, 8, 9, 0));
		assertEquals(13, evolveFrom(4, 0, 0, 3, 0));
		assertEquals(7, evolveFrom(4, 0, 0, 2, 0));

		// A start time of now keeps the pet younger than the row's minimum, so form 2 stays.
		pet(2);
		petthread.starttime[0] = System.currentTimeMillis();
		petthread.checkEvoTime(0);
		assertEquals("not before lifemin", 2, petthread.form[0]);

		pet(5);
		// Form 5 evolves on battles: 32 leaves it at 5 and 33 moves it to 9.
		petthread.digi_totalbattle[0] = 32;
		petthread.checkEvoTime(0);
		assertEquals(5, petthread.form[0]);
		petthread.digi_totalbattle[0] = 33;
		petthread.checkEvoTime(0);
		assertEquals("33 battles", 9, petthread.form[0]);
		petthread.starttime[0] = 0;
		petthread.checkEvoTime(0);
		assertEquals("the last form stays", 9, petthread.form[0]);
	}

	@Test
	public void sicknessKillsAfterTwelveHoursUnlessHealed() {
		pet(3);
		// A sick count of 1 makes DigiCheckSick mark the pet sick and set its deadline about
		// twelve hours ahead; the assertion allows a minute of slack.
		petthread.digi_sick[0] = 1;
		petthread.DigiCheckSick(0);
		assertTrue(petthread.digi_sicked[0]);
		assertTrue(petthread.sicktime[0] > System.currentTimeMillis() + 12 * 60 * MINUTE - MINUTE);
		petthread.DigiCheckSick(0);
		assertFalse(petthread.digi_dead[0]);
		// Moving the deadline one millisecond into the past lets the next check kill the pet and
		// start the death sequence.
		petthread.sicktime[0] = System.currentTimeMillis() - 1;
		petthread.DigiCheckSick(0);
		assertTrue(petthread.digi_dead[0]);
		assertTrue(petthread.deading[0]);

		pet(3);
		petthread.digi_sick[0] = 1;
		petthread.DigiCheckSick(0);
		// Clearing the sick count before the deadline and checking again ends the sickness.
		petthread.digi_sick[0] = 0;
		petthread.DigiCheckSick(0);
		assertFalse("healed in time", petthread.digi_sicked[0]);
	}

	@Test
	public void unansweredCallsTimeOutAfterTwentyMinutesAndCount() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		pet(3);
		// A kind 1 call sets its timeout about twenty minutes ahead and posts notification
		// 1261235.
		petthread.DigiNeedCaring(1, 0);
		long timeout = petthread.call_light_timeout[0];
		assertTrue(timeout > System.currentTimeMillis() + 19 * MINUTE);
		assertNotNull(shadowOf(nm).getNotification(1261235));
		petthread.DigiNeedCaring(1, 0);
		assertEquals("a pending call is not renewed", timeout, petthread.call_light_timeout[0]);
		// With lights set, the timer treats the call as answered: the flag and its notice go and
		// no missed call is counted.
		petthread.lights[0] = true;
		petthread.DigiCaringTimer(0);
		assertFalse(petthread.notcaring_light[0]);
		assertNull("answered calls are cleared", shadowOf(nm).getNotification(1261235));
		assertEquals(0, petthread.digi_call[0]);

		petthread.lights[0] = false;
		// Kinds 1 and 2 are raised together; a timer pass before either timeout leaves the pet
		// calling.
		petthread.DigiNeedCaring(1, 0);
		petthread.DigiNeedCaring(2, 0);
		petthread.DigiCaringTimer(0);
		assertTrue(petthread.digi_calling[0]);
		// Both timeouts are pushed just past, so one timer pass counts both as missed, giving 2,
		// and clears the food call and its notice 1261236.
		petthread.call_light_timeout[0] = System.currentTimeMillis() - 1;
		petthread.call_food_timeout[0] = System.currentTimeMillis() - 1;
		petthread.DigiCaringTimer(0);
		assertEquals(2, petthread.digi_call[0]);
		assertTrue("no new light call until the pet wakes", petthread.notcaring_light2[0]);
		assertFalse(petthread.notcaring_food[0]);
		assertNull(shadowOf(nm).getNotification(1261236));
	}
}
