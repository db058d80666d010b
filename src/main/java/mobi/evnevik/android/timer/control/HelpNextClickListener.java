/*
 * Advances the help pager by one page from the page the activity has recorded as current.
 */
package mobi.evnevik.android.timer.control;

import android.view.View;

final class HelpNextClickListener implements View.OnClickListener{
	final HelpActivity activity;
	
	HelpNextClickListener(HelpActivity activity)
    {
        this.activity = activity;
    }
	
	@Override
	public final void onClick(View v) {
		// Only indices 0 to 3 advance, so from 2 the pager goes to 3, and 4 is the last page
		// reachable. Any other index is ignored. pageIndex is not changed here;
		// HelpPageChangeListener writes it when the new page is selected.
		switch (activity.pageIndex) {
		case 0:
			activity.pager.setCurrentItem(activity.pageIndex + 1);
			break;
		case 1:
			activity.pager.setCurrentItem(activity.pageIndex + 1);
			break;
		case 2:
			activity.pager.setCurrentItem(activity.pageIndex + 1);
			break;
		case 3:
			activity.pager.setCurrentItem(activity.pageIndex + 1);
			break;
		default:
			break;
		}
	}
}
