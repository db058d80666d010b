/*
 * Holds the package and display name of one ad item. tag records the ad id the item came with, and
 * only the name and package can be read back.
 */
package mobi.evnevik.android.fw3.core.data;

import mobi.evnevik.android.fw3.ad.item.ItemTagger;

/**
 * One app item of an ad answer.
 */
public final class StoredItem implements ItemTagger {

    private final String packageName;

    private final String name;

    private String adId;

    public StoredItem(final String packageName, final String name) {
        this.packageName = packageName;
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    @Override
    public void tag(final String adId) {
        this.adId = adId;
    }
}
