/*
 * Shows a swipeable tutorial of four inflated layouts and, from its final page, hands off to the
 * bind result screen. onCreate calls initViews before initPager because the page-change listener
 * and the click handler use the buttons and pager that initViews looks up. The listener keeps
 * pageIndex equal to the pager's selected page and switches which navigation buttons show, while
 * button clicks move the pager by stepping pageIndex. When the bind starts, the serial read from
 * the launching intent and the watch-id extra are passed on unchanged.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralalor.client.R;

/**
 * Four-page bind tutorial. The last page leads to BindResultActivity with the serial number that
 * arrived in the "qrcode" extra, and the watch it replaces (CaptureActivity.watchIdExtra) when one is changed.
 */
public class BindHelpActivity extends NormalActivity implements View.OnClickListener {

    private ViewPager viewPager;

    private Button nextStepButton;

    private Button lastStepButton;

    private Button startBindButton;

    private Button nextStepFirstButton;

    private HelpPagerAdapter pagerAdapter;

    private ImageView backView;

    private TextView titleView;

    /**
     * Page order. getCount and the last-page test in onPageSelected both read this length, so
     * adding a layout here adds a page and moves the final-page buttons onto it.
     */
    private int[] layoutIds = { R.layout.bind_help_1, R.layout.bind_help_2, R.layout.bind_help_3,
            R.layout.bind_help_4 };

    /**
     * Follows the pager's current page through onPageSelected, whether moved by swipe or button.
     */
    private int pageIndex = 0;

    private String qrCode;

    private void initPager() {
        titleView.setText(R.string.bind_help);
        pagerAdapter = new HelpPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Recording the selected page makes button moves relative to wherever the user
                // actually is, including after a swipe: swipe to page 2, tap next, and
                // setCurrentItem(3) follows.
                pageIndex = arg0;
                // Three button states. The first page shows only the first-page next button, the
                // last page (index 3 with four layouts) shows back and start, and middle pages
                // show back and next. At both ends nextStepButton is INVISIBLE rather than GONE,
                // so it still takes up its layout space.
                if (arg0 == 0) {
                    nextStepFirstButton.setVisibility(View.VISIBLE);
                    nextStepButton.setVisibility(View.INVISIBLE);
                    lastStepButton.setVisibility(View.GONE);
                    startBindButton.setVisibility(View.GONE);
                } else if (arg0 == (layoutIds.length - 1)) {
                    nextStepFirstButton.setVisibility(View.GONE);
                    nextStepButton.setVisibility(View.INVISIBLE);
                    lastStepButton.setVisibility(View.VISIBLE);
                    startBindButton.setVisibility(View.VISIBLE);
                } else {
                    nextStepFirstButton.setVisibility(View.GONE);
                    nextStepButton.setVisibility(View.VISIBLE);
                    lastStepButton.setVisibility(View.VISIBLE);
                    startBindButton.setVisibility(View.GONE);
                }
            }

        });
        // Read after the listener is set; it stays null if the launcher sent no "qrcode" extra,
        // and is forwarded as is.
        qrCode = getIntent().getStringExtra("qrcode");

    }

    private void initViews() {

        titleView = (TextView) findViewById(R.id.tv_title);

        backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(this);

        lastStepButton = (Button) findViewById(R.id.btn_last_step);
        lastStepButton.setOnClickListener(this);

        nextStepFirstButton = (Button) findViewById(R.id.btn_next_step_first);
        nextStepFirstButton.setOnClickListener(this);

        nextStepButton = (Button) findViewById(R.id.btn_next_step);
        nextStepButton.setOnClickListener(this);

        startBindButton = (Button) findViewById(R.id.btn_start_bind);
        startBindButton.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

    }

    private void gotoBindResult() {
        Intent intent = new Intent();
        intent.setClass(BindHelpActivity.this, BindResultActivity.class);
        // With CLEAR_TOP plus the finish below, returning from the result screen does not land
        // back on this tutorial.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Result code 1 with the request-sent message is the same pair the other bind screens use
        // for a newly sent bind request.
        intent.putExtra("result_code", 1);
        intent.putExtra("SerialNo", qrCode);
        // Passes through the watch id this screen was started with, or null when none was given.
        intent.putExtra(CaptureActivity.watchIdExtra, getIntent().getStringExtra(CaptureActivity.watchIdExtra));
        intent.putExtra("msg_content", getText(R.string.bind_result_req_send));
        startActivity(intent);
        this.finish();
    }
    @Override
    public void onClick(View v) {
        if (v == backView) {
            this.finish();
        } else if (v == lastStepButton) {
            // The pre-decrement updates pageIndex before the pager moves; onPageSelected then
            // stores the same value. onPageSelected shows this button only on pages after the
            // first, so the index does not go below 0 through it.
            viewPager.setCurrentItem(--pageIndex);
        } else if (v == nextStepFirstButton) {
            viewPager.setCurrentItem(++pageIndex);
        } else if (v == nextStepButton) {
            viewPager.setCurrentItem(++pageIndex);
        } else if (v == startBindButton) {
            gotoBindResult();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_help);
        initViews();
        initPager();
    }

    /**
     * Inflates each page on demand from layoutIds and removes it when the pager discards it. The
     * inflated view itself is returned as the page key, which is why isViewFromObject compares by
     * identity.
     */
    private class HelpPagerAdapter extends PagerAdapter {

        Context context;

        HelpPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return layoutIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int layoutId = layoutIds[position];
            // Inflating with a null parent means the page root's layout_ attributes are not
            // applied; the view is then added to the pager by hand.
            View view = LayoutInflater.from(context).inflate(layoutId, null);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

    }
}
