/*
 * Adapts a list of ready-made views for the settings help pager. The page count is the list size,
 * and each page is the list's view at that position.
 */
package mobi.evnevik.android.timer.control;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class HelpSettingPagerAdapter extends PagerAdapter {
	final HelpSetting setting;
	public List pages;

	public HelpSettingPagerAdapter(HelpSetting setting, List pages) {
		this.setting = setting;
		this.pages = pages;
	}

	@Override
	public final int getCount() {
		return this.pages.size();
	}

	/**
	 * Inserts the view at child index 0 of the pager and returns that view as the key, so
	 * isViewFromObject needs only an identity check.
	 */
	@Override
	public final Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) this.pages.get(position), 0);
		return this.pages.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Looks the view up by position again instead of casting the object, which is the same view
	 * instantiateItem returned.
	 */
	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) this.pages.get(position));
	}
}
