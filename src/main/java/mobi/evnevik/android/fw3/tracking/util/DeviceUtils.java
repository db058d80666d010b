package mobi.evnevik.android.fw3.tracking.util;

import android.content.Context;

/**
 * Keeps the application context for the reports that are made without one
 * (StatHelper.reportError).
 */
public final class DeviceUtils
{
    private static Context context;

    private DeviceUtils()
    {
    }

    public static void init(Context ctx)
    {
        context = ctx.getApplicationContext();
    }

    public static Context getContext()
    {
        return context;
    }
}
