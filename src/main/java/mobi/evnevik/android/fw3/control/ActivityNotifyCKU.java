package mobi.evnevik.android.fw3.control;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Opened by EvneVikUtils.forwardToNotifyActivity with the extras of a notification; shows each
 * extra as a "key: value" line.
 */
public final class ActivityNotifyCKU extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder text = new StringBuilder();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				text.append(key).append(": ").append(extras.get(key)).append('\n');
			}
		}
		TextView view = new TextView(this);
		view.setText(text);
		setContentView(view);
	}

}
