package mobi.evnevik.android.fw3.ad.model;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The banner part of an ad answer. Its image is downloaded into imsDir by the client config.
 */
public final class AdSlot {

    private final boolean enabled;

    private final AdContent content;

    AdSlot(final JSONObject o) throws JSONException {
        enabled = o.getBoolean("enabled");
        content = new AdContent(o);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 横幅图片还未下载时返回null
     */
    public AdContent loadContent(final Activity activity) {
        if (content.getImage() == null || !content.getImageFile().exists()) {
            return null;
        }
        return content;
    }
}
