/*
 * Shows a three-column grid of challenge medals for one watch and opens a detail screen when an
 * entry is tapped. onCreate looks up the watch from the "watchEid" extra, builds an empty list,
 * hands that same list to the adapter, wires the listeners and then sends the medal-list request.
 * The network callback refills the shared list in place and posts message 1 to the handler, whose
 * callback calls notifyDataSetChanged. Each entry is a Map of string fields such as name, icons,
 * copytext, isactived, activeratio and activetime.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welderex.wear.OnItemClickListener;
import com.welderex.wear.ServerConfig;
import com.welderex.wear.MessageCallback;
import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MyHandler;
import com.evdevan.xun.utils.Sport2Utils;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.alipayLoginUtil.NetworkRequestUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONObject;

public class SportChallActivity extends NormalActivity {
    private RecyclerView recyclerView;
    private ChallAdapter adapter;

    /**
     * Shared by reference with ChallAdapter, so it is only ever cleared and refilled; assigning a
     * new list would leave the adapter showing the old one.
     */
    private List challList;
    private WatchData watchData;
    private MyHandler handler;

    /**
     * Posts {"eid": watch eid, "type": 1} with the session id and token to the server's
     * /v2/getMedalList path. A failure is only logged, so the grid keeps whatever it already
     * showed, which is empty on first load.
     */
    private void requestMedalList() {
        JSONObject request = new JSONObject();
        request.put("eid", watchData.getEid());
        request.put("type", 1);
        String requestJson = request.toJSONString();
        NetworkRequestUtils.getInstance(this).getNetWorkRequest(requestJson, myApp.getNetService().getSessionId(), myApp.getToken(), ServerConfig.getInstance().getServerUrl() + "/v2/getMedalList", new NetworkRequestUtils.OperationCallback() {

            @Override
            public void onFail(String error) {
                LogUtil.e("result:" + error);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("result:" + result);
                // Parsing runs before the handler message so that the refresh sees the new
                // entries; the refresh is sent even when parsing kept the old list.
                SportChallActivity.this.parseChallResult(result);
                SportChallActivity.this.handler.sendEmptyMessage(1);
            }
        });
    }


    /**
     * Runs first in onCreate because both the request and the click listener read watchData.
     */
    private void initWatchAndHandler() {
        String watchEid = getIntent().getStringExtra("watchEid");
        watchData = myApp.getCurUser().queryWatchDataByEid(watchEid);
        // The callback ignores the message number and refreshes the grid for any message.
        handler = new MyHandler(this, new MessageCallback() {
            @Override
            public void onCallback(int i) {
                SportChallActivity.this.refreshChallList();
            }
        });
    }

    private void initListeners() {
        ((TextView) SportChallActivity.this.findViewById(R.id.tv_title)).setText(R.string.sport_chall_title);
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SportChallActivity.this.finish();
            }
        });
        // Registered after initView, because the adapter does not exist before then.
        adapter.setItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int i) {
                // The adapter position indexes challList directly; its string fields are forwarded
                // under the same keys that the detail screen reads back.
                Map map = (Map) SportChallActivity.this.challList.get(i);
                Intent intent = new Intent(SportChallActivity.this, SportChallDetailActivity.class);
                intent.putExtra("name", (String) map.get("name"));
                intent.putExtra("brighticon", (String) map.get("brighticon"));
                intent.putExtra("gloomyicon", (String) map.get("gloomyicon"));
                intent.putExtra("copytext", (String) map.get("copytext"));
                intent.putExtra("isactived", (String) map.get("isactived"));
                intent.putExtra("activeratio", (String) map.get("activeratio"));
                intent.putExtra("detailsicon", (String) map.get("detailsicon"));
                intent.putExtra("watchEid", SportChallActivity.this.watchData.getEid());
                SportChallActivity.this.startActivity(intent);
            }
        });
    }


    /**
     * The list is replaced only when the result's "code" is 0; any other code leaves the previous
     * entries in place.
     */
    private void parseChallResult(String result) {
        if (Sport2Utils.getIntFromResult(result, "code") == 0) {
            this.challList.clear();
            this.challList.addAll(Sport2Utils.parseChallListByResult(result));
        }
    }


    private void refreshChallList() {
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Must run before initView, since the adapter captures this list reference when it is
     * constructed.
     */
    private void initData() {
        this.challList = new ArrayList();
    }

    private void initView() {
        this.recyclerView = (RecyclerView) findViewById(R.id.layout_recycler);
        // Three columns, so entry 4 starts the second row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.adapter = new ChallAdapter(this, this.challList);
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sport_chall);
        initWatchAndHandler();
        initData();
        initView();
        initListeners();
        requestMedalList();
    }

    /**
     * Caches the icon, name and detail views of one grid cell; layout is the cell root that
     * receives clicks.
     */
    class ChallViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView detailView;
        RelativeLayout layout;
        public ChallViewHolder(View layout) {
            super(layout);
            this.iconView = (ImageView) layout.findViewById(R.id.iv_chall_icon);
            this.nameView = (TextView) layout.findViewById(R.id.tv_chall_name);
            this.detailView = (TextView) layout.findViewById(R.id.tv_chall_detail);
            this.layout = (RelativeLayout) layout.findViewById(R.id.layout_chall_rl);

        }
    }

    class ChallAdapter extends RecyclerView.Adapter {
        Context context;
        List challs;
        OnItemClickListener itemClickListener;

        public ChallAdapter(Context context, List list) {
            this.context = context;
            this.challs = list;
        }

        /**
         * The detail line starts as copytext. When isactived is "1", it is overwritten by the hint
         * built from the formatted activetime, and the bright icon is used. Any other value keeps
         * copytext and uses the gloomy icon.
         */
        public void bindChall(ChallViewHolder challViewHolder, final int position) {
            Map map = (Map) this.challs.get(position);
            String nameText = (String) map.get("name");
            String copyText = (String) map.get("copytext");


            challViewHolder.detailView.setText(copyText);
            String icon;
            if (((String) map.get("isactived")).equals("1")) {
                icon = (String) map.get("brighticon");
                String detailsText = SportChallActivity.this.getString(R.string.sport_chall_detail_hint, TimeUtil.formatTimeYYYYMMDD((String) map.get("activetime")));
                challViewHolder.detailView.setText(detailsText);
            } else {
                icon = (String) map.get("gloomyicon");
            }
            Glide.with(this.context).load(icon).into(challViewHolder.iconView);
            challViewHolder.nameView.setText(nameText);
            // The listener is set again on every bind, so a recycled holder reports the position
            // it was last bound to.
            challViewHolder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Clicks before setItemClickListener is called are ignored.
                    if (ChallAdapter.this.itemClickListener != null) {
                        ChallAdapter.this.itemClickListener.onItemClick(view, position);
                    }
                }
            });
        }

        @Override
        public ChallViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ChallViewHolder(View.inflate(this.context, R.layout.item_challs_recycler, null));
        }

        @Override
        public int getItemCount() {
            return this.challs.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindChall((ChallViewHolder) viewHolder, i);
        }

        public void setItemClickListener(OnItemClickListener onItemClickListener) {
            this.itemClickListener = onItemClickListener;
        }
    }
}
