package mobi.evnevik.android.fw3.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import mobi.evnevik.android.fw3.ad.model.AdConfig;
import mobi.evnevik.android.fw3.core.Logger;
import mobi.evnevik.android.fw3.download.BatchListener;
import mobi.evnevik.android.fw3.download.DnEntry;
import mobi.evnevik.android.fw3.download.DownloadManager;

/**
 * Keeps the client config from each EVENT response and downloads the files it lists into imsDir.
 * The config is {"version": n, "files": [{"name": ..., "url": ...}]}; a relative url is resolved
 * against the EVNEVIK_SERVER_URL setting.
 */
public final class ClientManager implements BatchListener {

	private static ClientManager instance;
	private Context context;
	private Handler handler;

	private ClientManager() {
	}

	public static synchronized ClientManager getInstance() {
		if (instance == null) {
			instance = new ClientManager();
		}
		return instance;
	}

	/**
	 * Only the first non-null context is kept, as the application context.
	 */
	public synchronized void init(Context ctx) {
		if (ctx != null && context == null) {
			context = ctx.getApplicationContext();
		}
	}

	public synchronized void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Runs on the hit thread. The shown config is not needed to read the response. A response
	 * that is not a config is logged and leaves the kept one in place.
	 */
	public synchronized void updateConfig(String response, AdConfig shown) {
		if (!EvneVikUtils.checkContext(context))
			return;
		List dnList = new ArrayList();
		try {
			JSONArray files = new JSONObject(response).getJSONArray("files");
			int id = ResourceHelper.getIdentifier(context, "string", "EVNEVIK_SERVER_URL");
			URL base = new URL(context.getString(id));
			for (int i = 0; i < files.length(); i++) {
				JSONObject file = files.getJSONObject(i);
				String url = new URL(base, file.getString("url")).toString();
				dnList.add(new DnEntry(url, file.getString("name")));
			}
		} catch (Exception e) {
			Logger.error("Bad client config: " + e);
			return;
		}
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		editor.putString("tcu3_client_config", response);
		editor.commit();

		DownloadManager manager = DownloadManager.getInstance();
		manager.init(context);
		manager.setListener(this);
		manager.startBatch(dnList);
	}

	/**
	 * Passes the batch result to the main thread as message what 1 (all files arrived) or 0.
	 */
	@Override
	public void onComplete(boolean success) {
		Logger.info("client config downloads finished, success: " + success);
		if (handler != null) {
			handler.sendEmptyMessage(success ? 1 : 0);
		}
	}

}
