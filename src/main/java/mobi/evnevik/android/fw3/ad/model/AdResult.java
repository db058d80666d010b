package mobi.evnevik.android.fw3.ad.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The interstitial part of an ad answer: its "enabled" flag and content.
 */
public final class AdResult {

    private final boolean enabled;

    private final AdContent content;

    AdResult(final JSONObject o) throws JSONException {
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
