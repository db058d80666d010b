/*
 * Connects the horizontal screen to the timer service when binding completes. It stores the
 * service, draws the current progress and colors, then restarts the screen's message loop in
 * paused or running form.
 */
package mobi.evnevik.android.timer.control;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import mobi.evnevik.android.timer.model.TimerBinder;

final class HorizontalServiceConnection implements ServiceConnection {
	final Horizontal horizontal;

	HorizontalServiceConnection(Horizontal horizontal) {
		this.horizontal = horizontal;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		horizontal.timerService = ((TimerBinder) binder)
				.getService();
		horizontal.serviceBound = true;
		horizontal.updateProgress();
		horizontal.refreshColors();
		// State 2 posts the pause message, and every other state, 3 included, posts the resume
		// message. The alarm is cancelled only after the loop has been restarted.
		switch (horizontal.getState()) {
		case 2:
			horizontal.postPauseMessage();
			break;

		default:
			horizontal.postResumeMessage();
			break;
		}
		horizontal.timerService.cancelAlarm();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
	}
}
