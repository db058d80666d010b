/*
 * Drives AdManager's reporting calls against a StubServer and checks two things: the hits the
 * server records, and what became of the server's answers, read back from the default
 * SharedPreferences or from further hits. Setup clears recorded hits, resets the AdManager and
 * ClientManager singletons by reflection and initializes AdManager with the Robolectric
 * application, so each test sees only its own traffic. Answers are registered by hit type before
 * the report call that triggers them. Results arrive off the test thread, so the tests wait with
 * awaitHit timeouts or with poll.
 */
package mobi.evnevik.android.fw3.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import mobi.evnevik.android.fw3.net.Tracker;
import mobi.evnevik.android.fw3.util.ClientManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Hits sent through AdManager reach the stand-in server and its answers come back to
 * onTaskResult, seen by what onTaskResult does with them.
 */
@RunWith(RobolectricTestRunner.class)
public class HitPipelineTest {

    /**
     * The server for the current test; serverDownTakesTheFailureBranch stops it and assigns a
     * freshly started one in its finally block.
     */
    private StubServer server;

    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Without clearing, hits left from earlier tests could satisfy awaitHit or inflate the
        // error count in the first test.
        server.clearHits();
        context = RuntimeEnvironment.getApplication();
        // The singletons keep the first context they get: start them afresh for this application.
        for (Class<?> c : new Class<?>[] { AdManager.class, ClientManager.class }) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // The fields are static, so the target object is null; nulling instance makes the next
            // getInstance build a new object.
            f.set(null, null);
        }
        // This must follow the reset, so init runs on the new AdManager with this test's
        // application.
        AdManager.getInstance().init(context);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Calls done up to 200 times with 50 ms sleeps in between, about 10 seconds at most. A final
     * call decides the result, so a condition that turns true during the last sleep still passes;
     * exceptions from done propagate.
     */
    private static boolean poll(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
        }
        return done.call();
    }

    @Test
    public void adShowSendsShowAndClickHitsWhoseAnswersReachOnTaskResult() throws Exception {
        // Both answers are in place before reportAdShow, which is expected to send a show hit and
        // a click hit from this one call.
        server.answer("show", "not an ad");
        server.answer("click", "not an ad");
        AdManager.getInstance().reportAdShow(null, null);
        for (String task : new String[] { "show", "click" }) {
            Map<String, String> hit = server.awaitHit("hitType", task, 10000);
            assertEquals("/" + task, hit.get("path"));
            assertEquals("1", hit.get("action"));
            assertEquals("1", hit.get("daction"));
            // Only presence is asserted for these fields, not their values.
            for (String f : new String[] { "e4", "e_dt", "model", "os", "lang", "pkg", "ver", "net" }) {
                assertNotNull(task + " " + f, hit.get(f));
            }
        }
        // Each answer went to AdBean.parse, which rejected it: two errors with code -1.
        assertTrue(poll(() -> server.hits().stream()
                .filter(h -> "error".equals(h.get("hitType")) && "-1".equals(h.get("code"))).count() >= 2));
    }

    @Test
    public void eventAnswerReachesClientManager() throws Exception {
        // A config whose files list is empty, so the answer lists nothing to fetch.
        final String config = "{\"version\":2,\"files\":[]}";
        server.answer("event", config);
        Map<String, String> merge = new HashMap<String, String>();
        merge.put("e_src", "test");
        AdManager.getInstance().reportEvent(merge);
        // The hit is found by the e_src value from the merge map, which shows that the map's
        // entries are added to the hit's fields.
        Map<String, String> hit = server.awaitHit("e_src", "test", 10000);
        assertEquals("event", hit.get("hitType"));
        assertNotNull(hit.get("e_dt"));
        assertEquals(context.getPackageName(), hit.get("pkg"));
        // The answer is stored asynchronously, so the test polls until the string under
        // tcu3_client_config equals the answer exactly.
        assertTrue(poll(() -> config.equals(prefs().getString("tcu3_client_config", null))));
    }

    @Test
    public void requestAnswerIsSavedWithStatus6() throws Exception {
        server.answer("request", "R-42");
        AdManager.getInstance().reportAdRequest();
        Map<String, String> hit = server.awaitHit("hitType", "request", 10000);
        assertEquals("-1", hit.get("e4"));
        // A default of 0 means an absent key never matches 6.
        assertTrue(poll(() -> prefs().getInt("tcu3_request_status", 0) == 6));
        assertEquals("R-42", prefs().getString("tcu3_request_response", null));

        // An answer with no content is no success: status 4.
        server.answer("request", "");
        AdManager.getInstance().reportAdRequest();
        // The first request left the status at 6, so this poll passes only once the empty answer
        // has overwritten it.
        assertTrue(poll(() -> prefs().getInt("tcu3_request_status", 0) == 4));
    }

    @Test
    public void serverDownTakesTheFailureBranch() throws Exception {
        server.stop();
        try {
            AdManager.getInstance().reportAdRequest();
            // Reaching no server gives the same status 4 as an empty answer.
            assertTrue(poll(() -> prefs().getInt("tcu3_request_status", 0) == 4));
        } finally {
            // Restarted whether or not the assertion passes, so the field refers to a running
            // server again.
            server = StubServer.start();
        }
    }

    @Test
    public void emptyPathSendsNothing() throws Exception {
        // An anonymous subclass with an empty body creates a Tracker with no overrides.
        Tracker tracker = new Tracker(context) {
        };
        Map<String, String> data = new HashMap<String, String>();
        data.put("mark", "empty");
        // No hitType: the path built from the fields is empty.
        assertNull(tracker.dispatchHit(data, 0, null));
        data.put("hitType", "show");
        // With hitType present, an explicit empty path as the third argument still sends nothing.
        assertNull(tracker.dispatchHit(data, 0, ""));
        // With a timeout of 0, the null confirms that no hit marked empty reached the server.
        assertNull(server.awaitHit("mark", "empty", 0));
    }
}
