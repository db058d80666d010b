/*
 * Closes the settings help screen, setting its backPressed flag to true first so the flag is
 * already set while the screen finishes.
 */
package mobi.evnevik.android.timer.control;

import android.view.View;

final class HelpSettingDoneClickListener implements View.OnClickListener{
	final HelpSetting setting;
	
	HelpSettingDoneClickListener(HelpSetting setting) {
		this.setting = setting;
	}

	@Override
	public final void onClick(View v) {
		setting.backPressed = true;
		setting.finish();
	}
}
