/*
 * A timer task that onFinish schedules when no app screen is visible. It marks the app as started
 * from the background, then fires a PendingIntent that brings WheelViewActivity forward, clearing
 * any activities above it.
 */
package mobi.evnevik.android.timer.model;

import android.app.PendingIntent;
import android.content.Intent;

import java.util.TimerTask;

import mobi.evnevik.android.timer.control.WheelViewActivity;

final class BackgroundLaunchTask extends TimerTask
{

    @Override
    public final void run()
    {
        service.ready.setStartFromBackground(true);
        Intent intent = new Intent(service, WheelViewActivity.class);
        
        intent.putExtra("startFromBackground", true);
       
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, 0);
        try
        {
            // If the intent was cancelled, the failure is only logged, and the
            // start-from-background flag set above stays set.
            pendingIntent.send();
        }
        catch (PendingIntent.CanceledException e)
        {
            e.printStackTrace();
        }
    }

	 BackgroundLaunchTask(TimerService service)
    {
        super();
        this.service = service;
    }

    final TimerService service;
}
