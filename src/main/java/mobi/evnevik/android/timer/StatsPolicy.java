package mobi.evnevik.android.timer;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The timer's statistics events are sent unless the "stats_disabled" preference is set.
 */
public final class StatsPolicy
{

    public static boolean isReportingDisabled(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("stats_disabled", false);
    }
}
