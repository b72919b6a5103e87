package com.evdevan.xun.BehaviorManager;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.BehaviorManager.activitys.BehaviorManagerActivity;
import com.evdevan.xun.BehaviorManager.activitys.CloudTaskDetailActivity;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Habit tasks: a task of the task hall is added to the watch's tasks from its detail page, whose button then says so. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class CloudTaskDetailActivityTest {

    @Test
    public void hallTaskIsAddedToTheWatch() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.watch_behavior_title_0);
            BehaviorManagerActivity manager = tab.started(BehaviorManagerActivity.class);
            manager.findViewById(R.id.tv_title3).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView hall = manager.findViewById(R.id.task_list_dataList);
            waitFor(() -> hall.getAdapter().getItemCount() == 1);
            hall.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            hall.layout(0, 0, 1080, 1920);
            hall.findViewHolderForAdapterPosition(0).itemView.performClick();
            CloudTaskDetailActivity detail = WatchTab.next(manager, CloudTaskDetailActivity.class);
            TextView add = detail.findViewById(R.id.tv_addto_task);
            add.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog ask = ShadowDialog.getLatestDialog();
            ask.findViewById(R.id.tvConfirm).performClick();
            waitFor(() -> detail.getString(R.string.watch_behavior_cloud_added).contentEquals(add.getText()));
            assertEquals(detail.getString(R.string.add_to_success), ShadowToast.getTextOfLatestToast());
        }
    }
}
