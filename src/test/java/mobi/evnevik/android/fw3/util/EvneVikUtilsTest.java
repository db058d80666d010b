/*
 * Calls EvneVikUtils helpers against the Robolectric application's preferences, database,
 * resources and activity starts. The first test covers counts, the stored id, the channel, the
 * language, intro lines and forwarding to other activities on a fresh application. The second
 * covers the daily reset of counts, a package name that the lookups cannot resolve, a Chinese
 * default locale and an empty list of intro lines.
 */
package mobi.evnevik.android.fw3.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import mobi.evnevik.android.fw3.control.ActivityNotifyCKU;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EvneVikUtilsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void helpersUseTheAppsPreferencesDatabaseAndResources() {
		assertEquals(2, EvneVikUtils.getActionCount(app, true, true));
		assertEquals(2, EvneVikUtils.getActionCount(app, false, true));
		assertEquals(1, EvneVikUtils.getActionCount(app, false, false));
		// A name with no stored count gives 0.
		assertEquals(0, EvneVikUtils.getCountByName(app, "a.b"));
		assertNotNull(EvneVikUtils.getStoredId(app));
		assertEquals("official", EvneVikUtils.getChannel(app));
		assertEquals(AppLanguage.ENGLISH, EvneVikUtils.getAppLanguage(app));

		LinearLayout box = new LinearLayout(app);
		// Three lines with the last flag true give two child views; the one at index 1 shows "b",
		// the second string.
		EvneVikUtils.showIntroLines(app, box, new String[] { "a", "b", "c" }, true);
		assertEquals(2, box.getChildCount());
		TextView line = box.getChildAt(1).findViewById(ResourceHelper.getIdentifier(app, "id",
				"dialog_common_oneline_intro_text"));
		assertEquals("b", line.getText().toString());

		// The forwarded intent's extras are shown by ActivityNotifyCKU as text of the form "key:
		// value".
		EvneVikUtils.forwardToNotifyActivity(app, new Intent("x").putExtra("title", "Hello"));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityNotifyCKU.class.getName(), next.getComponent().getClassName());
		// The activity is built from the started intent, so it receives the extras.
		Activity notify = Robolectric.buildActivity(ActivityNotifyCKU.class, next).setup().get();
		ViewGroup content = notify.findViewById(android.R.id.content);
		assertTrue(((TextView) content.getChildAt(0)).getText().toString()
				.contains("title: Hello"));

		EvneVikUtils.launchAppWithFrom(app, "notify");
		assertEquals("notify", shadowOf(app).getNextStartedActivity().getStringExtra("from"));
	}

	@Test
	public void dailyResetMissingResourcesAndEmptyLists() {
		// A stored day long past together with a daily count of 5; the expected results show the
		// count starts over instead of continuing from 5.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("tcu3_cku_d", "2000-01-01").putInt("tcu3_cku_daction", 5).commit();
		assertEquals(2, EvneVikUtils.getDailyActionCount(app, true, true));
		assertEquals(2, EvneVikUtils.getDailyActionCount(app, false, true));
		assertEquals(1, EvneVikUtils.getDailyActionCount(app, false, false));

		// Overrides only getPackageName, so lookups keyed by the package fail and getChannel falls
		// back to "-1".
		ContextWrapper other = new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return "no.such.pkg";
			}
		};
		assertEquals("-1", EvneVikUtils.getChannel(other));
		Locale saved = Locale.getDefault();
		// The language follows the default locale when the package is unknown; the saved locale is
		// put back afterwards.
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		assertEquals(AppLanguage.CHINESE, EvneVikUtils.getAppLanguage(other));
		Locale.setDefault(saved);

		LinearLayout box = new LinearLayout(app);
		box.addView(new TextView(app));
		// The box already holds one TextView; an empty array with the flag false leaves no
		// children at all.
		EvneVikUtils.showIntroLines(app, box, new String[0], false);
		assertEquals(0, box.getChildCount());
	}
}
