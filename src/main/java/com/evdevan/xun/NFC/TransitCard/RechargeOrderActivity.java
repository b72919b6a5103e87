/*
 * Shows a transit card's recharge orders and consume records on two tabs of a ViewPager. It fills
 * the static RechargeOrderStore and ConsumeOrderStore lists from the selected SeCard on background
 * threads. onCreate styles the status bar, takes the card from the application object, builds the
 * views and starts both loads. Each load sets its own flag, then goes back to the UI thread, where
 * the loading dialog is dismissed only once both flags are true and the matching fragment shows
 * either its list or its empty state. Connect events from LiveEventBus close the screen, and
 * onDestroy resets the flags and clears both stores.
 */
package com.evdevan.xun.NFC.TransitCard;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welderex.wear.ConsumeOrderStore.ConsumeOrderItem;
import com.welderex.wear.ConsumeOrderStore;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.RechargeOrderStore.RechargeOrderItem;
import com.welderex.wear.RechargeOrderStore;
import com.welderex.wear.SeCardUtils;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.miui.tsmclient.net.AuthApiException;
import com.miui.tsmclient.sesdk.OrderData;
import com.miui.tsmclient.sesdk.SeCard;
import com.tsmclient.smartcard.model.TradeLog;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.SystemBarTintManager;
import com.evdevan.xun.utils.ToastUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RechargeOrderActivity extends AppCompatActivity implements RechargeFragment.OnListFragmentInteractionListener,
        ConsumFragment.ConsumItemListener{

    BralalorApp app;
    private SeCard seCard;
    private SystemBarTintManager statusBarTint;
    TabLayout tabLayout;
    ViewPager viewPager;
    RechargeFragment rechargeFragment;
    ConsumFragment consumFragment;
    ImageButton backButton;
    private LoadingDialog loadingDialog;
    List<Fragment> fragments;
    RechargePagerAdapter pagerAdapter;
    private ExecutorService executor;
    /**
     * Set by the recharge load whether it succeeds or hits an auth failure, and read together with
     * consumeLoaded on the UI thread so the dialog closes only after both loads.
     */
    boolean rechargeLoaded = false;
    /**
     * Set by loadConsumeRecords once it has examined the card's trade logs, whether the list was
     * empty or not.
     */
    boolean consumeLoaded = false;

    /**
     * Converts a cent amount to a two-decimal yuan string; the float is widened to double before
     * dividing, e.g. 1250f gives 12.5, formatted as "12.50".
     */
    private String formatFloatCents(float cents) {
        return new DecimalFormat("0.00").format((double) cents / 100.0);
    }

    /**
     * Same conversion for integer cents from order records, e.g. 5 gives 0.05, formatted as
     * "0.05".
     */
    private String formatIntCents(int cents) {
        return new DecimalFormat("0.00").format((double) cents / 100.0);
    }

    /**
     * The dialog is shown before both loads are submitted, so whichever load finishes last finds
     * it showing and can dismiss it.
     */
    private void startLoading() {
        loadingDialog.show();
        loadRechargeRecords();
        loadConsumeRecords();
    }

    private void loadRechargeRecords() {
        executeInBackground(new Runnable() {
            @Override
            public void run() {
                OrderData.OrderRecordList orderRecordList = null;
                try {
                    // Blocking call on the executor thread; an AuthApiException here drops the
                    // whole recharge list and only shows the error message.
                    orderRecordList = seCard.getOrderData().getOrderRecordList();
                } catch (AuthApiException e) {
                    ToastUtil.showInThread(getApplicationContext(), e.mErrorMsg);
                    // Marks this side done even on failure, so the consume load can still close
                    // the dialog.
                    rechargeLoaded = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                                if(rechargeLoaded&&consumeLoaded)
                                    loadingDialog.dismiss();
                            }
                        }
                    });
                    return;
                }

                LogUtil.e("xlk recharge list size = "+orderRecordList.getList().size());
                for(OrderData.OrderRecord orderRecord : orderRecordList.getList()) {
                    // The order amount is in integer cents, e.g. 3000 becomes "30.00" inside the
                    // yuan string resource.
                    String amount = getString(R.string.yuan_with_num_sign, formatIntCents(orderRecord.getAmount()));
                    OrderData.OrderRecordDetail detail = null;
                    try {
                        // A failed detail lookup only shows a toast; the record is still added,
                        // with a null detail and so a null spOrderId.
                        detail = orderRecord.getDetail();
                    } catch (AuthApiException e) {
                        ToastUtil.showInThread(getApplicationContext(), e.mErrorMsg);
                    }
                    String status;
                    // A status description from the record wins; without one, the status is refund
                    // success if the detail reports it, otherwise processing.
                    if(orderRecord.getStatusDesc()==null){
                        if(detail != null && detail.isRefundSuccess()){
                            status = getString(R.string.nfc_card_refund_success);
                        }else{
                            status = getString(R.string.nfc_card_order_processing);
                        }
                    }else{
                        status = orderRecord.getStatusDesc();
                    }
                    String spOrderId = detail == null ? null : detail.getSpOrderId();
                    RechargeOrderItem item = new RechargeOrderItem(orderRecord.getOrderId(), spOrderId, status, orderRecord.getTime(), amount);
                    // Appended to the static store list; nothing here clears it first, so entries
                    // build up until onDestroy clears it.
                    RechargeOrderStore.items.add(item);
                }
                rechargeLoaded = true;
                // Computed on the worker thread and captured by the UI runnable; it counts the
                // records returned, not the store size.
                boolean hasRecords = orderRecordList.getList().size() != 0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                            if(rechargeLoaded&&consumeLoaded)
                                loadingDialog.dismiss();
                        }
                        // With records, the list views are switched on and refreshed; without
                        // them, only the visibility flags are flipped the other way.
                        if(hasRecords){
                            rechargeFragment.setViewVisibility(false, true);
                            rechargeFragment.refreshList();
                        } else {
                            rechargeFragment.setViewVisibility(true, false);
                        }
                    }
                });
            }
        });
    }

    private void loadConsumeRecords() {
        executeInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Refreshes the card content that getContent() returns below.
                    seCard.updateContent();
                } catch (IOException e) {
                    // On IOException, another executor task shows a failure toast and dismisses
                    // the dialog if it is showing; this task still goes on to read the card
                    // content.
                    executeInBackground(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.showMessage(getApplicationContext(), getString(R.string.nfc_card_update_card_failed));
                            if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                }
                List<TradeLog> logs = seCard.getContent().tradeLogs;
                // A null or empty trade log list is reported with a failure toast; the flag is
                // still set, and the consume fragment's views are left unchanged.
                if (logs == null || seCard.getContent().tradeLogs.size() <= 0) {
                    consumeLoaded = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Close loading dialog if both are loaded
                            if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                                if (rechargeLoaded && consumeLoaded) {
                                    loadingDialog.dismiss();
                                }
                            }
                            // Show error message
                            ToastUtil2.showMessage(getApplicationContext(), getString(R.string.nfc_card_get_trade_logs_failed));
                        }
                    });
                } else {
                    for(TradeLog log : seCard.getContent().tradeLogs) {
                        // Only trade type 1 entries become consume items; every other type is
                        // skipped.
                        if (log.getTradeType() == 1) {
                            // The trade amount is treated as cents, e.g. 250.0 becomes "2.50".
                            String amount = getString(R.string.yuan_with_num_sign, formatFloatCents(log.getAuAmount()));
                            String time = SeCardUtils.formatDateTime(log.getTradeDate() + log.getTradeTime());
                            ConsumeOrderItem item = new ConsumeOrderItem(time, amount);
                            ConsumeOrderStore.items.add(item);
                        }
                    }
                    consumeLoaded = true;
                    // Uses the store size, so this is false when logs exist but none of them has
                    // trade type 1.
                    boolean hasRecords = ConsumeOrderStore.items.size() != 0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                                if (rechargeLoaded && consumeLoaded) {
                                    loadingDialog.dismiss();
                                }
                            }
                            if(hasRecords){
                                consumFragment.setViewsVisible(false, true);
                                consumFragment.refresh();
                            } else {
                                consumFragment.setViewsVisible(true, false);
                            }
                        }
                    });

                }
            }
        });
    }

    private void initViews(){
        backButton = findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both fragments are created once and kept in fragments, which the pager adapter returns
        // by index: 0 for recharge, 1 for consume.
        rechargeFragment = RechargeFragment.newInstance(1);
        consumFragment = ConsumFragment.newInstance(1);
        fragments = new ArrayList<>();
        fragments.add(rechargeFragment);
        fragments.add(consumFragment);
        viewPager = findViewById(R.id.vp_content);
        pagerAdapter = new RechargePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 with two pages keeps the page that is not showing attached, so either load
        // callback can update its fragment whichever tab is visible.
        viewPager.setOffscreenPageLimit(2);
        tabLayout = findViewById(R.id.title_tab);
        // setupWithViewPager removes these tabs and rebuilds them from the adapter's page count,
        // so the titles have to be set afterwards through getTabAt.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText(getString(R.string.nfc_recharge_order_record));
        tabLayout.getTabAt(1).setText(getString(R.string.nfc_recharge_consume_order_record));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab index maps directly to page index.
                if(tab.getPosition() == 0){
                    viewPager.setCurrentItem(0);
                }else{
                    viewPager.setCurrentItem(1);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        loadingDialog = new LoadingDialog(RechargeOrderActivity.this, R.style.Theme_DataSheet, null);
        // Cancelable, so the user can close the dialog while the loads keep running.
        loadingDialog.setCancelable(true);
    }

    /**
     * Each of the four event names handled here closes the screen, and the offline event dismisses
     * the dialog first; any other name is ignored.
     */
    private void onConnectEvent(ConnectEvent event) {
        String eventName = event.getEventName();
        if (eventName.equals("bralalor.quit")) {
            finish();
        } else if (eventName.equals("com.bralalor.client.action.unbind.resetwatch")) {
            finish();
        } else if (eventName.equals("com.bralalor.client.action.unbind.otherwatch")) {
            finish();
        } else if (eventName.equals("com.bralalor.clientaction_nfc_card_offline")) {
            if(loadingDialog!=null&&loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            finish();
        }
    }

    private void executeInBackground(Runnable task) {
        // The returned Future is not kept, so an exception thrown inside a task is not reported to
        // the caller.
        executor.submit(task);
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS through the window's layout params.
     */
    private void setTransparentStatusBar(boolean enable) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        if (enable) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.setAttributes(winParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void onItemInteraction(RechargeOrderItem item) {
        item.toString();
    }

    @Override
    public void onItemClick(ConsumeOrderItem item) {
        item.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent flag is on while SystemBarTintManager is set up, then cleared below so
        // the window draws a transparent status bar behind a fullscreen layout.
        setTransparentStatusBar(true);
        statusBarTint = new SystemBarTintManager(this);
        statusBarTint.setStatusBarTintEnabled(true);
        statusBarTint.setTintColor(getResources().getColor(R.color.bg_color_orange));
        statusBarTint.setStatusBarDarkMode(true, this);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_recharge_order);
        app = (BralalorApp) getApplication();
        // A cached pool lets the two load tasks run on separate threads at the same time.
        executor = Executors.newCachedThreadPool();
        Intent intent = getIntent();
        intent.getStringExtra("chooseCard");
        // The card comes from the application object and has to be set before this screen starts,
        // because both loads call methods on it.
        seCard = app.curSelectTransCard;
        initViews();
        startLoading();
        // The observer is tied to this activity's lifecycle.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, event -> onConnectEvent(event));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(!isFinishing()&&loadingDialog!=null&&loadingDialog.isShowing())
            loadingDialog.dismiss();
        // Clearing the static stores here stops a later launch from showing this visit's records
        // on top of its own.
        consumeLoaded = false;
        rechargeLoaded = false;
        RechargeOrderStore.items.clear();
        ConsumeOrderStore.items.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    class RechargePagerAdapter extends FragmentPagerAdapter {

        public RechargePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Returns 0 until initViews has created the fragment list.
            return fragments == null?0:fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
