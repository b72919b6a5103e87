package com.evdevan.xun.GrowthRecord;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Growth record: the first setup filled (a sex other than the watch's, the birthday as the wheels show it, height and weight)
 * and saved, the growth home shows the record against the curves of the age and sex just set.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowthMainActivityTest {

    @Test
    public void savedSetupShowsTheRecordOnTheCurves() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.growth_record);
            GrowthSettingActivity setup = tab.started(GrowthSettingActivity.class);
            setup.findViewById(R.id.cardview_layout_baby_sex).performClick();
            pick(1);                                     // female, a row above the watch's male
            setup.findViewById(R.id.cardview_layout_baby_age).performClick();
            pick();                                      // the day the wheels show
            setup.findViewById(R.id.cardview_layout_baby_height).performClick();
            String ask = setup.getString(R.string.personal_auth_request);
            waitFor(() -> {                              // personal information may be used
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof AlertDialog && d.isShowing() && ask.equals(shadowOf((AlertDialog) d).getMessage().toString())) {
                        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    }
                    if (d.isShowing() && d.findViewById(R.id.btn_confirm) != null) return true;
                }
                return false;
            });
            pick();                                      // 110 cm
            setup.findViewById(R.id.cardview_layout_baby_weight).performClick();
            pick();                                      // 18.0 kg
            setup.findViewById(R.id.tv_btn_state).performClick();

            GrowthMainActivity home = WatchTab.next(setup, GrowthMainActivity.class);
            TextView height = home.findViewById(R.id.tv_height_value);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return "110".contentEquals(height.getText());
            });
            assertTrue(((TextView) home.findViewById(R.id.tv_height_large)).getText().toString().endsWith("cm"));
            TextView description = home.findViewById(R.id.tv_height_height_description);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return description.getText().toString().contains(home.getString(R.string.female));
            });
        }
    }

    /** The record saved, then edited where weights are written with a decimal comma: saving the edit uploads it. */
    @Test
    public void editedRecordIsSavedUnderADecimalCommaLocale() throws Exception {
        Locale locale = Locale.getDefault();
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.growth_record);
            GrowthSettingActivity setup = tab.started(GrowthSettingActivity.class);
            setup.findViewById(R.id.cardview_layout_baby_sex).performClick();
            pick(1);
            setup.findViewById(R.id.cardview_layout_baby_age).performClick();
            pick();
            setup.findViewById(R.id.cardview_layout_baby_height).performClick();
            String ask = setup.getString(R.string.personal_auth_request);
            waitFor(() -> {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof AlertDialog && d.isShowing() && ask.equals(shadowOf((AlertDialog) d).getMessage().toString())) {
                        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    }
                    if (d.isShowing() && d.findViewById(R.id.btn_confirm) != null) return true;
                }
                return false;
            });
            pick();                                      // 110 cm
            setup.findViewById(R.id.cardview_layout_baby_weight).performClick();
            pick();                                      // 18.0 kg
            setup.findViewById(R.id.tv_btn_state).performClick();
            GrowthMainActivity home = WatchTab.next(setup, GrowthMainActivity.class);
            TextView height = home.findViewById(R.id.tv_height_value);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return "110".contentEquals(height.getText());
            });

            Locale.setDefault(Locale.GERMANY);
            home.findViewById(R.id.tv_add_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
            GrowthSettingActivity edit = WatchTab.next(home, GrowthSettingActivity.class);
            TextView editHeight = edit.findViewById(R.id.tv_watch_this_height);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return editHeight.getText().toString().startsWith("110");
            });
            edit.findViewById(R.id.cardview_layout_baby_height).performClick();
            pick(1);                                     // 109 cm
            edit.findViewById(R.id.tv_btn_state).performClick();
            waitFor(edit::isFinishing);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Confirms the picker dialog shown at what its wheels show (they report it when drawn). */
    private static void pick() {
        pick(0);
    }

    /** Confirms the picker dialog shown with its first wheel turned rowsUp rows up. */
    private static void pick(int rowsUp) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.btn_confirm) != null) d = shown;
        }
        View decor = d.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        decor.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        if (rowsUp > 0) {
            RecyclerView wheel = d.findViewById(R.id.tpv_one).findViewWithTag(0);
            wheel.scrollBy(0, -rowsUp * wheel.getChildAt(0).getHeight());
        }
        d.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
