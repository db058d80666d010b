/*
 * A bound service that owns the countdown state and its side effects: start ticks, ringing,
 * vibration, a status-bar notification, a repeating wake-up alarm and a wake lock.
 * TimerTickListener writes each remaining value into overTime and timeText. AlarmReceiver,
 * TickHandler and ServiceReceiver act directly on its package-visible fields. Setup methods save
 * stopTime, allTime, pauseTime and orientation in the default SharedPreferences, so onCreate can
 * rebuild a running or paused countdown after the process restarts. The status lives in the Ready
 * application object, where 1 is running, 2 paused and 3 stopped.
 */
package mobi.evnevik.android.timer.model;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.daojitimer.guihua.R;

import java.util.Timer;
import java.util.TimerTask;

import mobi.evnevik.android.fw3.StatsReporter;
import mobi.evnevik.android.timer.control.Horizontal;
import mobi.evnevik.android.timer.control.Vertical;
import mobi.evnevik.android.timer.control.WheelViewActivity;

public class TimerService extends Service {

	/**
	 * The application object that holds the status, screen visibility and alert settings. It is
	 * assigned in onCreate, and every other method relies on that.
	 */
	Ready ready;
	TimerTickListener listener;
	PowerManager powerManager;
	TelephonyManager telephonyManager;
	NotificationManager notificationManager;
	SharedPreferences preferences;
	AlarmManager alarmManager;
	Vibrator vibrator;
	Notification notification;

	AudioManager audioManager;

	/**
	 * A value of 1 makes the notification open Vertical, and any other value opens Horizontal. It
	 * is saved as horizontalOrVertical.
	 */
	int orientation = 1;

	/**
	 * RingThread creates the finish ring, prepareAlarm creates the start-tick player, and
	 * updateNotification creates the notification sound.
	 */
	MediaPlayer ringPlayer;
	MediaPlayer alarmPlayer;
	MediaPlayer notificationPlayer;

	// About vibration
	long[] shortVibratePattern = { 500, 500, 500, 500 };
	/**
	 * Each pattern lists an initial delay, then alternating on and off times in ms. vibrateOnTick
	 * repeats a pattern from index 2, and a notification plays its pattern once (-1).
	 */
	long[] mediumVibratePattern = { 100, 700, 100, 700 };
	long[] longVibratePattern = { 200, 900, 200, 900 };

	/**
	 * A reused buffer holding the remaining time as HH:MM:SS. The notification view and
	 * getTimeText read it.
	 */
	StringBuilder timeText = new StringBuilder();
	/**
	 * The full length of the current countdown in ms. addTime caps it at 24 h.
	 */
	long allTime;

	/**
	 * The elapsedRealtime of the last start tick. TickThread keeps ticks more than 1000 ms apart.
	 */
	long lastTickTime;
	long hours;
	long minutes;
	long seconds;
	/**
	 * The elapsedRealtime when the finish alert began. A value of 0 means it has not begun, and
	 * that triggers the one-time setup in onFinish.
	 */
	long startTime;
	/**
	 * The remaining time in ms. A value of 0 means time is up: the notification then opens
	 * WheelViewActivity and hides its buttons. stopTimer sets it to 1, which keeps those == 0
	 * checks false.
	 */
	long overTime; 
	/**
	 * The number of start ticks played so far. TickThread stops at 3.
	 */
	int tickCount;

	String wakeLockTag = "service_wakelock";
	/**
	 * Acquired by onFinish, and released by releaseWakeLock when the alert duration ends, on
	 * resume or on stop.
	 */
	PowerManager.WakeLock wakeLock;

	TimerTask tickTask = null;
	/**
	 * Runs the BackgroundLaunchTask scheduled by onFinish on the Timer's own thread.
	 */
	Timer timer = new Timer();

	int notificationIcon;
	/**
	 * Set when updateNotification posts. onTick and onFinish edit the notification only while this
	 * flag and screenOn are both true.
	 */
	boolean notificationShown = false;
	
	RemoteViews notificationView;

	boolean screenOn = false;
	/**
	 * Flips between 0 and 1, so each onFinish call changes the time colour.
	 */
	int textColorToggle = 0;

	BroadcastReceiver receiver = new ServiceReceiver(this);
	
	boolean muted = false;
	private final IBinder binder = new TimerBinder(this);
	final int stateRunning = 1;
	final int statePaused = 2;
	final int stateStopped = 3;

	/**
	 * This handler is bound to the looper of the thread that constructs the service. TickHandler
	 * messages are delivered there.
	 */
	Handler handler = new TickHandler(this);

	boolean ringing = true;

	@Override
	public IBinder onBind(Intent intent) {
		Log.e("TimerService", "onBind");
		return binder;
	}

	@Override
	 public void onCreate() {
		super.onCreate();
		Log.e("TimerService", "onCreate111111111111");
		StatsReporter.sync(this);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		powerManager = (PowerManager) getSystemService(POWER_SERVICE);

		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(CallStateListener.getInstance(),
				PhoneStateListener.LISTEN_CALL_STATE);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		Log.e("TimerService", "onCreate");
		
		ready = (Ready) getApplication();
		ready.setService(this);
		listener = new TimerTickListener(this);
		
		vibrator =  (Vibrator) getSystemService(VIBRATOR_SERVICE);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Log.e("TimerService", "onStart");
		// A timer was set only if both stopTime and allTime are nonzero; only then is the status
		// restored.
		long savedStopTime = preferences.getLong("stopTime", 0);
		allTime = preferences.getLong("allTime", 0);
		orientation = preferences.getInt("horizontalOrVertical", 1);
		if (savedStopTime != 0 && allTime != 0) {
			ready.setStatus(preferences.getInt("status", 1));
			switch ( ready.getStatus()) {
			case stateRunning:
				// When running, the remaining time is the saved finish instant minus now. For
				// example, a stopTime of 500000 at a now of 440000 leaves 60000 ms.
				overTime = savedStopTime - SystemClock.elapsedRealtime();
				listener.setMillisInFuture(allTime);
				// Clears startTime, so this countdown's finish runs the alert setup again.
				resetStartTime();
				listener.setStopTime(savedStopTime);
				startAlarmRepeat();
				break;
			case statePaused:
				// When paused, the remaining time is the saved pauseTime. The finish instant is
				// rebuilt from now, so the listener gets a stop time that matches it.
				overTime = preferences.getLong("pauseTime", 0);
				updateTimeText();
				listener.setMillisInFuture(allTime);
				savedStopTime = overTime + SystemClock.elapsedRealtime();
				listener.setStopTime(savedStopTime);
				listener.setRemaining(overTime);
				startAlarmRepeat();
				break;
			}
		}
		// The screen size is stored with the shorter side as the width, so 1920x1080 and 1080x1920
		// both store 1080, 1920.
		if (!ready.isInitialized()) {
			ready.initialize();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int widthPixels = dm.widthPixels;
			int heightPixels = dm.heightPixels;
			if (widthPixels < heightPixels) {
				ready.setScreenSize(widthPixels, heightPixels);
			} else {
				ready.setScreenSize(heightPixels, widthPixels) ;
			}
			Log.e("---TimerService1", "TimerService" + ready.getScreenWidth() +"  " + ready.getScreenHeight());
		}

		
		Log.e("---TimerService2", "TimerService" + ready.getScreenWidth() +"  " + ready.getScreenHeight());
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		
		// All four actions go to one receiver, which onDestroy unregisters.
		IntentFilter screenOnOff = new IntentFilter();
		screenOnOff.addAction("mobi.evnevik.android.timer.click_button");
		screenOnOff.addAction(Intent.ACTION_SCREEN_OFF);
		screenOnOff.addAction(Intent.ACTION_SCREEN_ON);
		screenOnOff.addAction("android.media.RINGER_MODE_CHANGED");
		registerReceiver(receiver, screenOnOff);

	}

	/**
	 * Runs only when ring_time_start is on (the default is true). Choice 1 loads alarm1, choice 2
	 * loads alarm3, and anything else loads alarm2. Resetting tickCount and lastTickTime before
	 * starting the loop gives three fresh ticks.
	 */
	private void prepareAlarm() {
		if ( preferences.getBoolean("ring_time_start", true)) {
			tickCount = 0;
			switch (Integer.parseInt( preferences.getString("ring_time_start_choose", "0"))) {
			case 1:
				alarmPlayer = MediaPlayer.create(this, R.raw.alarm1);
				break;
			case 2:
				alarmPlayer = MediaPlayer.create(this, R.raw.alarm3);
				break;
			default:
				alarmPlayer = MediaPlayer.create(this, R.raw.alarm2);
				break;
			}
			ringing = true;
			lastTickTime = SystemClock.elapsedRealtime();
			new TickThread(this).start();
		}
	}

	final void updateNotification() {
		// The method posts only when no app screen is visible, a length is set and notifications
		// are enabled. Otherwise a notification that is already showing is left as it is.
		if ( !ready.isMainScreenVisible() && !ready.isVerticalScreenVisible() && !ready.isHorizontalScreenVisible()
				&& !ready.isSettingsScreenVisible() && !ready.isHelpScreenVisible() &&  !ready.isAboutScreenVisible()) {
			if (allTime != 0 &&  ready.isNotificationEnabled()) {
				cancelNotification();
				String notificationText = null;
				// A status outside 1 to 3 leaves the text null.
				switch ( ready.getStatus()) {
				case stateRunning:
					notificationText = getResources().getString(R.string.notification_running);
					break;
				case statePaused:
					notificationText = getResources().getString(R.string.notification_pause);
					break;
				case stateStopped:
					notificationText = getResources().getString(R.string.notification_stop);
				}

				notificationIcon = R.drawable.notificationicon;
				notification = new Notification();
				notification.icon = notificationIcon;
				
				notification.tickerText = notificationText;
				// With notificationRing_choose 0, the system default sound is used through
				// defaults. Choices 1 to 4 load a bundled player, which is started after posting.
				if (preferences.getBoolean("notificationRing", false)) {
					if (Integer.parseInt(preferences.getString("notificationRing_choose", "0")) == 0) {
						notification.defaults |= Notification.DEFAULT_SOUND;
					} else {
						// Each post makes a new player, so the one before is released.
						if (notificationPlayer != null) {
							notificationPlayer.release();
						}
						switch (Integer.parseInt(preferences.getString("notificationRing_choose", "0"))) {
						case 1:
							notificationPlayer = MediaPlayer.create(this, R.raw.notification_sound1);
							break;
						case 2:
							notificationPlayer = MediaPlayer.create(this, R.raw.notification_sound2);
							break;
						case 3:
							notificationPlayer = MediaPlayer.create(this, R.raw.notification_sound3);
							break;
						case 4:
							notificationPlayer = MediaPlayer.create(this, R.raw.notification_sound4);
							break;
					}
					}
				}
				if (preferences.getBoolean("notificationVibrator", false)) {
					// Vibrate choice 0 uses the system default pattern. Choices 1 to 3 are played
					// by hand after posting.
					if (Integer.parseInt(preferences.getString("notification_vibrate_choose", "0")) == 0) {
						notification.defaults |= Notification.DEFAULT_VIBRATE;
					}
					Log.e("---", "notificationVibrator" + preferences.getBoolean("notificationVibrator", false));
				}
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				
				Intent notificationIntent;
				// When time is up, a tap opens WheelViewActivity in a new task with the time-over
				// view shown. Otherwise a tap opens the screen for the saved orientation.
				if ( overTime == 0) {
					ready.setShowTimeIsOver(true);
					notificationIntent = new Intent(this, WheelViewActivity.class);
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else {
					if ( orientation == 1) {
						notificationIntent = new Intent(this, Vertical.class);
					} else {
						notificationIntent = new Intent(this, Horizontal.class);
					}
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
				}
				
				notificationIntent.putExtra("mobi.evnevik.isnotification", true);
				PendingIntent intent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
				
				notification.contentIntent = intent;
				notificationView = new RemoteViews(this.getPackageName(), R.layout.notification);
				notificationView.setTextViewText(R.id.texttime, timeText.toString());
				notificationView.setTextViewText(R.id.textnotifi, notificationText);
				// Build.VERSION.SDK holds the API level as a string. Below 11, both custom buttons
				// are hidden.
				if (Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB) {
					notificationView.setViewVisibility(R.id.noticicationStart, View.INVISIBLE);
					notificationView.setViewVisibility(R.id.noticicationPause, View.INVISIBLE);
				} else {
					// When time is up, both buttons are hidden. Otherwise status 1 shows Pause,
					// and any other status shows Start.
					if (overTime == 0) {
						notificationView.setViewVisibility(R.id.noticicationStart, View.INVISIBLE);
						notificationView.setViewVisibility(R.id.noticicationPause, View.INVISIBLE);
					} else {
						switch ( ready.getStatus() ) {
						case stateRunning:
							notificationView.setViewVisibility(R.id.noticicationStart, View.INVISIBLE);
							notificationView.setViewVisibility(R.id.noticicationPause, View.VISIBLE);
							break;
						default:
							notificationView.setViewVisibility(R.id.noticicationStart, View.VISIBLE);
							notificationView.setViewVisibility(R.id.noticicationPause, View.INVISIBLE);
							break;
						}
					}
				}
				
				
				// Both buttons send the same broadcast, and ServiceReceiver picks pause or resume
				// from the status.
				Intent clickIntent = new Intent("mobi.evnevik.android.timer.click_button");
				PendingIntent clickPendingIntent = PendingIntent.getBroadcast(this, 0, clickIntent, 0);
				notificationView.setOnClickPendingIntent(R.id.noticicationStart, clickPendingIntent);
				notificationView.setOnClickPendingIntent(R.id.noticicationPause, clickPendingIntent);
				
				notification.contentView = notificationView;
				notificationManager.notify(1, notification);
				notificationShown = true;
				
		        // screenOn is read fresh here, because the receiver only reports later changes.
		        if (powerManager.isScreenOn()) {
		        	screenOn = true;

		        } else {
		        	screenOn = false;
		        }
		        // Defaults are cleared after posting, so the later re-notify calls from onTick,
		        // onFinish and the receiver are silent.
		        notification.defaults = 0;
		        if (preferences.getBoolean("notificationRing", false)) {
		        	int choice = Integer.parseInt(preferences.getString("notificationRing_choose", "0")) ;
		        	Log.e("-----", "notificationRing_choose  " + choice);
		        	// Choices 1 to 4 play a bundled sound here, unless it could not be opened. Choice 0
		        	// was covered by DEFAULT_SOUND above.
		        	if ( choice != 0 && notificationPlayer != null) {
		        		Log.e("-----", "notificationRing_choose  " + choice);
	        			// A sound still playing from the previous post is rewound and started
	        			// again from the beginning.
	        			if (notificationPlayer.isPlaying()) {
							notificationPlayer.pause();
							notificationPlayer.seekTo(0);
	        			}
	        			notificationPlayer.start();
		        	}
		        	
		        }
		        if (preferences.getBoolean("notificationVibrator", false)) {
		        	// Each pattern plays once. Choice 0 was handled by DEFAULT_VIBRATE above, and
		        	// other values do not vibrate.
		        	int choice =  Integer.parseInt(preferences.getString("notification_vibrate_choose", "0"));
		        		switch (choice) {
		        		case 1:
				        	vibrator.vibrate(shortVibratePattern, -1);
		        			break;
		        		case 2:
	        				vibrator.vibrate(mediumVibratePattern, -1);
		        			break;
		        		case 3:
		        			vibrator.vibrate(longVibratePattern, -1);
		        			break;
		        		}
		        	}
		        
		        
			}
			
		}
	}

	/**
	 * Clearing screenOn together with notificationShown stops tick and flash updates until the
	 * next post reads the screen state again.
	 */
	private void cancelNotification() {
		notificationManager.cancel(1);
		if (notificationShown) {
			notificationShown = false;
			screenOn = false;
		}
	}

	/**
	 * Repeats the chosen pattern from index 2 until cancelVibrate is called, but only within the
	 * alert duration after startTime. Choice 1 is medium, 2 is long, and anything else is short.
	 */
	public final void vibrateOnTick() {
		if ( ready.isVibrateEnabled()) {
			if (SystemClock.elapsedRealtime() - startTime < ready.getAlertDuration()) {
				switch (Integer.parseInt( preferences.getString("vibrate_choose", "0"))) {
				case 1:
					vibrator.vibrate(mediumVibratePattern, 2);
					break;
				case 2:
					vibrator.vibrate(longVibratePattern, 2);
					break;
				default:
					vibrator.vibrate(shortVibratePattern, 2);
					break;
				}
			}
		}
	}

	/**
	 * The listener is told first. Then allTime and overTime are each capped at 86400000 ms (24 h);
	 * for example, an overTime of 86000000 plus 600000 gives 86400000. The listener's new stop
	 * time is saved for a restart.
	 */
	public final void addTime(int timePlus) {
		listener.addTime(timePlus);
		if (allTime + timePlus > 24 * 60 * 60 * 1000) {
			allTime = 24 * 60 * 60 * 1000;
			Log.e("-----", ">MillisInFuture" + allTime + "timePlus" + timePlus);
		} else {
			allTime += timePlus;
			Log.e("-----", "<MillisInFuture" + allTime + "timePlus" + timePlus);
		}
		if (overTime + timePlus > 24 * 60 * 60 * 1000) {
			overTime = 24 * 60 * 60 * 1000;
			Log.e("-----", ">overTime" + overTime);
		} else {
			overTime += timePlus;
			Log.e("-----", "<overTime" + overTime);
		}
		updateTimeText();
		preferences.edit().putLong("stopTime", listener.getStopTime()).commit();
		preferences.edit().putLong("allTime", allTime).commit();
	}

	/**
	 * A nonzero length is saved as allTime and as a stopTime counted from now; for example, 300000
	 * at an elapsedRealtime of 1000000 gives a stopTime of 1300000. The start ticks are then
	 * prepared. A length of 0 only clears allTime and the listener's length in memory.
	 */
	public final void setTime(long time) {
		if ( time != 0) {
			overTime = time;
			preferences.edit().putLong("stopTime", SystemClock.elapsedRealtime() + time).commit();
			preferences.edit().putLong("allTime", time).commit();
			prepareAlarm();
		}
		allTime = time;
		listener.setMillisInFuture(time);
	}

	public final void cancelVibrate() {
		vibrator.cancel();
	}

	/**
	 * Saved first, so onCreate restores this orientation after a restart.
	 */
	public final void setOrientation(int orientation) {
		preferences.edit().putInt("horizontalOrVertical", orientation).commit();
		this.orientation = orientation;
	}

	public final void setOverTime(long givenTime) {
		overTime = givenTime;
	}

	/**
	 * Any exception is swallowed, so the teardown in onFinish still goes on to cancel vibration.
	 */
	public final void pauseRingtone() {
		try {
			if (ringPlayer != null) {
				if (ringPlayer.isPlaying()) {
					ringPlayer.pause();
				}
			}
			
		} catch (Exception e) {
		}
	}

	/**
	 * RingThread calls this once ringPlayer is set. A ring that is already playing is rewound
	 * first, so every call starts the sound from the beginning.
	 */
	public final void playRingtone() {
		
		if ( ready.isRing()) {
			Log.e("----", "ready.isRing()");
			if (SystemClock.elapsedRealtime() - startTime < ready.getAlertDuration()) {
				try {
					if (ringPlayer.isPlaying()) {
						ringPlayer.pause();
						ringPlayer.seekTo(0);
					}
					ringPlayer.start();
					Log.e("----", "playerRing.start();");
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Zeroing startTime re-arms the one-time alert setup in onFinish.
	 */
	public final void resetStartTime() {
		startTime = 0;
		listener.markRunning();
	}

	/**
	 * ServiceReceiver calls this for status 2 (paused), before ready.setRunning. The resumed
	 * finish instant is saved for onCreate.
	 */
	public final void resumeTimer() {
		// Releases any wake lock left over from an alert before the listener resumes.
		releaseWakeLock();
		listener.resume();
		setStopTime(listener.getStopTime());
	}

	/**
	 * The listener stops with overTime set to 1 rather than 0, so a notification built later shows
	 * the stopped form rather than the time-up form.
	 */
	final public void stopTimer() {
		releaseWakeLock();
		startTime = 0;
		overTime = 1;
		listener.stop();
	}

	/**
	 * overTime is read before the listener pauses, so the saved value is the last remaining time
	 * reported by onTick.
	 */
	public final void savePauseTime() {
		preferences.edit().putLong("pauseTime", overTime).commit();
		listener.pause();
	}

	
	/**
	 * Runs the full allTime again, clears startTime and prepares fresh start ticks.
	 */
	public final void restartTimer() {
		startTime = 0;
		overTime = allTime;
		listener.start();
		prepareAlarm();
	}

	/**
	 * 5 is above TickThread's limit of 3, so the loop's next step does nothing and the loop ends.
	 */
	public final void setStopped() {
		tickCount = 5;
	}

	public final void showMuteToast() {
		// The toast appears only if the ringer was last reported silent and ring alerts are on.
		if (muted  && ready.isRing()) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.service_mode_change_mute), Toast.LENGTH_SHORT).show();
		}
	}

	public final long getAllTime() {
		return allTime;
	}

	public final long getStartTime() {
		return startTime;
	}

	/**
	 * The saved finish instant that onCreate restores from. 0 restores nothing.
	 */
	public final void setStopTime(long stopTime) {
		preferences.edit().putLong("stopTime", stopTime).commit();
	}

	/**
	 * Does nothing when no lock was taken or the lock is no longer held. A failure to release is
	 * only logged.
	 */
	public final void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			Log.e("---", "isHeld");
			try {
				wakeLock.release();
			} catch (Exception e) {
				Log.e("---", e.toString());
			}
			
		}
	}

	/**
	 * Sets an inexact RTC_WAKEUP alarm that repeats about every 5000 ms from now and fires
	 * AlarmReceiver, then refreshes the notification. FLAG_CANCEL_CURRENT cancels any earlier
	 * PendingIntent for the same intent. Because the alarm is inexact, the system may batch or
	 * delay firings.
	 */
	public final void startAlarmRepeat() {
		long firstTime = System.currentTimeMillis();
		Intent i = new Intent(this, AlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, i,
				PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstTime,
				5000, pi);
		updateNotification();
	}

	@Override
	 public void onDestroy() {
		super.onDestroy();
		
		Log.e("----service-----", "onDestroy");
		StatsReporter.sync(this);
		listener.stop();
		telephonyManager.listen(CallStateListener.getInstance(), PhoneStateListener.LISTEN_NONE);

		if (ringPlayer != null) {
			if (ringPlayer.isPlaying()) {
				ringPlayer.stop();
			}
			ringPlayer.release();
		}
		if (notificationPlayer != null) {
			if (notificationPlayer.isPlaying()) {
				notificationPlayer.stop();
			}
			notificationPlayer.release();
		}
		unregisterReceiver(receiver);
	}

	public final void cancelAlarm() {

		// This intent has the same component and request code as the one in startAlarmRepeat, so
		// the cancel targets that alarm.
		Intent intent = new Intent(this, AlarmReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(sender);
		cancelNotification();
	}

	/**
	 * Unlike cancelNotification, this leaves notificationShown and screenOn unchanged.
	 */
	public final void clearNotification() {
		notificationManager.cancel(1);
	}

	public final void updateTimeText() {
		timeText.setLength(0);
		// Adding 1000 ms makes the display round up: 59500 ms shows 00:01:00, and 0 shows
		// 00:00:01. Hours are not wrapped, so 86400000 shows 24:00:01. The seconds field is what
		// onTick compares.
		long time = overTime + 1000;
	
		hours = time / 3600000;
		minutes = (time / (1000 * 60)) % 60;
		seconds = (time / 1000) % 60;
		if (hours < 10) {
			timeText.append("0" + hours + ":");
		} else {
			timeText.append(hours + ":");
		}
		if (minutes < 10) {
			timeText.append("0" + minutes + ":");
		} else {
			timeText.append(minutes + ":");
		}
		if (seconds < 10) {
			timeText.append("0" + seconds);
		} else {
			timeText.append(seconds);
		}

	}

	public final String getTimeText() {
		return timeText.toString();
	}

	public final long getOverTime() {
		return overTime;
	}

	/**
	 * The Ready status, read by the receivers.
	 */
	final int getState() {
		return ready.getStatus();
	}

	/**
	 * Stops the countdown, then removes the repeating alarm and the notification.
	 */
	public final void stopAndCancel() {
		stopTimer();
		cancelAlarm();
	}
	
}
