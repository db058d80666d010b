/*
 * Builds the banner ad dialog on the interstitial layout and adds one TextView per main-list item,
 * showing the item's name, to the layout's cku_items group.
 */
package mobi.evnevik.android.fw3.control;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.evnevik.android.fw3.AdData;
import mobi.evnevik.android.fw3.ad.model.AdConfig;
import mobi.evnevik.android.fw3.ad.model.AdContent;
import mobi.evnevik.android.fw3.core.data.StoredItem;

/**
 * 横幅广告对话框：广告内容下面列出主列表的应用名
 */
public final class AdBannerDialog extends InterstitialDialog {

    public AdBannerDialog(final Activity activity, final int theme, final AdContent content,
            final AdConfig config, final AdData mainData) {
        super(activity, theme, content, config);
        // Nothing is added when the main data is unavailable, so getList is read only when the
        // list is expected to be non-null.
        if (mainData.isAvailable()) {
            final ViewGroup items = (ViewGroup) findView("cku_items");
            for (final Object item : mainData.getList()) {
                final TextView name = new TextView(activity);
                name.setText(((StoredItem) item).getName());
                items.addView(name);
            }
        }
    }
}
