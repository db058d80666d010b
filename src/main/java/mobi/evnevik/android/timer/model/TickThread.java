/*
 * Runs one step of the start-sound loop that prepareAlarm begins. The step posts the next message
 * through TickHandler, which starts the next TickThread.
 */
package mobi.evnevik.android.timer.model;

import android.os.SystemClock;
import android.util.Log;

final class TickThread extends Thread
{

    // Re-posts itself through the handler every 100 ms and plays the start tick at most once a second, three times
    @Override
    public final void run()
    {
        // The loop ends when no message is posted. That happens once three ticks have played, when
        // setStopped sets tickCount to 5, or when onFinish sets overTime to 0.
        if (service.tickCount < 3 && service.overTime != 0L)
        {
            Log.e("-----", "tickTimes < 3 && overTime != 0");
            service.handler.sendMessageDelayed(service.handler.obtainMessage(1), 100L);
            // prepareAlarm sets lastTickTime to now, so about eleven 100 ms steps pass before the
            // first tick sounds.
            if (SystemClock.elapsedRealtime() - service.lastTickTime > 1000L)
            {
                Log.e("-----", "SystemClock.elapsedRealtime() - timeTick > 1000");
                service.lastTickTime = SystemClock.elapsedRealtime();
                if (service.alarmPlayer != null)
                {
                    if (service.alarmPlayer.isPlaying())
                    {
                        service.alarmPlayer.pause();
                        service.alarmPlayer.seekTo(0);
                    }
                    service.alarmPlayer.start();
                }
                // The count rises even when alarmPlayer is null, so the loop still ends after
                // three ticks.
                service.tickCount++;
            }
        }
    }

	TickThread(TimerService service)
    {
        super();
        this.service = service;
    }

    final TimerService service;
}
