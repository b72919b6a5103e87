/*
 * Shows the focused watch's temperature history and lets the user ask the watch to take a
 * measurement now. onCreate reads the focused watch, looks up the views, hands the shared records
 * list to a horizontal adapter and wires clicks, then asks the cloud for the temperature
 * authorisation before any history is fetched. The fetch sends one cloud request off the main
 * thread, parses the reply, appends and sorts the records, and fills the header from the last one.
 * The loading dialog is shown just before a fetch and dismissed when the reply is handled.
 */
package com.evdevan.xun.chartStatSummary.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welderex.wear.Emitter;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.Observable2;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.SchedulerProvider;
import com.welderex.wear.Schedulers;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.TempFormatter;
import com.welderex.wear.Observer3;
import com.welderex.wear.Disposable;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.chartStatSummary.adapters.WatchTempAdapter;
import com.evdevan.xun.chartStatSummary.beans.WatchTempRespBean;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minidev.json.JSONObject;

public class WatchTempMeasureActivity extends NormalActivity implements View.OnClickListener {
    private static final String logTag = "WatchTempMeasureActivity";

    private BralalorApp app;
    private WatchData focusWatch;
    /**
     * The same list instance is held by the adapter, so it is only ever mutated in place and the
     * adapter is then notified.
     */
    private List<WatchTempRespBean.WatchTempBean> records = new ArrayList<>();
    private WatchTempAdapter adapter;

    private ImageButton backButton;

    private Group dataGroup;
    private TextView noDataText;

    private ImageView tempBgImage;
    private TextView updateTimeText;
    private TextView tempNumText;
    private TextView tempStateText;
    private TextView tempRequestText;

    private ConstraintLayout helpLayout;

    private RecyclerView scatterList;

    private HistoryTraceDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_temp_measure);

        // Order matters: app must be set before the authorisation call below uses it, and initView
        // must find scatterList and the clickable views before setupRecycler and
        // bindClickListeners use them.
        loadFocusWatch();
        initView();
        setupRecycler();
        bindClickListeners();

        // The code and response passed to onResult are ignored; the decision is re-read through
        // isTemptureAuthorised once the cloud call returns.
        PersonalAuth.getAuthResultFromCloud(app.getCurUser().getFocusWatch().getEid(), "temperature", app, new PersonalAuth.AuthResultListener() {
            @Override
            public void onResult(int code, String response) {
                if(PersonalAuth.isTemptureAuthorised(app,app.getCurUser().getFocusWatch().getEid())){
                    showLoadingDialog();
                    fetchTempHistory();
                } else {
                    // Only an admin of the watch is offered the grant dialog; anyone else gets an
                    // informational dialog and no history is loaded.
                    if(app.isMeAdmin(app.getCurUser().getFocusWatch())){
                        PersonalAuth.showTempAuthorisedDialog(WatchTempMeasureActivity.this, app, app.getCurUser().getEid(), app.getCurUser().getFocusWatch().getEid(), new PersonalAuth.DialogClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Choice 1 loads the history; any other choice closes the
                                // activity.
                                if(which == 1){
                                    showLoadingDialog();
                                    fetchTempHistory();
                                } else {
                                    finish();
                                }
                            }
                        });
                    } else {
                        PersonalAuth.showTempAuthorisedNotAdminDialog(WatchTempMeasureActivity.this,app);
                    }
                }
            }
        });
    }

    private void loadFocusWatch() {
        app = getMyApp();
        focusWatch = app.getCurUser().getFocusWatch();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.watch_temp_record));

        backButton = findViewById(R.id.iv_title_back);

        dataGroup = findViewById(R.id.group_has_data);

        noDataText = findViewById(R.id.tv_temp_no_data);

        tempBgImage = findViewById(R.id.iv_temp_bg);
        updateTimeText = findViewById(R.id.tv_temp_update_time);
        tempNumText = findViewById(R.id.tv_temp_num);
        tempStateText = findViewById(R.id.tv_temp_state);
        tempRequestText = findViewById(R.id.tv_temp_req);

        helpLayout = findViewById(R.id.layout_temp_help);

        scatterList = findViewById(R.id.layout_show_scatter);

        loadingDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, null);
    }

    private void setupRecycler() {
        // The adapter receives the records field itself, not a copy, which is why fetch results
        // appear after notifyDataSetChanged.
        adapter = new WatchTempAdapter(this, records);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        scatterList.setLayoutManager(layoutManager);

        scatterList.setAdapter(adapter);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        tempRequestText.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
    }

    private void fetchTempHistory() {
        Observable2.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(Emitter emitter) {
                // Cloud key of the focused watch's temperature records
                String key = "EP/" + focusWatch.getEid() + "/TEMP/" + TimeUtil.getOrderTime("21000101010101001").substring(0, 14);
                // The callback emits the second JSON object as a string and completes, so the
                // stream carries at most that one reply.
                MyMsgData myMsgData = new MyMsgData();
                myMsgData.setCallback(new CloudCallback() {
                    @Override
                    public void doCallBack(JSONObject jsonObject, JSONObject jsonObject1) {
                        LogUtil.e(logTag + ":" + jsonObject1);
                        emitter.onNext(jsonObject1.toString());
                        emitter.onComplete();
                    }
                });
                JSONObject content = new JSONObject();
                content.put("Key", key);
                content.put("Size", 50);
                // The key built above and a Size of 50 are wrapped into a cloud message of type
                // 40121.
                myMsgData.setReqMsg(app.obtainCloudMsgContent(40121, content));
                if (app.getNetService() != null) {
                    app.getNetService().sendNetMsg(myMsgData);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(SchedulerProvider.mainThread())
                .subscribe(new Observer3() {
                    // Runs on the scheduler given by SchedulerProvider.mainThread(), so it may
                    // touch views directly.
                    public void handleResult(String str) {
                        // Dismissed first so the dialog closes even when the reply is rejected or
                        // empty below.
                        dismissLoading();
                        WatchTempRespBean watchTempRespBean = new Gson().fromJson(str, WatchTempRespBean.class);
                        // Any result code other than 1 leaves the no-data view as it is.
                        if (watchTempRespBean.getRC() != 1) {
                            return;
                        }
                        records.addAll(watchTempRespBean.getPL().getList());
                        // Ordering comes from WatchTempBean's own compareTo; the code then treats
                        // the last element as the latest reading.
                        Collections.sort(records);

                        // An empty list after a successful reply also keeps the no-data view.
                        if (records.size() == 0) {
                            return;
                        }

                        WatchTempRespBean.WatchTempBean latestTemp = records.get(records.size() - 1);
                        showLatestTemp(latestTemp);

                        scrollToLatest();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((String) result);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void showLatestTemp(WatchTempRespBean.WatchTempBean latestTemp) {
        noDataText.setVisibility(View.GONE);
        dataGroup.setVisibility(View.VISIBLE);

        // The timestamp must be at least 12 characters long, or substring throws; only those first
        // 12 are formatted.
        updateTimeText.setText(getString(R.string.watch_temp_last_time,
                TimeUtil.getTimeMMDDHHMM(latestTemp.getTimestamp().substring(0,12))));
        tempNumText.setText(TempFormatter.formatTemp(latestTemp.getUser_temp()) + "°");

        // Text colour, state label and background all follow the record's temptype.
        tempNumText.setTextColor(TempFormatter.getTempColor(this, latestTemp.getTemptype()));
        tempStateText.setText(TempFormatter.getStateText(this, latestTemp.getTemptype()));
        tempBgImage.setBackgroundResource(TempFormatter.getBgResource(latestTemp.getTemptype()));
    }

    private void scrollToLatest() {
        // Jumps to the last, newest entry, then redraws the list with the added records.
        scatterList.scrollToPosition(records.size()-1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the three ids wired in bindClickListeners are handled; any other view id does
        // nothing.
        switch (v.getId()) {
            case R.id.iv_title_back: {
                finish();
                break;
            }

            case R.id.tv_temp_req: {
                sendTempRequest();
                break;
            }

            case R.id.layout_temp_help: {
                CommonUtil.gotoMiAiService(this, getString(R.string.watch_temp_warining));
                break;
            }
        }
    }

    private void sendTempRequest() {
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject jsonObject, JSONObject jsonObject1) {
                LogUtil.e(logTag + ":" + jsonObject1.toJSONString());
            }
        });

        JSONObject trans = new JSONObject();
        // The end-to-end message addresses a single recipient, the focused watch.
        String[] seids = new String[1];
        seids[0] = focusWatch.getEid();

        trans.put("sub_action", 316);
        trans.put("SEID", seids);
        // The name sent is the current user's relation to that watch.
        trans.put("name", app.getCurUser().getRelation(focusWatch.getEid()));

        myMsgData.setReqMsg(CloudBridgeUtil.CloudE2eMsgContent(30011, TimeUtil.generateMsgSN(), app.getToken(), null, seids, trans));
        if (app.getNetService() != null) {
            app.getNetService().sendNetMsg(myMsgData);
        }

        // The toast appears as soon as the request is built, without waiting for the callback,
        // which only logs the reply.
        ToastUtil2.showToast(this, getString(R.string.watch_temp_measure_send), Toast.LENGTH_SHORT);
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The guard prevents a second show while already visible; touches outside the dialog do not
     * cancel it.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setTouchOutsideCancelable(false);
            loadingDialog.setStatus(1, getString(R.string.loading));
            loadingDialog.show();
        }
    }

}
