/*
 * Prepares the wheel screen once the timer service is bound. It cancels the alarm, clears the
 * notification, resets startClicked, then takes one of three paths. A non-zero
 * "short_countdown_time" extra starts that countdown straight away, a pending time-over shows the
 * time-over dialog, and otherwise the timer is reset.
 */
package mobi.evnevik.android.timer.control;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import mobi.evnevik.android.timer.model.TimerBinder;

final class WheelViewServiceConnection implements ServiceConnection {
	final WheelViewActivity activity;

	WheelViewServiceConnection(WheelViewActivity wheelViewActivity) {
		this.activity = wheelViewActivity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		activity.timerService = ((TimerBinder) binder).getService();
		activity.serviceBound = true;
		activity.timerService.cancelAlarm();
		activity.timerService.clearNotification();
		activity.startClicked = false;
		Log.e("-WheelViewActivity   conn--",
				"ready.isShowTimeIsOver()"
						+ activity.readyApp.isShowTimeIsOver());
		// For any non-zero extra, every extra of this intent is copied into the Vertical intent
		// and the activity is started, and resetTimer is not called. The extra is removed
		// afterwards, so a later connection does not start the countdown again.
		if (activity.getIntent().getIntExtra("short_countdown_time", 0) != 0) {
			activity.readyApp.setHorizontalClickDone(false);
			activity.readyApp.setTimeOverFinished(false);
			activity.readyApp.resetCountdownFlags();
			activity.startClicked = true;
			Intent intent = new Intent(activity, Vertical.class);
			intent.putExtras(activity.getIntent());
			activity.startActivity(intent);
			activity.getIntent().removeExtra("short_countdown_time");
		} else if (activity.readyApp.isShowTimeIsOver()) {
			// The timer is reset before the loading dialog and the time-over dialog appear.
			activity.resetTimer();
			Log.e("-WheelViewActivity   conn--",
					"ready.isHorizontalClickDone()"
							+ (activity.timerService.getOverTime() == 0L));
			activity.loadingDialog.show();
			WheelViewActivity.showTimeOverDialog(activity);
		} else {
			activity.resetTimer();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
	}
}
