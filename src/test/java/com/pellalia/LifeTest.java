/*
 * Runs the real service thread and the boot receiver under Robolectric, moving time by writing
 * past timestamps into petthread's fields or the "vpet.sav" preferences rather than waiting.
 * startService clears the static thread and timeTick and then creates and starts the service, and
 * waitFor polls for the thread's effects for up to eight seconds. The first test waits until the
 * thread has loaded and saved, then places pets in three slots and reads the notices their aging,
 * food call, evolution and death post. The second test writes two sleeping pets into the save
 * file, sends BOOT_COMPLETED, and checks the DP credited and the single alarm scheduled.
 */
package com.pellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The service's thread and the boot receiver, with time set through the stored timestamps. Each
 * class that starts the thread runs in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeTest {
	private static final long MINUTE = 60 * 1000L;

	/**
	 * The save file that a fresh thread loads and that the boot receiver updates.
	 */
	static SharedPreferences save() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("vpet.sav", Context.MODE_PRIVATE);
	}

	/** Creates and starts the service as Android does; a fresh thread loads the save file. */
	static void startService() {
		// The static thread is cleared so that this start creates a new thread rather than finding
		// one set.
		vpetservice.thread = null;
		petthread.timeTick[0] = 0;
		Robolectric.buildService(vpetservice.class).create().startCommand(0, 1);
	}

	/**
	 * Polls every 20 ms for at most eight seconds, then asserts the condition, so a timeout fails
	 * the test; unlike NetworkTest.until it runs no looper work while waiting.
	 */
	static void waitFor(java.util.function.BooleanSupplier done) {
		long until = System.currentTimeMillis() + 8000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < until) SystemClock.sleep(20);
		assertTrue(done.getAsBoolean());
	}

	private static NotificationManager notices() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Returns the ticker text of the notification posted under id, failing with that id when none
	 * is posted.
	 */
	private static String text(int id) {
		Notification n = shadowOf(notices()).getNotification(id);
		assertNotNull("notification " + id, n);
		return n.tickerText.toString();
	}

	/**
	 * Resets a slot to the given version and form; unlike LifeRulesTest.pet it leaves starttime
	 * for the caller.
	 */
	private static void pet(int slot, int version, int form) {
		petthread.device_version[slot] = version;
		vpetservice.initialize(slot);
		petthread.form[slot] = form;
		petthread.firstrun[slot] = true;
	}

	@Test
	public void theThreadAgesFeedsCallsEvolvesAndKillsWithNotices() {
		Host.clock(12);
		// 99 in slot 3 is a marker: the wait below ends only once the thread has loaded the save,
		// set slot 3 to -1 and written savever 2, so the pets placed next come after that load.
		petthread.device_version[3] = 99;
		startService();
		waitFor(() -> petthread.device_version[3] == -1 && save().getInt("savever", 0) == 2);
		long now = System.currentTimeMillis();
		pet(1, 0, 2);
		// Slot 1, form 2, started one day and 1 ms ago, is due to evolve; slot 2, form 9, started
		// 20160 minutes (two weeks) and 1 ms ago, is due to die; slot 0's age and poop timers have
		// just run out.
		petthread.starttime[1] = now - 1440 * MINUTE - 1;
		pet(2, 0, 9);
		petthread.starttime[2] = now - 20160 * MINUTE - 1;
		pet(0, 0, 3);
		petthread.agetimeout[0] = now - 1;
		petthread.pooptime[0] = now - 1;

		// Three notices are expected: slot 0's food call, slot 1's evolution and slot 2's death;
		// their texts are checked below.
		waitFor(() -> shadowOf(notices()).size() == 3);
		assertEquals(1, petthread.digi_age[0]);
		assertTrue(petthread.notcaring_food[0]);
		assertTrue(petthread.pooptime[0] >= now + 60 * MINUTE);
		assertEquals("Fang asking for Food!", text(1261236));
		assertEquals("Digivolution to Fang!", text(1261336));
		assertEquals("Rest in Piece Thunder...", text(1261436));
		assertEquals(12, petthread.digi_DP[1]);

		// With notices off, expiring slot 0's food call on the running thread clears the call and
		// counts it as missed.
		vpetservice.setNotify(false);
		petthread.call_food_timeout[0] = System.currentTimeMillis() - 1;
		waitFor(() -> !petthread.notcaring_food[0]);
		assertEquals("a missed call is counted", 1, petthread.digi_call[0]);
	}

	@Test
	public void bootCreditsSleepDPAndSchedulesTheService() {
		// about 23:00 now: forms 3 and 4 went to sleep at 21:00
		Host.clock(23);
		long now = System.currentTimeMillis();
		// Slot 1 (form 3, DP 3) last ticked 30 minutes ago; slot 2 (form 4, DP 10) last ticked 48
		// hours ago, so its sleep time is large enough to reach the cap.
		save().edit()
				.putInt("device_version_1", 0).putInt("form_1", 3).putInt("digi_DP_1", 3)
				.putLong("timeTick_1", now - 30 * MINUTE)
				.putInt("device_version_2", 0).putInt("form_2", 4).putInt("digi_DP_2", 10)
				.putLong("timeTick_2", now - 48 * 60 * MINUTE).commit();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the receiver that the broadcast queued on the main looper before the save file is
		// read.
		Host.idle();
		assertEquals("two hours since 21:00 give 2 DP", 3 + 2, save().getInt("digi_DP_1", 0));
		assertTrue(save().getBoolean("digi_sleeping_1", false));
		assertEquals("no sleep is yet waiting to become DP", 0, save().getLong("totalsleeptime2_1", -1));
		assertEquals("a whole night is capped at the profile's DP", 12, save().getInt("digi_DP_2", 0));
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// The receiver leaves exactly one alarm to start the service.
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());
	}
}
