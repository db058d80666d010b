/*
 * Ends the help guide by storing "isFirst" as true in the activity's preferences, then lets the
 * activity complete the guide and close.
 */
package mobi.evnevik.android.timer.control;

import android.content.SharedPreferences;
import android.view.View;

final class HelpFinishClickListener implements View.OnClickListener{
	final HelpActivity activity;
	
	HelpFinishClickListener(HelpActivity activity)
    {
        this.activity = activity;
    }
	
	@Override
	public final void onClick(View v) {
		// commit() writes synchronously, so the flag is stored before completeGuide() and finish()
		// run.
		SharedPreferences.Editor editor = activity.preferences.edit();
		editor.putBoolean("isFirst", true);
		editor.commit();
		activity.completeGuide();
		activity.finish();
	}
	
}
