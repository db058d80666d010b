package mobi.evnevik.android.timer.control;

import android.content.DialogInterface;

final class HorizontalDialogListener implements
		android.content.DialogInterface.OnClickListener {
	final Horizontal horizontal;

	HorizontalDialogListener(Horizontal horizontal) {
		this.horizontal = horizontal;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
		// -1 is BUTTON_POSITIVE: it stops the timer, records a user stop and silences alerts. -3
		// is BUTTON_NEUTRAL.
		if (which == -1) {
			horizontal.finishing = true;
			horizontal.clearMessages();
			horizontal.timerService.stopTimer();
			horizontal.app.setStoppedByUser(true);
			horizontal.timerService.pauseRingtone();
			horizontal.timerService.cancelVibrate();
			horizontal.finish();
			return;
		}
		if (which == -3) {
			horizontal.moveTaskToBack(true);
			return;
		}
	}
}
