package com.bralalor.client.activitys;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.AddCallMemberActivity;
import com.evdevan.xun.activitys.SetPhonenumActivity;
import com.evdevan.xun.beans.PhoneNumber;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older auto call back numbers screen (nothing in the current program starts it) lists the watch's contacts. */
@RunWith(RobolectricTestRunner.class)
public class AutoCallBackSelectActivityTest {

    @Test
    public void theFirstContactOpensItsEditor() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // binding the watch puts the user's own number on its contacts
            s.app.setBindAutoLogin(true);
            Intent bind = new Intent().putExtra("EID", "W1").putExtra("index", 0).putExtra("nickname", "Dad");
            SetPhonenumActivity number = Robolectric.buildActivity(SetPhonenumActivity.class, bind).setup().get();
            ((EditText) number.findViewById(R.id.edit_phonenum)).setText("13800000003");
            number.findViewById(R.id.btn_next_step).performClick();
            waitFor(number::isFinishing);

            AutoCallBackSelectActivity screen = Robolectric.buildActivity(AutoCallBackSelectActivity.class).setup().get();
            ListView list = screen.findViewById(R.id.phone_white_listview);
            assertEquals("13800000003", ((PhoneNumber) ((HashMap<?, ?>) list.getAdapter().getItem(0)).get("numberObject")).number);
            shadowOf(list).performItemClick(0);
            Intent editor = shadowOf(screen).getNextStartedActivity();
            assertEquals(AddCallMemberActivity.class.getName(), editor.getComponent().getClassName());
            assertEquals("13800000003", editor.getStringExtra("phonenum"));
        }
    }
}
