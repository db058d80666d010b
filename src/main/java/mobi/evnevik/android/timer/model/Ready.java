package mobi.evnevik.android.timer.model;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.daojitimer.guihua.R;

import mobi.evnevik.android.fw3.exception.ExceptionReporter;
import mobi.evnevik.android.fw3.report.AdReportManager;
import mobi.evnevik.android.fw3.util.EvneVikUtils;

/**
 * The application: the timer's status, which screen is visible, the settings and the flags the
 * screens pass to each other. Status values 1, 2 and 3 mean running, paused and stopped; the
 * status is saved under "status" for TimerService to restore. The settings come from the
 * preferences of the Setting screen.
 */
public class Ready extends Application
{

    @Override
    public void onCreate()
    {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(this, AdReportManager.getInstance(),
                Thread.getDefaultUncaughtExceptionHandler()));
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        setAlertDuration(preferences.getString("alert_duration", "60"));
        setScreenTimeout(preferences.getString("screen_timeout", "0"));
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public final int getStatus()
    {
        return status;
    }

    public final void setStatus(int status)
    {
        this.status = status;
        preferences.edit().putInt("status", status).commit();
    }

    public final void setRunning()
    {
        setStatus(1);
    }

    public final void setPaused()
    {
        setStatus(2);
    }

    public final boolean isPaused()
    {
        return status == 2;
    }

    public final void onTimerFinished()
    {
        setStatus(3);
    }

    public final boolean isMainScreenVisible()
    {
        return mainShowing;
    }

    public final boolean isVerticalScreenVisible()
    {
        return verticalShowing;
    }

    public final boolean isHorizontalScreenVisible()
    {
        return horizontalShowing;
    }

    public final boolean isSettingsScreenVisible()
    {
        return settingsShowing;
    }

    public final boolean isHelpScreenVisible()
    {
        return helpShowing;
    }

    public final boolean isAboutScreenVisible()
    {
        return aboutShowing;
    }

    public final void setMainShowing(boolean showing)
    {
        mainShowing = showing;
    }

    public final void setVerticalShowing(boolean showing)
    {
        verticalShowing = showing;
    }

    public final void setHorizontalShowing(boolean showing)
    {
        horizontalShowing = showing;
    }

    public final void setSettingsShowing(boolean showing)
    {
        settingsShowing = showing;
    }

    public final void setHelpShowing(boolean showing)
    {
        helpShowing = showing;
    }

    public final void setAboutShowing(boolean showing)
    {
        aboutShowing = showing;
    }

    public final boolean isRing()
    {
        return preferences.getBoolean("ring", true);
    }

    public final boolean isVibrateEnabled()
    {
        return preferences.getBoolean("vibrate", true);
    }

    public final boolean isNotificationEnabled()
    {
        return preferences.getBoolean("notification", true);
    }

    public final boolean isSingleClick()
    {
        return preferences.getString("click_mode", "0").equals("0");
    }

    /**
     * Milliseconds the finish alert lasts.
     */
    public final long getAlertDuration()
    {
        return alertDuration;
    }

    /**
     * Milliseconds for the system screen timeout on the countdown screens; 0 leaves the system's.
     */
    public final int getScreenTimeout()
    {
        return screenTimeout;
    }

    public final int getTextColor()
    {
        return getResources().getColor(R.color.timer_text);
    }

    public final int getPausedTextColor()
    {
        return getResources().getColor(R.color.timer_text_paused);
    }

    public final int getBlinkColor()
    {
        return getResources().getColor(R.color.timer_blink);
    }

    /**
     * The new alert duration in seconds, as the Setting screen stores it.
     */
    public final void setAlertDuration(String value)
    {
        alertDuration = Long.parseLong(value) * 1000L;
    }

    /**
     * The new screen timeout in milliseconds, as the Setting screen stores it.
     */
    public final void setScreenTimeout(String value)
    {
        screenTimeout = Integer.parseInt(value);
    }

    public final boolean isShowTimeIsOver()
    {
        return showTimeIsOver;
    }

    /**
     * Set when time ran out, so the launcher screen shows the time-over dialog.
     */
    public final void setShowTimeIsOver(boolean show)
    {
        showTimeIsOver = show;
    }

    public final void setStopped(boolean stopped)
    {
        this.stopped = stopped;
    }

    public final void setStoppedByUser(boolean stopped)
    {
        stoppedByUser = stopped;
    }

    public final void setTimeOverFinished(boolean finished)
    {
        timeOverFinished = finished;
    }

    public final void setTimeOverPending(boolean pending)
    {
        timeOverPending = pending;
    }

    public final void setHorizontalClickDone(boolean done)
    {
        horizontalClickDone = done;
    }

    /**
     * Clears what the last countdown left for a new one.
     */
    public final void resetCountdownFlags()
    {
        stopped = false;
        stoppedByUser = false;
        startFromBackground = false;
    }

    public final void markCountdownStarted()
    {
        setRunning();
    }

    public final void setStartFromBackground(boolean fromBackground)
    {
        startFromBackground = fromBackground;
    }

    /**
     * The user stopped the timer from a countdown screen, so the countdown screens close.
     */
    public final boolean isExitRequested()
    {
        return stoppedByUser;
    }

    /**
     * Time ran out and was dealt with on a countdown screen, so the countdown screens close.
     */
    public final boolean isCloseRequested()
    {
        return stopped || timeOverFinished;
    }

    public final boolean isInitialized()
    {
        return initialized;
    }

    public final void initialize()
    {
        initialized = true;
    }

    public final void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    public final void setService(TimerService service)
    {
        this.service = service;
    }

    public final void setScreenSize(int smaller, int larger)
    {
        screenWidth = smaller;
        screenHeight = larger;
    }

    public final int getScreenWidth()
    {
        return screenWidth;
    }

    public final int getScreenHeight()
    {
        return screenHeight;
    }

    public static String getFontPath()
    {
        return "fonts/timer.ttf";
    }

    public final String getVersionName()
    {
        try
        {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            return "";
        }
    }

    public final String getChannelName()
    {
        return EvneVikUtils.getChannel(this);
    }

    /**
     * The set duration of the current timer in milliseconds.
     */
    public final long getTimerLength()
    {
        return service.getAllTime();
    }

    /**
     * The device id sent with the statistics.
     */
    public static String getStatsDeviceId()
    {
        return deviceId;
    }

    static String deviceId;

    SharedPreferences preferences;
    TimerService service;
    Activity activity;
    boolean initialized;
    int screenWidth;
    int screenHeight;
    int status = 3;
    long alertDuration;
    int screenTimeout;

    boolean mainShowing;
    boolean verticalShowing;
    boolean horizontalShowing;
    boolean settingsShowing;
    boolean helpShowing;
    boolean aboutShowing;

    boolean showTimeIsOver;
    boolean stopped;
    boolean stoppedByUser;
    boolean timeOverFinished;
    boolean timeOverPending;
    boolean horizontalClickDone;
    boolean startFromBackground;
}
