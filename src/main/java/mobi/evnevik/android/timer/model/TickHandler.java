/*
 * A Handler that TickThread posts to every 100 ms. Each message, whatever its what value, starts a
 * new TickThread, and this keeps the start-tick loop going.
 */
package mobi.evnevik.android.timer.model;

import android.os.Handler;
import android.os.Message;

final class TickHandler extends Handler
{

    @Override
    public final void handleMessage(Message message)
    {
        (new TickThread(service)).start();
    }

	TickHandler(TimerService service)
    {
        super();
        this.service = service;
    }

    final TimerService service;
}
