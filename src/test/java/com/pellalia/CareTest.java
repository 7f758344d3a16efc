/*
 * Presses the touch buttons on slot 0 through Host, frame by frame, and checks the menu state in
 * Main.MenuType and the pet counters in petthread after each care action. Each test starts from a
 * fresh Host at local noon, so every profile is awake. The menu and until helpers fail the test
 * when the wanted item or state is not reached within their limits.
 */
package com.pellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The care keys on a started pet, pressed on the touch buttons as a user does. */
@RunWith(RobolectricTestRunner.class)
public class CareTest {
	private Host host;

	@Before
	public void start() {
		Host.clock(12);
		host = Host.start();
	}

	/** Walks the menu from idle to item n. */
	private Host menu(int n) {
		// The loop stops after 9 presses, so an item never reached fails the assertion instead of
		// looping forever.
		for (int i = 0; i < 9 && Main.inMenuSelect[0] != n; i++) {
			host.A();
		}
		assertEquals(n, Main.inMenuSelect[0]);
		return host;
	}

	/** Frames until the slot reaches state, at most limit frames. */
	private void until(int state, int limit) {
		// Advances one frame at a time, stopping as soon as the state appears.
		for (int i = 0; i < limit && Main.MenuType[0] != state; i++) host.frames(1);
		assertEquals(state, Main.MenuType[0]);
	}

	@Test
	public void clockStatusPagesAndBack() {
		host.pet(0, 0, 3).B();
		assertTrue("B on the idle screen shows the clock", Main.showclock[0] > 0);
		until(80, 200);
		// Waits up to 100 frames for showclock to reach 3 before B, after which the test expects a
		// return to idle.
		for (int i = 0; i < 100 && Main.showclock[0] != 3; i++) host.frames(1);
		host.B();
		until(0, 200);

		menu(1).B();
		assertEquals(10, Main.MenuType[0]);
		// Each A moves to the next status page, 11 to 14, and the B from 14 wraps back to 10.
		for (int page = 11; page <= 14; page++) {
			host.A();
			assertEquals(page, Main.MenuType[0]);
		}
		host.B();
		assertEquals("the pages wrap", 10, Main.MenuType[0]);
		host.C();
		assertEquals(0, Main.MenuType[0]);
	}

	@Test
	public void feedingFillsHungerThenRefusesAndCountsOneOverfeed() {
		host.pet(0, 0, 3);
		menu(2).B();
		assertEquals(20, Main.MenuType[0]);
		// Each meal raises hunger by one, from 1 to the profile's full value of 4.
		for (int meal = 1; meal <= 4; meal++) {
			host.B();
			assertEquals(21, Main.MenuType[0]);
			assertEquals(meal, petthread.digi_hunger[0]);
			host.B();
		}
		assertEquals(4, petthread.digi_weight[0]);
		// A fifth meal is refused with state 90 and counts one overfeed.
		host.B();
		assertEquals("a full pet refuses", 90, Main.MenuType[0]);
		assertEquals(4, petthread.digi_hunger[0]);
		assertEquals(1, petthread.digi_overfeed[0]);
		until(0, 300);
		menu(2).B();
		host.B();
		assertEquals("one overfeed until the next poop", 1, petthread.digi_overfeed[0]);

		until(0, 300);
		menu(2).B();
		host.A();
		// DP is fixed at 5 so the vitamin's +1 is checked against a known value.
		int dp = petthread.digi_DP[0] = 5;
		host.B();
		assertEquals("A switched to the vitamin", 22, Main.MenuType[0]);
		assertEquals(dp + 1, petthread.digi_DP[0]);
		assertEquals(1, petthread.digi_strength[0]);
		// The vitamin adds 2 to the weight of 4 left by the meals.
		assertEquals(6, petthread.digi_weight[0]);
	}

	/** Versions 0 and 5 train in shadow rounds, 1, 3 and 4 go to state 31, 2 counts 28 presses. */
	@Test
	public void trainingFollowsTheVersion() {
		host.pet(0, 0, 3);
		menu(3).B();
		assertEquals(30, Main.MenuType[0]);
		assertEquals(1, petthread.digi_train[0]);
		// Answers each prompt of a round until the result state 36 appears, within 2000 steps.
		for (int step = 0; step < 2000 && Main.MenuType[0] != 36; step++) {
			if (Main.MenuType[0] == 31) host.A();
			else if (Main.MenuType[0] == 34 || Main.MenuType[0] == 35) host.B();
			else host.frames(1);
		}
		assertEquals(36, Main.MenuType[0]);
		assertEquals(5, Main.train_total[0]);
		host.B();
		assertEquals(0, Main.MenuType[0]);

		for (int version : new int[] {1, 3, 4}) {
			host.pet(0, version, 3);
			menu(3).B();
			// The second B leads these versions to state 31.
			host.B();
			assertEquals(31, Main.MenuType[0]);
			host.C();
			until(0, 300);
		}

		host.pet(0, 2, 3);
		menu(3).B();
		// 27 presses still leave state 30 with no training counted; the 28th moves to 32 and
		// counts one.
		for (int press = 1; press < 28; press++) host.B();
		assertEquals(30, Main.MenuType[0]);
		assertEquals(0, petthread.digi_train[0]);
		host.B();
		assertEquals(32, Main.MenuType[0]);
		assertEquals(1, petthread.digi_train[0]);
	}

	@Test
	public void battleOpensOnlyForAFormAboveTwoWithDPAboveFour() {
		host.pet(0, 0, 3);
		petthread.digi_DP[0] = 5;
		menu(4).B();
		assertEquals(40, Main.MenuType[0]);
		host.C();
		until(0, 300);

		// The menu still holds item 4 after returning to idle, so B alone retries the battle, now
		// with DP 4.
		petthread.digi_DP[0] = 4;
		host.B();
		assertEquals(90, Main.MenuType[0]);
		until(0, 300);

		// Form 2 is refused even though its DP is never checked here.
		host.pet(0, 0, 2);
		menu(4).B();
		assertEquals(90, Main.MenuType[0]);
	}

	@Test
	public void cleanLightsHealAndRestart() {
		host.pet(0, 0, 3);
		petthread.digi_poop[0] = 3;
		menu(5).B();
		assertEquals("the sweep", 50, Main.MenuType[0]);
		assertEquals(0, petthread.digi_poop[0]);
		until(0, 300);

		menu(6).B();
		assertEquals(60, Main.MenuType[0]);
		// A moves to the other choice and B applies it, turning the lights on and returning to
		// idle.
		host.A().B();
		assertTrue(petthread.lights[0]);
		assertEquals(0, Main.MenuType[0]);
		menu(6).B();
		host.B();
		assertFalse(petthread.lights[0]);

		// sick for an hour: the thread's next tick would kill a pet whose 12 hours had run out
		petthread.sicktime[0] = System.currentTimeMillis() + 11 * 3600000L;
		petthread.digi_sick[0] = 2;
		petthread.digi_sicked[0] = true;
		// With nextInt always 0, the heal cannot fail by chance.
		Main.rand = new Random() {
			@Override
			public int nextInt(int bound) {
				return 0;
			}
		};
		menu(7).B();
		assertEquals(0, petthread.digi_sick[0]);
		assertFalse(petthread.digi_sicked[0]);
		host.B();
		assertEquals("a pet that is not sick refuses", 90, Main.MenuType[0]);

		// Two frames let the dead pet be drawn before C restarts it as an egg, form 0.
		petthread.digi_dead[0] = true;
		petthread.deading[0] = false;
		host.frames(2).C();
		assertFalse(petthread.digi_dead[0]);
		assertEquals(0, petthread.form[0]);
	}

	@Test
	public void weightStaysUnder99AndTrainingWinsWhenTheShadowDiffers() {
		host.pet(0, 0, 3);
		petthread.digi_weight[0] = 78;
		Main.DigiEatFood(0);
		assertEquals(79, petthread.digi_weight[0]);
		Main.DigiEatFood(0);
		assertEquals("79 + profile 20 is not below 99", 79, petthread.digi_weight[0]);
		petthread.digi_weight[0] = 78;
		Main.DigiEatVitamin(0);
		assertEquals(79, petthread.digi_weight[0]);

		// With nextBoolean always true, a pick of true loses the round and a pick of false wins
		// it.
		Main.rand = new Random() {
			@Override
			public boolean nextBoolean() {
				return true;
			}
		};
		int wins = Main.train_win[0], rounds = Main.train_total[0];
		Main.DigiTraining(true, 0);
		assertEquals(32, Main.MenuType[0]);
		// Two rounds count two toward the total, but only the second adds a win.
		Main.DigiTraining(false, 0);
		assertEquals(33, Main.MenuType[0]);
		assertEquals(wins + 1, Main.train_win[0]);
		assertEquals(rounds + 2, Main.train_total[0]);
	}
}
