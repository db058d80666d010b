package mobi.evnevik.android.fw3.download;

/**
 * Told on the download thread when a batch has ended; success is true only if every file arrived.
 */
public interface BatchListener {

	void onComplete(boolean success);

}
