/*
 * Builds the exit question as an AlertDialog whose texts are string resources looked up by name.
 * When a config is given, its intro lines go into a vertical layout that becomes the dialog's
 * view. The stop and background buttons exist only after setDialogListener is called, and both get
 * the same listener.
 */
package mobi.evnevik.android.fw3.control;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;

import mobi.evnevik.android.fw3.AdHost;
import mobi.evnevik.android.fw3.ad.model.AdConfig;
import mobi.evnevik.android.fw3.util.EvneVikUtils;
import mobi.evnevik.android.fw3.util.ResourceHelper;

/**
 * 退出询问对话框：停止计时(BUTTON_POSITIVE)、转到后台(BUTTON_NEUTRAL)或取消。有广告配置时显示其介绍行。
 */
public final class ExitDialog extends AlertDialog {

    public ExitDialog(final Context context, final boolean compact, final AdConfig config,
            final AdHost host) {
        super(context);
        setMessage(text("cku_exit_message"));
        if (config != null) {
            final LinearLayout intro = new LinearLayout(context);
            intro.setOrientation(LinearLayout.VERTICAL);
            EvneVikUtils.showIntroLines(context, intro, config.getIntroLines(), compact);
            setView(intro);
        }
        // The cancel button has no listener, so a click on it only closes the dialog.
        setButton(BUTTON_NEGATIVE, text("cku_exit_cancel"), (OnClickListener) null);
    }

    private String text(final String name) {
        return getContext().getString(ResourceHelper.getIdentifier(getContext(), "string", name));
    }

    public void setDialogListener(final OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text("cku_exit_stop"), listener);
        setButton(BUTTON_NEUTRAL, text("cku_exit_background"), listener);
    }
}
