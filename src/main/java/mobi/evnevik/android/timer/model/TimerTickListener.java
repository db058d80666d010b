/*
 * Connects the countdown callbacks to TimerService. onTick copies the remaining time into
 * overTime, reformats timeText and, while the notification is shown and the screen is on, reposts
 * the notification at most once per displayed second. onFinish does the one-time alert setup when
 * startTime is 0. On each call it also flashes the notification time for three minutes, and once
 * the alert duration has passed it ends the ring, the vibration and the wake lock.
 */
package mobi.evnevik.android.timer.model;

import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.daojitimer.guihua.R;

import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fw3.StatsReporter;
import mobi.evnevik.android.timer.BaseCountdown;
import mobi.evnevik.android.timer.StatsPolicy;

final class TimerTickListener extends BaseCountdown
{

    @Override
    public final void onTick(long remaining) 
    {
        service.overTime = remaining;
        service.updateTimeText();
        // Only a change in the displayed second triggers a repost. For example, ticks at 59900 and
        // 59500 both show 00:01:00, so only the first one reposts.
        if (service.notificationShown && service.screenOn && lastSeconds != service.seconds)
        {
            lastSeconds = service.seconds;
            service.notificationView.setTextViewText(R.id.texttime, service.timeText.toString());
            service.notificationManager.notify(1, service.notification);
        }
    }

    @Override
    public final void onFinish()
    {
        // startTime 0 marks the first finish since resetStartTime, stopTimer or restartTimer last
        // cleared it.
        if (service.startTime == 0L)
        {
            service.startTime = SystemClock.elapsedRealtime();
            // When no app screen is visible, BackgroundLaunchTask runs at once on the service's
            // Timer thread to bring the app forward.
            if (!service.ready.isMainScreenVisible() && !service.ready.isVerticalScreenVisible() && !service.ready.isHorizontalScreenVisible() && !service.ready.isSettingsScreenVisible() && !service.ready.isHelpScreenVisible() && !service.ready.isAboutScreenVisible())
            {
                service.ready.setShowTimeIsOver(true);
                service.tickTask = new BackgroundLaunchTask(service);
                service.timer.schedule(service.tickTask, 0L);
            }
            int callState = CallStateListener.getInstance().callState;
            Log.i("callState", "------>callState:" + callState);
            // Only alert when the phone is neither ringing nor in a call
            if (callState != TelephonyManager.CALL_STATE_OFFHOOK && callState != TelephonyManager.CALL_STATE_RINGING)
            {
            	
                // ACQUIRE_CAUSES_WAKEUP turns the screen on, and ON_AFTER_RELEASE keeps it lit
                // briefly after the lock is released.
                service.wakeLock = service.powerManager.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.FULL_WAKE_LOCK, service.wakeLockTag);
                service.wakeLock.acquire();
               
                // The ring sound is loaded and started on a separate RingThread.
                new RingThread(service).start();
                service.vibrateOnTick();
                
                Log.i("callState", "------>callState");
            }
            // overTime 0 makes updateNotification build the time-up form. The text is set
            // directly, because updateTimeText would show 00:00:01.
            service.overTime = 0L;
            service.timeText.setLength(0);
            service.timeText.append("00:00:00");
            service.ready.onTimerFinished();
            service.updateNotification();
            
            // Unless reporting is disabled, a finish event is reported. v4 is the length in
            // seconds, and v5 is the visible screen: 2 for vertical, 3 for horizontal, otherwise
            // 1.
            if (!StatsPolicy.isReportingDisabled(service.getApplicationContext()))
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("v1", service.ready.getVersionName());
                map.put("v2", service.ready.getChannelName());
                map.put("v4", String.valueOf(service.ready.getTimerLength() / 1000L));
                long screen = 1L;
                if (service.ready.isVerticalScreenVisible())
                	screen = 2L;
                else if (service.ready.isHorizontalScreenVisible())
                	screen = 3L;
                map.put("v5", String.valueOf(screen));
                map.put("v19", "3");
                map.put("v20", Ready.getStatsDeviceId());
                StatsReporter.getInstance().report(map);
            }
        }
        // For three minutes after the alert began, the time alternates between orange and white,
        // one change per call.
        if (service.notificationShown && service.screenOn && SystemClock.elapsedRealtime() - service.startTime < 3 * 60 * 1000)
        {
            if (service.textColorToggle == 0)
            {
                service.notificationView.setTextColor(R.id.texttime, 0xffff8400);
                service.textColorToggle = 1;
            } else
            {
                service.notificationView.setTextColor(R.id.texttime, 0xffffffff);
                service.textColorToggle = 0;
            }
            service.notificationManager.notify(1, service.notification);
        }
        // Runs on every call after the alert duration. releaseWakeLock checks isHeld, so repeated
        // calls leave the lock alone.
        if (SystemClock.elapsedRealtime() - service.startTime > service.ready.getAlertDuration())
        {
            service.releaseWakeLock();
            service.pauseRingtone();
            service.cancelVibrate();
        }
    }

	TimerTickListener(TimerService service)
    {
        super();
        lastSeconds = 0L;
        this.service = service;
    }

    final TimerService service;
    /**
     * The seconds value last pushed to the notification. It starts at 0.
     */
    long lastSeconds;
}
