package mobi.evnevik.android.timer.control;

import android.view.View;

/**
 * The "+N" control of Vertical: adds the chosen time, as HorizontalClickListener does.
 */
final class VerticalClickListener implements View.OnClickListener {
	final Vertical vertical;

	VerticalClickListener(Vertical vertical) {
		this.vertical = vertical;
	}

	@Override
	public final void onClick(View v) {
		if ((vertical.serviceBound) && (vertical.getState() != 3)) {
			vertical.timerService.addTime(vertical.plusSeconds);
			vertical.updateProgress();
		}
	}
}
