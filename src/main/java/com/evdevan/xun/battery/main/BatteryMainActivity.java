/*
 * Shows the focused watch's battery screen. It has a level bar with its update time, a card for
 * the operation mode, a card for the sleep-off schedule, a non-scrolling list of apps ranked by
 * battery use, and cards that open the weekly report and other screens. onCreate builds the view
 * model, wires the views in bindViews, and then asks the view model to refresh all data. bindViews
 * registers observers, so each cloud result the view model posts redraws its own part of the
 * screen. onResume reapplies the operation mode stored for the focused watch each time the screen
 * comes back.
 */
package com.evdevan.xun.battery.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.AppBatteryUsage;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.activitys.SleepTimeActivity;
import com.evdevan.xun.battery.bean.BatteryCardData;
import com.evdevan.xun.battery.customview.BatteryListAdapter;
import com.evdevan.xun.battery.customview.LineProgressBar;
import com.evdevan.xun.battery.detail.BatteryDetailActivity;
import com.evdevan.xun.battery.operationmode.OperationSelectActivity;
import com.evdevan.xun.battery.weekly.WeeklyReportActivity;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.List;

public class BatteryMainActivity extends NormalAppCompatActivity {
    /**
     * Created in onCreate before bindViews, because bindViews reads its app list and registers
     * observers on its data.
     */
    private BatteryMainViewModel viewModel;
    /**
     * Application object, used here for the focused watch's eid and for the stored mode value.
     */
    private BralalorApp app;

    private void bindViews() {
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These views are final so the anonymous observers further down can update them.
        final LineProgressBar batteryProgress = findViewById(R.id.lb_battery);
        final TextView batteryText = findViewById(R.id.tv_battery);

        //跳转到运行模式选择页
        CardView cardOpMode = (CardView) findViewById(R.id.card_op_mode);
        cardOpMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BatteryMainActivity.this, OperationSelectActivity.class);
                // The current mode is passed as cur_op. The view model starts it at 3 and changes
                // it each time a mode is applied.
                intent.putExtra("cur_op", viewModel.getOperationMode());
                startActivity(intent);
            }
        });

        CardView cardSleepOff = (CardView) findViewById(R.id.card_sleep_off);
        cardSleepOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a statistics event with id 90 before opening the sleep time screen.
                BaiDuStatCollect.onBaiDuStatHandlerById(BatteryMainActivity.this.getApplicationContext(), 90);
                Intent intent = new Intent(BatteryMainActivity.this, SleepTimeActivity.class);
                startActivity(intent);
            }
        });

        final ImageView opModeIcon = findViewById(R.id.iv_op_mode_icon);
        final TextView opTitle = findViewById(R.id.tv_op_title);
        final TextView opContent = findViewById(R.id.tv_op_content);
        final TextView opSaveTime = findViewById(R.id.tv_op_save_time);

        final TextView sleepOffTitle = findViewById(R.id.tv_sleep_off_title);
        final TextView sleepOffContent = findViewById(R.id.tv_sleep_off_content);

        final CardView appListCard = findViewById(R.id.card_app_list);
        appListCard.setClickable(false);
        //跳转到App详情页
        appListCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BatteryMainActivity.this, BatteryDetailActivity.class);
                startActivity(intent);
            }
        });
        RecyclerView listView = findViewById(R.id.rv_list);
        // Vertical scrolling is turned off, so the list does not scroll on its own.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        listView.setLayoutManager(linearLayoutManager);
        // Starts from the view model's current list, which is the empty one set in its
        // constructor. The app list observer below swaps in each new list.
        final BatteryListAdapter adapter = new BatteryListAdapter(this, viewModel.getAppList().getValue());
        listView.setAdapter(adapter);

        //周报
        CardView weeklyCard = findViewById(R.id.card_weekly);
        weeklyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BatteryMainActivity.this, WeeklyReportActivity.class);
                // The report gets the focused watch's eid and the current local timestamp.
                intent.putExtra("eid",app.getCurUser().getFocusWatch().getEid());
                intent.putExtra("time", TimeUtil.getTimeStampLocal());
                startActivity(intent);
            }
        });

        //使用技巧
        CardView tipsCard = findViewById(R.id.card_use_tips);
        tipsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Each observer hands the new value to its own update method. They are bound to this
        // activity's lifecycle, so values are delivered only while it is active.
        viewModel.getBatteryLevel().observe(this, new Observer<String>() {
            void update(String level) {
                // The level is a whole-number percent once the view model strips its timestamp
                // prefix. For example, ts_85 arrives as 85 and becomes progress 0.85. Text that is
                // not an integer throws NumberFormatException.
                float p = Integer.parseInt(level) / 100f;
                batteryProgress.setProgressValue(p);
            }

            @Override
            public void onChanged(String s) {
                update(s);
            }
        });
        viewModel.getUpdateTime().observe(this, new Observer<String>() {
            void update(String updateTime) {
                batteryText.setText(updateTime);
            }

            @Override
            public void onChanged(String s) {
                update(s);
            }
        });
        viewModel.getOperationCard().observe(this, new Observer<BatteryCardData>() {
            void update(BatteryCardData data) {
                // The card's summary goes into the title view and its title into the content view.
                // The subtitle holds the save-time text that the view model builds.
                opModeIcon.setImageResource(data.getIconRes());
                opTitle.setText(data.getSummary());
                opContent.setText(data.getTitle());
                opSaveTime.setText(data.getSubtitle());
            }

            @Override
            public void onChanged(BatteryCardData batteryCardData) {
                update(batteryCardData);
            }
        });
        viewModel.getSleepCard().observe(this, new Observer<BatteryCardData>() {
            void update(BatteryCardData data) {
                // Same mapping as the mode card: summary to the title view, title to the content
                // view.
                sleepOffTitle.setText(data.getSummary());
                sleepOffContent.setText(data.getTitle());
            }

            @Override
            public void onChanged(BatteryCardData batteryCardData) {
                update(batteryCardData);
            }
        });
        viewModel.getAppList().observe(this, new Observer<List<AppBatteryUsage>>() {
            void update(List<AppBatteryUsage> list) {
                // Uses the view model's current value rather than the argument. This is the list
                // that fired the change unless a newer one has been set since.
                adapter.setList(viewModel.getAppList().getValue());
                // The app list card becomes clickable once a list has been delivered.
                appListCard.setClickable(true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onChanged(List<AppBatteryUsage> appBatteryUsages) {
                update(appBatteryUsages);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_main);
        StatusBarUtil.setStatusBarColor(this, R.color.schedule_no_class);
        app = (BralalorApp) getApplication();
        // NewInstanceFactory builds the view model through its no-argument constructor. The
        // provider keeps one instance for this activity across configuration changes.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(BatteryMainViewModel.class);
        // bindViews needs viewModel to be set, since it reads the app list and observes the view
        // model's data.
        bindViews();
        // Starts the view model's cloud requests. Their results reach the observers that bindViews
        // has just registered.
        viewModel.refreshAll(app);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the mode stored under the focused watch's eid plus operation_mode_value,
        // defaulting to 3, the normal mode. Applying it rewrites the mode card and, if mode times
        // are known, its subtitle.
        String eid = app.getCurUser().getFocusWatch().getEid();
        int opMode = app.getIntValue(eid + "operation_mode_value", 3);
        viewModel.applyOperationMode(app, opMode);
    }
}
