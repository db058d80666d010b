package mobi.evnevik.android.fw3.util;

import android.content.Context;

/**
 * Finds the app's resources by name, so the framework needs no R class.
 */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    /**
     * The resource id, or -1 when there is none.
     */
    public static int getIdentifier(final Context context, final String type, final String name) {
        final int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id == 0 ? -1 : id;
    }
}
