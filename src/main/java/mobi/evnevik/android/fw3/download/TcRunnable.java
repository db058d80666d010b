/*
 * Marker type: DownloadThread treats any queued TcRunnable as end of batch.
 */
package mobi.evnevik.android.fw3.download;

public interface TcRunnable extends Runnable {
}
