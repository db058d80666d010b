package mobi.evnevik.android.fw3.control;

/**
 * Told of a click on an ad: stat 1 when its url opened, 0 when nothing could open it.
 */
public interface AdCallback {

    void onAdEvent(int stat, String adid, String url);
}
