/*
 * Holds the text fields of one ad part, read from its JSON object. A missing title, text or url
 * reads as an empty string, while a missing adid or image stays null. The ad id is the only field
 * that can be changed later.
 */
package mobi.evnevik.android.fw3.ad.model;

import java.io.File;

import org.json.JSONObject;

import mobi.evnevik.android.fw3.util.EvneVikUtils;

/**
 * What one ad dialog shows. The image is a file name in EvneVikUtils.imsDir, null when the part
 * has none.
 */
public final class AdContent {

    private String adId;

    private final String title;

    private final String text;

    private final String image;

    private final String url;

    AdContent(final JSONObject o) {
        adId = o.optString("adid", null);
        title = o.optString("title");
        text = o.optString("text");
        image = o.optString("image", null);
        url = o.optString("url");
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(final String adId) {
        this.adId = adId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    /**
     * The file is built from the name alone and may not exist yet; AdSlot checks exists() before
     * handing the content out.
     */
    public File getImageFile() {
        return new File(EvneVikUtils.imsDir, image);
    }

    public String getUrl() {
        return url;
    }
}
