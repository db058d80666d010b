/*
 * Shows the time-over notice over the wheel screen, sized to the display height. Dismissing it by
 * any route stops the timer, the ringtone and the vibration and clears the show-time-is-over flag.
 * A click on the notice view dismisses it.
 */
package mobi.evnevik.android.timer.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.daojitimer.guihua.R;

final class TimeOverDialog extends Dialog {
	final WheelViewActivity wheelActivity;
	Context context;
	
	public TimeOverDialog(WheelViewActivity activity, Context context) {
		super(context, R.style.DialogTimeOver);
		this.wheelActivity = activity;
		this.context = context;
	}

	/**
	 * Overriding dismiss() puts the cleanup on every dismissal path, TimeOverDismissListener
	 * included; super.dismiss() runs last.
	 */
	@Override
	public final void dismiss() {
		wheelActivity.timerService.stopTimer();
		wheelActivity.timerService.pauseRingtone();
		wheelActivity.timerService.cancelVibrate();
		wheelActivity.readyApp.setShowTimeIsOver(false);
		super.dismiss();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_over_dialog);
		DisplayMetrics metrics = getContext().getResources()
				.getDisplayMetrics();
		// Sizes are given for a 1280 pixel high screen and scaled to the real height
		int height = 313;
		int width = 621;
		int viewHeight = 112;
		// Shorter screens use larger base sizes, so the dialog fills more of them. Under 350
		// pixels, for example at 320, the box is 800 * 320 / 1280 = 200 wide and 404 * 320 / 1280
		// = 101 high.
		if (metrics.heightPixels < 350) {
			width = 800;
			height = 404;
			viewHeight = 145;
		} else if (metrics.heightPixels < 500) {
			width = 720;
			height = 363;
			viewHeight = 130;
		}
		// Integer division truncates: at 720 pixels the default height is 313 * 720 / 1280 = 176.
		findViewById(R.id.timeover_layout).getLayoutParams().height = height
				* metrics.heightPixels / 1280;
		findViewById(R.id.timeover_layout).getLayoutParams().width = width
				* metrics.heightPixels / 1280;
		View timeOverView = findViewById(R.id.timeover_view);
		timeOverView.getLayoutParams().height = viewHeight
				* metrics.heightPixels / 1280;
		// The inner view shares the box's width but has its own height.
		timeOverView.getLayoutParams().width = width
				* metrics.heightPixels / 1280;
		timeOverView.setOnClickListener(new TimeOverDismissListener(this));
	}

}
