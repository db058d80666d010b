/*
 * Handles the horizontal screen's dialog. The positive button stops the countdown, its ringtone
 * and its vibration, then closes the screen. The neutral button sends the task to the background
 * and leaves the timer running.
 */
package mobi.evnevik.android.timer.control;

import android.content.DialogInterface;

final class HorizontalDialogListener implements
		DialogInterface.OnClickListener {
	final Horizontal horizontal;

	HorizontalDialogListener(Horizontal horizontal) {
		this.horizontal = horizontal;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
		// The positive button stops the timer, records a user stop and silences alerts.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// finishing and clearMessages() come first, ahead of the service calls and finish().
			// The stop is recorded as user-initiated through setStoppedByUser.
			horizontal.finishing = true;
			horizontal.clearMessages();
			horizontal.timerService.stopTimer();
			horizontal.app.setStoppedByUser(true);
			horizontal.timerService.pauseRingtone();
			horizontal.timerService.cancelVibrate();
			horizontal.finish();
			return;
		}
		// Only moves the task to the back; the activity and the timer keep running. The negative
		// button matches neither branch and does nothing.
		if (which == DialogInterface.BUTTON_NEUTRAL) {
			horizontal.moveTaskToBack(true);
			return;
		}
	}
}
