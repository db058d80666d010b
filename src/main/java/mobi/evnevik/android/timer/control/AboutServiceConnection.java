/*
 * Hands the timer service to the About screen once binding completes, marks the screen bound and
 * cancels any alarm the service has scheduled.
 */
package mobi.evnevik.android.timer.control;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import mobi.evnevik.android.timer.model.TimerBinder;

final class AboutServiceConnection implements ServiceConnection {
    final About about;

    AboutServiceConnection(About about) {
        this.about = about;
    }

    /**
     * The binder must be a TimerBinder or the cast throws. serviceBound is set only after
     * timerService holds the service, so a check of the flag always finds a usable service.
     */
    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        this.about.timerService = ((TimerBinder)service).getService();
        this.about.serviceBound = true;
        this.about.timerService.cancelAlarm();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
