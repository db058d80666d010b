/*
 * Shows one ExitDialog, built from the config of the ad in stubs/server/data/ad.json, three times,
 * pressing a different button each round. The button codes that reach the dialog listener are
 * recorded. Each round checks that the config's first intro line is displayed and that the press
 * closes the dialog once the main looper has run.
 */
package mobi.evnevik.android.fw3.control;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.evnevik.android.fw3.ad.model.AdBean;
import mobi.evnevik.android.fw3.util.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

    @Test
    public void buttonsStopMoveBackOrJustCloseAndIntroLinesShow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The path is relative to the working directory the tests run in, and the bytes are
        // decoded as UTF-8.
        AdBean ad = AdBean.parse(new String(Files.readAllBytes(Paths.get("stubs/server/data/ad.json")), "UTF-8"));
        final List<Integer> got = new ArrayList<Integer>();
        ExitDialog dialog = new ExitDialog(activity, true, ad.getConfig(), null);
        dialog.setDialogListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                got.add(which);
            }
        });
        for (int button : new int[] { DialogInterface.BUTTON_POSITIVE,
                DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE }) {
            // The same dialog object is shown again in every round.
            dialog.show();
            TextView line = dialog.findViewById(ResourceHelper.getIdentifier(activity, "id",
                    "dialog_common_oneline_intro_text"));
            assertEquals(ad.getConfig().getIntroLines()[0], line.getText().toString());
            dialog.getButton(button).performClick();
            // Runs the tasks the click posted on the main looper before isShowing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        // BUTTON_POSITIVE is -1 and BUTTON_NEUTRAL is -3; BUTTON_NEGATIVE (-2) closes the dialog
        // without reaching the listener.
        assertEquals(Arrays.asList(-1, -3), got);
    }
}
