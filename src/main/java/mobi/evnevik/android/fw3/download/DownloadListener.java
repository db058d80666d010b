/*
 * Callbacks for each finished download attempt and for the end-of-batch marker.
 */
package mobi.evnevik.android.fw3.download;

public interface DownloadListener {

    void onDownloadResult(String fileName,boolean success,String message);

    void onBatchFinished();

}
