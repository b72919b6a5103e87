package com.evdevan.xun.holidaySafe;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.holidaySafe.databean.HolidayBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The data-binding dialogs open: naming a holiday opens the bottom edit dialog (DataBindingUtil), prefilled, and its confirm renames the entry. */
@RunWith(RobolectricTestRunner.class)
public class HolidayNameDialogTest {

    @Test
    public void nameDialogOpensAndRenames() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            HolidayBean bean = new HolidayBean();
            bean.setHolidayName("Summer");
            Intent start = new Intent(s.app, HolidaySafeSettingActivity.class).putExtra("mode", 1).putExtra("selected", bean);
            HolidaySafeSettingActivity screen = Robolectric.buildActivity(HolidaySafeSettingActivity.class, start).setup().get();
            TextView name = screen.findViewById(R.id.tv_name);
            assertEquals("Summer", name.getText().toString());

            screen.findViewById(R.id.ly_wifi_name).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(screen.getString(R.string.holiday_safe_setting_edit_name),
                    ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
            EditText edit = findEdit(dialog);
            assertEquals("Summer", edit.getText().toString());

            edit.setText("Spring");
            dialog.findViewById(R.id.tvConfirm).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Spring", name.getText().toString());
            assertEquals("Spring", screen.holidayBean.getHolidayName());
            assertFalse(dialog.isShowing());
        }
    }

    private static EditText findEdit(Dialog dialog) {
        // the input sits beside the close icon
        ViewGroup box = (ViewGroup) dialog.findViewById(R.id.mImageView).getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof EditText) return (EditText) box.getChildAt(i);
        }
        throw new AssertionError("no input in the dialog");
    }
}
