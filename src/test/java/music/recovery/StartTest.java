/*
 * Drives the app's start in Robolectric. The splash activity is built, and the main looper is
 * advanced two seconds. The test then checks that the splash started Activity_Main and is
 * finishing. Activity_Main is then built from that same intent, and the test checks its drawer
 * count and the StorageController singleton's current fragment. Finally it prints the title,
 * drawer entries, fragment texts, list rows and any showing alert dialog.
 */
package music.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.filebrowser.SettingsFragment;
import app.filebrowser.StorageController;


/**
 * The start: the splash opens the main screen after 2 s. Run alone, it prints what the screen
 * shows (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainScreenWithDrawerAndVideoBin() {
        Host.reset();
        Activity_LogoDisclaimer splash = Robolectric.buildActivity(Activity_LogoDisclaimer.class).setup().get();
        // Advancing 2 seconds runs tasks the splash posted with that delay; without it
        // getNextStartedActivity returns null and the next line throws.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building from the captured intent hands Activity_Main whatever extras the splash set.
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class, next).setup().get();
        // Idling again runs work posted during setup before the drawer and fragment are inspected.
        ShadowLooper.idleMainLooper();
        assertEquals(5, main.listView.getCount());
        assertEquals("bin_video", StorageController.getInstance().currentFragment.getTag());
        assertTrue(StorageController.getInstance().currentFragment instanceof SettingsFragment);

        System.out.println("Title: " + main.getTitle());
        for (int i = 0; i < main.listView.getCount(); i++) {
            System.out.println("Drawer entry " + i + ": " + main.listView.getItemAtPosition(i));
        }
        View screen = StorageController.getInstance().currentFragment.getView();
        printTexts(screen);
        ListView rows = screen.findViewById(android.R.id.list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            System.out.print("Row " + i + ":");
            // Each row's first text lands on the "Row i:" line, because printTexts starts every
            // text with a space and ends it with a newline.
            printTexts(rows.getAdapter().getView(i, null, rows));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The instanceof test also covers a null latest dialog, so nothing is printed when no
        // dialog exists.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            AlertDialog alert = (AlertDialog) dialog;
            System.out.println("Dialog: " + shadowOf(alert).getTitle() + " / " + shadowOf(alert).getMessage()
                    + " [" + alert.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
        }
    }

    private static void printTexts(View view) {
        // Lists are skipped so their rows print once, through the adapter loop above.
        if (view instanceof ListView) {
            return;
        }
        // TextView is not a ViewGroup, so an empty TextView prints nothing and is not descended
        // into.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(" " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
