/*
 * Runs on the main thread after a show or click response is parsed, and turns the AdBean into up
 * to three dialogs plus an optional host callback. run first updates the action counters. If the
 * activity is still alive, it reports an update event when the config asks for one. It then shows
 * the interstitial, banner and popup in that order, each only when enabled, and reports each one
 * shown. When the activity implements AdHost, it builds filtered AdData lists for every section
 * and hands them over in one AdPackage. The dialogs call back into onAdEvent, which reports
 * interactions timed from the last dialog shown.
 */
package mobi.evnevik.android.fw3.ad;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import mobi.evnevik.android.fw3.AdData;
import mobi.evnevik.android.fw3.AdHost;
import mobi.evnevik.android.fw3.AdPackage;
import mobi.evnevik.android.fw3.StatsReporter;
import mobi.evnevik.android.fw3.ad.model.AdBean;
import mobi.evnevik.android.fw3.ad.model.AdBundle;
import mobi.evnevik.android.fw3.ad.model.AdConfig;
import mobi.evnevik.android.fw3.ad.model.AdContent;
import mobi.evnevik.android.fw3.ad.model.AdItemList;
import mobi.evnevik.android.fw3.ad.model.AdResult;
import mobi.evnevik.android.fw3.ad.model.AdSet;
import mobi.evnevik.android.fw3.ad.model.AdSlot;
import mobi.evnevik.android.fw3.control.AdBannerDialog;
import mobi.evnevik.android.fw3.control.AdCallback;
import mobi.evnevik.android.fw3.control.AdPopupDialog;
import mobi.evnevik.android.fw3.control.InterstitialDialog;
import mobi.evnevik.android.fw3.core.Logger;
import mobi.evnevik.android.fw3.core.filter.AdFilter;
import mobi.evnevik.android.fw3.util.EvneVikUtils;
import mobi.evnevik.android.fw3.util.ResourceHelper;
import mobi.evnevik.android.fw3.util.StatHelper;

public final class AdShowTask implements Runnable, AdCallback {

    private Activity activity;

    private AdBean adBean;

    /**
     * Set in run and read by onAdEvent; stays null if run skipped display because the activity was
     * null or finishing.
     */
    private AdConfig adConfig;

    /**
     * True for a show response, false for a click response; chooses which counters are touched and
     * appears in the debug toast.
     */
    private boolean mainFlag;

    /**
     * Time taken from the task result, sent unchanged as t in every show report.
     */
    private long requestTime = -1;

    /**
     * Elapsed-realtime stamp of the most recent dialog shown in this run; -1 until one is shown.
     */
    private long lastShowTime = -1;

    /**
     * 广告展示式参数
     *
     * @param activ
     *            广告依赖的上下文环境
     * @param ckuBean
     *            广告POJO
     * @param requestTime
     *            请求时间
     * @param mainFlag
     *            记录类型
     */
    public AdShowTask(final Activity activ, final AdBean ckuBean, long requestTime, boolean mainFlag) {
        activity = activ;
        adBean = ckuBean;
        this.mainFlag = mainFlag;
        this.requestTime = requestTime;
    }

    @Override
    public void run() {

        final Context context = activity != null ? activity.getApplicationContext() : null;
        // These counter calls come before the activity check, so they run even when activity is
        // null (context is then null) or finishing; their return values are dropped.
        EvneVikUtils.getActionCount(context, true, mainFlag);
        EvneVikUtils.getDailyActionCount(context, true, mainFlag);
        if (activity != null && !activity.isFinishing()) {
            adConfig = adBean.getConfig();
            AdBundle bundle = adBean.getBundle();

            String adid = adConfig.getAdId();
            boolean update = adConfig.isUpdate();
            String msg;
            // An update flag sends an event report of kind "1" without reqtype; AdManager later
            // passes its response to ClientManager.
            if (update) {
                Map params = StatHelper.buildParams("1", adConfig);
                params.remove("reqtype");
                AdManager.getInstance().reportEvent(params);
                msg = "update ad avil, main: " + mainFlag;
            } else {
                msg = "ad lastest , main: " + mainFlag;
            }
            if (Logger.isDebug()) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
            // The dialog style is looked up by name in the app's resources, and all three dialogs
            // share it.
            int theme = ResourceHelper.getIdentifier(activity, "style", "DialogCKU");

            AdItemList mainItems = bundle.getMainItems();
            // Built once with installed apps removed; used for the banner dialog and as the
            // package's main data.
            AdData mainData = buildAdData(activity, mainItems, adid, true);

            // 1 显示全屏广告
            AdResult interstitialResult = bundle.getInterstitial();
            if (interstitialResult.isEnabled()) {
                // The interstitial content is stamped with the config's ad id before display, so
                // the id reported below is that same id.
                interstitialResult.getContent().setAdId(adid);
                InterstitialDialog interstitial = new InterstitialDialog(activity, theme,
                        interstitialResult.getContent(), adConfig);
                interstitial.setCanceledOnTouchOutside(false);
                interstitial.setCallback(this);
                interstitial.show();
                // Each shown dialog overwrites this stamp, so with several dialogs onAdEvent
                // measures from the last one. For example, an interstitial at 1000 ms, a banner at
                // 1020 ms and an event at 5020 ms give t = 4000 for either dialog.
                lastShowTime = SystemClock.elapsedRealtime();
                String shownId = interstitialResult.getContent().getAdId();
                reportShow(adConfig, shownId, requestTime);
            }

            // 2 显示横幅
            final AdSlot slot = bundle.getBannerSlot();
            if (slot.isEnabled()) {
                // loadContent may return null; the banner is then skipped and not reported, even
                // though the slot is enabled.
                AdContent content = slot.loadContent(activity);
                if (content != null) {
                    content.setAdId(adid);
                    AdBannerDialog bannerDialog = new AdBannerDialog(activity, theme, content, adConfig,
                            mainData);
                    bannerDialog.setCanceledOnTouchOutside(false);
                    bannerDialog.setCallback(this);
                    bannerDialog.show();
                    lastShowTime = SystemClock.elapsedRealtime();
                    String shownId = content.getAdId();
                    reportShow(adConfig, shownId, requestTime);
                }
            }

            // 3 显示弹窗
            final AdSet popup = bundle.getPopup();
            if (popup.isEnabled()) {
                final AdPopupDialog popupDialog = new AdPopupDialog(activity, theme, popup.getContent(),
                        adConfig);
                popupDialog.setCanceledOnTouchOutside(false);
                popupDialog.setCallback(this);
                popupDialog.show();
                lastShowTime = SystemClock.elapsedRealtime();
                // Popup content is not stamped with the config id, so the report carries whatever
                // id the popup content already holds.
                String shownId = popup.getContent().getAdId();
                reportShow(adConfig, shownId, requestTime);
            }

            // 4 广告结果回调
            if (activity instanceof AdHost) {
                AdItemList interstitialItems = bundle.getInterstitialItems();
                AdData interstitialData = buildAdData(activity, interstitialItems, adid, true);

                AdItemList bannerItems = bundle.getBannerItems();
                AdData bannerData = buildAdData(activity, bannerItems, adid, false);

                AdItemList popupItems = bundle.getPopupItems();
                AdData popupData = buildAdData(activity, popupItems, adid, true);

                // 回调
                AdPackage adPackage = new AdPackage();
                adPackage.setInterstitialData(interstitialData);
                adPackage.setBannerData(bannerData);
                adPackage.setPopupData(popupData);
                adPackage.setMainData(mainData);
                adPackage.setConfig(adConfig);
                final AdHost host = (AdHost) activity;
                adPackage.setAdHost(host);
                host.onAdPackage(adPackage);
            }
        }
    }

    /**
     * 请求任务执行后，将请求结果封装到一个AdData结果集中，以便通知用户程序
     *
     * @param items
     *            广告应用列表
     * @param adid
     *            广告ID
     * @param removeInstalled
     *            为true时再剔除不可用的应用
     * @return 封装后的AdData
     */
    private static AdData buildAdData(Context context, AdItemList items, String adid,
            boolean removeInstalled) {
        // available is true only when items is available and the list is still non-empty after
        // filtering and, if removeInstalled, after removeUnavailable. The list stays null only
        // when items is not available.
        boolean available = false;
        List adItems = null;
        AdData adData = new AdData();

        // Example: an available list of three items, two left after AdFilter, one after removing
        // this app's package and none after removeUnavailable gives available false with an empty,
        // non-null list.
        if (items.isAvailable()) {
            available = true;
            adItems = items.getItems();

            EvneVikUtils.applyAdId(adItems, adid);

            // 过滤列表
            adItems = AdFilter.filter(context, adItems);
            if (adItems.isEmpty()) {
                available = false;
            } else {
                // 屏蔽自身软件
                EvneVikUtils.removeSelfPackage(context, adItems);

                if (removeInstalled) {
                    // 推出最终App列表
                    EvneVikUtils.removeUnavailable(context, adItems);
                    if (adItems.isEmpty()) {
                        available = false;
                    }
                }
            }
        }

        adData.setAvailable(available);
        adData.setList(adItems);
        return adData;
    }

    /**
     * Kind "2" record sent straight through StatsReporter, not through a TaskThread; t is the
     * request time, not a duration.
     */
    private static void reportShow(AdConfig config, String adid, long requestTime) {
        Map m = StatHelper.buildParams("2", config);
        m.put("adid", adid);
        m.put("t", String.valueOf(requestTime));
        StatsReporter.getInstance().report(m);
    }

    /**
     * Called by the dialogs on user interaction; t is milliseconds since the last dialog was
     * shown, and if none was shown, lastShowTime is -1 and t becomes now + 1.
     */
    @Override
    public void onAdEvent(int stat, String adid, String url) {
        long now = SystemClock.elapsedRealtime();
        long t = now - lastShowTime;
        String u_stat = String.valueOf(stat);
        Map m = StatHelper.buildParams("3", adConfig);
        m.put("adid", adid);
        m.put("t", String.valueOf(t));
        m.put("u_stat", u_stat);
        m.put("adurl", url);
        StatsReporter.getInstance().report(m);
    }
}
