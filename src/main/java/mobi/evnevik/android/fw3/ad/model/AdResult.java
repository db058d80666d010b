package mobi.evnevik.android.fw3.ad.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The interstitial part of an ad answer: its "enabled" flag and content.
 */
public final class AdResult {

    private final boolean success;

    private final AdContent content;

    AdResult(final JSONObject o) throws JSONException {
        success = o.getBoolean("enabled");
        content = new AdContent(o);
    }

    public boolean isSuccess() {
        return success;
    }

    public AdContent getContent() {
        return content;
    }
}
