package com.evdevan.xun.activitys;

import android.app.Activity;
import android.widget.EditText;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.views.MiCustomSettingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 30: from the Watch tab the admin writes the child's allergy on its own screen and sees it on the emergency card;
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
            ShadowActivity.IntentForResult edit = shadowOf(card).getNextStartedActivityForResult();
            assertEquals(AegisMedicalActivity.class.getName(), edit.intent.getComponent().getClassName());
            AegisMedicalActivity allergy = Robolectric.buildActivity(AegisMedicalActivity.class, edit.intent).setup().get();
            ((EditText) allergy.findViewById(R.id.ed_text)).setText("Peanuts");
            allergy.findViewById(R.id.btn_save).performClick();
            ShadowActivity done = shadowOf(allergy);
            assertEquals(Activity.RESULT_OK, done.getResultCode());
            shadowOf(card).receiveResult(edit.intent, done.getResultCode(), done.getResultIntent());
            assertEquals("Peanuts", ((MiCustomSettingView) card.findViewById(R.id.layout_11)).getTvState().getText().toString());

            card.findViewById(R.id.tvConfirm).performClick();
            assertEquals(card.getString(R.string.aegis_contacts_prompt), ShadowToast.getTextOfLatestToast());
        }
    }
}
