/*
 * Shows two swipeable rank pages for one watch, built from the rank JSON passed in the
 * "latestrank" extra. Each page compares the watch's steps, distance and calories with an average.
 * The parsed list is searched by "type": "1" feeds page 0 and "2" feeds page 1. onCreate runs
 * loadWatchData, initData, buildPages, initView and setupListeners in that order, because each
 * step reads what the previous one set. The indicator and hint rows are filled only from the page
 * listener, and the share button snapshots the root layout.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bralalor.client.R;
import com.tencent.tauth.Tencent;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.adapter.PageAdapter;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.fragment.SportRankFragment;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.ShareUtil;
import com.evdevan.xun.utils.Sport2Utils;
import com.evdevan.xun.utils.StepsUtil;
import com.evdevan.xun.views.view_ranks_hints;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SportRankActivity extends NormalAppCompatActivity {
    private WatchData watchData;
    private ViewPager viewPager;
    private PageAdapter pageAdapter;
    private RelativeLayout rootLayout;
    private TextView titleView;
    private TextView rankHintView;
    private ImageView indexLeft;
    private ImageView indexMid;
    private ImageView indexRight;
    private TextView detailHintView;
    private ImageView headView;
    private view_ranks_hints stepsHints;
    private view_ranks_hints kiloHints;
    private view_ranks_hints caloHints;

    private BralalorApp app;
    private String latestRank;
    private String nickname;
    /**
     * Parsed entries, each a Map of strings keyed by type, lamination, rangerank, selfSteps,
     * averageSteps, weight and height.
     */
    private List rankData;

    /**
     * Page order is fixed: the type "1" entry comes first and the type "2" entry second. Each
     * field repeats the same search and so reads the same entry. If a type is absent, the returned
     * index equals the list size and get throws IndexOutOfBoundsException.
     */
    private void buildPages() {
        ArrayList pages = new ArrayList();
        String selfSteps = (String) ((Map) this.rankData.get(findUserRankIndex("1", this.rankData))).get("lamination");
        String steps1 = (String) ((Map) this.rankData.get(findUserRankIndex("1", this.rankData))).get("type");
        String steps2 = (String) ((Map) this.rankData.get(findUserRankIndex("1",this.rankData))).get("rangerank");
        // The arguments go to the fragment in the order lamination, type, rangerank.
        pages.add(SportRankFragment.newInstance(selfSteps, steps1, steps2));

        String selfSteps1 = (String) ((Map) this.rankData.get(findUserRankIndex("2", this.rankData))).get("lamination");
        String steps11 = (String) ((Map) this.rankData.get(findUserRankIndex("2", this.rankData))).get("type");
        String steps21 = (String) ((Map) this.rankData.get(findUserRankIndex("2", this.rankData))).get("rangerank");
        pages.add(SportRankFragment.newInstance(selfSteps1, steps11, steps21));
        // The adapter must exist before initView attaches it to the pager.
        this.pageAdapter = new PageAdapter(this, getFragmentManager(), pages);
    }

    /**
     * Runs first because initData needs latestRank and initView needs the app, the watch and the
     * nickname.
     */
    private void loadWatchData() {
        this.app = (BralalorApp) getApplication();
        String stringExtra = getIntent().getStringExtra("watchEid");
        this.watchData = this.app.getCurUser().queryWatchDataByEid(stringExtra);
        this.latestRank = getIntent().getStringExtra("latestrank");
        this.nickname = this.watchData.getNickname();
    }

    private void setupListeners() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SportRankActivity.this.finish();
            }
        });
        findViewById(R.id.iv_menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String localShareFile = ShareUtil.getLocalShareFile(SportRankActivity.this.rootLayout);
                DialogUtil.shareLocalFileToPlat(SportRankActivity.this, SportRankActivity.this.getString(R.string.sport_step_rank), "http://www.share.example/product_all.html", localShareFile);
            }
        });
        // Hints are rebuilt on every onPageScrolled call, which fires many times during a drag.
        // position is the leftmost visible page, so it stays 0 until page 1 has fully settled.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                SportRankActivity.this.onPageChanged(position);
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    // Returns list.size() when no entry has the given type.
    private int findUserRankIndex(String type, List list) {
        // A linear scan in which the first match wins. For example, with types ["2","1"],
        // searching "1" returns 1, and searching "3" returns 2, the list size.
        Iterator it = list.iterator();
        int index = 0;
        while (it.hasNext()) {
            if (((String) ((Map) it.next()).get("type")).equals(type)) {
                return index;
            }
            index++;
        }
        return index;
    }

    /**
     * Page 0 reads the type "1" entry, and any other page number reads type "2". The watch's own
     * distance and calories are computed from the app, while the average's are computed from the
     * entry's height and weight.
     */
    private void updateRankHints(int page) {
        String selfSteps;
        String averageSteps;
        double weight;
        double height;
        if (page == 0) {
            selfSteps = (String) ((Map) this.rankData.get(findUserRankIndex("1", this.rankData))).get("selfSteps");
            averageSteps = (String) ((Map) this.rankData.get(findUserRankIndex("1", this.rankData))).get("averageSteps");
            // Weight and height are parsed with Double.parseDouble, so non-numeric text throws
            // NumberFormatException.
            weight = Double.parseDouble((String) ((Map) this.rankData.get(findUserRankIndex("1", this.rankData))).get("weight"));
            height = Double.parseDouble((String) ((Map) this.rankData.get(findUserRankIndex("1", this.rankData))).get("height"));
        } else {
            selfSteps = (String) ((Map) this.rankData.get(findUserRankIndex("2", this.rankData))).get("selfSteps");
            averageSteps = (String) ((Map) this.rankData.get(findUserRankIndex("2", this.rankData))).get("averageSteps");
            weight = Double.parseDouble((String) ((Map) this.rankData.get(findUserRankIndex("2", this.rankData))).get("weight"));
            height = Double.parseDouble((String) ((Map) this.rankData.get(findUserRankIndex("2", this.rankData))).get("height"));
        }

        String unitSteps = getString(R.string.unit_steps_with_number, selfSteps);
        String unitSteps1 = getString(R.string.unit_steps_with_number, averageSteps);
        this.stepsHints.setHint1AndHint2(R.drawable.sport_steps, unitSteps, unitSteps1);
        String unitKilometer = getString(R.string.unit_kilometer);
        String unitMeter = getString(R.string.unit_meter);
        // The same step count goes to both rows: for example, selfSteps "5000" becomes a meters
        // value, which is then formatted with the kilometer or meter unit text.
        String kiloByMeter0 = StepsUtil.formatKiloByMeter(StepsUtil.calcMeterBySteps(this.app, String.valueOf(selfSteps)), unitKilometer, unitMeter);
        String kiloByMeter1 = StepsUtil.formatKiloByMeter(StepsUtil.calcRankMeterBySteps(height, String.valueOf(averageSteps)), unitKilometer, unitMeter);
        this.kiloHints.setHint1AndHint2(R.drawable.sport_dist, kiloByMeter0, kiloByMeter1);
        String unitKiloCard = getString(R.string.unit_kiloCard_with_num, Integer.toString(StepsUtil.calcCalBySteps(this.app, String.valueOf(selfSteps))));
        String unitKiloCard1 = getString(R.string.unit_kiloCard_with_num, Integer.toString(StepsUtil.calcRankCalBySteps(height, weight, String.valueOf(averageSteps))));
        this.caloHints.setHint1AndHint2(R.drawable.sport_cal, unitKiloCard, unitKiloCard1);
        // Sets the title for this page and returns the text embedded in the head hint.
        String titleAndHint = Sport2Utils.updateTitleAndHint(this, this.titleView, page);
        // Compares as integers, so a tie counts as reaching the average: 5000 against 5000 selects
        // hint0, while 4999 against 5000 selects hint1. Integer.valueOf throws
        // NumberFormatException on non-integer text.
        if (Integer.valueOf(selfSteps).intValue() >= Integer.valueOf(averageSteps).intValue()) {
            this.rankHintView.setText(getString(R.string.sport_rank_head_hint0, this.nickname, titleAndHint));
        } else {
            this.rankHintView.setText(getString(R.string.sport_rank_head_hint1, this.nickname, titleAndHint));
        }
        // The custom hint views are invalidated so they redraw with the new values.
        this.stepsHints.invalidate();
        this.kiloHints.invalidate();
        this.caloHints.invalidate();
    }

    /**
     * Called from every onPageScrolled; it updates the three indicator images and then the hint
     * rows for that page.
     */
    private void onPageChanged(int page) {
        Sport2Utils.updateIndicatorView(page, this.indexLeft, this.indexMid, this.indexRight);
        updateRankHints(page);
    }

    /**
     * Parses the rank JSON once, and must precede buildPages, which indexes into rankData.
     */
    private void initData() {
        this.rankData = new ArrayList();
        this.rankData.addAll(Sport2Utils.parseRankDateByResult(this.latestRank));
    }

    private void initView() {
        this.rootLayout = (RelativeLayout) findViewById(R.id.layout_all_view);
        this.viewPager = (ViewPager) findViewById(R.id.viewpage_rank);
        // pageAdapter was already built by buildPages, so the pager receives both pages here.
        this.viewPager.setAdapter(this.pageAdapter);
        this.viewPager.setCurrentItem(0);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.rankHintView = (TextView) findViewById(R.id.tv_rank_hint);
        this.indexLeft = (ImageView) findViewById(R.id.iv_index_left);
        this.indexMid = (ImageView) findViewById(R.id.iv_index_mid);
        this.indexRight = (ImageView) findViewById(R.id.iv_index_right);
        this.detailHintView = (TextView) findViewById(R.id.tv_detail_hint1);
        this.headView = (ImageView) findViewById(R.id.iv_head_baby);
        this.stepsHints = (view_ranks_hints) findViewById(R.id.cus_ranks_steps);
        this.kiloHints = (view_ranks_hints) findViewById(R.id.cus_ranks_kilo);
        this.caloHints = (view_ranks_hints) findViewById(R.id.cus_ranks_calo);
        this.detailHintView.setText(this.nickname);
        // Passes the watch's head path, its eid and the default portrait drawable, and the result
        // is drawn through the portrait mask.
        ImageUtil.setMaskImage(this.headView, R.drawable.share_head_portrait_mask, this.app.getHeadDrawableByFile(getResources(), this.watchData.getHeadPath(), this.watchData.getEid(), R.drawable.share_head_portrait));
        this.titleView.setText(R.string.sport_step_rank);
        // Only two pages exist, so the third indicator is hidden.
        this.indexRight.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only this request code is forwarded to the Tencent SDK, with a null listener.
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, null);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sport_rank);
        loadWatchData();
        initData();
        buildPages();
        initView();
        setupListeners();
    }
}
