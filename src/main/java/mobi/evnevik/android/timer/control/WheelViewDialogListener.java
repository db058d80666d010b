/*
 * Handles the wheel screen's exit dialog. The positive button tears the timer down and closes the
 * screen, and the neutral button moves the task to the back.
 */
package mobi.evnevik.android.timer.control;

import android.content.DialogInterface;
import android.content.Intent;

import mobi.evnevik.android.timer.model.TimerService;

final class WheelViewDialogListener implements DialogInterface.OnClickListener {
	final WheelViewActivity activity;

	WheelViewDialogListener(WheelViewActivity wheelViewActivity) {
		this.activity = wheelViewActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any other button does nothing.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// serviceBound is cleared before unbinding. Unbinding comes before stopService,
			// because Android destroys a started service only once no client is bound.
			if (activity.serviceBound) {
				activity.serviceBound = false;
				activity.unbindService(activity.connection);
			}
				Intent intent = new Intent(activity, TimerService.class);
				activity.stopService(intent);
				// Zeroes the stored stopTime and allTime with separate synchronous commits, so
				// both are written before finish().
				activity.preferences.edit().putLong("stopTime", 0L).commit();
				activity.preferences.edit().putLong("allTime", 0L).commit();
				activity.readyApp.setTimeOverPending(false);
			activity.finish();
		} else if (which == DialogInterface.BUTTON_NEUTRAL)
			activity.moveTaskToBack(true);
	}
}
