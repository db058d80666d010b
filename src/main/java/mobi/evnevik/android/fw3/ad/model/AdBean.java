/*
 * Parses the JSON text of an ad answer once into its config and its dialog parts. It keeps the
 * parsed object so that toString gives the JSON back.
 */
package mobi.evnevik.android.fw3.ad.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告应答：{"config": {...}, "main": [...], "interstitial": {...}, "banner": {...}, "popup": {...}}
 */
public final class AdBean {

    private final JSONObject json;

    private final AdConfig config;

    private final AdBundle bundle;

    private AdBean(final JSONObject o) throws JSONException {
        json = o;
        // getJSONObject throws if "config" is absent, so an answer without it never yields an
        // AdBean.
        config = new AdConfig(o.getJSONObject("config"));
        bundle = new AdBundle(o);
    }

    /**
     * 文档不可读时抛出JSONException
     */
    public static AdBean parse(final String json) throws JSONException {
        return new AdBean(new JSONObject(json));
    }

    public AdConfig getConfig() {
        return config;
    }

    public AdBundle getBundle() {
        return bundle;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
