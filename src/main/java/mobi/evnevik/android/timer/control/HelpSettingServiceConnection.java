/*
 * Gives the settings help screen its timer service once binding completes, sets its bound flag and
 * cancels any alarm the service has scheduled.
 */
package mobi.evnevik.android.timer.control;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import mobi.evnevik.android.timer.model.TimerBinder;

final class HelpSettingServiceConnection implements ServiceConnection {
    final HelpSetting setting;

    HelpSettingServiceConnection(HelpSetting helpSetting) {
        this.setting = helpSetting;
    }

    /**
     * The cast requires a TimerBinder. serviceBound is set only after timerService is assigned, so
     * the flag never shows bound without a service. Disconnection leaves both fields as they are.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        setting.timerService = ((TimerBinder)binder).getService();
        setting.serviceBound = true;
        setting.timerService.cancelAlarm();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
