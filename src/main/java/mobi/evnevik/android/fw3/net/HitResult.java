/*
 * Carries the outcome of one hit. The first constructor stores an HTTP status and body, and the
 * second stores a failure message with code -1 and no body. The elapsed time is set afterwards and
 * reads 0 until then.
 */
package mobi.evnevik.android.fw3.net;

import org.apache.http.HttpStatus;

/**
 * TaskResult of HttpHitSender. Success is an answer with status 200; an IOException gives a
 * result with code -1 and its description as the message.
 */
public final class HitResult implements TaskResult
{
    private final int code;
    private final String body;
    private final String message;
    private final String url;
    private final String referrer;
    private long elapsedTime;

    public HitResult(int code, String body, String url, String referrer)
    {
        this.code = code;
        this.body = body;
        this.message = null;
        this.url = url;
        this.referrer = referrer;
    }

    public HitResult(String message, String url, String referrer)
    {
        this.code = -1;
        this.body = null;
        this.message = message;
        this.url = url;
        this.referrer = referrer;
    }

    public void setElapsedTime(long elapsedTime)
    {
        this.elapsedTime = elapsedTime;
    }

    @Override
    public boolean isSuccess()
    {
        // Only status 200 counts as success, so a 204 or a redirect is a failure too, and code -1
        // never succeeds.
        return code == HttpStatus.SC_OK;
    }

    @Override
    public String getBody()
    {
        return body;
    }

    @Override
    public long getTime()
    {
        return elapsedTime;
    }

    @Override
    public int getCode()
    {
        return code;
    }

    @Override
    public String getMessage()
    {
        return message;
    }
}
