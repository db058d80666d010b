/*
 * Checks that failures reach the StubServer as report hits carrying a code field. The first test
 * passes a failed show result straight to AdManager.onTaskResult. The second raises an exception
 * through the default uncaught-exception handler that the application installs when it is created.
 * DeviceUtils is initialized with the Robolectric application in setup.
 */
package mobi.evnevik.android.fw3.report;

import static org.junit.Assert.*;

import android.app.Application;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import mobi.evnevik.android.fw3.ad.AdManager;
import mobi.evnevik.android.fw3.net.HitResult;
import mobi.evnevik.android.fw3.tracking.util.DeviceUtils;
import mobi.evnevik.android.fw3.util.EventType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdReportManagerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
		server.clearHits();
		// The context the first hit keeps, which reports are sent with.
		DeviceUtils.init(app);
	}

	@Test
	public void failedShowHitReachesTheServerAsAReport() {
		// The report's msg joins the task name show with the first HitResult argument, giving
		// "show: refused".
		AdManager.getInstance().onTaskResult(new HitResult("refused", "", null), EventType.SHOW[0]);
		assertEquals("-1", server.awaitHit("msg", "show: refused", 10000).get("code"));
	}

	@Test
	public void uncaughtExceptionIsReportedAndPassedToThePreviousHandler() {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> passed = new Vector<Throwable>();
		// A recording handler, which the reporter installed by onCreate is expected to find and
		// pass exceptions on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed.add(e));
		try {
			// Ready installs the reporter over the handler it finds.
			app.onCreate();
			Throwable boom = new IllegalStateException("boom");
			// The default handler is now the reporter installed by onCreate.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
			// The very same Throwable object was passed on once.
			assertEquals(Arrays.asList(boom), passed);
			Map<String, String> hit = server.awaitHit("code", "-3", 10000);
			assertTrue(hit.get("msg").startsWith("IllegalStateException (boom)"));
		} finally {
			// Restored even on failure, so later tests keep the handler they started with.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
