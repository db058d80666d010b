package mobi.evnevik.android.fw3.core;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.http.Header;
import org.apache.http.HttpRequest;

/**
 * The framework's logger; every line goes to android.util.Log under one tag.
 */
public final class Logger {

    private static final String TAG = "fw3";

    private Logger() {
    }

    public static void debug(final String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(final String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(final String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(final String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void verbose(final String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    /**
     * Debug output is on when the tag is loggable at DEBUG level (adb shell setprop log.tag.fw3).
     */
    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static String getStackTrace(final Throwable t) {
        final StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * Logs the request line and headers when show is true.
     */
    public static void logRequest(final boolean show, final HttpRequest request) {
        if (show) {
            debug(request.getRequestLine().toString());
            for (final Header header : request.getAllHeaders()) {
                debug(header.toString());
            }
        }
    }
}
