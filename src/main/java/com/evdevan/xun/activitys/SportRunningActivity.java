/*
 * Shows a paged list of one watch's running records. onCreate finds the watch from the "watchEid"
 * intent extra, builds the list and asks the server for the first page of ten. Each reply is
 * parsed and appended to runBeans, regrouped by Sport2Utils into allTypeRunBeans (the list the
 * adapter shows), and pageKey moves to the last record's timestamp. When the adapter binds the
 * final row, its refresh listener asks for the next page, so scrolling to the end drives paging
 * until pageKey becomes "-1". The requesting flag keeps at most one request outstanding.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.OnRefreshItemListener;
import com.welderex.wear.ServerConfig;
import com.bralalor.client.R;
import com.evdevan.xun.beans.SportRunBean;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.Sport2Utils;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.alipayLoginUtil.NetworkRequestUtils;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class SportRunningActivity extends NormalActivity {
    private RecyclerView recyclerView;
    private TextView headTitleView;

    private RunningAdapter adapter;
    private WatchData watchData;
    private String nickname;
    /**
     * Raw records from every page fetched so far, in the order received; the source for regrouping
     * and for the next pageKey.
     */
    private List<SportRunBean> runBeans = new ArrayList<>();
    private List<SportRunBean> allTypeRunBeans = new ArrayList<>();//区分类型之后存放的数据
    /**
     * Paging cursor: empty for the first page, then the mRunTimeStamp of the last record received;
     * "-1" means stop, and requestSportRecords returns early for it.
     */
    private String pageKey = "";
    /**
     * Set before a request is sent and cleared in both callbacks; volatile because onFail clears
     * it outside runOnUiThread while the UI thread reads it.
     */
    private volatile boolean requesting = false;

    //请求最新的数据
    private void requestSportRecords(String eid, String pageKey) {
        // The adapter fires a request every time its last row is bound, so this guard is what
        // keeps repeat binds of that row from sending duplicate requests.
        if (pageKey.equals("-1") || requesting) {
            return;
        }
        requesting = true;

        // The body carries the watch eid, a page size of 10, the cursor and a fixed type of 1.
        JSONObject requestObj = new JSONObject();
        requestObj.put("eid", eid);
        requestObj.put("size", 10);
        requestObj.put("pageKey", pageKey);
        requestObj.put("type", 1);
        String request = requestObj.toJSONString();

        NetworkRequestUtils.getInstance(SportRunningActivity.this)
                .getNetWorkRequest(request, myApp.getNetService().getRequestKey(), myApp.getToken(),
                        ServerConfig.getInstance().getServerUrl() + "/v2/getSportSteps", new NetworkRequestUtils.OperationCallback() {
                            @Override
                            public void onFail(String result) {
                                LogUtil.e("result:" + result);
                                // pageKey is left as it was, so the next bind of the last row
                                // retries the same page.
                                requesting = false;
                            }

                            @Override
                            public void onSuccess(String result) {
                                LogUtil.e("result:" + result);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //解析出json，更新界面显示
                                        requesting = false;
                                        // The lists are changed on the UI thread, the same thread
                                        // that binds rows, and then notifyDataSetChanged runs.
                                        appendRecords(result);
                                        refreshList();
                                    }
                                });

                            }
                        });

    }

    private void loadWatchData() {
        Intent intent = getIntent();
        String currEid = intent.getStringExtra("watchEid");
        // watchData and nickname must be set before initView, which puts nickname in the header,
        // and before the first request, which reads watchData.getEid().
        watchData = myApp.getCurUser().queryWatchDataByEid(currEid);
        nickname = watchData.getNickname();
    }

    private void bindListeners() {
        //Title back
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.motion_sport_record);
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs when the adapter binds its last row and asks for the page after the current
        // pageKey; the adapter must already exist, so onCreate calls initView before this method.
        adapter.setOnRefreshItemListener(new OnRefreshItemListener() {
            @Override
            public void onChanged(int position) {
                requestSportRecords(watchData.getEid(), pageKey);
            }
        });
    }

    private int appendRecords(String result) {
        int changeSize = 0;

        // A non-zero code leaves both lists and pageKey unchanged and returns 0.
        int code = Sport2Utils.getIntFromResult(result, "code");
        if (code == 0) {
            List<SportRunBean> records = Sport2Utils.parseSportRunningByResult(myApp, SportRunningActivity.this, result);

            runBeans.addAll(records);
            // Passes the full runBeans, not just this page, so allTypeRunBeans is built from every
            // record fetched so far.
            Sport2Utils.TranSportRunToAllTypeRun(this, runBeans, allTypeRunBeans);

            //更新pageKey
            if (runBeans.isEmpty()) {
                pageKey = "-1";//没有任何记录
            } else if (pageKey.equals(runBeans.get(runBeans.size() - 1).mRunTimeStamp)) {
                pageKey = "-1";//请求到列表的底了
            } else {
                pageKey = runBeans.get(runBeans.size() - 1).mRunTimeStamp;
            }

            // Counts only the records in this reply, not the rows added to allTypeRunBeans.
            changeSize = records.size();

        }
        return changeSize;
    }

    private void refreshList() {
        // Redraws the whole list; rebinding the last row can start the next page request.
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        runBeans = new ArrayList<>();
    }

    private void initView() {
        recyclerView = findViewById(R.id.layout_recycler);
        headTitleView = findViewById(R.id.tv_head_title);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter keeps a reference to allTypeRunBeans, so changes to that list show after
        // notifyDataSetChanged; reassigning the field would cut the adapter off from new data.
        adapter = new RunningAdapter(this, allTypeRunBeans);
        recyclerView.setAdapter(adapter);

        headTitleView.setText(getString(R.string.sport_running_record, nickname));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_running);
        loadWatchData();
        initData();
        initView();
        bindListeners();


        // First page, sent with pageKey still empty.
        requestSportRecords(watchData.getEid(), pageKey);
    }

    class RunningAdapter extends RecyclerView.Adapter {
        List items;
        Context context;

        public RunningAdapter(Context context, List items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {

            return items != null ? items.size() : 0;

        }

        @Override
        public int getItemViewType(int position) {
            if (items.size() == 0) {
                return super.getItemViewType(position);
            } else {
                // mLayoutType picks the row kind that onCreateViewHolder inflates: 0 a date title,
                // 1 a record, 2 or any other value a decoration row.
                return ((SportRunBean) items.get(position)).mLayoutType;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Every item is cast to SportRunBean, titles and decorations included, so the list
            // must hold only that type.
            SportRunBean bean = (SportRunBean)items.get(position);

            if (holder instanceof TitleViewHolder) {
                TitleViewHolder holder1 = (TitleViewHolder) holder;
                holder1.titleText.setText(TimeUtil.getRecentlyDay(getApplication(),bean.mRunDate));
            } else if (holder instanceof ItemViewHolder) {
                ItemViewHolder holder1 = (ItemViewHolder) holder;
                holder1.timeText.setText(TimeUtil.getTimeHHMM(bean.mRunST));
                holder1.dataText.setText(bean.mRunKilo);
                holder1.duraText.setText(bean.mRunDura);
                holder1.typeText.setText(Sport2Utils.getRunningTypeInfo(context,bean.mRunType));
                holder1.iconView.setBackgroundResource(Sport2Utils.getRunningTypeRid(bean.mRunType));

                // Plain white is the default, and the checks below change it, with later checks
                // replacing earlier ones. Trace for [title, item, item, item]: position 1 follows
                // a title, so it gets top corners; position 2 sits between items and stays white;
                // position 3 follows an item and is last, so it gets bottom corners. An item at
                // position 0 matches no check and stays plain white.
                holder1.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                // An item right after a title gets top-only rounded corners.
                if (position - 1 >= 0 && ((SportRunBean)items.get(position - 1)).mLayoutType == 0){
                    holder1.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_corner_12dp_ffffff_top));
                }
                // A row with nothing after it counts as having a non-row below it.
                if (position - 1 >= 0 && ((SportRunBean)items.get(position - 1)).mLayoutType == 1
                        && (position + 1) < getItemCount() && ((SportRunBean)items.get(position + 1)).mLayoutType == 1){
                    holder1.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
                // An item after another item, with no item below, closes the group with
                // bottom-only rounded corners.
                if (position - 1 >= 0 && ((SportRunBean)items.get(position - 1)).mLayoutType == 1
                        && ((position + 1) >= getItemCount() || ((SportRunBean)items.get(position + 1)).mLayoutType != 1)){
                    holder1.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_corner_12dp_ffffff_bottom));
                }
                // An item with no item on either side gets corners all round; this replaces the
                // top-only background set above when a title sits before it.
                if (position - 1 >= 0 && ((SportRunBean)items.get(position - 1)).mLayoutType != 1
                        && ((position + 1) >= getItemCount() || ((SportRunBean)items.get(position + 1)).mLayoutType != 1)){
                    holder1.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_corner_12dp_ffffff));
                }

            } else if (holder instanceof DecorationViewHolder) {
            }

            // Binding the last row asks for the next page; requestSportRecords drops the call if
            // paging has ended or a request is out.
            if (position == getItemCount() - 1) {
                refreshListener.onChanged(1);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Types 0 and 1 get title and record layouts; type 2 and any unknown type share the
            // empty decoration layout.
            if (viewType == 0) {
                View titleView = LayoutInflater.from(context).inflate(R.layout.sport_run_title, parent, false);
                TitleViewHolder titleViewHolder = new TitleViewHolder(titleView);
                return titleViewHolder;
            } else if (viewType == 1) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.sport_run_item, parent, false);
                ItemViewHolder viewHolder = new ItemViewHolder(itemView);
                return viewHolder;
            } else if (viewType == 2) {
                View decorationView = LayoutInflater.from(context).inflate(R.layout.sport_run_decoration, parent, false);
                DecorationViewHolder decorationViewHolder = new DecorationViewHolder(decorationView);
                return decorationViewHolder;
            } else {
                View decorationView = LayoutInflater.from(context).inflate(R.layout.sport_run_decoration, parent, false);
                DecorationViewHolder decorationViewHolder = new DecorationViewHolder(decorationView);
                return decorationViewHolder;
            }
        }

        class TitleViewHolder extends RecyclerView.ViewHolder {
            TextView titleText;

            public TitleViewHolder(View itemView) {
                super(itemView);
                // The title layout's sport_text view shows the day label built from mRunDate.
                titleText = itemView.findViewById(R.id.sport_text);
            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView timeText;
            TextView duraText;
            TextView dataText;
            TextView typeText;
            ImageView iconView;
            LinearLayout itemLayout;

            public ItemViewHolder(View itemView) {
                super(itemView);
                timeText = itemView.findViewById(R.id.sport_time);
                dataText = itemView.findViewById(R.id.tv_sport_data);
                duraText = itemView.findViewById(R.id.tv_sport_dura);
                typeText = itemView.findViewById(R.id.sport_text);
                iconView = itemView.findViewById(R.id.setting_icon);
                // ll_run_item is the container whose background onBindViewHolder swaps to draw
                // rounded group corners.
                itemLayout = itemView.findViewById(R.id.ll_run_item);
            }
        }

        class DecorationViewHolder extends RecyclerView.ViewHolder {
            public DecorationViewHolder(View itemView) {
                super(itemView);
            }

        }

        /**
         * Set by the activity in bindListeners; it must be set before the last row is bound,
         * because onBindViewHolder calls it directly.
         */
        private OnRefreshItemListener refreshListener;

        public void setOnRefreshItemListener(OnRefreshItemListener listener) {
            refreshListener = listener;
        }
    }
}
