/*
 * Closes the horizontal timer screen on a back click, but only while the screen is bound to the
 * service and the app is not paused.
 */
package mobi.evnevik.android.timer.control;

import android.view.View;

final class HorizontalBackClickListener implements View.OnClickListener
{
	final Horizontal horizontal;
	HorizontalBackClickListener(Horizontal horizontal){
		this.horizontal = horizontal;
	}

	@Override
	public final void onClick(View view){
		// finishing is set and clearMessages() is called before finish(). When the screen is
		// unbound or the app is paused, the click is ignored.
		if (horizontal.serviceBound && !horizontal.app.isPaused()){
			horizontal.finishing = true;
			horizontal.clearMessages();
			horizontal.finish();
			return;
		}
	}
}
