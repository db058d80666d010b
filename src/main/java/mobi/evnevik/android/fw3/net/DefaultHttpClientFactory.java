/*
 * Hands out a fresh Apache DefaultHttpClient on each createHttpClient call, so HttpHitSender works
 * with a separate client for every hit.
 */
package mobi.evnevik.android.fw3.net;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

final class DefaultHttpClientFactory implements HttpClientFactory
{
    final Tracker tracker;

    DefaultHttpClientFactory(Tracker tracker)
    {
        this.tracker = tracker;
    }

    @Override
    public final HttpClient createHttpClient()
    {
        return new DefaultHttpClient();
    }
}
