package mobi.evnevik.android.fw3.download;

/**
 * Empty end-of-batch marker, recognized by DownloadThread through TcRunnable.
 */
final class NoOpTask implements TcRunnable {
	final DownloadThread owner;

	NoOpTask(DownloadThread downloadThread) {
		this.owner = downloadThread;
	}

	@Override
	public void run() {
	}
}
