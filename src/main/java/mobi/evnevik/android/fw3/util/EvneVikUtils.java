/*
 * Static helpers shared by the framework: storage paths on external storage, counters and flags in
 * the default SharedPreferences, AdFilter lookups, filtering of StoredItem lists, and small view
 * and activity launches. The per-day counter uses the EventDateUtils day, which rolls over at the
 * first event's time of day. Several methods return a default value or do nothing when the context
 * is null.
 */
package mobi.evnevik.android.fw3.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import mobi.evnevik.android.fw3.ad.item.ItemTagger;
import mobi.evnevik.android.fw3.control.ActivityNotifyCKU;
import mobi.evnevik.android.fw3.core.Logger;
import mobi.evnevik.android.fw3.core.data.AdFilter;
import mobi.evnevik.android.fw3.core.data.StoredItem;

public final class EvneVikUtils {

    /**
     * Resolved once when the class loads; FileDownloader saves its files here.
     */
    public static final String imsDir = new StringBuilder().append(Environment
            .getExternalStorageDirectory().getAbsolutePath()).append("/EvneVik/tcu3_ims").toString();

    public static final String downloadDir = new StringBuilder().append(Environment
            .getExternalStorageDirectory().getPath()).append("/EvneVik/download").toString();


	public static int getCountByName(Context context, String packageName) {
		int result = 0;
		// An empty or null name returns 0 without opening the database.
		if (!TextUtils.isEmpty(packageName)) {
			AdFilter db = new AdFilter(context);
			result = db.countByName(packageName);
			db.close();
		}
		return result;
	}

    /**
     * Persistent counter under one of two keys chosen by mainFlag, starting at 1. With inc, res + 1
     * is returned only if the commit succeeds, otherwise the old value. A null context gives 1 and
     * touches nothing.
     */
    public static int getActionCount(Context context, boolean inc,
    		boolean mainFlag) {
		if (context == null)
			return 1;
		String keySpf = mainFlag ?
				"tcu3_cku_action" : "tcu3_cku_action_bak";
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		int res = preferences.getInt(keySpf, 1);
		if (inc) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(keySpf, res + 1);
			if (editor.commit())
				return res + 1;
			else
				return res;
		}
		return res;
	}


    public static String buildUserAgent() {
        // Gives a string of the form TCUtility/3.12 (Linux; U; Android release; locale; model
        // Build/id), with the locale formatted by NumberParser.
        return String.format("%s/%s (Linux; U; Android %s; %s; %s Build/%s)",
        		"TCUtility",
        		"3.12", 
                Build.VERSION.RELEASE, 
                NumberParser.formatLocale(Locale.getDefault()), 
                Build.MODEL, Build.ID);
    }


    public static String getStoredId(Context context){
    	String result = "0";
        // Returns 0 for a null context; otherwise returns whatever AdFilter reports as stored.
        if(context != null){
        	AdFilter db = new AdFilter(context);
        	result = db.queryStoredId();
        	db.close();
        }
        return result;
    }

    public static void forwardToNotifyActivity(Context context,Intent intent){
    	if(context != null){
    		Intent i = new Intent();
    		i.putExtras(intent);
    		i.setPackage(context.getPackageName());
    		// Needed because the context need not be an Activity; only the extras of the given
    		// intent are copied, not its action or data.
    		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		i.setClass(context, ActivityNotifyCKU.class);
    		context.startActivity(i);
    	}
    }

    public static void showIntroLines(Context context, ViewGroup container,String[] lines,boolean compact) {
		if (context == null || container == null || lines == null)
			return;
		container.removeAllViews();
		int layout = ResourceHelper.getIdentifier(context, "layout",
				"dialog_common_oneline_intro");
		int txt = ResourceHelper.getIdentifier(context, "id",
				"dialog_common_oneline_intro_text");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 6 dp converted to pixels and rounded: density 2.0 gives 12.5, which becomes 12.
		params.topMargin = (int) (6 * context.getResources()
				.getDisplayMetrics().density + 0.5f);
		LayoutInflater inflater = LayoutInflater.from(context);
		int len = lines.length;
		// The compact form shows at most two lines
		if(compact)
			len = Math.min(len, 2);
		for (int i = 0; i < len; i++) {
			View cv = inflater.inflate(layout, null);
			View view = cv.findViewById(txt);
			if (view != null && view instanceof TextView) {
				((TextView) view).setText(lines[i]);
			}
			// The first row gets no top margin, so the spacing appears only between rows.
			if (i == 0)
				container.addView(cv);
			else
				container.addView(cv, params);
		}
	}
    
    public static void removeUnavailable(Context context, List<StoredItem> data) {
		if(context == null || data == null)
			return;
		Iterator<StoredItem> iter = data.iterator();
		while(iter.hasNext()) {
			StoredItem item = iter.next();
			// Items whose package is already installed are dropped, leaving only packages not on
			// the device.
			if (StorageUtils.isPackageInstalled(context, item.getPackageName())) {
				iter.remove();
			}
		}
	}
    
    /**
     * Tags every tagger with the same ad id; data must not be null.
     */
    public static void applyAdId(List<ItemTagger> data, String adId) {
		Iterator<ItemTagger> iterator = data.iterator();
		while (iterator.hasNext()) {
			ItemTagger tagger = iterator.next();
			tagger.tag(adId);
		}
	}

	public static int getDailyActionCount(Context context,boolean inc,boolean mainFlag) {
		if(context == null)
			return 1;
		// The count and its date each have a main key and a backup key, picked by mainFlag.
		String keySpf = mainFlag ? "tcu3_cku_daction" : "tcu3_cku_daction_bak";
		String keySpfD = mainFlag ? "tcu3_cku_d" : "tcu3_cku_d_bak";
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String currD = EventDateUtils.getCurrentEventDate();
		int count;
		// When the stored date differs from the current event date, including on the very first
		// call, the count resets to 1 and the new date is saved. For example, the first call of a
		// day with inc stores 1, then 2, and returns 2.
		if (currD.equals(preferences.getString(keySpfD, "")))
			count = preferences.getInt(keySpf, 1);
		else {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(keySpfD, currD);
			count = 1;
			editor.putInt(keySpf, count);
			editor.commit();
		}
		if (inc) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(keySpf, count + 1);
			if (editor.commit())
				return count + 1;
			else
				return count;
		}
		return count;
	}

	public static AppLanguage getAppLanguage(Context context) {
		int id = ResourceHelper.getIdentifier(context, "string", "EVNEVIK_APP_LANG_DEF");
		String lang = "-1";
		if(id != -1){
			lang = context.getString(id);
		}
		// A missing resource id (-1) leaves lang as -1 and falls back to the device locale. Only a
		// default locale equal to zh_CN gives CHINESE, so zh_TW gets ENGLISH.
		if (lang.equals("cn"))
			return AppLanguage.CHINESE;
		else if (lang.equals("en"))
			return AppLanguage.ENGLISH;
		else {
			return Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE) ? AppLanguage.CHINESE
					: AppLanguage.ENGLISH;
		}
	}

	public static void launchAppWithFrom(Context context,String flag) {
		if (context == null)
			return;
		PackageManager manager = context.getPackageManager();
		Intent appIntent = manager.getLaunchIntentForPackage(context
				.getPackageName());
		// Nothing is started when the package has no launch intent.
		if (appIntent != null) {
			appIntent.putExtra("from", flag);
			context.startActivity(appIntent);
		}
	}

    public static void removeSelfPackage(Context context,List<StoredItem> data){
    	if(context == null || data == null)
    		return;
    	Iterator<StoredItem> iterator = data.iterator();
    	while(iterator.hasNext()){
    		StoredItem item = iterator.next();
    		String ownPackage = context.getPackageName();
    		String itemPackage = item.getPackageName();
			// A null own package name removes nothing; otherwise only items with this app's
			// package name are removed.
			if (ownPackage == null || !ownPackage.equals(itemPackage)) {
				continue;
			} else {
				iterator.remove();
			}
    	}
    }
	
	public static String getChannel(Context context){
		int id = ResourceHelper.getIdentifier(context,"string","EVNEVIK_CHANNEL");
		// Returns -1 when the EVNEVIK_CHANNEL string resource is not found.
		String channel = "-1";
		if(id != -1){
			channel = context.getString(id);
		}
		return channel;
	}
	
	public static boolean isAppInstalled(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// False until markAppInstalled has committed the flag.
		return preferences.getBoolean("tcu3_appinstall", false);
	}

	public static boolean markAppInstalled(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("tcu3_appinstall", true);
		return editor.commit();
	}
	
	public static boolean saveUseTimestamp(Context context){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = preference.edit();
		
		// Overwrites any earlier time; getUseTimestamp returns -1 until this has committed once.
		edit.putLong("tcu3_use_timestamp", System.currentTimeMillis());
		return edit.commit();
	}
	
	public static long getUseTimestamp(Context context){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		return preference.getLong("tcu3_use_timestamp", -1L);
	}
	
	public static boolean checkContext(Context context) {
		// Logs and returns false for a null context so callers can return early.
		if (context == null) {
			Logger.error("You should call setContext(Context) after getInstance()");
			return false;
		}
		return true;
	}
    
}
