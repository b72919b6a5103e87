/*
 * Shows and edits the school guard setting of the focused watch: a go-school trip with an arrival
 * time, a list of leave-school items, a holiday switch and a latest time. loadGuardList reads the
 * setting from the network service under the key "guard_list_new" and parses it into guardBean. It
 * splits the times into currentTimeBean and leaveTimes, and showGuardData then fills the views.
 * Pickers and LeaveSchoolTimeSetActivity change those shared fields in place, and saveGuardList
 * merges them back and writes the whole bean as JSON. Until the load callback sets guardBean,
 * clicks and toggles return early. fetchNormalAreaState separately decides whether guarding may be
 * switched on.
 */
package com.evdevan.xun.securityarea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.CloudRequestManager;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.securityarea.adapter.LeaveSchoolTimeAdapter;
import com.evdevan.xun.securityarea.bean.SchoolGuardBean;
import com.evdevan.xun.securityarea.bean.SchoolGuardTimeBean;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.views.IsolateData;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.minidev.json.JSONObject;

public class SecuritySchoolActivity extends NormalActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageButton backButton;
    private Button saveButton;
    private ToggleButton guardToggle;
    private ToggleButton festivalToggle;

    private ConstraintLayout goSchoolLayout;
    private TextView goSchoolTimeText;
    private ConstraintLayout arriveSchoolLayout;
    private TextView arriveTimeText;
    private TextView arriveGuardTimeText;
    private ConstraintLayout afterSchoolLayout;
    private TextView afterSchoolTimeText;
    private RecyclerView leaveTimeList;

    private ConstraintLayout addLeaveItemLayout;
    private CardView latestTimeCard;
    private TextView latestTimeText;

    private View mask1;
    private View mask2;
    private View mask3;
    private View mask4;

    /**
     * Picks which branch of a picker's onConfirm runs: 3 for the go-school trip length, 4 for the
     * after-school trip length, 0 for the arrival time and 2 for the latest time. Each dialog sets
     * it just before it is shown.
     */
    private int pickType;

    /**
     * Fallback go-school item, used when no saved setting loads. Its fl "18,12" means 18 minutes
     * before and 12 after the 08:00 arrival time. That gives a guard window of 07:42 to 08:12 and
     * a trip length of 30 minutes.
     */
    private SchoolGuardTimeBean defaultGoSchoolBean = new SchoolGuardTimeBean("0000000010", "1", "08:00", "1111100", "18,12");
    /**
     * Fallback leave item. Its "6,24" also sums to 30 minutes. Both after-school readers use it as
     * the source of that length while leaveTimes is empty.
     */
    private SchoolGuardTimeBean defaultAfterSchoolBean = new SchoolGuardTimeBean("0000000020", "2", "16:00", "1111100", "6,24");
    /**
     * Position in leaveTimes of the item sent to LeaveSchoolTimeSetActivity with request code 1.
     * onActivityResult replaces or removes that position. It is -1 while an item is being added.
     */
    private int selectedIndex;

    /**
     * Stays null until loadGuardList gets a reply code of 1. Every edit path checks it first.
     */
    private SchoolGuardBean guardBean;
    /**
     * The item whose type is "1". loadGuardList sets it, and saveGuardList always writes it first
     * in the times list.
     */
    private SchoolGuardTimeBean currentTimeBean;
    /**
     * Holds the loaded times after loadGuardList. saveGuardList also uses it as the buffer it
     * rebuilds before writing.
     */
    private List timesList = new ArrayList();
    /**
     * Every loaded item that is not of type "1". The adapter is built over this same list object,
     * so in-place edits appear after a notify call.
     */
    private List leaveTimes = new ArrayList();
    private LeaveSchoolTimeAdapter leaveTimeAdapter;

    private boolean changed = false;

    BralalorApp app;
    private WatchData watchData;
    private int schoolIndex = -1;

    /**
     * Starts true and becomes true again only when the area reply holds both EFID1 and EFID2.
     * While it is false, switching guarding on opens a dialog instead.
     */
    boolean normalAreaSet = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_school);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.schedule_no_class));

        app = (BralalorApp) getApplication();
        // Without a focused watch there is nothing to load or save, so the screen closes before
        // any view is looked up.
        watchData = app.getCurUser().getFocusWatch();
        schoolIndex = getIntent().getIntExtra("school",-1);

        if(watchData == null) {
            finish();
            return;
        }

        // Views must be found before listeners are bound, or bindClickListeners would call methods
        // on null fields.
        initViews();
        bindClickListeners();
        // onResume runs the same request again, so on first start the area state is fetched twice.
        // After returning from SecurityZoneActivity it is fetched anew.
        fetchNormalAreaState();
        loadGuardList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchNormalAreaState();
    }

    //获取安全围栏设置状况
    private void fetchNormalAreaState() {
        // With no network service nothing is requested, and normalAreaSet keeps its current value.
        if(app.getNetService() != null) {
            CloudRequestManager.getInstance(app).requestNormalEF(watchData.getEid(), new CloudCallback() {
                @Override
                public void doCallBack(JSONObject response, JSONObject result) {
                    // On any other reply code the flag is left as it was. A reply with no PL
                    // counts as not set.
                    if(CloudBridgeUtil.getCloudMsgRC(result) == 1) {
                        JSONObject Playload = (JSONObject) result.get("PL");
                        if(Playload != null) {
                            normalAreaSet = (Playload.get("EFID1") != null && Playload.get("EFID2") != null);
                        } else {
                            normalAreaSet = false;
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the arrival guard window: the arrival time minus the first fl number, up to the
     * arrival time plus the second. For "08:00" and "18,12" the text receives 07 and 42, then 08
     * and 12. Calendar.add carries across the hour and the day. For example, 23:50 plus 20 minutes
     * gives 00:10, because only the hour and minute are read.
     */
    private void updateArriveGuardTimeText() {
        String[] fls = currentTimeBean.getFl().split(",");
        DecimalFormat df = new DecimalFormat("00");
        String[] time  = currentTimeBean.getTime().split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        calendar.add(Calendar.MINUTE, -Integer.parseInt(fls[0]));
        String min = df.format(calendar.get(Calendar.HOUR_OF_DAY));
        String sec = df.format(calendar.get(Calendar.MINUTE));
        // The hour and minute are set again because the first add changed the calendar. Without
        // this the second offset would start from the window start.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        calendar.add(Calendar.MINUTE, Integer.parseInt(fls[1]));
        String min2 = df.format(calendar.get(Calendar.HOUR_OF_DAY));
        String sec2 = df.format(calendar.get(Calendar.MINUTE));
        arriveGuardTimeText.setText(getString(R.string.guard_school_guard_time, min, sec, min2, sec2));
    }

    /**
     * Merges the day masks of all leave items into one 7-character string of '0'/'1'. A day is '1'
     * if any item uses it. For example, "1100000" and "0011100" give "1111100". Every days string
     * must be at least 7 characters long.
     */
    private String buildDaysString() {
        String[] days = new String[7];
        StringBuilder dayBuilder = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            days[i] = "0";
        }
        //因为第一个，所以叠加即可
        for (int i = 0; i < leaveTimes.size(); i++) {
            for (int j = 0; j < 7; j++) {
                // Each element is cast to SchoolGuardTimeBean, so the list must hold only those
                // beans.
                if(((SchoolGuardTimeBean) leaveTimes.get(i)).getDays().charAt(j) == '1') {
                    days[j] = ((SchoolGuardTimeBean) leaveTimes.get(i)).getDays().substring(j, j+1);
                }
            }
        }

        for (int i = 0; i < 7; i++) {
            dayBuilder.append(days[i]);
        }
        return dayBuilder.toString();
    }

    //守护状态布局显示开关
    private void updateGuardViews(boolean enable) {
        // Also writes onoff "1" or "0" into guardBean, so toggling changes what saveGuardList
        // sends. guardToggle itself is not masked, so guarding can still be switched back on.
        if(enable) {
            guardBean.setOnoff("1");
            goSchoolLayout.setClickable(true);
            arriveSchoolLayout.setClickable(true);
            afterSchoolLayout.setClickable(true);
            addLeaveItemLayout.setClickable(true);
            latestTimeCard.setClickable(true);
            festivalToggle.setClickable(true);

            mask1.setVisibility(View.GONE);
            mask2.setVisibility(View.GONE);
            mask3.setVisibility(View.GONE);
            mask4.setVisibility(View.GONE);
        } else {
            guardBean.setOnoff("0");
            goSchoolLayout.setClickable(false);
            arriveSchoolLayout.setClickable(false);
            afterSchoolLayout.setClickable(false);
            addLeaveItemLayout.setClickable(false);
            latestTimeCard.setClickable(false);
            festivalToggle.setClickable(false);

            mask1.setVisibility(View.VISIBLE);
            mask2.setVisibility(View.VISIBLE);
            mask3.setVisibility(View.VISIBLE);
            mask4.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        goSchoolLayout.setOnClickListener(this);
        arriveSchoolLayout.setOnClickListener(this);
        afterSchoolLayout.setOnClickListener(this);
        addLeaveItemLayout.setOnClickListener(this);
        latestTimeCard.setOnClickListener(this);
        // Both toggles share onCheckedChanged, which tells them apart by comparing the view.
        guardToggle.setOnCheckedChangeListener(this);
        festivalToggle.setOnCheckedChangeListener(this);
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_title_back);
        saveButton = findViewById(R.id.btn_save);
        guardToggle = findViewById(R.id.guard_enable);
        festivalToggle = findViewById(R.id.festival_enable);
        goSchoolLayout = findViewById(R.id.cl_go_school_setting);
        goSchoolTimeText = findViewById(R.id.tv_go_school_time);
        arriveSchoolLayout = findViewById(R.id.cl_arrive_school_setting);
        arriveTimeText = findViewById(R.id.tv_arrive_time);
        arriveGuardTimeText = findViewById(R.id.tv_arrive_guard_time);

        afterSchoolLayout = findViewById(R.id.cl_after_school_setting);
        afterSchoolTimeText = findViewById(R.id.tv_after_school_time);
        leaveTimeList = findViewById(R.id.rv_leave_time);
        addLeaveItemLayout = findViewById(R.id.cl_add_leave_item);

        latestTimeCard = findViewById(R.id.cl_latest_time);
        latestTimeText = findViewById(R.id.tv_latest_time);
        mask1 = findViewById(R.id.view_mask1);
        mask2 = findViewById(R.id.view_mask2);
        mask3 = findViewById(R.id.view_mask3);
        mask4 = findViewById(R.id.view_mask4);

        // The adapter gets the same leaveTimes list that onActivityResult and the pickers change
        // in place.
        leaveTimeAdapter = new LeaveSchoolTimeAdapter(this, leaveTimes);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        leaveTimeList.setLayoutManager(linearLayoutManager);
        leaveTimeList.setAdapter(leaveTimeAdapter);
        leaveTimeAdapter.bindToRecyclerView(leaveTimeList);
        leaveTimeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items can be opened only while guarding is on. When it is off the masks should
                // cover the list, and a tap does nothing.
                if(guardBean.getOnoff().equals("1")) {
                    if(!app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                        ToastUtil2.showToast(getApplicationContext(), getString(R.string.need_admit_edit));
                        return;
                    }
                    selectedIndex = position;
                    // The union of days over all items, including the one being edited, lets the
                    // editor see which days are taken.
                    String days = buildDaysString();
                    Intent intent = new Intent(SecuritySchoolActivity.this, LeaveSchoolTimeSetActivity.class);
                    intent.putExtra("data", (Serializable) leaveTimes.get(position));
                    intent.putExtra("days", days);
                    // The same type 2 goes with both adding and editing. The request code, 1 here
                    // and 2 in onClick, tells the results apart.
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    private void loadGuardList() {
        if(app.getNetService() != null) {
            // The whole setting is one JSON string in a key/value map of the watch, read here by
            // its eid.
            app.getNetService().getMapValue(watchData.getEid(), "guard_list_new", new CloudCallback() {
                @Override
                public void doCallBack(JSONObject response, JSONObject result) {
                    // On a failed reply guardBean stays null, so the screen stays empty and
                    // uneditable.
                    if(CloudBridgeUtil.getCloudMsgRC(result) != 1) {
                        return;
                    }
                    JSONObject Playload = (JSONObject) result.get("PL");
                    if(Playload != null) {
                        String data = (String) Playload.get("guard_list_new");
                        // Stays null when PL is missing, and then the defaults below are used.
                        guardBean = JSON.parseObject(data, SchoolGuardBean.class);
                    }

                    // Builds a fresh bean from the two default items, so showGuardData always has
                    // a go-school item to read on this path.
                    if(guardBean == null) {
                        //默认项目
                        timesList.add(defaultGoSchoolBean);
                        timesList.add(defaultAfterSchoolBean);
                        guardBean = new SchoolGuardBean("0", "1", "2", "0", timesList, "18:00", "18:00", "0");
                    }

                    //拆分设置项
                    timesList = guardBean.getTimes();

                    // An item of type "1" becomes the go-school item, and every other item goes to
                    // leaveTimes. If there are several type "1" items, the last one wins.
                    for (int i = 0; i < timesList.size(); i++) {
                        // timesList and guardBean.getTimes() both name the list just read. Items
                        // are appended to leaveTimes without clearing it first.
                        if (((SchoolGuardTimeBean) timesList.get(i)).getType().equals("1")) {
                            //获取当前的设置项：如到校
                            currentTimeBean = (SchoolGuardTimeBean) guardBean.getTimes().get(i);
                        } else {
                            //放学路程时项目列表
                            leaveTimes.add(timesList.get(i));
                        }
                    }
                    // Gives the adapter the filled list. Before this it shows nothing, and the
                    // adapter's click handler never runs with an empty guardBean.
                    leaveTimeAdapter.replaceData(leaveTimes);
                    //刷新页面
                    showGuardData();
                }
            });
        }
    }


    private void saveGuardList() {
        // Before loading finishes there is nothing to merge, and currentTimeBean would be null.
        if(guardBean == null) {
            return;
        }
        //合并数据
        timesList.clear();
        // Keeps the go-school item first, followed by every leave item in list order, as the new
        // times list.
        timesList.add(currentTimeBean);
        timesList.addAll(leaveTimes);
        guardBean.setTimes(timesList);

        if(app.getNetService() != null) {
            // The whole bean is written back under the same key, along with the watch's family id.
            // On a reply code other than 1 nothing is shown.
            app.getNetService().setMapValue(watchData.getEid(), watchData.getFamilyId(), "guard_list_new", JSON.toJSONString(guardBean), new CloudCallback() {
                @Override
                public void doCallBack(JSONObject response, JSONObject result) {
                    if(CloudBridgeUtil.getCloudMsgRC(result) == 1) {
                        //设置成功
                        Toast.makeText(getApplicationContext(), getString(R.string.save_successs), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void showGuardData() {
        // Sets the masks and writes onoff back into guardBean from its own value.
        updateGuardViews(guardBean.getOnoff().equals("1"));

        // setChecked calls onCheckedChanged, but the toggle is not pressed here, so that listener
        // changes nothing.
        guardToggle.setChecked(guardBean.getOnoff().equals("1"));
        festivalToggle.setChecked(guardBean.getHoliday_onoff().equals("1"));

        String[] fls = currentTimeBean.getFl().split(",");
        // The go-school trip length is the sum of both fl parts. For example, "18,12" shows 30.
        int totalTime = Integer.parseInt(fls[0]) + Integer.parseInt(fls[1]);
        goSchoolTimeText.setText(getString(R.string.guard_school_minute, totalTime+""));

        String arriveTimeTip = getString(R.string.guard_school_arrrive_time_title)+ currentTimeBean.getTime();
        arriveTimeText.setText(arriveTimeTip);
        updateArriveGuardTimeText();

        // The after-school length comes from the first leave item, or from the default "6,24" (30)
        // when the list is empty. A picker gives every item the same fl.
        String[] fls2 = (leaveTimes.isEmpty() ? defaultAfterSchoolBean : (SchoolGuardTimeBean) leaveTimes.get(0)).getFl().split(",");
        int totalTime2 = Integer.parseInt(fls2[0]) + Integer.parseInt(fls2[1]);
        afterSchoolTimeText.setText(getString(R.string.guard_school_minute, totalTime2+""));

        latestTimeText.setText(guardBean.getLast_time());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is an edit of the item at selectedIndex. RESULT_OK replaces it, and result
        // code 2 deletes it.
        if(requestCode == 1 && resultCode == RESULT_OK) {
            //修改已有项目
            SchoolGuardTimeBean result = (SchoolGuardTimeBean) data.getSerializableExtra("data");
            leaveTimes.set(selectedIndex, result);
            leaveTimeAdapter.notifyItemChanged(selectedIndex);
        } else if(requestCode == 1 && resultCode == 2) {
            //删除时传的2
            leaveTimes.remove(selectedIndex);
            leaveTimeAdapter.notifyItemRemoved(selectedIndex);
        } else if(requestCode == 2 && resultCode == RESULT_OK) {
            //添加新项目需要刷新list
            SchoolGuardTimeBean result = (SchoolGuardTimeBean) data.getSerializableExtra("data");
            leaveTimes.add(result);
            leaveTimeAdapter.replaceData(leaveTimes);
        }
    }

    @Override
    public void onBackPressed() {   //返回按钮
        // Leaving does not save. Changes reach the server only through the save button.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Until the guard list is loaded there is no setting to change, so the toggle goes back.
        if(guardBean == null) {
            // Puts the toggle back to its former state.
            buttonView.setChecked(!isChecked);
            return;
        }
        if(buttonView == guardToggle) {
            // isPressed is true only for a user's tap. Programmatic setChecked calls, such as
            // those in showGuardData or the reverts below, go through without acting.
            if (buttonView.isPressed()) {
                if(!app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                    ToastUtil2.showToast(getApplicationContext(), getString(R.string.need_admit_edit));
                    // Non-admins cannot change the setting, so their tap is reverted at once.
                    guardToggle.setChecked(!isChecked);
                    return;
                }
                // The check only acts when the user turns guarding on, but it is taken on any tap
                // while the area is not set.
                if(!normalAreaSet) {
                    new MiCustomDialog.Builder(this)
                            .setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                            .setTitle(getString(R.string.not_set_normal_area))
                            .setTvContent(getString(R.string.not_set_normal_area_tip))
                            .setLeftText(getString(R.string.cancel))
                            .setRightText(getString(R.string.security_zone_default_setting))
                            .setClickListener(new MiCustomDialog.OnClickListener() {
                                @Override
                                public void onLeftClick() {
                                    // By now the toggle has already flipped, so inverting its
                                    // current state restores the state it had before the tap.
                                    buttonView.setChecked(!buttonView.isChecked());
                                }
                                @Override
                                public void onRightClick() {
                                    // Guarding is forced off and onoff is set to "0" before the
                                    // area screen opens. onResume then fetches the area state
                                    // again.
                                    buttonView.setChecked(false);
                                    updateGuardViews(false);
                                    startActivity(new Intent(SecuritySchoolActivity.this, SecurityZoneActivity.class));
                                }
                                @Override
                                public void onItemClick(Object data) {
                                }
                            }).setTouchOutsideCancel(false).create().show();
                } else {
                    // Changes the masks and guardBean only. The server is updated when save is
                    // pressed.
                    updateGuardViews(isChecked);
                }
            }

        } else if(buttonView == festivalToggle) {
            if (buttonView.isPressed()) {
                if(!app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                    ToastUtil2.showToast(getApplicationContext(), getString(R.string.need_admit_edit));
                    festivalToggle.setChecked(!isChecked);
                    return;
                }
                if(isChecked) {
                    // Only guardBean changes here. The value is sent with the next save.
                    guardBean.setHoliday_onoff("1");
                } else {
                    guardBean.setHoliday_onoff("0");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v == backButton) {
            // Same as the system back key: it returns RESULT_OK with the incoming intent and saves
            // nothing.
            setResult(RESULT_OK, getIntent());
            finish();
        } else if(guardBean == null) {
            // Nothing is loaded yet, so there is nothing to edit or save.
            return;
        } else if(v == saveButton) {
            // Clears the changed flag before the request is sent, whatever the reply turns out to
            // be.
            changed = false;
            saveGuardList();
        } else if(v == goSchoolLayout) {
            if(!app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                ToastUtil2.showToast(getApplicationContext(), getString(R.string.need_admit_edit));
                return;
            }
            // Routes this dialog's confirm to the go-school branch.
            pickType = 3;
            String[] fls = currentTimeBean.getFl().split(",");
            //只是路上时间是分钟
            int value = Integer.parseInt(fls[0]) + Integer.parseInt(fls[1]);

            List<String> arrayList = new ArrayList<>();
            ArrayList<String> arrayList2 = new ArrayList<>();
            // Offers 12 choices, from 5 to 60 minutes in steps of 5.
            for (int i = 5; i <= 60; i+=5) {
                arrayList.add(i + "");
            }
            arrayList2.add("分钟");

            ArrayList<String> arrayList3 = new ArrayList<>();
            arrayList3.add(value+"");

            PickViewSelectDialog dialog = new PickViewSelectDialog<>(this, getString(R.string.guard_school_goto_school), "", arrayList, arrayList2, arrayList3, new PickViewSelectDialog.BtnClick() {
                @Override
                public void onConfirm(String s, String ty, String da) {
                    changed = true;
                    int value = Integer.parseInt(s);
                    String time = getString(R.string.guard_school_minute, s);
                    if(pickType == 3) {
                        goSchoolTimeText.setText(time);
                        // Splits the length 3/5 before arrival and 2/5 after, with integer
                        // division. For example, 30 gives "18,12" and 25 gives "15,10". Every
                        // multiple of 5 splits exactly.
                        currentTimeBean.setFl(value*3/5+","+value*2/5);
                        updateArriveGuardTimeText();
                    } else if(pickType == 4) {
                        afterSchoolTimeText.setText(time);
                        for (int i = 0; i < leaveTimes.size(); i++) {
                            ((SchoolGuardTimeBean)leaveTimes.get(i)).setFl((value/5)+","+(value*4/5));
                        }
                        leaveTimeAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show();
        } else if(v == arriveSchoolLayout) {
            if(!app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                ToastUtil2.showToast(getApplicationContext(), getString(R.string.need_admit_edit));
                return;
            }
            // Routes this dialog's confirm to the arrival time branch.
            pickType = 0;
            String[] time = currentTimeBean.getTime().split(":");
            List<String> arrayList = new ArrayList<>();
            List<String> arrayList2 = new ArrayList<>();
            // Hours 06 to 10 and minutes 00 to 59, both zero-padded, so the stored time is always
            // "HH:mm".
            for (int i = 6; i <11; i++) {
                arrayList.add((i<10?"0":"")+i+"");
            }
            for (int i = 0; i < 60; i++) {
                arrayList2.add((i<10?"0":"")+i+"");
            }

            ArrayList<String> arrayList3 = new ArrayList<>();
            arrayList3.add("时");
            arrayList3.add("分");

            ArrayList<String> arrayList4 = new ArrayList<>();
            // The dialog opens on the current arrival hour and minute.
            arrayList4.add(time[0]);
            arrayList4.add(time[1]);

            PickViewSelectDialog dialog = new PickViewSelectDialog<>(this, getString(R.string.guard_school_arrrive_time_title), "", new IsolateData(arrayList, arrayList2), arrayList3, arrayList4, new PickViewSelectDialog.BtnClick() {
                @Override
                public void onConfirm(String s, String ty, String da) {
                    changed = true;
                    String time =  s+":"+ty;
                    String msg = getString(R.string.guard_school_time_format, s, ty);
                    if(pickType == 0) {
                        msg = getString(R.string.guard_school_arrrive_time_title) + msg;
                        arriveTimeText.setText(msg);
                        //设置新时间
                        currentTimeBean.setTime(time);
                        updateArriveGuardTimeText();
                    } else if(pickType == 2) {
                        latestTimeText.setText(msg);
                        guardBean.setLast_time(time);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show();
        } else if(v == afterSchoolLayout) {
            if(!app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                ToastUtil2.showToast(getApplicationContext(), getString(R.string.need_admit_edit));
                return;
            }
            // Routes this dialog's confirm to the leave branch, which rewrites the fl of every
            // leave item.
            pickType = 4;
            // With no leave items the default item supplies the initial total. A confirm then
            // changes no stored item, because the loop has nothing to update.
            String[] fls = (leaveTimes.isEmpty() ? defaultAfterSchoolBean : (SchoolGuardTimeBean) leaveTimes.get(0)).getFl().split(",");
            int value = Integer.parseInt(fls[0]) + Integer.parseInt(fls[1]);

            List<String> arrayList = new ArrayList<>();
            ArrayList<String> arrayList2 = new ArrayList<>();
            for (int i = 5; i <= 60; i+=5) {
                arrayList.add(i + "");
            }
            arrayList2.add("分钟");

            ArrayList<String> arrayList3 = new ArrayList<>();
            arrayList3.add(value+"");

            PickViewSelectDialog dialog = new PickViewSelectDialog<>(this, "放学路程时间", "", arrayList, arrayList2, arrayList3, new PickViewSelectDialog.BtnClick() {
                @Override
                public void onConfirm(String s, String ty, String da) {
                    changed = true;
                    int value = Integer.parseInt(s);
                    String time = getString(R.string.guard_school_minute, s);
                    if(pickType == 3) {
                        goSchoolTimeText.setText(time);
                        currentTimeBean.setFl(value*3/5+","+value*2/5);
                        updateArriveGuardTimeText();
                    } else if(pickType == 4) {
                        afterSchoolTimeText.setText(time);
                        for (int i = 0; i < leaveTimes.size(); i++) {
                            ((SchoolGuardTimeBean)leaveTimes.get(i)).setFl((value/5)+","+(value*4/5));
                        }
                        leaveTimeAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show();
        } else if(v == addLeaveItemLayout) {
            if(!app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                ToastUtil2.showToast(getApplicationContext(), getString(R.string.need_admit_edit));
                return;
            }
            // At most five leave items are allowed.
            if(leaveTimes.size() >= 5) {
                ToastUtil2.showToast(this, getString(R.string.leave_scholl_time_limit));
                return;
            }
            String days = buildDaysString();
            // When all seven days are already used by some item, no day is left for a new one.
            if(days.equals("1111111")) {
                Toast.makeText(getApplicationContext(), "没有剩余的离校时间可用", Toast.LENGTH_SHORT).show();
            } else {
                // -1 marks an addition. Request code 2 is handled as an add in onActivityResult.
                selectedIndex = -1;
                Intent intent = new Intent(this, LeaveSchoolTimeSetActivity.class);
                intent.putExtra("days", days);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 2);
            }
        } else if(v == latestTimeCard) {
            if(!app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                ToastUtil2.showToast(getApplicationContext(), getString(R.string.need_admit_edit));
                return;
            }
            // last_time must be "H:mm" or "HH:mm", because both parts are read by index.
            String[] time = guardBean.getLast_time().split(":");
            pickType = 2;
            List<String> arrayList = new ArrayList<>();
            List<String> arrayList2 = new ArrayList<>();
            // Hours 15 to 21, which are all two digits, so no padding is needed. Minutes are
            // zero-padded as in the arrival picker.
            for (int i = 15; i <22; i++) {
                arrayList.add(i+"");
            }
            for (int i = 0; i < 60; i++) {
                arrayList2.add((i<10?"0":"")+i+"");
            }

            ArrayList<String> arrayList3 = new ArrayList<>();
            arrayList3.add("时");
            arrayList3.add("分");

            ArrayList<String> arrayList4 = new ArrayList<>();
            arrayList4.add(time[0]);
            arrayList4.add(time[1]);

            PickViewSelectDialog dialog = new PickViewSelectDialog<>(this, getString(R.string.lastest_time_arrive_home), "", new IsolateData(arrayList, arrayList2), arrayList3, arrayList4, new PickViewSelectDialog.BtnClick() {
                @Override
                public void onConfirm(String s, String ty, String da) {
                    changed = true;
                    String time = s+":"+ty;
                    String msg = getString(R.string.guard_school_time_format, s, ty);
                    if(pickType == 0) {
                        msg = getString(R.string.guard_school_arrrive_time_title) + msg;
                        arriveTimeText.setText(msg);
                        //设置新时间
                        currentTimeBean.setTime(time);
                        updateArriveGuardTimeText();
                    } else if(pickType == 2) {
                        latestTimeText.setText(msg);
                        // The latest time is stored only in guardBean, as "HH:mm" from the picked
                        // values.
                        guardBean.setLast_time(time);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show();
        }
    }
}
