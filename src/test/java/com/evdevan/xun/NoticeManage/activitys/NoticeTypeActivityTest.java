package com.evdevan.xun.NoticeManage.activitys;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloud.standin.Watch;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.evdevan.xun.NoticeManage.activitys.SecurityWarnningBaiduActivityTest.layOut;
import static com.evdevan.xun.NoticeManage.activitys.SecurityWarnningBaiduActivityTest.leaves;
import static com.evdevan.xun.NoticeManage.activitys.SecurityWarnningBaiduActivityTest.leavesThePark;
import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;

/** A watch's notices: a zone warning that comes while they are open is added to the list at once. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class NoticeTypeActivityTest {

    @Test
    public void aWarningWhileTheNoticesAreOpenIsAdded() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Watch watch = s.cloud.connectWatch("W1", pl -> null)) {
            NoticeTypeActivity notices = leavesThePark(s, watch, true);
            leaves(s, watch, true, "Lake Street 9");
            RecyclerView list = notices.findViewById(R.id.other_msg_list_recycler);
            waitFor(() -> {
                layOut(list);
                return list.getChildCount() == 2;
            });
            // the newest comes last
            assertEquals("Lake Street 9", ((TextView) list.getChildAt(1).findViewById(R.id.sos_location_txt)).getText().toString());
        }
    }
}
