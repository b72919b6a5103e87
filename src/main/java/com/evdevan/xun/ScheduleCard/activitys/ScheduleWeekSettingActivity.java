/*
 * Lets the user edit a schedule card's list of timed entries, split across two tabs that show
 * entries with week number 6 or 7. The card JSON arrives in the launching intent. It is parsed
 * into a working list, `scheduleWeeks`, and a baseline, `originalWeeks`, and both get a trailing
 * placeholder bean. Tab clicks, add and remove all change `scheduleWeeks`, then refilter it into
 * `displayedWeeks`, which the adapter renders. Commit validates, reorders and serializes the
 * working list, sends it to the cloud, and returns the new JSON as the activity result.
 */
package com.evdevan.xun.ScheduleCard.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.ScheduleApi;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.ScheduleCard.Views.SimpleDecoration;
import com.evdevan.xun.ScheduleCard.adapters.ScheduleWeekSetAdapter;
import com.evdevan.xun.ScheduleCard.beans.ScheduleCardBean;
import com.evdevan.xun.ScheduleCard.beans.ScheduleWeekBean;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;

import net.minidev.json.JSONObject;

public class ScheduleWeekSettingActivity extends NormalActivity{
    private static final String TAG = ScheduleWeekSettingActivity.class.getSimpleName();
    @BindView(R.id.week_show_view)
    RecyclerView mWeekSetLayout;
    @BindView(R.id.layout_time_select)
    RelativeLayout mTimeSelectLayout;
    @BindView(R.id.tv_title1)
    TextView mTvTitle1;
    @BindView(R.id.tv_title2)
    TextView mTvTitle2;
    @BindView(R.id.tvConfirm)
    TextView mTvBottom;
    /**
     * `scheduleWeeks` is the edited list and `originalWeeks` the baseline that `hasChanges`
     * compares against; after `initData` both end with a placeholder bean of week number -1.
     */
    private ArrayList scheduleWeeks, originalWeeks;
    /**
     * Final because the adapter keeps this exact list; `refreshDisplayList` clears and refills it
     * in place rather than replacing it.
     */
    private final ArrayList displayedWeeks = new ArrayList();
    /**
     * TRUE shows entries with week number 6 (first tab); FALSE shows entries with week number 7
     * (second tab).
     */
    private Boolean weekTabSelected = Boolean.TRUE;
    private ScheduleWeekSetAdapter adapter;
    private ScheduleCardBean cardBean;
    private String cardInfo;

    /**
     * The order matters: views must be bound before the RecyclerView is set up, and the lists and
     * adapter must exist before `initData` fills and refreshes them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_week_setting);
        ButterKnife.bind(this);
        loadIntentData();
        setupRecyclerView();
        initData();
    }

    /**
     * The baseline comes from a second `parseWeekList` call instead of sharing the `scheduleWeeks`
     * reference, so edits to the working list do not show up in the comparison list.
     */
    private void loadIntentData() {
        cardInfo = getIntent().getStringExtra("schedule_card_info");
        cardBean = ScheduleApi.parseCardBean(cardInfo);
        scheduleWeeks = ScheduleApi.parseWeekList(cardBean.getOthers());
        originalWeeks = ScheduleApi.parseWeekList(cardBean.getOthers());
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mWeekSetLayout.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = new SimpleDecoration(16);
        mWeekSetLayout.addItemDecoration(itemDecoration);
        adapter = new ScheduleWeekSetAdapter(this, displayedWeeks);
        mWeekSetLayout.setAdapter(adapter);
    }

    /**
     * Adds a default 08:00–10:00 entry to the tab currently shown, as long as that tab holds fewer
     * than 10 entries.
     */
    @OnClick(R.id.tvConfirm)
    public void mTvBottomAction() {
        // For example, with 10 entries of week number 6 on the first tab, this shows the limit
        // toast and nothing is added; with 9, one more is inserted.
        if ((ScheduleApi.countWeekBeans(scheduleWeeks, 6) >= 10 && weekTabSelected) || (ScheduleApi.countWeekBeans(scheduleWeeks, 7) >= 10 && !weekTabSelected)) {
            ToastUtil2.showToast(this, this.getString(R.string.schedule_week_max_class_limit), Toast.LENGTH_SHORT);
            return;
        }
        
        if (weekTabSelected) {
            if (ScheduleApi.countWeekBeans(scheduleWeeks, 6) < 10) {
                // Inserting at `size() - 1` keeps the placeholder bean as the last element; for
                // example, in [A, B, placeholder] the new bean lands at index 2.
                scheduleWeeks.add(scheduleWeeks.size() - 1, new ScheduleWeekBean(6, "", "0800", "1000", 1));
            }
        } else {
            scheduleWeeks.add(scheduleWeeks.size() - 1, new ScheduleWeekBean(7, "", "0800", "1000", 1));
        }
        
        refreshDisplayList();
        adapter.notifyDataSetChanged();
        // Scrolls so the newly appended entry, now last in the displayed list, is visible.
        mWeekSetLayout.scrollToPosition(displayedWeeks.size() - 1);
    }

    @OnClick(R.id.tv_title1)
    public void mTvTitle1Action() {
        mTvTitle1.setBackground(getResources().getDrawable(R.drawable.bg_corner_10dp_ffffff));
        mTvTitle2.setBackground(null);
        weekTabSelected = Boolean.TRUE;
        refreshDisplayList();
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tv_title2)
    public void mTvTitle2Action() {
        mTvTitle2.setBackground(getResources().getDrawable(R.drawable.bg_corner_10dp_ffffff));
        mTvTitle1.setBackground(null);
        weekTabSelected = Boolean.FALSE;
        refreshDisplayList();
        adapter.notifyDataSetChanged();
    }

    /**
     * Leaves at once if nothing differs from the baseline; otherwise asks first, and only the left
     * button closes the activity.
     */
    @OnClick(R.id.iv_back)
    public void onBackAction() {
        if (hasChanges()) {
            new MiCustomDialog.Builder(this)
                    .setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                    .setTitle(getString(R.string.prompt))
                    .setTvContent(getString(R.string.schedule_edit_exit))
                    .setLeftText(getText(R.string.schedule_edit_exit_yes).toString())
                    .setRightText(getText(R.string.schedule_edit_exit_no).toString())
                    .setClickListener(new MiCustomDialog.OnClickListener() {
                        @Override
                        public void onLeftClick() {
                            finish();
                        }

                        @Override
                        public void onItemClick(Object item) {

                        }

                        @Override
                        public void onRightClick() {

                        }
                    })
                    .create()
                    .show();
        } else {
            finish();
        }
    }

    /**
     * Runs checks before saving: every entry must have a name, and neither week group may contain
     * overlapping times once sorted. Any failure returns without saving.
     */
    @OnClick(R.id.iv_commit)
    public void onCommitAction() {
        if (!ScheduleApi.hasAllWeekNames(scheduleWeeks)) {
            new MiCustomDialog.Builder(this)
                    .setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                    .setOnlyBotton(true)
                    .setTitle(getString(R.string.prompt))
                    .setTvContent(getString(R.string.schedule_week_name_not_null))
                    .setRightText(getText(R.string.donothing_text).toString())
                    .create()
                    .show();
            return;
        }
        
        ArrayList list6 = new ArrayList();
        ScheduleApi.fillWeekList(scheduleWeeks, list6, 6);
        Collections.sort(list6);
        if (ScheduleApi.hasTimeConflict(this, list6)) {
            return;
        }
        
        ArrayList list7 = new ArrayList();
        ScheduleApi.fillWeekList(scheduleWeeks, list7, 7);
        Collections.sort(list7);
        if (ScheduleApi.hasTimeConflict(this, list7)) {
            return;
        }

        // Rebuilds the working list as the sorted group-6 entries followed by the sorted group-7
        // entries before it is serialized.
        ArrayList week6Data = ScheduleApi.filterByWeekNum(scheduleWeeks, 6);
        Collections.sort(week6Data);
        ArrayList week7Data = ScheduleApi.filterByWeekNum(scheduleWeeks, 7);
        Collections.sort(week7Data);

        scheduleWeeks.clear();
        scheduleWeeks.addAll(week6Data);
        scheduleWeeks.addAll(week7Data);
        
        cardBean.setOthers(ScheduleApi.serializeWeekList(scheduleWeeks));
        // Stores the serialized list back on the card and rebuilds `cardInfo`, which is used by
        // both the upload and the returned result.
        cardBean.setOptype(1);
        cardInfo = ScheduleApi.toCardJson(cardBean);

        // The response only drives a success toast and the local cache update, and only when the
        // result code is 1; the cache is written only when a focus watch is set.
        ScheduleApi.updateScheduleCard(getMyApp(), cardInfo, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqObject, JSONObject respObject) {
                LogUtil.e(TAG + "respMsg:" + respObject.toJSONString());
                if (CloudBridgeUtil.getCloudMsgRC(respObject) != 1) {
                    return;
                }
                ToastUtil2.showToast(ScheduleWeekSettingActivity.this, getString(R.string.phone_set_success), Toast.LENGTH_SHORT);
                if (getMyApp().getCurUser().getFocusWatch() != null) {
                    ScheduleApi.saveScheduleCardCache(getMyApp(), getMyApp().getCurUser().getFocusWatch().getEid(), cardInfo);
                }
            }
        });

        // The result (code 1 plus the new card JSON) is set and the activity finishes right after
        // the request is sent, without waiting for the callback.
        Intent intent = new Intent();
        intent.putExtra("schedule_card_info", cardInfo);
        setResult(1, intent);
        finish();
    }

    /**
     * Sizes differ means changed; otherwise each baseline bean must match some current bean under
     * `onIsSameForSilenceList`. Because the placeholder is in both lists, it matches itself.
     */
    private boolean hasChanges() {
        if (originalWeeks.size() != scheduleWeeks.size()) {
            return true;
        }
        for (ScheduleWeekBean original : (ArrayList<ScheduleWeekBean>) originalWeeks) {
            boolean found = false;
            for (ScheduleWeekBean current : (ArrayList<ScheduleWeekBean>) scheduleWeeks) {
                if (original.onIsSameForSilenceList(current)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the beans whose week number matches the active tab; the placeholder (-1) matches
     * neither tab, so it is never displayed.
     */
    private void refreshDisplayList() {
        displayedWeeks.clear();
        for (int i = 0; i < scheduleWeeks.size(); i++) {
            if (weekTabSelected) {
                if (((ScheduleWeekBean) scheduleWeeks.get(i)).getmWeekNum() == 6) {
                    displayedWeeks.add((ScheduleWeekBean) scheduleWeeks.get(i));
                }
            } else {
                if (((ScheduleWeekBean) scheduleWeeks.get(i)).getmWeekNum() == 7) {
                    displayedWeeks.add((ScheduleWeekBean) scheduleWeeks.get(i));
                }
            }
        }
    }

    /**
     * Public entry point for removing one bean from the working list; afterwards it refreshes the
     * filtered list and the adapter.
     */
    public void removeWeekBean(ScheduleWeekBean weekBean) {
        scheduleWeeks.remove(weekBean);
        refreshDisplayList();
        adapter.notifyDataSetChanged();
    }

    /**
     * An empty card gets one default week-6 entry in both lists so the comparison starts equal.
     * Every card gets the trailing placeholder, which the add action relies on to insert before
     * the last element.
     */
    private void initData() {
        if (scheduleWeeks.size() == 0) {
            scheduleWeeks.add(new ScheduleWeekBean(6, "", "0800", "1000", 1));
            scheduleWeeks.add(new ScheduleWeekBean(-1, "", "", "", 2));
            originalWeeks.add(new ScheduleWeekBean(6, "", "0800", "1000", 1));
            originalWeeks.add(new ScheduleWeekBean(-1, "", "", "", 2));
        } else {
            scheduleWeeks.add(new ScheduleWeekBean(-1, "", "", "", 2));
            originalWeeks.add(new ScheduleWeekBean(-1, "", "", "", 2));
        }
        
        mTvTitle1.setBackground(getResources().getDrawable(R.drawable.bg_corner_10dp_ffffff));
        mTvTitle2.setBackground(null);
        weekTabSelected = Boolean.TRUE;
        refreshDisplayList();
        adapter.notifyDataSetChanged();
    }
}
