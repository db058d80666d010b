/*
 * Handles the repeating broadcast that startAlarmRepeat schedules. While the application's status
 * is 1 (running), each broadcast advances the countdown by calling tick on the service's listener.
 */
package mobi.evnevik.android.timer.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The application object must be a Ready that already holds the service.
        service = ((Ready) context.getApplicationContext()).service;
        switch (service.getState())
        {
            default:
                break;

            case 1:
                service.listener.tick();
                break;
        }
    }

    TimerService service;
}
