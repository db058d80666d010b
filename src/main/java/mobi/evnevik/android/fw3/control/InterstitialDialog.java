/*
 * Shows one ad part in the dialog_cku_ad layout, finding views by resource name, and is the base
 * of the banner and popup dialogs. A click on the ad view dismisses the dialog, opens the content
 * url and reports the outcome to the AdCallback. A click on the close view only dismisses the
 * dialog.
 */
package mobi.evnevik.android.fw3.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.evnevik.android.fw3.ad.model.AdConfig;
import mobi.evnevik.android.fw3.ad.model.AdContent;
import mobi.evnevik.android.fw3.util.ResourceHelper;

/**
 * 全屏广告对话框：标题、文字和图片。点击广告打开其url并回调，关闭按钮只关闭对话框。
 */
public class InterstitialDialog extends Dialog implements View.OnClickListener {

    private final AdContent content;

    private final View closeView;

    private AdCallback callback;

    public InterstitialDialog(final Activity activity, final int theme, final AdContent content,
            final AdConfig config) {
        super(activity, theme);
        this.content = content;
        setContentView(ResourceHelper.getIdentifier(activity, "layout", "dialog_cku_ad"));
        ((TextView) findView("cku_title")).setText(content.getTitle());
        ((TextView) findView("cku_text")).setText(content.getText());
        // Without an image name, the image view keeps whatever the layout gives it.
        if (content.getImage() != null) {
            ((ImageView) findView("cku_image")).setImageBitmap(
                    BitmapFactory.decodeFile(content.getImageFile().getPath()));
        }
        // One listener serves both views, and onClick tells them apart by comparing the clicked
        // view with closeView.
        findView("cku_ad").setOnClickListener(this);
        closeView = findView("cku_close");
        closeView.setOnClickListener(this);
    }

    protected final View findView(final String name) {
        return findViewById(ResourceHelper.getIdentifier(getContext(), "id", name));
    }

    public void setCallback(final AdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(final View v) {
        dismiss();
        if (v == closeView) {
            return;
        }
        // stat stays 1 when startActivity returns and becomes 0 only on ActivityNotFoundException,
        // when no activity handles the view intent; other exceptions are not caught here.
        int stat = 1;
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content.getUrl())));
        } catch (final ActivityNotFoundException e) {
            stat = 0;
        }
        callback.onAdEvent(stat, content.getAdId(), content.getUrl());
    }
}
