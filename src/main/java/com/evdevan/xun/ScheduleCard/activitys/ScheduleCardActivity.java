package com.evdevan.xun.ScheduleCard.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.ScheduleApi;

import net.minidev.json.JSONObject;

/**
 * The watch's schedule card. Extras: "watchEid" (the focused watch when absent) and
 * "schedule_setting_first". Without a card the screen offers to set one up (school first);
 * with one, the menu opens the schedule settings. The card's JSON travels as "schedule_card_info".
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
        updateCardViews();
        loadScheduleCard();
    }

    /**
     * The settings screens are named, not referenced: they join the staged build later than this
     * screen (they need the schedule API); switch to class literals once they compile.
     */
    private void openEditor(String screen, boolean first) {
        Intent intent = new Intent().setClassName(this, "com.evdevan.xun.ScheduleCard.activitys." + screen);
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
                    String card = CloudBridgeUtil.getCloudMsgPL(cloudMsgRecv).toJSONString();
                    // An empty payload "{}" means the watch has no schedule card.
                    scheduleCardInfo = "{}".equals(card) ? "" : card;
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
