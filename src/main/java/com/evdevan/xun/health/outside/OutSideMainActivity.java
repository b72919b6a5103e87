/*
 * Shows a watch's outdoor statistics in a day tab and a week tab, for the watch named by the "eid"
 * intent extra or else the user's focused watch. onCreate resolves watchData first, then initViews
 * builds both fragments from its eid and wires the tabs. The day fragment is placed with replace,
 * and each later tab switch hides the current fragment and adds or shows the target.
 * currentFragment is the shared state that lets a tap on the active tab be ignored.
 */
package com.evdevan.xun.health.outside;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welderex.wear.ServerConfig;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.health.outside.fragments.day.OutsideDayFragment;
import com.evdevan.xun.health.outside.fragments.week.OutsideWeekFragment;
import com.evdevan.xun.utils.StatusBarUtil;

public class OutSideMainActivity extends AppCompatActivity {
    private BralalorApp app;
    private WatchData watchData;

    //statistics url
    public final static String statisticsUrl = ServerConfig.getInstance().getBaseUrl() + "/sunshine/getStatistics";

    ConstraintLayout fragmentsLayout;

    /**
     * The fragment now visible; switchFragment hides it and the tab handlers compare against it.
     */
    Fragment currentFragment;
    OutsideDayFragment dayFragment;
    OutsideWeekFragment weekFragment;

    static void switchFragmentOf(OutSideMainActivity activity, Fragment fragment){
        activity.switchFragment(fragment);
    }

    private void initViews(){
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fragmentsLayout = findViewById(R.id.ly_fragments);

        // Relies on watchData being set in onCreate before initViews runs.
        dayFragment = OutsideDayFragment.newInstance("day", watchData.getEid());
        weekFragment = OutsideWeekFragment.newInstance("week", watchData.getEid());

        TextView tvTabDay = findViewById(R.id.tv_tab_day);
        TextView tvTabWeek = findViewById(R.id.tv_tab_week);

        tvTabDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the already active tab returns early, so the same fragment is never
                // hidden and shown again.
                if(currentFragment instanceof OutsideDayFragment)
                    return;
                tvTabDay.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                tvTabWeek.setBackgroundColor(getResources().getColor(R.color.transparent));
                switchFragmentOf(OutSideMainActivity.this, dayFragment);
            }
        });
        tvTabWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentFragment instanceof OutsideWeekFragment)
                    return;
                tvTabDay.setBackgroundColor(getResources().getColor(R.color.transparent));
                tvTabWeek.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                switchFragmentOf(OutSideMainActivity.this, weekFragment);
            }
        });
        showInitialFragment();
    }

    private void showInitialFragment(){
        // Set here so the first tab tap finds the day fragment as current.
        currentFragment = dayFragment;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.ly_fragments, dayFragment);
        transaction.commit();
    }

    private void switchFragment(Fragment to){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment is added only the first time; later switches just toggle visibility, keeping
        // its state. Example: day→week adds week, week→day shows day (added by replace), day→week
        // again only shows week.
        if(!to.isAdded()){
            transaction.hide(currentFragment).add(R.id.ly_fragments, to).commit();
        }else{
            transaction.hide(currentFragment).show(to).commit();
        }
        // Updated after the commit so the next switch hides this fragment.
        currentFragment = to;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_side_main);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.schedule_class_bg));
        app = (BralalorApp) getApplication();

        // With no extra, the user's focused watch is used instead.
        String eid = getIntent().getStringExtra("eid");
        if(eid != null){
            watchData = app.getCurUser().queryWatchDataByEid(eid);
        }else {
            watchData = app.getCurUser().getFocusWatch();
        }
        initViews();
    }
}
