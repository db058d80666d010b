/*
 * Preference screen for the timer: it wires listeners for alert duration, screen timeout, About
 * and Help, and holds a TimerService binding from onResume until onPause or onStop. Leaving it
 * restarts the service's repeating alarm, except when About or Help was opened from here.
 */
package mobi.evnevik.android.timer.control;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.daojitimer.guihua.R;

import mobi.evnevik.android.timer.model.Ready;
import mobi.evnevik.android.timer.model.TimerService;

/**
 * 
 * 设置界面
 */
public class Setting extends PreferenceActivity {
	Ready readyApp;
	// Set while About or Help is opened from here, so the pause does not restart the alarm.
	boolean innerNavigation = false;
	TimerService timerService;
	boolean serviceBound = false;
	private ServiceConnection connection = new SettingServiceConnection(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readyApp = (Ready) getApplication();
		addPreferencesFromResource(R.xml.setting);
		// Ready keeps these two values itself, so each change is passed on to it.
		findPreference("alert_duration").setOnPreferenceChangeListener(new SettingPreferenceChangeListener(this));
		findPreference("screen_timeout").setOnPreferenceChangeListener(new SettingAlternatePreferenceChangeListener(this));
		findPreference("about").setOnPreferenceClickListener(new SettingAboutPreferenceListener(this));
		findPreference("help").setOnPreferenceClickListener(new SettingHelpPreferenceListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (serviceBound) {
			unbindService(connection);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (serviceBound) {
			// With innerNavigation set, the settings flag and the alarm are left untouched; the
			// binding is released in both cases.
			if (!innerNavigation) {
				readyApp.setSettingsShowing(false);
				timerService.startAlarmRepeat();
			}
			serviceBound = false;
			unbindService(connection);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset on every return, so a later pause that is not caused by opening About or Help
		// again restarts the alarm.
		innerNavigation = false;
		readyApp.setSettingsShowing(true);
		bindService(new Intent(Setting.this, TimerService.class), connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (serviceBound) {
			serviceBound = false;
			unbindService(connection);
		}
		// Cleared unconditionally, also when onPause skipped it because of inner navigation.
		readyApp.setSettingsShowing(false);
	}
}
