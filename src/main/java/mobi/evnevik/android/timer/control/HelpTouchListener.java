/*
 * Swaps the help screen button's background between shape_down while it is pressed and shape_up
 * once it is released.
 */
package mobi.evnevik.android.timer.control;

import android.view.MotionEvent;
import android.view.View;

import com.daojitimer.guihua.R;

final class HelpTouchListener implements View.OnTouchListener{
	final HelpActivity activity;
	
	HelpTouchListener(HelpActivity activity)
    {
        this.activity = activity;
    }
	
	/**
	 * Other actions, such as moves, leave the background alone. Returning false lets the event go
	 * on to click handling.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			activity.helpButton.setBackgroundResource(R.drawable.shape_up);
		}
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			activity.helpButton.setBackgroundResource(R.drawable.shape_down);
		}
		return false;
	}
	
}
