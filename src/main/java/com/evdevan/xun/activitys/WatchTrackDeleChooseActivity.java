/*
 * Lists the audio track file names stored on one watch and lets the user check some of them and
 * ask the watch to delete them. onCreate finds the watch from the "watch_id" extra, shows a
 * loading dialog with a 20-second countdown, and sends a sub_action 114 list request through the
 * net service. Replies arrive as "connect" events on LiveEventBus; they refill trackList and
 * refresh the adapter, which reads that list directly and keys its check states by position. The
 * selectMode flag, flipped by setSelectMode, switches the title bar and the adapter between
 * browsing and checkbox selection. Confirming a selection sends the checked names as sub_action
 * 115, and a reply with rc 1 requests the list again.
 */
package com.evdevan.xun.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.OnItemClickListener;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.ViewPositionCallback;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.Timer;
import com.evdevan.xun.views.DividerItemDecoration;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class WatchTrackDeleChooseActivity extends NormalActivity implements View.OnClickListener, LoadingDialog.ConfirmListener {
    private Button selectAllButton;
    private TrackChooseAdapter adapter;
    private TextView titleView;

    /**
     * Track file names as Strings, shared with the adapter. Each list reply for this watch clears
     * and refills it.
     */
    private List trackList = new ArrayList();
    private Button deleteButton;
    /**
     * True while the checkboxes and the select-all button are shown. setSelectMode receives the
     * current value and flips it.
     */
    private Boolean selectMode = false;
    private RelativeLayout noStoryLayout;
    /**
     * 0 means the select-all button offers "select all"; 1 means it offers to clear the selection.
     */
    private int selectAllState = 0;
    private ImageButton menuButton;
    private ImageButton backButton;
    private TextView cancelText;
    private TextView confirmText;
    private Timer countdownTimer = null;
    /**
     * Overwritten with 20 by startCountdown before the timer ever runs.
     */
    private int countdownSeconds = 30;
    private LoadingDialog loadingDialog;
    private WatchData watchData;

    class TrackChooseAdapter extends RecyclerView.Adapter {
        private OnItemClickListener itemClickListener;
        private ViewPositionCallback itemLongClickListener;
        /**
         * Check states keyed by adapter position, not by name. A reloaded list therefore needs its
         * states cleared, or old ticks would land on different names. getSelectedItems ignores
         * entries at or beyond trackList's size.
         */
        private SparseBooleanArray checkedStates = new SparseBooleanArray();
        /**
         * 1 shows a checkbox on each row; 0 hides it and detaches its listener.
         */
        private int editMode = 0;
        class TrackViewHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;
            RelativeLayout itemLayout;
            TextView nameText;
            public TrackViewHolder(View view) {
                super(view);
                itemLayout = (RelativeLayout) view.findViewById(R.id.layout_track_item);
                nameText = (TextView) view.findViewById(R.id.tv_track_name);
                checkBox = (CheckBox) view.findViewById(R.id.select_checkbox);
            }
        }
        /**
         * SparseBooleanArray returns false for a position that was never set, so unset rows count
         * as unchecked.
         */
        private boolean isChecked(int position) {
            return this.checkedStates.get(position);
        }
        private void setEditMode(int mode) {
            this.editMode = mode;
        }
        private void setChecked(int position, boolean isChecked) {
            this.checkedStates.put(position, isChecked);
        }

        /**
         * Splits on "_" and joins every piece except the last, without separators. For example,
         * "a_b_c" becomes "ab", and "song" stays "song". An empty string, or a name whose pieces
         * are all empty, such as "_", gives "".
         */
        public String formatName(String name){
            String mame = "";
            String[]  str = name.split("_");
            if(str.length == 1) {
                mame += str[0];
            }else if(str.length > 1){
                for(int i =0;i<str.length - 1;i++){
                    mame += str[i];
                }
            }
            return mame;
        }

        /**
         * Walks positions 0 to size-1 and collects the names at checked positions, in list order.
         * Both the confirm dialog and the select-all label logic depend on this count.
         */
        public ArrayList getSelectedItems() {
            ArrayList ret = new ArrayList();
            for (int i = 0; i < trackList.size(); i++) {
                if (isChecked(i)) {
                    ret.add((String) trackList.get(i));
                }
            }
            return ret;
        }
        @Override 
        public int getItemCount() {
            if (trackList != null) {
                return trackList.size();
            }
            return 0;
        }
        /**
         * Listeners are set on every bind because recycled holders keep listeners from earlier
         * positions. Outside edit mode the checkbox listener is removed explicitly.
         */
        public void bindTrackItem(TrackViewHolder viewHolder, int position) {
            final int position2 = position;
            String trackName = (String) trackList.get(position);
            viewHolder.nameText.setText(formatName(trackName));
            if (this.editMode == 1) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setChecked(isChecked(position2));
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // The checkbox has already toggled itself visually, so this keeps
                        // checkedStates in step with it.
                        if (TrackChooseAdapter.this.isChecked(position2)) {
                            TrackChooseAdapter.this.setChecked(position2, false);
                        } else {
                            TrackChooseAdapter.this.setChecked(position2, true);
                        }
                        // Passes the CheckBox view itself. The activity's listener acts only on a
                        // Button with the select_checkbox id, and CheckBox is a Button subclass.
                        // Unlike the row click below, this call has no null check on
                        // itemClickListener.
                        TrackChooseAdapter.this.itemClickListener.onItemClick(view, position2);
                    }
                });
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.checkBox.setOnClickListener(null);
            }
            if (this.itemClickListener != null) {
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Passes the row layout, which is not a Button, so the activity's listener
                        // ignores plain row taps. The position is read at click time rather than
                        // captured at bind time.
                        TrackChooseAdapter.this.itemClickListener.onItemClick(v, viewHolder.getLayoutPosition());
                    }
                });
            }
            if (this.itemLongClickListener != null) {
                viewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() { 
                        @Override 
                        public boolean onLongClick(View v) {
                            TrackChooseAdapter.this.itemLongClickListener.onItemBound(v, viewHolder.getLayoutPosition());
                            return true;
                        }
                    });
            }
        }
        @Override 
        public TrackViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new TrackViewHolder(getLayoutInflater().inflate(R.layout.ximalaya_track_item_choose, null));
        }
        /**
         * Updates the states only; the caller must call notifyDataSetChanged so the rows redraw.
         */
        public void selectAll(boolean isCheck) {
            for (int i = 0; i < trackList.size(); i++) {
                setChecked(i, isCheck);
            }
        }
        @Override 
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindTrackItem((TrackViewHolder) viewHolder, i);
        }
        public void setOnItemClickLitener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }
    }
    private RecyclerView trackRecyclerView;
    private LinearLayoutManager layoutManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_track_dele_choose);
        String watch_id = getIntent().getStringExtra("watch_id");
        // The watch is looked up once here, and its eid is used both to filter replies and to
        // address requests.
        watchData = this.myApp.getCurUser().queryWatchDataByEid(watch_id);
        this.initView();
        this.observeConnectEvents();
        // Without a net service no request goes out. The countdown started in initView then ends
        // with the delay toast.
        if(this.myApp.getNetService() != null){
            this.sendSyncRequest();
        }
    }
    void observeConnectEvents(){
        // The observer is bound to this activity's lifecycle, so events stop arriving once it is
        // destroyed.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, event -> onConnectEvent(event));
    }
    private void onConnectEvent(ConnectEvent event) {
        String actionName = event.getEventName();
        // List reply: the waiting UI is torn down before the payload is checked, even if the reply
        // turns out to belong to another watch.
        if (actionName.equals("com.bralalor.client.action.watch.get.story.list.7xx")) {
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            if (countdownTimer != null) {
                LogUtil.i("time is stop!");
                countdownTimer.stop();
                // Nulling the field also makes any pending tick do nothing, because the runnable
                // checks it first.
                countdownTimer = null;
            }
            String message = event.getStringExtra("json_msg");
            LogUtil.e("choose track list:" + message);
            if (message != null) {
                AbstractMap msgPL = CloudBridgeUtil.getCloudMsgPL((JSONObject) JSONValue.parse(message));
                String eid = CloudBridgeUtil.getCloudMsgSEID((JSONObject) JSONValue.parse(message));
                // Replies from other watches are ignored by comparing the sender eid in the
                // message with this watch's eid.
                if (this.watchData.getEid().equals(eid)) {
                    this.trackList.clear();
                    // "filelist" holds a JSON array encoded as a string inside the payload, so it
                    // is parsed a second time.
                    JSONArray trackArray = (JSONArray) JSONValue.parse((String) msgPL.get("filelist"));
                    for (int i = 0; i < trackArray.size(); i++) {
                        String trackName = (String) trackArray.get(i);
                        this.trackList.add(trackName);
                    }
                    // The new list invalidates position-based checks, so they are cleared. If the
                    // list is now empty, passing the current true value makes setSelectMode leave
                    // select mode.
                    if (this.selectMode) {
                        this.adapter.selectAll(false);
                        if (this.trackList.size() == 0) {
                            setSelectMode(this.selectMode);
                        }
                    }
                    // Runs after setSelectMode so that an empty list ends with the delete button
                    // hidden again.
                    this.updateEmptyView();
                    this.adapter.notifyDataSetChanged();
                }
            }
        } else if (actionName.equals("com.bralalor.client.action.watch.del.story.choose.7xx")) {
            String message2 = event.getStringExtra("json_msg");
            LogUtil.e("choose dele resp:" + message2);
            if(message2 != null){
                AbstractMap msgPL = CloudBridgeUtil.getCloudMsgPL((JSONObject) JSONValue.parse(message2));
                // The "rc" value must be an Integer or this cast throws. Any code other than 1
                // gives the user no feedback.
                int code = ((Integer)msgPL.get("rc")).intValue();
                if(code == 1){
                    this.sendSyncRequest();
                }
            }
        }
    }
    /**
     * Builds a message of type 30011 addressed to the watch, with sub_action 115 and the selected
     * names serialized as a JSON string under "filelist". No callback is set; the outcome comes
     * back through the event bus.
     */
    private void sendFileListRequest(JSONArray deleArr) {
        MyMsgData request = new MyMsgData();
        request.setCallback(null);
        JSONObject PL = new JSONObject();
        String[] toUserData = {this.watchData.getEid()};
        PL.put("sub_action", 115);
        PL.put("EID", this.myApp.getCurUser().getEid());
        PL.put("filelist", deleArr.toJSONString());//音频名字列表
        request.setReqMsg(CloudBridgeUtil.CloudE2eMsgContent(30011, TimeUtil.generateMsgSN(), this.myApp.getToken(), null, toUserData, PL));
        if(this.myApp.getNetService() != null){
            this.myApp.getNetService().sendMessage(request);
        }
    }
    /**
     * Same envelope as the delete request, but with sub_action 114 and the current GMT timestamp.
     * The reply is handled in onConnectEvent.
     */
    private void sendSyncRequest() {
        MyMsgData request = new MyMsgData();
        request.setCallback(null);
        JSONObject PL = new JSONObject();
        String[] toUserData = {this.watchData.getEid()};

        String timeStampStr = TimeUtil.getTimeStampGMT();
        PL.put("sub_action", 114);
        PL.put("EID", this.myApp.getCurUser().getEid());
        PL.put("timestamp", timeStampStr);//当前时间
        request.setReqMsg(CloudBridgeUtil.CloudE2eMsgContent(30011, TimeUtil.generateMsgSN(), this.myApp.getToken(), null, toUserData, PL));
        if(this.myApp.getNetService() != null){
            this.myApp.getNetService().sendMessage(request);
        }

    }
    /**
     * Each tick runs after 1000 ms, takes one off the counter and restarts the timer. Starting
     * from 20, the twentieth tick reaches 0, shows the delay toast, dismisses the dialog and stops
     * restarting.
     */
    private void startCountdown() {
        this.countdownSeconds = 20;
        this.countdownTimer = new Timer(1000, new Runnable() {
            @Override 
            public void run() {
                if (WatchTrackDeleChooseActivity.this.countdownTimer != null) {
                    WatchTrackDeleChooseActivity.this.countdownSeconds -= 1;
                    if (WatchTrackDeleChooseActivity.this.countdownSeconds <= 0) {
                        ToastUtil2.show((Context) WatchTrackDeleChooseActivity.this, WatchTrackDeleChooseActivity.this.getString(R.string.ximalaya_story_data_delay));
                        if (WatchTrackDeleChooseActivity.this.loadingDialog != null && WatchTrackDeleChooseActivity.this.loadingDialog.isShowing()) {
                            WatchTrackDeleChooseActivity.this.loadingDialog.dismiss();
                            return;
                        }
                        return;
                    }
                    LogUtil.i("time:" + WatchTrackDeleChooseActivity.this.countdownSeconds);
                    WatchTrackDeleChooseActivity.this.countdownTimer.restart();
                }
            }
        });
        this.countdownTimer.start();
    }
    private void updateEmptyView() {
        // With an empty list, the placeholder replaces the delete button, so the user cannot enter
        // select mode.
        if (this.trackList == null || this.trackList.size() <= 0) {
                    this.noStoryLayout.setVisibility(View.VISIBLE);
                    this.deleteButton.setVisibility(View.GONE);
            return;
        }
        this.noStoryLayout.setVisibility(View.GONE);
        this.deleteButton.setVisibility(View.VISIBLE);
    }
    /**
     * The argument is the current mode, not the wanted one: true leaves select mode and false
     * enters it. Every caller passes this.selectMode.
     */
    private void setSelectMode(boolean isSelectMode) {
        if (isSelectMode) {
            this.selectMode = false;
            this.selectAllState = 0;
            this.selectAllButton.setText(R.string.select_all);
            // Shown unconditionally here. After an empty reload, onConnectEvent hides it again
            // through updateEmptyView.
            this.deleteButton.setVisibility(View.VISIBLE);
            this.selectAllButton.setVisibility(View.GONE);
            this.backButton.setBackgroundResource(R.drawable.btn_title_back_selector);
            this.menuButton.setBackgroundResource(R.drawable.btn_steps_setting_selector);
            this.backButton.setVisibility(View.VISIBLE);
            this.menuButton.setVisibility(View.VISIBLE);
            this.cancelText.setVisibility(View.GONE);
            this.confirmText.setVisibility(View.GONE);
            this.adapter.setEditMode(0);
            this.adapter.selectAll(false);
            this.adapter.notifyDataSetChanged();
            return;
        }
        this.selectMode = true;
        this.deleteButton.setVisibility(View.GONE);
        this.selectAllButton.setVisibility(View.VISIBLE);
        this.cancelText.setText(R.string.cancel);
        this.confirmText.setText(R.string.confirm);
        this.backButton.setVisibility(View.GONE);
        this.menuButton.setVisibility(View.GONE);
        this.cancelText.setVisibility(View.VISIBLE);
        this.confirmText.setVisibility(View.VISIBLE);
        this.adapter.setEditMode(1);
        // Entering select mode always starts with nothing checked, which matches selectAllState 0
        // on the button.
        this.adapter.selectAll(false);
        this.adapter.notifyDataSetChanged();
    }
    /**
     * Also opens the loading dialog and starts the countdown, so the timeout is already running
     * before onCreate sends the first request.
     */
    private void initView() {
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.titleView.setText(getString(R.string.ximalaya_story_watch_track_7xx));
        this.backButton = (ImageButton) findViewById(R.id.iv_title_back);
        this.cancelText = (TextView) findViewById(R.id.iv_title_back2);
        this.backButton.setOnClickListener(this);
        this.cancelText.setOnClickListener(this);
        this.menuButton = (ImageButton) findViewById(R.id.iv_title_menu);
        this.confirmText = (TextView) findViewById(R.id.iv_title_menu2);
        this.menuButton.setOnClickListener(this);
        this.confirmText.setOnClickListener(this);
        this.trackRecyclerView = (RecyclerView) findViewById(R.id.watch_track_recyclerview);
        this.layoutManager = new LinearLayoutManager(this);
        this.trackRecyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new TrackChooseAdapter();
        this.trackRecyclerView.setAdapter(this.adapter);
        this.trackRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1) {
        });
        this.adapter.setOnItemClickLitener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Only checkbox clicks get past this check. It keeps the select-all label in step
                // at the two extremes. A partial selection leaves both the state and the label
                // unchanged.
                if (view instanceof Button) {
                    int id = view.getId();
                    if (id == R.id.select_checkbox) {
                        if (WatchTrackDeleChooseActivity.this.adapter.getSelectedItems().size() == 0) {
                            WatchTrackDeleChooseActivity.this.selectAllState = 0;
                            WatchTrackDeleChooseActivity.this.selectAllButton.setText(R.string.select_all);
                        } else if (WatchTrackDeleChooseActivity.this.adapter.getSelectedItems().size() == WatchTrackDeleChooseActivity.this.trackList.size()) {
                            WatchTrackDeleChooseActivity.this.selectAllState = 1;
                            WatchTrackDeleChooseActivity.this.selectAllButton.setText(R.string.select_all_no);
                        }
                    }
                }
            }
        });
        this.noStoryLayout = (RelativeLayout) findViewById(R.id.layout_no_story);
        this.deleteButton = (Button) findViewById(R.id.bt_story_detele);
        this.deleteButton.setOnClickListener(this);
        this.selectAllButton = (Button) findViewById(R.id.bt_story_select_all);
        this.selectAllButton.setOnClickListener(this);

        // The activity is passed as the ConfirmListener, and its onConfirm2 does nothing.
        this.loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet, this);
        if (!this.loadingDialog.isShowing()) {
            // The dialog cannot be dismissed by touching outside it. Only a list reply, the
            // countdown or onDestroy close it.
            this.loadingDialog.setTouchOutsideCancelable(false);

            this.loadingDialog.setStatus(1, getString(R.string.ximalaya_get_story_list));
            this.loadingDialog.show();
        }
        startCountdown();
    }
    @Override
    public void onConfirm2() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Back and cancel leave select mode, or finish when not selecting. Menu and confirm open
     * StoryWifiOnlyActivity outside select mode, or start the deletion inside it. The delete
     * button enters select mode, and select-all toggles every check.
     */
    @Override 
    public void onClick(View view) {
        if (!(view == this.backButton || view == this.cancelText)) {
            if (!(view == this.menuButton || view == this.confirmText)) {
                if (view == this.deleteButton) {
                    if (this.trackList.size() <= 0) {
                        ToastUtil2.show((Context) this, getString(R.string.ximalaya_mult_no_story_list));
                        return;
                    } else if (!this.selectMode) {
                        setSelectMode(this.selectMode);
                        return;
                    } else {
                        return;
                    }
                } else if (view == this.selectAllButton) {
                    // Checks every row and switches the label to its clearing form; the next press
                    // clears all rows again.
                    if (this.selectAllState == 0) {
                        this.selectAllState = 1;
                        this.adapter.selectAll(true);
                        this.adapter.notifyDataSetChanged();
                        this.selectAllButton.setText(R.string.select_all_no);
                        return;
                    }
                    this.selectAllState = 0;
                    this.adapter.selectAll(false);
                    this.adapter.notifyDataSetChanged();
                    this.selectAllButton.setText(R.string.select_all);
                    return;
                } else {
                    return;
                }
            } else if (!this.selectMode) {
                Intent intent = new Intent(this, StoryWifiOnlyActivity.class);
                startActivity(intent);
                return;
            } else {
                if (this.adapter.getSelectedItems().size() == 0) {
                    ToastUtil2.show((Context) this, getString(R.string.ximalaya_story_no_select));
                } else {
                    // The dialog text is given the number of checked names. The first listener
                    // belongs to the cancel button and does nothing; the second belongs to
                    // confirm.
                    Dialog dialog = DialogUtil.CustomNormalDialog(this, getString(R.string.ximalaya_dele_select_mult), getString(R.string.ximalaya_dele_mult_content, new Object[]{""+this.adapter.getSelectedItems().size()}), new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, getText(R.string.cancel).toString(), new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                            JSONArray selArray = new JSONArray();
                            Iterator it = WatchTrackDeleChooseActivity.this.adapter.getSelectedItems().iterator();
                            while (it.hasNext()) {
                                    String item = (String) it.next();
                                selArray.add(item);
                                LogUtil.e("snarray" + item);
                            }
                            // Neither the selection nor the mode is reset here. A successful reply
                            // triggers a reload, and onConnectEvent then clears the checks.
                            WatchTrackDeleChooseActivity.this.sendFileListRequest(selArray);
                        }
                    }, getText(R.string.confirm).toString());
                    dialog.show();
                }
                return;
            }
        } else {
            if (this.selectMode) {
                setSelectMode(this.selectMode);
                return;
            }
            finish();
            return;
        }
    }

    /**
     * The dialog is dismissed and the timer stopped so that no countdown tick or open dialog
     * outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        this.loadingDialog = null;
        if (this.countdownTimer != null) {
            this.countdownTimer.stop();
            this.countdownTimer = null;
        }
    }
}
