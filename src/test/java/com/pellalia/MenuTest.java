/*
 * Drives Main's options menu, the reset dialogs and the config activity as a user would, then
 * checks the static fields of Main, vpetservice, petthread and drawscreen and the "setting"
 * preferences they write. Each test starts at noon with a version 0, form 3 pet in slot 0 and a
 * version 1, form 3 pet in slot 3. menu() builds one RoboMenu per test through
 * onCreateOptionsMenu, and choose selects an item from it, then runs pending main-looper work so
 * dialogs and toasts exist before the assertions. Several tests then build a fresh Main to show
 * that stored settings are read back on start.
 */
package com.pellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The options menu, its dialogs and the settings screen, as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private Host host;

	@Before
	public void start() {
		Host.clock(12);
		// Slot 3 holds a pet so that the quad-mode and reset tests have a second screen with a pet
		// on it.
		host = Host.start().pet(0, 0, 3).pet(3, 1, 3);
	}

	private Menu options;

	/** The options menu as the framework builds it on first open. */
	private Menu menu() {
		if (options == null) {
			options = new RoboMenu(host.main);
			assertTrue(host.main.onCreateOptionsMenu(options));
		}
		return options;
	}

	private void choose(int id) {
		// Host.idle runs what the selection posted, such as showing a dialog, before the caller
		// inspects it.
		host.main.onOptionsItemSelected(menu().findItem(id));
		Host.idle();
	}

	/**
	 * The preference file where Main stores the toggles and display settings the tests check.
	 */
	private static android.content.SharedPreferences setting() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	@Test
	public void quadModeSelectsTheTappedScreen() {
		// Turning quad mode on switches the item's title to "Single" and stores scrQuad.
		choose(R.id.scrSelection);
		assertTrue(Main.screenModeQuad);
		assertEquals("Single", menu().findItem(R.id.scrSelection).getTitle().toString());
		assertTrue(setting().getBoolean("scrQuad", false));

		// A tap at (300, 250) selects screen 3, so A moves only slot 3's menu cursor; a tap at
		// (100, 120) brings the selection back to screen 0.
		host.tap(300, 250).A();
		assertEquals(3, Main.screenSelect);
		assertEquals(1, Main.inMenuSelect[3]);
		assertEquals(0, Main.inMenuSelect[0]);
		host.tap(100, 120);
		assertEquals(0, Main.screenSelect);

		// A second choice turns quad mode off again.
		choose(R.id.scrSelection);
		assertFalse(Main.screenModeQuad);
		host.tap(300, 250);
		assertEquals("single mode ignores screen taps", 0, Main.screenSelect);
	}

	@Test
	public void soundNotifyAndAbout() {
		// Sound is switched off and the item then offers "Enable Sound"; notify is switched off in
		// both vpetservice and the stored setting.
		choose(R.id.enablesound);
		assertFalse(Main.enableSound);
		assertEquals("Enable Sound", menu().findItem(R.id.enablesound).getTitle().toString());
		choose(R.id.enablenotify);
		assertFalse(vpetservice.enablenotify);
		assertFalse(setting().getBoolean("enablenotify", true));

		// The static is set back to true first, so only a read of the stored value can make it
		// false again.
		Main.enableSound = true;
		Robolectric.buildActivity(Main.class).setup();
		assertFalse("the next start reads the sound setting", Main.enableSound);

		// About opens a dialog that its own close button dismisses.
		choose(R.id.aboutVPET);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		about.findViewById(R.id.btn_Aboutclose).performClick();
		assertFalse(about.isShowing());
	}

	/**
	 * Chooses the reset item and returns the code dialog it shows, asserting that it is open.
	 */
	private Dialog askReset() {
		choose(R.id.resetdevice);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void resetAsksForTheCodeAndThenAVersion() {
		// The reset acts on the selected screen, here slot 3.
		Main.screenSelect = 3;
		Dialog code = askReset();
		String shown = ((TextView) code.findViewById(R.id.txtResetCode)).getText().toString();
		assertTrue(shown.matches("\\d{6}"));
		((EditText) code.findViewById(R.id.txtCode)).setText(shown.equals("000000") ? "000001" : "000000");
		code.findViewById(R.id.resetCodeOK).performClick();
		Host.idle();
		assertFalse(code.isShowing());
		assertEquals("Wrong code! Reset Failed!", ShadowToast.getTextOfLatestToast());
		// A wrong code closes the dialog with a toast and leaves slot 3's pet as it was.
		assertEquals(3, petthread.form[3]);

		code = askReset();
		code.findViewById(R.id.resetCodeCancel).performClick();
		Host.idle();
		assertFalse(code.isShowing());
		// Cancel closes the dialog and opens no other, so it is still the latest.
		assertEquals(code, ShadowDialog.getLatestDialog());

		code = askReset();
		shown = ((TextView) code.findViewById(R.id.txtResetCode)).getText().toString();
		((EditText) code.findViewById(R.id.txtCode)).setText(shown);
		code.findViewById(R.id.resetCodeOK).performClick();
		Host.idle();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertNotSame(code, confirm);
		confirm.findViewById(R.id.resetOK).performClick();
		Host.idle();
		// Confirming opens yet another dialog, the version choice that chooseVersion answers.
		assertNotSame(confirm, ShadowDialog.getLatestDialog());
		host.chooseVersion(5).frames(6);
		// After the choice and six frames, slot 3 holds a version 4 pet at form 0 whose first run
		// has passed.
		assertEquals(4, petthread.device_version[3]);
		assertEquals(0, petthread.form[3]);
		assertFalse(petthread.firstrun[3]);
		assertEquals("other slots keep their pet", 3, petthread.form[0]);
	}

	@Test
	public void settingsScreenStoresAndAppliesItsValues() {
		config screen = Robolectric.buildActivity(config.class).setup().get();
		// Each click flips its checkbox: anti-aliasing turns on and haptics turn off; the
		// button-name and hack-button boxes are checked only after the restart below.
		screen.findViewById(R.id.chk_enableAA).performClick();
		assertTrue(Main.enableAA);
		screen.findViewById(R.id.chk_enableHaptic).performClick();
		assertFalse(Main.enableHaptic);
		screen.findViewById(R.id.chk_showButtonName).performClick();
		screen.findViewById(R.id.chk_enableHackButton).performClick();
		SeekBar blur = screen.findViewById(R.id.sld_blur);
		// setProgress alone does not call onStopTrackingTouch, and that is where config applies
		// the value, so the listener is called directly.
		blur.setProgress(40);
		shadowOf(blur).getOnSeekBarChangeListener().onStopTrackingTouch(blur);
		assertEquals(40, Main.lcdBlurValue);
		SeekBar contrast = screen.findViewById(R.id.sld_contrast);
		contrast.setProgress(100);
		shadowOf(contrast).getOnSeekBarChangeListener().onStopTrackingTouch(contrast);

		screen.findViewById(R.id.btn_setButtonColor).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		((SeekBar) chooser.findViewById(R.id.sld_rcolor)).setProgress(255);
		assertEquals(0xffff7f7f, ((ColorDrawable) chooser.findViewById(R.id.canvas_color).getBackground()).getColor());
		chooser.findViewById(R.id.btn_color_OK).performClick();
		assertEquals(0xff7f7f, Main.btnColorValue);

		screen.findViewById(R.id.btn_setBackColor).performClick();
		chooser = ShadowDialog.getLatestDialog();
		((SeekBar) chooser.findViewById(R.id.sld_gcolor)).setProgress(0);
		chooser.findViewById(R.id.btn_color_Cancel).performClick();
		assertEquals("Cancel keeps the old colour", 0xe0e0e0, Main.scrBackgroundColor);

		screen.findViewById(R.id.btn_setForeColor).performClick();
		chooser = ShadowDialog.getLatestDialog();
		((SeekBar) chooser.findViewById(R.id.sld_bcolor)).setProgress(200);
		chooser.findViewById(R.id.btn_color_OK).performClick();
		assertEquals(200, Main.scrForegroundColor);
		screen.findViewById(R.id.btn_defaultForeColor).performClick();
		assertEquals(0, Main.scrForegroundColor);
		// The background is first set to some other value, so the default button is seen to
		// restore 0xe0e0e0.
		Main.scrBackgroundColor = 1;
		screen.findViewById(R.id.btn_defaultBackColor).performClick();
		assertEquals(0xe0e0e0, Main.scrBackgroundColor);
		screen.findViewById(R.id.btn_defaultButtonColor).performClick();
		assertEquals(0x7f7f7f, Main.btnColorValue);

		// Back is handled and finishes the screen, and the stored values reach drawscreen:
		// contrast 100, blur as 255 - 40 = 215, and anti-aliased button paint.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(screen.isFinishing());
		assertEquals(100, drawscreen.lcdcontrast);
		assertEquals(255 - 40, drawscreen.lcdblur);
		assertTrue(drawscreen.btnPaint.isAntiAlias());

		// Two statics are overwritten first, so the asserts after the restart can only pass if the
		// values are read back from storage.
		Main.enableAA = false;
		Main.lcdBlurValue = 0;
		Robolectric.buildActivity(Main.class).setup();
		assertTrue("the next start reads the settings back", Main.enableAA);
		assertEquals(40, Main.lcdBlurValue);
		assertEquals(100, Main.lcdContrastValue);
		assertTrue(Main.showButtonName);
		assertFalse(Main.enableHaptic);
	}

	/** Stored values out of range are clamped on start; a blur above 200 becomes 100. */
	@Test
	public void startClampsStoredSettings() {
		// A contrast of 300 is clamped to 255 and a blur of 250 gives 100.
		setting().edit().putInt("lcdContrast", 300).putInt("lcdBlur", 250).commit();
		Robolectric.buildActivity(Main.class).setup();
		assertEquals(255, Main.lcdContrastValue);
		assertEquals(100, Main.lcdBlurValue);
		// Negative values for both settings are raised to 0.
		setting().edit().putInt("lcdContrast", -3).putInt("lcdBlur", -1).commit();
		Robolectric.buildActivity(Main.class).setup();
		assertEquals(0, Main.lcdContrastValue);
		assertEquals(0, Main.lcdBlurValue);
	}
}
