/*
 * Stores the bound timer service on the settings screen, flags the screen bound and cancels the
 * service's alarm as soon as the connection is made.
 */
package mobi.evnevik.android.timer.control;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import mobi.evnevik.android.timer.model.TimerBinder;

final class SettingServiceConnection implements ServiceConnection {
    final Setting setting;

    SettingServiceConnection(Setting setting) {
        this.setting = setting;
    }

    /**
     * The service comes from the TimerBinder. The flag is set after the field, so no check sees
     * the screen bound with no service. Nothing is reset on disconnect.
     */
    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        this.setting.timerService = ((TimerBinder)service).getService();
        this.setting.serviceBound = true;
        this.setting.timerService.cancelAlarm();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
