/*
 * Adds plusSeconds to the countdown on a click and redraws the bar and the time text at once,
 * instead of waiting for the next handler tick.
 */
package mobi.evnevik.android.timer.control;

import android.view.View;

final class HorizontalClickListener implements View.OnClickListener {
	final Horizontal horizontal;
	
	HorizontalClickListener(Horizontal horizontal) {
		this.horizontal = horizontal;
	}
	
	@Override
	public final void onClick(View v)	{
		// The click is skipped when the service is unbound or when getState() returns 3.
		if ((horizontal.serviceBound) && (horizontal.getState() != 3)) {
			horizontal.timerService
					.addTime(horizontal.plusSeconds);
			horizontal.paintView.setBarProgress(
					horizontal.timerService.getAllTime(),
					horizontal.timerService.getOverTime());
			horizontal.timeView.setText(horizontal.timerService
					.getTimeText());
		}
	}

}
