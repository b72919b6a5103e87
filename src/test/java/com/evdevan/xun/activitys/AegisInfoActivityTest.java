package com.evdevan.xun.activitys;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.views.MiCustomSettingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.activitys.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Emergency card: from the Watch tab the admin writes the child's allergy in the card's text dialog and sees it on the card;
 * saving the card without an emergency contact is refused with the card's own prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class AegisInfoActivityTest {

    @Test
    public void allergyIsWrittenAndAContactAskedFor() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.aegis);    // listed when the watch's config has the emergency alarm
            AegisInfoActivity card = tab.started(AegisInfoActivity.class);

            card.findViewById(R.id.layout_11).performClick();
            Dialog edit = ShadowDialog.getLatestDialog();
            edit((ViewGroup) edit.getWindow().getDecorView()).setText("Peanuts");
            tap(edit, card.getString(R.string.confirm));
            assertFalse(edit.isShowing());
            assertEquals("Peanuts", ((MiCustomSettingView) card.findViewById(R.id.layout_11)).getTvState().getText().toString());

            card.findViewById(R.id.tvConfirm).performClick();
            assertEquals(card.getString(R.string.aegis_contacts_prompt), ShadowToast.getTextOfLatestToast());
        }
    }

    /** The text box of the dialog's window. */
    private static EditText edit(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof EditText) return (EditText) child;
            EditText inner = child instanceof ViewGroup ? edit((ViewGroup) child) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
