/*
 * Gives the settings help button a pressed look: the shape_down background on touch down and
 * shape_up on release.
 */
package mobi.evnevik.android.timer.control;

import android.view.MotionEvent;
import android.view.View;

import com.daojitimer.guihua.R;

final class HelpSettingTouchListener implements View.OnTouchListener{
	final HelpSetting setting;
	
	HelpSettingTouchListener(HelpSetting setting)
    {
        this.setting = setting;
    }
	
	/**
	 * Returns false, so the touch is not consumed and the view's normal click handling still runs.
	 */
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			setting.helpButton.setBackgroundResource(R.drawable.shape_up);
		}
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			setting.helpButton.setBackgroundResource(R.drawable.shape_down);
		}
		return false;
	}

}
