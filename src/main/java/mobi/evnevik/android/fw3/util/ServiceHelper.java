package mobi.evnevik.android.fw3.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the answer of the last REQUEST hit and its status (6 saved, 4 failed) in the default
 * shared preferences, where the app can read them again.
 */
public final class ServiceHelper {

	public static void saveResponse(Context context, String response) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		editor.putString("tcu3_request_response", response);
		editor.commit();
	}

	public static void notifyStatus(Context context, int status) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		editor.putInt("tcu3_request_status", status);
		editor.commit();
	}

}
