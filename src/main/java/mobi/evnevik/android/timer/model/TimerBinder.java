/*
 * A binder returned by TimerService.onBind that hands a client in the same process the service
 * object itself.
 */
package mobi.evnevik.android.timer.model;

import android.os.Binder;

public final class TimerBinder extends Binder
{

	public final TimerService getService()
    {
        return service;
    }

    public TimerBinder(TimerService service)
    {
        super();
        this.service = service;
    }

    final TimerService service;
}
