package com.pellalia;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app in Robolectric as a user would, on the 480 x 320 screen that
 * robolectric.properties gives.
 * mvn -q test -Dtest=Start [-Dtaps="ok:1 A B"] [-Dframes=60] [-Dout=target/screen.png]
 * Each tap is "x,y" in pixels, A, B or C for a button, or "ok:N" to pick version choice N
 * (1..6) and press OK. What the screen shows at the end is written to the PNG.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		int frames = Integer.getInteger("frames", 60);
		Host host = Host.start().frames(frames);
		for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
			if (tap.isEmpty()) continue;
			if (tap.startsWith("ok:")) host.chooseVersion(Integer.parseInt(tap.substring(3)));
			else if (tap.equals("A")) host.A();
			else if (tap.equals("B")) host.B();
			else if (tap.equals("C")) host.C();
			else host.tap(Float.parseFloat(tap.split(",")[0]), Float.parseFloat(tap.split(",")[1]));
			host.frames(frames);
		}
		String out = System.getProperty("out", "target/screen.png");
		host.png(out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog showing: " + texts(dialog.getWindow().getDecorView()));
		}
		System.out.println("Slot " + Main.screenSelect + ": version " + petthread.device_version[Main.screenSelect]
				+ ", form " + petthread.form[Main.screenSelect] + " (" + (petthread.device_version[Main.screenSelect] < 0
				? "no pet" : tablemap.digi_profile_name[petthread.device_version[Main.screenSelect]][petthread.form[Main.screenSelect]])
				+ "), started " + petthread.firstrun[Main.screenSelect] + ", state " + Main.MenuType[Main.screenSelect]
				+ ", menu " + Main.inMenuSelect[Main.screenSelect]);
		System.out.println("Screen written to " + out);
	}

	private static String texts(View view) {
		if (view instanceof TextView) return "[" + ((TextView) view).getText() + "] ";
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
		return all.toString();
	}
}
