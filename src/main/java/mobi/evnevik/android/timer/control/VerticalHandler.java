/*
 * Runs Vertical's repeating updates on the main looper. Message 1 redraws the progress and posts
 * itself again. Message 3 holds the time-over state until the alert duration has passed, then
 * stops the alarm and finishes Vertical.
 */
package mobi.evnevik.android.timer.control;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

/**
 * Vertical's twin of HorizontalHandler: 1 refreshes the ring and the text, 3 polls the time-over
 * period.
 */
final class VerticalHandler extends Handler {
	final Vertical vertical;

	VerticalHandler(Vertical vertical) {
		this.vertical = vertical;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 1:
			// The next tick is posted before the redraw, so the loop goes on whatever the redraw
			// does. A paused screen refreshes every 122 ms and a running one every 25 ms.
			if (vertical.app.isPaused())
				sendMessageDelayed(obtainMessage(1), 122L);
			else
				sendMessageDelayed(obtainMessage(1), 25L);
			vertical.updateProgress();
			if (vertical.timerService.getOverTime() <= 0L)
				vertical.postStopMessage();
			break;

		case 3:
			if (SystemClock.elapsedRealtime() - vertical.timerService
					.getStartTime() <= vertical.app.getAlertDuration()) {
				vertical.pauseButton.setVisibility(View.INVISIBLE);
				sendMessageDelayed(obtainMessage(3), 500L);
				vertical.paintView.setProgress(0.0F, 0.0F);
				return;
			}

			// showTimeIsOver lets the launcher show the time-over dialog, and timeOverFinished
			// makes isCloseRequested true for the countdown screens.
			vertical.app.setShowTimeIsOver(true);
			vertical.timerService.stopTimer();
			vertical.timerService.pauseRingtone();
			vertical.timerService.cancelVibrate();
			vertical.timerService.setStopTime(0L);
			vertical.app.setTimeOverFinished(true);
			vertical.app.setTimeOverPending(true);
			vertical.finishing = true;
			vertical.finish();
			break;
		}
	}
}
