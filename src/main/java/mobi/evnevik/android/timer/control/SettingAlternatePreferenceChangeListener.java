/*
 * Passes a changed preference value to the app's setScreenTimeout and accepts the change.
 */
package mobi.evnevik.android.timer.control;

import android.preference.Preference;

final class SettingAlternatePreferenceChangeListener implements Preference.OnPreferenceChangeListener{
	final Setting setting;
	
	SettingAlternatePreferenceChangeListener(Setting setting)
    {
        this.setting = setting;
    }
	
	/**
	 * The value must be a String or the cast throws. Returning true lets the preference store the
	 * new value.
	 */
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		    this.setting.readyApp.setScreenTimeout((String)newValue);
			return true;
	}

}
