/*
 * Exercises the ad flow end to end against the stub server. Answers are parsed into AdBean, shown
 * as InterstitialDialog subclasses, and reported as show (reqtype 2) and click (reqtype 3) hits.
 * setUp starts the server with no earlier hits, syncs StatsReporter, initialises AdManager and
 * creates the image directory, where each test copies or deletes the banner picture. Dialogs and
 * hits arrive asynchronously, so awaitAds and awaitHits poll every 50 ms for up to 400 rounds,
 * about 20 s. The tests cover the launcher's two answers, a missing banner, disabled parts with
 * filtering and the update flag, and unreadable answers.
 */
package mobi.evnevik.android.fw3.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.evnevik.android.fw3.AdHost;
import mobi.evnevik.android.fw3.AdPackage;
import mobi.evnevik.android.fw3.StatsReporter;
import mobi.evnevik.android.fw3.ad.model.AdBean;
import mobi.evnevik.android.fw3.control.AdBannerDialog;
import mobi.evnevik.android.fw3.control.AdPopupDialog;
import mobi.evnevik.android.fw3.control.InterstitialDialog;
import mobi.evnevik.android.fw3.core.data.AdFilter;
import mobi.evnevik.android.fw3.util.EvneVikUtils;
import mobi.evnevik.android.fw3.util.ResourceHelper;
import mobi.evnevik.android.timer.control.WheelViewActivity;
import mobi.evnevik.android.timer.model.TimerService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdShowTaskTest {

    /**
     * Bare activity that records the AdPackage it is given, so a test can see whether a usable
     * answer arrived.
     */
    public static class Host extends Activity implements AdHost {
        AdPackage got;

        @Override
        public void onAdPackage(AdPackage adPackage) {
            got = adPackage;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        // Hits left over from another test would otherwise count toward the awaited totals.
        server.clearHits();
        // As TimerService does when it is created; the type-2 and type-3 hits need it.
        StatsReporter.sync(app);
        AdManager.getInstance().init(app);
        // The banner file lives in this directory; creating it lets putBanner's copy succeed on a
        // fresh run.
        new File(EvneVikUtils.imsDir).mkdirs();
    }

    /**
     * Reads the stub server's ad answer document, so a test can parse it or alter it before
     * parsing.
     */
    private static String doc() throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/server/data/ad.json")), "UTF-8");
    }

    /**
     * With present, the fixture picture is copied into place, replacing any earlier copy.
     * Otherwise the file is removed, which gives the missing-banner case.
     */
    private static void putBanner(boolean present) throws Exception {
        File f = new File(EvneVikUtils.imsDir, "banner.png");
        if (present) {
            Files.copy(Paths.get("stubs/server/data/files/banner.png"), f.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } else {
            f.delete();
        }
    }

    /** The ad dialogs shown, after running the main looper until n have shown (at most 20 s). */
    private static List<Dialog> awaitAds(int n) throws Exception {
        List<Dialog> ads = new ArrayList<Dialog>();
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The list is rebuilt from all shown dialogs each round, so the count includes every
            // ad dialog shown during the test, not only new ones.
            ads.clear();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof InterstitialDialog) {
                    ads.add(d);
                }
            }
            // With n = 0 this succeeds on the first round, after a single looper idle.
            if (ads.size() >= n) {
                break;
            }
            Thread.sleep(50);
        }
        return ads;
    }

    /** The hits with field == value, once n have come (at most 20 s). */
    private List<Map<String, String>> awaitHits(String field, String value, int n) throws Exception {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        // Unlike awaitAds, this sleeps before each count and stops once n matches are found. After
        // 400 rounds it returns whatever it has.
        for (int i = 0; i < 400 && found.size() < n; i++) {
            Thread.sleep(50);
            found.clear();
            for (Map<String, String> hit : server.hits()) {
                if (value.equals(hit.get(field))) {
                    found.add(hit);
                }
            }
        }
        return found;
    }

    /**
     * Resolves the id by name in the dialog's own context.
     */
    private static TextView view(Dialog d, String id) {
        return (TextView) d.findViewById(ResourceHelper.getIdentifier(d.getContext(), "id", id));
    }

    @Test
    public void launcherShowsTheAdsAndReportsShowsAndClicks() throws Exception {
        putBanner(true);
        // The launcher binds TimerService, as the app does.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app,
                TimerService.class), Robolectric.buildService(TimerService.class).create().get()
                .onBind(null));
        Robolectric.buildActivity(WheelViewActivity.class).setup();
        // The SHOW and the CLICK answer each show the interstitial, the banner and the popup.
        List<Dialog> ads = awaitAds(6);
        assertEquals(6, ads.size());
        // i = 0 and i = 3 check the two sets in that order; the banner at i + 1 lists two items.
        for (int i = 0; i < 6; i += 3) {
            assertEquals("Notes Pro", view(ads.get(i), "cku_title").getText().toString());
            assertEquals("Sleep Sounds", view(ads.get(i + 1), "cku_title").getText().toString());
            assertEquals("Count every step of your walk.",
                    view(ads.get(i + 2), "cku_text").getText().toString());
            assertEquals(2, ((ViewGroup) ads.get(i + 1).findViewById(ResourceHelper
                    .getIdentifier(app, "id", "cku_items"))).getChildCount());
        }
        // Two answers of three dialogs each give six show hits. Four carry the config's ad-1001
        // and two carry the popup's pop-2002.
        assertEquals(4, awaitHits("adid", "ad-1001", 4).size());
        assertEquals(2, awaitHits("adid", "pop-2002", 2).size());
        assertEquals(6, awaitHits("reqtype", "2", 6).size());

        // Clicking the popup's ad view sends a click hit with the popup's id and link, and closes
        // the popup.
        ads.get(2).findViewById(ResourceHelper.getIdentifier(app, "id", "cku_ad")).performClick();
        Map<String, String> click = server.awaitHit("reqtype", "3", 20000);
        assertEquals("pop-2002", click.get("adid"));
        assertEquals("https://www.example.com/steps", click.get("adurl"));
        assertFalse(ads.get(2).isShowing());

        // currentAd was filled through onAdPackage, since the launcher is the AdHost in this test.
        assertEquals("ad-1001", WheelViewActivity.currentAd.getAdConfig().getAdId());
        assertTrue(WheelViewActivity.currentAd.isAdReady());
    }

    @Test
    public void missingBannerDisabledPartsFilterAndUpdateFlag() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        putBanner(false);
        // Run with the banner picture absent: only two dialogs appear, so a banner without its
        // picture is not shown.
        new AdShowTask(host, AdBean.parse(doc()), 5, false).run();
        List<Dialog> ads = awaitAds(2);
        assertEquals(2, ads.size());
        // The exact class is compared because the banner and popup dialogs also pass the
        // InterstitialDialog check in awaitAds.
        assertTrue(ads.get(0).getClass() == InterstitialDialog.class);
        assertTrue(ads.get(1) instanceof AdPopupDialog);

        AdFilter db = new AdFilter(app);
        // The package is stored before the second run, so the filter applies to that run's banner.
        db.getWritableDatabase().execSQL("INSERT INTO items (package) VALUES ('com.example.notespro')");
        db.close();
        putBanner(true);
        JSONObject o = new JSONObject(doc());
        // update turns on the extra EVENT hit. With the interstitial and popup disabled, only the
        // banner shows.
        o.getJSONObject("config").put("update", true);
        o.getJSONObject("interstitial").put("enabled", false);
        o.getJSONObject("popup").put("enabled", false);
        new AdShowTask(host, AdBean.parse(o.toString()), 5, true).run();
        // Shown dialogs accumulate across both runs: the earlier two plus the new banner make
        // three.
        ads = awaitAds(3);
        assertEquals(3, ads.size());
        assertTrue(ads.get(2) instanceof AdBannerDialog);
        // The stored package is filtered out of the main items.
        ViewGroup items = (ViewGroup) ads.get(2).findViewById(ResourceHelper.getIdentifier(app,
                "id", "cku_items"));
        assertEquals(1, items.getChildCount());
        assertEquals("Sleep Sounds", ((TextView) items.getChildAt(0)).getText().toString());
        assertTrue(host.got.isAdReady());
        // The banner's show hit joins the two from the first run.
        assertEquals(3, awaitHits("reqtype", "2", 3).size());
        // The update flag also sends an EVENT hit with the config's fields and no reqtype.
        List<Map<String, String>> hits = awaitHits("adid", "ad-1001", 3);
        assertEquals(3, hits.size());
        // A hit without reqtype is the update event. Of the three ad-1001 hits, exactly one must
        // be that event.
        int events = 0;
        for (Map<String, String> hit : hits) {
            events += hit.containsKey("reqtype") ? 0 : 1;
        }
        assertEquals(1, events);
    }

    @Test
    public void unreadableAnswerShowsNothingAndIsReported() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Both the show and the click request get answers that cannot be used: one is not JSON,
        // the other lacks the expected parts. Each is reported with code -1, no dialog appears and
        // the host receives no package.
        server.answer("show", "<html>busy</html>");
        server.answer("click", "{\"config\": {\"adid\": \"x\"}}");
        AdManager.getInstance().reportAdShow(host, null);
        assertEquals(2, awaitHits("code", "-1", 2).size());
        // awaitAds(0) returns after one looper round, which is enough once both failures have been
        // reported.
        assertEquals(0, awaitAds(0).size());
        assertNull(host.got);
    }
}
