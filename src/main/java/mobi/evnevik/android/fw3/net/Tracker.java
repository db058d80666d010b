package mobi.evnevik.android.fw3.net;

import android.content.Context;

import java.util.Map;

import mobi.evnevik.android.fw3.tracking.Hit;
import mobi.evnevik.android.fw3.core.Logger;
import mobi.evnevik.android.fw3.tracking.util.DeviceUtils;
import mobi.evnevik.android.fw3.util.EventType;

/**
 * The main hit dispatcher implementation. It only sends hits
 * when a network is available, the caller should
 * handle exceptions of the returned TaskResult object.
 */
public abstract class Tracker
{
    private HitSender sender;
    private Context context;
    
    protected Tracker(Context context)
    {
        // Only the application context is kept, so the tracker never holds on to the Activity or
        // Service that was passed in.
        this.context = context.getApplicationContext();
        HttpClientFactory clientFactory = new DefaultHttpClientFactory(this);
        sender = new HttpHitSender(clientFactory, this.context);
    }

    /**
     * Dispatch a hit. If path is null, it is built from the hit parameters.
     * 
     * @param data request(hit) parameters
     * @param timestamp time the hit was created, in milliseconds
     * @param path path of the hit, or null to build it from the parameters
     * @return TaskResult, or null if the hit was not sent
     */
    public final TaskResult dispatchHit(Map<String, String> data, long timestamp, String path)
    {
        if (path == null) {
            // Device data is set up only when the path must be built from the parameters. A
            // caller-supplied path skips this step.
            DeviceUtils.init(context);
            path = EventType.buildPath(context, data);
        }
        Hit hit = new Hit(EventType.getHitName(data), -1, timestamp);
        hit.setCategory(EventType.getCategory(data));
        hit.setPath(path);
        TaskResult result = null;
        // An empty path, whether built or passed in, sends nothing and returns null.
        if (path.length() == 0) {
            Logger.warn("empty path: not sending hit");
        }
        else {
            Logger.debug("dispatch running...");
            // With no network the result is also null, so a null result alone does not tell
            // offline apart from an empty path.
            if (sender.isAvailable()) {
                result = sender.sendHit(hit);
            }
        }
        return result;
    }
}
