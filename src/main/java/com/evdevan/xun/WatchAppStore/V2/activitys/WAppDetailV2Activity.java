/*
 * Shows the details of one watch app, passed in as a parcelable, for the watch found by the "EID"
 * intent extra. The header, screenshot strip and a two-page pager (intro and score) are built
 * once, and two tab labels switch between the pages. A score state, derived from the app's status
 * and comment flag, decides whether the score tab opens and whether a submit button appears.
 * Submitting sends the rating through AppStoreUtils and, on success, locks the tab as already
 * commented and returns to the intro page. The install and hide buttons are handled by
 * WatchAppInstallUtils and are rebound when the event bus delivers a content message of type 1.
 */
package com.evdevan.xun.WatchAppStore.V2.activitys;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welderex.wear.EventBus;
import com.welderex.wear.Subscribe;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.WatchAppInstallUtils;
import com.bralalor.client.R;
import com.evdevan.xun.WatchAppStore.V2.fragments.WAppIntroV2Fragment;
import com.evdevan.xun.WatchAppStore.V2.fragments.WAppScoreV2Fragment;
import com.evdevan.xun.WatchAppStore.adapters.MainPagerAdapter;
import com.evdevan.xun.WatchAppStore.adapters.WAppDetailIconAdapter;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppContMsgBean;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppInfoSnapShot;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.databinding.ActivityWappDetailV2Binding;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class WAppDetailV2Activity extends NormalAppCompatActivity {

    private ActivityWappDetailV2Binding binding;
    private WAppInfoSnapShot appInfo;
    /**
     * Values 0 and 1 make the score tab clickable, and only 1 also shows the submit button. Any
     * other value shows the tab as already commented.
     */
    int scoreState;
    private WatchData watchData;
    private MainPagerAdapter pagerAdapter;

    private void readIntentData() {
        // appInfo must be non-null, because the last line of this method reads its status straight
        // away.
        appInfo = getIntent().getParcelableExtra("app_detail_info");
        String eid = getIntent().getStringExtra("EID");
        // This watch, not the focused one, is passed to the score fragment, the score request, the
        // admin check, the hide dialog and the install.
        watchData = getMyApp().getCurUser().queryWatchDataByEid(eid);

        scoreState = WatchAppInstallUtils.getCommentState(appInfo.status, appInfo.getComment_flag());
    }

    /**
     * Resets the screen to the intro page: it highlights the intro label, shows the install/hide
     * bar, hides the submit button and rebinds both buttons. It is used at startup, on an intro
     * tab click and after a successful score.
     */
    private void showDetailTab() {
        binding.tvTabIntro.setTextColor(getResources().getColor(R.color.color_7));
        binding.tvTabScore.setTextColor(getResources().getColor(R.color.color_hint_4));
        binding.viewPager.setCurrentItem(0);
        binding.layoutBottomOperate.setVisibility(View.VISIBLE);
        binding.btnSubmitScore.setVisibility(View.GONE);
        WatchAppInstallUtils.bindDetailButtons(this, binding.btnInstall, binding.btnHide, appInfo, "1");
    }

    private void initView() {
        binding.titleBinding.titleText.setText(R.string.app_detail);
        binding.titleBinding.titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaiDuStatCollect.onBaiDuStatHandlerById(WAppDetailV2Activity.this, 181);
                finish();
            }
        });
        binding.tvAppName.setText(appInfo.getName());
        Glide.with(this).load(appInfo.getIcon()).into(binding.ivAppIcon);
        // The formatted count gets the install_text suffix appended before it is shown.
        String installNum = AppStoreUtils.transformCount(this, appInfo.getInstall_num());
        installNum += getString(R.string.install_text);
        binding.tvInstallNum.setText(installNum);
        // Only the exact string "1" shows the paid label; any other value shows free. getPayType
        // must be non-null here.
        if(appInfo.getPayType().equals("1")) {
            binding.tvPayType.setText(getString(R.string.w_app_pay));
        }else {
            binding.tvPayType.setText(getString(R.string.w_app_free));
        }
        binding.tvClassify.setText(appInfo.getClassifyCode());
        // A null or empty age clears the label instead of showing the prefix on its own.
        if(!TextUtils.isEmpty(appInfo.getAge())) {
            String age = getString(R.string.watch_app_detail_age) +appInfo.getAge();
            binding.tvAge.setText(age);
        }else {
            binding.tvAge.setText("");
        }

        binding.tvScore.setText(appInfo.getComment_score() + getString(R.string.fraction));
        binding.scoreStar.setClickable(false);
        binding.scoreStar.setStar(appInfo.getComment_score());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        WAppDetailIconAdapter iconAdapter = new WAppDetailIconAdapter(this, appInfo.getPage());
        binding.rvAppPics.setLayoutManager(layoutManager);
        // Puts 36 px to the right of each screenshot in the horizontal strip.
        binding.rvAppPics.addItemDecoration(new SpaceItemDecoration(36));
        binding.rvAppPics.setAdapter(iconAdapter);
        List<Fragment> fragments = new ArrayList<>();
        String [] titles = new String[]{getString(R.string.introduction), getString(R.string.watch_app_detail_score)};
        fragments.add(WAppIntroV2Fragment.newInstance(appInfo));
        // The score fragment must stay at index 1, because the submit handler reads it back with
        // pagerAdapter.getItem(1) and casts it.
        WAppScoreV2Fragment scoreFragment = new WAppScoreV2Fragment(getMyApp(), watchData, appInfo);
        fragments.add(scoreFragment);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments, titles);
        binding.viewPager.setAdapter(pagerAdapter);

        binding.tvTabIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.layoutBottomOperate.setVisibility(View.VISIBLE);
                binding.btnSubmitScore.setVisibility(View.GONE);
                showDetailTab();
            }
        });

        binding.btnSubmitScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A stored dev_server_flag greater than 0 sends the score to the development
                // server; a missing flag defaults to 0.
                boolean devServer = getMyApp().getIntValue("dev_server_flag", 0) > 0;
                WAppScoreV2Fragment scoreFragment = (WAppScoreV2Fragment) pagerAdapter.getItem(1);
                // The rating is read from the fragment when the button is clicked, so it is
                // whatever the user has set at that moment.
                float rateValue = scoreFragment.getScore();
                AppStoreUtils.getInstance(WAppDetailV2Activity.this).sendAppStoreScore(devServer,
                        appInfo.getApp_id(), rateValue, "", appInfo.getVersion(), getMyApp().getCurUser().getEid(),
                        watchData.getDeviceType(), watchData.getMachSn(),
                        getMyApp().getNetService().sid, getMyApp().getToken(),
                        new AppStoreUtils.OperationCallback() {
                            @Override
                            public void onFail(String response) {
                                // The toast is posted with runOnUiThread, so it shows on the main
                                // thread whatever thread the callback runs on.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The literal response "fail" shows set_error8; any other
                                        // failure text shows comment_fail.
                                        if ("fail".equals(response))
                                            ToastUtil2.show(WAppDetailV2Activity.this, getString(R.string.set_error8));
                                        else
                                            ToastUtil2.show(WAppDetailV2Activity.this, getString(R.string.comment_fail));
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(String response) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil2.show(WAppDetailV2Activity.this, getString(R.string.feedback_success));
                                        // After success, the label changes to commented and loses
                                        // its listener, so the tab can no longer open the score
                                        // page on this screen.
                                        binding.tvTabScore.setText(getString(R.string.commented));
                                        binding.tvTabScore.setOnClickListener(null);
                                        showDetailTab();
                                    }
                                });
                            }
                        });

            }
        });

        // For example, state 1 opens the score page with a white-text confirm button, while state
        // 0 opens it with no submit button.
        if (scoreState == 0 || scoreState == 1) {
            binding.tvTabScore.setText(getString(R.string.watch_app_detail_score));
            binding.tvTabScore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    binding.tvTabIntro.setTextColor(getResources().getColor(R.color.color_hint_4));
                    binding.tvTabScore.setTextColor(getResources().getColor(R.color.color_7));
                    binding.viewPager.setCurrentItem(1);
                    // On the score page, the install/hide bar is hidden, so the submit button is
                    // the only bottom action.
                    binding.layoutBottomOperate.setVisibility(View.GONE);
                    if (scoreState == 0) {
                        binding.btnSubmitScore.setVisibility(View.GONE);
                    } else {
                        binding.btnSubmitScore.setVisibility(View.VISIBLE);
                        binding.btnSubmitScore.setStrokeColor(R.color.transparent);
                        binding.btnSubmitScore.setBackgroundResource(R.drawable.bg_bottom_btn_confirm);
                        binding.btnSubmitScore.setTextColor(Color.parseColor("#ffffff"));
                        binding.btnSubmitScore.setText(getResources().getString(R.string.watch_app_score_submit));
                    }
                }
            });
        } else {
            binding.tvTabScore.setText(getString(R.string.commented));
            binding.tvTabScore.setOnClickListener(null);
        }

        binding.btnHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-admins get a toast and change nothing; the hidden flag is toggled only after
                // this check passes.
                if (!getMyApp().isMeAdmin(watchData)) {
                    ToastUtil2.show(WAppDetailV2Activity.this, getString(R.string.need_admin_auth));
                    return;
                }
                if (appInfo == null) return;
                // Flips the flag before the dialog opens, so 0 becomes 1 and any other value
                // becomes 0. showHideConfirm then receives the already-toggled value.
                if (appInfo.hidden == 0) {
                    appInfo.hidden = 1;
                } else {
                    appInfo.hidden = 0;
                }
                WatchAppInstallUtils.showHideConfirm(getMyApp(), WAppDetailV2Activity.this,
                        watchData, appInfo, true);
            }
        });
        binding.btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap map = new HashMap();
                map.put("appinfo", appInfo.getName() + "," + appInfo.getVersion());
                BaiDuStatCollect.onBaiDuStatHandlerById(WAppDetailV2Activity.this, 170, map);
                // Installs on the watch from the EID extra, unlike the category screen, which uses
                // the focused watch.
                WatchAppInstallUtils.onInstallClick(getMyApp(), WAppDetailV2Activity.this,
                        watchData, appInfo);
            }
        });
        // Sets the starting state: the intro page is shown and the buttons are bound for the
        // current app state.
        showDetailTab();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_wapp_detail_v2);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.appstore_amway_bg));
        BaiDuStatCollect.onBaiDuStatHandlerById(this, 179);
        // readIntentData must come before initView, because every view setup step reads appInfo,
        // watchData or scoreState.
        readIntentData();
        initView();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WAppContMsgBean remindJson) {
        LogUtil.e("WAppcateGoryFragment:" + remindJson.getmContType());
        if (remindJson.getmContType() == 1) {
            // Rebinding lets the install and hide buttons reflect the changed app state; other
            // content types are only logged.
            WatchAppInstallUtils.bindDetailButtons(this, binding.btnInstall, binding.btnHide, appInfo, "1");
        }

    }

    //自定义RecyclerView的item间距
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * This width in pixels is added only to the right edge of each item.
         */
        private final int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // RecyclerView zeroes outRect before this call, so left, top and bottom stay 0, and
            // even the last screenshot gets the right-hand gap.
            outRect.right = spacing;
        }
    }
}
