/*
 * Runs a background loop that advances up to four virtual pets, whose state sits in parallel
 * static arrays indexed 0 to 3; a slot whose device_version is -1 is skipped. run() first loads
 * every slot from vpetservice.savefile, clamps the loaded counters, and then ticks forever. On
 * each tick, every live slot goes through aging, sleep, pooping, care timers, evolution and
 * sickness, in that order, and the state is written back by savefile() about every 31 to 40
 * seconds. The static step methods read and write the shared arrays directly and report changes
 * through vpetservice.setNotice, so they must run on the tick thread or on state that thread does
 * not touch at the same time.
 */
package com.pellalia;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

public class petthread extends Thread {
	/**
	 * -1 marks an empty slot; any other value is the first index into every tablemap profile table
	 * used below, so it must be a valid row there for a slot to tick.
	 */
	public static int[] device_version=new int[4];
	public static boolean[] digi_calling=new boolean[4];
	public static boolean[] digi_sleeping=new boolean[4];
	public static boolean[] digi_startsleep=new boolean[4];
	public static boolean[] digi_disturb=new boolean[4];
	public static boolean[] digi_disturbed=new boolean[4];
	/**
	 * Absolute deadline in epoch milliseconds; when it passes, DigiSleeps ends the disturbed state
	 * and zeroes it.
	 */
	public static long[] digi_disturbTimeOut = new long[4];
	public static int[] digi_call=new int[4];
	public static int[] digi_train=new int[4];
	public static int[] digi_overfeed=new int[4];
	public static int[] digi_sleepdist=new int[4];
	public static int[] digi_poop=new int[4];
	public static int[] digi_totalbattle=new int[4];
	public static int[] digi_win=new int[4];
	public static int[] digi_sick=new int[4];
	public static int[] digi_age=new int[4];
	public static int[] digi_weight=new int[4];
	public static int[] digi_hunger=new int[4];
	public static int[] digi_strength=new int[4];
	public static int[] digi_DP=new int[4];
	/**
	 * totalsleeptime holds the instant sleep time was last accounted for; totalsleeptime2 sums the
	 * sleep milliseconds since the last DP award and is reset at each full hour.
	 */
	public static long[] totalsleeptime=new long[4];
	public static long[] totalsleeptime2=new long[4];
	public static long[] nexttimeevolve=new long[4];
	/**
	 * Second index into the tablemap profile tables, next to device_version; form 0 is left out of
	 * aging death, sleep and pooping, and form 1 uses the nap schedule.
	 */
	public static int[] form=new int[4];	
	public static boolean[] evolving = new boolean[4];
	public static boolean[] pooping=new boolean[4];
	public static boolean[] deading=new boolean[4];
	/**
	 * While false, the tick loop keeps re-anchoring this slot's start, poop and age timers to the
	 * present and runs none of the step methods.
	 */
	public static boolean[] firstrun=new boolean[4];
	public static boolean[] lights=new boolean[4];
	public static boolean[] notcaring_light=new boolean[4];
	public static boolean[] notcaring_light2=new boolean[4];
	public static boolean[] notcaring_food=new boolean[4];
	public static boolean[] digi_overfeeded=new boolean[4];
	public static boolean[] digi_sicked=new boolean[4];
	public static boolean[] digi_dead=new boolean[4];
	/**
	 * All the timeout and time fields are absolute epoch-millisecond instants compared against
	 * System.currentTimeMillis().
	 */
	public static long[] agetimeout=new long[4];
	public static long[] call_light_timeout=new long[4];
	public static long[] call_food_timeout=new long[4];
	public static long[] starttime=new long[4];
	public static long[] pooptime=new long[4];
	public static long[] sicktime=new long[4];
	public static long[] timeTick=new long[4];
	public static DateFormat timeclock = new SimpleDateFormat("HH:mm:ss");
	/**
	 * DigiSleeps replaces this with a fresh instance on each call, so the hour it reads is always
	 * current.
	 */
	public static Calendar calendar = Calendar.getInstance();
	private static Random rand = new Random();
	/**
	 * Tick budget since the last save: +1 per 1-second tick with the screen on, +10 per 10-second
	 * tick with it off; crossing 30 triggers savefile().
	 */
	private int count=0;
	@Override
	public void run() {
		int i;
		// A savefile with no savever key also reads as 0, so a first start takes this single-pet
		// branch as well, and slot 0 gets the defaults.
		if(vpetservice.savefile.getInt("savever", 0)==0)
		{
			// Unsuffixed keys hold a single pet and are loaded into slot 0; missing keys default
			// the tick and start time to now, the age deadline to 24 hours ahead (86,400,000 ms)
			// and the poop deadline to 2 hours ahead (7,200,000 ms).
			timeTick[0]=vpetservice.savefile.getLong("timeTick", System.currentTimeMillis());
			device_version[0]=vpetservice.savefile.getInt("device_version", -1);
			digi_calling[0]=vpetservice.savefile.getBoolean("digi_calling", false);
			digi_sleeping[0]=vpetservice.savefile.getBoolean("digi_sleeping", false);
			digi_startsleep[0]=vpetservice.savefile.getBoolean("digi_startsleep", false);
			digi_disturb[0]=vpetservice.savefile.getBoolean("digi_disturb", false);
			digi_disturbed[0]=vpetservice.savefile.getBoolean("digi_disturbed", false);
			digi_disturbTimeOut[0]=vpetservice.savefile.getLong("digi_disturbTimeOut", 0);
			digi_call[0]=vpetservice.savefile.getInt("digi_call", 0);
			digi_train[0]=vpetservice.savefile.getInt("digi_train", 0);
			digi_overfeed[0]=vpetservice.savefile.getInt("digi_overfeed", 0);
			digi_sleepdist[0]=vpetservice.savefile.getInt("digi_sleepdist", 0);
			digi_poop[0]=vpetservice.savefile.getInt("digi_poop", 0);
			digi_totalbattle[0]=vpetservice.savefile.getInt("digi_totalbattle", 0);
			digi_win[0]=vpetservice.savefile.getInt("digi_win", 0);
			digi_sick[0]=vpetservice.savefile.getInt("digi_sick", 0);
			digi_age[0]=vpetservice.savefile.getInt("digi_age", 0);
			digi_weight[0]=vpetservice.savefile.getInt("digi_weight",0);
			digi_hunger[0]=vpetservice.savefile.getInt("digi_hunger",0);
			digi_strength[0]=vpetservice.savefile.getInt("digi_strength",0);
			digi_DP[0]=vpetservice.savefile.getInt("digi_DP",0);
			totalsleeptime[0]=vpetservice.savefile.getLong("totalsleeptime",0);
			totalsleeptime2[0]=vpetservice.savefile.getLong("totalsleeptime2",0);
			nexttimeevolve[0]=vpetservice.savefile.getLong("nexttimeevolve",0);
			form[0]=vpetservice.savefile.getInt("form",0);
			evolving[0]=vpetservice.savefile.getBoolean("evolving",false);
			pooping[0]=vpetservice.savefile.getBoolean("pooping",false);
			deading[0]=vpetservice.savefile.getBoolean("deading", false);
			firstrun[0]=vpetservice.savefile.getBoolean("firstrun",false);
			lights[0]=vpetservice.savefile.getBoolean("lights", false);
			notcaring_light[0]=vpetservice.savefile.getBoolean("notcaring_light", false);
			notcaring_light2[0]=vpetservice.savefile.getBoolean("notcaring_light2", false);			
			notcaring_food[0]=vpetservice.savefile.getBoolean("notcaring_food", false);
			digi_overfeeded[0]=vpetservice.savefile.getBoolean("digi_overfeeded", false);
			digi_sicked[0]=vpetservice.savefile.getBoolean("digi_sicked", false);
			digi_dead[0]=vpetservice.savefile.getBoolean("digi_dead", false);
			agetimeout[0]=vpetservice.savefile.getLong("agetimeout", System.currentTimeMillis()+86400000L);
			call_light_timeout[0]=vpetservice.savefile.getLong("call_light_timeout",0);
			call_food_timeout[0]=vpetservice.savefile.getLong("call_food_timeout",0);			
			starttime[0]=vpetservice.savefile.getLong("starttime", System.currentTimeMillis());
			pooptime[0]=vpetservice.savefile.getLong("pooptime", System.currentTimeMillis()+7200000L);
			sicktime[0]=vpetservice.savefile.getLong("sicktime",0);		
			// Slots 1 to 3 start empty: device_version -1 keeps the tick loop away from them, and
			// their timers are seeded the same way as a new pet's.
			for(i=0;i<3;i++)
			{
				device_version[i+1]=-1;
				timeTick[i+1]=0;
				digi_calling[i+1]=false;
				digi_sleeping[i+1]=false;
				digi_startsleep[i+1]=false;
				digi_disturb[i+1]=false;
				digi_disturbed[i+1]=false;
				digi_call[i+1]=0;
				digi_train[i+1]=0;
				digi_overfeed[i+1]=0;
				digi_sleepdist[i+1]=0;
				digi_poop[i+1]=0;
				digi_totalbattle[i+1]=0;
				digi_win[i+1]=0;
				digi_sick[i+1]=0;
				digi_age[i+1]=0;
				digi_weight[i+1]=0;
				digi_hunger[i+1]=0;
				digi_strength[i+1]=0;
				digi_DP[i+1]=0;
				totalsleeptime[i+1]=0;
				totalsleeptime2[i+1]=0;
				nexttimeevolve[i+1]=0;
				form[i+1]=0;
				evolving[i+1]=false;
				pooping[i+1]=false;
				deading[i+1]=false;
				firstrun[i+1]=false;
				lights[i+1]=false;
				notcaring_light[i+1]=false;
				notcaring_light2[i+1]=false;
				notcaring_food[i+1]=false;
				digi_overfeeded[i+1]=false;
				digi_sicked[i+1]=false;
				digi_dead[i+1]=false;
				agetimeout[i+1]=System.currentTimeMillis()+86400000L;
				call_light_timeout[i+1]=0;
				call_food_timeout[i+1]=0;
				starttime[i+1]=System.currentTimeMillis();
				pooptime[i+1]=System.currentTimeMillis()+7200000L;
				sicktime[i+1]=0;	
			}
			// The old keys are cleared and committed before savefile() runs; savefile() then
			// writes the suffixed keys with savever 2, so the next start takes the suffixed
			// branch. Clearing after the save would wipe the data just carried over.
			vpetservice.saveedit.clear();
			vpetservice.saveedit.commit();
			savefile();
		}
		else {
		// Suffixed layout: each of the four slots reads keys ending in "_0" through "_3", with the
		// same defaults as the single-pet branch.
		for(i=0;i<4;i++)
		{
			timeTick[i]= vpetservice.savefile.getLong("timeTick_"+i, System.currentTimeMillis());
			device_version[i]=vpetservice.savefile.getInt("device_version_"+i, -1);
			digi_calling[i]=vpetservice.savefile.getBoolean("digi_calling_"+i, false);
			digi_sleeping[i]=vpetservice.savefile.getBoolean("digi_sleeping_"+i, false);
			digi_startsleep[i]=vpetservice.savefile.getBoolean("digi_startsleep_"+i, false);
			digi_disturb[i]=vpetservice.savefile.getBoolean("digi_disturb_"+i, false);
			digi_disturbed[i]=vpetservice.savefile.getBoolean("digi_disturbed_"+i, false);
			digi_disturbTimeOut[i]=vpetservice.savefile.getLong("digi_disturbTimeOut_"+i, 0);
			digi_call[i]=vpetservice.savefile.getInt("digi_call_"+i, 0);
			digi_train[i]=vpetservice.savefile.getInt("digi_train_"+i, 0);
			digi_overfeed[i]=vpetservice.savefile.getInt("digi_overfeed_"+i, 0);
			digi_sleepdist[i]=vpetservice.savefile.getInt("digi_sleepdist_"+i, 0);
			digi_poop[i]=vpetservice.savefile.getInt("digi_poop_"+i, 0);
			digi_totalbattle[i]=vpetservice.savefile.getInt("digi_totalbattle_"+i, 0);
			digi_win[i]=vpetservice.savefile.getInt("digi_win_"+i, 0);
			digi_sick[i]=vpetservice.savefile.getInt("digi_sick_"+i, 0);
			digi_age[i]=vpetservice.savefile.getInt("digi_age_"+i, 0);
			digi_weight[i]=vpetservice.savefile.getInt("digi_weight_"+i,0);
			digi_hunger[i]=vpetservice.savefile.getInt("digi_hunger_"+i,0);
			digi_strength[i]=vpetservice.savefile.getInt("digi_strength_"+i,0);
			digi_DP[i]=vpetservice.savefile.getInt("digi_DP_"+i,0);
			totalsleeptime[i]=vpetservice.savefile.getLong("totalsleeptime_"+i,0);
			totalsleeptime2[i]=vpetservice.savefile.getLong("totalsleeptime2_"+i,0);
			nexttimeevolve[i]=vpetservice.savefile.getLong("nexttimeevolve_"+i,0);
			form[i]=vpetservice.savefile.getInt("form_"+i,0);
			evolving[i]=vpetservice.savefile.getBoolean("evolving_"+i,false);
			pooping[i]=vpetservice.savefile.getBoolean("pooping_"+i,false);
			deading[i]=vpetservice.savefile.getBoolean("deading_"+i, false);
			firstrun[i]=vpetservice.savefile.getBoolean("firstrun_"+i,false);			
			lights[i]=vpetservice.savefile.getBoolean("lights_"+i, false);
			notcaring_light[i]=vpetservice.savefile.getBoolean("notcaring_light_"+i, false);
			notcaring_light2[i]=vpetservice.savefile.getBoolean("notcaring_light2_"+i, false);			
			notcaring_food[i]=vpetservice.savefile.getBoolean("notcaring_food_"+i, false);
			digi_overfeeded[i]=vpetservice.savefile.getBoolean("digi_overfeeded_"+i, false);
			digi_sicked[i]=vpetservice.savefile.getBoolean("digi_sicked_"+i, false);
			digi_dead[i]=vpetservice.savefile.getBoolean("digi_dead_"+i, false);
			agetimeout[i]=vpetservice.savefile.getLong("agetimeout_"+i, System.currentTimeMillis()+86400000L);
			call_light_timeout[i]=vpetservice.savefile.getLong("call_light_timeout_"+i,0);
			call_food_timeout[i]=vpetservice.savefile.getLong("call_food_timeout_"+i,0);
			starttime[i]=vpetservice.savefile.getLong("starttime_"+i, System.currentTimeMillis());
			pooptime[i]=vpetservice.savefile.getLong("pooptime_"+i, System.currentTimeMillis()+7200000L);
			sicktime[i]=vpetservice.savefile.getLong("sicktime_"+i,0);
		}
		}
		// Loaded values are forced into range before the first tick: the care counters into
		// 0..255, age into 0..99 (the same cap DigiAging uses), and the others are floored at 0.
		for(i=0;i<4;i++)
		{
			if(digi_call[i]<0)
			{
				digi_call[i]=0;
			}
			if(digi_call[i]>255)
			{
				digi_call[i]=255;
			}
			if(digi_train[i]<0)
			{
				digi_train[i]=0;
			}
			if(digi_train[i]>255)
			{
				digi_train[i]=255;
			}
			if(digi_overfeed[i]<0)
			{
				digi_overfeed[i]=0;
			}
			if(digi_overfeed[i]>255)
			{
				digi_overfeed[i]=255;
			}
			if(digi_sleepdist[i]<0)
			{
				digi_sleepdist[i]=0;
			}
			if(digi_sleepdist[i]>255)
			{
				digi_sleepdist[i]=255;
			}
			if(digi_poop[i]<0)
			{
				digi_poop[i]=0;
			}
			if(digi_poop[i]>255)
			{
				digi_poop[i]=255;
			}
			if(digi_totalbattle[i]<0)
			{
				digi_totalbattle[i]=0;
			}
			if(digi_win[i]<0)
			{
				digi_win[i]=0;
			}
			if(digi_sick[i]<0)
			{
				digi_sick[i]=0;
			}
			if(digi_age[i]<0)
			{
				digi_age[i]=0;
			}
			if(digi_age[i]>99)
			{
				digi_age[i]=99;
			}
			if(digi_weight[i]<0)
			{
				digi_weight[i]=0;
			}
			if(digi_hunger[i]<0)
			{
				digi_hunger[i]=0;
			}
			// Hunger, strength or DP above 255 is not clamped to 255; it is replaced by a tablemap
			// profile value looked up by this slot's device_version and form.
			if(digi_hunger[i]>255)
			{
				digi_hunger[i]=tablemap.digi_profile_hunger[device_version[i]][form[i]];
			}
			if(digi_strength[i]<0)
			{
				digi_strength[i]=0;
			}
			if(digi_strength[i]>255)
			{
				digi_strength[i]=tablemap.digi_profile_hunger[device_version[i]][form[i]];
			}
			if(digi_DP[i]<0)
			{
				digi_DP[i]=0;
			}
			if(digi_DP[i]>255)
			{
				digi_DP[i]=tablemap.digi_profile_DP[device_version[i]][form[i]];
			}
			// Only the lower bound of form is checked here; the upper bound is set by the tablemap
			// rows it indexes.
			if(form[i]<0)
			{
				form[i]=0;
			}
		}		
		// The loop never exits; an InterruptedException from the sleep is caught and ignored, so
		// an interrupt only cuts one tick short.
		while (true) {
			try {
				
				// The wake lock keeps the CPU awake for one tick while the screen is off. It is
				// released just before the tick's sleep.
				if(!vpetservice.pm.isScreenOn())
				{
					vpetservice.wl.acquire();
				}
				// Only slots with a device_version are advanced; empty slots keep whatever values
				// they were loaded with.
				for(i=0;i<4;i++)
				{
					if(device_version[i]!=-1)
					{
						timeTick[i]=System.currentTimeMillis();
						// Until firstrun becomes true, the start, poop (+2 h) and age (+24 h)
						// timers restart from now on every tick, so they begin to run only from
						// the tick after that.
						if(firstrun[i]==false)
						{
							starttime[i]=System.currentTimeMillis();
							pooptime[i]=starttime[i]+7200000L;
							agetimeout[i]=starttime[i]+86400000L;
						}
						// The order matters: DigiSleeps sets digi_sleeping before DigiPooping
						// reads it, and DigiCaringTimer sees any call that those two just raised
						// in the same tick. A dead pet's state stays frozen.
						if(digi_dead[i]==false && firstrun[i]==true)
						{
							DigiAging(i);
							DigiSleeps(i);
							DigiPooping(i);
							DigiCaringTimer(i);
							checkEvoTime(i);
							DigiCheckSick(i);
						}
					}
				}
				// With the screen on, this saves every 31 one-second ticks; with it off, count
				// goes 10, 20, 30, 40, so the save comes on the fourth 10-second tick (about 40
				// s).
				if(count>30)
				{
					count=0;
					savefile();
				}
				if(vpetservice.pm.isScreenOn())
				{
					// The screen may have come on since the lock was taken.
					if(vpetservice.wl.isHeld()) vpetservice.wl.release();
					count++;
					petthread.sleep(1000L);
				}
				else
				{
					// Screen-off ticks are ten times longer, so count grows by 10 to keep the save
					// interval close to the same elapsed time.
					count+=10;
					vpetservice.wl.release();
					petthread.sleep(10000L);
				}
				
			} catch (InterruptedException e) {

			}

		}

	}
	/**
	 * Writes all four slots under the suffixed keys, plus savever 2 so that later starts take the
	 * suffixed branch; one commit at the end sends the whole batch at once.
	 */
	public static void savefile()
	{
		for(int i=0;i<4;i++)
		{
			vpetservice.saveedit.putInt("savever", 2);
			vpetservice.saveedit.putLong("timeTick_"+i, timeTick[i]);
			vpetservice.saveedit.putInt("device_version_"+i, device_version[i]);
			vpetservice.saveedit.putBoolean("digi_calling_"+i,digi_calling[i]);
			vpetservice.saveedit.putBoolean("digi_sleeping_"+i, digi_sleeping[i]);
			vpetservice.saveedit.putBoolean("digi_startsleep_"+i, digi_startsleep[i]);
			vpetservice.saveedit.putBoolean("digi_disturb_"+i, digi_disturb[i]);
			vpetservice.saveedit.putBoolean("digi_disturbed_"+i, digi_disturbed[i]);			
			vpetservice.saveedit.putLong("digi_disturbTimeOut_"+i, digi_disturbTimeOut[i]);
			vpetservice.saveedit.putInt("digi_call_"+i,digi_call[i]);
			vpetservice.saveedit.putInt("digi_train_"+i, digi_train[i]);
			vpetservice.saveedit.putInt("digi_overfeed_"+i,digi_overfeed[i]);
			vpetservice.saveedit.putInt("digi_sleepdist_"+i, digi_sleepdist[i]);
			vpetservice.saveedit.putInt("digi_poop_"+i, digi_poop[i]);
			vpetservice.saveedit.putInt("digi_totalbattle_"+i, digi_totalbattle[i]);
			vpetservice.saveedit.putInt("digi_win_"+i, digi_win[i]);
			vpetservice.saveedit.putInt("digi_sick_"+i, digi_sick[i]);
			vpetservice.saveedit.putInt("digi_age_"+i, digi_age[i]);
			vpetservice.saveedit.putInt("digi_weight_"+i, digi_weight[i]);
			vpetservice.saveedit.putInt("digi_hunger_"+i, digi_hunger[i]);
			vpetservice.saveedit.putInt("digi_strength_"+i, digi_strength[i]);
			vpetservice.saveedit.putInt("digi_DP_"+i, digi_DP[i]);
			vpetservice.saveedit.putLong("totalsleeptime_"+i, totalsleeptime[i]);
			vpetservice.saveedit.putLong("totalsleeptime2_"+i, totalsleeptime2[i]);
			vpetservice.saveedit.putLong("nexttimeevolve_"+i, nexttimeevolve[i]);
			vpetservice.saveedit.putInt("form_"+i, form[i]);
			vpetservice.saveedit.putBoolean("evolving_"+i, evolving[i]);
			vpetservice.saveedit.putBoolean("pooping_"+i,pooping[i]);
			vpetservice.saveedit.putBoolean("deading_"+i, deading[i]);
			vpetservice.saveedit.putBoolean("firstrun_"+i, firstrun[i]);
			vpetservice.saveedit.putBoolean("lights_"+i,lights[i]);
			vpetservice.saveedit.putBoolean("notcaring_light_"+i,notcaring_light[i]);
			vpetservice.saveedit.putBoolean("notcaring_light2_"+i,notcaring_light2[i]);			
			vpetservice.saveedit.putBoolean("notcaring_food_"+i,notcaring_food[i]);
			vpetservice.saveedit.putBoolean("digi_overfeeded_"+i, digi_overfeeded[i]);
			vpetservice.saveedit.putBoolean("digi_sicked_"+i, digi_sicked[i]);
			vpetservice.saveedit.putBoolean("digi_dead_"+i, digi_dead[i]);
			vpetservice.saveedit.putLong("agetimeout_"+i, agetimeout[i]);
			vpetservice.saveedit.putLong("call_light_timeout_"+i,call_light_timeout[i]);
			vpetservice.saveedit.putLong("call_food_timeout_"+i,call_food_timeout[i]);
			vpetservice.saveedit.putLong("starttime_"+i, starttime[i]);
			vpetservice.saveedit.putLong("pooptime_"+i, pooptime[i]);
			vpetservice.saveedit.putLong("sicktime_"+i, sicktime[i]);			
		}
		vpetservice.saveedit.commit();
	}
	/**
	 * Runs once per tick for a living, started pet. It kills the pet when its lifetime from
	 * starttime has run out, and raises its age once per day.
	 */
	public static void DigiAging(int device_select) {
		// Check if digimon exceeded its maximum lifetime
		if(form[device_select]!=0&&starttime[device_select] + tablemap.digi_profile_lifemax[device_version[device_select]][form[device_select]] * 60 * 1000 <= System.currentTimeMillis()
				&& digi_dead[device_select] == false) {
			digi_dead[device_select] = true;
			deading[device_select]=true;
			vpetservice.setNotice(4,device_select);
		}
		// age up
		if(agetimeout[device_select]<=System.currentTimeMillis())
		{
			digi_age[device_select]++;
			if(digi_age[device_select]>99)
			{
				digi_age[device_select]=99;
			}
			// The next deadline counts from now, not from the old deadline, so any number of
			// missed days adds only one year to the age.
			agetimeout[device_select]=System.currentTimeMillis()+86400000L;
		}
		
	}

	/**
	 * Any sickness first starts a 12-hour deadline (43,200,000 ms). If the pet is still sick on
	 * the first tick after that deadline, it dies. Once digi_sick drops to 0, the flag clears, so
	 * the next sickness gets a fresh 12 hours.
	 */
	public static void DigiCheckSick(int device_select) {
		if (digi_sick[device_select] > 0) {
			if (digi_sicked[device_select] == true) {
				if (sicktime[device_select] <= System.currentTimeMillis()
						&& digi_dead[device_select] == false) {
					digi_dead[device_select] = true;
					deading[device_select]=true;
					vpetservice.setNotice(4,device_select);
				}
			} else {
				digi_sicked[device_select] = true;
				sicktime[device_select] = System.currentTimeMillis()
						+ 43200000L;
			}
		} else {
			digi_sicked[device_select] = false;
		}
	}
	/**
	 * Forms 2 and up sleep on a daily clock taken from digi_profile_sleep, while form 1 naps by
	 * elapsed time. Both turn the one-shot digi_disturb request into a disturbed state, count it
	 * in digi_sleepdist and wake the pet.
	 */
	public static void DigiSleeps(int device_select) {
		calendar=Calendar.getInstance();
		// Check if Digimon want to sleep
		if (form[device_select] != 0 && form[device_select] != 1) {
			if (digi_disturb[device_select] == false
					&& digi_disturbed[device_select] == false) {
				// hour at which the sleep period ends
				int wakehour = tablemap.digi_profile_sleep[device_version[device_select]][form[device_select]] + 12;
				if (wakehour > 23) {
					wakehour -= 24;
				}
				if (calendar.get(Calendar.HOUR_OF_DAY) < tablemap.digi_profile_sleep[device_version[device_select]][form[device_select]]
						&& calendar.get(Calendar.HOUR_OF_DAY) >= wakehour) {
					// Waking clears the light-call suppression and any disturb state; the light is
					// switched off only if the pet was actually asleep.
					notcaring_light2[device_select] = false;
					digi_disturb[device_select] = false;
					digi_disturbed[device_select] = false;
					if (digi_sleeping[device_select]) {
						lights[device_select] = false;
					}
					digi_sleeping[device_select] = false;
				} else {
					// On the first sleeping tick, only the accounting anchor is set; from the next
					// tick on, the elapsed time since that anchor is added to totalsleeptime2.
					if (digi_startsleep[device_select] == false) {
						digi_startsleep[device_select] = true;
						totalsleeptime[device_select] = System.currentTimeMillis();
					} else {
						// A dark room is what the sleeping pet wants, so a light call is raised
						// only while the light is on (lights false?) per the flags here: it is
						// skipped if a light call is pending or one has already timed out in this
						// sleep.
						if (lights[device_select] == false
								&& notcaring_light[device_select] == false
								&& notcaring_light2[device_select] == false) {
							DigiNeedCaring(1, device_select);
						}
						totalsleeptime2[device_select] += System.currentTimeMillis()
								- totalsleeptime[device_select];
						totalsleeptime[device_select] = System.currentTimeMillis();
						// Each full hour of sleep adds one twelfth of the form's profile DP,
						// capped at the profile value. For example, a profile of 24 gives +2 per
						// hour, while a profile under 12 adds (int) 0.
						if (totalsleeptime2[device_select] >= 3600000L)
						{
							totalsleeptime2[device_select] = 0; // reset the time
							digi_DP[device_select] += (int) (tablemap.digi_profile_DP[device_version[device_select]][form[device_select]] / 12.0f); // add DP
							if (digi_DP[device_select] > tablemap.digi_profile_DP[device_version[device_select]][form[device_select]]) {
								digi_DP[device_select] = tablemap.digi_profile_DP[device_version[device_select]][form[device_select]];
							}
						}
					}
					digi_sleeping[device_select] = true;
				}
			}
			// A disturbed pet stays awake until digi_disturbTimeOut passes or the awake hours
			// begin; the second case also posts notice 10.
			if (digi_disturbed[device_select] == true) {
				int wakehour = tablemap.digi_profile_sleep[device_version[device_select]][form[device_select]] + 12;
				if (wakehour > 23) {
					wakehour -= 24;
				}
				if (digi_disturbTimeOut[device_select] <= System.currentTimeMillis()) {
					digi_disturbTimeOut[device_select] = 0;
					notcaring_light2[device_select] = false;
					digi_disturbed[device_select] = false;
				}
				if (calendar.get(Calendar.HOUR_OF_DAY) < tablemap.digi_profile_sleep[device_version[device_select]][form[device_select]]
						&& calendar.get(Calendar.HOUR_OF_DAY) >= wakehour) {
					digi_disturbed[device_select] = false;
					vpetservice.setNotice(10,device_select);
					digi_disturbTimeOut[device_select] = 0;
				}
			} else if (digi_disturb[device_select] == true) {
				notcaring_light[device_select] = false;
				digi_sleeping[device_select] = false;
				digi_disturbed[device_select] = true;
				digi_sleepdist[device_select]++;
				digi_disturb[device_select] = false;
				vpetservice.setNotice(10,device_select);
			}
		} else if (form[device_select] == 1) {
			// naps at 20-30 and 50-60 minutes after start
			if ((starttime[device_select] + 1200000L <= System
					.currentTimeMillis() && starttime[device_select] + 1800000L >= System
					.currentTimeMillis())
					|| ((starttime[device_select] + 3000000L <= System
							.currentTimeMillis() && starttime[device_select] + 3600000L >= System
							.currentTimeMillis()))) {
				if (digi_disturb[device_select] == false
						&& digi_disturbed[device_select] == false) {
					if (lights[device_select] == false
							&& notcaring_light[device_select] == false
							&& notcaring_light2[device_select] == false) {
						DigiNeedCaring(1, device_select);
					}
					digi_sleeping[device_select] = true;
				}
			} else {
				// Outside the nap windows, every tick clears the sleep and disturb flags and posts
				// notice 10 again.
				notcaring_light2[device_select] = false;
				digi_disturb[device_select] = false;
				digi_disturbed[device_select] = false;
				if (digi_sleeping[device_select]) {
					lights[device_select] = false;
				}
				digi_sleeping[device_select] = false;
				vpetservice.setNotice(10,device_select);
			}
			// A disturb request is handled in the same tick, after the window check, so it
			// overrides the digi_sleeping = true set just above.
			if (digi_disturb[device_select] == true) {
				notcaring_light[device_select] = false;
				digi_sleeping[device_select] = false;
				digi_disturbed[device_select] = true;
				digi_sleepdist[device_select]++;
				digi_disturb[device_select] = false;
				vpetservice.setNotice(10,device_select);
			}
		}
	}

	/**
	 * An awake pet poops once its deadline passes, which costs one point each of hunger and
	 * strength. A sleeping pet never poops; its deadline keeps being pushed a full cycle past the
	 * current tick.
	 */
	public static void DigiPooping(int device_select) {
		if (form[device_select] != 0) {
			if (digi_sleeping[device_select] == false) {
				if (pooptime[device_select] <= System.currentTimeMillis()) {
					digi_poop[device_select]++;
					digi_hunger[device_select]--;
					digi_strength[device_select]--;
					digi_overfeeded[device_select] = false;
					int cycle;
					// The cycle is drawn by rejection: nextInt(max+1) gives 0..max, and draws
					// below min are redrawn. For example, with [60,120] the next poop falls 60 to
					// 120 minutes ahead. The loop only ends if the profile's min is not above its
					// max.
					do {
						cycle = rand
								.nextInt(tablemap.digi_profile_param_cycle[device_version[device_select]][form[device_select]][1]+1);
					} while (cycle<tablemap.digi_profile_param_cycle[device_version[device_select]][form[device_select]][0]);
					pooptime[device_select] = System.currentTimeMillis() + cycle
							* 60 * 1000;

					// The pile is capped at 8, and each poop past the eighth adds one to digi_sick
					// instead, which DigiCheckSick turns into a 12-hour death deadline.
					if (digi_poop[device_select] > 8) {
						digi_sick[device_select]++;
						digi_poop[device_select] = 8;
					}
					// A hunger or strength count that would go negative is floored at 0 and raises
					// a food call. A call already pending is not restarted.
					if (digi_hunger[device_select] < 0) {
						digi_hunger[device_select] = 0;
						DigiNeedCaring(2, device_select);
					}
					if (digi_strength[device_select] < 0) {
						digi_strength[device_select] = 0;
						DigiNeedCaring(2, device_select);
					}
					// pooping is only set here; clearing it is left to whoever shows the event.
					pooping[device_select] = true;
				}
			} else if (digi_sleeping[device_select] == true) {
				int cycle;
				do {
					cycle = rand
							.nextInt(tablemap.digi_profile_param_cycle[device_version[device_select]][form[device_select]][1]+1);
				} while (cycle<tablemap.digi_profile_param_cycle[device_version[device_select]][form[device_select]][0]);
				pooptime[device_select] = System.currentTimeMillis() + cycle
						* 60 * 1000;

			}
		}
	}
	
	
	public static void DigiCancelCalling() {
		 
		
	}
	
	/**
	 * value 1 asks for light and value 2 for food; other values do nothing. A new call sets a
	 * 20-minute deadline (1,200,000 ms) and posts notice 0 or 1. Repeat calls while one is pending
	 * keep the original deadline.
	 */
	public static void DigiNeedCaring(int value, int device_select) {
		switch (value) {
		case 1:// Light
			if (notcaring_light[device_select] == false) {
				if (notcaring_light[device_select] == false) {
					call_light_timeout[device_select] = System.currentTimeMillis()
							+ 1200000L;
					vpetservice.setNotice(0,device_select);
				}
				notcaring_light[device_select] = true;
			}
			break;
		case 2:// Food
			if (notcaring_food[device_select] == false) {
				if (notcaring_food[device_select] == false) {
					call_food_timeout[device_select] = System.currentTimeMillis()
							+ 1200000L;
					vpetservice.setNotice(1,device_select);
				}
				notcaring_food[device_select] = true;
			}
			break;
		}
	}

	/**
	 * digi_calling mirrors whether any care call is pending. Each call then either ends with the
	 * care being given or, once its 20 minutes are up, counts as a missed call in digi_call.
	 */
	public static void DigiCaringTimer(int device_select) {
		if (notcaring_light[device_select] == false
				&& notcaring_food[device_select] == false) {
			digi_calling[device_select] = false;
		} else {
			digi_calling[device_select] = true;
		}
		// Turning the light on ends the light call with notice 10. A timeout instead adds a missed
		// call and sets notcaring_light2, which blocks new light calls until the pet wakes or is
		// disturbed.
		if (notcaring_light[device_select] == true) {
			if (lights[device_select] == true) {
				notcaring_light[device_select] = false;
				vpetservice.setNotice(10,device_select);
			}
			if (call_light_timeout[device_select] <= System.currentTimeMillis()) {
				vpetservice.setNotice(10,device_select);
				notcaring_light2[device_select] = true;
				digi_call[device_select]++;
				notcaring_light[device_select] = false;
			}
		}
		// This method has no early end for a food call: it lasts until its deadline, which adds
		// one to digi_call and posts notice 11, or until evolution clears it.
		if (notcaring_food[device_select] == true) {
			if (call_food_timeout[device_select] <= System.currentTimeMillis()) {
				digi_call[device_select]++;
				notcaring_food[device_select] = false;
				vpetservice.setNotice(11,device_select);
			}
		}

	}
	
	/**
	 * Once digi_profile_lifemin minutes have passed since starttime, the pet evolves: forms below
	 * level 2 pick a branch by their care counters, and level-2 forms need more than 32 battles.
	 */
	public static void checkEvoTime(int device_select) {
		// evolve
		if (System.currentTimeMillis() >= (starttime[device_select] + tablemap.digi_profile_lifemin[device_version[device_select]][form[device_select]] * 60 * 1000)) {
			if (tablemap.digi_profile_formlevel[device_version[device_select]][form[device_select]] < 2)
			{
				starttime[device_select]=System.currentTimeMillis();
				// Candidate rows are the entries of digi_profile_petTable whose source form equals
				// the current form. Each of the next four passes drops candidates whose inclusive
				// [lo,hi] range leaves out the matching counter.
				boolean[] pettablestatus;
				pettablestatus = new boolean[tablemap.digi_profile_petTable[device_version[device_select]].length];
				for (int i = 0; i < tablemap.digi_profile_petTable[device_version[device_select]].length; i++) {
					if (tablemap.digi_profile_petTable[device_version[device_select]][i] == form[device_select]) {
						pettablestatus[i] = true;
					}
				}
				for (int i = 0; i < pettablestatus.length; i++) { 
					//check calls
					if (pettablestatus[i] == true) {
						if (digi_call[device_select] <= tablemap.digi_profile_petCalls[device_version[device_select]][i][1]
								&& digi_call[device_select] >= tablemap.digi_profile_petCalls[device_version[device_select]][i][0]) {
							pettablestatus[i] = true;
						} else {
							pettablestatus[i] = false;
						}
					}
				}
				for (int i = 0; i < pettablestatus.length; i++) {
					// check training
					if (pettablestatus[i] == true) {
						if (digi_train[device_select] <= tablemap.digi_profile_petTrain[device_version[device_select]][i][1]
								&& digi_train[device_select] >= tablemap.digi_profile_petTrain[device_version[device_select]][i][0]) {
							pettablestatus[i] = true;
						} else {
							pettablestatus[i] = false;
						}
					}
				}
				for (int i = 0; i < pettablestatus.length; i++) {
					// check overfeeding
					if (pettablestatus[i] == true) {
						if (digi_overfeed[device_select] <= tablemap.digi_profile_petOverFeed[device_version[device_select]][i][1]
								&& digi_overfeed[device_select] >= tablemap.digi_profile_petOverFeed[device_version[device_select]][i][0]) {
							pettablestatus[i] = true;
						} else {
							pettablestatus[i] = false;
						}
					}
				}
				for (int i = 0; i < pettablestatus.length; i++) {
					// check disturbs
					if (pettablestatus[i] == true) {
						if (digi_sleepdist[device_select] <= tablemap.digi_profile_petDisturb[device_version[device_select]][i][1]
								&& digi_sleepdist[device_select] >= tablemap.digi_profile_petDisturb[device_version[device_select]][i][0]) {
							pettablestatus[i] = true;
						} else {
							pettablestatus[i] = false;
						}
					}
				}
				// The first surviving row, in table order, picks the new form. If no row survives,
				// the form stays the same, but the reset below still runs and starttime has
				// restarted, so the pet waits another lifemin.
				for (int i = 0; i < pettablestatus.length; i++) {
					// evo
					if (pettablestatus[i] == true) {
						form[device_select] = tablemap.digi_profile_petEvoTo[device_version[device_select]][i];
						break;
					}
				}
				// Evolution starts a new stage: the care counters go to zero, pending calls are
				// cleared, hunger and strength are each capped at the new form's
				// digi_profile_hunger entry, and DP is refilled to the new form's profile.
				digi_calling[device_select] = false;
				digi_train[device_select] = 0;
				digi_overfeed[device_select] = 0;
				digi_sleepdist[device_select] = 0;
				digi_call[device_select] = 0;
				digi_disturb[device_select] = false;
				digi_disturbed[device_select] = false;
				digi_overfeeded[device_select] = false;
				if (digi_hunger[device_select] > tablemap.digi_profile_hunger[device_version[device_select]][form[device_select]]) {
					digi_hunger[device_select] = tablemap.digi_profile_hunger[device_version[device_select]][form[device_select]];
				}
				if (digi_strength[device_select] > tablemap.digi_profile_hunger[device_version[device_select]][form[device_select]]) {
					digi_strength[device_select] = tablemap.digi_profile_hunger[device_version[device_select]][form[device_select]];
				}
				digi_DP[device_select] = tablemap.digi_profile_DP[device_version[device_select]][form[device_select]];
				notcaring_food[device_select] = false;
				notcaring_light[device_select] = false;
				digi_overfeeded[device_select] = false;
				// A new poop deadline is drawn from the new form's cycle range, in the same way as
				// in DigiPooping.
				int cycle;
				do {
					cycle = rand
							.nextInt(tablemap.digi_profile_param_cycle[device_version[device_select]][form[device_select]][1]+1);
				} while (cycle<tablemap.digi_profile_param_cycle[device_version[device_select]][form[device_select]][0]);
				pooptime[device_select] = System.currentTimeMillis() + cycle
						* 60 * 1000;
				evolving[device_select] = true;
				vpetservice.setNotice(2,device_select);
				// When this is called from the tick thread, the static sleep pauses that whole
				// loop for 4 seconds before the new form-1 pet asks for food.
				if(form[device_select]==1)
				{
					try {
						petthread.sleep(4000L);
					} catch (InterruptedException e) {
							
					}
					DigiNeedCaring(2,device_select);
				}
			} else if (tablemap.digi_profile_formlevel[device_version[device_select]][form[device_select]] == 2)
			{
				// Level-2 forms evolve to the first petTable row for their current form, with no
				// care ranges. With 32 battles or fewer, nothing changes, and the check repeats on
				// every tick.
				if (digi_totalbattle[device_select] > 32) {
					starttime[device_select]=System.currentTimeMillis();
					for (int i = 0; i < tablemap.digi_profile_petEvoTo[device_version[device_select]].length; i++) {
						if (tablemap.digi_profile_petTable[device_version[device_select]][i] == form[device_select]) {
							// evolve
							form[device_select] = tablemap.digi_profile_petEvoTo[device_version[device_select]][i];
							break;
						}
					}
					evolving[device_select] = true;
					digi_calling[device_select] = false;
					digi_train[device_select] = 0;
					digi_overfeed[device_select] = 0;
					digi_sleepdist[device_select] = 0;
					digi_call[device_select] = 0;
					digi_disturb[device_select] = false;
					digi_disturbed[device_select] = false;
					digi_overfeeded[device_select] = false;
					if (digi_hunger[device_select] > tablemap.digi_profile_hunger[device_version[device_select]][form[device_select]]) {
						digi_hunger[device_select] = tablemap.digi_profile_hunger[device_version[device_select]][form[device_select]];
					}
					if (digi_strength[device_select] > tablemap.digi_profile_hunger[device_version[device_select]][form[device_select]]) {
						digi_strength[device_select] = tablemap.digi_profile_hunger[device_version[device_select]][form[device_select]];
					}
					digi_DP[device_select] = tablemap.digi_profile_DP[device_version[device_select]][form[device_select]];
					notcaring_food[device_select] = false;
					notcaring_light[device_select] = false;
					digi_overfeeded[device_select] = false;
					int cycle;
					do {
						cycle = rand
								.nextInt(tablemap.digi_profile_param_cycle[device_version[device_select]][form[device_select]][1]+1);
					} while (cycle<tablemap.digi_profile_param_cycle[device_version[device_select]][form[device_select]][0]);
					pooptime[device_select] = System.currentTimeMillis() + cycle
							* 60 * 1000;
					vpetservice.setNotice(2,device_select);
				}
			}
		}
	}
}
