package mobi.evnevik.android.timer.control;

import android.content.DialogInterface;

/**
 * Vertical's exit dialog, as HorizontalDialogListener: -1 stops the timer, -3 moves to the
 * background.
 */
final class VerticalDialogListener implements DialogInterface.OnClickListener {
	final Vertical vertical;

	VerticalDialogListener(Vertical vertical) {
		this.vertical = vertical;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == -1) {
			vertical.finishing = true;
			vertical.clearMessages();
			vertical.timerService.stopTimer();
			vertical.app.setStoppedByUser(true);
			vertical.timerService.pauseRingtone();
			vertical.timerService.cancelVibrate();
			vertical.finish();
			return;
		}
		if (which == -3) {
			vertical.moveTaskToBack(true);
		}
	}
}
