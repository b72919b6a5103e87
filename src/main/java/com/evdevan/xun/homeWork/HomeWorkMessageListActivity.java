/*
 * Lists one homework summary entry for each watch whose device config has the baby homework switch
 * on. onCreate builds the entries before initView hands the same list to MessageHomeWorkAdapter,
 * which sorts it in place. onResume only calls notifyDataSetChanged; it does not rebuild the list.
 * That refresh still matters, because the adapter reads counts and times from app storage at bind
 * time. SpacingDecoration adds padding around the rows.
 */
package com.evdevan.xun.homeWork;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.MessageItemData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;

/**
 * 作业消息列表
 */
public class HomeWorkMessageListActivity extends NormalActivity {

    private RecyclerView messageList;
    private MessageHomeWorkAdapter adapter;
    /**
     * This same list object is shared with the adapter, so clearing or adding here changes what
     * the adapter shows.
     */
    private ArrayList messages = new ArrayList();
    private BralalorApp app;
    private ImageButton backButton;

    /**
     * Type 9 is the only type MessageHomeWorkAdapter fills in when binding. The time is read from
     * the stored value "home_work_update_time" + eid, and defaults to "" when nothing is stored.
     */
    private static MessageItemData createHomeWorkItem(BralalorApp app, WatchData watch) {
        MessageItemData messageItemData = new MessageItemData();
        messageItemData.setType(9);
        messageItemData.setContent(app.getString(R.string.no_home_work_message));
        messageItemData.setTitle(app.getString(R.string.home_work_message, watch.getNickname()));
        messageItemData.setWatch(watch);

        String updateTime = app.getStringValue("home_work_update_time" + watch.getEid(), "");
        messageItemData.setWatchEid(watch.getEid());
        messageItemData.setTime(updateTime);
        return messageItemData;
    }


    private void bindBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadWatchItems() {
        // With no watch list, messages stays empty and the adapter shows zero rows.
        if (app.getWatchList() == null) {
            return;
        }
        messages.clear();
        // The loop runs over a new ArrayList built from the app's list, not over the app's list
        // itself.
        ArrayList<WatchData> watches = new ArrayList<>(app.getWatchList());
        for (WatchData watch : watches) {
            if (getMyApp().getConfigFormDeviceType(watch.getDeviceType(), watch.getVerCur(), watch.getMachSn()).isSwitch_baby_home_work()) {
                messages.add(createHomeWorkItem(app, watch));
            }
        }
    }


    private void refreshMessages() {
        // Refreshing is skipped before initView has run or after the activity is destroyed.
        if (adapter == null || messageList == null || isDestroyed()) {
            return;
        }
        // runOnUiThread runs the Runnable at once when already on the UI thread, and posts it
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

    }


    private void initView() {
        backButton = findViewById(R.id.iv_title_back);
        messageList = findViewById(R.id.notice_message_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        messageList.setLayoutManager(layoutManager);
        adapter = new MessageHomeWorkAdapter(this, messages);
        messageList.setAdapter(adapter);
        // 设置间距
        messageList.addItemDecoration(new SpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.dp10)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work_list);
        app = (BralalorApp) getApplication();
        // loadWatchItems must run before initView, because the adapter sorts the list in its
        // constructor. Items added after that point would keep their insertion order.
        loadWatchItems();
        initView();
        bindBackButton();

        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.schedule_edit_no_select));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMessages();
    }

    /**
     * Each row gets left, right and bottom spacing, and only the row at adapter position 0 also
     * gets top spacing. Between two rows there is therefore one spacing, not two. With
     * R.dimen.dp10, for example, the gap between rows is that one offset.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = spacing;
            }
        }
    }

}
