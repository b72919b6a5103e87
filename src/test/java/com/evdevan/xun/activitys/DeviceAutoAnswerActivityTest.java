package com.evdevan.xun.activitys;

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

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Watch phonebook, whitelist and auto-answer: picking "no auto answer" is set on the watch in the cloud and, once answered, kept on the phone. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAutoAnswerActivityTest {

    @Test
    public void noAutoAnswerIsSetAndKept() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            DeviceAutoAnswerActivity screen = Robolectric.buildActivity(DeviceAutoAnswerActivity.class).setup().get();
            RecyclerView modes = screen.findViewById(R.id.autoanswer_recyclerview);
            shadowOf(Looper.getMainLooper()).idle();
            modes.findViewHolderForAdapterPosition(0).itemView.performClick();
            waitFor(() -> "0".equals(s.app.getStringValue("W1watch_auto_receive", "")));
            List<JSONObject> replies = new ArrayList<>();
            s.service.getMapValue("W1", "auto_answer", (req, resp) -> replies.add(resp));
            waitFor(() -> replies.size() == 1);
            assertEquals("0", ((JSONObject) replies.get(0).get("PL")).get("auto_answer"));
        }
    }
}
