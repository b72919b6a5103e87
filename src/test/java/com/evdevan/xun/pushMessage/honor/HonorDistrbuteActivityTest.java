package com.evdevan.xun.pushMessage.honor;

import android.content.Intent;
import android.widget.ListView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.GroupMessageActivity;
import com.evdevan.xun.beans.WatchData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push notifications: a tapped Honor push of a family message opens that watch's family chat. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class HonorDistrbuteActivityTest {

    @Test
    public void tappedGroupMessageOpensTheFamilyChat() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchData watch = s.app.getCurUser().getFocusWatch();
            // what Honor's push service starts on a tap: the message's type and content as extras
            Intent tap = new Intent(s.app, HonorDistrbuteActivity.class).putExtra("Type", "GroupMessage")
                    .putExtra("Content", "{\"GID\":\"" + watch.getFamilyId() + "\",\"Text\":\"home by six\"}");
            HonorDistrbuteActivity jump = Robolectric.buildActivity(HonorDistrbuteActivity.class, tap).setup().get();
            assertTrue(jump.isFinishing());

            Intent chat = shadowOf(jump).getNextStartedActivity();
            assertEquals(GroupMessageActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(watch.getEid(), chat.getStringExtra("watch_id"));
            GroupMessageActivity screen = Robolectric.buildActivity(GroupMessageActivity.class, chat).setup().get();
            assertNotNull(screen.<ListView>findViewById(R.id.chat_list));
            assertEquals(watch.getEid(), s.app.getCurUser().getFocusWatch().getEid());
        }
    }
}
