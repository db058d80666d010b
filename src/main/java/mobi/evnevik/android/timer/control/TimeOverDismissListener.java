/*
 * Dismisses the time-over dialog on a click; through its dismiss() override, this also stops the
 * timer and the alerts.
 */
package mobi.evnevik.android.timer.control;

import android.view.View;

final class TimeOverDismissListener implements View.OnClickListener{
	final TimeOverDialog dialog;
	
	TimeOverDismissListener(TimeOverDialog dialog){
        this.dialog = dialog;
    }
	
	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
