package mobi.evnevik.android.fw3.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import mobi.evnevik.android.fw3.tracking.Hit;

/**
 * The hit types and how a hit's fields become its URL and POST body. Element 0 of each type is
 * its task name; a hit goes to the server address (string resource EVNEVIK_SERVER_URL) + "/" +
 * task name.
 */
public final class EventType {

    public static final String[] SHOW = { "show" };

    public static final String[] CLICK = { "click" };

    public static final String[] EVENT = { "event" };

    public static final String[] REQUEST = { "request" };

    private EventType() {
    }

    /**
     * hitType is either one of the arrays above or a plain String (e.g. "dn_im"); null when
     * there is none.
     */
    public static String getTaskName(final Map params) {
        final Object type = params.get("hitType");
        if (type instanceof String[]) {
            return ((String[]) type)[0];
        }
        return (String) type;
    }

    /**
     * The fields as application/x-www-form-urlencoded text; hitType is sent as its task name,
     * null values are left out.
     */
    public static String getHitName(final Map data) {
        final StringBuilder sb = new StringBuilder();
        final Iterator it = data.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry e = (Map.Entry) it.next();
            Object value = e.getValue();
            if (value instanceof String[]) {
                value = ((String[]) value)[0];
            }
            if (value == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(String.valueOf(e.getKey()))).append('=')
                    .append(encode(String.valueOf(value)));
        }
        return sb.toString();
    }

    public static String getCategory(final Map data) {
        return getTaskName(data);
    }

    /**
     * The URL naming the hit's task, or "" when it has none (then nothing is sent).
     */
    public static String buildPath(final Context context, final Map data) {
        final String task = getTaskName(data);
        if (task == null || task.length() == 0) {
            return "";
        }
        final int id = ResourceHelper.getIdentifier(context, "string", "EVNEVIK_SERVER_URL");
        return context.getString(id) + "/" + task;
    }

    public static String buildUrl(final Context context, final Map params) {
        return buildPath(context, params);
    }

    /**
     * The POST body: the hit's fields plus ts, the time it is sent.
     */
    public static String buildParams(final Context context, final Hit hit, final long time) {
        return hit.getName() + "&ts=" + time;
    }

    private static String encode(final String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            return s;
        }
    }
}
