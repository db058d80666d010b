/*
 * Runs a batch of file downloads and reports the files that never succeeded. init links the
 * manager to the single download worker and registers it for results, which arrive on the worker
 * thread. startBatch queues every entry three times and then an end marker. onDownloadResult drops
 * successful files from the pending map. When the marker is reached, onBatchFinished reports what
 * is left and tells the BatchListener. init must run before startBatch.
 */
package mobi.evnevik.android.fw3.download;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobi.evnevik.android.fw3.core.Logger;
import mobi.evnevik.android.fw3.util.StatHelper;

public final class DownloadManager implements DownloadListener {

	private static DownloadManager instance;
	private EventSink sink;
	/**
	 * Maps file name to URL for files with no successful attempt yet in the current batch, and is
	 * replaced by each startBatch.
	 */
	private Map pendingDownloads;
	/**
	 * Maps file name to the message of its latest failed attempt, with an empty string standing
	 * for a null message.
	 */
	private Map failedMessages;
	private Context context;
	private BatchListener listener;

	private synchronized void reportDownloadEvent(String url, String fileName) {
		if (context == null) {
			Logger.error("You should call setContext(Context) after getInstance()");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("hitType", "dn_im");
		map.put("dn_url", url);
		map.put("dn_filename", fileName);
		sink.sendEvent(map);
	}

	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	@Override
	public synchronized void onBatchFinished() {
		Logger.info("loop 3 times finished");
		int n = 0;
		// Each entry still here failed all its attempts, so n counts them and success is true only
		// when the map is empty.
		for (Iterator iterator = pendingDownloads.entrySet().iterator(); iterator
				.hasNext(); n++) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String fileName = (String) entry.getKey();
			String url = (String) entry.getValue();
			StatHelper.reportError(-22,(String) failedMessages.get(fileName), url);
		}
		boolean success;
		if (n > 0){
			success = false;
		}else{
			success = true;
		}
		if (listener != null) {
			listener.onComplete(success);
		}
	}

	private DownloadManager() {
	}
	
	public synchronized void init(Context context){
		if(context == null){
			Logger.error("Context cannot be null");
		}else if (this.context == null) {
			// Only the first non-null context is kept, so later init calls change nothing.
			this.context = context.getApplicationContext();
			sink = DownloadThread.getInstance(this.context);
			if (sink instanceof DownloadThread) {
				((DownloadThread) sink).setListener(this);
			}
		}
	}

	@Override
	public synchronized void onDownloadResult(String fileName, boolean success, String message) {
		if (!TextUtils.isEmpty(fileName)) {
			if (success) {
				Logger.debug("dn finished, "
						+ pendingDownloads.remove(fileName));
			} else {
				if (message == null)
					message = "";
				failedMessages.put(fileName, message);
				Logger.debug("dn error, url: "
						+ pendingDownloads.get(fileName));
				Logger.debug((new StringBuilder())
						.append("dn error, msg: ").append(message).toString());
			}
		}
	}

	public synchronized void startBatch(List dnList) {
		if (context == null) {
			Logger.error("You should call setContext(Context) after getInstance()");
			return;
		}
		pendingDownloads = new HashMap();
		failedMessages = new HashMap();
		// A list of 2 entries queues 6 download tasks and then the marker; for a repeated file
		// name, only the first URL seen is kept as pending.
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < dnList.size(); j++) {
				DnEntry dnEntry = (DnEntry) dnList.get(j);
				reportDownloadEvent(dnEntry.url, dnEntry.fileName);
				if (!pendingDownloads.containsKey(dnEntry.fileName))
					pendingDownloads.put(dnEntry.fileName, dnEntry.url);
			}

		// The marker follows every download task, so onBatchFinished runs only after all attempts
		// have reported.
		sink.endBatch();
	}

	public synchronized void setListener(BatchListener listener) {
		this.listener = listener;
	}

}
