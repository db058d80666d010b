/*
 * Turns one optional JSON array of an ad answer into StoredItems and records whether the array was
 * there at all.
 */
package mobi.evnevik.android.fw3.ad.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mobi.evnevik.android.fw3.core.data.StoredItem;

/**
 * An item list of an ad answer, [{"package": ..., "name": ...}]; available when the answer has it.
 */
public final class AdItemList {

    private final boolean available;

    private final List<StoredItem> items = new ArrayList<StoredItem>();

    AdItemList(final JSONArray a) throws JSONException {
        // An absent array gives available false and an empty list, while an empty array [] gives
        // available true with no items.
        available = a != null;
        if (available) {
            for (int i = 0; i < a.length(); i++) {
                final JSONObject item = a.getJSONObject(i);
                // Each entry needs both "package" and "name"; if one is missing, this throws
                // JSONException, which propagates out of AdBean.parse.
                items.add(new StoredItem(item.getString("package"), item.getString("name")));
            }
        }
    }

    public boolean isAvailable() {
        return available;
    }

    public List<StoredItem> getItems() {
        return items;
    }
}
