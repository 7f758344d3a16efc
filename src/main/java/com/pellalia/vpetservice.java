/*
 * Runs the virtual-pet background work as an Android service and posts the pet's status-bar
 * alerts. onCreate must run first: it fills the static context, notification manager, launch
 * intent and settings that setNotify and setNotice read. onStart then opens the "vpet.sav" store
 * and starts the single petthread. Other code reaches the state through the static fields, the
 * static methods and the bound LocalBinder. initialize resets one device's slot in petthread's
 * per-device arrays.
 */
package com.pellalia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import java.lang.ref.WeakReference;

public class vpetservice extends Service {

	public static NotificationManager NM;
	public static Notification notification;
	public static Intent notificationIntent;
	public static PendingIntent contentIntent;

	public static SharedPreferences savefile;
	public static SharedPreferences.Editor saveedit;

	public static SharedPreferences setting;
	public static SharedPreferences.Editor settingedit;

	/**
	 * Cleared by onDestroy or stopService. While false, onStart starts nothing, and no shown code
	 * sets it back to true.
	 */
	public static boolean run=true;
	/**
	 * Base notification id. Each device gets a block of 100 ids from here, and slot 1 or 2 is
	 * added within that block.
	 */
	private static int appid=1261234;

	public static boolean enablenotify=true;

	public static Context context;

	public static PowerManager pm=null;
	public static PowerManager.WakeLock wl=null;

	/**
	 * Static, so one petthread serves every device. onStart checks it for null, so later start
	 * requests do not make a second thread.
	 */
	public static petthread thread=null;


	@Override
	public IBinder onBind(Intent intent) {
		return(new LocalBinder<vpetservice>(this));
	}
	/**
	 * Hands bound clients the service through a weak reference, so the binder does not keep the
	 * service alive. getService can return null once the service has been collected.
	 */
	public class LocalBinder<S> extends Binder {
		private final String TAG = LocalBinder.class.getSimpleName();
		private WeakReference<S> mService;
		public LocalBinder(S service) {
			mService = new WeakReference<S>(service);
		}
		public S getService() {
			return mService.get();
		}
	}

	/**
	 * Updates the in-memory flag and the "setting" store together. commit writes synchronously.
	 * settingedit is only set in onCreate, so the service must have been created first.
	 */
	public static void setNotify(boolean set){
		enablenotify=set;

		settingedit.putBoolean("enablenotify",set);
		settingedit.commit();
	}

	/**
	 * Picks an action by code: 0 light request, 1 food request, 2 digivolution, 4 death, 10 and 11
	 * cancel slot 1 or slot 2, 12 cancel all. Any other code, such as 3, does nothing. The posting
	 * cases depend on enablenotify, but the cancel cases do not.
	 */
	public static void setNotice(int value,int device_select){

		switch(value){
			case 0:
				if(enablenotify){
					// The pet name comes from tablemap.digi_profile_name, indexed by the device's
					// version and then its current form.
					notification = new Notification(R.drawable.notify,tablemap.digi_profile_name[petthread.device_version[device_select]][petthread.form[device_select]]+" asking for turn off Light!",0);
					contentIntent= PendingIntent.getActivity(context, 0, notificationIntent, 0);
					notification.setLatestEventInfo(context, "V-PET - Device: "+(device_select+1), tablemap.digi_profile_name[petthread.device_version[device_select]][petthread.form[device_select]]+" asking for turn off Light!", contentIntent);
					notification.defaults |= Notification.DEFAULT_SOUND;
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					notification.ledARGB = 0xffffff00;
					notification.ledOnMS = 200;
					notification.ledOffMS = 200;
					notification.flags |= Notification.FLAG_SHOW_LIGHTS;
					// Slot 1 holds only the light request. For device_select 1 the id is
					// 1261234+1+100 = 1261335. It has no auto-cancel, so it stays until code 10 or
					// 12 clears it.
					NM.notify(appid+1+(device_select*100), notification);//1
				}
				break;
			case 1:
				if(enablenotify){
					notification = new Notification(R.drawable.notify,tablemap.digi_profile_name[petthread.device_version[device_select]][petthread.form[device_select]]+" asking for Food!",0);
					contentIntent= PendingIntent.getActivity(context, 0, notificationIntent, 0);
					notification.setLatestEventInfo(context, "V-PET - Device: "+(device_select+1), tablemap.digi_profile_name[petthread.device_version[device_select]][petthread.form[device_select]]+" asking for Food!", contentIntent);
					notification.defaults |= Notification.DEFAULT_SOUND;
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					notification.ledARGB = 0xffffff00;
					notification.ledOnMS = 200;
					notification.ledOffMS = 200;
					notification.flags |= Notification.FLAG_SHOW_LIGHTS;
					// Food, digivolution and death all use slot 2, so a newer one replaces an
					// older one for the same device. For device 0 the id is 1261236.
					NM.notify(appid+2+(device_select*100), notification);//2
				}
				break;
			case 2:
				if(enablenotify){
					notification = new Notification(R.drawable.notify,"Digivolution to "+tablemap.digi_profile_name[petthread.device_version[device_select]][petthread.form[device_select]]+"!",0);
					contentIntent= PendingIntent.getActivity(context, 0, notificationIntent, 0);
					notification.setLatestEventInfo(context, "V-PET - Device: "+(device_select+1), "Digivolution to "+tablemap.digi_profile_name[petthread.device_version[device_select]][petthread.form[device_select]]+"!", contentIntent);
					notification.defaults |= Notification.DEFAULT_SOUND;
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					// Green LED for an evolution, while light and food requests use yellow. This
					// notice clears itself when tapped.
					notification.ledARGB = 0xff00ff00;
					notification.ledOnMS = 200;
					notification.ledOffMS = 200;
					notification.flags |= Notification.FLAG_SHOW_LIGHTS;
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					NM.notify(appid+2+(device_select*100), notification);//2
				}
				break;
			case 4:
				if(enablenotify){
					notification = new Notification(R.drawable.notify,"Rest in Piece "+tablemap.digi_profile_name[petthread.device_version[device_select]][petthread.form[device_select]]+"...",0);
					contentIntent= PendingIntent.getActivity(context, 0, notificationIntent, 0);
					// Only the expanded text adds the age, taken from petthread.digi_age in years.
					// The ticker line leaves it out.
					notification.setLatestEventInfo(context, "V-PET - Device: "+(device_select+1), "Rest in Piece "+tablemap.digi_profile_name[petthread.device_version[device_select]][petthread.form[device_select]]+" ["+petthread.digi_age[device_select]+"yr.]...", contentIntent);
					notification.defaults |= Notification.DEFAULT_SOUND;
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					notification.ledARGB = 0xffff0000;
					notification.ledOnMS = 200;
					// Red LED with a longer off phase, 1000 ms instead of 200, so a death blinks
					// more slowly than other alerts.
					notification.ledOffMS = 1000;
					notification.flags |= Notification.FLAG_SHOW_LIGHTS;
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					NM.notify(appid+2+(device_select*100), notification);//2
				}
				break;
			case 10:
				NM.cancel(appid+1+(device_select*100));
				break;
			case 11:
				NM.cancel(appid+2+(device_select*100));
				break;
			case 12:
				NM.cancelAll();
				break;
		}
	}

	@Override
	public void onCreate() {
		context=this;

		NM = (NotificationManager)
				getSystemService(NOTIFICATION_SERVICE);
		// Builds the tap target for every notice, an intent that opens Main. setNotice reuses
		// notificationIntent, so it must not run before this point.
		notification = new Notification(R.drawable.icon,"V-PET",0);
		notificationIntent = new Intent(this, Main.class);
		contentIntent= PendingIntent.getActivity(this, 0, notificationIntent, 0);

		// The stored enablenotify defaults to true when it has never been saved.
		setting = vpetservice.this.getSharedPreferences("setting", MODE_PRIVATE);
		settingedit=setting.edit();
		enablenotify=setting.getBoolean("enablenotify", true);
	}

	@Override
	public void onDestroy() {
		run=false;
	}
	public void stopService(){
		run=false;
	}
	@Override
	public void onStart(Intent intent, int startId) {
		if(run){
			// Runs only once per process while thread stays non-null. The save store and its
			// editor are opened just before the thread starts.
			if(thread==null){
				pm =
						(PowerManager)getSystemService(Context.POWER_SERVICE);
				wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"");

				savefile = vpetservice.this.getSharedPreferences("vpet.sav", MODE_PRIVATE);
				saveedit=savefile.edit();

				thread=new petthread();

				if(!(thread.isAlive()))
				thread.start();
			}
		}
	}
	/**
	 * Resets one device slot to a fresh pet: all flags false, all counters and form 0, sick and
	 * call timers 0. The age and poop timers are set from the current time.
	 */
	public static void initialize(int device_select){
		petthread.digi_calling[device_select]=false;
		petthread.digi_sleeping[device_select]=false;
		petthread.digi_startsleep[device_select]=false;
		petthread.digi_disturb[device_select]=false;
		petthread.digi_disturbed[device_select]=false;

		petthread.digi_call[device_select]=0;
		petthread.digi_train[device_select]=0;
		petthread.digi_overfeed[device_select]=0;
		petthread.digi_sleepdist[device_select]=0;
		petthread.digi_poop[device_select]=0;
		petthread.digi_totalbattle[device_select]=0;
		petthread.digi_win[device_select]=0;
		petthread.digi_sick[device_select]=0;
		petthread.digi_age[device_select]=0;
		petthread.digi_weight[device_select]=0;
		petthread.digi_hunger[device_select]=0;
		petthread.digi_strength[device_select]=0;
		petthread.digi_DP[device_select]=0;

		petthread.totalsleeptime[device_select]=0;
		petthread.totalsleeptime2[device_select]=0;

		petthread.nexttimeevolve[device_select]=0;

		petthread.form[device_select]=0;
		petthread.evolving[device_select]=false;
		petthread.pooping[device_select]=false;
		petthread.deading[device_select]=false;

		petthread.lights[device_select]=false;
		petthread.notcaring_light[device_select]=false;
		petthread.notcaring_light2[device_select]=false;
		petthread.notcaring_food[device_select]=false;

		petthread.digi_overfeeded[device_select]=false;
		petthread.digi_sicked[device_select]=false;
		petthread.digi_dead[device_select]=false;

		// next age step in one day
		petthread.agetimeout[device_select]=System.currentTimeMillis() + 86400000;
		petthread.call_light_timeout[device_select]=0;
		petthread.call_food_timeout[device_select]=0;
		// Start time is the moment of the reset. The age and poop deadlines are counted from the
		// same clock, in milliseconds.
		petthread.starttime[device_select]=System.currentTimeMillis();
		// first poop in two hours
		petthread.pooptime[device_select]=System.currentTimeMillis() + 7200000;
		petthread.sicktime[device_select]=0;
	}
	public static void savedata(){

	}
}
