/*
 * Opens the Setting screen over the launcher on every click, without checking the timer or the
 * service.
 */
package mobi.evnevik.android.timer.control;

import android.content.Intent;
import android.view.View;

final class WheelViewSettingClickListener implements View.OnClickListener {
	final WheelViewActivity activity;

	WheelViewSettingClickListener(WheelViewActivity wheelViewActivity) {
		this.activity = wheelViewActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.startActivity(new Intent(activity, Setting.class));
	}
}
