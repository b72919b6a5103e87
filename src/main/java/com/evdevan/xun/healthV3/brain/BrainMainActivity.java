/*
 * Hosts three views of brain data for the focused watch, as day, week and month fragments, in one
 * container switched by three tab labels. onCreate reads the watch eid, builds the fragments with
 * it, wires the tabs and then shows the day fragment. Switching hides the current fragment and
 * shows or adds the target, so each fragment, once added, stays in the fragment manager and keeps
 * its state while hidden.
 */
package com.evdevan.xun.healthV3.brain;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.healthV3.brain.fragments.DayBrainFragment;
import com.evdevan.xun.healthV3.brain.fragments.MonthBrainFragment;
import com.evdevan.xun.healthV3.brain.fragments.WeekBrainFragment;
import com.evdevan.xun.utils.StatusBarUtil;

public class BrainMainActivity extends NormalAppCompatActivity {
    DayBrainFragment dayFragment;
    WeekBrainFragment weekFragment;
    MonthBrainFragment monthFragment;
    Fragment currentFragment;
    String eid;

    /**
     * Static entry used by the tab listeners; it only forwards to showFragment.
     */
    static void switchTo(BrainMainActivity activity, Fragment fragment){
        activity.showFragment(fragment);
    }

    private void initFragments(){
        // Each fragment gets eid, so eid must be read before this runs; the second argument is
        // always empty here.
        dayFragment = DayBrainFragment.newInstance(eid, "");
        weekFragment = WeekBrainFragment.newInstance(eid, "");
        monthFragment = MonthBrainFragment.newInstance(eid, "");
    }

    /**
     * Uses replace rather than add, clearing whatever the container held, and sets
     * currentFragment, which showFragment needs non-null for its hide call.
     */
    private void showDefaultFragment(){
        currentFragment = dayFragment;
        FragmentManager mgr = getSupportFragmentManager();
        FragmentTransaction ft = mgr.beginTransaction();
        ft.replace(R.id.ly_fragments, dayFragment);
        ft.commit();
    }

    private void showFragment(Fragment targetFragment) {
        FragmentManager mgr = getSupportFragmentManager();
        FragmentTransaction ft = mgr.beginTransaction();
        // A fragment not yet in the manager is added on its first visit; e.g. the first tap on
        // week adds it, and later taps only show it again.
        if (!targetFragment.isAdded()) {
            ft.hide(currentFragment).add(R.id.ly_fragments, targetFragment).commit();
        } else {
            ft.hide(currentFragment).show(targetFragment).commit();
        }
        // Updated after the commit, so the next switch hides this fragment.
        currentFragment = targetFragment;
    }

    private void initView(){
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView dayTab = findViewById(R.id.tv_tab_day);
        TextView weekTab = findViewById(R.id.tv_tab_week);
        TextView monthTab = findViewById(R.id.tv_tab_month);
        dayTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the current tab does nothing, which also avoids hiding and showing the
                // same fragment.
                if(currentFragment == dayFragment){
                    return;
                }
                // The chosen tab gets the rounded white shape and the other two go transparent, so
                // exactly one tab looks selected.
                dayTab.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                weekTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                monthTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                switchTo(BrainMainActivity.this, dayFragment);
            }
        });

        weekTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentFragment == weekFragment){
                    return;
                }

                dayTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                weekTab.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                monthTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                switchTo(BrainMainActivity.this, weekFragment);
            }
        });

        monthTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentFragment == monthFragment){
                    return;
                }

                dayTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                weekTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                monthTab.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                switchTo(BrainMainActivity.this, monthFragment);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brain_main);
        StatusBarUtil.changeStatusBarColor(BrainMainActivity.this,getResources().getColor(R.color.holiday_safe_bg));
        // Needs a focused watch on the current user; the eid is read once, here.
        eid = getMyApp().getCurUser().getFocusWatch().getEid();
        initFragments();
        initView();
        // Runs last, after the listeners exist, and gives currentFragment its first value.
        showDefaultFragment();
    }
}
