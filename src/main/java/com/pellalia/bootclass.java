/*
 * On any broadcast, checks four pet slots saved in "vpet.sav" and settles their sleep state from
 * each slot's last tick. A slot counts when its device version is not -1. If its form is 2 or
 * more, that slot's sleep window is built on the last tick's day. If the current time is past
 * sleep start, DP is credited for forms above 2 and the pet may be flagged asleep. All writes go
 * through one editor applied once. The vpetservice alarm is scheduled only if at least one slot
 * has a device version.
 */
package com.pellalia;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;

public class bootclass extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
    	SharedPreferences sp = context.getSharedPreferences("vpet.sav", Context.MODE_PRIVATE);
    	SharedPreferences.Editor spe = sp.edit();
    	boolean checkDeviceAvailable = false;
    	
    	for (int i=0; i<4; i++) {
    		if (sp.getInt("device_version_"+i,-1) != -1) {
    			int _form = sp.getInt("form_"+i,0);
    			if (_form >= 2) {
	    			int _deviceVersion = sp.getInt("device_version_"+i,0);
	    			// The sleep hour comes from a table indexed by version and form, so both must
	    			// be in its range.
	    			int _sleepTime = tablemap.digi_profile_sleep[_deviceVersion][_form];
	    			
	    			long currentTime = System.currentTimeMillis();
					// A missing tick defaults to now, so the elapsed time is zero.
					long lastTime = sp.getLong("timeTick_"+i, currentTime);
					Calendar last = Calendar.getInstance();
					Calendar now = Calendar.getInstance();
					Calendar sleep = Calendar.getInstance();
					Calendar wake = Calendar.getInstance();
					last.setTimeInMillis(lastTime);
					now.setTimeInMillis(currentTime);

					sleep.setTimeInMillis(lastTime);
					sleep.set(Calendar.HOUR_OF_DAY,_sleepTime);
					sleep.set(Calendar.MINUTE,0);
					sleep.set(Calendar.SECOND,0);
					sleep.set(Calendar.MILLISECOND,0);					

					wake.setTimeInMillis(lastTime);
					// Calendar is lenient by default, so an hour above 23 rolls over: a sleep hour
					// of 20 gives 32, which is 08:00 the next day.
					wake.set(Calendar.HOUR_OF_DAY,(_sleepTime+12));
					wake.set(Calendar.MINUTE,0);
					wake.set(Calendar.SECOND,0);
					wake.set(Calendar.MILLISECOND,0);
					long wakeTime = wake.getTimeInMillis();
					long sleepTime = sleep.getTimeInMillis();
					// Runs only when the last tick is not in the future and now is at or after
					// sleep start on the last tick's day.
					if ((currentTime >= lastTime) && ((currentTime) >= sleepTime)) {
						// Sleep time
						if ((currentTime) > wakeTime) {
							// Past wake time, the full 12 hours are credited, but no sleeping flag
							// is set. Form exactly 2 gets nothing here.
							if (_form > 2) {
				    			int _dp = sp.getInt("digi_DP_"+i, 0);
				    			int _maxdp = tablemap.digi_profile_DP[_deviceVersion][_form];
								// The hourly rate is integer-divided: a max DP of 30 gives 2 per
								// hour, so 24 for 12 hours, then the result is capped at 30.
								_dp += (_maxdp / 12) * 12; 
								if (_dp > _maxdp) _dp = _maxdp;
								spe.putInt("digi_DP_"+i, _dp);

								Log.i("VPET","CurrentTime: "+currentTime);
								Log.i("VPET","LastTime: "+lastTime);
								Log.i("VPET","SleepTime: "+sleepTime);
								Log.i("VPET","WakeTime: "+wakeTime);
								Log.i("VPET","_dp: "+_dp);
								Log.i("VPET","_maxdp: "+_maxdp);
							}
		    			} else {
		    				if (_form > 2) {
		    					long _timeCompare = currentTime - sleepTime;
								// Hours are truncated, so 150 minutes since sleep start counts as
								// 2 hours.
								int _hours =  (int) (_timeCompare / 1000 / 60 / 60);
				    			int _dp = sp.getInt("digi_DP_"+i, 0);
				    			int _maxdp = tablemap.digi_profile_DP[_deviceVersion][_form];
								_dp += (_maxdp / 12) * _hours;
								if (_dp > _maxdp) _dp = _maxdp;
								spe.putInt("digi_DP_"+i, _dp);
								
								Log.i("VPET","CurrentTime: "+currentTime);
								Log.i("VPET","LastTime: "+lastTime);
								Log.i("VPET","SleepTime: "+sleepTime);
								Log.i("VPET","WakeTime: "+wakeTime);
								Log.i("VPET","_dp: "+_dp);
								Log.i("VPET","_maxdp: "+_maxdp);
								Log.i("VPET","_hours: "+_hours);
								Log.i("VPET","_timeCompare: "+_timeCompare);
		    				}
		    				// Any form of 2 or more still asleep is flagged sleeping, and its
		    				// sleep timers restart from now.
		    				spe.putBoolean("digi_sleeping_"+i, true);
		    				spe.putLong("totalsleeptime_"+i, System.currentTimeMillis());
		    				spe.putLong("totalsleeptime2_"+i, 0);
		    			}							
						
					}		
	    	}
    	// Set for every slot with a stored version, whatever its form.
    	checkDeviceAvailable = true;
    	}
		}
    	// apply() commits all slots' edits together and writes to disk asynchronously.
    	spe.apply();
		
		if (checkDeviceAvailable) {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// With RTC_WAKEUP the trigger value 60000 is a wall-clock time long past, so the first
			// run fires promptly. FLAG_UPDATE_CURRENT reuses any matching pending intent rather
			// than making a second one.
			PendingIntent pi = PendingIntent.getService(context, 0, new Intent(context, vpetservice.class), PendingIntent.FLAG_UPDATE_CURRENT);
			// The service repeats at a 5000 ms inexact interval.
			am.setInexactRepeating(AlarmManager.RTC_WAKEUP, 60000, 5000, pi);
		}
	}
}
