package com.evdevan.xun.NoticeManage.activitys;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloud.standin.Watch;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.evdevan.xun.NoticeManage.activitys.SecurityWarnningBaiduActivityTest.layOut;
import static com.evdevan.xun.NoticeManage.activitys.SecurityWarnningBaiduActivityTest.leaves;
import static com.evdevan.xun.NoticeManage.activitys.SecurityWarnningBaiduActivityTest.leavesThePark;
import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A watch's notices when its family's list outgrows a batch (three): each zone warning asks for the list, which is
 * paged until a batch comes back empty; every warning is listed once, and then the list is no longer asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class NoticeTypeActivityBatchTest {

    @Test
    public void aListLongerThanABatchIsShownOnceAndThenNoLongerAskedFor() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Watch watch = s.cloud.connectWatch("W1", pl -> null)) {
            NoticeTypeActivity notices = leavesThePark(s, watch, true);
            RecyclerView list = notices.findViewById(R.id.other_msg_list_recycler);
            for (int i = 1; i <= 3; i++) {
                leaves(s, watch, true, "Lake Street " + i);
                int rows = i + 1;
                waitFor(() -> {
                    layOut(list);
                    return list.getChildCount() == rows;
                });
            }
            settle(1000);
            long taken = batchesTaken(s);
            settle(2000);
            assertEquals(taken, batchesTaken(s));
            layOut(list);
            List<String> places = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                places.add(((TextView) list.getChildAt(i).findViewById(R.id.sos_location_txt)).getText().toString());
            }
            assertEquals(List.of("Garden Road 5", "Lake Street 1", "Lake Street 2", "Lake Street 3"), places);
        }
    }

    /** The batches of a family's list with entries that the service took in: it tells the screens of each. */
    private static long batchesTaken(SignedInCloud s) {
        return shadowOf(s.app).getBroadcastIntents().stream()
                .filter(i -> "com.bralalor.client.action.processed.notify".equals(i.getAction())).count();
    }

    private static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
