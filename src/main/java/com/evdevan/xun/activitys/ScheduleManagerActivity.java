/*
 * Manages the list of schedule titles for the user's focused watch, shown as a three-column grid.
 * On creation it fetches the stored custom titles from the net service, puts five fixed titles
 * first, appends the custom ones after them, and keeps a copy in savedTitles as the saved
 * baseline. The add, confirm, long-press and click handlers edit titleList and move the screen
 * between edit states through applyState. applyState also shows the send button only while
 * titleList differs from that baseline. Sending uploads only the custom titles and closes the
 * screen on success.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.ConfirmDialog;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.adapter.ScheduleManagerAdapter;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class ScheduleManagerActivity extends NormalActivity implements ScheduleManagerAdapter.OnItemActionListener {
    @BindView(R.id.ll_edit)
    View llEdit;
    @BindView(R.id.iv_title_back)
    ImageView mBtnBack;
    @BindView(R.id.rl_list)
    RecyclerView rlList;

    @BindView(R.id.ll_schedule)
    View llSchedule;
    @BindView(R.id.btn_add)
    Button btnAdd;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.et_edit)
    EditText etEdit;
    /**
     * Current screen state, one of the codes NO_EDIT to EDIT_DISABLE written by applyState; the
     * confirm button and item clicks branch on it.
     */
    private int editState;
    private WatchData watch;
    private int stepIndex;
    private StepHandler stepHandler;
    /**
     * Index in titleList of the title being modified; set by onClick and read when a modify is
     * confirmed in the dialog.
     */
    private int editPosition;
    @BindView(R.id.btn_send)
    Button btnSend;
    private ScheduleManagerAdapter adapter;
    private List titleList;
    /**
     * Baseline for detecting unsaved changes; it stays empty until the loadTitles callback
     * replaces it with a copy of the fetched list.
     */
    private List savedTitles = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_manager);
        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.white));
        ButterKnife.bind(this);
        myApp = (BralalorApp) this.getApplication();
        this.watch = myApp.getCurUser().getFocusWatch();
        bindListeners();

        // loadTitles is called before titleList and adapter are assigned below; its callback reads
        // both fields when it runs, not at this point.
        loadTitles();

        titleList = new ArrayList();
        stepHandler = new StepHandler(getMainLooper());
        adapter = new ScheduleManagerAdapter(this, titleList, this);

        rlList.setLayoutManager(new GridLayoutManager(this,3));
        rlList.setAdapter(adapter);
    }

    private void bindListeners() {
        // This runs while titleList is still unassigned and savedTitles is empty, so equalLists
        // returns false and the send button starts out visible.
        applyState(0);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The limit counts the five fixed titles too, which leaves room for eight custom
                // ones; at 13 titles the edit panel is not opened.
                if (titleList.size() >= 13) {
                    ToastUtil2.show(ScheduleManagerActivity.this, "日程标题数量已达到上限");
                } else {
                    applyState(2);
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String str = etEdit.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    ToastUtil2.show(ScheduleManagerActivity.this, "日程标题设置为空");
                    return;
                }

                // In modify mode the unchanged text matches its own entry, so confirming an
                // untouched title is reported as a duplicate.
                if (titleList.contains(str)) {
                    ToastUtil2.show(ScheduleManagerActivity.this, "日程标题设置重复");
                    return;
                }

                if (editState == 2) {
                    titleList.add(str);
                    adapter.notifyItemInserted(titleList.size() - 1);
                } else if (editState == 3) {
                    // The list changes only when the dialog's confirm button is pressed; show()
                    // returns at once, so applyState(4) below runs before the user answers.
                    new ConfirmDialog(ScheduleManagerActivity.this, "是否确认修改？", "取消", "确认", new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onClick() {
                            ToastUtil2.show(ScheduleManagerActivity.this, "取消修改");
                        }
                    }, new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onClick() {
                            // Removing and then inserting at the same index replaces the title in
                            // place and keeps the order of the others.
                            titleList.remove(editPosition);
                            titleList.add(editPosition,str);
                            adapter.notifyItemChanged(editPosition);
                        }
                    }).show();
                }
                applyState(4);
            }
        });
        // Tapping the outer area leaves delete mode and closes the edit panel.
        llSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setEditMode(NO_EDIT);
                adapter.notifyDataSetChanged();
                applyState(4);
            }
        });
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete mode is cleared before the upload; the screen closes only if the save
                // succeeds.
                adapter.setEditMode(NO_EDIT);
                adapter.notifyDataSetChanged();
                saveTitles();
            }
        });
    }

    private void loadTitles() {
        // Without a net service nothing is fetched and titleList keeps whatever it holds.
        if (myApp.getNetService() == null) {
            return;
        }
        myApp.getNetService().getMapValue(this.watch.getEid(), "schedule_list_name", new CloudCallback() {
            @Override
            public void doCallBack(JSONObject cloudmsg, JSONObject resultJson) {
                // The fixed titles fill indices 0 to 4; onItemLongClick and onClick rely on these
                // positions to keep them from being deleted or edited.
                titleList.clear();
                titleList.add("看书");
                titleList.add("学习");
                titleList.add("作业");
                titleList.add("运动");
                titleList.add("吃饭");

                // The stored value is a JSON array serialized as a string under
                // PL.schedule_list_name, the same form saveTitles writes; titles already present
                // are skipped, so a stored copy of a fixed title is not added twice.
                JSONObject pl = (JSONObject) resultJson.get("PL");
                if (pl != null) {
                    String title_list_name = (String) pl.get("schedule_list_name");
                    if (title_list_name != null) {
                        JSONArray jsonArray = (JSONArray) JSONValue.parse(title_list_name);
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                String title = (String) jsonArray.get(i);
                                if (!titleList.contains(title)) {
                                    titleList.add(title);
                                }
                            }
                        }
                    }
                }
                // After this, savedTitles holds a copy of the loaded list, so later edits to
                // titleList do not appear in it.
                savedTitles = new ArrayList(titleList);
                adapter.notifyDataSetChanged();
            }
        });

    }

    private void saveTitles() {
        if (myApp.getNetService() == null) {
            return;
        }
        // The copy drops the five fixed titles by value, so only custom titles are stored, and
        // loadTitles adds the fixed ones back on the next fetch. Example: the five fixed titles
        // plus "piano" upload as ["piano"].
        JSONArray jsonArray = new JSONArray();
        jsonArray.addAll(titleList);
        jsonArray.remove("看书");
        jsonArray.remove("学习");
        jsonArray.remove("作业");
        jsonArray.remove("运动");
        jsonArray.remove("吃饭");
        myApp.getNetService()
                .setMapValue(this.watch.getEid(), watch.getFamilyId(), "schedule_list_name", jsonArray.toString(),
                        new CloudCallback() {
                            @Override
                            public void doCallBack(JSONObject cloudmsg, JSONObject resultJson) {
                                int rc = CloudBridgeUtil.getCloudMsgRC(resultJson);
                                // A result code of 1 counts as success; any other code keeps the
                                // screen open with the edits intact, so the user can send again.
                                if (rc == 1) {
                                    ToastUtil2.show(getApplicationContext(), "日程标题保存成功");
                                    finish();
                                } else {
                                    ToastUtil2.show(getApplicationContext(), "日程标题保存失败");
                                }
                            }
                        });
    }


    /**
     * State codes for applyState; NO_EDIT and EDIT_DELETE are also passed to the adapter's
     * setEditMode.
     */
    private static final int NO_EDIT = 0;
    private static final int EDIT_DELETE = 1;
    private static final int EDIT_ADD = 2;
    private static final int EDIT_MODIFY = 3;
    private static final int EDIT_DISABLE = 4;

    /**
     * Every branch recomputes the send button's visibility through equalLists, so code that
     * changes titleList must call this afterwards for the button to follow.
     */
    private void applyState(int state) {
        editState = (state);
        switch (state) {
            case NO_EDIT:
                llEdit.setVisibility(View.GONE);
                btnAdd.setVisibility(View.VISIBLE);
                LogUtil.e("setState equalList(defeatList, scheduleList) = " + equalLists(savedTitles, titleList));
                btnSend.setVisibility(equalLists(savedTitles, titleList) ? View.GONE : View.VISIBLE);
                break;
            case EDIT_DELETE:
            case EDIT_DISABLE:
                // Leaving editing clears the input and hides the keyboard when the input method is
                // active.
                etEdit.setText("");
                llEdit.setVisibility(View.GONE);
                btnAdd.setVisibility(View.VISIBLE);
                LogUtil.e("setState equalList(defeatList, scheduleList) = " + equalLists(savedTitles, titleList));
                btnSend.setVisibility(equalLists(savedTitles, titleList) ? View.GONE : View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) etEdit.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(etEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case EDIT_ADD:
            case EDIT_MODIFY:
                btnAdd.setVisibility(View.GONE);
                llEdit.setVisibility(View.VISIBLE);
                etEdit.setFocusable(true);
                LogUtil.e("setState equalList(defeatList, scheduleList) = " + equalLists(savedTitles, titleList));
                btnSend.setVisibility(equalLists(savedTitles, titleList) ? View.GONE : View.VISIBLE);
                // The keyboard request is posted 200 ms later, after the panel has been made
                // visible.
                new Handler().postDelayed( new Runnable(){

                    public void run() {
                        InputMethodManager imm = (InputMethodManager) etEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(llEdit, 0);
                    }

                }, 200);// 200是延时时长
                break;

        }

    }

    /**
     * Compares the two lists ignoring order: sorted copies are compared element by element, so
     * repeated entries count. Example: [b, a] against [a, b] gives true, while [a, a] against [a,
     * b] gives false. A null or empty list on either side gives false, which makes applyState show
     * the send button.
     */
    public boolean equalLists(List one, List two){
        if (one == null || one.size() == 0 || two == null || two.size() == 0){
            return false;
        }


        if (one.size() != two.size()){
            return false;
        }

        String[] a = (String[]) one.toArray(new String[0]);
        String[] b = (String[]) two.toArray(new String[0]);

        Arrays.sort(a);
        Arrays.sort(b);
        return Arrays.equals(a, b);
    }


    @Override
    public void onRemove(int i) {
        // No applyState call follows, so the send button keeps its current visibility until the
        // next state change.
        titleList.remove(i);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onItemLongClick(int i) {
        // Indices below 5 hold the fixed titles, which cannot start delete mode.
        if (i < 5) {
            return;
        }
        adapter.setEditMode(EDIT_DELETE);
        adapter.notifyDataSetChanged();
        applyState(1);
    }

    @Override
    public void onClick(int i) {
        // Clicks do nothing in delete mode or on a fixed title; otherwise the title is copied into
        // the edit field and its index kept for the modify.
        if (editState == 1) {
        } else if (i < 5) {
        } else {
            editPosition = i;
            etEdit.setText((String) titleList.get(i));
            applyState(3);
        }
    }


    /**
     * Runs on the main looper, raising stepIndex by one for each message with what 1. It re-sends
     * itself every 100 ms while stepIndex is below the size of titleList, then returns the screen
     * to NO_EDIT. With 7 titles and stepIndex at 0, the first message leads to six more before
     * applyState(0).
     */
    private class StepHandler extends Handler {
        public StepHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                stepIndex++;
                if (stepIndex < titleList.size()) {
                    sendEmptyMessageDelayed(1, 100);
                } else {
                    applyState(0);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (stepHandler != null) {
            // Dropping pending messages stops the step loop from calling applyState after the
            // views are gone.
            stepHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
