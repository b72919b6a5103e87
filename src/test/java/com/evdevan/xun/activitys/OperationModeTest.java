package com.evdevan.xun.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Live location: choosing power-saving mode, confirming it and saving sets "operation_mode_value" 4 on the watch in the cloud, keeps it and closes. */
@RunWith(RobolectricTestRunner.class)
public class OperationModeTest {

    @Test
    public void powerSavingIsConfirmedAndSet() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            OperationMode screen = Robolectric.buildActivity(OperationMode.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView modes = screen.findViewById(R.id.alarm_time_recyclerview);
            modes.findViewHolderForAdapterPosition(0).itemView.performClick();
            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(screen.getString(R.string.start_powerSaving_mode_setting), shadowOf(prompt).getTitle().toString());
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.iv_title_menu).performClick();
            waitFor(screen::isFinishing);
            assertEquals(4, s.app.getIntValue("W1operation_mode_value", 3));
            List<JSONObject> replies = new ArrayList<>();
            s.service.getMapValue("W1", "operation_mode_value", (req, resp) -> replies.add(resp));
            waitFor(() -> replies.size() == 1);
            assertEquals("4", ((JSONObject) replies.get(0).get("PL")).get("operation_mode_value"));
        }
    }
}
