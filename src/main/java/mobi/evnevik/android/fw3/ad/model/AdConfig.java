/*
 * Reads the config object of an ad answer: the required ad id and update flag, and the optional
 * intro lines copied into a String array.
 */
package mobi.evnevik.android.fw3.ad.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "config" part of an ad answer: {"adid": ..., "update": bool, "intro": [lines]}.
 */
public final class AdConfig {

    private final String adId;

    private final boolean update;

    private final String[] introLines;

    AdConfig(final JSONObject o) throws JSONException {
        adId = o.getString("adid");
        update = o.getBoolean("update");
        // With no "intro" array, introLines stays null rather than empty, while an "intro" of []
        // gives a zero-length array, so callers can tell the two apart.
        final JSONArray intro = o.optJSONArray("intro");
        if (intro == null) {
            introLines = null;
        } else {
            introLines = new String[intro.length()];
            for (int i = 0; i < introLines.length; i++) {
                introLines[i] = intro.getString(i);
            }
        }
    }

    public String getAdId() {
        return adId;
    }

    public boolean isUpdate() {
        return update;
    }

    /**
     * 退出对话框显示的介绍行，文档中没有时为null
     */
    public String[] getIntroLines() {
        return introLines;
    }
}
