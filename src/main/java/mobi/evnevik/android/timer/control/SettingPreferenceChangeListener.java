/*
 * Forwards a changed preference value, as a String, to the app's setAlertDuration.
 */
package mobi.evnevik.android.timer.control;

import android.preference.Preference;

final class SettingPreferenceChangeListener implements Preference.OnPreferenceChangeListener{
	final Setting setting;

	SettingPreferenceChangeListener(Setting setting) {
		this.setting = setting;
	}

	/**
	 * Returning true accepts the change. A value that is not a String would throw on the cast.
	 */
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		this.setting.readyApp.setAlertDuration((String) newValue);
		return true;
	}

}
