/*
 * Single background worker that runs queued tasks one at a time, in arrival order. sendEvent turns
 * an event map into a FileDownloader task, and endBatch adds a TcRunnable marker. After each
 * download, the worker passes the file name, the outcome and the described error to the listener.
 * On reaching the marker it calls onBatchFinished. All listener calls therefore happen on this
 * thread.
 */
package mobi.evnevik.android.fw3.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import mobi.evnevik.android.fw3.core.Logger;
import mobi.evnevik.android.fw3.exception.DefaultExceptionParser;
import mobi.evnevik.android.fw3.exception.ExceptionParser;

public final class DownloadThread extends Thread implements EventSink {

	private static DownloadThread instance;
	private final Context context;
	private final LinkedBlockingQueue queue;
	private ExceptionParser exceptionParser;
	private volatile boolean cancelled;
	private volatile boolean stopped;
	private DownloadListener listener;

	// Constructors ------------------------------------------------------------

	private DownloadThread(Context context) {
		// This name is passed to describe for every download error.
		super("TCDNThreadV3");
		queue = new LinkedBlockingQueue();
		cancelled = false;
		stopped = false;
		this.context = context;
		ArrayList prefixes = new ArrayList();
		exceptionParser = new DefaultExceptionParser(this.context, prefixes);
		// The thread starts as soon as the single instance is built, and the queue holds tasks
		// until run takes them.
		start();
	}

	// Getters -----------------------------------------------------------------
	static DownloadThread getInstance(Context context) {
		if (instance == null)
			instance = new DownloadThread(context);
		return instance;
	}

	private void enqueue(Runnable runnable) {
		queue.add(runnable);
	}

	@Override
	public void endBatch() {
		enqueue(new NoOpTask(this));
	}

	@Override
	public void sendEvent(Map event) {
		// Only dn_url and dn_filename are read; other keys such as hitType are ignored.
		Map<Object, Object> values = new HashMap<Object, Object>(event);
		String url = (String) values.get("dn_url");
		String fileName = (String) values.get("dn_filename");
		FileDownloader task = new FileDownloader(context, url, fileName);
		enqueue(task);
	}

	final void setListener(DownloadListener downloadListener) {
		this.listener = downloadListener;
	}

	@Override
	public void run() {
		try {
			// Short pause before the first take; an interrupt here is only logged and the loop
			// still starts.
			Thread.sleep(100L);
		} catch (InterruptedException e) {
			Logger.warn("sleep interrupted in TCNThread initialize");
		}
		while (!stopped) {
			try {
				try {
					Runnable runnable;
					runnable = (Runnable) queue.take();

					if (cancelled)
						continue;

					runnable.run();

					if (runnable instanceof FileDownloader) {
						FileDownloader fileDownloader = (FileDownloader) runnable;
						if (listener != null) {
							String message = null;
							if (fileDownloader.getError() != null) {
								// The thread name and the stored error go to the parser to build
								// the message, and message stays null when there is no error.
								message = exceptionParser.describe(
										Thread.currentThread().getName(),
										fileDownloader.getError());
							}

							listener.onDownloadResult(fileDownloader
									.getFileName(), fileDownloader
									.isSucceeded(), message);
						}
						continue;
					}
					// The marker itself does nothing when run; reaching it means every task queued
					// before it has finished.
					if (runnable instanceof TcRunnable) {
						if (listener != null) {
							listener.onBatchFinished();
						}
						continue;
					}
				} catch (InterruptedException e) {
					Logger.info(e.toString());
					continue;
				}
			} catch (Throwable t) {
				Logger.error((new StringBuilder())
						.append("Error on TCDNThreadV3: ")
						.append(Logger.getStackTrace(t)).toString());
				Logger.error("TCDN is shutting down.");
				// Any error other than an interrupt ends the loop for good, and getInstance keeps
				// returning this instance.
				cancelled = true;
				stopped = true;
			}
		}
	}

}
