package mobi.evnevik.android.fw3;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fw3.ad.TaskThread;
import mobi.evnevik.android.fw3.tracking.util.DeviceUtils;
import mobi.evnevik.android.fw3.util.EventType;
import mobi.evnevik.android.fw3.util.EvneVikUtils;

/**
 * Sends the app's statistics events as EVENT hits, each on its own TaskThread so that none stops
 * another, and keeps the times of the first and last event (-1 before the first), which
 * EventDateUtils counts days from. The context is the one DeviceUtils keeps (set by sync or by
 * the first hit).
 */
public final class StatsReporter {

	private static StatsReporter instance;
	private long firstEventTime = -1L;
	private long lastEventTime = -1L;

	private StatsReporter() {
	}

	public static synchronized StatsReporter getInstance() {
		if (instance == null) {
			instance = new StatsReporter();
		}
		return instance;
	}

	/**
	 * Keeps the application context and reloads the stored event times. TimerService calls it
	 * when it is created and destroyed.
	 */
	public static void sync(Context context) {
		DeviceUtils.init(context);
		StatsReporter reporter = getInstance();
		synchronized (reporter) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			reporter.firstEventTime = preferences.getLong("tcu3_first_event", -1L);
			reporter.lastEventTime = preferences.getLong("tcu3_last_event", -1L);
		}
	}

	/**
	 * Does nothing until a context is kept. A hitType in the event replaces EVENT.
	 */
	public synchronized void report(Map event) {
		Context context = DeviceUtils.getContext();
		if (!EvneVikUtils.checkContext(context))
			return;
		Map m = new HashMap();
		m.put("hitType", EventType.EVENT);
		m.putAll(event);
		new TaskThread(context).addTask(m);

		// The stored first time wins over the one in memory, which is -1 until sync has run.
		long now = System.currentTimeMillis();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		firstEventTime = preferences.getLong("tcu3_first_event", now);
		lastEventTime = now;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("tcu3_first_event", firstEventTime);
		editor.putLong("tcu3_last_event", lastEventTime);
		editor.commit();
	}

	public void reportStart() {
		Map m = new HashMap();
		m.put("event", "start");
		report(m);
	}

	public synchronized long getFirstEventTime() {
		return firstEventTime;
	}

	public synchronized long getLastEventTime() {
		return lastEventTime;
	}

}
