package mobi.evnevik.android.timer.control;

import android.content.Intent;
import android.view.View;

/**
 * Opens Horizontal over Vertical; Horizontal's own switch finishes it and so comes back.
 */
final class VerticalSwitchClickListener implements View.OnClickListener {
	final Vertical vertical;

	VerticalSwitchClickListener(Vertical vertical) {
		this.vertical = vertical;
	}

	@Override
	public final void onClick(View view) {
		// As in Horizontal: only when bound and not paused. Horizontal takes over, so the pause
		// does not restart the alarm.
		if (vertical.serviceBound && !vertical.app.isPaused()) {
			vertical.finishing = true;
			vertical.clearMessages();
			vertical.startActivity(new Intent(vertical, Horizontal.class));
		}
	}
}
