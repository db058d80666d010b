package mobi.evnevik.android.fw3.net;

/**
 * The outcome of one sent hit: the server's answer or the description of the failure.
 */
public interface TaskResult
{
    boolean isSuccess();

    String getBody();

    /**
     * Milliseconds the request took, -1 for a failure.
     */
    long getTime();

    int getCode();

    String getMessage();
}
