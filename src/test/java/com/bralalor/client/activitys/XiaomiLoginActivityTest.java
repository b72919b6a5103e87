package com.bralalor.client.activitys;

import android.widget.CheckBox;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertFalse;

/** The older Xiaomi sign-in screen: a scope picked, the token button asks Xiaomi for a token, and Save keeps it. */
@RunWith(RobolectricTestRunner.class)
public class XiaomiLoginActivityTest {

    @Test
    public void tokenTapGetsATokenThatSaveKeeps() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            XiaomiLoginActivity login = Robolectric.buildActivity(XiaomiLoginActivity.class).setup().get();
            ((CheckBox) login.findViewById(R.id.scope1)).setChecked(true);
            login.findViewById(R.id.get_token).performClick();
            TextView answer = login.findViewById(R.id.content);
            waitFor(() -> answer.length() > 0);
            login.findViewById(R.id.save_btn).performClick();
            assertFalse(login.getPreferences(XiaomiLoginActivity.MODE_PRIVATE).getString("access_token", "").isEmpty());
        }
    }
}
