package mobi.evnevik.android.fw3.net;

import org.apache.http.client.HttpClient;

/**
 * Makes the HttpClient that HttpHitSender sends a hit with.
 */
public interface HttpClientFactory
{
    HttpClient createHttpClient();
}
