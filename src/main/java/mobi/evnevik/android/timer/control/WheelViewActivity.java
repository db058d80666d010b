/*
 * Launcher screen where three NumberPickers set hours (0–23), minutes and seconds (0–59). Each
 * value change goes through a WheelViewScrollListener to the shared tick listener, and
 * updateTotalTime turns the wheel values into totalMillis. The screen starts TimerService and
 * binds it on every resume, then unbinds on pause, stop or destroy, with serviceBound recording
 * whether a binding is live. As AdHost it keeps the last ad answer in a static field for other
 * screens.
 */
package mobi.evnevik.android.timer.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.NumberPicker;

import com.daojitimer.guihua.R;

import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fw3.AdHost;
import mobi.evnevik.android.fw3.AdPackage;
import mobi.evnevik.android.fw3.StatsReporter;
import mobi.evnevik.android.fw3.ad.AdManager;
import mobi.evnevik.android.timer.StatsPolicy;
import mobi.evnevik.android.timer.model.Ready;
import mobi.evnevik.android.timer.model.TimerService;

/**
 * 
 * 启动界面：用三个滚轮设定时、分、秒
 */
public class WheelViewActivity extends Activity implements AdHost {
	// The last ad answer shown here; the countdown screens read it for their exit dialog.
	public static AdPackage currentAd;

	TimerService timerService;
	boolean serviceBound = false;
	/**
	 * Read in onPause: while it is true, the main-visible flag and the repeating alarm are left as
	 * they are.
	 */
	boolean startClicked = false;
	ServiceConnection connection = new WheelViewServiceConnection(this);
	Ready readyApp;
	SharedPreferences preferences;
	Dialog loadingDialog;

	/**
	 * The wheels' total in milliseconds, recomputed by updateTotalTime and sent by sendStatistics.
	 */
	long totalMillis;
	NumberPicker hourWheel;
	NumberPicker minuteWheel;
	NumberPicker secondWheel;
	WheelViewScrollListener hourListener;
	WheelViewScrollListener minuteListener;
	WheelViewScrollListener secondListener;
	WheelViewTickListener tickListener = new WheelViewTickListener(this);

	/**
	 * Caps the wheel at max and registers one listener for both scroll state and value changes.
	 * That listener forwards each change to tickListener.
	 */
	private WheelViewScrollListener setupWheel(NumberPicker wheel, int max) {
		wheel.setMaxValue(max);
		WheelViewScrollListener listener = new WheelViewScrollListener(tickListener);
		wheel.setOnScrollListener(listener);
		wheel.setOnValueChangedListener(listener);
		return listener;
	}

	/**
	 * Example: 1 h 2 min 3 s gives ((1·60+2)·60+3)·1000 = 3 723 000 ms. The long literals keep the
	 * whole product in long arithmetic.
	 */
	void updateTotalTime() {
		totalMillis = ((hourWheel.getValue() * 60L + minuteWheel.getValue()) * 60L + secondWheel
				.getValue()) * 1000L;
	}

	/**
	 * No countdown goes on under this screen: the service's total and its saved finish instant are
	 * cleared, so neither the notification nor a restore brings the last timer back.
	 */
	void resetTimer() {
		timerService.setTime(0L);
		timerService.setStopTime(0L);
	}

	static void showTimeOverDialog(WheelViewActivity activity) {
		activity.loadingDialog.dismiss();
		new TimeOverDialog(activity, activity).show();
	}

	/**
	 * Reports only when StatsPolicy allows it. v4 carries the chosen duration in whole seconds, so
	 * 3 723 000 ms is sent as "3723".
	 */
	void sendStatistics() {
		if (!StatsPolicy.isReportingDisabled(getApplicationContext())) {
			Map params = new HashMap();
			params.put("v1", readyApp.getVersionName());
			params.put("v2", readyApp.getChannelName());
			params.put("v4", String.valueOf(totalMillis / 1000L));
			params.put("v19", "2");
			params.put("v20", Ready.getStatsDeviceId());
			StatsReporter.getInstance().report(params);
		}
	}

	@Override
	public void onAdPackage(AdPackage adPackage) {
		currentAd = adPackage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readyApp = (Ready) getApplication();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.wheel_view);

		hourWheel = (NumberPicker) findViewById(R.id.wheel_hour);
		minuteWheel = (NumberPicker) findViewById(R.id.wheel_minute);
		secondWheel = (NumberPicker) findViewById(R.id.wheel_second);
		// Hours stop at 23, and minutes and seconds at 59, so totalMillis is at most 86 399 000
		// ms.
		hourListener = setupWheel(hourWheel, 23);
		minuteListener = setupWheel(minuteWheel, 59);
		secondListener = setupWheel(secondWheel, 59);
		findViewById(R.id.wheel_start).setOnClickListener(new WheelViewClickListener(this));
		findViewById(R.id.wheel_setting).setOnClickListener(new WheelViewSettingClickListener(this));

		// Built once here. showTimeOverDialog dismisses it before opening the time-over dialog.
		ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.screen_loading));
		loadingDialog = progress;

		// Started, not only bound, so the countdown goes on while no screen is bound;
		// WheelViewDialogListener stops it.
		startService(new Intent(this, TimerService.class));
		// The ad manager is initialised before the show request, whose answer reaches this screen
		// through onAdPackage.
		AdManager.getInstance().init(this);
		AdManager.getInstance().reportAdShow(this, null);

		// The guide shows on every launch until its finish button sets isFirst.
		if (!preferences.getBoolean("isFirst", false)) {
			startActivity(new Intent(this, HelpActivity.class));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The connection reads the extras of the newest intent.
		setIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Quit and background share one listener. The cancel button has none, so it only
			// closes the dialog.
			WheelViewDialogListener listener = new WheelViewDialogListener(this);
			new AlertDialog.Builder(this).setMessage(R.string.screen_exit_question)
					.setPositiveButton(R.string.screen_exit_quit, listener)
					.setNeutralButton(R.string.screen_exit_background, listener)
					.setNegativeButton(R.string.screen_exit_cancel, null).show();
			// Consuming Back keeps the activity from finishing; leaving is decided only in the
			// dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		readyApp.setMainShowing(true);
		// Each resume binds again, because onPause unbinds any live binding.
		bindService(new Intent(WheelViewActivity.this, TimerService.class), connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (serviceBound) {
			// A started countdown is handed to Vertical, which binds the service itself.
			if (!startClicked) {
				readyApp.setMainShowing(false);
				timerService.startAlarmRepeat();
			}
			// Cleared before unbinding, so onStop and onDestroy do not unbind the same binding
			// again.
			serviceBound = false;
			unbindService(connection);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (serviceBound) {
			serviceBound = false;
			unbindService(connection);
		}
		readyApp.setMainShowing(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds only if onPause and onStop have not already done so.
		if (serviceBound) {
			unbindService(connection);
		}
	}
}
