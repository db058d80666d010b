/*
 * Shows the app version and holds a TimerService binding while visible: onResume marks About as
 * showing and binds, and leaving clears that mark and unbinds.
 */
package mobi.evnevik.android.timer.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.widget.TextView;

import com.daojitimer.guihua.R;

import mobi.evnevik.android.timer.model.Ready;
import mobi.evnevik.android.timer.model.TimerService;

/**
 * 
 * 关于界面
 */
public class About extends Activity {
	/**
	 * Each unbind below is guarded by this flag; onPause and onStop clear it after unbinding, so a
	 * later callback does not unbind again.
	 */
	boolean serviceBound = false;
	TimerService timerService;
	private ServiceConnection connection = new AboutServiceConnection(this);
	Ready app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (Ready) getApplication();
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.screen_version, app.getVersionName()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (serviceBound) {
			unbindService(connection);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// On leaving while bound, the About flag is cleared and the service's repeating alarm
		// restarted before unbinding, because timerService is only used while bound.
		if (serviceBound) {
			app.setAboutShowing(false);
			timerService.startAlarmRepeat();
			serviceBound = false;
			unbindService(connection);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		app.setAboutShowing(true);
		bindService(new Intent(About.this, TimerService.class), connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (serviceBound) {
			serviceBound = false;
			unbindService(connection);
		}
		// Cleared even when nothing was bound, so the app is not left marked as showing About
		// after it stops.
		app.setAboutShowing(false);
	}
}
