package mobi.evnevik.android.fw3.ad.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The popup part of an ad answer: its "enabled" flag and content.
 */
public final class AdSet {

    private final boolean enabled;

    private final AdContent content;

    AdSet(final JSONObject o) throws JSONException {
        enabled = o.getBoolean("enabled");
        content = new AdContent(o);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AdContent getContent() {
        return content;
    }
}
