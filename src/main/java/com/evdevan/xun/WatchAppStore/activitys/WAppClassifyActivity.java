/*
 * Lists the watch apps of one kind, chosen by the intent extra classify_type (e.g. "recommend",
 * "update" or "weekHot"), as fetched from the app store server. The same items list is handed to
 * the adapter in initView and later refilled in place by the network callback, so
 * notifyDataSetChanged is enough to show new data. A tap on a row opens that app's detail page,
 * and a tap on the row's state control starts the install flow. While the activity lives it
 * listens on the event bus and redraws the rows when told of a content change.
 */
package com.evdevan.xun.WatchAppStore.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.Subscribe;
import com.welderex.wear.WatchAppInstallUtils;
import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.EventBus;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.adapters.WatchAppClassifyAdapter;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppClassifyList;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppContMsgBean;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppInfoSnapShot;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WAppClassifyActivity extends NormalActivity implements View.OnClickListener {
    private final String TAG = WAppClassifyActivity.class.getSimpleName();
    private ImageButton backButton;
    private TextView titleView;
    private BralalorApp app;
    private RecyclerView classifyList;
    /**
     * Shared with classifyAdapter; it must be changed in place rather than replaced, or the
     * adapter keeps drawing the old list.
     */
    private List items;
    private WatchAppClassifyAdapter classifyAdapter;
    private WatchData watchData;
    private String classifyType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_app_classify);
        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.white));
        initData();
        initView();
        // Runs after initView so the adapter exists when the reply arrives; initListeners also
        // needs the adapter.
        requestClassifyList();
        initListeners();
        EventBus.getDefault().register(this);
    }

    private void initData() {
        app=(BralalorApp)getMyApp();
        watchData=app.getCurUser().getFocusWatch();
        items = new ArrayList();
        Intent intent = getIntent();
        classifyType = intent.getStringExtra("classify_type");
    }
    private void requestClassifyList() {
        // Any stored dev_server_flag above 0 selects the development server.
        boolean isDevServer = app.getIntValue("dev_server_flag",0)>0;
        WatchAppInstallUtils.getClassifyApps(isDevServer,watchData,app.getNetService().getSessionKey(),app.getToken(),classifyType,new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                WAppClassifyList re =(WAppClassifyList) response.body();
                // A reply with no body leaves the current list unchanged.
                if(re==null){
                    return;
                }
                if(items==null)
                    items = new ArrayList();
                // Replaces the previous contents instead of appending to them, so a repeated
                // request does not duplicate rows.
                items.clear();
                items.addAll(Arrays.asList(re.getPL()));
                if(classifyAdapter==null){
                    return;
                }
                classifyAdapter.notifyDataSetChanged();
            }

            // A failed request leaves the list as it is and shows no message.
            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        classifyAdapter.setItemClickListener(new ItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions index the same list the adapter draws, so the tapped row maps straight
                // to its app snapshot.
                WAppInfoSnapShot infoSnapShot = (WAppInfoSnapShot)items.get(position);
                WatchAppInstallUtils.openAppDetail(app,WAppClassifyActivity.this,watchData,infoSnapShot.getApp_id());
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        classifyAdapter.setItemStateClickListener(new ItemClickListener2() {

            @Override
            public void onItemClick(View view, int position) {
                WAppInfoSnapShot infoSnapShot = (WAppInfoSnapShot)items.get(position);
                WatchAppInstallUtils.onInstallClick(app,WAppClassifyActivity.this,watchData,infoSnapShot);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    private void initView(){
        backButton=(ImageButton)findViewById(R.id.iv_title_back);
        titleView=(TextView)findViewById(R.id.tv_title);
        classifyList=(RecyclerView)findViewById(R.id.recycle_classify);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        classifyList.setLayoutManager(linearLayoutManager);
        classifyAdapter=new WatchAppClassifyAdapter(this,items);
        classifyList.setAdapter(classifyAdapter);

        // Only these three types set a title; any other type keeps the layout's default title.
        if(classifyType.equalsIgnoreCase("recommend"))
            titleView.setText(R.string.app_recommend_1);
        else if(classifyType.equalsIgnoreCase("update"))
            titleView.setText(R.string.app_recommend_2);
        else if(classifyType.equalsIgnoreCase("weekHot"))
            titleView.setText(R.string.app_recommend_3);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_title_back:
                finish();

                break;
            default:break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread; only content type 1 redraws the rows, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WAppContMsgBean msgBean){
        LogUtil.e("WAppcateGoryFragment:"+msgBean.getmContType());
        if(msgBean.getmContType()== 1)
            classifyAdapter.notifyDataSetChanged();
    }
}
