package com.evdevan.xun.activitys;

import android.content.Intent;
import android.widget.EditText;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;

/** Child profile: a new SIM number of the watch goes to the cloud; on its answer the watch keeps it and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class SetDeviceNumberActivityTest {

    @Test
    public void newNumberIsSetOnTheWatch() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Intent intent = new Intent().putExtra("watch_id", "W1").putExtra("where", "setPhoneNum");
            SetDeviceNumberActivity screen = Robolectric.buildActivity(SetDeviceNumberActivity.class, intent).setup().get();
            EditText number = screen.findViewById(R.id.et_phone_number);
            number.setText("13900000002");
            screen.findViewById(R.id.btn_next_step).performClick();
            waitFor(screen::isFinishing);
            assertEquals("13900000002", s.app.getCurUser().queryWatchDataByEid("W1").getCellNum());
        }
    }
}
