/*
 * Moves the settings help pager back one page from the current pageIndex.
 */
package mobi.evnevik.android.timer.control;

import android.view.View;

final class HelpSettingPrevClickListener implements View.OnClickListener{
	final HelpSetting setting;

	HelpSettingPrevClickListener(HelpSetting setting) {
		this.setting = setting;
	}

	@Override
	public final void onClick(View view) {
		// Pages 1 to 4 go back one, so 4 goes to 3. Page 0 has no earlier page, and it leaves the
		// pager unchanged, as does any other index. The new index is stored by the page change
		// listener, not here.
		switch (setting.pageIndex) {
        case 1:
            setting.pager.setCurrentItem(setting.pageIndex - 1);
            break;
        case 2:
            setting.pager.setCurrentItem(setting.pageIndex - 1);
            break;
        case 3:
            setting.pager.setCurrentItem(setting.pageIndex - 1);
            break;
        case 4:
            setting.pager.setCurrentItem(setting.pageIndex - 1);
            break;
        default:
            break;
    }
	}

}
