package mobi.evnevik.android.timer.control;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * 
 * 首次启动的引导界面: HelpSetting's pages, with the guide's own listeners. Its finish button sets
 * isFirst, so the launcher stops opening it.
 */
public class HelpActivity extends HelpSetting {
	SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		pager.setAdapter(new HelpPagerAdapter(this, pages));
		nextButton.setOnClickListener(new HelpNextClickListener(this));
		backButton.setOnClickListener(new HelpPrevClickListener(this));
		helpButton.setOnClickListener(new HelpFinishClickListener(this));
		helpButton.setOnTouchListener(new HelpTouchListener(this));
		pager.setOnPageChangeListener(new HelpPageChangeListener(this));
	}

	/**
	 * Like HelpSetting's done button: the screen closes without restarting the alarm.
	 */
	void completeGuide() {
		backPressed = true;
	}
}
