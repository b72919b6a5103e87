/*
 * Hosts three behaviour-management pages in a ViewPager, with three title views acting as tabs.
 * onCreate colours the status bar, binds the views, creates a presenter for this activity, sets up
 * the titles and pages, and then queries the behaviour status for the focused watch. Tapping a
 * title selects its page, and selecting a page highlights its title. When the status result's
 * mInfo1 is anything but "0", a one-button dialog appears, and dismissing it either way finishes
 * the activity.
 */
package com.evdevan.xun.BehaviorManager.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.ActivityUtils;
import com.welderex.wear.BehaviorStatusContract;
import com.welderex.wear.BehaviorStatusPresenter;
import com.bralalor.client.R;
import com.evdevan.xun.BehaviorManager.fragments.BehaviorStatFragment;
import com.evdevan.xun.BehaviorManager.fragments.TaskHallFragment;
import com.evdevan.xun.BehaviorManager.fragments.TaskListFragment;
import com.evdevan.xun.WatchAppStore.adapters.MainPagerAdapter;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class BehaviorManagerActivity extends NormalAppCompatActivity implements BehaviorStatusContract {

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.behavior_no_use)
    ConstraintLayout mBehaviorNoUseLayout;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    /**
     * The presenter is typed as the contract. queryBehaviorStatus on this activity forwards to it,
     * and it is constructed with this activity.
     */
    BehaviorStatusContract presenter;

    @BindView(R.id.tv_title1)
    TextView tv_title1;
    @BindView(R.id.tv_title2)
    TextView tv_title2;
    @BindView(R.id.tv_title3)
    TextView tv_title3;

    @OnClick({R.id.iv_title_back})
    public void onClickToBack(){
        finish();
    }

    @OnClick({R.id.behavior_no_use_one_btn})
    public void onClickToFinish(){
        finish();
    }

    /**
     * The handler is empty, but because the overlay has a click listener it consumes taps instead
     * of letting them reach the views beneath it.
     */
    @OnClick({R.id.behavior_no_use})
    public void onClickNoUse(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.xiaomi_bg_grey));
        setContentView(R.layout.activity_behavior_manager);
        // Must follow setContentView and precede initView and initData, which use the bound
        // fields.
        ButterKnife.bind(this);

        presenter = new BehaviorStatusPresenter(this);
        initView();
        initData();
        // The query is built from the focused watch's eid, the net client and the token. Each of
        // these must be present when the page opens.
        queryBehaviorStatus(new BaseVPInfo(BehaviorManagerActivity.this, getMyApp().getCurUser().getFocusWatch().getEid(),
                getMyApp().getNetService().netClient, getMyApp().getToken()));

    }

    /**
     * Updated only by the page-change listener, so it keeps its default 0 until the first page
     * change.
     */
    private int currentPage;
    private void initData() {
        List<Fragment> fs = new ArrayList<>();
        // The title order must match the fragment order added below, because the adapter pairs
        // them by position.
        String[] str = {getString(R.string.watch_behavior_title_1), getString(R.string.watch_behavior_title_2), getString(R.string.watch_behavior_title_3)};

        TaskListFragment f1 = new TaskListFragment();//首页
        BehaviorStatFragment f2 = new BehaviorStatFragment();//积分任务统计
        TaskHallFragment f3 = new TaskHallFragment();//任务大厅
        fs.add(f1);
        fs.add(f2);
        fs.add(f3);
        mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fs, str));
        mViewPager.setCurrentItem(0);
        // The listener is attached after selecting page 0, so the first page's title highlight is
        // not set by this code.
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions 0 and 1 highlight the first and second titles; any other position
            // highlights the third.
            currentPage = position;
            if (currentPage == 0) {
                tv_title1.setBackground(getResources().getDrawable(R.drawable.bg_corner_12dp_ffffff));
                tv_title2.setBackground(null);
                tv_title3.setBackground(null);
            } else if (currentPage == 1) {
                tv_title2.setBackground(getResources().getDrawable(R.drawable.bg_corner_12dp_ffffff));
                tv_title1.setBackground(null);
                tv_title3.setBackground(null);
            } else {
                tv_title3.setBackground(getResources().getDrawable(R.drawable.bg_corner_12dp_ffffff));
                tv_title2.setBackground(null);
                tv_title1.setBackground(null);
            }
            if (currentPage == 0) {//首页
            } else if (currentPage == 1) {//统计页面
            } else {
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    private void initView() {
        mTvTitle.setText(R.string.watch_behavior_title_0);

        tv_title1.setText(R.string.watch_behavior_title_1);
        tv_title2.setText(R.string.watch_behavior_title_2);
        tv_title3.setText(R.string.watch_behavior_title_3);

        tv_title1.setOnClickListener(new TabClickListener(0));
        tv_title2.setOnClickListener(new TabClickListener(1));
        tv_title3.setOnClickListener(new TabClickListener(2));

    }
    /**
     * Both helpers return null as Unit because the dialog callbacks are lambdas that must return a
     * Unit.
     */
    private Unit finishOnConfirm() {
        finish();
        return null;
    }
    private Unit finishOnCancel() {
        finish();
        return null;
    }

    /**
     * Each title gets its own instance carrying its page index, from 0 to 2.
     */
    public class TabClickListener implements View.OnClickListener {
        private int index;
        public TabClickListener(int i) {
            index = i;
        }
        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void queryBehaviorStatus(BaseVPInfo info) {
        presenter.queryBehaviorStatus(info);
    }

    @Override
    public void onBehaviorStatusResult(BaseVPInfo info) {
        // Only "0" leaves the page usable. "1", any other value or a null mInfo1 shows the dialog,
        // since "0".equals(null) is false.
        if (!"0".equals(info.getmInfo1())) {
            // This skips showing a dialog window for an activity that has already been destroyed.
            if(!ActivityUtils.isActivityDestroyed(this)) {
                BottomSelectorDialog bottomSelectorDialog = new MiCustomDialog.Builder(this)
                        .setTitle(getString(R.string.watch_behavior_no_use))
                        .setTvContent(getString(R.string.watch_behavior_no_use_content))
                        .setTvIsCenter(false)
                        .setTouchOutsideCancel(false)
                        .setOnlyBotton(true)
                        .create();
                bottomSelectorDialog.setConfirmCallback(() -> finishOnConfirm());
                bottomSelectorDialog.setCancelCallback(() -> finishOnCancel());
                bottomSelectorDialog.show();
            }
        }
    }
}
