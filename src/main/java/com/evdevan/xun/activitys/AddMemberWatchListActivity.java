/*
 * Lists the current user's watches so one can be picked for adding a member. onCreate runs
 * initView, which finds the RecyclerView, before initData, which copies the app's watch list into
 * watchList and attaches WatchAdapter. The inner adapter reads the activity's watchList directly.
 * Tapping a row opens FamilyMemberActivity with that watch's family id.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.ImageUtil;

import java.util.ArrayList;

/**
 * 手表列表，用于选择给哪个手表添加成员（联系人）
 */
public class AddMemberWatchListActivity extends NormalActivity {
    private BralalorApp app;
    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private WatchAdapter adapter;
    /**
     * Filled once in initData; later changes to the app's list are not reflected here.
     */
    private ArrayList watchList = new ArrayList();

    private void initData() {
        app = getMyApp();
        // Without an app object, watchList stays empty and the list shows no rows.
        if (app != null) {
            watchList.addAll(app.getWatchList());
        }
        // recyclerView must already have been found by initView at this point.
        adapter = new WatchAdapter(AddMemberWatchListActivity.this);
        LinearLayoutManager layoutManager= new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.add_new_member);

        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_watch_list);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member_watchlist);
        initView();
        initData();
    }


    /**
     * A non-static inner class, so it can read the outer watchList; both the item count and the
     * binding index that list.
     */
    class WatchAdapter extends RecyclerView.Adapter{
        Context context;//构造方法中赋值
        WatchAdapter(Context context){
            this.context=context;
        }
        @Override
        public int getItemCount() {
            return watchList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            WatchViewHolder viewHolder = (WatchViewHolder) holder;
            bindWatchItem(viewHolder,position);
        }

        public void bindWatchItem(WatchViewHolder holder,int position){
            // The list is raw, so each entry is cast to WatchData.
            final WatchData watchData = (WatchData) watchList.get(position);
            holder.nameView.setText(watchData.getNickname());
            //设置手表头像遮罩，并根据文件尝试读取头像
            ImageUtil.setMaskImage(holder.headView, R.drawable.head_2, getMyApp().getHeadDrawableByFile(
                    AddMemberWatchListActivity.this.getResources(),watchData.getHeadPath(),
                    watchData.getEid(), R.drawable.default_head));

            //条目的点击事件
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到“FamilyMemberActivity”
                    Intent intent = new Intent(context, FamilyMemberActivity.class);
                    // The listener is replaced on every bind, and watchData is final, so a click
                    // uses the watch bound at that moment.
                    intent.putExtra("family_id",watchData.getFamilyId());
                    context.startActivity(intent);
                }
            });

        }

        @Override
        public WatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView adds the row view itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_addmember_watch,parent,false);
            WatchViewHolder holder = new WatchViewHolder(view);
            return holder;
        }
    }


    /**
     * Caches the row's container, head image and name views so that binding does not look them up
     * again.
     */
    static class WatchViewHolder extends RecyclerView.ViewHolder{
        View itemLayout;
        ImageView headView;
        TextView nameView;
        public WatchViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.layout_watch_item);
            headView = (ImageView)itemView.findViewById(R.id.iv_watch_head);
            nameView = (TextView)itemView.findViewById(R.id.tv_watch_name);

        }
    }


}
