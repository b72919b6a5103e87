/*
 * Hosts three emotion views (day, week and month) in one container and swaps between them from a
 * row of three tab labels. onCreate reads the focused watch's eid, builds one instance of each
 * fragment with it, wires the back button and the tabs, then shows the day view. Each tab click
 * restyles the tab backgrounds and calls switchFragment, which hides the visible fragment and adds
 * or shows the chosen one. currentFragment is the shared state that both the tab guards and
 * switchFragment rely on.
 */
package com.evdevan.xun.healthV3.emotion;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.healthV3.emotion.fragments.EmotionDayFragment;
import com.evdevan.xun.healthV3.emotion.fragments.EmotionMonthFragment;
import com.evdevan.xun.healthV3.emotion.fragments.EmotionWeekFragment;
import com.evdevan.xun.utils.StatusBarUtil;

public class EmotionMainActivity extends NormalAppCompatActivity {

    /**
     * Filled in onCreate from the current user's focused watch and handed to each fragment when it
     * is created.
     */
    String eid; // watch eid

    EmotionDayFragment dayFragment;
    EmotionWeekFragment weekFragment;
    EmotionMonthFragment monthFragment;

    /**
     * Holds one of the three fragment fields once showInitialFragment has run; switchFragment
     * hides it, so it must not be null before the first tab click.
     */
    Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emotion_main);

        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.holiday_safe_bg));
        // Must run before initFragments, because each fragment receives eid when it is built.
        eid = getMyApp().getCurUser().getFocusWatch().getEid();
        initFragments();
        initView();
        // Runs after initFragments, so dayFragment already exists when it becomes the first
        // fragment shown.
        showInitialFragment();
    }

    private void showInitialFragment() {
        currentFragment = dayFragment;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container, so the day fragment starts as the
        // only one there.
        fragmentTransaction.replace(R.id.ly_fragments, dayFragment);
        fragmentTransaction.commit();
    }

    private void initFragments() {
        dayFragment = EmotionDayFragment.newInstance(eid,"");
        weekFragment = EmotionWeekFragment.newInstance(eid,"");
        monthFragment = EmotionMonthFragment.newInstance(eid,"");
    }

    /**
     * Keeps all three fragments alive by hiding them rather than removing them. For example, going
     * from day to week the first time, week is not added yet, so day is hidden and week is added;
     * going back to day, day is already added, so week is hidden and day is shown.
     */
    private void switchFragment(Fragment fragmentTarget) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!fragmentTarget.isAdded()) {
            transaction.hide(this.currentFragment)
                       .add(R.id.ly_fragments, fragmentTarget)
                       .commit();
        } else {
            transaction.hide(this.currentFragment)
                       .show(fragmentTarget)
                       .commit();
        }
        this.currentFragment = fragmentTarget;
    }

    private void initView() {
        ImageView backImg = findViewById(R.id.iv_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final TextView tabDay = findViewById(R.id.tv_tab_day);
        final TextView tabWeek = findViewById(R.id.tv_tab_week);
        final TextView tabMonth = findViewById(R.id.tv_tab_month);

        tabDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the transaction and the background changes when the day tab is already
                // showing.
                if (currentFragment == dayFragment) {
                    return;
                }
                tabDay.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                tabWeek.setBackgroundColor(getResources().getColor(R.color.transparent));
                tabMonth.setBackgroundColor(getResources().getColor(R.color.transparent));
                switchFragment(dayFragment);
            }
        });

        tabWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentFragment == weekFragment) {
                    return;
                }
                tabDay.setBackgroundColor(getResources().getColor(R.color.transparent));
                tabWeek.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                tabMonth.setBackgroundColor(getResources().getColor(R.color.transparent));
                switchFragment(weekFragment);
            }
        });

        tabMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentFragment == monthFragment) {
                    return;
                }
                tabDay.setBackgroundColor(getResources().getColor(R.color.transparent));
                tabWeek.setBackgroundColor(getResources().getColor(R.color.transparent));
                tabMonth.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                switchFragment(monthFragment);
            }
        });
    }
}
