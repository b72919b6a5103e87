package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Binding a watch: switching a function on in the bind's function step asks to turn it on. */
@RunWith(RobolectricTestRunner.class)
// Umeng's classes (Java 7, no stack map frames) only pass the JVM's verifier once Robolectric rewrites them
@Config(instrumentedPackages = "com.umeng")
public class FunctionTurnOnPromptTest {

    @Test
    public void switchingOnAsksToTurnOn() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JSONArray functions = (JSONArray) JSONValue.parse("[{\"name\":\"sos\",\"order\":\"1\",\"onoff\":\"0\",\"attr\":\"1\"}]");
            s.service.setWatchSetting("W1", s.app.getCurUser().getFocusWatch().getFamilyId(), "functionlist", functions.toJSONString(), null);
            // as the first set's last step (BralalorApp.checkSetFunctionList) starts it
            BindFunctionControlActivity set = Robolectric.buildActivity(BindFunctionControlActivity.class,
                    new Intent().putExtra("watch_id", "W1")).setup().get();
            RecyclerView list = set.findViewById(R.id.bind_function_list);
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.function_onoff).performClick();
            assertEquals("Turn on SOS call on the watch?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }
}
