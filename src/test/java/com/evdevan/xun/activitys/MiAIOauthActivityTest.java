package com.evdevan.xun.activitys;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.views.MiCustomSettingView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Xiao AI: the bind button signs in with Xiaomi and binds that account to Xiao AI; the screen then shows it bound under
 * its nickname with the functions Xiao AI offers, and one turned off on its own screen stays off in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class MiAIOauthActivityTest {

    private static JsonObject function(String id, String prompt) {
        JsonObject f = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("prompt", prompt);
        f.addProperty("onoff", 1);
        f.addProperty("descinfo", prompt + " by voice");
        return f;
    }

    /** The function row at that place, as the list shows it. */
    private static MiCustomSettingView row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return (MiCustomSettingView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theBindButtonBindsTheXiaomiAccountAndAFunctionTurnedOffStaysOff() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.cloud.addMiAiFunction(s.app.getCurUser().getEid(), function("1", "Weather"));
            s.cloud.addMiAiFunction(s.app.getCurUser().getEid(), function("2", "Stories"));

            // the bind button signs in with Xiaomi (its user of the data file) and binds that account to Xiao AI
            MiAIOauthActivity screen = Robolectric.buildActivity(MiAIOauthActivity.class).setup().get();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_miai_bind).getVisibility());
            screen.findViewById(R.id.btn_miai_bind).performClick();
            TextView state = screen.findViewById(R.id.tv_mi_oauth_state);
            SignedInCloud.waitFor(() -> "Dad".equals(state.getText().toString()));
            assertEquals(View.GONE, screen.findViewById(R.id.layout_miai_bind).getVisibility());

            // the second function is turned off on its own screen; the cloud keeps it so
            RecyclerView functions = screen.findViewById(R.id.recyclerView_miai_fct);
            SignedInCloud.waitFor(() -> functions.getAdapter().getItemCount() == 2);
            row(functions, 1).performClick();
            MiAIOauthFctActivity detail = WatchTab.next(screen, MiAIOauthFctActivity.class);
            assertEquals("Stories", ((TextView) detail.findViewById(R.id.tv_function_name)).getText().toString());
            detail.findViewById(R.id.btn_function_onoff).performClick();
            SignedInCloud.waitFor(() -> screen.getString(R.string.close).equals(row(functions, 1).getState()));
            MiAIOauthActivity again = Robolectric.buildActivity(MiAIOauthActivity.class).setup().get();
            RecyclerView listed = again.findViewById(R.id.recyclerView_miai_fct);
            SignedInCloud.waitFor(() -> listed.getAdapter().getItemCount() == 2
                    && again.getString(R.string.close).equals(row(listed, 1).getState()));
            assertEquals(again.getString(R.string.open), row(listed, 0).getState());
        }
    }
}
