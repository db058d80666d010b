/*
 * Launches the settings help screen from a preference click, setting innerNavigation first so it
 * is already true when the new activity starts.
 */
package mobi.evnevik.android.timer.control;

import android.content.Intent;
import android.preference.Preference;

final class SettingHelpPreferenceListener implements Preference.OnPreferenceClickListener{
	final Setting setting;
	
	SettingHelpPreferenceListener(Setting setting)
    {
        this.setting = setting;
    }
	
	/**
	 * Returns false, which tells the preference framework the click was not handled here.
	 */
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(setting, HelpSetting.class);
        setting.innerNavigation = true;
        setting.startActivity(intent);
		return false;
	}
	
}
