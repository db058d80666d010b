package mobi.evnevik.android.timer.control;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;

public final class HelpPageChangeListener implements ViewPager.OnPageChangeListener {
	final HelpActivity activity;

	public HelpPageChangeListener(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int paramInt) {
		// 4 is View.INVISIBLE and 0 is VISIBLE; the back button is hidden on page 0.
		if (paramInt == 0)
			activity.backButton.setVisibility(4);
		else
			activity.backButton.setVisibility(0);
		// The next button is hidden on the last page, which is found from the number of dots.
		if (activity.dotViews.size() == paramInt + 1)
			activity.nextButton.setVisibility(4);
		else
			activity.nextButton.setVisibility(0);
		TranslateAnimation localTranslateAnimation = null;
		// pageIndex still holds the previous page here, and it decides the direction. Page 4
		// ignores the previous index.
		switch (paramInt) {
		case 0:
			if (activity.pageIndex == 1) {
				localTranslateAnimation = new TranslateAnimation(
						activity.pageStride, 0.0F, 0.0F, 0.0F);
				break;
			}
			break;
		case 1:
			if (activity.pageIndex == 2) {
				localTranslateAnimation = new TranslateAnimation(
						activity.totalWidth, activity.pageStride, 0.0F, 0.0F);
				break;
			}
			if (activity.pageIndex == 0) {
				localTranslateAnimation = new TranslateAnimation(
						activity.pageStride, activity.totalWidth, 0.0F, 0.0F);
				break;
			}
			break;
		case 2:
			if (activity.pageIndex == 3) {
				localTranslateAnimation = new TranslateAnimation(
						activity.totalWidth, activity.pageStride, 0.0F, 0.0F);
				break;
			}
			if (activity.pageIndex == 1) {
				localTranslateAnimation = new TranslateAnimation(
						activity.pageStride, activity.totalWidth, 0.0F, 0.0F);
				break;
			}
			break;
		case 3:
			if (activity.pageIndex == 4) {
				localTranslateAnimation = new TranslateAnimation(
						activity.totalWidth, activity.pageStride, 0.0F, 0.0F);
				break;
			}
			if (activity.pageIndex == 2) {
				localTranslateAnimation = new TranslateAnimation(
						activity.pageStride, activity.totalWidth, 0.0F, 0.0F);
				break;
			}
			break;
		case 4:
			localTranslateAnimation = new TranslateAnimation(
					activity.pageStride, activity.totalWidth, 0.0F, 0.0F);
			break;
		}
		// The new page gets dotHollowRes and the previous page gets dotSolidRes; both indices must
		// be within dotViews.
		if ((activity.dotViews != null) && (activity.dotViews.size() > 0)) {
			((View) activity.dotViews.get(paramInt))
					.setBackgroundResource(activity.dotHollowRes);
			((View) activity.dotViews.get(activity.pageIndex))
					.setBackgroundResource(activity.dotSolidRes);
		}
		// Updated only after the direction and the dots have used the old value.
		activity.pageIndex = paramInt;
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
