/*
 * Hosts the heart-rate day, week and month fragments for the focused watch behind three tabs.
 * onCreate reads the watch eid before createFragments, because each fragment is built with it. It
 * then wires the views and shows the day fragment. A tab click highlights that tab and switches
 * fragments through showFragment, which records the visible one in currentFragment.
 */
package com.evdevan.xun.healthV3.heartrate;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.healthV3.heartrate.fragments.HeartRateDayFragment;
import com.evdevan.xun.healthV3.heartrate.fragments.HeartRateMonthFragment;
import com.evdevan.xun.healthV3.heartrate.fragments.HeartRateWeekFragment;
import com.evdevan.xun.utils.StatusBarUtil;

public class HeartRateMainActivity extends NormalAppCompatActivity {
    String watchEid;
    /**
     * The visible fragment; tab handlers compare against it to ignore repeat clicks, and
     * showFragment hides it before showing another.
     */
    Fragment currentFragment;
    HeartRateDayFragment dayFragment;
    HeartRateWeekFragment weekFragment;
    HeartRateMonthFragment monthFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_main2);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.holiday_safe_bg));
        watchEid = getMyApp().getCurUser().getFocusWatch().getEid();
        createFragments();
        initView();
        addDefaultFragment();
    }

    private void createFragments(){
        // Each fragment gets the eid as its first argument and an empty second argument.
        dayFragment = HeartRateDayFragment.newInstance(watchEid,"");
        weekFragment = HeartRateWeekFragment.newInstance(watchEid, "");
        monthFragment = HeartRateMonthFragment.newInstance(watchEid, "");
    }

    private void addDefaultFragment(){
        // Uses replace for the first fragment so the container starts with the day fragment alone;
        // later switches hide and show instead, which keeps each fragment's state.
        currentFragment = dayFragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.ly_fragments,dayFragment);
        transaction.commit();
    }

    // 首次显示时添加，之后只切换显示与隐藏
    private void showFragment(Fragment fragment){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()){
            // Both branches hide the current fragment first, so only one fragment is visible at a
            // time.
            transaction.hide(currentFragment).add(R.id.ly_fragments,fragment).commit();
        }else {
            transaction.hide(currentFragment).show(fragment).commit();
        }
        // Set right after commit, which runs asynchronously, so the next click compares against
        // the fragment just requested.
        currentFragment = fragment;
    }

    private void initView(){
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView dayView = (TextView) findViewById(R.id.tv_tab_day);
        TextView weekView = (TextView) findViewById(R.id.tv_tab_week);
        TextView monthView = (TextView) findViewById(R.id.tv_tab_month);
        dayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the active tab does nothing; otherwise this tab gets the white rounded
                // background, the other two are cleared, and the fragment is switched.
                if (currentFragment == dayFragment) return;
                dayView.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                weekView.setBackgroundColor(getResources().getColor(R.color.transparent));
                monthView.setBackgroundColor(getResources().getColor(R.color.transparent));
                showFragment(dayFragment);
            }
        });
        weekView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentFragment == weekFragment) return;
                dayView.setBackgroundColor(getResources().getColor(R.color.transparent));
                weekView.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                monthView.setBackgroundColor(getResources().getColor(R.color.transparent));
                showFragment(weekFragment);
            }
        });
        monthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentFragment == monthFragment) return;
                dayView.setBackgroundColor(getResources().getColor(R.color.transparent));
                weekView.setBackgroundColor(getResources().getColor(R.color.transparent));
                monthView.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                showFragment(monthFragment);
            }
        });
    }
}
