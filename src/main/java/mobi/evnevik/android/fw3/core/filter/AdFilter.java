package mobi.evnevik.android.fw3.core.filter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.evnevik.android.fw3.core.data.StoredItem;
import mobi.evnevik.android.fw3.util.EvneVikUtils;

/**
 * 过滤广告应用列表
 */
public final class AdFilter {

    private AdFilter() {
    }

    /**
     * A new list of the items whose package is not yet stored in the framework's database.
     */
    public static List<StoredItem> filter(final Context context, final List<StoredItem> items) {
        final List<StoredItem> result = new ArrayList<StoredItem>();
        for (final StoredItem item : items) {
            if (EvneVikUtils.getCountByName(context, item.getPackageName()) == 0) {
                result.add(item);
            }
        }
        return result;
    }
}
