/*
 * Starts a countdown from the wheel screen. It reads the wheels into totalMillis, resets the app's
 * countdown flags, loads the time into the service and opens the Vertical screen. Nothing happens
 * until the service is bound.
 */
package mobi.evnevik.android.timer.control;

import android.content.Intent;
import android.view.View;

final class WheelViewClickListener implements View.OnClickListener {
	final WheelViewActivity activity;

	WheelViewClickListener(WheelViewActivity wheelViewActivity) {
		this.activity = wheelViewActivity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.serviceBound) {
			// Recomputed here so the total matches the wheels at the moment of the click.
			activity.updateTotalTime();
			// Start only when a time is set and no wheel is still moving
			if ((activity.totalMillis != 0L)
					&& (!activity.hourListener.isScrolling())
					&& (!activity.secondListener.isScrolling())
					&& (!activity.minuteListener.isScrolling())) {
				activity.readyApp.setHorizontalClickDone(false);
				activity.readyApp.setTimeOverFinished(false);
				// Removing the extra keeps WheelViewServiceConnection from relaunching a short
				// countdown on the next connection.
				activity.getIntent().removeExtra("short_countdown_time");
				activity.readyApp.resetCountdownFlags();
				// The service receives the duration and a fresh start time; startClicked is set
				// just before the next screen is launched.
				activity.timerService.setTime(activity.totalMillis);
				activity.timerService.resetStartTime();
				activity.timerService.releaseWakeLock();
				activity.timerService.showMuteToast();
				activity.readyApp.markCountdownStarted();
				activity.startClicked = true;
				activity.sendStatistics();
				Intent intent = new Intent(activity, Vertical.class);
				activity.startActivity(intent);
			}
		}
	}
}
