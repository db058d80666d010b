/*
 * Stream helpers: one reads a stream whole into a UTF-8 string, and one closes a Closeable while
 * ignoring null and IOException.
 */
package mobi.evnevik.android.fw3.tracking.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils
{
    private StreamUtils()
    {
    }

    /**
     * Reads the stream to its end as UTF-8 text.
     */
    public static String readStream(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads in 4096-byte chunks until read returns -1; the stream is not closed here, so the
        // caller must close it.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static void closeQuietly(Closeable c)
    {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignore) {
            }
        }
    }
}
