/*
 * Checks StatsReporter against the stub server together with the day counters in EventDateUtils.
 * After a sync with no stored times, the first-event day count is -1. A reported event reaches
 * /event and makes that count 1. Times written to preferences are read back by the next sync, and
 * a later event keeps the first time while moving the last.
 */
package mobi.evnevik.android.fw3;

import static org.junit.Assert.*;

import android.app.Application;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fw3.util.EventDateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {

	@Test
	public void eventsReachTheServerAndSetTheDaysEventDateUtilsCounts() {
		StubServer server = StubServer.start();
		server.clearHits();
		Application app = RuntimeEnvironment.getApplication();
		// As TimerService.onCreate does.
		StatsReporter.sync(app);
		StatsReporter reporter = StatsReporter.getInstance();
		assertEquals(-1, EventDateUtils.getFirstEventDays());
		// With no first event yet, the day rolls over at midnight.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), EventDateUtils.getCurrentEventDate());

		Map<String, String> event = new HashMap<String, String>();
		event.put("v19", "3");
		reporter.report(event);
		assertEquals("/event", server.awaitHit("v19", "3", 10000).get("path"));
		assertEquals(1, EventDateUtils.getFirstEventDays());

		// Times stored by an earlier run: sync reads them back, a new event keeps the first.
		long before = System.currentTimeMillis() - 2 * 86400000L - 60000L;
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("tcu3_first_event", before)
				.putLong("tcu3_last_event", before).commit();
		StatsReporter.sync(app);
		assertEquals(3, EventDateUtils.getLastEventDays());
		// The new event keeps the stored first time (still 3) but moves the last one to today (1).
		reporter.reportStart();
		assertNotNull(server.awaitHit("event", "start", 10000));
		assertEquals(3, EventDateUtils.getFirstEventDays());
		assertEquals(1, EventDateUtils.getLastEventDays());
	}
}
