package mobi.evnevik.android.fw3.net;

/**
 * A Runnable that performs one hit send. getHit exposes the TaskResult that send produced.
 */
public interface HitTask extends Runnable
{
    /**
     * get the url of the HitTask it will send to.
     * @return url to send to.
     */
    String getUrl();

    /**
     * get the timestamp of the HitTask.
     * @return timestamp with milliseconds.
     */
    long getTimestamp();

    /**
     * Returns the send result of the HitTask.
     * @return TaskResult object contains return from server.
     */
    TaskResult getHit();
}
