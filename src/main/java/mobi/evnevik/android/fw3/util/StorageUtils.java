/*
 * Two static checks: whether external storage is currently mounted, and whether a package of the
 * given name is installed.
 */
package mobi.evnevik.android.fw3.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

public final class StorageUtils {

    private StorageUtils() {
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Asks the package manager for the package's info; the NameNotFoundException thrown for an
     * unknown name becomes false.
     */
    public static boolean isPackageInstalled(final Context context, final String name) {
        try {
            context.getPackageManager().getPackageInfo(name, 0);
            return true;
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
