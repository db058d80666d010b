/*
 * Keeps the help screen's controls in step with its pager. On each selected page it shows or hides
 * the back and next buttons, swaps two dot backgrounds and records the new position in the
 * activity's pageIndex. While the method runs, pageIndex still holds the page being left, and both
 * the dot swap and the animation choice read it.
 */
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
	public final void onPageSelected(int position) {
		// The back button is hidden on page 0.
		if (position == 0)
			activity.backButton.setVisibility(View.INVISIBLE);
		else
			activity.backButton.setVisibility(View.VISIBLE);
		// The next button hides only on the last page: with five dots, position 4 gives 4 + 1 ==
		// 5.
		if (activity.dotViews.size() == position + 1)
			activity.nextButton.setVisibility(View.INVISIBLE);
		else
			activity.nextButton.setVisibility(View.VISIBLE);
		// Picks a horizontal translation from the new position and the previous pageIndex, using
		// the activity's pageStride and totalWidth as x coordinates; moving from page 2 to page 1,
		// for example, translates from totalWidth to pageStride.
		TranslateAnimation animation = null;
		switch (position) {
		case 0:
			if (activity.pageIndex == 1) {
				animation = new TranslateAnimation(
						activity.pageStride, 0.0F, 0.0F, 0.0F);
				break;
			}
			break;
		case 1:
			if (activity.pageIndex == 2) {
				animation = new TranslateAnimation(
						activity.totalWidth, activity.pageStride, 0.0F, 0.0F);
				break;
			}
			if (activity.pageIndex == 0) {
				animation = new TranslateAnimation(
						activity.pageStride, activity.totalWidth, 0.0F, 0.0F);
				break;
			}
			break;
		case 2:
			if (activity.pageIndex == 3) {
				animation = new TranslateAnimation(
						activity.totalWidth, activity.pageStride, 0.0F, 0.0F);
				break;
			}
			if (activity.pageIndex == 1) {
				animation = new TranslateAnimation(
						activity.pageStride, activity.totalWidth, 0.0F, 0.0F);
				break;
			}
			break;
		case 3:
			if (activity.pageIndex == 4) {
				animation = new TranslateAnimation(
						activity.totalWidth, activity.pageStride, 0.0F, 0.0F);
				break;
			}
			if (activity.pageIndex == 2) {
				animation = new TranslateAnimation(
						activity.pageStride, activity.totalWidth, 0.0F, 0.0F);
				break;
			}
			break;
		case 4:
			animation = new TranslateAnimation(
					activity.pageStride, activity.totalWidth, 0.0F, 0.0F);
			break;
		}
		// The dot at the new position gets dotHollowRes and the dot at the previous pageIndex gets
		// dotSolidRes. Both lookups need the list to hold an entry at each index.
		if ((activity.dotViews != null) && (activity.dotViews.size() > 0)) {
			((View) activity.dotViews.get(position))
					.setBackgroundResource(activity.dotHollowRes);
			((View) activity.dotViews.get(activity.pageIndex))
					.setBackgroundResource(activity.dotSolidRes);
		}
		// Written only after the dot swap, which needs the old index.
		activity.pageIndex = position;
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
