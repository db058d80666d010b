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
	
	public TimeOverDialog(WheelViewActivity activity, Context paramContext) {
		super(paramContext, R.style.DialogTimeOver);
		this.wheelActivity = activity;
		this.context = paramContext;
	}

	/**
	 * Every dismissal stops the timer, ringtone and vibration, and clears the time-over flag,
	 * before closing the dialog.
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
	protected final void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.time_over_dialog);
		new DisplayMetrics();
		DisplayMetrics localDisplayMetrics = getContext().getResources()
				.getDisplayMetrics();
		// Sizes are given for a 1280 pixel high screen and scaled to the real height
		int i = 313;
		int j = 621;
		int k = 112;
		// Screens under 350 and under 500 pixels high get larger base sizes.
		if (localDisplayMetrics.heightPixels < 350) {
			j = 800;
			i = 404;
			k = 145;
		} else if (localDisplayMetrics.heightPixels < 500) {
			j = 720;
			i = 363;
			k = 130;
		}
		// Multiplying before dividing keeps integer precision. At 720 pixels: height 313*720/1280
		// = 176, width 621*720/1280 = 349, view height 112*720/1280 = 63.
		findViewById(R.id.timeover_layout).getLayoutParams().height = i
				* localDisplayMetrics.heightPixels / 1280;
		// Width also scales by height, so the ratio stays fixed whatever the screen width.
		findViewById(R.id.timeover_layout).getLayoutParams().width = j
				* localDisplayMetrics.heightPixels / 1280;
		View localObject = findViewById(R.id.timeover_view);
		((View) localObject).getLayoutParams().height = k
				* localDisplayMetrics.heightPixels / 1280;
		((View) localObject).getLayoutParams().width = j
				* localDisplayMetrics.heightPixels / 1280;
		localObject.setOnClickListener(new TimeOverDismissListener(this));
	}

}
