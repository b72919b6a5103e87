package com.evdevan.xun.ScheduleCard.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.evdevan.xun.ScheduleCard.beans.ScheduleClassBean;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.ScheduleApi;
import com.welderex.wear.ToastUtil2;

import net.minidev.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The watch's schedule card. Extras: "watchEid" (the focused watch when absent) and
 * "schedule_setting_first". Without a card the screen offers to set one up (school first);
 * with one, the menu opens the schedule settings. The card's JSON travels as "schedule_card_info";
 * one handed over at the end of the first setup is shown and set on the watch. The card shows one row
 * per lesson of the half of the day shown (AM / PM switches; its word is above the card): its number and time,
 * then its class on each day from Monday to Sunday. Edit shows the
 * class list (the card's classes, clear, add: the subjects screen); a class or clear chosen there goes
 * into each cell tapped, and Save sets the edited card on the watch.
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
    /** The card being edited (null outside the edit mode) and the edit mode's class list (types 3-5). */
    private ScheduleCardBean editCard;
    private final ArrayList classItems = new ArrayList();
    private ScheduleCardAdapter classAdapter;
    private int cardSaves;      // a card asked for before the last Save does not land over the one saved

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
        mClassEditImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editCard = ScheduleApi.parseCardBean(scheduleCardInfo);
                fillClasses();
                updateCardViews();
            }
        });
        mCommitImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEditedCard();
            }
        });
        mScheduleShowRecyclerView.setLayoutManager(new GridLayoutManager(this, 8));
        mScheduleShowRecyclerView.addItemDecoration(new SimpleDecoration(4));
        cardAdapter = new ScheduleCardAdapter(this, cardItems, null);
        mScheduleShowRecyclerView.setAdapter(cardAdapter);
        cardAdapter.setmOnCardItemListener(new ItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                putChosenClass(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        mClassEditRecyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        classAdapter = new ScheduleCardAdapter(this, classItems, null);
        mClassEditRecyclerView.setAdapter(classAdapter);
        ItemClickListener2 choose = new ItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                if (((ScheduleCardItemBean) classItems.get(position)).getmItemType() == 5) {    // add: the subjects screen
                    openEditor("ScheduleClassSetActivity", false);
                    return;
                }
                for (int i = 0; i < classItems.size(); i++) {
                    ((ScheduleCardItemBean) classItems.get(i)).setSelect(i == position);
                }
                classAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        };
        classAdapter.setmOnEditItemListener(choose);
        classAdapter.setmOnRemoveClearListener(choose);
        classAdapter.setmOnAddClassListener(choose);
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
                : "ScheduleSchoolSetActivity".equals(screen) ? ScheduleSchoolSetActivity.class
                : "ScheduleClassSetActivity".equals(screen) ? ScheduleClassSetActivity.class : ScheduleWeekSettingActivity.class;
        Intent intent = new Intent(this, editor);
        intent.putExtra("schedule_card_info", scheduleCardInfo);
        intent.putExtra("schedule_setting_first", first);
        intent.putExtra("watchEid", watchData.getEid());
        startActivityForResult(intent, REQUEST_SETTINGS);
    }

    private void loadScheduleCard() {
        final int saves = cardSaves;
        ScheduleApi.requestScheduleCard(getMyApp(), new CloudCallback() {
            @Override
            public void doCallBack(JSONObject cloudMsgSend, JSONObject cloudMsgRecv) {
                if (CloudBridgeUtil.getCloudMsgRC(cloudMsgRecv) == 1 && saves == cardSaves) {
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
        mEditGroup.setVisibility(editCard != null ? View.VISIBLE : View.GONE);
        fillCard(editCard != null ? editCard : hasCard ? ScheduleApi.parseCardBean(scheduleCardInfo) : new ScheduleCardBean());
        for (Object cell : cardItems) {
            ((ScheduleCardItemBean) cell).setEditMode(editCard != null);
        }
    }

    /** The edit mode's class list: the card's classes (the default ones, then its own), clear, add. */
    private void fillClasses() {
        classItems.clear();
        ArrayList<ScheduleClassBean> classes = ScheduleApi.getDefaultClasses(this);
        classes.addAll(ScheduleApi.buildCustomClasses(editCard.getCustomlist()));
        for (ScheduleClassBean bean : classes) {
            classItems.add(new ScheduleCardItemBean(3, bean.getmClassName(), ""));
        }
        classItems.add(new ScheduleCardItemBean(4, "", ""));
        classItems.add(new ScheduleCardItemBean(5, "", ""));
        classAdapter.notifyDataSetChanged();
    }

    /** In the edit mode, puts the class chosen in the class list (none when clear is chosen) into the card's cell at position. */
    private void putChosenClass(int position) {
        ScheduleCardItemBean chosen = null;
        for (Object item : classItems) {
            chosen = ((ScheduleCardItemBean) item).isSelect() ? (ScheduleCardItemBean) item : chosen;
        }
        if (editCard == null || chosen == null) {
            return;
        }
        String name = chosen.getmItemType() == 3 ? chosen.getmScheduleName() : "";
        // the cell's lesson by its row's time (the row's first cell), its day 1..7 by its column (weeklist 0 = Sunday)
        int lesson = editCard.getTimelist().indexOf(((ScheduleCardItemBean) cardItems.get(position - position % 8)).getmScheduleDesc().replace("-\n", "-"));
        List<String> weeks = editCard.getWeeklist();
        while (weeks.size() < 7) {
            weeks.add("");
        }
        ArrayList<String> classes = new ArrayList<>(Arrays.asList(weeks.get(position % 8 % 7).split(",", -1)));
        while (classes.size() <= lesson) {
            classes.add("");
        }
        classes.set(lesson, name);
        weeks.set(position % 8 % 7, TextUtils.join(",", classes));
        ((ScheduleCardItemBean) cardItems.get(position)).setmScheduleName(name.isEmpty() ? "N/A" : name);
        cardAdapter.notifyItemChanged(position);
    }

    /** Sets the edited card on the watch, as the card's other editors do, and leaves the edit mode. */
    private void saveEditedCard() {
        editCard.setOptype(1);
        String cardInfo = ScheduleApi.toCardJson(editCard);
        ScheduleApi.updateScheduleCard(getMyApp(), cardInfo, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
                if (CloudBridgeUtil.getCloudMsgRC(respMsg) == 1) {
                    ToastUtil2.showToast(ScheduleCardActivity.this, getString(R.string.phone_set_success), Toast.LENGTH_SHORT);
                    ScheduleApi.saveScheduleCardCache(getMyApp(), watchData.getEid(), cardInfo);
                }
            }
        });
        scheduleCardInfo = cardInfo;
        cardSaves++;
        editCard = null;
        updateCardViews();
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
                if (editCard != null) {     // back from the subjects screen: its classes join the list
                    editCard.setCustomlist(ScheduleApi.parseCardBean(scheduleCardInfo).getCustomlist());
                    fillClasses();
                }
                updateCardViews();
            }
            loadScheduleCard();
        }
    }
}
