/*
 * Updates the settings help screen whenever its pager selects a page. It toggles the back and next
 * buttons, swaps the two affected dot backgrounds and stores the position in the screen's
 * pageIndex. During the call pageIndex still names the page being left, and the dot swap and the
 * animation choice both read it.
 */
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
	public final void onPageSelected(int position) {
		// The back button is hidden on page 0.
		if (position == 0)
			setting.backButton.setVisibility(View.INVISIBLE);
		else
			setting.backButton.setVisibility(View.VISIBLE);
		// With five dots, only position 4 hides the next button, because 4 + 1 equals the dot
		// count.
		if (setting.dotViews.size() == position + 1)
			setting.nextButton.setVisibility(View.INVISIBLE);
		else
			setting.nextButton.setVisibility(View.VISIBLE);
		// Chooses a horizontal translation from the new position and the page being left, with
		// pageStride and totalWidth as x coordinates; for example, going from page 1 to page 0
		// translates from pageStride to 0.
		TranslateAnimation animation = null;
		switch (position) {
		case 0:
			if (setting.pageIndex == 1) {
				animation = new TranslateAnimation(
						setting.pageStride, 0.0F, 0.0F, 0.0F);
				break;
			}
			break;
		case 1:
			if (setting.pageIndex == 2) {
				animation = new TranslateAnimation(
						setting.totalWidth, setting.pageStride, 0.0F, 0.0F);
				break;
			}
			if (setting.pageIndex == 0) {
				animation = new TranslateAnimation(
						setting.pageStride, setting.totalWidth, 0.0F, 0.0F);
				break;
			}
			break;
		case 2:
			if (setting.pageIndex == 3) {
				animation = new TranslateAnimation(
						setting.totalWidth, setting.pageStride, 0.0F, 0.0F);
				break;
			}
			if (setting.pageIndex == 1) {
				animation = new TranslateAnimation(
						setting.pageStride, setting.totalWidth, 0.0F, 0.0F);
				break;
			}
			break;
		case 3:
			if (setting.pageIndex == 4) {
				animation = new TranslateAnimation(
						setting.totalWidth, setting.pageStride, 0.0F, 0.0F);
				break;
			}
			if (setting.pageIndex == 2) {
				animation = new TranslateAnimation(
						setting.pageStride, setting.totalWidth, 0.0F, 0.0F);
				break;
			}
			break;
		case 4:
			animation = new TranslateAnimation(
					setting.pageStride, setting.totalWidth, 0.0F, 0.0F);
			break;
		}
		// The newly selected dot receives dotHollowRes and the dot just left receives dotSolidRes.
		// The null and empty checks guard the list, but both indices must still fall inside it.
		if ((setting.dotViews != null) && (setting.dotViews.size() > 0)) {
			((View) setting.dotViews.get(position))
					.setBackgroundResource(setting.dotHollowRes);
			((View) setting.dotViews.get(setting.pageIndex))
					.setBackgroundResource(setting.dotSolidRes);
		}
		// Written last, so that the dot swap above still sees the previous page.
		setting.pageIndex = position;
		animation.setFillAfter(true);
		animation.setDuration(300L);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
