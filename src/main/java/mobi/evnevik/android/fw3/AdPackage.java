/*
 * Collects what one ad answer yields for an AdHost: an AdData for each of the interstitial,
 * banner, popup and main lists, plus the answer's AdConfig and the host it goes to. Of the four
 * lists, only the main data can be read back, and readiness depends on it alone.
 */
package mobi.evnevik.android.fw3;

import mobi.evnevik.android.fw3.ad.model.AdConfig;

/**
 * What AdShowTask hands to its AdHost: the item lists of one ad answer and its config.
 */
public final class AdPackage {

    private AdData interstitialData;

    private AdData bannerData;

    private AdData popupData;

    private AdData mainData;

    private AdConfig config;

    private AdHost adHost;

    public void setInterstitialData(final AdData data) {
        interstitialData = data;
    }

    public void setBannerData(final AdData data) {
        bannerData = data;
    }

    public void setPopupData(final AdData data) {
        popupData = data;
    }

    public void setMainData(final AdData data) {
        mainData = data;
    }

    public void setConfig(final AdConfig config) {
        this.config = config;
    }

    public AdConfig getAdConfig() {
        return config;
    }

    public void setAdHost(final AdHost host) {
        adHost = host;
    }

    public AdHost getAdHost() {
        return adHost;
    }

    /**
     * 主列表中有可显示的应用时为true
     */
    public boolean isAdReady() {
        // A package whose main data was never set counts as not ready, the same as one whose main
        // data is marked unavailable.
        return mainData != null && mainData.isAvailable();
    }
}
