/*
 * Shows a tabbed FAQ screen for the focused watch, above a row of action buttons. onCreate styles
 * the status bar, sets the layout and creates a loading dialog, then initViews wires the buttons
 * and initData asks FaqDataLoader for questions. On success, each question title goes into the
 * titles list and its items go into the static FaqRepository.faqMap, and setupTabs builds one
 * FaqFragment per title on the UI thread. On failure, a default layout replaces the FAQ layout.
 * Connect events from LiveEventBus close the screen, and onDestroy empties faqMap.
 */
package com.evdevan.xun.helpv2;

import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.FaqDataLoader;
import com.welderex.wear.FaqLoadCallback;
import com.welderex.wear.FaqRepository;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.SeCardUtils;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.AppFeedbackActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.SystemBarTintManager;
import com.evdevan.xun.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class UserHelpActivity extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    RelativeLayout defaultLayout,faqLayout;
    BralalorApp app;
    private LoadingDialog loadingDialog;
    private FaqDataLoader faqDataLoader;

    /**
     * titles and fragments are matched by index. setupTabs creates fragment i from titles.get(i),
     * and the pager adapter reads both lists at the same position.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private SystemBarTintManager tintManager;

    ImageView afterSaleImg,feedbackImg,weixinImg,aiServiceImg;

    /**
     * getRealMetrics gives the full display width, including areas used by system decorations, and
     * adjustButtonMargins uses this as the width of the button row.
     */
    private int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }
    /**
     * UNSPECIFIED in both directions lets the view report its natural size before any layout pass,
     * which is when initViews calls this.
     */
    private int measureWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }
    /**
     * Must run after titles is filled, because it creates one fragment per title at the time it
     * runs.
     */
    private void setupTabs() {
        tabLayout = findViewById(R.id.faq_collection_tab);
        viewPager = findViewById(R.id.faq_content_vp);
        for (int i = 0; i < titles.size() ; i++) {
            FaqFragment fragment = FaqFragment.newInstance(titles.get(i));
            fragments.add(fragment);
        }
        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // recreate the fragments.
        viewPager.setOffscreenPageLimit(5);

        FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        viewPager.setAdapter(mPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Fewer than five titles share the width in fixed mode; for example, 3 titles give three
        // equal tabs, while 6 titles switch to scrollable tabs.
        if (titles.size() < 5){
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

    }

    /**
     * Must run after setContentView, because every view here is looked up with findViewById.
     */
    private void initViews() {

        TextView tv_title = (TextView) findViewById(R.id.tv_title);

        tv_title.setTextAppearance(R.style.faq_text_style);
        tv_title.setText(getString(R.string.setting_faq));
        ImageButton backImageButton = (ImageButton) findViewById(R.id.iv_title_back);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHelpActivity.this.finish();
            }
        });
        afterSaleImg = (ImageView)findViewById(R.id.after_sale_img);
        feedbackImg = (ImageView)findViewById(R.id.feedback);
        weixinImg = (ImageView)findViewById(R.id.iv_goto_weixin);
        aiServiceImg = (ImageView)findViewById(R.id.ai_service);
        // These buttons are hidden before adjustButtonMargins runs, because that method picks its
        // spacing from their visibility. With both GONE, it takes the two-button branch.
        afterSaleImg.setVisibility(View.GONE);
        weixinImg.setVisibility(View.GONE);
        adjustButtonMargins();

        afterSaleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        feedbackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records usage event 23 before opening the feedback screen.
                BaiDuStatCollect.onBaiDuStatHandlerById(UserHelpActivity.this,23);
                startActivity(new Intent(UserHelpActivity.this, AppFeedbackActivity.class));
            }
        });

        weixinImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The empty listener is passed next to the cancel text, and the copy-and-launch
                // listener next to the confirm text.
                DialogUtil.CustomNormalDialog(UserHelpActivity.this,getString(R.string.goto_weixin_title),
                        getString(R.string.goto_weixin_hint), new DialogClickListener2() {
                            @Override
                            public void onClick(View v) {

                            }
                        },getText(R.string.cancel).toString(),new DialogClickListener2() {
                            @Override
                            public void onClick(View v) {
                                // The text is copied first so it is already on the clipboard when
                                // the external app opens.
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData mClipData = ClipData.newPlainText(null, getString(R.string.goto_weixin_clip));
                                cm.setPrimaryClip(mClipData);
                                // Starts the launcher activity of the package named in the
                                // ComponentName, in a new task. If the start throws, for example
                                // ActivityNotFoundException when that package is absent, a short
                                // toast is shown instead.
                                try {
                                    Intent intent = new Intent();
                                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                    intent.setAction(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setComponent(cmp);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(UserHelpActivity.this,getString(R.string.wechat_notice_bind_gotowechat_fail), Toast.LENGTH_SHORT).show();
                                }

                            }
                        },getText(R.string.confirm).toString()).show();

            }
        });

        aiServiceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaiDuStatCollect.onBaiDuStatHandlerById(UserHelpActivity.this,24);

                // Reads the focused watch from the current user, and looks up its device config by
                // device type, current version and serial number. The same lookup is made three
                // times, once for each field.
                WatchData mWatch = app.getCurUser().getFocusWatch();
                String miAiBrandName = app.getConfigFormDeviceType(mWatch.getDeviceType(),mWatch.getVerCur(),
                        mWatch.getMachSn()).getTxt_mi_ai_brand();
                String miAiDeviceName = app.getConfigFormDeviceType(mWatch.getDeviceType(), mWatch.getVerCur(),
                        mWatch.getMachSn()).getTxt_mi_ai_index();
                String brandType = app.getConfigFormDeviceType(mWatch.getDeviceType(), mWatch.getVerCur(),
                        mWatch.getMachSn()).getTxt_mi_ai_type();
                String deviceType = "deviceType=" + miAiDeviceName;
                String miAiBrand = "miAiBrand=" +miAiBrandName;
                String miAiType = "miAiType=" + brandType;
                String deviceInfo = "ads=" + SystemUtils.getDeviceInfo(app.getApplicationContext());
                String deviceVersion = "deviceVersion=" + mWatch.getVerCur();
                // Joins the fields into a query string, giving for example
                // "deviceType=A&miAiBrand=B&miAiType=C&ads=D&deviceVersion=E". The values are
                // appended as they are.
                String parmas = deviceType + "&" + miAiBrand +"&" + miAiType+ "&" + deviceInfo +"&" + deviceVersion;

                // Opens the "pages/connect/index" path with the query attached, and passes the
                // not-installed message for use when the target cannot be opened.
                SystemUtils.gotoWeiXinXiaoChengxu(UserHelpActivity.this, "pages/connect/index?"+parmas, 0,"YOUR_MINI_PROGRAM_ID",getString(R.string.weixin_not_installed));
            }
        });
        defaultLayout = findViewById(R.id.def_ly);
        faqLayout = findViewById(R.id.faq_ly);
    }

    /**
     * Each of the three listed event names closes this screen, and any other name is ignored.
     */
    private void handleConnectEvent(ConnectEvent connectEvent) {
        String eventName = connectEvent.getEventName();
        if (eventName.equals("bralalor.quit")) {
            finish();
        } else if (eventName.equals("com.bralalor.client.action.unbind.resetwatch")) {
            finish();
        } else if (eventName.equals("com.bralalor.client.action.unbind.otherwatch")) {
            finish();
        }
    }

    /**
     * Places the visible buttons with equal left margins, and spreads the leftover width evenly
     * across the gaps.
     */
    private void adjustButtonMargins() {
        int buttonWidth = measureWidth(feedbackImg);
        int screenWidth = getScreenWidth();

        LinearLayout.LayoutParams feedbackLayoutParams = (LinearLayout.LayoutParams) feedbackImg.getLayoutParams();
        LinearLayout.LayoutParams aiServiceLayoutParams = (LinearLayout.LayoutParams) aiServiceImg.getLayoutParams();
        LinearLayout.LayoutParams afterSaleLayoutParams = (LinearLayout.LayoutParams) afterSaleImg.getLayoutParams();
        LinearLayout.LayoutParams weixinLayoutParams = (LinearLayout.LayoutParams) weixinImg.getLayoutParams();

        if (afterSaleImg.getVisibility() == View.GONE && weixinImg.getVisibility() == View.GONE) {
            // Two buttons leave three gaps. For a 1080 px screen and 200 px buttons, the margin is
            // (1080 - 400) / 3 = 226 px.
            int margin = (screenWidth - 2 * buttonWidth) / 3;
            feedbackLayoutParams.leftMargin = margin;
            // A weight of 0 stops LinearLayout from handing out extra space, so the computed
            // margins alone set each button's position.
            feedbackLayoutParams.weight = 0;
            aiServiceLayoutParams.leftMargin = margin;
            aiServiceLayoutParams.weight = 0;
            feedbackImg.setLayoutParams(feedbackLayoutParams);
            aiServiceImg.setLayoutParams(aiServiceLayoutParams);
        }else if(afterSaleImg.getVisibility() == View.GONE && weixinImg.getVisibility() == View.VISIBLE){
            // Three visible buttons leave four gaps. For a 1080 px screen and 200 px buttons, the
            // margin is (1080 - 600) / 4 = 120 px.
            int margin = (screenWidth - 3 * buttonWidth) / 4;
            feedbackLayoutParams.leftMargin = margin;
            feedbackLayoutParams.weight = 0;
            aiServiceLayoutParams.leftMargin = margin;
            aiServiceLayoutParams.weight = 0;
            weixinLayoutParams.leftMargin = margin;
            weixinLayoutParams.weight = 0;
            feedbackImg.setLayoutParams(feedbackLayoutParams);
            aiServiceImg.setLayoutParams(aiServiceLayoutParams);
            weixinImg.setLayoutParams(weixinLayoutParams);
        } else if (afterSaleImg.getVisibility() == View.VISIBLE && weixinImg.getVisibility() == View.GONE) {
            int margin = (screenWidth - 3 * buttonWidth) / 4;
            feedbackLayoutParams.leftMargin = margin;
            feedbackLayoutParams.weight = 0;
            aiServiceLayoutParams.leftMargin = margin;
            aiServiceLayoutParams.weight = 0;
            afterSaleLayoutParams.leftMargin = margin;
            afterSaleLayoutParams.weight = 0;
            feedbackImg.setLayoutParams(feedbackLayoutParams);
            aiServiceImg.setLayoutParams(aiServiceLayoutParams);
            afterSaleImg.setLayoutParams(afterSaleLayoutParams);
        } else {
            // Default spacing for both visible, divide the remaining space equally
            int margin = (screenWidth - 4 * buttonWidth) / 5;
            feedbackLayoutParams.leftMargin = margin;
            feedbackLayoutParams.weight = 0;
            aiServiceLayoutParams.leftMargin = margin;
            aiServiceLayoutParams.weight = 0;
            afterSaleLayoutParams.leftMargin = margin;
            afterSaleLayoutParams.weight = 0;
            weixinLayoutParams.leftMargin = margin;
            weixinLayoutParams.weight = 0;
            feedbackImg.setLayoutParams(feedbackLayoutParams);
            aiServiceImg.setLayoutParams(aiServiceLayoutParams);
            afterSaleImg.setLayoutParams(afterSaleLayoutParams);
            weixinImg.setLayoutParams(weixinLayoutParams);
        }
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS in the window attributes, then adds that flag to the
     * window. onCreate calls this with true and later clears the same flag itself.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);

        win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Needs app, loadingDialog, defaultLayout and faqLayout to be set already, so onCreate calls
     * it after initViews.
     */
    private void initData() {
        faqDataLoader = new FaqDataLoader(app, app.getCurUser().getFocusWatch().getDeviceType());
        loadingDialog.show();
        // Both callbacks do their view work through runOnUiThread, so they work even when the
        // loader calls them from a background thread.
        faqDataLoader.getFaqDataFromMiAiService(new FaqLoadCallback() {            @Override
        public void onFail(String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    defaultLayout.setVisibility(View.VISIBLE);
                    faqLayout.setVisibility(View.GONE);
                    // Dismisses the dialog only while it is showing.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });

        }

            @Override
            public void onSuccess(String message) {
                // getQuestions is cast to a list of QuestionData, and each group's items are cast
                // to strings. Each question becomes a FaqItem with an empty second argument.
                for (QuestionData faq : (ArrayList<QuestionData>) faqDataLoader.getQuestions()) {
                    String title = faq.getTitle();
                    titles.add(title);
                    List<FaqRepository.FaqItem> faqItems = new ArrayList<>();
                    for (String item : (ArrayList<String>) faq.getItems()) {
                        FaqRepository.FaqItem faqItem = new FaqRepository.FaqItem(item, "");
                        faqItems.add(faqItem);
                    }
                    // The map is keyed by title, so a repeated title adds a second tab while the
                    // map keeps only the last list stored for it.
                    FaqRepository.faqMap.put(title, faqItems);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        defaultLayout.setVisibility(View.GONE);
                        faqLayout.setVisibility(View.VISIBLE);

                        // Runs only after the loop has filled titles and faqMap, so the fragments
                        // are created from complete data.
                        setupTabs();
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }


        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar styling is done before setContentView; the tint manager then sets an orange
        // tint and dark mode, and the window is then made to draw a transparent status bar behind
        // laid-out content.
        setTranslucentStatus(true);
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.bg_color_orange));
        tintManager.setStatusBarDarkMode(true,this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // The layout must be set before initViews looks up views and before initData shows and
        // hides layouts.
        setContentView(R.layout.activity_user_help);
        // app must be set before initData, which reads the focused watch's device type from it.
        app = (BralalorApp) getApplication();
        // The dialog is created and given its status text before initData calls show on it.
        loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet, null);
        loadingDialog.setTouchOutsideCancelable(true);
        SeCardUtils.amendCount = -1;
        loadingDialog.setStatus(1, getString(R.string.repair_get_data));
        initViews();
        initData();

        // The observer is bound to this activity's lifecycle, so events reach it only while the
        // activity is active, and it is removed when the activity is destroyed.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, connectEvent -> {
            handleConnectEvent(connectEvent);
        });
        // Runs last, after all the earlier status bar settings, and sets the status bar color to
        // white.
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.white));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // faqMap is static and shared, so it is emptied here so the next screen fills it from
        // scratch. titles and fragments belong to this instance and need no clearing.
        FaqRepository.faqMap.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
