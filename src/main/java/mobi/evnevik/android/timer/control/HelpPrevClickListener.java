/*
 * Steps the help pager back one page from the activity's current page.
 */
package mobi.evnevik.android.timer.control;

import android.view.View;

final class HelpPrevClickListener implements View.OnClickListener{
	final HelpActivity activity;
	
	HelpPrevClickListener(HelpActivity activity)
    {
        this.activity = activity;
    }
	
	@Override
	public final void onClick(View v) {
		// Indices 1 to 4 move back one, so 3 goes to 2. Page 0 has nothing before it, and a click
		// there, or at any index above 4, does nothing.
		switch (activity.pageIndex) {
		case 1:
			activity.pager.setCurrentItem(activity.pageIndex - 1);
			break;
		case 2:
			activity.pager.setCurrentItem(activity.pageIndex - 1);
			break;
		case 3:
			activity.pager.setCurrentItem(activity.pageIndex - 1);
			break;
		case 4:
			activity.pager.setCurrentItem(activity.pageIndex - 1);
			break;
		default:
			break;
		}
	}
	
}
