package com.evdevan.xun.activitys;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat notice binding: the WeChat notice binding draws the watch's temporary follow code and lists the two WeChat accounts that
 * follow the watch's notices (xuncloud/getInformList); the admin turns one off (xuncloud/doInform) and the list, asked
 * again, shows it off.
 */
@RunWith(RobolectricTestRunner.class)
// Umeng's and WeChat's SDK classes (Java 7, no stack map frames) only pass the JVM's verifier once Robolectric rewrites them
@Config(instrumentedPackages = {"com.umeng", "com.tencent.mm.opensdk"})
public class WechatBindManagerActivityTest {

    @Test
    public void adminTurnsAWechatAccountOff() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.cloud.addWechatFollower("W1", "wx-open-1", "Mum");
            s.cloud.addWechatFollower("W1", "wx-open-2", "Dad");
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_watch_manager);
            WatchManagerActivity manager = tab.started(WatchManagerActivity.class);
            manager.findViewById(R.id.layout_bind_wechat).performClick();
            WechatNoticeBindActivity notice = WatchTab.next(manager, WechatNoticeBindActivity.class);
            // the watch's temporary follow code is drawn in place of the 24-pixel failure picture
            ImageView code = notice.findViewById(R.id.img);
            waitFor(() -> code.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() > 24
                    && notice.findViewById(R.id.progressbar).getVisibility() == View.INVISIBLE);   // both set by the answer's callback
            notice.findViewById(R.id.manager).performClick();
            WechatBindManagerActivity binds = WatchTab.next(notice, WechatBindManagerActivity.class);
            RecyclerView list = binds.findViewById(R.id.wechat_list);
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            assertEquals("Dad", ((TextView) row(list, 1).findViewById(R.id.wechat_name)).getText().toString());
            assertEquals(false, offShown(list));
            row(list, 1).findViewById(R.id.wechat_switch).performClick();
            assertEquals(true, offShown(list));
            // the cloud keeps it: the list asked again shows Dad's notices off
            boolean kept = false;
            for (int i = 0; i < 50 && !kept; i++) {
                Thread.sleep(100);
                WechatBindManagerActivity again = Robolectric.buildActivity(WechatBindManagerActivity.class).setup().get();
                RecyclerView fresh = again.findViewById(R.id.wechat_list);
                waitFor(() -> fresh.getAdapter().getItemCount() == 2);
                kept = offShown(fresh);
            }
            assertEquals(true, kept);
        }
    }

    @Test
    public void anAccountThatStoppedFollowingLeavesTheListWhenItIsShownAgain() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.cloud.addWechatFollower("W1", "wx-open-1", "Mum");
            s.cloud.addWechatFollower("W1", "wx-open-2", "Dad");
            ActivityController<WechatBindManagerActivity> binds = Robolectric.buildActivity(WechatBindManagerActivity.class).setup();
            RecyclerView list = binds.get().findViewById(R.id.wechat_list);
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            s.cloud.removeWechatFollower("W1", "wx-open-2");    // Dad unfollows in WeChat
            binds.pause().resume();
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            assertEquals("Mum", ((TextView) row(list, 0).findViewById(R.id.wechat_name)).getText().toString());
        }
    }

    private static android.view.View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean offShown(RecyclerView list) {
        return shadowOf(row(list, 1).findViewById(R.id.wechat_switch).getBackground()).getCreatedFromResId() == R.drawable.switch_toggle_off;
    }
}
