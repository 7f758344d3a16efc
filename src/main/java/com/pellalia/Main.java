/*
 * Runs a virtual-pet front end for four pet slots, numbered 0 to 3 and chosen by screenSelect,
 * whose stats live in vpetservice.thread. onCreate loads saved settings, sorts the display into a
 * screenDeviceType by its pixel size and density, starts and binds vpetservice, and shows a
 * drawscreen view. onTouchEvent turns touches into the keyA, keyB and keyC flags and into slot
 * choices, using hit boxes picked by screenDeviceType. keyfunc reads those flags and moves the
 * selected slot's MenuType state along, calling the Digi helpers that change pet stats and battle,
 * training and movement state. Nearly all state is public static, so other classes read and write
 * it directly.
 */
package com.pellalia;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

public class Main  extends Activity {
		
	/**
	 * Preferences file "setting". settingedit is one editor, created in onCreate and reused by
	 * every later commit in onOptionsItemSelected.
	 */
	public static SharedPreferences setting;
	public static SharedPreferences.Editor settingedit;
		
	/**
	 * Set to this activity at the start of onCreate, before the service Intent and the about
	 * Dialog use it.
	 */
	public static Context context;
	public static btNetwork netBT;	
	public static ipNetwork netLAN;

	/**
	 * keyA, keyB and keyC become true when an ACTION_DOWN lands in a button box, and all three
	 * turn false on ACTION_UP; keyfunc reads them. networkLoop enables the local battle between
	 * slots in DigiAskBattle when networkType is 2.
	 */
	public static boolean keyC, keyB, keyA, keyUp, keyDown, keyLeft, keyRight, networkLoop;
	/**
	 * Makes each press act once in keyfunc. It is 0 before a press and becomes 1 after the first
	 * handled pass. While a key stays down it counts up to 6 and then wraps back to 1, so it never
	 * reaches 0 again until every key is released.
	 */
	public static int keyrepeatcount;

	/**
	 * Per-slot state: each array has one entry per slot, indexed by screenSelect or by a slot
	 * number 0 to 3. inMenu and inMenuSelect hold whether the icon row is open and which of icons
	 * 0 to 7 is picked.
	 */
	static public boolean[] inMenu = new boolean[4];
	static public int[] inMenuSelect = new int[4];
	/**
	 * Per-slot screen state read by keyfunc. 0 is the normal screen; other values such as 10 to
	 * 14, 20, 30, 40 and 60 are the screens keyfunc steps between.
	 */
	static public int[] MenuType = new int[4];
	/**
	 * Choice inside a two-option screen: food or vitamin at MenuType 20, lights off or on at 60.
	 * keyA toggles it between 0 and 1.
	 */
	static public int[] inMenuSub = new int[4];
	/**
	 * Step sizes for the walking pattern in DigiScreenMove. They are set again for each form
	 * whenever the clamp switch there runs.
	 */
	static public int[] Digimovestep1 = new int[4];
	static public int[] Digimovestep2 = new int[4];
	static public int[] Digimovestep3 = new int[4];
	/**
	 * Per-slot position pair {x, y}. DigiScreenMove moves x and clamps it to a per-form range; 8,0
	 * is the value that form 0 and the keyC reset return to.
	 */
	static public float[][] Digimove = {{8,0},{8,0},{8,0},{8,0}};
	/**
	 * DigimoveFace flips as the pet turns in DigiScreenMove. DigimoveDoOther marks an action pose
	 * and also holds off the clamp switch. DigimoveDoOtherStep is the current step, 0 to 15, of
	 * the walking pattern, and DigimoveDoOtherCount counts passes inside steps 6 and 14.
	 */
	static public boolean[] DigimoveFace = new boolean[4];
	static public boolean[] DigimoveDoOther = new boolean[4];
	static public int[] DigimoveDoOtherStep = new int[4];
	static public int[] DigimoveDoOtherCount = new int[4];
	/**
	 * cleaningpoop is set when icon 5 is confirmed with keyB on the normal screen.
	 */
	static public boolean[] cleaningpoop = new boolean[4];
	static public int[] cleaningpoopCount = new int[4];
	static public int[] cleaningpoopPos = new int[4];
	/**
	 * showclock is set to 1 by icon 0 and moved from 3 to 4 on screen 80. showclockCount is reset
	 * to 0 on most screen changes.
	 */
	static public int[] showclock = new int[4];
	static public int[] showclockCount = new int[4];
	/**
	 * train_total counts training rounds and train_win the rounds that DigiTraining scores as
	 * wins. train_player_top and train_shadow_top hold the two sides of the last round.
	 */
	static public int[] train_win = new int[4];
	static public int[] train_total = new int[4];
	static public float[] train_totalf = new float[4];
	static public boolean[] train_player_top = new boolean[4];
	static public boolean[] train_shadow_top = new boolean[4];
	/**
	 * Per-slot animation counters that keyfunc and the Digi helpers reset to 0 when a screen
	 * starts.
	 */
	static public int[] animframe = new int[4];
	static public int[] animeframedelay = new int[4];
	static public int[] animefoodcount = new int[4];
	
	/**
	 * Shared 24-hour hours:minutes:seconds formatter.
	 */
	static public DateFormat timeclock = new SimpleDateFormat("HH:mm:ss");
	static public Calendar calendar = Calendar.getInstance();
	/**
	 * One shared generator drives battle outcomes, sickness chances, healing and the training
	 * shadow.
	 */
	static public Random rand = new Random();
	/**
	 * Filled by getMetrics in onCreate; resX and resY copy its pixel width and height.
	 */
	static DisplayMetrics screen = new DisplayMetrics();		
	static public int resX, resY;   
	/**
	 * Chosen in onCreate from the display size and density and used by onTouchEvent to pick hit
	 * boxes. A width outside every tested range leaves the current value, which is 0 on first
	 * load.
	 */
	static public int screenDeviceType = 0;
	/**
	 * Battle results per slot. battleWinning is set by DigiVictory, battleCompatible by
	 * DigiCheckCompatible, and battleBullet from tablemap.digi_profile_bullet in DigiAskBattle.
	 * battleLock is cleared when the battle icon is chosen and when keyC resets a screen.
	 */
	static public boolean[] battleLock = new boolean[4];
	static public boolean[] battleWinning = new boolean[4];
	static public int[] battleBullet = new int[4];
	static public int[] battleStep = new int[4];
	static public boolean[] battleCompatible = new boolean[4];
	
	/**
	 * Selects the battle link in DigiAskBattle: 0 uses netLAN, 1 uses netBT, and 2 pairs slots on
	 * this device.
	 */
	public static int networkType = 0;
	public static int networkServer = 0;
	public static int LANIP1 = 0;
	public static int LANIP2 = 0;
	public static int LANIP3 = 0;
	public static int LANIP4 = 0;
	public static int LANport = 20500;
	/**
	 * Display and feedback settings. onCreate overwrites them from the preferences, using these
	 * same defaults, and clamps lcdContrastValue to 0 to 255.
	 */
	public static boolean enableHaptic = true;
	public static boolean enableAA = false;
	public static boolean enableHackButton = false;
	public static boolean showButtonName = false;
	public static int lcdContrastValue = 255, lcdBlurValue = 0;
	public static int btnColorValue = 0x7F7F7F;
	
	/**
	 * Colors held as ints with no alpha byte. onCreate replaces them with the stored values, using
	 * these same defaults when a key is missing.
	 */
	public static int scrForegroundColor = 0x0;
	public static int scrBackgroundColor = 0xE0E0E0;
	
	/**
	 * Fixed constant, the same on every install.
	 */
	public static final UUID uuid = UUID.fromString("deba308e-1397-4298-b8e3-1e9c00a96b34");
	/**
	 * getDefaultAdapter returns null on a device without Bluetooth, so BTAdapter can be null.
	 */
	public static BluetoothAdapter BTAdapter = BluetoothAdapter.getDefaultAdapter();
	static BluetoothDevice[] BTDeviceList = null;
	
	/**
	 * Created when Main loads. keyfunc reads its device_version when counting a training session
	 * for versions 0 and 5.
	 */
	public static petthread vpetThread = new petthread();
	
	/**
	 * enableSound and screenModeQuad are stored as "enablesound" and "scrQuad" and toggled from
	 * the options menu. screenModeQuad also turns on the four slot boxes in onTouchEvent.
	 */
	static public boolean enableSound = true;
	static public boolean vpetSelect = false;
	public static int screenBattle = 0;
	static public boolean screenModeQuad = false;
	/**
	 * screenSelect is the slot that keyfunc and the Digi helpers act on, and a touch on a slot box
	 * changes it in quad mode. android_ver holds Build.VERSION.SDK_INT.
	 */
	static public int screenSelect = 0, android_ver=0;
	static public Intent intent;
	/**
	 * Set by mConnection once the bind completes and cleared if the service disconnects, so it is
	 * null until the first connection arrives.
	 */
	public static vpetservice vpetService;
	/**
	 * vibrate and soundPlayer are created in onCreate; touch and key handling use them without
	 * null checks.
	 */
	public static Vibrator vibrate;
	public static sound soundPlayer;

    /**
     * Adds nothing to the superclass behavior.
     */
    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
            super.onConfigurationChanged( newConfig );
    }
    
    /**
     * Runs only once the service is bound and its thread exists. On each return to the foreground
     * it clears the pooping, deading and evolving flags of all four slots. A slot that was
     * evolving also has drawscreen.initgraphic called for it.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	if ((vpetService != null) && (vpetservice.thread != null))
    		for (int i=0; i<4; i++) {
    	    	if (vpetservice.thread.pooping[i]) {
    	    		vpetservice.thread.pooping[i] = false;
    	    	}
    	    	if (vpetservice.thread.deading[i]) {
    	    		vpetservice.thread.deading[i] = false;
    	    	}
    	    	if (vpetservice.thread.evolving[i]) {
    	    		vpetservice.thread.evolving[i] = false;
    				drawscreen.initgraphic(i);
    	    	}    		
    		}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first because the service Intent and the bind below go through Main.context.
        Main.context = this;
        
        // Settings come from the private "setting" preferences file. The defaults here match the
        // field initializers.
        setting = getSharedPreferences("setting",MODE_PRIVATE);
        // The editor is kept in a static field so later toggles can write through it.
        settingedit = setting.edit();
        enableSound = setting.getBoolean("enablesound", true);
        screenModeQuad = setting.getBoolean("scrQuad", false);
        enableHaptic = setting.getBoolean("enableHaptic", true);
        enableAA = setting.getBoolean("enableAA", false);
        showButtonName = setting.getBoolean("showButtonName", false);
        enableHackButton = setting.getBoolean("enableHackButton", false);
        lcdContrastValue = setting.getInt("lcdContrast", 0xFF);
        lcdBlurValue = setting.getInt("lcdBlur", 0);
        btnColorValue = setting.getInt("buttonColor", 0x7F7F7F);
        scrBackgroundColor = setting.getInt("scrBackgroundColor", 0xE0E0E0);
        scrForegroundColor = setting.getInt("scrForegroundColor", 0x0);
    	// Keeps contrast within 0 to 255. Blur below 0 becomes 0, and any value above 200 becomes
    	// 100: 250 is replaced by 100, while 150 passes unchanged.
    	if (lcdContrastValue > 255) lcdContrastValue = 255;
    	if (lcdContrastValue < 0) lcdContrastValue = 0;
    	if (lcdBlurValue > 200) lcdBlurValue = 100;
    	if (lcdBlurValue < 0) lcdBlurValue = 0;
    	
        // Fills screen with the pixel size and density that the classification below uses.
        this.getWindowManager().getDefaultDisplay().getMetrics(screen);
		Main.android_ver = Build.VERSION.SDK_INT;
		Main.resX = screen.widthPixels;
		Main.resY = screen.heightPixels;
		
		Log.i("VPET","Android API Version " + Main.android_ver);
    	// The tests run in this order and each match overwrites the one before, so the order
    	// decides the result. A display 480 pixels wide at density 1 first gets 0 and then 10; at
    	// density 1.5 it stays 0. Widths outside every range keep the earlier value.
    	if ((screen.widthPixels>=425) && (screen.widthPixels<=430))
    		screenDeviceType = -1;
    	if ((screen.widthPixels>=475) && (screen.widthPixels<=485))
    		screenDeviceType = 0;
    	if ((screen.widthPixels>=475) && (screen.widthPixels<=485) && (screen.density == 1))
    		screenDeviceType = 10;
    	if ((screen.widthPixels>=525) && (screen.widthPixels<=535))
    		screenDeviceType = 1;
    	if ((screen.widthPixels>=525) && (screen.widthPixels<=535) && (screen.density == 1))
    		screenDeviceType = 11;
    	if ((screen.widthPixels>=565) && (screen.widthPixels<=600))
    		screenDeviceType = 2;
    	if ((screen.widthPixels>=565) && (screen.widthPixels<=600) && (screen.density == 1)) 
    		screenDeviceType = 12;
    	if ((screen.widthPixels>=1270) && (screen.widthPixels<=1290))
    		screenDeviceType = 3;
    	Log.i("VPET Resolution",screen.widthPixels+"x"+screen.heightPixels+","+screen.density);
    	Log.i("VPET Resolution",">>"+screen.xdpi+"x"+screen.ydpi);
    	// Widths 630 to 650 also check the height. About 400 high at density 2 gives 4, and about
    	// 360 high gives 5. The density-1 tests further down give 14 and 15 only on API 14 or
    	// later; on older versions such a display keeps its earlier value.
    	if ((screen.widthPixels>=630) && (screen.widthPixels<=650) && 
    		(screen.heightPixels>=390) && (screen.heightPixels<=410) && (screen.density == 2))
    		screenDeviceType = 4;
    	if ((screen.widthPixels>=630) && (screen.widthPixels<=650) && 
        		(screen.heightPixels>=350) && (screen.heightPixels<=370) && (screen.density == 2)) 
        		screenDeviceType = 5;    	
    	// Widths 790 to 810 give 6 whatever the height or density.
    	if ((screen.widthPixels>=790) && (screen.widthPixels<=810))
    		screenDeviceType = 6;
    	if ((screen.widthPixels>=630) && (screen.widthPixels<=650) && 
    	    	(screen.heightPixels>=390) && (screen.heightPixels<=410) && (screen.density == 1) && (Main.android_ver >= 14)) 
    			screenDeviceType = 14;    	
    	if ((screen.widthPixels>=630) && (screen.widthPixels<=650) && 
    	       		(screen.heightPixels>=350) && (screen.heightPixels<=370) && (screen.density == 1) && (Main.android_ver >= 14)) 
    			screenDeviceType = 15;
    	
    	// startService keeps the service running after onDestroy unbinds it. bindService hands the
    	// service object to mConnection later, so vpetService may still be null when onCreate
    	// returns.
    	intent = new Intent(context, vpetservice.class);
    	context.startService(intent);
    	context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    	Main.vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);      
        Main.soundPlayer = new sound();    	
        
        // Setup Layout Area
        setContentView(new drawscreen(this));
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// The bind from onCreate ends with this activity; the started service runs on.
    	unbindService(mConnection);
    }
    
    public static class VersionList implements AdapterView.OnItemSelectedListener {
   	 public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
   		 
   	 }

   	 public void onNothingSelected(AdapterView<?> parent) {
   	 }
   	}
	
	/**
	 * Starts a battle for the slot in screenSelect over the link chosen by networkType. For LAN it
	 * sends the slot's battle version only when netLAN exists and ipNetwork.connectStep is 4; for
	 * Bluetooth only when btNetwork.connectStep is 1. With networkType 2 and networkLoop set, it
	 * finds the first other slot also waiting at MenuType 40 and fights it here. If none is
	 * waiting, nothing changes and the slot stays at 40.
	 */
	public static void DigiAskBattle(int device_select) {
		if (networkType == 0) {
			if ((netLAN != null) && (ipNetwork.connectStep == 4)) {	
				netLAN.sendBattleVersion(screenSelect);
			}
		} else if (networkType == 1) {
			if (btNetwork.connectStep == 1) {
				netBT.sendBattleVersion(screenSelect);
			}
		} else if (networkType == 2) {
			if (networkLoop)
				for (int i=0; i<4; i++) {
					if (screenSelect != i) {
						if (MenuType[i] == 40) { // found other menu is Ask for Battle;
							// DigiCheckCompatible writes the flag for screenSelect and returns the
							// same value, so both slots end with the same compatibility.
							battleCompatible[i] = DigiCheckCompatible(vpetservice.thread.device_version[i], screenSelect); // adjust current
							// DigiVictory sets the win flag for screenSelect and returns its
							// inverse, so exactly one of the two slots is marked as winner. If
							// screenSelect wins, battleWinning[i] becomes false.
							battleWinning[i] = DigiVictory(vpetservice.thread.form[i], screenSelect);
							// Each slot's bullet comes from its opponent's version and form. The
							// table index is 0 when the versions match and 1 when they differ.
							if (battleCompatible[screenSelect]) {
								battleBullet[screenSelect] = tablemap.digi_profile_bullet[vpetservice.thread.device_version[i]][0][vpetservice.thread.form[i]];							
								battleBullet[i] = tablemap.digi_profile_bullet[vpetservice.thread.device_version[screenSelect]][0][vpetservice.thread.form[screenSelect]];							
							} else {
								battleBullet[screenSelect] = tablemap.digi_profile_bullet[vpetservice.thread.device_version[i]][1][vpetservice.thread.form[i]];							
								battleBullet[i] = tablemap.digi_profile_bullet[vpetservice.thread.device_version[screenSelect]][1][vpetservice.thread.form[screenSelect]];													
							}
							// Both sides pay the battle cost and move to MenuType 41. The return
							// ends the search after the first pairing.
							DigiConfirmBattle(screenSelect);
							DigiConfirmBattle(i);
							return;
						}
					}
				}
		}
	}
	
	/**
	 * Compares this slot's device_version with the opponent's. The result is stored in
	 * battleCompatible for dev_select as well as returned.
	 */
	static public boolean DigiCheckCompatible(int getopponentversion, int dev_select) {
		if (vpetservice.thread.device_version[dev_select] == getopponentversion) {
			battleCompatible[dev_select] = true;
			return true;
		} else {
			battleCompatible[dev_select] = false;
			return false;
		}
	}
	
	/**
	 * Applies one battle to a slot: MenuType 41, sound 2, one more battle counted, DP minus 4 with
	 * no lower bound, and weight minus 4 floored at 0. A winner gets a win counted and a 20
	 * percent sickness chance (nextInt(100) below 20); a loser gets a 50 percent chance.
	 * battleWinning for the slot must already hold the outcome.
	 */
	public static void DigiConfirmBattle(int dev_select) {
		MenuType[dev_select] = 41;
		soundPlayer.playSound(2);
		vpetservice.thread.digi_totalbattle[dev_select]++;
		vpetservice.thread.digi_DP[dev_select] -= 4;
		vpetservice.thread.digi_weight[dev_select] -= 4;
		if (vpetservice.thread.digi_weight[dev_select] < 0) vpetservice.thread.digi_weight[dev_select] = 0;
		if (battleWinning[dev_select] == true) {
			if (rand.nextInt(100) < 20) vpetservice.thread.digi_sick[dev_select]++;
			vpetservice.thread.digi_win[dev_select]++;						
		} else {
			if (rand.nextInt(100) < 50) vpetservice.thread.digi_sick[dev_select]++;
		}
	}
	
	/**
	 * Both form levels come from the table of this slot's own version, each multiplied by 10. With
	 * own level a and opponent level b, the slot wins when nextInt(10a+10b) is below 10a, a chance
	 * of a/(a+b). Levels 3 and 1 give nextInt(40) below 30, which is 75 percent. If both levels
	 * are 0 the bound is 0, and nextInt throws IllegalArgumentException.
	 */
	public static boolean DigiVictory(int getopponentform, int dev_select) { // return >> false = Win , true = Lose
		if (rand.nextInt(tablemap.digi_profile_formlevel[vpetservice.thread.device_version[dev_select]][vpetservice.thread.form[dev_select]]*10 +
			 tablemap.digi_profile_formlevel[vpetservice.thread.device_version[dev_select]][getopponentform]*10) < 
			 tablemap.digi_profile_formlevel[vpetservice.thread.device_version[dev_select]][vpetservice.thread.form[dev_select]]*10) {
			battleWinning[dev_select] = true;
			return false; // win
		} else {
			battleWinning[dev_select] = false;
			return true; // lose
		}		
	}
	
	/**
	 * Feeds one food item. Let H be the hunger cap and W the base weight from the slot's version
	 * and form profile. Weight rises by 1 only while hunger is below H, and is held so that weight
	 * plus W stays at most 99. Hunger then rises by 1 while it is at most H, so it can briefly
	 * reach H+1.
	 */
	public static void DigiEatFood(int device_select) {
		// Feeding a sleeping pet marks it disturbed for ten minutes (10*60*1000 ms from now),
		// unless it is already marked.
		if (vpetservice.thread.digi_sleeping[device_select]) {
			if (vpetservice.thread.digi_disturbed[device_select] == false) {
				vpetservice.thread.digi_disturb[device_select]=true;
				vpetservice.thread.digi_disturbTimeOut[device_select] = System.currentTimeMillis()+10*60*1000;
			}					
		}						
		// The flag is reported once with notice 11 and then cleared, so later feedings send
		// nothing until it is raised again.
		if (vpetservice.thread.notcaring_food[device_select]) {
			vpetservice.setNotice(11, device_select);
			vpetservice.thread.notcaring_food[device_select] = false;
		}						
		if (vpetservice.thread.digi_hunger[device_select] < tablemap.digi_profile_hunger[vpetservice.thread.device_version[device_select]][vpetservice.thread.form[device_select]]) {
			if ((vpetservice.thread.digi_weight[device_select]+tablemap.digi_profile_weight[vpetservice.thread.device_version[device_select]][vpetservice.thread.form[device_select]]) < 99) {
				vpetservice.thread.digi_weight[device_select]++;
			}
			if ((vpetservice.thread.digi_weight[device_select]+tablemap.digi_profile_weight[vpetservice.thread.device_version[device_select]][vpetservice.thread.form[device_select]]) > 99) {
				vpetservice.thread.digi_weight[device_select] = 99-tablemap.digi_profile_weight[vpetservice.thread.device_version[device_select]][vpetservice.thread.form[device_select]];	
			}
		}
		if (vpetservice.thread.digi_hunger[device_select] <= tablemap.digi_profile_hunger[vpetservice.thread.device_version[device_select]][vpetservice.thread.form[device_select]]) {
			vpetservice.thread.digi_hunger[device_select]++;					
		}
		if (vpetservice.thread.digi_hunger[device_select] < 0) {
			vpetservice.thread.digi_hunger[device_select] = 0;					
		}						
		// Passing the cap means the pet is overfed. It refuses through DigiDontWant, the overfeed
		// count rises once until digi_overfeeded is cleared, and hunger drops back to H. With H =
		// 4, hunger 3 becomes 4 and screen 21 shows; hunger 4 becomes 5, is refused and returns to
		// 4.
		if (vpetservice.thread.digi_hunger[device_select] > tablemap.digi_profile_hunger[vpetservice.thread.device_version[device_select]][vpetservice.thread.form[device_select]]) {
			DigiDontWant(device_select);
			if (vpetservice.thread.digi_overfeeded[device_select] == false) {
				vpetservice.thread.digi_overfeed[device_select]++;
				vpetservice.thread.digi_overfeeded[device_select] = true;
			}
			vpetservice.thread.digi_hunger[device_select] = tablemap.digi_profile_hunger[vpetservice.thread.device_version[device_select]][vpetservice.thread.form[device_select]];				    	
		} else {
			MenuType[device_select] = 21; 
		}
	}
	
	/**
	 * Feeds a vitamin, which is never refused and always ends on MenuType 22. Weight rises by 2
	 * under the same 99 cap as food. With base weight 10 and weight 88, the sum 98 is below 99, so
	 * weight becomes 90; the new sum 100 is over 99, so weight is cut to 89.
	 */
	public static void DigiEatVitamin(int device_select) {
		if (vpetservice.thread.digi_sleeping[device_select]) {
			if (vpetservice.thread.digi_disturbed[device_select] == false) {
				vpetservice.thread.digi_disturb[device_select]=true;
				vpetservice.thread.digi_disturbTimeOut[device_select] = System.currentTimeMillis()+10*60*1000;
			}					
		}						
		if (vpetservice.thread.notcaring_food[device_select]) {
			vpetservice.setNotice(11, device_select);
			vpetservice.thread.notcaring_food[device_select] = false;
		}						
		if ((vpetservice.thread.digi_weight[device_select]+tablemap.digi_profile_weight[vpetservice.thread.device_version[device_select]][vpetservice.thread.form[device_select]]) < 99) {
			vpetservice.thread.digi_weight[device_select]+=2;
		}
		if ((vpetservice.thread.digi_weight[device_select]+tablemap.digi_profile_weight[vpetservice.thread.device_version[device_select]][vpetservice.thread.form[device_select]]) > 99) {
			vpetservice.thread.digi_weight[device_select] = 99-tablemap.digi_profile_weight[vpetservice.thread.device_version[device_select]][vpetservice.thread.form[device_select]];	
		}
		// Strength rises by 1 and is capped by the hunger profile value, not by a table of its
		// own.
		if (vpetservice.thread.digi_strength[device_select] <= tablemap.digi_profile_hunger[vpetservice.thread.device_version[device_select]][vpetservice.thread.form[device_select]]) {
			vpetservice.thread.digi_strength[device_select]++;					
		}
		if (vpetservice.thread.digi_strength[device_select] < 0) {
			vpetservice.thread.digi_strength[device_select] = 0;					
		}						
		if (vpetservice.thread.digi_strength[device_select] > tablemap.digi_profile_hunger[vpetservice.thread.device_version[device_select]][vpetservice.thread.form[device_select]]) {
			vpetservice.thread.digi_strength[device_select] = tablemap.digi_profile_hunger[vpetservice.thread.device_version[device_select]][vpetservice.thread.form[device_select]];				    	
		}
		// DP rises by 1 for each vitamin, up to the slot's digi_profile_DP value.
		vpetservice.thread.digi_DP[device_select]++;					
		if (vpetservice.thread.digi_DP[device_select] > tablemap.digi_profile_DP[vpetservice.thread.device_version[device_select]][vpetservice.thread.form[device_select]]) {
			vpetservice.thread.digi_DP[device_select] = tablemap.digi_profile_DP[vpetservice.thread.device_version[device_select]][vpetservice.thread.form[device_select]];				    	
		}
		MenuType[device_select] = 22;
	}
	
	/**
	 * Heals the slot in screenSelect. A sick pet has a 50 percent chance to be cured, which zeroes
	 * digi_sick and clears digi_sicked. A failed try, or a pet that is not sick, gets the refusal
	 * screen for device_select.
	 */
	public static void DigiDoHeal(int device_select) {
		if (vpetservice.thread.digi_sick[Main.screenSelect] > 0) {
			if (rand.nextInt(100) < 50) {
				vpetservice.thread.digi_sick[Main.screenSelect] = 0;
				vpetservice.thread.digi_sicked[Main.screenSelect] = false;
			} else {
				DigiDontWant(device_select);
			}					
		} else {
			DigiDontWant(device_select);							
		}				
	}
	
	/**
	 * Advances the idle walking pattern by one step per call, and does nothing while the slot is
	 * evolving. Steps 0 and 7 walk 2 units per call: left at step 0 until x drops below 4, and
	 * right at step 7 until x passes 12. The numbered steps between turn, hop and play action
	 * poses. From x = 8 facing left, step 0 gives 6, then 4, then 2, and 2 below 4 starts step 1.
	 * Forms 0 and below skip the pattern and only run the switch.
	 */
	public static void DigiScreenMove(int device_select) {
		if (vpetservice.thread.evolving[device_select] == false) {
			if (vpetservice.thread.form[device_select] > 0) {
				if ((DigimoveDoOtherStep[device_select] == 0) || (DigimoveDoOtherStep[device_select] == 7)) {
					if (DigimoveFace[device_select] == false) {
						Digimove[device_select][0] -= 2;
						if (Digimove[device_select][0] < 4)
							if (DigimoveDoOtherStep[device_select] == 0) DigimoveDoOtherStep[device_select] = 1;
					} else {
						Digimove[device_select][0] += 2;
						if (Digimove[device_select][0] > 12)
							if (DigimoveDoOtherStep[device_select] == 7) DigimoveDoOtherStep[device_select] = 8;
					}					
				} else if (DigimoveDoOtherStep[device_select] == 1) { // face right;			
					// Steps 1 to 5 turn right, hop right by Digimovestep2, turn left and hop back
					// by the same amount. They then move left by Digimovestep1 and start an action
					// pose with animframe 1.
					DigimoveFace[device_select] = true;
					DigimoveDoOtherStep[device_select] = 2;
				} else if (DigimoveDoOtherStep[device_select] == 2) { // move right
					Digimove[device_select][0] += Digimovestep2[device_select];
					DigimoveDoOtherStep[device_select] = 3;				
				} else if (DigimoveDoOtherStep[device_select] == 3) { // face left;			
					DigimoveFace[device_select] = false;
					DigimoveDoOtherStep[device_select] = 4;
				} else if (DigimoveDoOtherStep[device_select] == 4) { // move left
					Digimove[device_select][0] -= Digimovestep2[device_select];
					DigimoveDoOtherStep[device_select] = 5;				
				} else if (DigimoveDoOtherStep[device_select] == 5) { // old position
					Digimove[device_select][0] -= Digimovestep1[device_select];
					DigimoveDoOtherStep[device_select] = 6;								
					DigimoveDoOther[device_select]=true;
					animframe[device_select] = 1;
					DigimoveDoOtherCount[device_select] = 0;
				} else if (DigimoveDoOtherStep[device_select] == 6) { // Attack
					// Step 6 spans four passes counted 0 to 3: the pose goes off, on and off, and
					// on the fourth pass the pet turns and step 7 begins. The increment after the
					// reset leaves the count at 1 on entering step 7, which does not read it.
					if (DigimoveDoOtherCount[device_select] == 0) {
						DigimoveDoOther[device_select]=false;
						if (DigimoveFace[device_select] == false) { // move very little to right
							Digimove[device_select][0] += Digimovestep3[device_select];
						}
					}
					if (DigimoveDoOtherCount[device_select] == 1) {
						DigimoveDoOther[device_select]=true;
						animframe[device_select] = 1;
					}
					if (DigimoveDoOtherCount[device_select] == 2) {
						DigimoveDoOther[device_select]=false;
					}
					if (DigimoveDoOtherCount[device_select] == 3) {
						DigimoveDoOther[device_select]=false;
						DigimoveDoOtherStep[device_select] = 7;
						DigimoveDoOtherCount[device_select] = 0;
						if (DigimoveFace[device_select] == true) {
							Digimove[device_select][0] -= Digimovestep1[device_select];
							DigimoveFace[device_select] = false;
						} else {
							DigimoveFace[device_select] = true;												
						}
					}
					DigimoveDoOtherCount[device_select]++;
				} else if (DigimoveDoOtherStep[device_select] == 8) { // face left;			
					// Steps 8 to 13 turn the pet back and forth once per pass. Step 10 shifts it
					// left by Digimovestep3, and step 13 shifts it back and resets the count for
					// step 14.
					DigimoveFace[device_select] = false;
					DigimoveDoOtherStep[device_select] = 9;									
				} else if (DigimoveDoOtherStep[device_select] == 9) { // face right;			
					DigimoveFace[device_select] = true;
					DigimoveDoOtherStep[device_select] = 10;									
				} else if (DigimoveDoOtherStep[device_select] == 10) {// face left;			
					DigimoveFace[device_select] = false;
					Digimove[device_select][0] -= Digimovestep3[device_select];
					DigimoveDoOtherStep[device_select] = 11;
				} else if (DigimoveDoOtherStep[device_select] == 11) { // face right;			
					DigimoveFace[device_select] = true;
					DigimoveDoOtherStep[device_select] = 12;									
				} else if (DigimoveDoOtherStep[device_select] == 12) {// face left;			
					DigimoveFace[device_select] = false;
					DigimoveDoOtherStep[device_select] = 13;													
				} else if (DigimoveDoOtherStep[device_select] == 13) { // face right then old position;			
					DigimoveFace[device_select] = true;	
					DigimoveDoOtherStep[device_select] = 14;													
					Digimove[device_select][0] += Digimovestep3[device_select];
					DigimoveDoOtherCount[device_select] = 0;
				} else if (DigimoveDoOtherStep[device_select] == 14) { // attack repeat
					// Step 14 also spans four passes. It pushes x forward by Digimovestep1 with
					// the pose on and back with it off, twice, so x ends where it started. Step 15
					// then turns left and restarts the pattern at step 0.
					if (DigimoveDoOtherCount[device_select] == 0) {
						Digimove[device_select][0] += Digimovestep1[device_select];
						DigimoveDoOther[device_select]=true;
						animframe[device_select] = 1;
					}
					if (DigimoveDoOtherCount[device_select] == 1) {
						Digimove[device_select][0] -= Digimovestep1[device_select];											
						DigimoveDoOther[device_select]=false;
						animframe[device_select] = 0;
					}
					if (DigimoveDoOtherCount[device_select] == 2) {
						Digimove[device_select][0] += Digimovestep1[device_select];
						DigimoveDoOther[device_select]=true;
						animframe[device_select] = 1;
					}
					if (DigimoveDoOtherCount[device_select] == 3) {
						DigimoveDoOther[device_select]=false;
						DigimoveDoOtherStep[device_select] = 15;
						DigimoveDoOtherCount[device_select] = 0;
						Digimove[device_select][0] -= Digimovestep1[device_select];
					}					
					DigimoveDoOtherCount[device_select]++;
				} else if (DigimoveDoOtherStep[device_select] == 15) { // face left then old position;			
					DigimoveFace[device_select] = false;	
					DigimoveDoOtherStep[device_select] = 0;													
				}
			} 
		
		// The clamp runs only while no pose is active. Each form sets its three step sizes and
		// limits x. Hitting a limit pins x there and starts a pose with the count at 0, which also
		// holds off the next clamp. Form 1 allows -4 to 20 and form 4 allows 0 to 16. A form with
		// no case keeps the previous step sizes and is not clamped.
		if (DigimoveDoOther[device_select] == false) {
			switch(vpetservice.thread.form[device_select]){
				// Form 0 is held at the start position 8,0.
				case 0: {
					Digimove[device_select][0]=8;
					Digimove[device_select][1]=0;
					break;
				}
				case 1: {
					Digimovestep1[device_select] = 6;
					Digimovestep2[device_select] = 4;
					Digimovestep3[device_select] = 2;
					if (Digimove[device_select][0]<-4) {Digimove[device_select][0]=-4; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					if (Digimove[device_select][0]>20) {Digimove[device_select][0]=20; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					break;
				}
				case 2: {
					Digimovestep1[device_select] = 4;
					Digimovestep2[device_select] = 4;
					Digimovestep3[device_select] = 2;
					if (Digimove[device_select][0]<-2) {Digimove[device_select][0]=-2; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					if (Digimove[device_select][0]>18) {Digimove[device_select][0]=18; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					break;
				}
				case 3: {
					Digimovestep1[device_select] = 2;
					Digimovestep2[device_select] = 4;
					Digimovestep3[device_select] = 2;
					if (Digimove[device_select][0]<-1) {Digimove[device_select][0]=-1; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					if (Digimove[device_select][0]>17) {Digimove[device_select][0]=17; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					break;
				}
				case 4: {
					Digimovestep1[device_select] = 2;
					Digimovestep2[device_select] = 4;
					Digimovestep3[device_select] = 2;
					if (Digimove[device_select][0]<0) {Digimove[device_select][0]=0; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					if (Digimove[device_select][0]>16) {Digimove[device_select][0]=16; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					break;
				}
				case 5: {
					Digimovestep1[device_select] = 2;
					Digimovestep2[device_select] = 4;
					Digimovestep3[device_select] = 2;
					if (Digimove[device_select][0]<-1) {Digimove[device_select][0]=-1; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					if (Digimove[device_select][0]>17) {Digimove[device_select][0]=17; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					break;
				}
				case 6: {
					Digimovestep1[device_select] = 2;
					Digimovestep2[device_select] = 4;
					Digimovestep3[device_select] = 2;
					if (Digimove[device_select][0]<-1) {Digimove[device_select][0]=-1; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					if (Digimove[device_select][0]>17) {Digimove[device_select][0]=17; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					break;
				}
				case 7: {
					Digimovestep1[device_select] = 2;
					Digimovestep2[device_select] = 4;
					Digimovestep3[device_select] = 2;
					if (Digimove[device_select][0]<-1) {Digimove[device_select][0]=-1; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					if (Digimove[device_select][0]>17) {Digimove[device_select][0]=17; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					break;
				}
				case 8: {
					Digimovestep1[device_select] = 2;
					Digimovestep2[device_select] = 4;
					Digimovestep3[device_select] = 2;
					if (Digimove[device_select][0]<-1) {Digimove[device_select][0]=-1; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					if (Digimove[device_select][0]>17) {Digimove[device_select][0]=17; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					break;
				}
				case 9: {
					Digimovestep1[device_select] = 2;
					Digimovestep2[device_select] = 4;
					Digimovestep3[device_select] = 2;
					if (Digimove[device_select][0]<-1) {Digimove[device_select][0]=-1; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					if (Digimove[device_select][0]>17) {Digimove[device_select][0]=17; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					break;
				}
				case 10: {
					Digimovestep1[device_select] = 2;
					Digimovestep2[device_select] = 4;
					Digimovestep3[device_select] = 2;
					if (Digimove[device_select][0]<-1) {Digimove[device_select][0]=-1; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					if (Digimove[device_select][0]>17) {Digimove[device_select][0]=17; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					break;
				}
				case 11: {
					Digimovestep1[device_select] = 2;
					Digimovestep2[device_select] = 4;
					Digimovestep3[device_select] = 2;
					if (Digimove[device_select][0]<-1) {Digimove[device_select][0]=-1; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					if (Digimove[device_select][0]>17) {Digimove[device_select][0]=17; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					break;
				}
				case 12: {
					Digimovestep1[device_select] = 2;
					Digimovestep2[device_select] = 4;
					Digimovestep3[device_select] = 4;
					if (Digimove[device_select][0]<-1) {Digimove[device_select][0]=-1; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					if (Digimove[device_select][0]>17) {Digimove[device_select][0]=17; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					break;
				}
				case 13: {
					Digimovestep1[device_select] = 6;
					Digimovestep2[device_select] = 2;
					Digimovestep3[device_select] = 2;
					if (Digimove[device_select][0]<-4) {Digimove[device_select][0]=-4; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					if (Digimove[device_select][0]>20) {Digimove[device_select][0]=20; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					break;
				}
				case 14: {
					Digimovestep1[device_select] = 2;
					Digimovestep2[device_select] = 4;
					Digimovestep3[device_select] = 2;
					if (Digimove[device_select][0]<-1) {Digimove[device_select][0]=-1; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					if (Digimove[device_select][0]>17) {Digimove[device_select][0]=17; DigimoveDoOther[device_select] = true; DigimoveDoOtherCount[device_select] = 0;}
					break;
				}
			}
		}
		}
	}
	
	/**
	 * Shows the refusal screen, MenuType 90, and puts the pet back at x = 8 facing left with no
	 * pose. DigimoveDoOtherStep keeps its value, so the walking pattern resumes from the same
	 * step.
	 */
	public static void DigiDontWant(int device_select) {
		MenuType[device_select] = 90;
		animeframedelay[device_select] = 0;
		DigimoveFace[device_select] = false;
		Digimove[device_select][0]=8;
		DigimoveDoOther[device_select]=false;
		DigimoveDoOtherCount[device_select] = 0;
		showclockCount[device_select] = 0;
	}
	
	/**
	 * Plays one training round. The shadow side is random; value is the player's side, true from
	 * keyA and false from keyB. Equal sides give MenuType 32 with no win, and different sides
	 * count a win and give 33. Player true against shadow false counts as a win. train_total rises
	 * every round.
	 */
	public static void DigiTraining(boolean value, int dev_select) {
		Main.train_shadow_top[dev_select] = Main.rand.nextBoolean();
		Main.train_player_top[dev_select] = value;
		Main.train_total[dev_select]++;
		if (Main.train_shadow_top[dev_select] == Main.train_player_top[dev_select]) {
			Main.MenuType[dev_select] = 32;
			Main.animeframedelay[dev_select] = 0;
		} else {
			Main.train_win[dev_select]++;
			Main.MenuType[dev_select] = 33;
			Main.animeframedelay[dev_select] = 0;
		}		
	}

	/**
	 * Handles one input pass for the slot in screenSelect. A live slot that is not dying and has
	 * had its first run takes keyB, then keyA, then keyC, each only while keyrepeatcount is 0.
	 * Because of that order, a keyB that changes MenuType decides what a keyA held at the same
	 * moment does. A dead slot, or a slot without its first run whose device_version is not -1, is
	 * reinitialized by any key, without the repeat gate.
	 */
	public static void keyfunc() {		
		if ((vpetservice.thread.digi_dead[screenSelect] == false) && (vpetservice.thread.deading[screenSelect] == false) &&
			(vpetservice.thread.firstrun[screenSelect] == true)) {
			if ((keyB) && (keyrepeatcount == 0)) {
				// On the normal screen, keyB confirms the icon picked by inMenuSelect, 0 to 7.
				if (MenuType[screenSelect] == 0) { // Normal Screen
					switch(inMenuSelect[screenSelect]){
						case 0: {
							if (vpetservice.thread.evolving[screenSelect] == false) {
								// Icon 0 sets showclock to 1 and clicks, unless the pet is
								// evolving.
								showclock[screenSelect] = 1;
							
								if (showclock[screenSelect] == 1) {
									soundPlayer.playSound(0);
								}						
							}
							break;
						}
						// Icon 1 opens screens 10 to 14, which keyA and keyB both step through.
						case 1: {
							soundPlayer.playSound(0);
							MenuType[screenSelect] = 10;
							animframe[screenSelect] = 0;
							break;
						}
						case 2: {
							soundPlayer.playSound(0);
							// Food, training, battle and healing are blocked while the pet sleeps
							// with the lights on. Form 0 cannot use them either.
							if ((vpetservice.thread.digi_sleeping[screenSelect] == true) && (vpetservice.thread.lights[screenSelect] == true)) break;
							if ((vpetservice.thread.form[screenSelect] != 0)) {
								MenuType[screenSelect] = 20;
								animframe[screenSelect] = 0;
							}
							break;
						}
						case 3: {
							soundPlayer.playSound(0);
							if ((vpetservice.thread.digi_sleeping[screenSelect] == true) && (vpetservice.thread.lights[screenSelect] == true)) break;
							if ((vpetservice.thread.form[screenSelect] != 0)) {
								if ((vpetservice.thread.digi_sleeping[screenSelect] == true) && (vpetservice.thread.digi_disturbed[screenSelect] == false)) {
									vpetservice.thread.digi_disturb[screenSelect]=true;
									vpetservice.thread.digi_disturbTimeOut[screenSelect] = System.currentTimeMillis()+10*60*1000;
								}
								// Forms up to 2 always start training; later forms are refused
								// once DP is -99 or lower. For versions 0 and 5, starting a
								// session itself counts a training and takes 2 weight, floored at
								// 0.
								if (vpetservice.thread.form[screenSelect] <= 2) {
									
									if ((Main.vpetThread.device_version[screenSelect] == 0) || (Main.vpetThread.device_version[screenSelect] == 5)) {
										vpetservice.thread.digi_train[screenSelect]++;
										vpetservice.thread.digi_weight[screenSelect]-=2;
										if (vpetservice.thread.digi_weight[screenSelect] < 0) vpetservice.thread.digi_weight[screenSelect] = 0;
									}
									// Entering MenuType 30 clears the round counters so a new
									// session starts from zero.
									MenuType[screenSelect] = 30;
									train_win[screenSelect] = 0;
									train_total[screenSelect] = 0;
									train_totalf[screenSelect] = 0;
									animframe[screenSelect] = 0;
								} else {
									if (vpetservice.thread.digi_DP[screenSelect] <= -99) {
										DigiDontWant(screenSelect);
									} else {
										if ((Main.vpetThread.device_version[screenSelect] == 0) || (Main.vpetThread.device_version[screenSelect] == 5)) {
											vpetservice.thread.digi_train[screenSelect]++;
											vpetservice.thread.digi_weight[screenSelect]-=2;
											if (vpetservice.thread.digi_weight[screenSelect] < 0) vpetservice.thread.digi_weight[screenSelect] = 0;
										}
										MenuType[screenSelect] = 30;
										train_win[screenSelect] = 0;
										train_total[screenSelect] = 0;
										train_totalf[screenSelect] = 0;
										animframe[screenSelect] = 0;
									}
								}
							}
							break;
						}
						case 4: {
							battleLock[screenSelect] = false;
							soundPlayer.playSound(0);
							if ((vpetservice.thread.digi_sleeping[screenSelect] == true) && (vpetservice.thread.lights[screenSelect] == true)) break;
							if ((vpetservice.thread.form[screenSelect] != 0)) {
								// Battle needs a form above 2 and DP above 4, since
								// DigiConfirmBattle takes 4 DP: DP 5 leaves 1, and DP 4 is
								// refused. A sleeping pet is marked disturbed even when it is then
								// refused.
								if (vpetservice.thread.form[screenSelect] > 2) {
									if (vpetservice.thread.digi_sleeping[screenSelect] == true) {
										if (vpetservice.thread.digi_disturbed[screenSelect] == false) {
											vpetservice.thread.digi_disturb[screenSelect]=true;
											vpetservice.thread.digi_disturbTimeOut[screenSelect] = System.currentTimeMillis()+10*60*1000;
										}
									}
								    if (vpetservice.thread.digi_DP[screenSelect] <= 4) {
								    	DigiDontWant(screenSelect);
								    } else {
										soundPlayer.playSound(1);							    	
										MenuType[screenSelect] = 40;
										animeframedelay[screenSelect] = 0;
								    }
							    } else {
									DigiDontWant(screenSelect);
							    }
							}				
							break;
						}
						case 5: {
							soundPlayer.playSound(0);
							if (vpetservice.thread.form[screenSelect] != 0) {
								cleaningpoop[screenSelect] = true;
								animframe[screenSelect] = 0;
							}
							break;
						}
						case 6: {
							soundPlayer.playSound(0);
							if (vpetservice.thread.form[screenSelect] != 0) {
								MenuType[screenSelect] = 60; // menu light on/off 
								animframe[screenSelect] = 0;
							}
							break;
						}
						case 7: {
							soundPlayer.playSound(0);
							if ((vpetservice.thread.digi_sleeping[screenSelect] == true) && (vpetservice.thread.lights[screenSelect] == true)) break;
							if ((vpetservice.thread.form[screenSelect] != 0)) {
								if ((vpetservice.thread.digi_sleeping[screenSelect] == true) && (vpetservice.thread.digi_disturbed[screenSelect] == false)) {
									vpetservice.thread.digi_disturb[screenSelect]=true;
									vpetservice.thread.digi_disturbTimeOut[screenSelect] = System.currentTimeMillis()+10*60*1000;
								}
								DigiDoHeal(screenSelect);
							}
							break;
						}
					}
				} else if ((MenuType[screenSelect] >= 10) && (MenuType[screenSelect] <= 14)) {
					// Screens 10 to 14 wrap: 14 steps to 15, which becomes 10.
					soundPlayer.playSound(0);
					MenuType[screenSelect]++;
					if (MenuType[screenSelect] > 14) {
						MenuType[screenSelect] = 10;
					}
				} else if ((MenuType[screenSelect] == 20)) { // check if DigiEatFood
					// inMenuSub picks food at 0 and vitamin at 1.
					soundPlayer.playSound(0);
					if (inMenuSub[screenSelect] == 0) {
						DigiEatFood(screenSelect);
						animeframedelay[screenSelect] = 0;
						animframe[screenSelect] = 0;
					} else {
						DigiEatVitamin(screenSelect);
						animeframedelay[screenSelect] = 0;
						animframe[screenSelect] = 0;
					}
				} else if ((MenuType[screenSelect] == 21) || (MenuType[screenSelect] == 22)) { // back to the food menu after eating
					MenuType[screenSelect] = 20;
					animeframedelay[screenSelect] = 0;
					animframe[screenSelect] = 0;
					animefoodcount[screenSelect] = 0;							
				} else if ((MenuType[screenSelect] == 30)) { // check if DigiTraining
					// At training start, versions 1, 3 and 4 move to 31 on the next press. Version
					// 2 counts keyB presses up to 28; the 28th counts a training, takes 2 weight
					// and shows 32. Versions 0 and 5 do nothing on this screen.
					if ((vpetservice.thread.device_version[screenSelect] == 1) || (vpetservice.thread.device_version[screenSelect] == 3)) {
						soundPlayer.playSound(0);
						MenuType[screenSelect] = 31;
					} else if (vpetservice.thread.device_version[screenSelect] == 4) {
						soundPlayer.playSound(0);
						MenuType[screenSelect] = 31;
					} else if (vpetservice.thread.device_version[screenSelect] == 2) {
						soundPlayer.playSound(0);
						train_total[screenSelect]++;
						if (train_total[screenSelect] > 28) { 
							train_total[screenSelect] = 28;
						}
						if (train_total[screenSelect] >= 28) {
							vpetservice.thread.digi_train[screenSelect]++;
							vpetservice.thread.digi_weight[screenSelect]-=2;
							if (vpetservice.thread.digi_weight[screenSelect] < 0) vpetservice.thread.digi_weight[screenSelect] = 0;
							showclockCount[screenSelect] = 0;
							animeframedelay[screenSelect] = 0;
							MenuType[screenSelect] = 32;
						}
					}					
				} else if ((MenuType[screenSelect] == 31)) { // check if DigiTraining
					// At 31, keyB picks false, for versions 0 and 5 only; keyA further down picks
					// true for every version.
					if ((vpetservice.thread.device_version[screenSelect] == 0) || (vpetservice.thread.device_version[screenSelect] == 5)) {
						DigiTraining(false, screenSelect);
					} 
				} else if ((MenuType[screenSelect] == 34) || (MenuType[screenSelect] == 35)) { 
					// After a round screen, versions 0 and 5 return to 30 until five rounds have
					// been played, then show the result at 36. A train_total of 4 goes back to 30,
					// and 5 goes to 36.
					if ((vpetservice.thread.device_version[screenSelect] == 0) || (vpetservice.thread.device_version[screenSelect] == 5)) {
						animframe[screenSelect] = 0;
						showclockCount[screenSelect] = 0;
						if (train_total[screenSelect] < 5) {
							MenuType[screenSelect] = 30;
						} else {
							MenuType[screenSelect] = 36; // Posting Training Result
						}
					}
					
				} else if ((MenuType[screenSelect] == 36)) { // posting training result
					// Leaving the result clears the session counters and returns to the normal
					// screen.
					if ((vpetservice.thread.device_version[screenSelect] == 0) || (vpetservice.thread.device_version[screenSelect] == 5)) {
						showclockCount[screenSelect] = 0;
						animeframedelay[screenSelect] = 0;
						MenuType[screenSelect] = 0;
						train_total[screenSelect] = 0;
						train_totalf[screenSelect] = 0;
						train_win[screenSelect] = 0;
					}
				} else if ((MenuType[screenSelect] == 60)) { // menu light on/off
					// inMenuSub 0 turns the lights off and 1 turns them on; the choice then resets
					// to 0.
					soundPlayer.playSound(0);
					if (inMenuSub[screenSelect] == 0) {
						vpetservice.thread.lights[screenSelect] = false;
						animframe[screenSelect] = 0;
						MenuType[screenSelect] = 0;	
						inMenuSub[screenSelect] = 0;
					} else {
						vpetservice.thread.lights[screenSelect] = true;
						animframe[screenSelect] = 0;
						MenuType[screenSelect] = 0;	
						inMenuSub[screenSelect] = 0;
					}
				} else if ((MenuType[screenSelect] == 40)) { // Ask Battle Digimon
					// keyA and keyB both ask again while the slot waits at 40, so the request
					// repeats on each press.
					DigiAskBattle(screenSelect);
				} else if ((MenuType[screenSelect] == 80)) { // Posting Digimon ID
					// On this screen keyB only moves showclock from 3 to 4.
					if (showclock[screenSelect] == 3) {
						soundPlayer.playSound(0);
						showclock[screenSelect]=4;
					}
				}
				
			}
			// On the normal screen, keyA opens the icon row at icon 1 and then steps through it:
			// closed, 1, 2 and on to 7, then 0 with the row closed.
			if ((keyA) && (keyrepeatcount == 0)) {
				if (MenuType[screenSelect] == 0) { // Normal Screen
					soundPlayer.playSound(0);
					if (inMenu[screenSelect] == false) {
						inMenuSelect[screenSelect]=1;
						inMenu[screenSelect]=true;
					} else {
						inMenuSelect[screenSelect]++;
						if (inMenuSelect[screenSelect] > 7) {
							inMenuSelect[screenSelect]=0;
							inMenu[screenSelect]=false;
						}
					}
				} else if ((MenuType[screenSelect] >= 10) && (MenuType[screenSelect] <= 14)) {
					soundPlayer.playSound(0);
					MenuType[screenSelect]++;
					if (MenuType[screenSelect] > 14) {
						MenuType[screenSelect] = 10;							
					}
				} else if ((MenuType[screenSelect] == 20)) { // check if DigiEatFood
					// Toggles the food or vitamin choice between 0 and 1.
					soundPlayer.playSound(0);
					inMenuSub[screenSelect]++;
					if (inMenuSub[screenSelect]>1) 
						inMenuSub[screenSelect]=0;
				} else if ((MenuType[screenSelect] == 30)) { // check if DigiTraining					
					if ((vpetservice.thread.device_version[screenSelect] == 1) || (vpetservice.thread.device_version[screenSelect] == 3)) {
						soundPlayer.playSound(0);
						MenuType[screenSelect] = 31;
					} else if (vpetservice.thread.device_version[screenSelect] == 4) {
						soundPlayer.playSound(0);
						MenuType[screenSelect] = 31;
					}
				} else if ((MenuType[screenSelect] == 31)) { // check if DigiTraining
					soundPlayer.playSound(0);
					DigiTraining(true, screenSelect);
				} else if ((MenuType[screenSelect] == 36)) { // posting training result
					if ((vpetservice.thread.device_version[screenSelect] == 0) || (vpetservice.thread.device_version[screenSelect] == 5)) {
						showclockCount[screenSelect] = 0;
						animeframedelay[screenSelect] = 0;
						MenuType[screenSelect] = 0;
						train_total[screenSelect] = 0;
						train_totalf[screenSelect] = 0;
						train_win[screenSelect] = 0;
					}					
				} else if ((MenuType[screenSelect] == 34) || (MenuType[screenSelect] == 35)) { 
					if ((vpetservice.thread.device_version[screenSelect] == 0) || (vpetservice.thread.device_version[screenSelect] == 5)) {
						animframe[screenSelect] = 0;
						showclockCount[screenSelect] = 0;
						if (train_total[screenSelect] < 5) {
							MenuType[screenSelect] = 30;
						} else {
							MenuType[screenSelect] = 36; // Posting Training Result
						}
					}					
				} else if ((MenuType[screenSelect] == 40)) { // Ask Battle Digimon
					DigiAskBattle(screenSelect);
				} else if ((MenuType[screenSelect] == 60)) { // menu light on/off
					soundPlayer.playSound(0);
					inMenuSub[screenSelect]++;
					if (inMenuSub[screenSelect]>1) 
						inMenuSub[screenSelect]=0;
				}
			}
			
			// keyC closes the icon row on the normal screen. Screens 41 to 47, 50 and 80 ignore
			// it. On any other screen it drops the screen with its animation, movement and pose
			// state and returns to MenuType 0.
			if ((keyC) && (keyrepeatcount == 0)) {
				if (MenuType[screenSelect] == 0) { // Normal Screen
					if (inMenu[screenSelect] == true) {
						soundPlayer.playSound(0);
						inMenuSelect[screenSelect] = 0;
						inMenu[screenSelect] = false;
					}
				} else if ((MenuType[screenSelect] == 41) ||
						   (MenuType[screenSelect] == 42) ||
						   (MenuType[screenSelect] == 43) ||
						   (MenuType[screenSelect] == 44) ||
						   (MenuType[screenSelect] == 45) ||
						   (MenuType[screenSelect] == 46) ||
						   (MenuType[screenSelect] == 47) ||
						   (MenuType[screenSelect] == 50) ||
						   (MenuType[screenSelect] == 80)) {	// nothing 
				} else {
					soundPlayer.playSound(0);
					showclockCount[screenSelect] = 0;
					animefoodcount[screenSelect] = 0;
					animframe[screenSelect] = 0;
					animeframedelay[screenSelect] = 0;
					Digimove[screenSelect][0] = 8;
					Digimove[screenSelect][1] = 0;
					DigimoveDoOther[screenSelect]=false;
					DigimoveDoOtherCount[screenSelect] = 0;
					DigimoveDoOtherStep[screenSelect] = 0;
					DigimoveFace[screenSelect] = false;
					MenuType[screenSelect] = 0;
					inMenuSub[screenSelect] = 0;
					battleLock[screenSelect] = false;
				}								
			}
		} else if ((vpetservice.thread.digi_dead[screenSelect] == true) && (vpetservice.thread.deading[screenSelect] == false)) {
			// A dead slot restarts on any key; drawscreen.initgraphic runs after
			// vpetservice.initialize for the same slot.
			if ((keyA) || (keyB) || (keyC)) {
				soundPlayer.playSound(0);
				vpetservice.initialize(screenSelect);
				drawscreen.initgraphic(screenSelect);
			}
		} else if (vpetservice.thread.firstrun[screenSelect] == false) {
			// A slot without its first run starts once device_version is set and any key is
			// pressed. firstrun is set before initialize runs.
			if (vpetservice.thread.device_version[screenSelect] != -1) { // found new Pet?
				if ((keyA) || (keyB) || (keyC)) {
					vpetservice.thread.firstrun[screenSelect] = true;
					soundPlayer.playSound(0);
					vpetservice.initialize(screenSelect);
					drawscreen.initgraphic(screenSelect);
				}
			}
		}
		
    	// While any key is held the counter cycles 1 to 6 and wraps back to 1, so the
    	// keyrepeatcount == 0 checks above pass only on the first pass after all keys were
    	// released.
    	if ((keyA) || (keyC) || (keyB)) {
    		if (keyrepeatcount > 5) {
    			keyrepeatcount =0;
    		}
    		keyrepeatcount++;
    	} else if ((keyA == false) && (keyC == false) && (keyB == false)) {
    		keyrepeatcount = 0;
    	}	 
	}
	
		
    /**
     * On ACTION_DOWN, tests the touch against rectangles chosen by screenDeviceType, with
     * inclusive bounds. Three button boxes in a column set keyA, keyB and keyC, and in quad mode
     * four slot boxes set screenSelect. Each hit vibrates for 30 ms when enableHaptic is on. Keys
     * are only set here and are cleared together on ACTION_UP, and the event is always consumed.
     * getAction is compared whole, so a second finger's ACTION_POINTER_DOWN matches neither
     * branch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
    		// button and screen touch areas depend on the detected screen type
        	switch(screenDeviceType){        	
        	// Type 0 is widths 475 to 485 at densities other than 1. The slot rows overlap, y 86
        	// to 194 on top and 192 to 294 below, so a touch at y 193 matches both and the later
        	// test picks slot 2 or 3.
        	case 0: {
        		if ((event.getX() >= 404) && (event.getX() <= 475) && (event.getY() >= 57) &&
        			(event.getY() <= 125)) {
        			if (enableHaptic) vibrate.vibrate(30);
        			keyA = true;
        		}    	
        		if ((event.getX() >= 404) && (event.getX() <= 475) && (event.getY() >= 146) &&
            			(event.getY() <= 214)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyB = true;
        		}    	
        		if ((event.getX() >= 404) && (event.getX() <= 475) && (event.getY() >= 239) &&
            			(event.getY() <= 306)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyC = true;
        		}    	
        		if (screenModeQuad) {
            		if ((event.getX() >= 6) && (event.getX() <= 198) && (event.getY() >= 86) &&
                			(event.getY() <= 194)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 0;
            		}    	
            		if ((event.getX() >= 204) && (event.getX() <= 396) && (event.getY() >= 86) &&
                			(event.getY() <= 194)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 1;
            		}
            		if ((event.getX() >= 6) && (event.getX() <= 198) && (event.getY() >= 192) &&
                			(event.getY() <= 294)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 2;
            		}
            		if ((event.getX() >= 204) && (event.getX() <= 396) && (event.getY() >= 192) &&
                			(event.getY() <= 294)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 3;
            		}
        		}
        		break;
        	}
        	// Type 1 is widths 525 to 535 at densities other than 1. Between the slot rows, y 183
        	// to 191, no slot changes.
        	case 1: {
        		if ((event.getX() >= 444) && (event.getX() <= 515) && (event.getY() >= 57) &&
        			(event.getY() <= 125)) {
        			if (enableHaptic) vibrate.vibrate(30);
        			keyA = true;
        		}    	
        		if ((event.getX() >= 444) && (event.getX() <= 515) && (event.getY() >= 146) &&
            			(event.getY() <= 214)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyB = true;
        		}    	
        		if ((event.getX() >= 444) && (event.getX() <= 515) && (event.getY() >= 239) &&
            			(event.getY() <= 306)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyC = true;
        		}    	
        		if (screenModeQuad) {
            		if ((event.getX() >= 12) && (event.getX() <= 214) && (event.getY() >= 79) &&
                			(event.getY() <= 182)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 0;
            		}    	
            		if ((event.getX() >= 221) && (event.getX() <= 429) && (event.getY() >= 79) &&
                			(event.getY() <= 182)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 1;
            		}
            		if ((event.getX() >= 12) && (event.getX() <= 214) && (event.getY() >= 192) &&
                			(event.getY() <= 294)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 2;
            		}
            		if ((event.getX() >= 221) && (event.getX() <= 429) && (event.getY() >= 192) &&
                			(event.getY() <= 294)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 3;
            		}
        		}
        		break;
        	}
        	// Type 3 is widths 1270 to 1290, with the largest boxes.
        	case 3: {
        		if ((event.getX() >= 1052) && (event.getX() <= 1244) && (event.getY() >= 86) &&
        			(event.getY() <= 274)) {
        			if (enableHaptic) vibrate.vibrate(30);
        			keyA = true;
        		}    	
        		if ((event.getX() >= 1052) && (event.getX() <= 1244) && (event.getY() >= 306) &&
            			(event.getY() <= 504)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyB = true;
        		}    	
        		if ((event.getX() >= 1052) && (event.getX() <= 1244) && (event.getY() >= 528) &&
            			(event.getY() <= 728)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyC = true;
        		}    	
        		if (screenModeQuad) {
            		if ((event.getX() >= 12) && (event.getX() <= 492) && (event.getY() >= 149) &&
                			(event.getY() <= 392)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 0;
            		}    	
            		if ((event.getX() >= 508) && (event.getX() <= 986) && (event.getY() >= 149) &&
                			(event.getY() <= 392)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 1;
            		}
            		if ((event.getX() >= 12) && (event.getX() <= 492) && (event.getY() >= 406) &&
                			(event.getY() <= 646)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 2;
            		}
            		if ((event.getX() >= 508) && (event.getX() <= 986) && (event.getY() >= 406) &&
                			(event.getY() <= 646)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 3;
            		}
        		}
        		break;
        	}
        	// Type 10 is displays 475 to 485 wide at density 1.
        	case 10: {
        		if ((event.getX() >= 374) && (event.getX() <= 443) && (event.getY() >= 74) &&
        			(event.getY() <= 145)) {
        			if (enableHaptic) vibrate.vibrate(30);
        			keyA = true;
        		}    	
        		if ((event.getX() >= 374) && (event.getX() <= 443) && (event.getY() >= 156) &&
            			(event.getY() <= 224)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyB = true;
        		}    	
        		if ((event.getX() >= 374) && (event.getX() <= 443) && (event.getY() >= 235) &&
            			(event.getY() <= 304)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyC = true;
        		}    	
        		if (screenModeQuad) {
            		if ((event.getX() >= 5) && (event.getX() <= 181) && (event.getY() >= 101) &&
                			(event.getY() <= 189)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 0;
            		}    	
            		if ((event.getX() >= 187) && (event.getX() <= 361) && (event.getY() >= 101) &&
                			(event.getY() <= 189)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 1;
            		}
            		if ((event.getX() >= 5) && (event.getX() <= 181) && (event.getY() >= 196) &&
                			(event.getY() <= 282)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 2;
            		}
            		if ((event.getX() >= 187) && (event.getX() <= 361) && (event.getY() >= 196) &&
                			(event.getY() <= 282)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 3;
            		}
        		}
        		break;
        	}
        	// Density-1 displays 525 to 535 wide (type 11) and 565 to 600 wide (type 12) share one
        	// layout.
        	case 11:
        	case 12: {
        		if ((event.getX() >= 444) && (event.getX() <= 516) && (event.getY() >= 74) &&
        			(event.getY() <= 145)) {
        			if (enableHaptic) vibrate.vibrate(30);
        			keyA = true;
        		}    	
        		if ((event.getX() >= 444) && (event.getX() <= 516) && (event.getY() >= 156) &&
            			(event.getY() <= 224)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyB = true;
        		}    	
        		if ((event.getX() >= 444) && (event.getX() <= 516) && (event.getY() >= 235) &&
            			(event.getY() <= 304)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyC = true;
        		}    	
        		if (screenModeQuad) {
            		if ((event.getX() >= 5) && (event.getX() <= 181) && (event.getY() >= 101) &&
                			(event.getY() <= 189)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 0;
            		}    	
            		if ((event.getX() >= 187) && (event.getX() <= 361) && (event.getY() >= 101) &&
                			(event.getY() <= 189)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 1;
            		}
            		if ((event.getX() >= 5) && (event.getX() <= 181) && (event.getY() >= 196) &&
                			(event.getY() <= 282)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 2;
            		}
            		if ((event.getX() >= 187) && (event.getX() <= 361) && (event.getY() >= 196) &&
                			(event.getY() <= 282)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 3;
            		}
        		}
        		break;
        	}        		
        	// Type 14 is 630 to 650 by 390 to 410 at density 1 on API 14 or later. Its buttons sit
        	// lower than type 4's: keyA starts at y 75 instead of 59.
        	case 14: {
        		if ((event.getX() >= 527) && (event.getX() <= 625) && (event.getY() >= 75) &&
        			(event.getY() <= 174)) {
        			if (enableHaptic) vibrate.vibrate(30);
        			keyA = true;
        		}    	
        		if ((event.getX() >= 527) && (event.getX() <= 625) && (event.getY() >= 185) &&
            			(event.getY() <= 283)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyB = true;
        		}    	
        		if ((event.getX() >= 527) && (event.getX() <= 625) && (event.getY() >= 298) &&
            			(event.getY() <= 392)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyC = true;
        		}    	
        		if (screenModeQuad) {
            		if ((event.getX() >= 7) && (event.getX() <= 262) && (event.getY() >= 98) &&
                			(event.getY() <= 227)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 0;
            		}    	
            		if ((event.getX() >= 271) && (event.getX() <= 526) && (event.getY() >= 98) &&
                			(event.getY() <= 227)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 1;
            		}
            		if ((event.getX() >= 7) && (event.getX() <= 262) && (event.getY() >= 236) &&
                			(event.getY() <= 364)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 2;
            		}
            		if ((event.getX() >= 271) && (event.getX() <= 526) && (event.getY() >= 236) &&
                			(event.getY() <= 364)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 3;
            		}
        		}
        		break;
        	}
        	// Type 4 is 630 to 650 by 390 to 410 at density 2.
        	case 4: {
        		if ((event.getX() >= 527) && (event.getX() <= 625) && (event.getY() >= 59) &&
        			(event.getY() <= 158)) {
        			if (enableHaptic) vibrate.vibrate(30);
        			keyA = true;
        		}    	
        		if ((event.getX() >= 527) && (event.getX() <= 625) && (event.getY() >= 169) &&
            			(event.getY() <= 267)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyB = true;
        		}    	
        		if ((event.getX() >= 527) && (event.getX() <= 625) && (event.getY() >= 278) &&
            			(event.getY() <= 376)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyC = true;
        		}    	
        		if (screenModeQuad) {
            		if ((event.getX() >= 7) && (event.getX() <= 262) && (event.getY() >= 85) &&
                			(event.getY() <= 210)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 0;
            		}    	
            		if ((event.getX() >= 271) && (event.getX() <= 526) && (event.getY() >= 85) &&
                			(event.getY() <= 210)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 1;
            		}
            		if ((event.getX() >= 7) && (event.getX() <= 262) && (event.getY() >= 221) &&
                			(event.getY() <= 348)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 2;
            		}
            		if ((event.getX() >= 271) && (event.getX() <= 526) && (event.getY() >= 221) &&
                			(event.getY() <= 348)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 3;
            		}
        		}
        		break;
        	}
        	// Type 5 is 630 to 650 by 350 to 370 at density 2.
        	case 5: {
        		if ((event.getX() >= 502) && (event.getX() <= 592) && (event.getY() >= 45) &&
        			(event.getY() <= 142)) {
        			if (enableHaptic) vibrate.vibrate(30);
        			keyA = true;
        		}    	
        		if ((event.getX() >= 502) && (event.getX() <= 592) && (event.getY() >= 160) &&
            			(event.getY() <= 246)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyB = true;
        		}    	
        		if ((event.getX() >= 502) && (event.getX() <= 592) && (event.getY() >= 266) &&
            			(event.getY() <= 352)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyC = true;
        		}    	
        		if (screenModeQuad) {
            		if ((event.getX() >= 8) && (event.getX() <= 230) && (event.getY() >= 85) &&
                			(event.getY() <= 198)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 0;
            		}    	
            		if ((event.getX() >= 236) && (event.getX() <= 461) && (event.getY() >= 85) &&
                			(event.getY() <= 198)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 1;
            		}
            		if ((event.getX() >= 8) && (event.getX() <= 230) && (event.getY() >= 206) &&
                			(event.getY() <= 318)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 2;
            		}
            		if ((event.getX() >= 236) && (event.getX() <= 461) && (event.getY() >= 206) &&
                			(event.getY() <= 318)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 3;
            		}
        		}
        		break;
        	}
        	// Type 6 is widths 790 to 810.
        	case 6: {
        		if ((event.getX() >= 670) && (event.getX() <= 788) && (event.getY() >= 73) &&
            			(event.getY() <= 190)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyA = true;
        		}    	
        		if ((event.getX() >= 670) && (event.getX() <= 788) && (event.getY() >= 214) &&
            			(event.getY() <= 330)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyB = true;
        		}    	
        		if ((event.getX() >= 670) && (event.getX() <= 788) && (event.getY() >= 354) &&
            			(event.getY() <= 472)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyC = true;
        		}    	
        		if (screenModeQuad) {
        			if ((event.getX() >= 10) && (event.getX() <= 330) && (event.getY() >= 106) &&
                			(event.getY() <= 267)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 0;
            		}    	
            		if ((event.getX() >= 340) && (event.getX() <= 660) && (event.getY() >= 106) &&
                			(event.getY() <= 267)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 1;
            		}
            		if ((event.getX() >= 10) && (event.getX() <= 330) && (event.getY() >= 276) &&
                			(event.getY() <= 436)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 2;
            		}
            		if ((event.getX() >= 340) && (event.getX() <= 660) && (event.getY() >= 276) &&
                			(event.getY() <= 436)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 3;
            		}        			
        		}
        		break;
        	}
        	// Type 2 is widths 565 to 600 at densities other than 1; its boxes match the default
        	// ones.
        	case 2: {
        		if ((event.getX() >= 464) && (event.getX() <= 535) && (event.getY() >= 57) &&
        			(event.getY() <= 125)) {
        			if (enableHaptic) vibrate.vibrate(30);
        			keyA = true;
        		}    	
        		if ((event.getX() >= 464) && (event.getX() <= 535) && (event.getY() >= 146) &&
            			(event.getY() <= 214)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyB = true;
        		}    	
        		if ((event.getX() >= 464) && (event.getX() <= 535) && (event.getY() >= 239) &&
            			(event.getY() <= 306)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyC = true;
        		}    	
        		if (screenModeQuad) {
            		if ((event.getX() >= 12) && (event.getX() <= 214) && (event.getY() >= 79) &&
                			(event.getY() <= 182)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 0;
            		}    	
            		if ((event.getX() >= 221) && (event.getX() <= 429) && (event.getY() >= 79) &&
                			(event.getY() <= 182)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 1;
            		}
            		if ((event.getX() >= 12) && (event.getX() <= 214) && (event.getY() >= 192) &&
                			(event.getY() <= 294)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 2;
            		}
            		if ((event.getX() >= 221) && (event.getX() <= 429) && (event.getY() >= 192) &&
                			(event.getY() <= 294)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 3;
            		}
        		}
        		break;
        	}
        	// Type -1 is widths 425 to 430. On API 14 or later its boxes sit lower, with keyA
        	// starting at y 68 instead of 57.
        	case -1: {
        		if ((android_ver>=14)) {
        			if ((event.getX() >= 344) && (event.getX() <= 415) && (event.getY() >= 68) &&
		        			(event.getY() <= 136)) {
		        			if (enableHaptic) vibrate.vibrate(30);
		        			keyA = true;
		        		}    	
        			if ((event.getX() >= 344) && (event.getX() <= 415) && (event.getY() >= 160) &&
    		    			(event.getY() <= 229)) {
    		    		if (enableHaptic) vibrate.vibrate(30);  
    		    		keyB = true;
    				}    	
        			if ((event.getX() >= 344) && (event.getX() <= 415) && (event.getY() >= 249) &&
    		    			(event.getY() <= 318)) {
    		    		if (enableHaptic) vibrate.vibrate(30);  
    		    		keyC = true;
    				}    	
            		if (screenModeQuad) {
                		if ((event.getX() >= 4) && (event.getX() <= 164) && (event.getY() >= 118) &&
                    			(event.getY() <= 198)) {
                    		if (enableHaptic) vibrate.vibrate(30);
                    		screenSelect = 0;
                		}    	
                		if ((event.getX() >= 170) && (event.getX() <= 328) && (event.getY() >= 118) &&
                    			(event.getY() <= 198)) {
                    		if (enableHaptic) vibrate.vibrate(30);
                    		screenSelect = 1;
                		}
                		if ((event.getX() >= 4) && (event.getX() <= 164) && (event.getY() >= 204) &&
                    			(event.getY() <= 284)) {
                    		if (enableHaptic) vibrate.vibrate(30);
                    		screenSelect = 2;
                		}
                		if ((event.getX() >= 170) && (event.getX() <= 328) && (event.getY() >= 204) &&
                    			(event.getY() <= 284)) {
                    		if (enableHaptic) vibrate.vibrate(30);
                    		screenSelect = 3;
                		}
            		}
        		} else {
	        		if ((event.getX() >= 344) && (event.getX() <= 415) && (event.getY() >= 57) &&
		        			(event.getY() <= 125)) {
		        			if (enableHaptic) vibrate.vibrate(30);
		        			keyA = true;
		        		}    	
	        		if ((event.getX() >= 344) && (event.getX() <= 415) && (event.getY() >= 146) &&
	    		    			(event.getY() <= 214)) {
	    		    		if (enableHaptic) vibrate.vibrate(30);  
	    		    		keyB = true;
	    				}    	
	        		if ((event.getX() >= 344) && (event.getX() <= 415) && (event.getY() >= 239) &&
	    		    			(event.getY() <= 306)) {
	    		    		if (enableHaptic) vibrate.vibrate(30);  
	    		    		keyC = true;
	    				}
	        		if (screenModeQuad) {
	            		if ((event.getX() >= 4) && (event.getX() <= 164) && (event.getY() >= 102) &&
	                			(event.getY() <= 184)) {
	                		if (enableHaptic) vibrate.vibrate(30);
	                		screenSelect = 0;
	            		}    	
	            		if ((event.getX() >= 170) && (event.getX() <= 328) && (event.getY() >= 102) &&
	                			(event.getY() <= 184)) {
	                		if (enableHaptic) vibrate.vibrate(30);
	                		screenSelect = 1;
	            		}
	            		if ((event.getX() >= 4) && (event.getX() <= 164) && (event.getY() >= 190) &&
	                			(event.getY() <= 270)) {
	                		if (enableHaptic) vibrate.vibrate(30);
	                		screenSelect = 2;
	            		}
	            		if ((event.getX() >= 170) && (event.getX() <= 328) && (event.getY() >= 190) &&
	                			(event.getY() <= 270)) {
	                		if (enableHaptic) vibrate.vibrate(30);
	                		screenSelect = 3;
	            		}
	        		}
        		} 
        		break;
        	}        	
        	// Every other type, including 15, which has no case of its own, uses the same boxes as
        	// type 2.
        	default: {
        		if ((event.getX() >= 464) && (event.getX() <= 535) && (event.getY() >= 57) &&
        			(event.getY() <= 125)) {
        			if (enableHaptic) vibrate.vibrate(30);
        			keyA = true;
        		}    	
        		if ((event.getX() >= 464) && (event.getX() <= 535) && (event.getY() >= 146) &&
            			(event.getY() <= 214)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyB = true;
        		}    	
        		if ((event.getX() >= 464) && (event.getX() <= 535) && (event.getY() >= 239) &&
            			(event.getY() <= 306)) {
            		if (enableHaptic) vibrate.vibrate(30);  
            		keyC = true;
        		}    	
        		if (screenModeQuad) {
            		if ((event.getX() >= 12) && (event.getX() <= 214) && (event.getY() >= 79) &&
                			(event.getY() <= 182)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 0;
            		}    	
            		if ((event.getX() >= 221) && (event.getX() <= 429) && (event.getY() >= 79) &&
                			(event.getY() <= 182)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 1;
            		}
            		if ((event.getX() >= 12) && (event.getX() <= 214) && (event.getY() >= 192) &&
                			(event.getY() <= 294)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 2;
            		}
            		if ((event.getX() >= 221) && (event.getX() <= 429) && (event.getY() >= 192) &&
                			(event.getY() <= 294)) {
                		if (enableHaptic) vibrate.vibrate(30);
                		screenSelect = 3;
            		}
        		}
        	} // default
        	} // switch
            Log.i("VPET Touch Event",event.getX()+"x"+event.getY());    			
    	} else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
    		// The last finger lifting clears all three keys, and keyfunc then resets its repeat
    		// counter on its next pass.
    		keyA = false;
    		keyB = false;
    		keyC = false;
    	}
		return true;
    }

    /**
     * Builds the options menu with each title naming the action the item will take next. Items are
     * fetched with menu.getItem(findItem(id).getOrder()), which relies on each item's order value
     * equaling its position in the menu. The notify title is set only once the service is bound;
     * until then it keeps the title from R.menu.menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        if (vpetService != null) {
	        if (vpetservice.enablenotify) {
	        	menu.getItem(menu.findItem(R.id.enablenotify).getOrder()).setTitle("Disable Notify");
	        } else {
	        	menu.getItem(menu.findItem(R.id.enablenotify).getOrder()).setTitle("Enable Notify");
	        }
        }
        if (enableSound) {
        	menu.getItem(menu.findItem(R.id.enablesound).getOrder()).setTitle("Disable Sound");
        } else {
        	menu.getItem(menu.findItem(R.id.enablesound).getOrder()).setTitle("Enable Sound");
        }
        // In quad mode the item offers Single, otherwise Quad, matching the toggle in
        // onOptionsItemSelected.
        if (screenModeQuad) {
        	menu.getItem(menu.findItem(R.id.scrSelection).getOrder()).setIcon(R.drawable.single);
        	menu.getItem(menu.findItem(R.id.scrSelection).getOrder()).setTitle("Single");
        } else {
        	menu.getItem(menu.findItem(R.id.scrSelection).getOrder()).setIcon(R.drawable.quad);
        	menu.getItem(menu.findItem(R.id.scrSelection).getOrder()).setTitle("Quad");
        }        
    return true;
    }
    
 

    /**
     * Ids not handled here return false, so normal menu processing continues for them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {   
        switch (item.getItemId()) {   
        case R.id.aboutVPET:
            // The dialog is final so that the button listener can dismiss it.
            final Dialog aboutDialog;
            aboutDialog = new Dialog(context);
            aboutDialog.setTitle("About VPET");
            aboutDialog.setContentView(R.layout.about);
            Button btnOK = (Button) aboutDialog.findViewById(R.id.btn_Aboutclose);
        	btnOK.setOnClickListener(new View.OnClickListener() {
    			@Override
        		public void onClick(View v) {
   					aboutDialog.dismiss();
        		}
        	});		
        	aboutDialog.show();
        	break;
        case R.id.resetdevice:
        	// Reset is not run here: handler receives message 2 and DialogHandler acts on it.
        	handler.sendEmptyMessage(2);
        	break;
        case R.id.enablesound:
        	// Turning sound off also stops every sound now playing. commit writes the preference
        	// synchronously before returning.
        	if (enableSound) {
            	item.setTitle("Enable Sound");
            	soundPlayer.stopsoundAll();
            	enableSound = false;
           	} else {
            	item.setTitle("Disable Sound");
            	enableSound = true;
            }
        	settingedit.putBoolean("enablesound", enableSound);
        	settingedit.commit();
        	break;
        case R.id.enablenotify:
        		// With the service unbound, this case does nothing yet still returns true. The
        		// notify choice is not written to the preferences here.
        		if (vpetService != null)
        			if (vpetservice.enablenotify) {
        				item.setTitle("Enable Notify");
        				vpetservice.setNotify(false);
        			} else {
        				item.setTitle("Disable Notify");
        				vpetservice.setNotify(true);
        			}
            break;
        case R.id.scrSelection:
        	// The new mode is saved under "scrQuad", the key onCreate reads.
        	if (screenModeQuad) {
            	item.setIcon(R.drawable.quad);
            	item.setTitle("Quad");
               	screenModeQuad = false;
        	} else {
            	item.setIcon(R.drawable.single);
            	item.setTitle("Single");
            	screenModeQuad = true;
        	}
    		settingedit.putBoolean("scrQuad", screenModeQuad);
        	settingedit.commit();
        	break;
        // config and network are separate activities started on top of this one.
        case R.id.config:
        	Intent myIntent = new Intent(this, config.class);
        	startActivity(myIntent); 
        	break;
         case R.id.netsetup: 
        	Intent myIntent2 = new Intent(this, network.class);
        	startActivity(myIntent2); 
        	break;
        default:
        	return false;
        }
        return true;
    }

    /**
     * Keeps vpetService in step with the bind made in onCreate. The cast to
     * vpetservice.LocalBinder requires the service to run in this process and return that binder
     * type.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,IBinder service) {
			vpetService = (vpetservice) ((vpetservice.LocalBinder) service).getService();
		}
		// Android calls this when the service's process stops unexpectedly, not on unbindService.
		// vpetService stays null until a new connection arrives.
		public void onServiceDisconnected(ComponentName className) {
			vpetService = null;
		}
	};
	/**
	 * Created without a Looper, so messages run on the looper of the thread that loads Main.
	 * DialogHandler handles the dialogs that drawscreen, the menu and the reset chain post.
	 */
	static public Handler handler = new DialogHandler();
	
}
