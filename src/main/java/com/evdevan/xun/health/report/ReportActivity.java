/*
 * Shows a report screen with day, week and month tabs that swap three fragments inside one
 * container. onCreate reads the target step, sign and eid from the launching intent before
 * initViews builds the fragments from them. The day fragment is shown first with replace. Later
 * tab taps hide the visible fragment and either add the chosen one on its first use or show it
 * again, so a fragment keeps its views after it has been added. currentFragment records which
 * fragment is visible; switchFragment hides it, and the tab listeners compare against it.
 */
package com.evdevan.xun.health.report;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welderex.wear.ServerConfig;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.health.report.fragments.day.DayFragment;
import com.evdevan.xun.health.report.fragments.month.MonthFragment;
import com.evdevan.xun.health.report.fragments.week.WeekFragment;

public class ReportActivity extends NormalAppCompatActivity {
    /**
     * Built once, when the class is initialized, from the base URL ServerConfig returns at that
     * moment.
     */
    public static final String healthDataUrl = ServerConfig.getInstance().getBaseUrl() + "/hcxl/healthyData";

    DayFragment dayFragment;
    WeekFragment weekFragment;
    MonthFragment monthFragment;
    Fragment currentFragment;
    ConstraintLayout fragmentContainer;

    private int targetStep = 0;
    private String sign = "step";
    private String eid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        // The extras must be read before initViews, because the fragments are created from these
        // fields.
        targetStep = getIntent().getIntExtra("target_step", 0);
        sign = getIntent().getStringExtra("sign");
        eid = getIntent().getStringExtra("eid");

        initViews();
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fragmentContainer = findViewById(R.id.ly_fragments);

        // Only the day fragment gets the sign and the target step, passed as a string. The week
        // and month fragments get a fixed period name plus the eid.
        dayFragment = DayFragment.newInstance(sign, String.valueOf(targetStep), eid);
        weekFragment = WeekFragment.newInstance("week", eid);
        monthFragment = MonthFragment.newInstance("month", eid);

        final TextView tabDay = findViewById(R.id.tv_tab_day);
        final TextView tabWeek = findViewById(R.id.tv_tab_week);
        final TextView tabMonth = findViewById(R.id.tv_tab_month);

        tabDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already active does nothing, so the same fragment is not
                // hidden and shown in one transaction.
                if (currentFragment instanceof DayFragment) {
                    return;
                }

                // The chosen tab gets the rounded white background and the other two are cleared
                // to transparent; each listener repeats this for its own tab.
                tabDay.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                tabWeek.setBackgroundColor(getResources().getColor(R.color.transparent));
                tabMonth.setBackgroundColor(getResources().getColor(R.color.transparent));

                switchFragment(dayFragment);
            }
        });

        tabWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFragment instanceof WeekFragment) {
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
            public void onClick(View v) {
                if (currentFragment instanceof MonthFragment) {
                    return;
                }

                tabDay.setBackgroundColor(getResources().getColor(R.color.transparent));
                tabWeek.setBackgroundColor(getResources().getColor(R.color.transparent));
                tabMonth.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));

                switchFragment(monthFragment);
            }
        });

        // This runs last, after all three fragments exist and the tab listeners are set.
        showInitialFragment();
    }

    private void showInitialFragment() {
        // This must be set before any tab tap, because switchFragment hides currentFragment and
        // the tab guards compare against it.
        currentFragment = dayFragment;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Replace attaches the day fragment to the container, so a later day tap finds it already
        // added and only shows it again.
        transaction.replace(R.id.ly_fragments, dayFragment);
        transaction.commit();
    }

    // Hides the current fragment and shows the given one, adding it on first use
    private void switchFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        if (!fragment.isAdded()) {
            transaction.hide(currentFragment).add(R.id.ly_fragments, fragment).commit();
        } else {
            transaction.hide(currentFragment).show(fragment).commit();
        }

        // The switched-to fragment becomes the one the next tap hides and the one the tab guards
        // check.
        currentFragment = fragment;
    }
}
