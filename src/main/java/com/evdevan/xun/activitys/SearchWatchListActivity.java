/*
 * Finds watches by SIM number through a cloud request and lists them, returning the chosen watch's
 * IMEI to the caller as the activity result. The SIM number comes from the launching intent and is
 * searched right away. It can be searched again after editing once it passes the mobile-number
 * check. Replies with command ID 20312 replace watchList and refresh the RecyclerView or the empty
 * view. Each row loads its head image with a separate 40151 request, and its add button reports
 * the row position back to the selection handler, which finishes the activity.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ToastUtil2;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.StrUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Acts as the callback only for the SIM search; head-image replies go to the per-row callbacks
 * created in bindItem.
 */
public class SearchWatchListActivity extends NormalActivity implements CloudCallback {
    private RecyclerView recyclerView;
    private View emptyView;
    private TextView emptyText;
    private EditText editNumber;
    private TextView addFriendButton;
    private ImageButton backButton;
    private WatchListAdapter watchListAdapter;
    private LinearLayoutManager layoutManager;
    private WatchItemClickListener itemClickListener;

    private List<WatchInfo> watchList = new ArrayList<>();
    /**
     * parse returns a new instance and leaves the receiver untouched. Missing keys become null,
     * and non-string values would fail the casts.
     */
    class WatchInfo{
        String nickName;
        String imei;
        String headUrl;
        WatchInfo parse(JSONObject jsonObject){
            WatchInfo retInfo = new WatchInfo();
            retInfo.imei = (String) jsonObject.get("imei");
            retInfo.nickName = (String) jsonObject.get("nickName");
            retInfo.headUrl = (String) jsonObject.get("head");
            return retInfo;
        }
    }
    class WatchViewHolder extends RecyclerView.ViewHolder {
       ImageButton addButton;
       ImageView headImage;
        TextView nickNameView;
        /**
         * Records which item the holder shows now, so a late head-image reply for a recycled
         * holder can be recognised and dropped.
         */
        WatchInfo boundItem;

        WatchViewHolder(View v) {
            super(v);
           addButton = v.findViewById(R.id.btn_add_friend);
            nickNameView = v.findViewById(R.id.tv_watch_nickname);
            headImage = v.findViewById(R.id.iv_watch_head);
        }
    }
    class WatchListAdapter extends RecyclerView.Adapter {
        Context context;

        public WatchListAdapter(Context context) {
            this.context = context;
        }

        /**
         * The default head is set first and replaced only if the asynchronous image request
         * succeeds for this same item.
         */
        public void bindItem(WatchViewHolder holder, int position) {
            WatchInfo item = watchList.get(position);

            holder.nickNameView.setText(item.nickName);
            ImageUtil.setMaskImage(context, holder.headImage, getResources().getDrawable(R.drawable.default_head));
            holder.boundItem = item;
            queryUserByKey(item.headUrl, new CloudCallback() {
                @Override
                public void doCallBack(JSONObject json, JSONObject cmdCloudMsg) {
                    // The holder was rebound to another item while the request was in flight;
                    // applying this image would show the wrong head.
                    if (holder.boundItem != item) {
                        return;
                    }
                    int nRC = CloudBridgeUtil.getCloudMsgRC(cmdCloudMsg);
                    if (nRC == 1) {
                        JSONObject jsdata = (JSONObject) cmdCloudMsg.get("PL");
                        try{
                            String head_image_date = null;
                            head_image_date = (String) jsdata.get("head_image_date");
                            // The payload is a Base64 string decoded into a bitmap. A missing or
                            // malformed value throws, and the catch below keeps the default head
                            // image.
                            byte[] imageBytes = Base64.decode(head_image_date, Base64.NO_WRAP);
                            Bitmap image3 =BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                            ImageUtil.setMaskImage(holder.headImage,R.drawable.head_1, new BitmapDrawable(image3));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
            // The listener is read at bind time, so rows bound before setOnItemClickLitener would
            // get no click handler. Rows only appear after a search reply, which arrives after
            // bindListeners has run in onCreate.
            if (itemClickListener != null) {
                holder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time rather than captured when binding, so
                        // it still matches watchList after later inserts or removals.
                        int pos = holder.getLayoutPosition();
                        itemClickListener.onItemClick(view, pos);
                    }
                });
            }
        }

        @Override
        public WatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.item_search_watch, null);
            WatchViewHolder vh = new WatchViewHolder(view);
            return vh;

        }

        @Override
        public int getItemCount() {
            return watchList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((WatchViewHolder) holder, position);
        }
    }
    /**
     * The adapter starts empty. The search request is sent before the input box is filled, and the
     * cursor is put after the prefilled number.
     */
    private void setupList(Intent intent) {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        watchListAdapter = new WatchListAdapter(this);
        recyclerView.setAdapter(watchListAdapter);
        watchListAdapter.notifyDataSetChanged();

        String key = (String) intent.getStringExtra("SimNo");
        queryWatchBySim(key);
        editNumber.setText(key);
        editNumber.setSelection(key.length());
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchWatchListActivity.this.finish();
            }
        });
        addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String key = editNumber.getText().toString();
                // Only numbers accepted by StrUtil.isMobileNumber with mode 2 are sent; anything
                // else shows the format-error toast and keeps the current list.
                if (StrUtil.isMobileNumber(key,2)){
                    queryWatchBySim(key);
                }else{
                    ToastUtil2.showToast(SearchWatchListActivity.this,getString(R.string.format_error));
                }
            }
        });
        // Selecting a row returns the watch's IMEI with RESULT_OK and closes the screen.
        setOnItemClickLitener(new WatchItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                WatchInfo watch = watchList.get(position);
                Intent intent = new Intent();
                intent.putExtra("imei",watch.imei);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    /**
     * Builds request 20311 with the user token and a fresh serial number, and routes the reply to
     * this activity's doCallBack. If the net service is null, nothing is sent and the list stays
     * unchanged.
     */
    private void queryWatchBySim(String key) {
        MyMsgData data = new MyMsgData();
        data.setCallback(this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("SimNo",key);
        String reqMsg = CloudBridgeUtil.CloudMapSetContent(20311, TimeUtil.generateMsgSN(), myApp.getToken(), jsonObject);
        data.setReqMsg(reqMsg);
        if (myApp.getNetService() != null) {
            myApp.getNetService().sendNetMsg(data);
        }
    }

    /**
     * An empty result hides the list and shows the no-watch message; otherwise the adapter reloads
     * the whole list.
     */
    private void refreshList() {
        if (watchList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.search_no_watch);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            watchListAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.search_watch_list));
        backButton = findViewById(R.id.iv_title_back);
        recyclerView = findViewById(R.id.recyclerview_watch_list);
        emptyView = findViewById(R.id.layout_no_watch);
        emptyText = findViewById(R.id.tv_no_watch);
        editNumber = findViewById(R.id.edit_number);
        addFriendButton = findViewById(R.id.btn_add_friend);
    }

    /**
     * Requests 40151 with the image key and delivers the reply to the given callback, not to this
     * activity. Nothing is sent while the net service is null.
     */
    public void queryUserByKey(String headImageKey,CloudCallback cb){
        MyMsgData msg = new MyMsgData();
        msg.setCallback(cb);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Key",headImageKey);
        String content = myApp.obtainCloudMsgContent(40151,jsonObject);
        msg.setReqMsg(content);
        if (myApp.getNetService() != null){
            myApp.getNetService().sendNetMsg(msg);
        }
    }

    @Override
    public void doCallBack(JSONObject json, JSONObject cmdCloudMsg) {
        int nCID = CloudBridgeUtil.getCloudMsgCID(cmdCloudMsg);
        int nRC = CloudBridgeUtil.getCloudMsgRC(cmdCloudMsg);
        if (nCID == 20312) {
            watchList.clear();
            if (nRC == 1) {
                JSONObject jsdata = (JSONObject) cmdCloudMsg.get("PL");
                JSONArray jsonArray = (JSONArray) jsdata.get("list");
                if (jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsObj = (JSONObject) jsonArray.get(i);
                        WatchInfo info = new WatchInfo();
                        watchList.add(info.parse(jsObj));
                    }
                }
            }
            refreshList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_watchlist);

        // Views must be found before setupList and bindListeners use them.
        initView();
        setupList(getIntent());
        bindListeners();
    }

    public void setOnItemClickLitener(WatchItemClickListener mOnItemClickListener) {
        this.itemClickListener = mOnItemClickListener;
    }

    public interface WatchItemClickListener {
        void onItemClick(View view, int position);
    }
}
