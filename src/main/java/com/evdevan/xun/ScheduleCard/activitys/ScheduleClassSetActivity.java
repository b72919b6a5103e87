/*
 * Edits a schedule card's class names in a list that stays in edit mode, with ScheduleApi's
 * default classes shown ahead of the card's custom names. Two lists are kept in step:
 * classNameList holds only the custom names that are saved, while classList holds every row the
 * adapter draws. Names are added through a validated bottom dialog and deleted through the
 * adapter's delete callback. The menu icon uploads the card, returns it to the caller and closes,
 * and leaving with a changed list asks for confirmation first.
 */
package com.evdevan.xun.ScheduleCard.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ToastUtil2;
import com.welderex.wear.BehaviorTaskUtils;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.ScheduleApi;
import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.ScheduleCard.adapters.ScheduleClassAdapter;
import com.evdevan.xun.ScheduleCard.beans.ScheduleCardBean;
import com.evdevan.xun.ScheduleCard.beans.ScheduleClassBean;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.miCustomViews.dialog.BottomEditDialog;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;

import net.minidev.json.JSONObject;

public class ScheduleClassSetActivity extends NormalActivity implements View.OnClickListener {

    private ImageView menuView;
    private ImageView backView;
    private ImageView addView;
    private RecyclerView classShowView;
    /**
     * Custom names only, copied from the card on start; this is the list compared on exit and
     * stored into the card on save.
     */
    private final ArrayList<String> classNameList = new ArrayList<>();
    /**
     * Rows the adapter renders, default plus custom classes; its size drives the 30-row cap.
     */
    private final ArrayList<ScheduleClassBean> classList = new ArrayList<>();
    private ScheduleClassAdapter adapter;
    private static final String TAG = "ScheduleClassSetActivity";

    private String scheduleCardInfo;
    private ScheduleCardBean cardBean;

    //sets status bar color and loads layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set color of status bar
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.transparent));
        setContentView(R.layout.activity_schedule_class_set);
        // Order matters: initData reads cardBean, setupAdapter needs classShowView from initView,
        // and enterEditMode and updateAddButton need the adapter and addView set up before them.
        loadCardInfo();
        initView();
        initData();
        setupAdapter();
        enterEditMode();
        updateAddButton();
    }

    private void loadCardInfo() {
        scheduleCardInfo = getIntent().getStringExtra("schedule_card_info");
        cardBean = ScheduleApi.parseCardBean(scheduleCardInfo);
    }

    private void setupAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        classShowView.setLayoutManager(layoutManager);
        adapter = new ScheduleClassAdapter(this,classList);
        classShowView.setAdapter(adapter);
        adapter.setmDelectListener(new ItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is checked against classList before removing. The name is then
                // removed from classNameList by value, which drops the first match and does
                // nothing if the name is absent.
                if(position<classList.size()){
                    ScheduleClassBean scheduleClassBean=classList.get(position);
                    classList.remove(position);
                    adapter.notifyDataSetChanged();
                    //remove className
                    classNameList.remove(scheduleClassBean.getmClassName());
                }
                updateAddButton();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    private void updateAddButton() {
        // At 30 rows or more the alternate icon shows, and the add click checks the same limit, so
        // 29 rows still open the dialog while 30 do not.
        if(classList.size()>=30){
            addView.setImageResource(R.drawable.schedule_time_add_0);
        }else{
            addView.setImageResource(R.drawable.schedule_time_add_1);
        }
    }

    private void enterEditMode() {
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();
        classShowView.scrollToPosition(classList.size()-1);
    }

    private void initData() {
        classNameList.clear();
        classList.clear();
        if(cardBean.getCustomlist() != null) {
            classNameList.addAll(cardBean.getCustomlist());
        }
        classList.addAll(ScheduleApi.getDefaultClasses(this));
        classList.addAll(ScheduleApi.buildCustomClasses(classNameList));
    }

    //sets up related views
    private void initView(){
        menuView = findViewById(R.id.iv_menu);
        addView = findViewById(R.id.iv_add);
        backView = findViewById(R.id.iv_back);
        classShowView = findViewById(R.id.class_show_view);
        backView.setOnClickListener(this);
        addView.setOnClickListener(this);
        menuView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        onBackAction();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_menu:
                // The card gets the edited names and op type 1, then is serialized once so the
                // same JSON is both uploaded and returned.
                cardBean.setCustomlist(classNameList);
                cardBean.setOptype(1);
                scheduleCardInfo = ScheduleApi.toCardJson(cardBean);
                ScheduleApi.updateScheduleCard(getMyApp(), scheduleCardInfo, new CloudCallback() {
                    @Override
                    public void doCallBack(JSONObject response, JSONObject respMsg) {
                        LogUtil.e(TAG+"respMsg:" + respMsg.toJSONString());
                        // The callback arrives after the request completes. A result code other
                        // than 1 is only logged, so the toast and local cache happen only on
                        // success, and the cache is skipped when no watch is focused.
                        if (CloudBridgeUtil.getCloudMsgRC(respMsg) != 1) {
                            return;
                        }
                        ToastUtil2.showToast(ScheduleClassSetActivity.this, getString(R.string.phone_set_success), Toast.LENGTH_SHORT);
                        if (getMyApp().getCurUser().getFocusWatch() != null) {
                            ScheduleApi.saveScheduleCardCache(getMyApp(), getMyApp().getCurUser().getFocusWatch().getEid(), scheduleCardInfo);
                        }
                    }
                });
                // The result is set and the activity finished straight away, without waiting for
                // the upload, so the caller gets the new JSON with result code 1 whatever the
                // server replies.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("schedule_card_info", scheduleCardInfo);
                setResult(1, resultIntent);
                finish();
                break;
            case R.id.iv_add:
                // Same 30-row cap as updateAddButton; at the cap the tap is ignored without
                // feedback.
                if(classList.size()>=30){
                    return;
                }
                BottomEditDialog dialog = new BottomEditDialog(this, getString(R.string.schedule_class_name), BottomEditDialog.TYPE.TYPE_CHAR, getString(R.string.schedule_class_name_limit_0), getResources().getDrawable(R.drawable.edit_close),true,false,16F, getString(R.string.confirm), getString(R.string.cancel), null, true,6);
                dialog.setConfirmCallback(className -> addClassName(dialog, className));
                // The input filter limits typing to 6 characters, matching the length check
                // applied on confirm.
                dialog.setEditFilter(BehaviorTaskUtils.createInputFilter(ScheduleClassSetActivity.this,6, false, getString(R.string.watch_behavior_input_length_filter,"",String.valueOf(6)),getString(R.string.wrong_class_name)));
                // The right image acts as a clear button: it empties the text and hides itself
                // again, the same state the dialog opens in.
                dialog.setRightImgCallback(() -> resetDialog(dialog));
                dialog.setEditText("");
                dialog.setCloseVisibility(false);
                dialog.show();
                break;
            case R.id.iv_back:
                onBackAction();
                break;
        }
    }
    private static kotlin.Unit resetDialog(BottomEditDialog dialog) {
        dialog.setEditText("");
        dialog.setCloseVisibility(false);
        return null;
    }

    private kotlin.Unit addClassName(BottomEditDialog dialog, String className) {
        // Trimming comes first, so the checks see the text without outer spaces; for example, "
        // Math " becomes "Math", length 4, and passes the length test.
        className = className.trim();
        //limit 1. cannot contain special characters or emoji
        Pattern compile = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“'。，、？]");
        Pattern compile2 = Pattern.compile("[\\uD83C\\uDC00-\\uD83C\\uDFFF]|[\\uD83D\\uDC00-\\uD83D\\uDFFF]|[\\u2600-\\u27FF]|[\\uD83D\\uDE00-\\uD83D\\uDE4F]|[\\uD83D\\uDE80-\\uD83D\\uDEFF]",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher matcher = compile.matcher(className);
        Matcher matcher2 = compile2.matcher(className);
        // A forbidden character or emoji closes the dialog with an error toast, so the user must
        // tap add again to retry.
        if (matcher.find() || matcher2.find()) {
            ToastUtil2.showMessage(ScheduleClassSetActivity.this, getString(R.string.wrong_class_name));
            dialog.dismiss();
        } else if (className.length() > 6 || className.length() < 1) {
            //limit 2. length must be between 1 and 6
            ToastUtil2.showToast(ScheduleClassSetActivity.this, getText(R.string.schedule_class_name_limit_2).toString(), Toast.LENGTH_SHORT);
            dialog.dismiss();
        } else if (!ScheduleApi.containsClassName(classList, className)) {
            // The duplicate test runs against classList, so a name equal to a default class is
            // also refused. A new name is appended to both lists so they stay in step.
            classNameList.add(className);
            ScheduleClassBean scheduleClassBean = new ScheduleClassBean(className, true, 1);
            classList.add(scheduleClassBean);
            adapter.notifyDataSetChanged();
            classShowView.scrollToPosition(classList.size() - 1);
            if (classList.size() >= 30) {
                addView.setImageResource(R.drawable.schedule_time_add_0);
            } else {
                addView.setImageResource(R.drawable.schedule_time_add_1);
            }
            dialog.dismiss();
        } else {
            // duplicate name: keep the dialog open
            ToastUtil2.showToast(ScheduleClassSetActivity.this, getString(R.string.schedule_class_name_limit_1), Toast.LENGTH_SHORT);
        }
        return null;
    }

    private void onBackAction() {
        // Compares the card's original custom list with the edited names; only a changed list
        // brings up the confirmation.
        boolean result = ScheduleApi.isCustomListChanged(cardBean.getCustomlist(), classNameList);
        if (result) {
            DialogUtil.ShowCustomSystemDialog(getApplicationContext(), getString(R.string.prompt), getString(R.string.schedule_edit_exit), new DialogClickListener2() {
                @Override
                public void onClick(View v) {
                    // Confirming closes the screen after a 500 ms delay and discards the edits,
                    // since nothing is uploaded on this path; the other button does nothing and
                    // leaves the user on the screen.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                }
            }, getText(R.string.schedule_edit_exit_yes).toString(), new DialogClickListener2() {
                @Override
                public void onClick(View v) {

                }
            }, getText(R.string.schedule_edit_exit_no).toString()
            );
        }else{
            finish();
        }
    }
}
