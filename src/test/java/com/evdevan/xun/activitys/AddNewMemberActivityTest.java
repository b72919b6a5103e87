package com.evdevan.xun.activitys;

import android.content.Intent;
import android.view.View;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the admin of the watch has the ways to add open; "add member" opens the contact picker for the watch. */
@RunWith(RobolectricTestRunner.class)
public class AddNewMemberActivityTest {

    @Test
    public void adminAddsACallMemberToTheWatch() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            AddNewMemberActivity screen = Robolectric.buildActivity(AddNewMemberActivity.class,
                    new Intent().putExtra("watch_id", "W1")).setup().get();
            assertEquals(View.GONE, screen.findViewById(R.id.cover_sms).getVisibility());
            screen.findViewById(R.id.layout_add_call_member).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(AddCallMemberActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(1, next.getIntExtra("contactsType", 0));
            assertEquals("W1", next.getStringExtra("watch_id"));
        }
    }
}
