/*
 * Opens the About screen when the preference is clicked, setting innerNavigation on the settings
 * screen before starting it.
 */
package mobi.evnevik.android.timer.control;

import android.content.Intent;
import android.preference.Preference;

final class SettingAboutPreferenceListener implements Preference.OnPreferenceClickListener{
	final Setting setting;

	SettingAboutPreferenceListener(Setting setting) {
		this.setting = setting;
	}

	/**
	 * Returns false, so the click is reported as not handled by this listener.
	 */
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(setting, About.class);
		setting.innerNavigation = true;
		setting.startActivity(intent);
		return false;
	}

}
