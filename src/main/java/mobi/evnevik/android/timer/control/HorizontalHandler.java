/*
 * Drives the horizontal timer screen with messages that repost themselves. Message 1 refreshes the
 * progress bar and the time text on each pass. Message 3 holds the time-over state until the alert
 * duration has passed, then stops the alerts and closes the screen. Any other message is ignored.
 */
package mobi.evnevik.android.timer.control;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

final class HorizontalHandler extends Handler {
	final Horizontal horizontal;

	HorizontalHandler(Horizontal horizontal) {
		this.horizontal = horizontal;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 1:
			// Reposts itself first, every 25 ms while running or every 122 ms while paused, so the
			// loop continues until the messages are cleared.
			if (horizontal.app.isPaused())
				sendMessageDelayed(obtainMessage(1), 122L);
			else
				sendMessageDelayed(obtainMessage(1), 25L);
			horizontal.paintView.setBarProgress(
					horizontal.timerService.getAllTime(),
					horizontal.timerService.getOverTime());
			horizontal.timeView.setText(horizontal.timerService
					.getTimeText());
			// Once the remaining time reaches zero or less, posts the stop message; the next
			// repeat has already been queued above.
			if (horizontal.timerService.getOverTime() <= 0L)
				horizontal.postStopMessage();
			break;

		case 3:
			// Keep the time-over state until its duration has passed, then stop and close
			if (SystemClock.elapsedRealtime() - horizontal.timerService
					.getStartTime() <= horizontal.app.getAlertDuration()) {
				// While still within the duration, for example 4000 ms elapsed against a duration
				// of 5000, it rechecks every 500 ms with the bar emptied and the pause button
				// hidden.
				horizontal.pauseButton.setVisibility(View.INVISIBLE);
				sendMessageDelayed(obtainMessage(3), 500L);
				horizontal.paintView.setBarProgress(0.0F, 0.0F);
				return;
			}

			// After the duration, it sets the app's time-over flags, silences the ringtone and
			// vibration and zeroes the stop time before marking the screen finishing and closing
			// it.
			horizontal.app.setShowTimeIsOver(true);
			horizontal.timerService.stopTimer();
			horizontal.timerService.pauseRingtone();
			horizontal.timerService.cancelVibrate();
			horizontal.timerService.setStopTime(0L);
			horizontal.app.setTimeOverFinished(true);
			horizontal.app.setTimeOverPending(true);
			horizontal.finishing = true;
			horizontal.finish();
			break;
		}
	}
}
