/*
 * Shows a day, week and month view for the watch the current user focuses on, by switching three
 * fragments inside one container. onCreate reads that watch's eid, builds all three fragments with
 * it, wires the back button and the three tab listeners, then places the day fragment. The
 * currentFragment field is the shared state: showDefaultFragment seeds it, and each later tab
 * switch hides it, adds or shows the target, and records the target as the new current one.
 */
package com.evdevan.xun.healthV3.oxygen;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.healthV3.oxygen.fragments.OxyDayFragment;
import com.evdevan.xun.healthV3.oxygen.fragments.OxyMonthFragment;
import com.evdevan.xun.healthV3.oxygen.fragments.OxyWeekFragment;
import com.evdevan.xun.utils.StatusBarUtil;

public class OxygenMainActivity extends NormalAppCompatActivity {

    String eid;

    OxyDayFragment dayFragment;
    OxyWeekFragment weekFragment;
    OxyMonthFragment monthFragment;
    /**
     * Tracks the visible fragment. Tab handlers compare against it to ignore repeat taps, and
     * showFragment hides it, so it must be set before any tab switch runs.
     */
    Fragment currentFragment;

    // 初始化 Fragment
    private void initFragments() {

        // 初始化 DayFragment
        dayFragment = OxyDayFragment.newInstance(eid, "");

        // 初始化 WeekFragment
        weekFragment = OxyWeekFragment.newInstance(eid, "");

        // 初始化 MonthFragment
        monthFragment = OxyMonthFragment.newInstance(eid, "");
    }

    // 显示默认 Fragment
    private void showDefaultFragment() {
        // Sets the current fragment before the transaction so the first tab switch has a fragment
        // to hide. replace leaves the day fragment as the container's only fragment at start.
        currentFragment = dayFragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.ly_fragments, dayFragment);
        transaction.commit();
    }

    // 切换显示的 Fragment
    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A fragment is added to the container only on its first visit, and later visits just show
        // it again. Each of the three therefore keeps its view and loaded data while hidden
        // instead of being rebuilt.
        if (!fragment.isAdded()) {
            transaction.hide(currentFragment)
                    .add(R.id.ly_fragments, fragment)
                    .commit();
        } else {
            transaction.hide(currentFragment)
                    .show(fragment)
                    .commit();
        }

        currentFragment = fragment;
    }

    // 初始化 View
    private void initView() {
        ImageView backButton = (ImageView)findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView tabDay = findViewById(R.id.tv_tab_day);
        TextView tabWeek = findViewById(R.id.tv_tab_week);
        TextView tabMoth = findViewById(R.id.tv_tab_month);

        // 设置日、周、月按钮的点击事件
        tabDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tab that is already shown does nothing, which skips a transaction
                // that would hide and re-show the same fragment.
                if (currentFragment == dayFragment) {
                    return;
                }
                // Only the chosen tab gets the rounded white background and the other two are
                // cleared to transparent. The week and month handlers follow the same pattern.
                tabDay.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                tabWeek.setBackgroundColor(getResources().getColor(R.color.transparent));
                tabMoth.setBackgroundColor(getResources().getColor(R.color.transparent));
                showFragment(dayFragment);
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
                tabMoth.setBackgroundColor(getResources().getColor(R.color.transparent));
                showFragment(weekFragment);
            }
        });

        tabMoth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentFragment == monthFragment) {
                    return;
                }
                tabDay.setBackgroundColor(getResources().getColor(R.color.transparent));
                tabWeek.setBackgroundColor(getResources().getColor(R.color.transparent));
                tabMoth.setBackground(getDrawable((R.drawable.shape_white_corner_5dp)));
                showFragment(monthFragment);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oxygen_main);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.holiday_safe_bg));

        // 获取当前关注的手表的 eid
        eid = getMyApp().getCurUser().getFocusWatch().getEid();

        // 初始化
        initFragments();
        // initFragments runs first so that showDefaultFragment has a day fragment to place.
        // showDefaultFragment then sets currentFragment, which the tab handlers compare against
        // and hide on their first switch.
        initView();
        showDefaultFragment();
    }
}
