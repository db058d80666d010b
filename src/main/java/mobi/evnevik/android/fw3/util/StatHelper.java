package mobi.evnevik.android.fw3.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mobi.evnevik.android.fw3.ad.TaskThread;
import mobi.evnevik.android.fw3.ad.model.AdConfig;
import mobi.evnevik.android.fw3.core.Logger;
import mobi.evnevik.android.fw3.tracking.util.DeviceUtils;

/**
 * The fields every hit carries, the parameters of ad reports and the error report.
 */
public final class StatHelper {

    private StatHelper() {
    }

    /**
     * Device fields. Also keeps the application context (DeviceUtils.init) for reportError.
     */
    public static void putDeviceParams(final Context context, final Map params) {
        DeviceUtils.init(context);
        params.put("model", Build.MODEL);
        params.put("os", Build.VERSION.RELEASE);
        params.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        params.put("lang", NumberParser.formatLocale(Locale.getDefault()));
    }

    public static void putAppParams(final Context context, final Map params) {
        params.put("pkg", context.getPackageName());
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            Logger.warn(e.toString());
        }
        params.put("ver", version);
        params.put("channel", EvneVikUtils.getChannel(context));
    }

    /**
     * net is the active network's type (ConnectivityManager.TYPE_*), or -1 when there is none.
     */
    public static void putNetworkParams(final Context context, final Map params) {
        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm.getActiveNetworkInfo();
        params.put("net", String.valueOf(info != null && info.isConnected() ? info.getType() : -1));
    }

    public static Map buildParams(final String type, final AdConfig config) {
        final Map m = new HashMap();
        m.put("reqtype", type);
        m.put("adid", config.getAdId());
        m.put("update", String.valueOf(config.isUpdate()));
        return m;
    }

    /**
     * The server address, where the answers come from; "" before the first hit.
     */
    public static String getErrorUrl() {
        final Context context = DeviceUtils.getContext();
        if (context == null) {
            return "";
        }
        final int id = ResourceHelper.getIdentifier(context, "string", "EVNEVIK_SERVER_URL");
        return context.getString(id);
    }

    /**
     * Sends an "error" hit with code, msg and url on a TaskThread. Needs the context kept by the
     * first hit; before that the error is only logged.
     */
    public static void reportError(final int code, final String msg, final String url) {
        Logger.warn("error " + code + ": " + msg + " (" + url + ")");
        final Context context = DeviceUtils.getContext();
        if (context == null) {
            return;
        }
        final Map m = new HashMap();
        m.put("hitType", "error");
        m.put("code", String.valueOf(code));
        m.put("msg", msg);
        m.put("url", url);
        new TaskThread(context).addTask(m);
    }
}
