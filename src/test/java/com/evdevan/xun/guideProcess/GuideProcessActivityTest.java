package com.evdevan.xun.guideProcess;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.activitys.BindFunctionControlActivity;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.activitys.SetPhonenumActivity;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Setup guide after binding: the first set of a newly bound watch ends with its guide (its config has one, mode 1: all five pages),
 * whose end sets the watch's functions; the change goes to the watch's function list in the cloud, then home.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideProcessActivityTest {

    @Test
    public void guideEndsWithTheWatchFunctions() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // the functions the watch reported (name, order, onoff, attr 1 = the user may switch it)
            JSONArray functions = (JSONArray) JSONValue.parse("[{\"name\":\"camera\",\"order\":\"1\",\"onoff\":\"1\",\"attr\":\"1\"},"
                    + "{\"name\":\"games\",\"order\":\"2\",\"onoff\":\"0\",\"attr\":\"1\"}]");
            s.service.setWatchSetting("W1", s.app.getCurUser().getFocusWatch().getFamilyId(), "functionlist", functions.toJSONString(), null);
            // as BindResultActivity leaves it for the first binder, and FirstSetActivity starts the number step
            s.app.setValue("first_set_flag", 1);
            s.app.setBindAutoLogin(true);
            Intent number = new Intent().putExtra("EID", "W1").putExtra("index", 0).putExtra("nickname", "Dad");
            SetPhonenumActivity phone = Robolectric.buildActivity(SetPhonenumActivity.class, number).setup().get();
            ((EditText) phone.findViewById(R.id.edit_phonenum)).setText("13800000003");
            phone.findViewById(R.id.btn_next_step).performClick();
            waitFor(phone::isFinishing);
            assertEquals(false, s.app.getFirstSetFlag());

            Activity page = WatchTab.next(phone, GuideProcessActivity.class);
            for (Class<? extends Activity> next : new Class[]{Process1Activity.class, Process2Activity.class,
                    Process3Activity.class, Process4Activity.class, Process5Activity.class}) {
                page.findViewById(R.id.btn_next).performClick();
                page = WatchTab.next(page, next);
            }
            page.findViewById(R.id.btn_next).performClick();
            BindFunctionControlActivity set = WatchTab.next(page, BindFunctionControlActivity.class);
            RecyclerView list = set.findViewById(R.id.bind_function_list);
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.function_onoff).performClick();
            set.findViewById(R.id.btn_complete).performClick();
            waitFor(set::isFinishing);
            assertEquals(MainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
            final String[] kept = new String[1];
            s.service.getMapValue("W1", "functionlist", (req, rsp) -> kept[0] = (String) ((JSONObject) rsp.get("PL")).get("functionlist"));
            waitFor(() -> kept[0] != null);
            assertEquals("0", ((JSONObject) ((JSONArray) JSONValue.parse(kept[0])).get(0)).get("onoff"));
        }
    }
}
