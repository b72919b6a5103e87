package com.evdevan.xun.NoticeManage.activitys;

import android.content.Intent;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.SignedInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Going to the child: a navigation notice of the watch names the child and the route it took, with the route's description. */
@RunWith(RobolectricTestRunner.class)
public class NavigationNoticeActivityTest {

    @Test
    public void showsWhoTookWhichRoute() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            NoticeMsgData notice = new NoticeMsgData();
            notice.setEid("W1");
            notice.setTime("20261215080500000");
            notice.setContent("{\"route_plan\":{\"EFENCE\":{\"Name\":\"To school\"},\"describe\":\"Along Main Street\"},"
                    + "\"points\":{\"20261215080000\":{\"lat\":39.91,\"lng\":116.40},\"20261215080500\":{\"lat\":39.92,\"lng\":116.41}}}");
            NavigationNoticeActivity screen = Robolectric.buildActivity(NavigationNoticeActivity.class,
                    new Intent().putExtra(NoticeMsgData.EXTRA_NOTICE_MSG, notice)).setup().get();
            String kid = s.app.getCurUser().queryWatchDataByEid("W1").getNickname();
            assertEquals(screen.getString(R.string.navigation_notice, kid, "To school"),
                    ((TextView) screen.findViewById(R.id.tv_bottom_title)).getText().toString());
            assertEquals("Along Main Street", ((TextView) screen.findViewById(R.id.tv_bottom_address)).getText().toString());
        }
    }
}
