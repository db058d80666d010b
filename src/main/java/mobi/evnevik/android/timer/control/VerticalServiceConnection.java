/*
 * Connects Vertical to the bound TimerService. Once connected it stores the service and starts any
 * short countdown passed in the launch intent. It then redraws the progress and colors, posts the
 * pause or the resume message by state, and cancels the service's alarm.
 */
package mobi.evnevik.android.timer.control;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import mobi.evnevik.android.timer.model.TimerBinder;

final class VerticalServiceConnection implements ServiceConnection {
	final Vertical vertical;

	VerticalServiceConnection(Vertical vertical) {
		this.vertical = vertical;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		vertical.timerService = ((TimerBinder) binder).getService();
		vertical.serviceBound = true;
		// The launcher hands on a short_countdown_time extra (in ms): that countdown starts here,
		// once.
		int shortTime = vertical.getIntent().getIntExtra("short_countdown_time", 0);
		if (shortTime != 0) {
			// Removing the extra keeps a later reconnect with the same intent from restarting the
			// countdown.
			vertical.getIntent().removeExtra("short_countdown_time");
			vertical.timerService.setTime(shortTime);
			vertical.timerService.resetStartTime();
			vertical.app.markCountdownStarted();
		}
		vertical.updateProgress();
		vertical.refreshColors();
		// State 2 shows the paused view; every other state starts refreshing.
		switch (vertical.getState()) {
		case 2:
			vertical.postPauseMessage();
			break;

		default:
			vertical.postResumeMessage();
			break;
		}
		vertical.timerService.cancelAlarm();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
	}
}
