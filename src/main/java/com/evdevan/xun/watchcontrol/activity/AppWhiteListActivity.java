/*
 * Shows the watch's app whitelist in a four-column grid and reloads it from the cloud on every
 * resume. The stored JSON array of ids becomes beans with status 0, followed by one placeholder
 * bean that opens AppWhiteAddActivity when tapped. displayList is shared with the adapter and is
 * also passed, placeholder included, to the add screen. The edit button toggles the status of
 * every real entry between 3 and 0 and redraws the grid.
 */
package com.evdevan.xun.watchcontrol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.MsgSender;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.watchcontrol.adapter.AppItemAdapter;
import com.evdevan.xun.watchcontrol.bean.AppWhiteListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class AppWhiteListActivity extends NormalActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView editButton;
    private List appList = new ArrayList();
    private List displayList = new ArrayList();
    /**
     * This same placeholder instance, with id "default" and status -1, is appended as the last
     * entry after each reload.
     */
    private AppWhiteListBean defaultBean = new AppWhiteListBean("default",-1);

    private RecyclerView recyclerView;
    private AppItemAdapter adapter;
    /**
     * true means the button currently offers Edit; false means entries are in status 3 and the
     * button offers Complete.
     */
    private Boolean editMode = true;
    private BralalorApp app;
    private WatchData watch;

    private void bindViews() {
        backButton = findViewById(R.id.iv_title_back);
        recyclerView = findViewById(R.id.rv);
        editButton = findViewById(R.id.tv_white_edit);
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        GridLayoutManager gLayoutManager = new GridLayoutManager(this,4,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(gLayoutManager);
        // The adapter is built over displayList, which initData later refills in place.
        adapter = new AppItemAdapter(this, appList, app, displayList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // the last entry is the "add" placeholder
                if(position==displayList.size()-1){
                    // The add screen relies on displayList ending with the placeholder, which it
                    // skips and strips.
                    Intent intent = new Intent(AppWhiteListActivity.this, AppWhiteAddActivity.class);
                    intent.putExtra("appArray", (Serializable) appList);
                    intent.putExtra("whiteAppList", (Serializable) displayList);
                    startActivity(intent);
                }
            }
        });
    }

    private void initData(){
        // Without a net service the grid keeps whatever it already holds.
        if(app.getNetService() != null){
            MsgSender sender = MsgSender.getInstance(app);
            sender.requestWhitelist(watch.getEid(), new CloudCallback() {
                @Override
                public void doCallBack(JSONObject params, JSONObject monitorValue) {
                    // Clearing first stops repeated resumes from stacking duplicate entries.
                    displayList.clear();
                    JSONObject cmd = (JSONObject) monitorValue.get("PL");
                    if(cmd != null) {
                        String content = (String) cmd.get("control_app_whitelist");
                        // A string of two characters or fewer, such as "[]", holds no ids, so
                        // parsing is skipped.
                        if(content != null && content.length()>2){
                            JSONArray array = (JSONArray) JSONValue.parse(content);
                            if(array != null){
                                // toArray fills this exactly sized array, so every parsed element
                                // must be a string.
                                String[] appId = new String[array.size()];
                                array.toArray(appId);
                                for(int i=0;i<array.size();i++){
                                    AppWhiteListBean bean = new AppWhiteListBean(appId[i],0);
                                    displayList.add(bean);
                                }
                            }
                        }
                    }
                    // The placeholder is appended even when nothing was parsed, so after a
                    // callback the list holds at least one entry.
                    displayList.add(defaultBean);
                    adapter.replaceData(displayList);
                    // Reloaded entries are at status 0, so edit mode is reset to match.
                    editMode=true;
                    editButton.setText(R.string.edit);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if(v == backButton){
            finish();
        } else if(v == editButton){
           // Entering edit mode sets status 3 on every entry except the placeholder.
           if(editMode){
               editMode = false;
               editButton.setText(R.string.complete);
               for(int i=0; i<displayList.size(); i++){
                   if(!((AppWhiteListBean)(displayList.get(i))).getApp_id().equals("default")){
                       ((AppWhiteListBean)(displayList.get(i))).setAppStatus(3);
                   }
               }
           }else{
               editMode = true;
               editButton.setText(R.string.edit);
               // The loop stops before the last entry, and the id check also skips the
               // placeholder.
               for(int i=0; i<displayList.size()-1; i++){
                   if(!((AppWhiteListBean)(displayList.get(i))).getApp_id().equals("default")){
                       ((AppWhiteListBean)(displayList.get(i))).setAppStatus(0);
                   }
               }
           }
            // Statuses were changed in place on shared beans, so a full redraw is needed.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_white_list);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.schedule_no_class));

        this.appList = (List) getIntent().getSerializableExtra("appArray");

        // finish() only schedules closing, so the rest of onCreate still runs.
        if(appList==null||appList.size()==0){
            finish();
        }

        app = (BralalorApp) getApplication();
        watch = app.getCurUser().getFocusWatch();
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here makes changes saved in the add screen appear when the user returns.
        initData();
    }
}
