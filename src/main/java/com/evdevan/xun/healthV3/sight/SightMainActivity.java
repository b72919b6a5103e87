/*
 * Shows day, week and month views of sight data for the user's focused watch, swapping three
 * fragments in one container from a row of tabs. onCreate reads the watch eid, builds all three
 * fragments with it, wires the back button and the tabs, then puts the day fragment in the
 * container. A tab tap restyles the tabs and calls showFragment, which hides the visible fragment
 * and then adds or shows the chosen one. Each fragment is added once and after that is only hidden
 * or shown, and currentFragment tracks which one is visible.
 */
package com.evdevan.xun.healthV3.sight;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.healthV3.sight.fragments.SightDayFragment;
import com.evdevan.xun.healthV3.sight.fragments.SightMonthFragment;
import com.evdevan.xun.healthV3.sight.fragments.SightWeekFragment;
import com.evdevan.xun.utils.StatusBarUtil;

public class SightMainActivity extends NormalAppCompatActivity {
    SightDayFragment dayFragment;
    SightWeekFragment weekFragment;
    SightMonthFragment monthFragment;
    /**
     * This is the fragment now visible in ly_fragments, and the tab handlers compare it by
     * identity to skip taps on the tab that is already selected.
     */
    Fragment currentFragment;
    /**
     * Must be set before initFragments, because each fragment factory gets it.
     */
    String watchEid;

    /**
     * Only delegates to showFragment, which gives the anonymous tab listeners a static way in
     * through the outer instance.
     */
    static void showFragmentFor(SightMainActivity sm,Fragment fragment){
        sm.showFragment(fragment);
    }

    private void initFragments(){
        dayFragment = SightDayFragment.newInstance(watchEid,"");
        weekFragment = SightWeekFragment.newInstance(watchEid,"");
        monthFragment = SightMonthFragment.newInstance(watchEid,"");
    }

    private void setDefaultFragment(){
        this.currentFragment = dayFragment;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Using replace marks dayFragment as added, so a later tap on the day tab takes the show
        // branch in showFragment.
        transaction.replace(R.id.ly_fragments,dayFragment);
        transaction.commit();
    }

    private void showFragment(Fragment fragment){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The first visit adds the fragment, and later visits only show it, so hidden fragments
        // keep their views and state. For example, going from day to week the first time hides day
        // and adds week, and going back hides week and shows day.
        if (!fragment.isAdded()) {
            transaction.hide(currentFragment).add(R.id.ly_fragments, fragment).commit();
        } else {
            transaction
                    .hide(currentFragment)
                    .show(fragment)
                    .commit();
        }
        // The field changes at once, even though the commit runs later, so the next tap compares
        // against the fragment just chosen.
        this.currentFragment = fragment;
    }

    private void initView(){
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SightMainActivity.this.finish();
            }
        });

        TextView dayTab = findViewById(R.id.tv_tab_day);
        TextView weekTab = findViewById(R.id.tv_tab_week);
        TextView monthTab = findViewById(R.id.tv_tab_month);

        dayTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning early avoids a transaction that would hide and show the same fragment.
                if (currentFragment == dayFragment) {
                    return;
                }
                // The chosen tab gets the rounded white background, and the other two go
                // transparent.
                dayTab.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                weekTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                monthTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                showFragmentFor(SightMainActivity.this,dayFragment);
            }
        });

        weekTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFragment == weekFragment) {
                    return;
                }
                dayTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                weekTab.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                monthTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                showFragmentFor(SightMainActivity.this,weekFragment);
            }
        });

        monthTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFragment == monthFragment) {
                    return;
                }
                dayTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                weekTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                monthTab.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                showFragmentFor(SightMainActivity.this,monthFragment);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sight_main);
        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.holiday_safe_bg));
        // Needs a current user with a focus watch, because the eid is read through that chain with
        // no null checks.
        this.watchEid = getMyApp().getCurUser().getFocusWatch().getEid();
        this.initFragments();
        // Tab taps can only come after onCreate returns, so setDefaultFragment still sets
        // currentFragment before any handler reads it.
        this.initView();
        this.setDefaultFragment();
    }
}
