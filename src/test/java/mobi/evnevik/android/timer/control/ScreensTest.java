package mobi.evnevik.android.timer.control;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.daojitimer.guihua.R;

import java.time.Duration;

import mobi.evnevik.android.fw3.control.ExitDialog;
import mobi.evnevik.android.timer.model.Ready;
import mobi.evnevik.android.timer.model.TimerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;

/** The launcher and the countdown screens, driven as a user drives them, bound to a real TimerService. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	Ready app;
	TimerService service;
	ShadowLooper looper;

	@Before
	public void setUp() {
		StubServer.start();
		app = (Ready) RuntimeEnvironment.getApplication();
		looper = shadowOf(Looper.getMainLooper());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		service = Robolectric.buildService(TimerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TimerService.class), service.onBind(null));
		prefs().putBoolean("isFirst", true).putBoolean("time_plus", true).commit();
		idle(3000);
	}

	android.content.SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app).edit();
	}

	void idle(long ms) {
		looper.idleFor(Duration.ofMillis(ms));
	}

	<T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		looper.idle();
		return activity;
	}

	Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Sets the wheels and presses start on the launcher, then opens what it started. */
	Intent startIntent(int seconds) {
		ActivityController<WheelViewActivity> launcher = Robolectric.buildActivity(WheelViewActivity.class).setup();
		looper.idle();
		launcher.get().secondWheel.setValue(seconds);
		launcher.get().findViewById(R.id.wheel_start).performClick();
		launcher.pause().stop();
		return next(launcher.get());
	}

	Vertical start(int seconds) {
		return open(Vertical.class, startIntent(seconds));
	}

	static void tap(Activity screen) {
		screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}

	@Test
	public void launcherStartsVerticalOnlyWithATime() {
		WheelViewActivity launcher = open(WheelViewActivity.class, null);
		launcher.findViewById(R.id.wheel_start).performClick();
		assertNull(next(launcher));
		launcher.secondWheel.setValue(5);
		launcher.findViewById(R.id.wheel_start).performClick();
		assertEquals(Vertical.class.getName(), next(launcher).getComponent().getClassName());
		assertEquals(5000, service.getAllTime());
		assertEquals(1, app.getStatus());
	}

	@Test
	public void verticalCountsDownPausesResumesAddsSwitchesAndStops() {
		Vertical vertical = start(5);
		idle(2100);
		assertEquals("00:00:03", vertical.timeView.getText().toString());
		assertTrue(vertical.paintView.sweepAngle < 360 * 3 / 5f && vertical.paintView.sweepAngle > 0);
		tap(vertical);
		long held = service.getOverTime();
		idle(1500);
		assertEquals(held, service.getOverTime());
		assertEquals(View.VISIBLE, vertical.pauseButton.getVisibility());
		tap(vertical);
		idle(1000);
		assertEquals(held - 1000, service.getOverTime(), 60);
		vertical.plusView.performClick();
		assertEquals(held + 14000, service.getOverTime(), 60);
		vertical.switchButton.performClick();
		assertEquals(Horizontal.class.getName(), next(vertical).getComponent().getClassName());
		vertical.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ExitDialog exit = (ExitDialog) ShadowDialog.getLatestDialog();
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(vertical.isFinishing());
		assertTrue(app.isExitRequested());
		idle(3000);
		assertEquals(1, service.getOverTime());
	}

	@Test
	public void horizontalFollowsOnTheBarPausesAndSwitchesBack() {
		Vertical vertical = start(10);
		vertical.switchButton.performClick();
		Horizontal horizontal = open(Horizontal.class, next(vertical));
		idle(5100);
		assertEquals("00:00:05", horizontal.timeView.getText().toString());
		assertEquals(horizontal.paintView.viewHeight * 0.8f * 4.9f / 10, horizontal.paintView.barLength, 5);
		tap(horizontal);
		long held = service.getOverTime();
		idle(2000);
		assertEquals(held, service.getOverTime());
		horizontal.switchButton.performClick();
		assertFalse(horizontal.isFinishing());
		tap(horizontal);
		horizontal.switchButton.performClick();
		assertTrue(horizontal.isFinishing());
	}

	@Test
	public void tapAtZeroStopsTheAlertAndTheTimeOverMessageClosesTheScreen() {
		Vertical vertical = start(1);
		idle(1500);
		assertEquals(0, service.getOverTime());
		assertTrue(service.getStartTime() > 0);
		tap(vertical);
		assertTrue(vertical.isFinishing());
		assertTrue(app.isShowTimeIsOver() && app.isCloseRequested());

		Vertical again = start(1);
		again.switchButton.performClick();
		Horizontal horizontal = open(Horizontal.class, next(again));
		idle(1500 + app.getAlertDuration() - 1000);
		assertFalse(horizontal.isFinishing());
		idle(1500);
		assertTrue(horizontal.isFinishing());
		assertTrue(app.isCloseRequested());
	}

	@Test
	public void inTheBackgroundTheNotificationShowsAndAtZeroTheLauncherShowsTimeOver() throws Exception {
		Robolectric.buildActivity(Vertical.class, startIntent(2)).setup().pause().stop();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(app.getString(R.string.notification_running), shadowOf(manager).getNotification(1).tickerText);
		idle(2500);
		Intent back = null;
		for (int i = 0; i < 100 && back == null; i++, Thread.sleep(20))
			back = shadowOf(app).getNextStartedActivity();
		assertEquals(WheelViewActivity.class.getName(), back.getComponent().getClassName());
		open(WheelViewActivity.class, back);
		Dialog timeOver = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof TimeOverDialog)
				timeOver = dialog;
		timeOver.findViewById(R.id.timeover_view).performClick();
		assertFalse(timeOver.isShowing() || app.isShowTimeIsOver());
		assertEquals(1, service.getOverTime());
	}

	@Test
	public void shortCountdownExtraGoesStraightToTheCountdown() {
		WheelViewActivity launcher = open(WheelViewActivity.class, new Intent(app, WheelViewActivity.class).putExtra("short_countdown_time", 3000));
		Vertical vertical = open(Vertical.class, next(launcher));
		idle(1100);
		assertEquals(3000, service.getAllTime());
		assertEquals("00:00:02", vertical.timeView.getText().toString());
	}

	@Test
	public void doubleTapModeTogglesOnlyOnTwoTapsWithinTwoSeconds() {
		prefs().putString("click_mode", "1").commit();
		Vertical vertical = start(30);
		tap(vertical);
		assertEquals(1, app.getStatus());
		idle(2500);
		tap(vertical);
		assertEquals(1, app.getStatus());
		idle(1500);
		tap(vertical);
		assertEquals(2, app.getStatus());
	}
}
