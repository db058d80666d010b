/*
 * Splits an ad answer object into its interstitial, banner and popup parts and five item lists:
 * the main list and one "items" list per part. Each part object is required, while any item list
 * may be absent and is then marked unavailable.
 */
package mobi.evnevik.android.fw3.ad.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three dialog parts of an ad answer, each with its optional "items" list, plus the "main"
 * item list.
 */
public final class AdBundle {

    private final AdItemList mainItems;

    private final AdResult interstitial;

    private final AdSlot bannerSlot;

    private final AdSet popup;

    private final AdItemList interstitialItems;

    private final AdItemList bannerItems;

    private final AdItemList popupItems;

    AdBundle(final JSONObject o) throws JSONException {
        // All three part objects are fetched first with getJSONObject, so a missing
        // "interstitial", "banner" or "popup" throws JSONException before any field is built.
        final JSONObject i = o.getJSONObject("interstitial");
        final JSONObject b = o.getJSONObject("banner");
        final JSONObject p = o.getJSONObject("popup");
        // optJSONArray gives null for a missing "main", which AdItemList turns into an empty,
        // unavailable list.
        mainItems = new AdItemList(o.optJSONArray("main"));
        interstitial = new AdResult(i);
        bannerSlot = new AdSlot(b);
        popup = new AdSet(p);
        interstitialItems = new AdItemList(i.optJSONArray("items"));
        bannerItems = new AdItemList(b.optJSONArray("items"));
        popupItems = new AdItemList(p.optJSONArray("items"));
    }

    public AdItemList getMainItems() {
        return mainItems;
    }

    public AdResult getInterstitial() {
        return interstitial;
    }

    public AdSlot getBannerSlot() {
        return bannerSlot;
    }

    public AdSet getPopup() {
        return popup;
    }

    public AdItemList getInterstitialItems() {
        return interstitialItems;
    }

    public AdItemList getBannerItems() {
        return bannerItems;
    }

    public AdItemList getPopupItems() {
        return popupItems;
    }
}
