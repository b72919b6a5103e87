package com.evdevan.xun.ScheduleCard.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bralalor.client.R;
import com.evdevan.xun.ScheduleCard.Views.SimpleDecoration;
import com.evdevan.xun.ScheduleCard.adapters.ScheduleCardAdapter;
import com.evdevan.xun.ScheduleCard.beans.ScheduleCardBean;
import com.evdevan.xun.ScheduleCard.beans.ScheduleCardItemBean;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.ScheduleApi;

import net.minidev.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's schedule card. Extras: "watchEid" (the focused watch when absent) and
 * "schedule_setting_first". Without a card the screen offers to set one up (school first);
 * with one, the menu opens the schedule settings. The card's JSON travels as "schedule_card_info";
 * one handed over at the end of the first setup is shown and set on the watch. The card shows one row
 * per lesson of the half of the day shown (AM / PM switches; its word is above the card): its number and time,
 * then its class on each day from Monday to Sunday.
 */
public class ScheduleCardActivity extends NormalAppCompatActivity {
    public TextView mTitleTextView;
    public ImageView mBackImageView;
    public ImageView mMenuImageView;
    public ImageView mClassEditImageView;
    public ImageView mCommitImageView;
    public RecyclerView mScheduleShowRecyclerView;
    public RecyclerView mClassEditRecyclerView;
    public Group mEditGroup;
    public Group mNoInfoGroup;
    public Group mHasInfoGroup;
    public Group mTransStatusGroup;
    public ImageView mEditClear;
    public ImageView mEditAddClass;
    public TextView mSetCardInfoTextView;
    public ImageView mClassTran;
    public TextView mTvNowSettingWeek;
    public ImageView mIvWeekEdit;
    public Group mNoWeekGroup;
    public Group mWeekInfoGroup;
    public ConstraintLayout mLayoutForWeekClass;
    public LinearLayout mLayoutForShowMoringClass;
    public LinearLayout mLayoutForShowAfteringClass;

    private static final int REQUEST_SETTINGS = 1;
    private WatchData watchData;
    private String scheduleCardInfo = "";
    private boolean showMorning = true;
    /** The shown card's cells (ScheduleCardItemBean), eight a row. */
    private final ArrayList cardItems = new ArrayList();
    private ScheduleCardAdapter cardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_card);
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        ButterKnife.bind(this);
        String eid = getIntent().getStringExtra("watchEid");
        watchData = eid != null ? getMyApp().getCurUser().queryWatchDataByEid(eid) : null;
        if (watchData == null) {
            watchData = getMyApp().getCurUser().getFocusWatch();
        }
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMenuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor("ScheduleSettingsActivity", false);
            }
        });
        mSetCardInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor("ScheduleSchoolSetActivity", true);
            }
        });
        mIvWeekEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor("ScheduleWeekSettingActivity", false);
            }
        });
        mEditGroup.setVisibility(View.GONE);
        mScheduleShowRecyclerView.setLayoutManager(new GridLayoutManager(this, 8));
        mScheduleShowRecyclerView.addItemDecoration(new SimpleDecoration(4));
        cardAdapter = new ScheduleCardAdapter(this, cardItems, null);
        mScheduleShowRecyclerView.setAdapter(cardAdapter);
        String given = getIntent().getStringExtra("schedule_card_info");
        if (given != null && !given.isEmpty() && getIntent().getBooleanExtra("schedule_setting_first", false)) {
            scheduleCardInfo = given;
            ScheduleApi.updateScheduleCard(getMyApp(), given, new CloudCallback() {
                @Override
                public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
                    if (CloudBridgeUtil.getCloudMsgRC(respMsg) == 1) {
                        ScheduleApi.saveScheduleCardCache(getMyApp(), watchData.getEid(), given);
                    }
                }
            });
        }
        updateCardViews();
        loadScheduleCard();
    }

    private void openEditor(String screen, boolean first) {
        Class<?> editor = "ScheduleSettingsActivity".equals(screen) ? ScheduleSettingsActivity.class
                : "ScheduleSchoolSetActivity".equals(screen) ? ScheduleSchoolSetActivity.class : ScheduleWeekSettingActivity.class;
        Intent intent = new Intent(this, editor);
        intent.putExtra("schedule_card_info", scheduleCardInfo);
        intent.putExtra("schedule_setting_first", first);
        intent.putExtra("watchEid", watchData.getEid());
        startActivityForResult(intent, REQUEST_SETTINGS);
    }

    private void loadScheduleCard() {
        ScheduleApi.requestScheduleCard(getMyApp(), new CloudCallback() {
            @Override
            public void doCallBack(JSONObject cloudMsgSend, JSONObject cloudMsgRecv) {
                if (CloudBridgeUtil.getCloudMsgRC(cloudMsgRecv) == 1) {
                    // PL {"schedule_card": the card's JSON}; without the key the watch has no card
                    // (one just handed over is kept)
                    Object card = CloudBridgeUtil.getCloudMsgPL(cloudMsgRecv).get("schedule_card");
                    if (card != null) {
                        scheduleCardInfo = card instanceof String ? (String) card : JSONObject.toJSONString((java.util.Map) card);
                    } else if (!scheduleCardInfo.isEmpty() && getIntent().getBooleanExtra("schedule_setting_first", false)) {
                        return;
                    } else {
                        scheduleCardInfo = "";
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateCardViews();
                        }
                    });
                }
            }
        }, watchData);
    }

    private void updateCardViews() {
        boolean hasCard = scheduleCardInfo != null && !scheduleCardInfo.isEmpty();
        mTitleTextView.setText(R.string.schedule_card_title);
        mNoInfoGroup.setVisibility(hasCard ? View.GONE : View.VISIBLE);
        mHasInfoGroup.setVisibility(hasCard ? View.VISIBLE : View.GONE);
        mMenuImageView.setVisibility(hasCard ? View.VISIBLE : View.GONE);
        mLayoutForShowMoringClass.setVisibility(showMorning ? View.VISIBLE : View.GONE);
        mLayoutForShowAfteringClass.setVisibility(showMorning ? View.GONE : View.VISIBLE);
        fillCard(hasCard ? ScheduleApi.parseCardBean(scheduleCardInfo) : new ScheduleCardBean());
    }

    /** Each lesson's row of the half shown (a morning lesson starts before 12:00): its number and time (type 1, two lines split at the dash), then its class of each day Monday..Sunday (type 2, "N/A" when none). */
    private void fillCard(ScheduleCardBean card) {
        cardItems.clear();
        List<String> times = card.getTimelist();
        List<String> weeks = card.getWeeklist();
        for (int lesson = 0; times != null && lesson < times.size(); lesson++) {
            if (times.get(lesson).compareTo("12") < 0 != showMorning) {
                continue;
            }
            cardItems.add(new ScheduleCardItemBean(1, ScheduleApi.formatCourseNumber(this, lesson, false), times.get(lesson).replace("-", "-\n")));
            for (int day = 1; day <= 7; day++) {
                String[] classes = weeks != null && weeks.size() > day % 7 ? weeks.get(day % 7).split(",", -1) : new String[0];
                String name = lesson < classes.length ? classes[lesson].trim() : "";
                cardItems.add(new ScheduleCardItemBean(2, name.isEmpty() ? "N/A" : name, ""));
            }
        }
        cardAdapter.notifyDataSetChanged();
    }

    /** Switches the shown half of the day between the morning and the afternoon classes. */
    public void OnTranClass() {
        showMorning = !showMorning;
        updateCardViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS) {
            if (data != null && data.getStringExtra("schedule_card_info") != null) {
                scheduleCardInfo = data.getStringExtra("schedule_card_info");
                updateCardViews();
            }
            loadScheduleCard();
        }
    }
}
