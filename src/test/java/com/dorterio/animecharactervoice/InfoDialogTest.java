/*
 * Shows InfoDialog with a title and a description over MainActivity, then recreates the activity.
 * The test finds the rebuilt dialog by its tag, checks that both texts survived, and checks that
 * the OK button dismisses it.
 */
package com.dorterio.animecharactervoice;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.dorterio.animecharactervoice.ui.main.MainActivity;
import com.dorterio.animecharactervoice.ui.main.dialog.InfoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InfoDialogTest {
    @Test
    public void showsTitleAndDescriptionAndOkDismisses() throws Exception {
        // The site server must be up before the activity is built.
        Device.site();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        new InfoDialog("About", "Quotes voiced by characters").show(controller.get().getSupportFragmentManager(), "info");
        // Idling commits the show transaction before the recreate.
        shadowOf(getMainLooper()).idle();

        // a rotation recreates the dialog, texts included
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        // The recreated activity has a new fragment manager, so the dialog is looked up again by
        // its "info" tag.
        InfoDialog info = (InfoDialog) controller.get().getSupportFragmentManager().findFragmentByTag("info");
        Dialog dialog = info.getDialog();
        assertEquals("About", ((TextView) dialog.findViewById(R.id.info_title)).getText().toString());
        assertEquals("Quotes voiced by characters", ((TextView) dialog.findViewById(R.id.info_desc)).getText().toString());
        dialog.findViewById(R.id.info_btnok).performClick();
        shadowOf(getMainLooper()).idle();
        // The dismissal is only checked after the looper has run the click's effects.
        assertFalse(dialog.isShowing());
    }
}
