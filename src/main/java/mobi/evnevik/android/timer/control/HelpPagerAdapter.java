package mobi.evnevik.android.timer.control;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class HelpPagerAdapter extends android.support.v4.view.aa {
	final HelpActivity activity;
	public List pages;

	public HelpPagerAdapter(HelpActivity activity, List paramList) {
		this.activity = activity;
		this.pages = paramList;
	}

	@Override
	public final int a() {
		// The page count is the size of the list.
		return this.pages.size();
	}

	@Override
	public final Object a(View paramView, int paramInt) {
		((ViewPager) paramView).addView((View) this.pages.get(paramInt), 0);
		return this.pages.get(paramInt);
	}

	@Override
	public final boolean a(View paramView, Object paramObject) {
		// Comparing by identity works because the key is the view itself.
		return paramView == paramObject;
	}

	@Override
	public final void b(View paramView, int paramInt) {
		((ViewPager) paramView).removeView((View) this.pages.get(paramInt));
	}
}
