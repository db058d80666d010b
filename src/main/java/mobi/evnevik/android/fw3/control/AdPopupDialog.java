/*
 * Popup ad dialog that adds nothing to InterstitialDialog, so its layout, click handling and
 * callback are the same.
 */
package mobi.evnevik.android.fw3.control;

import android.app.Activity;

import mobi.evnevik.android.fw3.ad.model.AdConfig;
import mobi.evnevik.android.fw3.ad.model.AdContent;

/**
 * 弹窗广告对话框，显示方式同全屏广告
 */
public final class AdPopupDialog extends InterstitialDialog {

    public AdPopupDialog(final Activity activity, final int theme, final AdContent content,
            final AdConfig config) {
        super(activity, theme, content, config);
    }
}
