/*
 * On each timer tick, recomputes the wheel screen's total through updateTotalTime while any wheel
 * is scrolling, so the total follows the wheels live.
 */
package mobi.evnevik.android.timer.control;

import mobi.evnevik.android.timer.TimerCallback;

final class WheelViewTickListener implements TimerCallback {
	final WheelViewActivity activity;

	WheelViewTickListener(WheelViewActivity wheelViewActivity) {
		this.activity = wheelViewActivity;
	}

	@Override
	public final void onTick() {
		// Each scrolling wheel triggers its own recompute, so two moving wheels mean two calls in
		// one tick.
		if (activity.hourListener.isScrolling())
			activity.updateTotalTime();
		if (activity.minuteListener.isScrolling())
			activity.updateTotalTime();
		if (activity.secondListener.isScrolling())
			activity.updateTotalTime();
	}
}
