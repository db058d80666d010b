/*
 * Sends one tracking hit as an HTTP POST and wraps the server's answer in a HitResult. sendHit
 * parses the hit's URL with buildUrl, turns the hit into form parameters through
 * EventType.buildParams, and buildRequest adds the headers. It then runs the request on a client
 * from the factory, un-gzips the body when needed and records the status, body, URL, referrer and
 * elapsed time. An IOException becomes a HitResult holding the parser's description, while a
 * missing URL, an empty or oversized body, or a protocol error returns null. The application
 * context and the user agent are fixed when the object is built and shared by every send.
 */
package mobi.evnevik.android.fw3.net;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import mobi.evnevik.android.fw3.tracking.Hit;
import mobi.evnevik.android.fw3.core.Logger;
import mobi.evnevik.android.fw3.exception.DefaultExceptionParser;
import mobi.evnevik.android.fw3.exception.ExceptionParser;
import mobi.evnevik.android.fw3.util.EvneVikUtils;
import mobi.evnevik.android.fw3.util.EventType;
import mobi.evnevik.android.fw3.tracking.util.NetworkUtils;
import mobi.evnevik.android.fw3.tracking.util.StreamUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;

/**
 * This hit sender receives Hits, sends them via http and 
 * returns the HTTP response. If there was an error connecting,
 * the failure is logged and returned as the result.
 */
public final class HttpHitSender implements HitSender
{
    private final Context context;
    private final String userAgent;
    private final HttpClientFactory clientFactory;
    private ExceptionParser exceptionParser;

    public HttpHitSender(HttpClientFactory clientFactory, Context context)
    {
        this(clientFactory, context, (byte) 0);
    }

    /**
     * Creates an HttpHitSender which sends hits using the supplied 
     * {@link HttpClientFactory}.
     * 
     * @param clientFactory is used to create an {@link HttpClient} for each
     *        sendHit operation.
     */
    private HttpHitSender(HttpClientFactory clientFactory, Context context,
            byte unused)
    {
        // Keeping the application context rather than the one passed in stops an Activity from
        // being held by this long-lived sender.
        this.context = context.getApplicationContext();
        // The user agent is computed once and reused for every request.
        this.userAgent = EvneVikUtils.buildUserAgent();
        this.clientFactory = clientFactory;
        List<String> clsPrefixes = new ArrayList<String>();
        // This parser is used only to describe IOExceptions raised while sending.
        exceptionParser = new DefaultExceptionParser(context, clsPrefixes);
    }
    
    /**
     * Returns null when data is empty or the UTF-8 entity cannot be built, and sendHit then
     * returns null. The request line carries only the path; sendHit adds the host as a Host header
     * afterwards.
     */
    private HttpEntityEnclosingRequest buildRequest(String data, String path)
    {
        HttpEntityEnclosingRequest req = null;
        if (!TextUtils.isEmpty(data)) {
            req = new BasicHttpEntityEnclosingRequest("POST", path);
            try {
                StringEntity entity = new StringEntity(data, "UTF-8");
                entity.setContentType("application/x-www-form-urlencoded");
                req.setEntity(entity);
            } catch (UnsupportedCharsetException uee) {
                Logger.warn("Encoding error, discarding hit");
                return null;
            }
            // HttpRequest headers.
            req.addHeader("User-Agent", userAgent);
            if (!req.containsHeader("Accept-Encoding")) {
                // Offering gzip lets the server compress its reply, and sendHit decodes such
                // replies.
                req.addHeader("Accept-Encoding", "gzip");
            }
        } else {
            Logger.warn("Empty hit, discarding.");
        }
        return req;
    }

    /**
     * Returns null for a missing or empty URL and for a malformed one, because the exception is
     * swallowed. sendHit reports either case as "No destination".
     */
    private static URL buildUrl(Hit hit)
    {
        URL url = null;
        if (!TextUtils.isEmpty(hit.getUrl())) {
            try {
                url = new URL(hit.getUrl());
            } catch (MalformedURLException mue) {}
        }
        return url;
    }
    
    /**
     * Sends a hit and returns the HTTP response code with
     * the response of the hit.
     * @param hit is a {@link Hit} to send.
     * @return a {@link HitResult} with the response or the error description,
     *         or {@code null} if the hit was not sent.
     */
    @Override
    public TaskResult sendHit(Hit hit)
    {
        HitResult result = null;
        // A new client comes from the factory on every call, even when the hit is then discarded.
        HttpClient client = clientFactory.createHttpClient();
        URL url = buildUrl(hit);
        if (url == null) {
            if (Logger.isDebug()) {
                Logger.error("No destination: discarding hit: " +
                        hit.getName());
            } else {
                Logger.error("No destination: discarding hit.");
            }
        } else {
            // A URL with no explicit port gives -1, which HttpHost takes as the scheme's default
            // port.
            HttpHost target = new HttpHost(url.getHost(), url.getPort(),
                    url.getProtocol());
            // getPath drops any query string, so ".../collect?x=1" is posted to "/collect".
            String path = url.getPath();
            String data;
            if (TextUtils.isEmpty(hit.getName())) {
                data = "";
            } else {
                // The current time at sending, not the hit's creation time, is passed to
                // buildParams.
                data = EventType.buildParams(context, hit,
                        System.currentTimeMillis()) ;
            }
            String referer = hit.getReferrer();
            HttpEntityEnclosingRequest request = buildRequest(data, path);
            if (request == null) return result;
            // toHostString adds ":port" only when the URL named a port.
            request.addHeader("Host", target.toHostString());
            Logger.info("Params length: " + data.length());
            Logger.logRequest(Logger.isDebug(), request);
            InputStream content = null;
            // Verify that the hit is not too long.
            if (data.length() > 8192) {
                Logger.warn("Hit(other) too long (> 8192 bytes)--not sent");
            } else {
                try {
                    long sendStart = SystemClock.elapsedRealtime();
                    HttpResponse hitResponse = client.execute(target, request);
                    int statusCode = hitResponse.getStatusLine().getStatusCode();
                    // elapsedRealtime is monotonic, and this span covers only execute, not the
                    // reading of the body.
                    long elapsedTime = SystemClock.elapsedRealtime() - sendStart;
                    // A no-content answer carries no entity: it is read as an empty body.
                    if (hitResponse.getEntity() == null) {
                        hitResponse.setEntity(new StringEntity(""));
                    }
                    // This is the length before any gzip decoding and may be -1 when the server
                    // gives no length. The decoded length is logged below for comparison.
                    long responseLength = hitResponse.getEntity().getContentLength();
                    content = hitResponse.getEntity().getContent();
                    Header cntEncHeader = hitResponse.getEntity().getContentEncoding();
                    if (cntEncHeader != null &&
                            cntEncHeader.getValue().contains("gzip")) {
                        // Reassigning content means the finally block closes the gzip wrapper
                        // along with the stream it wraps.
                        content = new GZIPInputStream(content);
                        Logger.verbose("Resp content was encoded by gzip");
                    }
                    String responseText = StreamUtils.readStream(content);
                    // Make HitResult object.
                    result = new HitResult(statusCode, responseText,
                                url.toString(), referer);
                    result.setElapsedTime(elapsedTime);
                    Logger.warn("Status code: " + statusCode);
                    Logger.warn("Content length(raw): " + responseLength);
                    Logger.warn("Content length: " + responseText.length());
                } catch (ClientProtocolException cpe) {
                    // ClientProtocolException is a subclass of IOException, so it must be caught
                    // first. Here result stays null, unlike the IOException branch.
                    Logger.warn("ClientProtocolException sending hit; " +
                          "discarding hit...");
                } catch (IOException ioe) {
                    Logger.warn("Exception sending hit: "
                            + ioe.getClass().getSimpleName());
                    final String threadName = Thread.currentThread().getName();
                    String msg = exceptionParser.describe(threadName, ioe);
                    result = new HitResult(msg, url.toString(), referer);
                    // An elapsed time of -1 marks a result built from a failure rather than from a
                    // server response.
                    result.setElapsedTime(-1);
                    Logger.warn(msg);
                } finally {
                    // Runs on both success and failure, so the response stream is closed either
                    // way.
                    StreamUtils.closeQuietly(content);
                }
            }
        }
        return result;
    }

    @Override
    public boolean isAvailable()
    {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
