/*
 * Shows patrol reports for the user's currently focused watch, with a day tab and a week tab.
 * onCreate inflates the layout, binds the views, tints the status bar and clears a per-watch
 * first-visit flag. It then builds both report fragments from the watch's eid and opens the day
 * tab. A tab click goes through switchTab, which restyles the two labels and swaps the chosen
 * fragment into the container.
 */
package com.evdevan.xun.securityarea.guardReport;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.ServerConfig;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.securityarea.guardReport.fragment.GuardReportDayFragment;
import com.evdevan.xun.securityarea.guardReport.fragment.GuardReportWeekFragment;
import com.evdevan.xun.utils.StatusBarUtil;

public class GuardReportActivity extends NormalAppCompatActivity {
    @BindView(R.id.tv_report_day)
    public TextView mTvReportDay;
    @BindView(R.id.tv_report_week)
    public TextView mTvReportWeek;

    private WatchData watchData;
    /**
     * Built once when the class is loaded, so a later change to the server URL returned by
     * ServerConfig is not picked up.
     */
    public static final String reportUrl = ServerConfig.getInstance().getServerUrl()+"/getReport";

    private FragmentManager fragmentManager;
    private GuardReportDayFragment dayFragment;
    private GuardReportWeekFragment weekFragment;

    /**
     * Both fragments are created once here and kept in fields. Switching tabs puts the same
     * instances back instead of building new ones.
     */
    private void initFragments(){
        fragmentManager = getSupportFragmentManager();
        watchData = getMyApp().getCurUser().getFocusWatch();
        dayFragment = GuardReportDayFragment.newInstance(watchData.getEid());
        weekFragment = GuardReportWeekFragment.newInstance(watchData.getEid());
    }


    /**
     * tabDay is the tab being selected and tabNotDay is the other one, whatever their names say.
     * replace removes whatever fragment is in the container, and commit applies the change
     * asynchronously.
     */
    private void switchTab(FragmentManager fm, TextView tabDay, TextView tabNotDay, Fragment fragment) {
        tabDay.setBackgroundResource(R.drawable.bg_layout_select_func_selected);
        tabDay.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tabNotDay.setBackgroundResource(R.color.transparent);
        tabNotDay.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_contain_layout,fragment);
        ft.commit();
    }

    @OnClick(R.id.iv_back)
    public void onClickToBack(){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_report);
        ButterKnife.bind(this);
        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.xiaomi_bg_grey));
        // initFragments must run before switchTab. Until it does, fragmentManager and dayFragment
        // are null and the switchTab call would throw.
        initData();
        initFragments();
        switchTab(fragmentManager,mTvReportDay,mTvReportWeek,dayFragment);
    }

    private void initData() {
        watchData = getMyApp().getCurUser().getFocusWatch();
        // The key is the eid followed by a fixed suffix, so the flag is kept per watch. For
        // example, eid "A1" gives "A1is_first_time_to_guard_report".
        getMyApp().setValue(watchData.getEid() + "is_first_time_to_guard_report",false);
    }

    @OnClick({R.id.tv_report_day, R.id.tv_report_week})
    public void onActionSelectorFunc(View v){
        // Only the two tab ids are handled. Any other view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.tv_report_day://日
                switchTab(fragmentManager,mTvReportDay,mTvReportWeek,dayFragment);
                break;
            case R.id.tv_report_week://周
                // The arguments are swapped compared with the day case, so the week label gets the
                // selected style and the day label is reset.
                switchTab(fragmentManager,mTvReportWeek,mTvReportDay,weekFragment);
                break;

        }
    }
    @Override
    protected void onResume() {
        super.onResume();

    }
}
