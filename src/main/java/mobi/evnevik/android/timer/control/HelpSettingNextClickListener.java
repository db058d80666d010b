/*
 * Moves the settings help pager forward one page from the screen's recorded pageIndex.
 */
package mobi.evnevik.android.timer.control;

import android.view.View;

final class HelpSettingNextClickListener implements View.OnClickListener{
	final HelpSetting setting;
	
	HelpSettingNextClickListener(HelpSetting setting){
        this.setting = setting;
    }
	
	@Override
	public final void onClick(View view) {
		  // Pages 0 to 3 advance, so 1 goes to 2. Index 4, or any other value, leaves the pager
		  // where it is. pageIndex changes only when HelpSettingPageChangeListener handles the new
		  // page.
		  switch (setting.pageIndex) {
	        case 0:
	            setting.pager.setCurrentItem(setting.pageIndex + 1);
	            break;
	        case 1:
	            setting.pager.setCurrentItem(setting.pageIndex + 1);
	            break;
	        case 2:
	            setting.pager.setCurrentItem(setting.pageIndex + 1);
	            break;
	        case 3:
	            setting.pager.setCurrentItem(setting.pageIndex + 1);
	            break;
	        default:
	            break;
	    }
	}
}
