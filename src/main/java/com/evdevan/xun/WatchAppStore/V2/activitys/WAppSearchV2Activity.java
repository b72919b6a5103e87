/*
 * Shows app-store search results for the focused watch. A search word comes from the intent or
 * from typing in the search box; it is sent to the view model, and each result the view model
 * publishes fills a list adapter. initData must run before initAdapter and initView, because the
 * click handlers and the text listener use app and watch. Setting the box's text at the end of
 * initView starts the first search through the text listener. Rows open an app's detail page or
 * start an install, and a bus event with content type 1 redraws the rows.
 */
package com.evdevan.xun.WatchAppStore.V2.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welderex.wear.EventBus;
import com.welderex.wear.Subscribe;
import com.welderex.wear.WatchAppInstallUtils;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.V2.ViewModel.WAppRecommonV2ViewModel;
import com.evdevan.xun.WatchAppStore.V2.adapters.WAppClassifyV2Adapter;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppContMsgBean;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppInfoSnapShot;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppSearchList;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.databinding.ActivityWappSearchV2Binding;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

public class WAppSearchV2Activity extends NormalAppCompatActivity {
    /**
     * Holds the latest non-empty text in the search box. It starts as the intent's
     * "wapp_search_word" extra, which may be null.
     */
    private String searchWord;
    private ActivityWappSearchV2Binding binding;
    private WAppRecommonV2ViewModel viewModel;
    private BralalorApp app;
    private WatchData watch;
    private WAppClassifyV2Adapter adapter;

    private void initData() {
        searchWord = getIntent().getStringExtra("wapp_search_word");
        app = getMyApp();
        // The current user's focused watch is fixed when the screen is created, and every later
        // search and install uses it.
        watch = app.getCurUser().getFocusWatch();
    }

    private void initAdapter() {
        adapter = new WAppClassifyV2Adapter(this);
        adapter.setItemClickListener(new WAppClassifyV2Adapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, WAppInfoSnapShot dataBean) {
                // A row tap opens the detail page using the row's app id.
                WatchAppInstallUtils.openAppDetail(app, WAppSearchV2Activity.this, watch, dataBean.getApp_id());
            }
        });
        // The row's state button uses a separate listener. It logs the app's name and version as
        // "name,version" to statistics event 167, then passes the whole row bean to the install
        // helper.
        adapter.setItemStateClickListener(new WAppClassifyV2Adapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, WAppInfoSnapShot dataBean) {
                HashMap<String,String> hashMap=new HashMap<>();
                hashMap.put("appinfo",dataBean.getName()+","+dataBean.getVersion());
                BaiDuStatCollect.onBaiDuStatHandlerById(WAppSearchV2Activity.this,167,hashMap);
                WatchAppInstallUtils.onInstallClick(app, WAppSearchV2Activity.this, watch, dataBean);
            }
        });
    }

    private void initView(){
        binding.titleBinding.tvTitle.setText(R.string.app_store);
        binding.titleBinding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaiDuStatCollect.onBaiDuStatHandlerById(WAppSearchV2Activity.this,168);
                finish();
            }
        });
        binding.ivDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged with an empty string, which hides this
                // button; the results panel is hidden here as well.
                binding.etSearchWapp.setText("");
                binding.layoutSerchInfo.setVisibility(View.GONE);
            }
        });
        binding.etSearchWapp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.d("textChangeListner:beforeTextChanged:"+s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.d("textChangeListner:onTextChanged:"+s.toString());
                // Each non-empty change sends a new search with page "1", so typing "ab" makes two
                // requests, first for "a" and then for "ab". Results replace the list through the
                // observer below. Empty text only hides the clear button and the panel, and the
                // adapter keeps its last items.
                if(!s.toString().equals("")) {
                    searchWord=s.toString();
                    binding.ivDeleteImage.setVisibility(View.VISIBLE);
                    viewModel.searchApps(watch, app, searchWord, "1");
                }else{
                    binding.ivDeleteImage.setVisibility(View.GONE);
                    binding.layoutSerchInfo.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.d("textChangeListner:afterTextChanged:"+s.toString());
            }
        });
        viewModel.getSearchResult().observe(this, new Observer<WAppSearchList>() {
            @Override
            public void onChanged(WAppSearchList mSearchList) {
                // Every result shows the panel. If there are matches, the no-result group is
                // hidden and the matches are listed. If there are none, the no-result group is
                // shown and the result's other apps are listed instead.
                if(mSearchList.getResultapps().size()>0){
                    binding.layoutSerchInfo.setVisibility(View.VISIBLE);
                    binding.groupNoSearchInfo.setVisibility(View.GONE);
                    adapter.setItems(mSearchList.getResultapps());
                }else{
                    binding.layoutSerchInfo.setVisibility(View.VISIBLE);
                    binding.groupNoSearchInfo.setVisibility(View.VISIBLE);
                    adapter.setItems(mSearchList.getOtherapps());
                }
                // A new layout manager is set and the adapter is attached again on every result.
                binding.recyclerSearchResults.setLayoutManager(new LinearLayoutManager(WAppSearchV2Activity.this));
                binding.recyclerSearchResults.setAdapter(adapter);
            }
        });
        // Runs the first search: a non-empty word fires onTextChanged, which calls searchApps. An
        // empty or missing word leaves the panel hidden.
        binding.etSearchWapp.setText(searchWord);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding= DataBindingUtil.setContentView(this, R.layout.activity_wapp_search_v2);
        viewModel=new ViewModelProvider(this).get(WAppRecommonV2ViewModel.class);
        StatusBarUtil.changeStatusBarColor(this, this.getResources().getColor(R.color.appstore_amway_bg));
        BaiDuStatCollect.onBaiDuStatHandlerById(this,166);
        initData();
        initAdapter();
        initView();
        // Registered here and unregistered in onDestroy, so the bus drops this screen when it is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WAppContMsgBean bean){
        LogUtil.e("WAppSearchV2Activity:"+bean.getmContType());
        if(bean.getmContType()==1){
            adapter.notifyDataSetChanged();
        }
    }

}
