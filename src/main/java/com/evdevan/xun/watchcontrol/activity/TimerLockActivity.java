/*
 * Manages a list of at most 10 timed lock entries for the focused watch. The list is fetched once
 * as lock_time_list and parsed with Gson into TimeLockBean items, and two preset entries are shown
 * if it is empty. Tapping an entry or the add button opens TimerSetActivity for a result.
 * onActivityResult then adds, replaces or removes an entry and uploads the whole list.
 * selectedIndex and addingNew record which entry a pending result applies to, so they must be set
 * before each launch.
 */
package com.evdevan.xun.watchcontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.MsgSender;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.watchcontrol.adapter.TimeLockAdapter;
import com.evdevan.xun.watchcontrol.bean.TimeLockBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class TimerLockActivity extends NormalActivity implements View.OnClickListener {

    private ImageView backButton;
    private Button addButton;
    private RecyclerView recyclerView;
    private TimeLockAdapter adapter;
    /**
     * Preset entries, used only when the cloud returns an empty or unparseable list.
     */
    private TimeLockBean weekdayLock = new TimeLockBean("1111100","07","30","16","30","0","0");
    private TimeLockBean weekendLock = new TimeLockBean("0000011","22","30","07","00","1","1");

    private List lockList = new ArrayList();
    /**
     * Index of the entry last opened for editing; a result with code 2 removes the entry at this
     * index.
     */
    int selectedIndex = 0;
    /**
     * true only while an add request is pending, so a RESULT_OK appends instead of replacing.
     */
    boolean addingNew = false;
    private BralalorApp app;
    private WatchData watch;

    private void bindViews() {
        backButton = findViewById(R.id.iv_title_back);
        addButton = findViewById(R.id.btn_add);
        recyclerView = findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter needs the watch's eid and familyId, so watch must be set before bindViews.
        adapter = new TimeLockAdapter(lockList, this, watch.getEid(), watch.getFamilyId());
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(TimerLockActivity.this, TimerSetActivity.class);
                // Positions 0 and 1 get intent_type 0; every later entry, and the add button, send
                // 1.
                if(position>1){
                    intent.putExtra("intent_type",1);
                } else {
                    intent.putExtra("intent_type", 0);
                }
                addingNew = false;
                selectedIndex = position;
                intent.putExtra("data", (Serializable) lockList.get(position));
                startActivityForResult(intent, 1);
            }
        });
    }

    private void uploadLockList(){
        // This uses fastjson's JSONArray, so the beans themselves are serialized by toString. The
        // upload callback ignores its result.
        JSONArray jAry = new JSONArray();
        jAry.addAll(lockList);
        if(app.getNetService() != null) {
            app.getNetService().setMapValue(watch.getEid(), watch.getFamilyId(), "lock_time_list", jAry.toString(), new CloudCallback() {
                @Override
                public void doCallBack(JSONObject params, JSONObject monitorValue) {

                }
            });
        }
    }

    private void initData(){
        if(app.getNetService() != null) {
            MsgSender sender = MsgSender.getInstance(app);
            sender.requestLockTimeList(watch.getEid(), new CloudCallback() {
                @Override
                public void doCallBack(JSONObject params, JSONObject monitorValue) {
                    JSONObject cmd = (JSONObject) monitorValue.get("PL");
                    // If the PL payload is missing, the list stays as it was and nothing is
                    // redrawn.
                    if (cmd != null) {
                        String content = (String) cmd.get("lock_time_list");
                        // Gson returns null for a null string, and the next line turns that into
                        // an empty list. lockList is reassigned here, so the adapter has to be
                        // handed the new list.
                        lockList = new Gson().fromJson(
                                content, new TypeToken<List<TimeLockBean>>(){}.getType());
                        if(lockList == null) lockList = new ArrayList();
                        // nothing stored yet: show the two default locks
                        if(lockList.size()==0){
                            lockList.add(weekdayLock);
                            lockList.add(weekendLock);
                            adapter.replaceData(lockList);
                        }

                        adapter.replaceData(lockList);

                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, with 3 entries, adding appends at index 3 and sets selectedIndex to 3, so a
        // later edit of that result targets it.
        if(resultCode == Activity.RESULT_OK){
            // A RESULT_OK result must carry the edited bean under "data".
            TimeLockBean tmpLock = (TimeLockBean) data.getSerializableExtra("data");
            if(addingNew){
                lockList.add(tmpLock);
                adapter.replaceData(lockList);
                selectedIndex=lockList.size()-1;
                addingNew=false;
            } else {
                lockList.set(selectedIndex, tmpLock);
                adapter.replaceData(lockList);
            }
        }else if(resultCode == 2){
            // result code 2 means the lock was deleted
            lockList.remove(selectedIndex);
            adapter.replaceData(lockList);
        }
        // The upload runs after every result, including one matching neither branch, which leaves
        // the list unchanged.
        uploadLockList();
    }

    @Override
    public void onClick(View v) {
        if(v == backButton){
            finish();
        } else if(v == addButton){
            // Adding is refused at 10 entries, and a short toast is shown instead.
            if(lockList.size()<10) {
                addingNew=true;
                Intent intent = new Intent(this, TimerSetActivity.class);
                intent.putExtra("intent_type", 1);
                startActivityForResult(intent, 1);
            }else{
                Toast.makeText(this,"最多设置10个定时锁定",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_lock);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.schedule_no_class));

        app = (BralalorApp) getApplication();
        watch = app.getCurUser().getFocusWatch();
        // bindViews must come first because the fetch callback and bindListeners both use the
        // adapter it creates.
        bindViews();
        initData();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
