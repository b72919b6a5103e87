/*
 * Shows an app's store page: a header with icon, name and install count taken from intent extras,
 * above a three-page ViewPager of introduction, comment and score fragments that is kept in step
 * with three clickable tabs. The status extra sets the download button's colour, label and
 * clickability, and decides whether scoring is enabled. Public getters expose the app id,
 * NetService, version and scoreEnabled. setScore, setCommentCount, submitScore and showCommentTab
 * push results into the header, tabs and fragments. A download click by an admin of the focus
 * watch finishes with RESULT_OK carrying position, way and app_id.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.adapter.FragmentAdapter2;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.fragment.CommentFragment;
import com.evdevan.xun.fragment.IntroductionFragment;
import com.evdevan.xun.fragment.ScoreFragment;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.views.cornertextview.BorderTextView;

import java.util.ArrayList;

public class AppDetailNewActivity extends NormalAppCompatActivity implements View.OnClickListener {
    /**
     * Raw list whose order (introduction 0, comments 1, score 2) must match the tab indexes used
     * by selectTab and onClick.
     */
    private ArrayList fragments;
    private FragmentAdapter2 pagerAdapter;

    /**
     * Read from the intent (default 0) and used only to return it in the download result.
     */
    private int way;

    private BralalorApp app;

    private String appId;
    private int status;
    private int position;
    private WatchData focusWatch;
    private String version;
    private NetService netService;
    /**
     * Cleared by updateDownloadState for status 1 and for unknown statuses. While it is false,
     * submitScore never locks the third tab.
     */
    private boolean scoreEnabled = true;
    /**
     * Set false only by markCommented; from then on selectTab leaves the third tab's text colour
     * alone.
     */
    private boolean commentAllowed = true;

    // ui elements
    // headers
    private ImageButton backButton;
    private ImageButton cancelButton;
    private ImageButton menuButton;
    private ImageButton helpButton;
    private TextView titleText;
    private ImageButton spinnerButton;
    private ImageView titleImage;
    private RelativeLayout titleLayout;
    private View titleShadow;
    private RelativeLayout titleInclude;

    // tabs
    private LinearLayout tabLayout1;
    private LinearLayout tabLayout2;
    private LinearLayout tabLayout3;
    private TextView tabText1;
    private TextView tabText2;
    private TextView tabText3;
    private View tabLine1;
    private View tabLine2;
    private View tabLine3;

    private ImageView appIconView;
    private TextView appNameView;
    private TextView scoreView;
    private RatingBar ratingBar;
    private TextView downloadCountView;
    private BorderTextView downloadButton;
    private ViewPager viewPager;
    private LinearLayout headLayout;

    private CommentFragment commentFragment;
    private ScoreFragment scoreFragment;
    private IntroductionFragment introFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail_new);
        app = (BralalorApp)getApplication();

        // initView must run before bindTabClicks, which uses the tab layouts it finds, and
        // initData must run before updateDownloadState, which switches on the status read there.
        initView();
        bindTabClicks();
        initData();
        updateDownloadState();
    }

    private void initView() {
        // ui components, from top to bottom
        // 1. header
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        //set listener for back button
        backButton.setOnClickListener(this);
        cancelButton = (ImageButton) findViewById(R.id.iv_title_cancel);
        menuButton = (ImageButton) findViewById(R.id.iv_title_menu);
        helpButton = (ImageButton) findViewById(R.id.ib_help_web);
        titleText = findViewById(R.id.tv_title);
        spinnerButton = (ImageButton) findViewById(R.id.title_spinner);
        titleImage = (ImageView) findViewById(R.id.tv_title_view);
        titleLayout = findViewById(R.id.ly_title);
        titleShadow = findViewById(R.id.ly_title_shadow);
        titleInclude = findViewById(R.id.title_include);

        // 2. detail heads
        //2.1 tabs menus
        tabLayout1 = (LinearLayout) findViewById(R.id.layout_tab1);
        tabText1 = (TextView)findViewById(R.id.layout_tv1);
        tabLine1 = findViewById(R.id.layout_line1);
        tabLayout2 = (LinearLayout) findViewById(R.id.layout_tab2);
        tabText2 = (TextView)findViewById(R.id.layout_tv2);
        tabLine2 = findViewById(R.id.layout_line2);
        tabLayout3 = (LinearLayout) findViewById(R.id.layout_tab3);
        tabText3 = (TextView)findViewById(R.id.layout_tv3);
        tabLine3 = findViewById(R.id.layout_line3);

        //2.2 download and comment
        appIconView = findViewById(R.id.detail_head_app_icon_imageview);
        scoreView = findViewById(R.id.tv_score);
        appNameView = findViewById(R.id.detail_head_app_name_textview);
        ratingBar = findViewById(R.id.detail_head_app_stars_ratingbar);
        downloadCountView = findViewById(R.id.detail_head_download_count_textview);

        downloadButton = findViewById(R.id.btn_download_app);
        downloadButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        headLayout = findViewById(R.id.detail_head_layout_linearlayout);

        titleText.setText(R.string.app_detail);

        FragmentManager fm = getSupportFragmentManager();
        // The order of the add calls fixes each fragment's page index in the pager.
        fragments = new ArrayList();
        introFragment = new IntroductionFragment();
        fragments.add(introFragment);
        commentFragment = new CommentFragment();
        fragments.add(commentFragment);
        scoreFragment = new ScoreFragment();
        fragments.add(scoreFragment);

        // The comments tab starts at a count of 0 until setCommentCount supplies a non-negative
        // value.
        tabText2.setText(getString(R.string.comments, 0));

        selectTab(0);

        // A limit of 2 with three pages keeps every page within reach of the current one, so none
        // of the fragments' pages are torn down when switching. For example, from page 0, pages 1
        // and 2 both stay live.
        viewPager.setOffscreenPageLimit(2);

        pagerAdapter = new FragmentAdapter2(fm, fragments, null);
        viewPager.setAdapter(pagerAdapter);
        // Swipes route through selectTab so the tab highlight follows the page. The setCurrentItem
        // inside it then targets the page already showing.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                selectTab(index);
            }
        });
    }

    /**
     * Resets the first two tab colours and all three underlines, then highlights only the given
     * index. An index outside 0..2 leaves nothing highlighted but is still passed to
     * setCurrentItem. It also hides the keyboard on every tab change.
     */
    private void selectTab(int index) {
        tabText1.setTextColor(getResources().getColor(R.color.tab_color));
        tabText2.setTextColor(getResources().getColor(R.color.tab_color));

        tabLine1.setVisibility(View.INVISIBLE);
        tabLine2.setVisibility(View.INVISIBLE);
        tabLine3.setVisibility(View.INVISIBLE);
        // Skipped once commented, so the colour set by markCommented stays. Selecting index 2, by
        // swipe for example, still paints it orange below.
        if (commentAllowed) {
            tabText3.setTextColor(getResources().getColor(R.color.tab_color));
        }

        if (index == 0) {
            tabText1.setTextColor(getResources().getColor(R.color.bg_color_orange));
            tabLine1.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            tabText2.setTextColor(getResources().getColor(R.color.bg_color_orange));
            tabLine2.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            tabText3.setTextColor(getResources().getColor(R.color.bg_color_orange));
            tabLine3.setVisibility(View.VISIBLE);
        }

        viewPager.setCurrentItem(index);
        app.hideKeyboard(viewPager);
    }

    private void bindTabClicks() {
        tabLayout1.setOnClickListener(this);
        tabLayout2.setOnClickListener(this);
        tabLayout3.setOnClickListener(this);
    }

    /**
     * Disables clicks on the third tab and relabels it. Swiping can still reach page 2, because
     * the page listener calls selectTab(2) directly.
     */
    private void markCommented() {
        commentAllowed = false;
        tabLayout3.setClickable(false);
        tabText3.setText(getString(R.string.commented2));
        tabText3.setTextColor(getResources().getColor(R.color.tab_color2));
    }

    private void updateDownloadState() {
        // Mapping: 1 install-wait (clickable, scoring off), 2 update-wait (clickable), 0 installed
        // (not clickable), 4 update (clickable), 3 uninstall-wait (not clickable), and anything
        // else install (clickable, scoring off). A missing status extra reads as 0.
        switch (status) {
            case 1:
                downloadButton.setContentColorResource(R.color.app_color3);
                downloadButton.setText(getString(R.string.text_wait_install));
                downloadButton.setClickable(true);
                scoreEnabled = false;
                break;
            case 2:
                downloadButton.setContentColorResource(R.color.app_color3);
                downloadButton.setText(getString(R.string.text_update_wait));
                downloadButton.setClickable(true);
                break;
            case 0:
                downloadButton.setContentColorResource(R.color.app_color2);
                downloadButton.setText(getString(R.string.text_installed));
                downloadButton.setClickable(false);
                break;
            case 4:
                downloadButton.setContentColorResource(R.color.app_color1);
                downloadButton.setText(getString(R.string.text_update));
                downloadButton.setClickable(true);
                break;
            case 3:
                downloadButton.setContentColorResource(R.color.app_color4);
                downloadButton.setText(getString(R.string.text_uninstall_wait));
                downloadButton.setClickable(false);
                break;
            default:
                downloadButton.setContentColorResource(R.color.app_color1);
                downloadButton.setText(getString(R.string.install));
                downloadButton.setClickable(true);
                scoreEnabled = false;
                break;
        }

    }

    private void initData() {
        appId = getIntent().getStringExtra("app_id");
        status = getIntent().getIntExtra("status", 0);
        position = getIntent().getIntExtra("position", 0);
        way = getIntent().getIntExtra("way", 0);
        version = getIntent().getStringExtra("version");
        String iconUrl = getIntent().getStringExtra("icon");
        String appName = getIntent().getStringExtra("name");
        // Defaults to 0 when absent. It is shown as AppStoreUtils.transformCount's text followed
        // by the install_text string.
        int installNum = getIntent().getIntExtra("install_num", 0);

        focusWatch = app.getCurUser().getFocusWatch();
        netService = app.getNetService();


        Glide.with(this)
                .load(iconUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(appIconView);

        appNameView.setText(appName);

        String downloadCount =
                AppStoreUtils.transformCount(this, installNum) + getString(R.string.install_text);
        downloadCountView.setText(downloadCount);
    }

    public String getAppId() {
        return appId;
    }

    public NetService getNetService() {
        return netService;
    }

    public String getVersion() {
        return version;
    }

    public boolean isScoreEnabled() {
        return scoreEnabled;
    }

    /**
     * Negative scores are ignored. A score of 1 locks the third tab only while scoreEnabled is
     * true; for example, score 1 with status 1 skips markCommented. Every non-negative score
     * reaches scoreFragment.restoreComment, and any exception is printed and swallowed.
     */
    public void submitScore(int score, String text, String clearParam) {
        try {
            if (score < 0) {
                return;
            }

            if (scoreEnabled && score == 1) {
                markCommented();
            }
            scoreFragment.restoreComment(score, text, clearParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * parseFloat runs first, so a non-numeric string throws before the text or the fragment is
     * touched and is then caught. "0" is shown as "0.0"; any other value such as "4.5" is shown as
     * given, followed by the fraction string.
     */
    public void setScore(String score) {
        try {
            ratingBar.setRating(Float.parseFloat(score));
            scoreView.setText(("0".equals(score)? "0.0": score) + getString(R.string.fraction));
            commentFragment.setScore(score);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads comments with a true argument and reloads the introduction, then locks the third tab
     * and switches to the comments page at index 1.
     */
    public void showCommentTab() {
        commentFragment.loadComments(true);
        introFragment.loadDetail();
        markCommented();
        selectTab(1);
    }

    /**
     * Negative counts are ignored. Otherwise the tab label and the comment fragment both get the
     * same count, for example "comments" formatted with 12.
     */
    public void setCommentCount(int commentCount) {
        try {
            if (commentCount < 0) {
                return;
            }
            tabText2.setText(getString(R.string.comments, commentCount));
            commentFragment.setCommentCount(commentCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Ids without a case are ignored. Each case matches one of the views registered with this
        // listener in initView or bindTabClicks.
        switch (view.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.layout_tab1:
                selectTab(0);
                break;
            case R.id.layout_tab2:
                selectTab(1);
                break;
            case R.id.layout_tab3:
                selectTab(2);
                break;
            case R.id.btn_download_app:
                // Same admin rule as the button label aside: a non-admin gets a short toast and
                // the screen stays open.
                if (!app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                    Toast.makeText(AppDetailNewActivity.this, getString(R.string.need_admin_auth), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("way", way);
                intent.putExtra("app_id", appId);
                // The caller gets the list position, the way value and the app id back with
                // RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 自动隐藏输入法逻辑
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Called only for touches that no child view consumes. On ACTION_DOWN it hides the soft
        // keyboard of whichever view holds focus, and the event then continues to the default
        // handling.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        return super.onTouchEvent(ev);
    }
}
