/*
 * Shows the watch apps of one category, chosen by the "classify_type" intent extra. onCreate reads
 * that type, sets the screen title from it, and asks the view model to load the category list for
 * the current user's focused watch. Each time the view model's LiveData emits, a new list adapter
 * is built and bound. Tapping a row opens the app's detail page, while tapping its state button
 * records a statistics event and starts the install. The screen is registered on the event bus
 * while it lives, so a content message of type 1 redraws the list.
 */
package com.evdevan.xun.WatchAppStore.V2.activitys;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welderex.wear.EventBus;
import com.welderex.wear.Subscribe;
import com.welderex.wear.WatchAppInstallUtils;
import com.bralalor.client.R;
import com.evdevan.xun.WatchAppStore.V2.ViewModel.WAppCategoryV2ViewModel;
import com.evdevan.xun.WatchAppStore.V2.adapters.WAppClassifyV2Adapter;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppContMsgBean;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppInfoSnapShot;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.databinding.ActivityWappCategoryV2Binding;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

public class WAppCategoryV2Activity extends NormalAppCompatActivity {

    private String classifyType;
    private ActivityWappCategoryV2Binding binding;
    private WAppClassifyV2Adapter classifyAdapter;
    private WAppCategoryV2ViewModel viewModel;

    /**
     * Must run before initView and initData, because both read classifyType. The switch in
     * initView needs a non-null value: a missing extra leaves null, and a switch on a null String
     * throws NullPointerException.
     */
    private void readClassifyType() {
        classifyType = getIntent().getStringExtra("classify_type");
    }

    private void initData() {
        viewModel = new ViewModelProvider(this).get(WAppCategoryV2ViewModel.class);
        viewModel.loadCategories(getMyApp().getCurUser().getFocusWatch(), getMyApp(), classifyType);
        // Each emission builds a fresh adapter, layout manager and listeners, so a reload replaces
        // the whole list instead of updating it. classifyAdapter stays null until the first
        // emission, which onEvent checks for.
        viewModel.getCategories().observe(this, categories -> {
            classifyAdapter = new WAppClassifyV2Adapter(this);
            classifyAdapter.setShowRankNum(true);
            binding.recycleViewCategoryList.setLayoutManager(new LinearLayoutManager(this));
            binding.recycleViewCategoryList.setAdapter(classifyAdapter);

            classifyAdapter.setItems(categories);
            classifyAdapter.setItemClickListener(new WAppClassifyV2Adapter.ItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position, WAppInfoSnapShot item) {
                    // Opens the detail page for the focused watch, not for any watch carried by
                    // the row.
                    WatchAppInstallUtils.openAppDetail(getMyApp(), WAppCategoryV2Activity.this,
                            getMyApp().getCurUser().getFocusWatch(), item.getApp_id());
                }
            });
            // This listener is separate from the row click and fires for the row's state button,
            // which is what starts an install.
            classifyAdapter.setItemStateClickListener(new WAppClassifyV2Adapter.ItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position, WAppInfoSnapShot item) {
                    HashMap map = new HashMap();
                    map.put("appinfo", item.getName() + "," + item.getVersion());
                    // The source is the title text set in initView, so the event records which
                    // category screen the install came from.
                    map.put("source", binding.titleBinding.titleText.getText().toString());
                    BaiDuStatCollect.onBaiDuStatHandlerById(WAppCategoryV2Activity.this, 170, map);
                    WatchAppInstallUtils.onInstallClick(getMyApp(), WAppCategoryV2Activity.this,
                            getMyApp().getCurUser().getFocusWatch(), item);
                }
            });
        });
    }

    private void initView() {
        String title = "";
        // Maps the type string to a title resource. For example, "free" gives the free_app string,
        // while "learn" and any unlisted or misspelled type both give category_title_0.
        switch (classifyType) {
            case "learn":
                title = getString(R.string.category_title_0);
                break;
            case "puzzle":
                title = getString(R.string.category_title_1);
                break;
            case "social":
                title = getString(R.string.category_title_2);
                break;
            case "music":
                title = getString(R.string.category_title_3);
                break;
            case "system":
                title = getString(R.string.category_title_5);
                break;
            case "free":
                title = getString(R.string.free_app);
                break;
            default:
                title = getString(R.string.category_title_0);
                break;
        }

        binding.titleBinding.titleText.setText(title);
        binding.titleBinding.titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaiDuStatCollect.onBaiDuStatHandlerById(WAppCategoryV2Activity.this, 171);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_wapp_category_v2);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.appstore_amway_bg));
        BaiDuStatCollect.onBaiDuStatHandlerById(this, 169);
        // The order matters: the type must be read first, the title is then set from it, and the
        // data load comes last.
        readClassifyType();
        initView();
        initData();
        // If an event arrives before the first LiveData emission, it finds classifyAdapter null
        // and is ignored.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WAppContMsgBean remindJson) {
        LogUtil.e("WAppcateGoryFragment:" + remindJson.getmContType());
        // Only content type 1 rebinds every row with the existing items; any other type is only
        // logged.
        if (remindJson.getmContType() == 1) {
            if (classifyAdapter != null) {
                classifyAdapter.notifyDataSetChanged();
            }
        }

    }
}
