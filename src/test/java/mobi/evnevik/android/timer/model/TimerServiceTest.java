/*
 * Tests TimerService directly. Each test creates a new service through a ServiceController,
 * destroying the previous one, and starts countdowns as the launcher does, then advances the main
 * looper's clock with idle. Results are read from the service's fields and getters, from the Ready
 * application's status and flags, from the default SharedPreferences the service saves into, and
 * from Robolectric shadows of the vibrator, media players, notification and alarm managers.
 * Broadcasts go through the application and are delivered by idling the looper, and poll waits for
 * results that do not appear at once.
 */
package mobi.evnevik.android.timer.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.daojitimer.guihua.R;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import mobi.evnevik.android.timer.control.WheelViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/**
 * The countdown of TimerService driven as the screens drive it, with the main looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {

    /**
     * The application, which holds the countdown status, the alert settings and the time-over
     * flag.
     */
    private Ready ready;
    private SharedPreferences prefs;
    private ShadowLooper looper;
    /**
     * Kept so create can destroy the previous service before building the next one.
     */
    private ServiceController<TimerService> controller;

    @Before
    public void setUp() {
        ready = (Ready) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(ready);
        looper = shadowOf(Looper.getMainLooper());
        // Every media source reports a length of 1000 ms, so the shadow players can be prepared
        // and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** A service created as binding creates it, the one before it destroyed. */
    private TimerService create() {
        // Leaves at most one live service object per test.
        if (controller != null)
            controller.destroy();
        controller = Robolectric.buildService(TimerService.class).create();
        return controller.get();
    }

    /** Starts a countdown the way the launcher screen's start button does. */
    private TimerService start(long millis) {
        TimerService s = create();
        // The same order as the launcher: the length first, then the start instant, then the
        // application's started mark.
        s.setTime(millis);
        s.resetStartTime();
        ready.markCountdownStarted();
        return s;
    }

    private void idle(long millis) {
        looper.idleFor(Duration.ofMillis(millis));
    }

    private static boolean poll(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++)
            Thread.sleep(50);
        return done.call();
    }

    private void broadcast(String action) {
        ready.sendBroadcast(new Intent(action));
        // Idling delivers the broadcast to the receivers registered with the application.
        looper.idle();
    }

    @Test
    public void timeUpRunsTheAlertBringsTheLauncherForwardAndEndsAfterTheAlertDuration() throws Exception {
        prefs.edit().putString("vibrate_choose", "1").commit();
        // The duration is given as a string of seconds; the later idle of 3000 ms goes past these
        // 2 s.
        ready.setAlertDuration("2");
        TimerService s = start(3000);
        idle(1500);
        // 3000 - 1500 = 1500 ms remain, shown rounded up as 00:00:02.
        assertEquals("00:00:02", s.getTimeText());
        assertFalse(ready.isShowTimeIsOver());

        idle(1500);
        assertEquals(0, s.getOverTime());
        assertEquals("00:00:00", s.getTimeText());
        assertEquals(3, ready.getStatus());
        assertTrue(ready.isShowTimeIsOver());
        // vibrate_choose "1" gives the pattern 100, 700, 100, 700.
        assertArrayEquals(new long[] { 100, 700, 100, 700 }, shadowOf(s.vibrator).getPattern());
        assertTrue(s.wakeLock.isHeld());
        assertTrue(poll(() -> s.ringPlayer != null && s.ringPlayer.isPlaying()));
        assertTrue(poll(() -> {
            Intent next = shadowOf(ready).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(WheelViewActivity.class.getName());
        }));

        // onFinish goes on being called and ends sound and vibration once the 2 s have passed.
        idle(3000);
        assertFalse(s.ringPlayer.isPlaying());
        assertFalse(shadowOf(s.vibrator).isVibrating());
        assertFalse(s.wakeLock.isHeld());

        // A ring sound that cannot be opened gives way to the default ringtone.
        ShadowMediaPlayer.addException(DataSource.toDataSource("android.resource://" + ready.getPackageName() + "/" + R.raw.ring),
                new IOException("unreadable"));
        TimerService t = start(1000);
        idle(1100);
        // 1100 ms takes a 1000 ms countdown past zero, and the ringtone plays in place of the
        // unreadable ring sound.
        assertTrue(poll(() -> t.ringPlayer != null && t.ringPlayer.isPlaying()));
    }

    @Test
    public void noAlertWhileACallRingsOrIsActive() {
        // 1 and 2 are TelephonyManager.CALL_STATE_RINGING and CALL_STATE_OFFHOOK.
        for (int state : new int[] { 1, 2 }) {
            TimerService s = start(1000);
            shadowOf(s.telephonyManager).setCallState(state);
            idle(1100);
            assertEquals(0, s.getOverTime());
            // No wake lock is created when zero is reached during a call.
            assertNull(s.wakeLock);
            assertFalse(shadowOf(s.vibrator).isVibrating());
        }
    }

    @Test
    public void startTicksPlayThreeTimes() throws Exception {
        TimerService s = start(10000);
        // Up to 400 rounds of 100 ms looper time each, with short real sleeps between them, until
        // three ticks have played.
        for (int i = 0; i < 400 && s.tickCount < 3; i++) {
            Thread.sleep(5);
            idle(100);
        }
        assertEquals(3, s.tickCount);
        assertTrue(s.alarmPlayer.isPlaying());
        Thread.sleep(20);
        idle(2000);
        // Two more seconds leave the tick count at 3.
        assertEquals(3, s.tickCount);

        prefs.edit().putBoolean("ring_time_start", false).commit();
        s = start(10000);
        // With ring_time_start false, no tick player is created.
        assertNull(s.alarmPlayer);
    }

    @Test
    public void notificationButtonPausesAndResumesAndTheAlarmKeepsCounting() {
        ready.initialize(); // as the launcher screen does before it binds the service
        prefs.edit().putBoolean("notificationRing", true).putString("notificationRing_choose", "1").commit();
        TimerService s = start(60000);
        idle(1000);
        // A screen going to the background starts the alarm and shows the notification.
        s.startAlarmRepeat();
        // Each post plays its sound on a new player, and the one before is released.
        MediaPlayer first = s.notificationPlayer;
        s.startAlarmRepeat();
        // The previous player has been released, so its state is END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // A sound that cannot be opened leaves the post silent.
        ShadowMediaPlayer.addException(DataSource.toDataSource("android.resource://" + ready.getPackageName() + "/"
                + R.raw.notification_sound1), new IOException("unreadable"));
        s.startAlarmRepeat();
        // The failed source leaves the notification player null.
        assertNull(s.notificationPlayer);
        assertEquals(ready.getString(R.string.notification_running),
                shadowOf(s.notificationManager).getNotification(1).tickerText.toString());
        assertNotNull(shadowOf(s.alarmManager).getNextScheduledAlarm());

        // The notification's button action pauses the countdown; the remaining time then stays
        // fixed and is saved as pauseTime.
        broadcast("mobi.evnevik.android.timer.click_button");
        assertTrue(ready.isPaused());
        long left = s.getOverTime();
        idle(5000);
        assertEquals(left, s.getOverTime());
        assertEquals(left, prefs.getLong("pauseTime", 0));

        broadcast("mobi.evnevik.android.timer.click_button");
        // The second press resumes the countdown to status 1.
        assertEquals(1, ready.getStatus());
        idle(1000);
        assertEquals(left - 1000, s.getOverTime(), 50);

        // The alarm brings the countdown up to date though the looper stood still.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        new AlarmReceiver().onReceive(ready, new Intent());
        // 1000 ms of looper time plus 2000 ms of clock time: left - 3000.
        assertEquals(left - 3000, s.getOverTime(), 50);
    }

    @Test
    public void aServiceCreatedAgainRestoresEachStatus() {
        long now = SystemClock.elapsedRealtime();
        // stopTime is an elapsedRealtime instant; 30000 ms ahead, with 1000 ms idled, leaves
        // 29000.
        prefs.edit().putLong("allTime", 60000).putLong("stopTime", now + 30000).putInt("status", 1).commit();
        TimerService s = create();
        idle(1000);
        assertEquals(1, ready.getStatus());
        assertEquals(29000, s.getOverTime());

        // Status 2 restores a paused countdown holding pauseTime, so 1000 ms of idling leaves it
        // at 20000.
        prefs.edit().putInt("status", 2).putLong("pauseTime", 20000).commit();
        s = create();
        idle(1000);
        assertTrue(ready.isPaused());
        assertEquals(20000, s.getOverTime());
        assertEquals("00:00:21", s.getTimeText());
        s.resumeTimer();
        ready.setRunning();
        idle(1000);
        assertEquals(19000, s.getOverTime());

        // Resumed, then created again: it goes on from the resumed finish instant.
        s = create();
        idle(1000);
        assertEquals(1, ready.getStatus());
        assertEquals(18000, s.getOverTime());

        // Status 3 restores a finished countdown, with both the over time and the start time at 0.
        prefs.edit().putInt("status", 3).commit();
        s = create();
        idle(1000);
        assertEquals(0, s.getOverTime());
        assertEquals(0, s.getStartTime());
    }

    @Test
    public void silentModeShowsTheMuteNoticeAndScreenStateIsTracked() {
        TimerService s = start(60000);
        // Silent ringer mode, announced by the broadcast the service listens for.
        s.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        broadcast(AudioManager.RINGER_MODE_CHANGED_ACTION);
        assertTrue(s.muted);
        assertEquals(ready.getString(R.string.service_mode_change_mute), ShadowToast.getTextOfLatestToast());

        broadcast(Intent.ACTION_SCREEN_OFF);
        // screenOn follows the screen off and on broadcasts.
        assertFalse(s.screenOn);
        broadcast(Intent.ACTION_SCREEN_ON);
        assertTrue(s.screenOn);
    }

    @Test
    public void finishSendsItsStatisticsEventUnlessDisabled() throws Exception {
        StubServer server = StubServer.start();
        server.clearHits();
        start(2000);
        idle(2100);
        // The other tests' timers send events too: each timer here has a length of its own.
        Map<String, String> hit = server.awaitHit("v4", "2", 10000);
        // v4 "2" picks this test's 2000 ms timer, and v19 is "3" on finish.
        assertEquals("3", hit.get("v19"));

        prefs.edit().putBoolean("stats_disabled", true).commit();
        start(4000);
        idle(4100);
        // With stats_disabled, no hit for the 4000 ms timer arrives within 1000 ms.
        assertNull(server.awaitHit("v4", "4", 1000));
    }

    @Test
    public void addTimeCapsAtOneDayAndTheTextRoundsUp() {
        TimerService s = start(10000);
        s.addTime(15000);
        // 10000 + 15000 = 25000 in both all time and remaining time.
        assertEquals(25000, s.getAllTime());
        assertEquals(25000, s.getOverTime());

        s = start((23 * 60 + 30) * 60000L);
        // 23 h 30 min is 84600000 ms; adding an hour would give 88200000, so all time, remaining
        // time and the saved allTime are capped at 86400000 (24 h).
        s.addTime(60 * 60000);
        assertEquals(86400000L, s.getAllTime());
        assertEquals(86400000L, s.getOverTime());
        assertEquals(86400000L, prefs.getLong("allTime", 0));

        s.setOverTime(59500);
        s.updateTimeText();
        // 59500 ms rounds up to a full minute, and 500 ms to one second.
        assertEquals("00:01:00", s.getTimeText());
        s.setOverTime(500);
        s.updateTimeText();
        assertEquals("00:00:01", s.getTimeText());
    }
}
