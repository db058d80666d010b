/*
 * Drives the timer's screens through Robolectric as a user would: the WheelViewActivity launcher,
 * the Vertical and Horizontal countdown screens, Setting, the help screens and About. Every bind
 * to TimerService receives the one service created in setup, so screen actions can be checked on
 * that service and on the Ready application. Time moves only through the main looper's clock via
 * idle, so countdown values follow the idle calls within small tolerances. Setup marks the
 * first-launch guide as seen, turns time_plus on and ring off, then idles 3 seconds.
 */
package mobi.evnevik.android.timer.control;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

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
	/**
	 * The application, which holds the timer status and the exit, close and time-over flags the
	 * tests read.
	 */
	Ready app;
	/**
	 * The single TimerService whose binder every bindService call for its component receives.
	 */
	TimerService service;
	ShadowLooper looper;

	@Before
	public void setUp() {
		StubServer.start();
		app = (Ready) RuntimeEnvironment.getApplication();
		looper = shadowOf(Looper.getMainLooper());
		// Reports every media source as 1000 ms long, so the shadow players can be prepared and
		// played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		service = Robolectric.buildService(TimerService.class).create().get();
		// Screens that bind the service get this instance's binder instead of a new service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TimerService.class), service.onBind(null));
		// With isFirst true the launcher does not start the guide, as
		// firstLaunchShowsTheGuideUntilItsFinishSetsIsFirst shows by setting it false.
		prefs().putBoolean("isFirst", true).putBoolean("time_plus", true).putBoolean("ring", false).commit();
		// Lets looper tasks posted during setup run before a test begins.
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

	/**
	 * Takes the next intent the activity started from its shadow, or null if it started none.
	 */
	Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Sets the wheels and presses start on the launcher, then opens what it started. */
	Intent startIntent(int seconds) {
		// The launcher is set up fresh, set to the given seconds, started, then paused and stopped
		// as when the countdown screen covers it.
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
		// Only an ACTION_DOWN at (5, 5) is sent, and the screens act on it as a tap.
		screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}

	@Test
	public void launcherStartsVerticalOnlyWithATime() {
		WheelViewActivity launcher = open(WheelViewActivity.class, null);
		launcher.findViewById(R.id.wheel_start).performClick();
		// With no time on the wheels, start starts no activity.
		assertNull(next(launcher));
		// Cleared so the hit awaited below can only come from this start.
		StubServer.start().clearHits();
		launcher.secondWheel.setValue(5);
		launcher.findViewById(R.id.wheel_start).performClick();
		assertEquals(Vertical.class.getName(), next(launcher).getComponent().getClassName());
		// Five seconds on the wheel become an all time of 5000 ms.
		assertEquals(5000, service.getAllTime());
		assertEquals(1, app.getStatus());
		// The hit with v19 equal to "2" carries v4 equal to "5", the seconds chosen.
		assertEquals("5", StubServer.start().awaitHit("v19", "2", 5000).get("v4"));
	}

	@Test
	public void verticalCountsDownPausesResumesAddsSwitchesAndStops() {
		Vertical vertical = start(5);
		// 5000 - 2100 = 2900 ms remain, shown rounded up as 00:00:03.
		idle(2100);
		assertEquals("00:00:03", vertical.timeView.getText().toString());
		// The arc lies between zero and three fifths of 360 degrees, the share of time left.
		assertTrue(vertical.paintView.sweepAngle < 360 * 3 / 5f && vertical.paintView.sweepAngle > 0);
		tap(vertical);
		// Read right after the pausing tap; 1.5 s of idling must not change it.
		long held = service.getOverTime();
		idle(1500);
		assertEquals(held, service.getOverTime());
		assertEquals(View.VISIBLE, vertical.pauseButton.getVisibility());
		tap(vertical);
		idle(1000);
		// Resumed for 1000 ms, within 60 ms.
		assertEquals(held - 1000, service.getOverTime(), 60);
		vertical.plusView.performClick();
		// The plus button adds 15000 ms: held - 1000 + 15000 = held + 14000.
		assertEquals(held + 14000, service.getOverTime(), 60);
		vertical.switchButton.performClick();
		assertEquals(Horizontal.class.getName(), next(vertical).getComponent().getClassName());
		// Back opens the ExitDialog instead of leaving directly.
		vertical.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ExitDialog exit = (ExitDialog) ShadowDialog.getLatestDialog();
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		looper.idle();
		assertTrue(vertical.isFinishing());
		assertTrue(app.isExitRequested());
		idle(3000);
		// Further looper time leaves getOverTime at 1 after the stop, the same value seen after
		// the time-over dialog is dismissed in the background test.
		assertEquals(1, service.getOverTime());
	}

	@Test
	public void horizontalFollowsOnTheBarPausesAndSwitchesBack() {
		Vertical vertical = start(10);
		vertical.switchButton.performClick();
		Horizontal horizontal = open(Horizontal.class, next(vertical));
		// 10000 - 5100 = 4900 ms remain, shown rounded up as 00:00:05.
		idle(5100);
		assertEquals("00:00:05", horizontal.timeView.getText().toString());
		// The bar is expected to be 0.8 of the view height scaled by 4.9 / 10, the share of time
		// left, within 5 pixels.
		assertEquals(horizontal.paintView.viewHeight * 0.8f * 4.9f / 10, horizontal.paintView.barLength, 5);
		tap(horizontal);
		long held = service.getOverTime();
		idle(2000);
		assertEquals(held, service.getOverTime());
		horizontal.switchButton.performClick();
		// Switching while paused keeps the screen; after the resuming tap the same button finishes
		// it.
		assertFalse(horizontal.isFinishing());
		tap(horizontal);
		horizontal.switchButton.performClick();
		assertTrue(horizontal.isFinishing());
	}

	@Test
	public void tapAtZeroStopsTheAlertAndTheTimeOverMessageClosesTheScreen() {
		Vertical vertical = start(1);
		// A 1 s countdown idled 1.5 s is at zero, and its start time is still set.
		idle(1500);
		assertEquals(0, service.getOverTime());
		assertTrue(service.getStartTime() > 0);
		// A tap at zero ends the alert: the screen finishes and the application's time-over and
		// close flags are set.
		tap(vertical);
		assertTrue(vertical.isFinishing());
		assertTrue(app.isShowTimeIsOver() && app.isCloseRequested());

		Vertical again = start(1);
		again.switchButton.performClick();
		Horizontal horizontal = open(Horizontal.class, next(again));
		// Zero comes 1000 ms after this start, so the screen has been at zero for 1500 + alert -
		// 1000 - 1000 = alert - 500 ms, still inside the alert; 1500 ms more pass its end.
		idle(1500 + app.getAlertDuration() - 1000);
		assertFalse(horizontal.isFinishing());
		idle(1500);
		assertTrue(horizontal.isFinishing());
		assertTrue(app.isCloseRequested());
	}

	@Test
	public void inTheBackgroundTheNotificationShowsAndAtZeroTheLauncherShowsTimeOver() throws Exception {
		// Set up, then paused and stopped, so the countdown runs with no screen in the foreground.
		Robolectric.buildActivity(Vertical.class, startIntent(2)).setup().pause().stop();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 1 carries the running ticker while the screen is in the background.
		assertEquals(app.getString(R.string.notification_running), shadowOf(manager).getNotification(1).tickerText);
		idle(2500);
		Intent back = null;
		// Polled with short real sleeps as well, up to about 2 seconds, for the launcher to be
		// started when the countdown reaches zero.
		for (int i = 0; i < 100 && back == null; i++, Thread.sleep(20))
			back = shadowOf(app).getNextStartedActivity();
		assertEquals(WheelViewActivity.class.getName(), back.getComponent().getClassName());
		open(WheelViewActivity.class, back);
		Dialog timeOver = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof TimeOverDialog)
				timeOver = dialog;
		// Clicking the time-over view dismisses the dialog and clears the application's time-over
		// flag.
		timeOver.findViewById(R.id.timeover_view).performClick();
		assertFalse(timeOver.isShowing() || app.isShowTimeIsOver());
		assertEquals(1, service.getOverTime());
	}

	@Test
	public void shortCountdownExtraGoesStraightToTheCountdown() {
		// The short_countdown_time extra of 3000 ms makes the launcher start Vertical at once,
		// with no wheel input.
		WheelViewActivity launcher = open(WheelViewActivity.class, new Intent(app, WheelViewActivity.class).putExtra("short_countdown_time", 3000));
		Vertical vertical = open(Vertical.class, next(launcher));
		idle(1100);
		assertEquals(3000, service.getAllTime());
		// 3000 - 1100 = 1900 ms remain, shown rounded up as 00:00:02.
		assertEquals("00:00:02", vertical.timeView.getText().toString());
	}

	@Test
	public void doubleTapModeTogglesOnlyOnTwoTapsWithinTwoSeconds() {
		// Stored as a string, as a ListPreference stores its values.
		prefs().putString("click_mode", "1").commit();
		Vertical vertical = start(30);
		// One tap alone, and taps 2.5 s apart, leave the status at 1; taps 1.5 s apart pause it to
		// 2.
		tap(vertical);
		assertEquals(1, app.getStatus());
		idle(2500);
		tap(vertical);
		assertEquals(1, app.getStatus());
		idle(1500);
		tap(vertical);
		assertEquals(2, app.getStatus());
	}

	@Test
	public void settingShowsEveryPreferenceKeepsAChangeAndOpensAboutAndHelp() {
		Setting setting = open(Setting.class, null);
		for (String key : new String[] { "ring", "ring_choose", "vibrate", "vibrate_choose", "alert_duration",
				"ring_time_start", "ring_time_start_choose", "notification", "notificationRing", "notificationRing_choose",
				"notificationVibrator", "notification_vibrate_choose", "time_plus", "time_plus_more", "click_mode", "screen_timeout" })
			assertNotNull(key, setting.findPreference(key));
		// As the list dialog does: the change listener first, then the value is stored.
		for (String[] change : new String[][] { { "alert_duration", "30" }, { "screen_timeout", "60000" } }) {
			ListPreference list = (ListPreference) setting.findPreference(change[0]);
			// The listener must accept the value before it is stored, as the list dialog would do.
			assertTrue(list.getOnPreferenceChangeListener().onPreferenceChange(list, change[1]));
			list.setValue(change[1]);
		}
		// An alert_duration of "30" seconds becomes 30000 ms, and the screen timeout is kept in ms
		// as given.
		assertEquals(30000, app.getAlertDuration());
		assertEquals(60000, app.getScreenTimeout());
		assertEquals("30", PreferenceManager.getDefaultSharedPreferences(app).getString("alert_duration", null));
		for (Class<?> screen : new Class<?>[] { About.class, HelpSetting.class }) {
			// The two entries have the keys "about" and "help".
			Preference entry = setting.findPreference(screen == About.class ? "about" : "help");
			entry.getOnPreferenceClickListener().onPreferenceClick(entry);
			assertEquals(screen.getName(), next(setting).getComponent().getClassName());
		}
	}

	/**
	 * Gives the resource id that the background of the i-th page dot was created from.
	 */
	static int dot(HelpSetting help, int i) {
		return shadowOf(((View) help.dotViews.get(i)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void helpPagesFollowTheArrowsWithTheirDotsAndDoneCloses() {
		ActivityController<HelpSetting> controller = Robolectric.buildActivity(HelpSetting.class).setup();
		looper.idle();
		HelpSetting help = controller.get();
		// Back is swallowed, and Home after it still hands the countdown to the alarm.
		help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		controller.pause();
		assertFalse(help.isFinishing() || app.isHelpScreenVisible());
		// Pausing the help screen schedules an alarm.
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		controller.resume();
		looper.idle();
		// The back arrow is hidden on the first page.
		assertEquals(View.INVISIBLE, help.backButton.getVisibility());
		help.nextButton.performClick();
		help.nextButton.performClick();
		assertEquals(2, help.pageIndex);
		assertEquals(View.INVISIBLE, help.nextButton.getVisibility());
		// The current page's dot is hollow and the others are solid.
		assertEquals(R.drawable.pointhollow, dot(help, 2));
		assertEquals(R.drawable.pointsolid, dot(help, 1));
		help.backButton.performClick();
		assertEquals(1, help.pageIndex);
		assertEquals(View.VISIBLE, help.nextButton.getVisibility());
		// The done button finishes the help screen.
		help.helpButton.performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void firstLaunchShowsTheGuideUntilItsFinishSetsIsFirst() {
		// isFirst false makes the launcher start the HelpActivity guide.
		prefs().putBoolean("isFirst", false).commit();
		Intent first = next(open(WheelViewActivity.class, null));
		assertEquals(HelpActivity.class.getName(), first.getComponent().getClassName());
		HelpActivity guide = open(HelpActivity.class, first);
		guide.nextButton.performClick();
		assertEquals(1, guide.pageIndex);
		assertEquals(View.VISIBLE, guide.backButton.getVisibility());
		assertEquals(R.drawable.pointhollow, dot(guide, 1));
		guide.helpButton.performClick();
		assertTrue(guide.isFinishing());
		// Finishing the guide stores isFirst true, so the next launcher starts nothing.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isFirst", false));
		assertNull(next(open(WheelViewActivity.class, null)));
	}

	@Test
	public void aboutShowsTheVersion() {
		About about = open(About.class, null);
		// The about screen shows the app's version text.
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
	}
}
