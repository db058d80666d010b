package mobi.evnevik.android.timer.control;

import android.widget.NumberPicker;

import mobi.evnevik.android.timer.TimerCallback;

/**
 * Follows one wheel of WheelViewActivity: whether it is scrolling, and each value it passes is
 * handed on to the callback.
 */
final class WheelViewScrollListener implements NumberPicker.OnScrollListener,
		NumberPicker.OnValueChangeListener {
	final TimerCallback callback;
	int scrollState = SCROLL_STATE_IDLE;

	WheelViewScrollListener(TimerCallback callback) {
		this.callback = callback;
	}

	final boolean isScrolling() {
		return scrollState != SCROLL_STATE_IDLE;
	}

	@Override
	public final void onScrollStateChange(NumberPicker view, int state) {
		scrollState = state;
	}

	@Override
	public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		callback.onTick();
	}
}
