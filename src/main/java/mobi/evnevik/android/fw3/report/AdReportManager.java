package mobi.evnevik.android.fw3.report;

import java.util.ArrayList;
import java.util.List;

import mobi.evnevik.android.fw3.util.StatHelper;

/**
 * Sends the framework's failure reports to the server as error hits (StatHelper.reportError):
 * failed SHOW and CLICK hits at once, queued reports such as crash descriptions on flush.
 */
public final class AdReportManager {

	private static AdReportManager instance;
	private final List<String> reports = new ArrayList<String>();

	private AdReportManager() {
	}

	public static synchronized AdReportManager getInstance() {
		if (instance == null) {
			instance = new AdReportManager();
		}
		return instance;
	}

	/**
	 * show is true for a SHOW hit, false for a CLICK hit; the message says which.
	 */
	public void reportResult(boolean show, int code, String message) {
		StatHelper.reportError(code, (show ? "show: " : "click: ") + message,
				StatHelper.getErrorUrl());
	}

	public synchronized void addReport(String description) {
		reports.add(description);
	}

	/**
	 * Sends every queued report now, each with code -3, and empties the queue.
	 */
	public synchronized void flush() {
		for (String description : reports) {
			StatHelper.reportError(-3, description, StatHelper.getErrorUrl());
		}
		reports.clear();
	}

}
