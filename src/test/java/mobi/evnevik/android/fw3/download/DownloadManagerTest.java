/*
 * Tests downloads into EvneVikUtils.imsDir with a StubServer running and external storage reported
 * as mounted. One test goes through AdManager's event report, whose answer is expected to list
 * banner.png and icon.png. The other drives DownloadManager directly, with a listener between
 * DownloadThread and the manager that records every attempt per file, and collects batch outcomes
 * in results. Both files are deleted before each test, so their presence proves a fresh download,
 * and polling loops wait because the downloads complete on another thread.
 */
package mobi.evnevik.android.fw3.download;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.Map;

import mobi.evnevik.android.fw3.ad.AdManager;
import mobi.evnevik.android.fw3.tracking.util.DeviceUtils;
import mobi.evnevik.android.fw3.util.ClientManager;
import mobi.evnevik.android.fw3.util.EvneVikUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;
	/**
	 * A Vector, so the listener thread's adds are synchronized with the test thread's reads of
	 * size and contents.
	 */
	private final List<Boolean> results = new Vector<Boolean>();

	@Before
	public void setUp() {
		server = StubServer.start();
		server.clearHits();
		// Robolectric returns this state from Environment.getExternalStorageState() for the code
		// under test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (String name : new String[] { "banner.png", "icon.png" })
			new File(EvneVikUtils.imsDir, name).delete();
	}

	/**
	 * Waits up to about 10 seconds for the file to exist and returns it either way, so callers
	 * check exists or length themselves; a missing file has length 0.
	 */
	private static File poll(String name) throws InterruptedException {
		File file = new File(EvneVikUtils.imsDir, name);
		for (int i = 0; i < 200 && !file.exists(); i++)
			Thread.sleep(50);
		return file;
	}

	/**
	 * Waits until results holds n outcomes or about 10 seconds pass, without failing, so the later
	 * assertion reports any shortfall.
	 */
	private void awaitResults(int n) throws InterruptedException {
		for (int i = 0; i < 200 && results.size() < n; i++)
			Thread.sleep(50);
	}

	@Test
	public void eventAnswerDownloadsTheListedFilesIntoImsDir() throws Exception {
		// The singletons keep the first context they get: start them afresh for this application.
		for (Class<?> c : new Class<?>[] { AdManager.class, ClientManager.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		AdManager.getInstance().init(app);
		// A null merge map sends the event hit with no extra fields.
		AdManager.getInstance().reportEvent(null);
		// Requiring a length above 0 rules out a file that exists but has no content yet.
		assertTrue(poll("banner.png").length() > 0);
		assertTrue(poll("icon.png").length() > 0);
	}

	@Test
	public void missingFileIsTriedThreeTimesReportedAndFailsTheBatch() throws Exception {
		DeviceUtils.init(app);
		final DownloadManager manager = DownloadManager.getInstance();
		manager.init(app);
		final List<String> tries = new Vector<String>();
		DownloadThread.getInstance(app).setListener(new DownloadListener() {
			public void onDownloadResult(String fileName, boolean success, String message) {
				tries.add(fileName);
				// Forwarding every call keeps the manager's own handling while the attempts are
				// counted.
				manager.onDownloadResult(fileName, success, message);
			}

			public void onBatchFinished() {
				manager.onBatchFinished();
			}
		});
		manager.setListener(new BatchListener() {
			public void onComplete(boolean success) {
				results.add(success);
			}
		});
		// The base URL is the app's EVNEVIK_SERVER_URL string resource, looked up by name at
		// runtime, with /files/ appended.
		String url = app.getString(app.getResources().getIdentifier("EVNEVIK_SERVER_URL", "string",
				app.getPackageName())) + "/files/";
		try {
			manager.startBatch(Arrays.asList(new DnEntry(url + "none.png", "none.png"),
					new DnEntry(url + "banner.png", "banner.png")));
			// The wait is longer here because three attempts at the missing file come before its
			// report.
			Map<String, String> report = server.awaitHit("code", "-22", 20000);
			assertEquals(url + "none.png", report.get("url"));
			// Three attempts at none.png, while banner.png in the same batch is still downloaded.
			assertEquals(3, Collections.frequency(tries, "none.png"));
			assertTrue(poll("banner.png").exists());
			awaitResults(1);
			// A second, empty batch, whose outcome is the second entry in results.
			manager.startBatch(new ArrayList());
			awaitResults(2);
			// The batch with the failed file reports false and the empty batch reports true, in
			// that order.
			assertEquals(Arrays.asList(false, true), results);
		} finally {
			// Gives the DownloadThread singleton back the manager as its listener, since the
			// singleton outlives this test.
			DownloadThread.getInstance(app).setListener(manager);
		}
	}
}
