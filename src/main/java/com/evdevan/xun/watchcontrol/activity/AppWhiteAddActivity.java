/*
 * Lets the user pick extra apps to add to the watch's app whitelist. Both lists arrive as intent
 * extras, and the current whitelist is expected to end with a placeholder entry. Apps not yet
 * whitelisted become candidates shown in a four-column grid through AppItemAdapter. Saving merges
 * the existing ids with the chosen candidates, uploads them as one JSON array under
 * control_app_whitelist, and closes the screen when the cloud callback fires.
 */
package com.evdevan.xun.watchcontrol.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.watchcontrol.adapter.AppItemAdapter;
import com.evdevan.xun.watchcontrol.bean.AppBean;
import com.evdevan.xun.watchcontrol.bean.AppWhiteListBean;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class AppWhiteAddActivity extends NormalActivity {

    /**
     * All apps from the intent. The adapter reads this list, and it holds AppBean items.
     */
    private List appList = new ArrayList();
    /**
     * The incoming whitelist. It holds AppWhiteListBean items, and its last element is treated as
     * a placeholder rather than an app.
     */
    private List whiteList = new ArrayList();
    /**
     * Apps not already whitelisted, each starting with status 1, handed to the adapter for
     * display.
     */
    private List candidateList = new ArrayList();
    private RecyclerView recyclerView;
    private AppItemAdapter adapter;
    private Button saveButton;
    private BralalorApp app;
    private WatchData watch;

    private void bindViews() {
        recyclerView = findViewById(R.id.rv);
        saveButton = findViewById(R.id.btn_long_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWhiteList();
            }
        });
    }

    private void saveWhiteList() {
        // drop the trailing "add" placeholder entry
        List uploadList = new ArrayList(whiteList);
        // This assumes the list holds at least that placeholder; an empty list would make the
        // index -1.
        uploadList.remove(uploadList.size()-1);
        int i;
        for(i=0;i<candidateList.size();i++){
            // Only candidates with status 2 are uploaded, each copied into a fresh bean that
            // carries just its id.
            if(((AppWhiteListBean)candidateList.get(i)).getAppStatus()==2){
                AppWhiteListBean bean = new AppWhiteListBean(((AppWhiteListBean)candidateList.get(i)).getApp_id(),1);
                uploadList.add(bean);
            }
        }
        // Without a net service nothing is sent and the screen stays open.
        if(app.getNetService() != null) {
            JSONArray jAry = new JSONArray();
            for (i = 0; i < uploadList.size(); i++) {
                jAry.add(((AppWhiteListBean)uploadList.get(i)).getApp_id());
            }
            // The full merged list is sent, not only the additions. For example, whitelist [A,
            // placeholder] with candidate B at status 2 and C at status 1 uploads ["A","B"].
            app.getNetService().setMapValue(watch.getEid(), watch.getFamilyId(), "control_app_whitelist", jAry.toString(), new CloudCallback() {
                @Override
                public void doCallBack(JSONObject params, JSONObject monitorValue) {
                    // The screen closes whatever the callback reports.
                    finish();
                }
            });
        }
    }


    private void initData(){
        GridLayoutManager gLayoutManager = new GridLayoutManager(this,4,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(gLayoutManager);
        // The adapter receives app, so initData must run after app is assigned in onCreate.
        adapter = new AppItemAdapter(this, appList, app, candidateList);
        recyclerView.setAdapter(adapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_white_add);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.schedule_no_class));

        // These extras overwrite the field initializers, and the loops below use them directly.
        appList = (List) getIntent().getSerializableExtra("appArray");
        whiteList = (List) getIntent().getSerializableExtra("whiteAppList");
        int i;
        int j;
        // Every app starts as a candidate with status 1.
        for(i=0; i<appList.size(); i++){
            AppWhiteListBean bean = new AppWhiteListBean(((AppBean)(appList.get(i))).getApp_id(),1);
            candidateList.add(bean);
        }
        // remove apps that are already whitelisted from the candidates
        for(i=0; i<appList.size(); i++){
            // j stops one short of the end to skip the trailing placeholder. For example, apps A,
            // B, C with whitelist [B, placeholder] leave candidates A and C.
            for(j=0;j<whiteList.size()-1;j++){
                if(((AppBean)(appList.get(i))).getApp_id().equals(((AppWhiteListBean)whiteList.get(j)).getApp_id())){
                    for(int k=0;k<candidateList.size();k++){
                        if(((AppWhiteListBean)(candidateList.get(k))).getApp_id().equals(((AppBean)(appList.get(i))).getApp_id())){
                            candidateList.remove(k);
                        }
                    }
                }
            }
        }

        // app and watch are set before bindViews and initData, because saving and adapter creation
        // both use them.
        app = (BralalorApp) getApplication();
        watch = app.getCurUser().getFocusWatch();
        bindViews();
        initData();
    }
}
