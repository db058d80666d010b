package mobi.evnevik.android.timer.control;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;

public final class HelpSettingPageChangeListener implements ViewPager.OnPageChangeListener {
	final HelpSetting setting;

	public HelpSettingPageChangeListener(HelpSetting setting) {
		this.setting = setting;
	}

	@Override
	public final void onPageSelected(int paramInt) {
		// 4 is View.INVISIBLE and 0 is VISIBLE; the back button is hidden on page 0.
		if (paramInt == 0)
			setting.backButton.setVisibility(4);
		else
			setting.backButton.setVisibility(0);
		// The next button is hidden on the last page, which is found from the number of dots.
		if (setting.dotViews.size() == paramInt + 1)
			setting.nextButton.setVisibility(4);
		else
			setting.nextButton.setVisibility(0);
		TranslateAnimation localTranslateAnimation = null;
		// pageIndex still holds the previous page here, and it decides the direction. Page 4
		// ignores the previous index.
		switch (paramInt) {
		case 0:
			if (setting.pageIndex == 1) {
				localTranslateAnimation = new TranslateAnimation(
						setting.pageStride, 0.0F, 0.0F, 0.0F);
				break;
			}
			break;
		case 1:
			if (setting.pageIndex == 2) {
				localTranslateAnimation = new TranslateAnimation(
						setting.totalWidth, setting.pageStride, 0.0F, 0.0F);
				break;
			}
			if (setting.pageIndex == 0) {
				localTranslateAnimation = new TranslateAnimation(
						setting.pageStride, setting.totalWidth, 0.0F, 0.0F);
				break;
			}
			break;
		case 2:
			if (setting.pageIndex == 3) {
				localTranslateAnimation = new TranslateAnimation(
						setting.totalWidth, setting.pageStride, 0.0F, 0.0F);
				break;
			}
			if (setting.pageIndex == 1) {
				localTranslateAnimation = new TranslateAnimation(
						setting.pageStride, setting.totalWidth, 0.0F, 0.0F);
				break;
			}
			break;
		case 3:
			if (setting.pageIndex == 4) {
				localTranslateAnimation = new TranslateAnimation(
						setting.totalWidth, setting.pageStride, 0.0F, 0.0F);
				break;
			}
			if (setting.pageIndex == 2) {
				localTranslateAnimation = new TranslateAnimation(
						setting.pageStride, setting.totalWidth, 0.0F, 0.0F);
				break;
			}
			break;
		case 4:
			localTranslateAnimation = new TranslateAnimation(
					setting.pageStride, setting.totalWidth, 0.0F, 0.0F);
			break;
		}
		// The new page gets dotHollowRes and the previous page gets dotSolidRes; both indices must
		// be within dotViews.
		if ((setting.dotViews != null) && (setting.dotViews.size() > 0)) {
			((View) setting.dotViews.get(paramInt))
					.setBackgroundResource(setting.dotHollowRes);
			((View) setting.dotViews.get(setting.pageIndex))
					.setBackgroundResource(setting.dotSolidRes);
		}
		// Updated only after the direction and the dots have used the old value.
		setting.pageIndex = paramInt;
		// fillAfter keeps the end position; the animation runs for 300 ms.
		localTranslateAnimation.setFillAfter(true);
		localTranslateAnimation.setDuration(300L);
	}

	@Override
	public final void onPageScrolled(int paramInt, float paramFloat, int offsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int paramInt) {
	}
}
