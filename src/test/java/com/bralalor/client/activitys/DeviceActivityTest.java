package com.bralalor.client.activitys;

import android.content.Intent;
import android.widget.ListView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.BindNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older watch list (nothing in the current program starts it): it lists the user's watches and its title bar's add button opens binding a new watch. */
@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {

    @Test
    public void addButtonOpensBindingANewWatch() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            DeviceActivity screen = Robolectric.buildActivity(DeviceActivity.class).setup().get();
            assertEquals(1, ((ListView) screen.findViewById(R.id.family_list)).getAdapter().getCount());
            screen.findViewById(R.id.iv_title_menu).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(BindNewActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
