/*
 * Shows pressure data for the user's focused watch in three fragments (day, week and month),
 * chosen by three tab labels. onCreate reads the watch eid, builds all three fragments with it,
 * wires the back button and tabs, then attaches the day fragment. A tab click highlights its own
 * label, clears the other two, and hides the current fragment while adding or showing the chosen
 * one, so fragments stay in memory once added. currentFragment is the shared state the tab
 * handlers compare against and switchFragment updates.
 */
package com.evdevan.xun.healthV3.pressure;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.healthV3.pressure.fragments.PressureDayFragment;
import com.evdevan.xun.healthV3.pressure.fragments.PressureMonthFragment;
import com.evdevan.xun.healthV3.pressure.fragments.PressureWeekFragment;
import com.evdevan.xun.utils.StatusBarUtil;

public class PressureMainActivity extends NormalAppCompatActivity {

    PressureWeekFragment weekFragment;
    PressureDayFragment dayFragment;
    PressureMonthFragment monthFragment;


    /**
     * The fragment now visible; tab handlers compare it by identity to ignore clicks on the active
     * tab.
     */
    Fragment currentFragment;
    /**
     * Watch id passed to each fragment's newInstance, so it must be set before createFragments
     * runs.
     */
    String eid;

    /**
     * Builds all three fragments up front, so later switches reuse the same instances.
     */
    private void createFragments() {
        dayFragment = PressureDayFragment.newInstance(eid, "");
        weekFragment = PressureWeekFragment.newInstance(eid, "");
        monthFragment = PressureMonthFragment.newInstance(eid, "");
    }


    /**
     * Uses replace for the first attach, which clears anything already in ly_fragments, and marks
     * the day fragment as current.
     */
    private void setDefaultFragment() {
        currentFragment = dayFragment;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.ly_fragments, dayFragment);
        transaction.commit();
    }

    private void switchFragment(Fragment targetFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A fragment not yet added is added while the others stay hidden rather than removed; on a
        // later visit it is only shown. For example, day then week then day: week is added, then
        // day is shown again.
        if (!targetFragment.isAdded()) {
            transaction.hide(currentFragment)
                    .add(R.id.ly_fragments, targetFragment)
                    .commit();
        } else {
            transaction.hide(currentFragment)
                    .show(targetFragment)
                    .commit();
        }
        // Updated as soon as the commit is queued, so the next click compares against the target
        // even before the transaction runs.
        currentFragment = targetFragment;
    }

    private void initView(){
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_tab_day = findViewById(R.id.tv_tab_day);
        TextView tv_tab_week = findViewById(R.id.tv_tab_week);
        TextView tv_tab_month = findViewById(R.id.tv_tab_month);
        tv_tab_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the active tab returns early, leaving backgrounds and fragments
                // unchanged.
                if (currentFragment == dayFragment){
                    return;
                }
                tv_tab_day.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                tv_tab_week.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_tab_month.setBackgroundColor(getResources().getColor(R.color.transparent));
                selectFragment(dayFragment);
            }
        });
        tv_tab_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentFragment == weekFragment){
                    return;
                }
                tv_tab_day.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_tab_week.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                tv_tab_month.setBackgroundColor(getResources().getColor(R.color.transparent));
                selectFragment(weekFragment);
            }
        });
        tv_tab_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentFragment == monthFragment){
                    return;
                }
                tv_tab_day.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_tab_week.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_tab_month.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                selectFragment(monthFragment);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pressure_main);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.holiday_safe_bg));
        eid = getMyApp().getCurUser().getFocusWatch().getEid();
        createFragments();
        initView();
        // Runs after createFragments because it attaches dayFragment, and gives currentFragment a
        // value before any tab click hides it.
        setDefaultFragment();

    }

    /**
     * Passes straight through to switchFragment.
     */
    void selectFragment(Fragment fragment) {
        switchFragment(fragment);
    }
}
