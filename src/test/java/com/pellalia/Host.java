package com.pellalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Does the Android host's part for the app under Robolectric, which only records startService and
 * bindService and hands SurfaceViews no canvas: it creates, starts and binds vpetservice, gives
 * drawscreen a canvas each frame as the surface would, and delivers touches to Main.
 */
public class Host {
	public final ActivityController<Main> activity;
	public final Main main;
	public final drawscreen screen;
	public final Bitmap surface;
	private final Canvas canvas;

	private Host(ActivityController<Main> activity) {
		this.activity = activity;
		this.main = activity.get();
		this.screen = (drawscreen) ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		this.surface = Bitmap.createBitmap(Main.resX, Main.resY, Bitmap.Config.ARGB_8888);
		this.canvas = new Canvas(surface);
	}

	/** Starts Main as the launcher does, with the service it starts and binds. */
	public static Host start() {
		ServiceController<vpetservice> service = Robolectric.buildService(vpetservice.class).create();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), vpetservice.class),
				service.get().onBind(new Intent()));
		ActivityController<Main> activity = Robolectric.buildActivity(Main.class).setup();
		service.startCommand(0, 1);
		// The thread loads the save file before the surface asks for the first frame.
		long until = System.currentTimeMillis() + 5000;
		while (petthread.timeTick[0] == 0 && System.currentTimeMillis() < until) SystemClock.sleep(10);
		idle();
		return new Host(activity);
	}

	/**
	 * Sets the default time zone so that the local hour is now the one given, whenever the tests
	 * run. At 12 every profile is awake.
	 */
	public static void clock(int hour) {
		int offset = hour - java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY);
		if (offset > 14) offset -= 24;
		if (offset < -12) offset += 24;
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(String.format("GMT%+d", offset)));
	}

	/** Gives slot a started pet of this version and form, as a chosen version and a key do. */
	public Host pet(int slot, int version, int form) {
		petthread.device_version[slot] = version;
		// Until it is started, drawscreen clears the slot's menu state every frame.
		petthread.firstrun[slot] = false;
		frames(6);
		vpetservice.initialize(slot);
		petthread.form[slot] = form;
		petthread.digi_DP[slot] = tablemap.digi_profile_DP[version][form];
		petthread.firstrun[slot] = true;
		drawscreen.initgraphic(slot);
		return frames(6);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * One frame: drawscreen draws onto the surface, then posted messages run. Like a locked
	 * surface, the canvas comes with no saved state, and onDraw must restore only what it saved.
	 */
	public Host frames(int count) {
		for (int i = 0; i < count; i++) {
			screen.onDraw(canvas);
			idle();
		}
		return this;
	}

	/** A finger down at (x, y), held for two frames, then lifted. */
	public Host tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		main.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(2);
		main.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		return frames(2);
	}

	/** Picks position pos in the version choice that is showing and presses its OK. */
	public Host chooseVersion(int pos) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.spnVersion)).setSelection(pos);
		dialog.findViewById(R.id.btnVEROK).performClick();
		idle();
		return this;
	}

	/** Centres of the A, B and C buttons of touch layout 0 (480 x 320). */
	public Host A() { return tap(440, 90); }
	public Host B() { return tap(440, 180); }
	public Host C() { return tap(440, 270); }

	public void png(String path) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			surface.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
