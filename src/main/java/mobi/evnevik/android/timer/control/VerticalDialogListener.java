package mobi.evnevik.android.timer.control;

import android.content.DialogInterface;

/**
 * Vertical's exit dialog, as HorizontalDialogListener: the positive button stops the timer, the
 * neutral one moves to the background.
 */
final class VerticalDialogListener implements DialogInterface.OnClickListener {
	final Vertical vertical;

	VerticalDialogListener(Vertical vertical) {
		this.vertical = vertical;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			vertical.finishing = true;
			vertical.clearMessages();
			vertical.timerService.stopTimer();
			vertical.app.setStoppedByUser(true);
			vertical.timerService.pauseRingtone();
			vertical.timerService.cancelVibrate();
			vertical.finish();
			return;
		}
		if (which == DialogInterface.BUTTON_NEUTRAL) {
			vertical.moveTaskToBack(true);
		}
	}
}
