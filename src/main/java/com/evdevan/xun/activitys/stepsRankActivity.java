/*
 * Shows today's step count for the focused watch with calories and distance, its area and country
 * rank, and the top three of a family ranking. onCreate binds the views, fills the header from
 * cached values, subscribes to "connect" bus events and checks sport authorisation; initData then
 * asks the net service for device info and step settings, starts the phone sensor, shows a
 * progress dialog and runs a five-tick countdown. Bus events feed new steps and ranking JSON into
 * the shared ranksList, and doCallBack stores cloud replies in app values keyed by the watch eid.
 * ranksList is rebuilt and renumbered before updateTopThree redraws it, and countdownTimer being
 * non-null means the wait is still running.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welderex.wear.DeviceDataManager;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.RanksStepsEntity;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ImageDownloadHelper;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.StepsUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.Timer;

import java.util.ArrayList;
import java.util.Collections;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Handles its own clicks, receives cloud replies through doCallBack, and serves as the confirm
 * listener of the progress dialog it creates in initView.
 */
public class stepsRankActivity extends NormalActivity2 implements View.OnClickListener, CloudCallback, HistoryTraceDialog.ConfirmListener{
    private View backView;
    private ImageButton menuButton;
    private RelativeLayout curStepsLayer;
    private RelativeLayout hisStepsLayer;
    private RelativeLayout familyLayer;
    private TextView stepsText;
    private TextView caloText;
    private TextView kiloText;
    /**
     * Holds "0" until refreshStepsText reads the cached value for watchId.
     */
    private String curSteps = "0";
    private String targetLevel;
    private BralalorApp app;
    private String watchId;
    private TextView areaRankText;
    private TextView countryRankText;
    private TextView nicknameNo1,nicknameNo2,nicknameNo3,stepsNo1,stepsNo2,stepsNo3;
    private ImageView headImageNo1,headImageNo2,headImageNo3,rankTwoIcon,rankThreeIcon;
    /**
     * Raw list of RanksStepsEntity; sortAndNumberRanks gives each entry a num from 1 to n, and
     * updateTopThree and the share click look entries up by that num.
     */
    ArrayList ranksList;
    /**
     * Created in initView, shown by initData while data loads, and dismissed when the countdown
     * ends, when fresh steps arrive, or in onDestroy.
     */
    private HistoryTraceDialog progressDialog;
    /**
     * Non-null only while the loading countdown runs; the steps event, the tick callback and
     * onDestroy all null it so later ticks do nothing.
     */
    private Timer countdownTimer = null;
    private int countdown;
    /**
     * Mirrors the persisted "share_pref_no_support_steps_flag"; when it is 1, initData skips the
     * no-sensor dialog and loads directly.
     */
    private int noSupportStepsFlag = 0;
    private String phoneSteps = "0";
    /**
     * Sends both requests for the focused watch with this activity as callback, so replies land in
     * doCallBack; nothing is sent when the net service is null.
     */
    private void requestStepsData()
    {
        if(app.getNetService()!=null) {
            app.getNetService().requestDeviceInfo(app.getCurUser().getFocusWatch().getEid(), this);
            // Keys are spelled exactly as doCallBack reads them back, including the "setps_"
            // prefix, so a spelling change on either side loses the value.
            String[] keys = new String[]{"steps_target_level", "cur_steps","setps_setting", "setps_notification"};
            app.getNetService().requestSettings(app.getCurUser().getFocusWatch().getEid(), keys, this);
            app.getNetService().refresh();
        }
    }
    /**
     * Reads the cached target and current steps for watchId and builds "current/target" plus the
     * unit text, e.g. "3200/8000" followed by the steps unit; calories and distance are computed
     * from the same current value by StepsUtil.
     */
    private void refreshStepsText(){
        this.targetLevel = StepsUtil.getLocalDataToTargetLevel(app,watchId);
        this.curSteps = StepsUtil.getLocalDataToCurSteps(app,watchId);
        String steps =curSteps+"/"+targetLevel+getString(R.string.steps_unit_steps);
        this.stepsText.setText(steps);
        this.caloText.setText(getString(R.string.unit_kiloCard_with_num,String.valueOf(StepsUtil.calcCalBySteps(app,this.curSteps))));
        this.kiloText.setText(StepsUtil.formatKiloByMeter(StepsUtil.calcMeterBySteps(app,this.curSteps),getString(R.string.unit_kilometer),getString(R.string.unit_meter)));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steps_rank);
        // app must be set before initView, which reads the current user to decide whether the menu
        // button is shown.
        this.app = (BralalorApp) getApplication();
        ranksList = new ArrayList();
        // The text views must be bound here before refreshStepsText writes to them, and watchId
        // must be set next before it reads the cache.
        initView();
        watchId = app.getCurUser().getFocusWatch().getEid();
        refreshStepsText();
        subscribeConnectEvents();
        // The listener's result and msg are not used; authorisation is checked again locally. An
        // unauthorised admin is asked and either loads data (ret 1) or leaves the screen; a
        // non-admin only sees a notice and no data is loaded.
        PersonalAuth.getAuthResultFromCloud(app.getCurUser().getFocusWatch().getEid(), "sport", app,
                new PersonalAuth.AuthResultListener() {
                    @Override
                    public void onResult(int result, String msg) {
                        if(!PersonalAuth.isSportAuthorised(app,app.getCurUser().getFocusWatch().getEid())){
                            if(app.isMeAdmin(app.getCurUser().getFocusWatch())){
                                PersonalAuth.showSportAuthorisedDialog(stepsRankActivity.this, app, app.getCurUser().getEid(), app.getCurUser().getFocusWatch().getEid(), new PersonalAuth.DialogClickListener() {
                                    @Override
                                    public void onClick(int ret) {
                                        if(ret==1){
                                            initData();
                                        }else{
                                            finish();
                                        }
                                    }
                                });
                            }else{
                                PersonalAuth.showSportAuthorisedNotAdminDialog(stepsRankActivity.this,app);
                            }
                        }else{
                            initData();
                        }
                    }
                });
    }
    private void subscribeConnectEvents() {
        // The observer is bound to this activity's lifecycle, so no manual unsubscribe is needed
        // in onDestroy.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, connectEvent -> {
            handleConnectEvent9(connectEvent);
        });
    }
    /**
     * Dispatches on the event name: watch step changes, ranking data, and phone sensor steps.
     */
    private void handleConnectEvent9(ConnectEvent value) {
        if (value.getEventName().equals("com.bralalor.client.action.cloud.bridge.steps.change")) {
            // Set before the eid check, so a step event for another watch also enables the
            // top-three redraw in the ranking branch.
            hasStepsUpdate = true;
            String curStepsCmdString = value.getStringExtra("cur_steps");
            String eid = value.getStringExtra("watch_id");
            // Events for any watch other than the focused one are ignored so its numbers never
            // leak into this screen.
            if(!app.getCurUser().getFocusWatch().getEid().equals(eid)){
                LogUtil.i("eid is not same!");
                return;
            }
            // format: <date>_<steps>
            String[] stepsArray = curStepsCmdString.split("_");
            // Takes the text between the first and second underscore, e.g. "X_4500" gives "4500";
            // a string without an underscore makes this index throw.
            String steps = stepsArray[1];
            // Only a value dated today updates the header; the ranking merge below uses the value
            // either way.
            if(TimeUtil.compareTodayToLastInfo(stepsArray[0])) {
                String stepsValue = steps + "/" + targetLevel + getString(R.string.steps_unit_steps);
                this.stepsText.setText(stepsValue);
                // Calories and distance here come from the event value, while refreshStepsText
                // derives them from the cached value.
                this.caloText.setText(getString(R.string.unit_kiloCard_with_num,Integer.toString(StepsUtil.calcCalBySteps(app,steps))));
                this.kiloText.setText(StepsUtil.formatKiloByMeter(StepsUtil.calcMeterBySteps(app,steps),getString(R.string.unit_kilometer),getString(R.string.unit_meter)));
            }
            // Merge rule: an unknown eid is added with the placeholder name "nickname" and num 0;
            // a known one is replaced only when the new count is higher, so a smaller count never
            // lowers an entry. Integer.valueOf throws on non-numeric text.
            RanksStepsEntity pr = StepsUtil.getEntityFormRanksListByEid(ranksList, eid);
            if (pr == null) {
                RanksStepsEntity p = new RanksStepsEntity();
                p.eid = eid;
                p.name = "nickname";
                p.steps = Integer.valueOf(steps);
                p.num = 0;
                ranksList.add(p);
            } else if (pr.steps < Integer.valueOf(steps)) {
                ranksList.remove(pr);
                pr.steps = Integer.valueOf(steps);
                ranksList.add(pr);
            }
            // Renumbers after the merge so the new or raised entry can move into the top three
            // before they are redrawn.
            sortAndNumberRanks();
            updateTopThree();
            // Fresh steps end the wait early: the timer is stopped and nulled, and the dialog
            // closed, so refreshRanks will not run from the countdown.
            if(countdownTimer!=null) {
                LogUtil.i("time is stop!");
                countdownTimer.stop();
                countdownTimer = null;
                if(progressDialog!=null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } else if (value.getEventName().equals("com.bralalor.client.action.cloud.bridge.ranks.data")) {
            String eid = value.getStringExtra("watch_id");
            String jsonString = value.getStringExtra("share_pref_ranks_data_json");
            if(!app.getCurUser().getFocusWatch().getEid().equals(eid)){
                LogUtil.i("eid is not same!");
                return;
            }
            // The event carries the whole reply as a JSON string; only its "PL" object holds the
            // ranking fields.
            JSONObject data = (JSONObject) JSONValue.parse(jsonString);
            JSONObject pl = (JSONObject) data.get("PL");
            parseRanksData(pl);
            // Until a step event has been seen, the top three are drawn only by refreshRanks when
            // the countdown ends.
            if(hasStepsUpdate) {
                updateTopThree();
            }
        } else if (value.getEventName().equals("com.bralalor.client.action.broast.sensor.steps")) {
            // This local shadows the field; the raw sensor text is converted by StepsUtil and the
            // result stored in the field.
            String phoneSteps = value.getStringExtra("sensor_steps");
            this.phoneSteps = StepsUtil.getPhoneStepsByFirstSteps(app,phoneSteps);
            LogUtil.e("phoneSteps1:"+this.phoneSteps+phoneSteps);
            // Sends the converted phone count with "1" and the focused watch eid in a cloud ranks
            // request.
            StepsUtil.getRanksDataFromCloud(app,"1",app.getCurUser().getFocusWatch().getEid(),this.phoneSteps);
        }
    }
    /**
     * Sorts by RanksStepsEntity's own ordering, then moves the head to the tail n times, numbering
     * as it goes. Trace for sorted [A,B,C]: A gets 1 giving [B,C,A], B gets 2 giving [C,A,B], C
     * gets 3 giving [A,B,C]. The order ends unchanged and nums run 1..n; ties still get distinct
     * numbers, and an empty list is left alone.
     */
    private void sortAndNumberRanks() {
        Collections.sort(ranksList);
        // rotate each sorted entry to the end, numbering them 1..n
        for (int i = 0; i < ranksList.size(); ) {
            RanksStepsEntity pt2 = (RanksStepsEntity) ranksList.get(0);
            ranksList.remove(pt2);
            i++;
            pt2.num = i;
            ranksList.add(pt2);
        }
    }
    private void refreshRanks() {
        app.getCurUser().getFocusWatch().getEid();
        // Run when the countdown expires, so the top three appear even if no step event arrived.
        sortAndNumberRanks();
        updateTopThree();
    }
    /**
     * Sets 5 ticks; each run decrements countdown and re-arms the timer with restart until it
     * reaches 0. Trace: runs one to four leave 4, 3, 2, 1 and restart; run five leaves 0, stops
     * and nulls the timer, closes the dialog and calls refreshRanks.
     */
    private void startCountdown() {
        countdown = 5;
        countdownTimer = new Timer(1000, new Runnable() {
            @Override
            public void run() {
                // The timer may already have been nulled by a step event or onDestroy; in that
                // case the run does nothing.
                if(null != countdownTimer){
                    countdown--;
                    if (countdown <= 0) {
                        countdownTimer.stop();
                        countdownTimer = null;
                        if(progressDialog!=null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        refreshRanks();
                    } else {
                        LogUtil.i("time:"+countdown);
                        countdownTimer.restart();
                    }
                }
            }
        });
        countdownTimer.start();
    }
    private boolean hasStepsUpdate = false;
    /**
     * Fills three slots from entries numbered 1, 2 and 3. A watch entry uses the user's stored
     * nickname and head file; any other entry uses the phone contact stored for this watch. A
     * missing entry hides its labels and shows the ranks_custom placeholder. Slot one uses
     * rank_head_mask, slots two and three use rank_other_head, and only slots two and three have
     * rank icons to hide.
     */
    private void updateTopThree() {
        RanksStepsEntity p1 = StepsUtil.getEntityFormRanksListByNum(ranksList, 1);
        if (p1 != null) {
            nicknameNo1.setVisibility(View.VISIBLE);
            stepsNo1.setVisibility(View.VISIBLE);
            // The ternary mixes int and String, so String.valueOf prints the count when it is
            // positive and "--" for zero or less.
            stepsNo1.setText(String.valueOf(p1.steps>0?p1.steps:"--"));
            String headPath = app.getCurUser().getHeadPathByEid(p1.eid);
            if(app.getCurUser().getIsWatchByEid(p1.eid)) {
                nicknameNo1.setText(app.getCurUser().queryNicknameByEid(p1.eid));
                ImageUtil.setMaskImage(headImageNo1,R.drawable.rank_head_mask,app.getHeadDrawableByFile(this.getResources(), headPath, p1.eid, R.drawable.default_head));
            }else{
                PhoneNumber phone   = app.getPhoneNumberByEid(p1.eid, watchId);
                // An empty or missing contact nickname falls back to the default relation text.
                if(phone!=null&&phone.nickname!=null&&phone.nickname.length()>0){
                    nicknameNo1.setText(phone.nickname);
                }else{
                    nicknameNo1.setText(R.string.default_relation_text);
                }
                // Clears any click listener unless this entry is the current user with zero or
                // fewer steps; only that one case keeps an existing listener.
                if(!app.getCurUser().getEid().equals(p1.eid)||p1.steps>0){
                    stepsNo1.setOnClickListener(null);
                }
                // Contact without an avatar: its attri number, as text, is passed as the file
                // argument, with relation_custom as fallback.
                if(phone!=null&&phone.avatar==null){
                    ImageUtil.setMaskImage(headImageNo1,R.drawable.rank_head_mask,app.getHeadDrawableByFile(this.getResources(), Integer.toString(phone.attri), p1.eid, R.drawable.relation_custom));
                }else if(phone!=null){
                    ImageDownloadHelper downloadHelper = new ImageDownloadHelper(this);
                    // A bitmap returned at once is applied directly below; the listener applies
                    // one delivered later by the helper.
                    Bitmap pic = downloadHelper.downloadImage(phone.avatar, new ImageDownloadHelper.OnImageDownloadListener() {
                        @Override
                        public void onImageDownload(String imageUrl, Bitmap bitmap) {
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                            ImageUtil.setMaskImage(headImageNo1,R.drawable.rank_head_mask,drawable);
                        }
                    });
                    if(pic!=null){
                        BitmapDrawable drawable = new BitmapDrawable(this.getResources(), pic);
                        ImageUtil.setMaskImage(headImageNo1,R.drawable.rank_head_mask,drawable);
                    }
                }else{
                    // No contact record for this eid, so the generic relation head is shown
                    // without the mask.
                    headImageNo1.setImageResource(R.drawable.relation_custom);
                }
            }
        } else {
            nicknameNo1.setVisibility(View.GONE);
            stepsNo1.setVisibility(View.GONE);
            ImageUtil.setMaskImage(headImageNo1,R.drawable.rank_head_mask,app.getHeadDrawableByFile(this.getResources(), null,null, R.drawable.ranks_custom));
        }
        // Same steps as slot one, with the other mask and the rank-two icon.
        RanksStepsEntity p2 = StepsUtil.getEntityFormRanksListByNum(ranksList, 2);
        if (p2 != null) {
            nicknameNo2.setVisibility(View.VISIBLE);
            stepsNo2.setVisibility(View.VISIBLE);
            rankTwoIcon.setVisibility(View.VISIBLE);
            stepsNo2.setText(String.valueOf(p2.steps>0?p2.steps:"--"));
            String headPath = app.getCurUser().getHeadPathByEid(p2.eid);
            if(app.getCurUser().getIsWatchByEid(p2.eid)) {
                nicknameNo2.setText(app.getCurUser().queryNicknameByEid(p2.eid));
                ImageUtil.setMaskImage(headImageNo2,R.drawable.rank_other_head,app.getHeadDrawableByFile(this.getResources(), headPath, p2.eid, R.drawable.default_head));
            }else{
                PhoneNumber phone   = app.getPhoneNumberByEid(p2.eid, watchId);
                if(phone!=null&&phone.nickname!=null&&phone.nickname.length()>0){
                    nicknameNo2.setText(phone.nickname);
                }else{
                    nicknameNo2.setText(R.string.default_relation_text);
                }
                if(!app.getCurUser().getEid().equals(p2.eid)||p2.steps>0){
                    stepsNo2.setOnClickListener(null);
                }
                if(phone!=null&&phone.avatar==null){
                    ImageUtil.setMaskImage(headImageNo2,R.drawable.rank_other_head,app.getHeadDrawableByFile(this.getResources(), Integer.toString(phone.attri), p2.eid, R.drawable.relation_custom));
                }else if(phone!=null){
                    ImageDownloadHelper downloadHelper = new ImageDownloadHelper(this);
                    Bitmap pic = downloadHelper.downloadImage(phone.avatar, new ImageDownloadHelper.OnImageDownloadListener() {
                        @Override
                        public void onImageDownload(String imageUrl, Bitmap bitmap) {
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                            ImageUtil.setMaskImage(headImageNo2,R.drawable.rank_other_head,drawable);
                        }
                    });
                    if(pic!=null){
                        BitmapDrawable drawable = new BitmapDrawable(this.getResources(), pic);
                        ImageUtil.setMaskImage(headImageNo2,R.drawable.rank_other_head,drawable);
                    }
                }else{
                    headImageNo2.setImageResource(R.drawable.relation_custom);
                }
            }
        } else {
            nicknameNo2.setVisibility(View.GONE);
            stepsNo2.setVisibility(View.GONE);
            rankTwoIcon.setVisibility(View.GONE);
            ImageUtil.setMaskImage(headImageNo2,R.drawable.rank_other_head,app.getHeadDrawableByFile(this.getResources(), null,null, R.drawable.ranks_custom));
        }
        // Same steps as slot two, for the entry numbered 3.
        RanksStepsEntity p3 = StepsUtil.getEntityFormRanksListByNum(ranksList, 3);
        if (p3 != null) {
            nicknameNo3.setVisibility(View.VISIBLE);
            stepsNo3.setVisibility(View.VISIBLE);
            rankThreeIcon.setVisibility(View.VISIBLE);
            stepsNo3.setText(String.valueOf(p3.steps>0?p3.steps:"--"));
            String headPath = app.getCurUser().getHeadPathByEid(p3.eid);
            if(app.getCurUser().getIsWatchByEid(p3.eid)) {
                nicknameNo3.setText(app.getCurUser().queryNicknameByEid(p3.eid));
                ImageUtil.setMaskImage(headImageNo3,R.drawable.rank_other_head,app.getHeadDrawableByFile(this.getResources(), headPath, p3.eid, R.drawable.default_head));
            }else{
                PhoneNumber phone   = app.getPhoneNumberByEid(p3.eid, watchId);
                if(phone!=null&&phone.nickname!=null&&phone.nickname.length()>0){
                    nicknameNo3.setText(phone.nickname);
                }else{
                    nicknameNo3.setText(R.string.default_relation_text);
                }
                if(!app.getCurUser().getEid().equals(p3.eid)||p3.steps>0){
                    stepsNo3.setOnClickListener(null);
                }
                if(phone!=null&&phone.avatar==null){
                    ImageUtil.setMaskImage(headImageNo3,R.drawable.rank_other_head,app.getHeadDrawableByFile(this.getResources(), Integer.toString(phone.attri), p3.eid, R.drawable.relation_custom));
                }else if(phone!=null){
                    ImageDownloadHelper downloadHelper = new ImageDownloadHelper(this);
                    Bitmap pic = downloadHelper.downloadImage(phone.avatar, new ImageDownloadHelper.OnImageDownloadListener() {
                        @Override
                        public void onImageDownload(String imageUrl, Bitmap bitmap) {
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                            ImageUtil.setMaskImage(headImageNo3,R.drawable.rank_other_head,drawable);
                        }
                    });
                    if(pic!=null){
                        BitmapDrawable drawable = new BitmapDrawable(this.getResources(), pic);
                        ImageUtil.setMaskImage(headImageNo3,R.drawable.rank_other_head,drawable);
                    }
                }else{
                    headImageNo3.setImageResource(R.drawable.relation_custom);
                }
            }
        } else {
            nicknameNo3.setVisibility(View.GONE);
            stepsNo3.setVisibility(View.GONE);
            rankThreeIcon.setVisibility(View.GONE);
            ImageUtil.setMaskImage(headImageNo3,R.drawable.rank_other_head,app.getHeadDrawableByFile(this.getResources(), null,null, R.drawable.ranks_custom));
        }
    }
    /**
     * Fills the area and country rank texts and rebuilds ranksList from "RankList". Each (int)
     * cast on an Object unboxes an Integer, so a missing key or a value of another type throws
     * before any text is set.
     */
    private void parseRanksData(JSONObject pl) {
        int countryRank ,areaRank,countryTotal,areaTotal;
        // The country total is read from the key "CountyTotal", spelled that way, while the rank
        // uses "CountryRank".
        countryTotal = (int) pl.get("CountyTotal");
        countryRank = (int) pl.get("CountryRank");
        areaRank = (int) pl.get("CityRank");
        areaTotal = (int)pl.get("CityTotal");

        // Rank 0 shows the no-ranks text, ranks 1 to 999 show the rank itself, and 1000 or more
        // show a share by integer division: rank 2500 of 10000 gives 2500*100/10000 = 25, shown as
        // "25%". A total of 0 in that branch throws ArithmeticException.
        if (areaRank == 0) {
            areaRankText.setText(getString(R.string.steps_get_no_ranks));
        }else if (areaRank < 1000) {
            areaRankText.setText(getString(R.string.steps_get_ranks_name, areaRank + ""));
        } else {
            int areaNumber = areaRank*100/areaTotal;
            areaRankText.setText(getString(R.string.steps_get_ranks_name_percent, areaNumber+"%"));
        }

        // Same three-way rule for the country rank, using the country total.
        if (countryRank == 0) {
            countryRankText.setText(getString(R.string.steps_get_no_ranks));
        }else if (countryRank < 1000) {
            countryRankText.setText(getString(R.string.steps_get_ranks_name, countryRank + ""));
        } else {
            int countryNumber = countryRank*100/countryTotal;
            countryRankText.setText(getString(R.string.steps_get_ranks_name_percent, countryNumber+"%"));
        }

        JSONArray rankArray = (JSONArray) pl.get("RankList");
        // Without a "RankList" the method returns before clearing, so the previous ranking stays
        // on screen.
        if (rankArray == null) {
            return;
        }
        // Rebuilt from scratch; a duplicated EID keeps its highest Steps, and the server's Num is
        // replaced when sortAndNumberRanks renumbers the list.
        ranksList.clear();
        for (int i = 0; i < rankArray.size(); i++) {
            JSONObject value = (JSONObject) rankArray.get(i);
            RanksStepsEntity pr = StepsUtil.getEntityFormRanksListByEid(ranksList, (String) value.get("EID"));
            if (pr == null) {
                RanksStepsEntity p = new RanksStepsEntity();
                p.eid = (String) value.get("EID");
                p.name = (String) value.get("Name");
                // Values are unboxed from JSON Integers; a missing Steps or Num throws
                // NullPointerException.
                p.steps = (int)value.get("Steps");
                p.num = (int)value.get("Num");
                ranksList.add(p);
            } else if (pr.steps < (int)value.get("Steps")) {
                ranksList.remove(pr);
                pr.steps = (int)value.get("Steps");
                ranksList.add(pr);
            }

        }
        sortAndNumberRanks();
    }
    /**
     * Decides whether to warn about a missing step sensor before loading. Both paths load the same
     * way: request settings, start the sensor with "1", show the progress dialog, then start the
     * countdown.
     */
    private void initData(){
        noSupportStepsFlag = app.getIntValue("share_pref_no_support_steps_flag",0);
        // The warning appears only when the phone has no step sensor and the user has not turned
        // it off (flag 0).
        if (!StepsUtil.isHasStepSensor(this) && noSupportStepsFlag == 0) {
            DialogUtil.CustomSupportTitleDialog(this, getText(R.string.steps_sensor_title).toString(),
                    getString(R.string.steps_sensor_nosupport_title), new DialogClickListener2() {
                        @Override
                        public void onClick(View view) {
                            requestStepsData();
                            StepsUtil.initSensor(stepsRankActivity.this, "1");
                            // The dialog is shown only if it exists and is not already showing, so
                            // a second load does not stack it; outside touches cannot cancel it.
                            if (progressDialog != null && !progressDialog.isShowing()) {
                                progressDialog.setTouchOutsideCancelable(false);
                                progressDialog.setStatus(1, getString(R.string.steps_get_ranks_data));
                                progressDialog.show();
                            }
                            startCountdown();
                        }
                    }, getText(R.string.donothing_text).toString(), new DialogUtil.OnSelectorDialogLister() {
                        @Override
                        public Boolean onClick(View v) {
                            // The second button toggles the flag and persists it: 0 becomes 1 and
                            // returns true, 1 becomes 0 and returns false.
                            if (noSupportStepsFlag == 1) {
                                noSupportStepsFlag = 0;
                                app.setValue("share_pref_no_support_steps_flag", noSupportStepsFlag);
                                return false;
                            } else {
                                noSupportStepsFlag = 1;
                                app.setValue("share_pref_no_support_steps_flag", noSupportStepsFlag);
                                return true;
                            }
                        }
                    }).show();
        }else{
            requestStepsData();
            StepsUtil.initSensor(this, "1");
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setTouchOutsideCancelable(false);
                progressDialog.setStatus(1, getString(R.string.steps_get_ranks_data));
                progressDialog.show();
            }
            startCountdown();
        }
    }
    /**
     * Binds all views and click targets, shows the settings menu only to the watch admin, sets
     * placeholder heads on all three slots and creates the progress dialog; it must run before
     * initData, which shows that dialog.
     */
    private void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText(getString(R.string.health_steps));
        findViewById(R.id.ib_help_web).setBackgroundResource(R.drawable.icon_help_white);
        findViewById(R.id.ib_help_web).setVisibility(View.VISIBLE);
        this.backView = findViewById(R.id.iv_title_back);
        this.caloText = (TextView) findViewById(R.id.baby_rank_calo);
        this.kiloText = (TextView) findViewById(R.id.baby_rank_kilo);
        this.stepsText = (TextView) findViewById(R.id.baby_rank_step);
        this.countryRankText = findViewById(R.id.rank_country);
        this.areaRankText = findViewById(R.id.rank_area);
        this.nicknameNo1 = findViewById(R.id.nickname_no1);
        this.nicknameNo2 = findViewById(R.id.nickname_no2);
        this.nicknameNo3 = findViewById(R.id.nickname_no3);
        this.stepsNo1 = findViewById(R.id.rank_steps_no1);
        this.stepsNo2 = findViewById(R.id.rank_steps_no2);
        this.stepsNo3 = findViewById(R.id.rank_steps_no3);
        this.headImageNo1 = findViewById(R.id.head_imge_no1);
        this.headImageNo2 = findViewById(R.id.head_imge_no2);
        this.headImageNo3 = findViewById(R.id.head_imge_no3);
        this.rankTwoIcon = findViewById(R.id.rank_two_no);
        this.rankThreeIcon = findViewById(R.id.rank_three_no);
        this.curStepsLayer = (RelativeLayout) findViewById(R.id.rank_cursteps_layer);
        this.hisStepsLayer = (RelativeLayout) findViewById(R.id.rank_hissteps_layer);
        this.familyLayer = (RelativeLayout) findViewById(R.id.rank_family_layer);
        this.menuButton = (ImageButton) findViewById(R.id.iv_title_menu);
        this.menuButton.setBackgroundResource(R.drawable.bg_white_setting);
        // Non-admins never see the menu, so only admins can reach StepsSettingActivity from here.
        if(app.getCurUser().isMeAdminByWatch(app.getCurUser().getFocusWatch())){
            this.menuButton.setVisibility(View.VISIBLE);
        }else{
            this.menuButton.setVisibility(View.GONE);
        }
        this.backView.setOnClickListener(this);
        this.curStepsLayer.setOnClickListener(this);
        this.hisStepsLayer.setOnClickListener(this);
        this.familyLayer.setOnClickListener(this);
        this.menuButton.setOnClickListener(this);
        findViewById(R.id.ib_help_web).setOnClickListener(this);
        // Placeholder heads are shown until updateTopThree replaces them with ranked members.
        ImageUtil.setMaskImage(headImageNo1,R.drawable.rank_head_mask,app.getHeadDrawableByFile(this.getResources(), null,null, R.drawable.ranks_custom));
        ImageUtil.setMaskImage(headImageNo2,R.drawable.rank_other_head,app.getHeadDrawableByFile(this.getResources(), null,null, R.drawable.ranks_custom));
        ImageUtil.setMaskImage(headImageNo3,R.drawable.rank_other_head,app.getHeadDrawableByFile(this.getResources(), null,null, R.drawable.ranks_custom));
        progressDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the cache so values stored while another screen was in front appear here.
        refreshStepsText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its run does not touch views of a destroyed activity; the dialog
        // is dismissed only when the timer was still running.
        if(countdownTimer!=null) {
            countdownTimer.stop();
            countdownTimer = null;
            if(progressDialog!=null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onConfirm2() {

    }
    /**
     * Handles two reply kinds and ignores all others. CID 60052 with RC 1 carries the settings
     * requested in requestStepsData; CID 10262 with RC 1 carries device data for the focused
     * watch. The (Integer) cast throws when CID is missing.
     */
    @Override
    public void doCallBack(JSONObject header, JSONObject cmdObj) {
        int CID = (Integer) cmdObj.get("CID");
        int RC = CloudBridgeUtil.getCloudMsgRC(cmdObj);
        switch (CID) {
            case 60052:
                if (RC == 1) {
                    String targetLevel, curSteps;
                    JSONObject data = (JSONObject) cmdObj.get("PL");
                    curSteps = (String) data.get("cur_steps");
                    targetLevel = (String) data.get("steps_target_level");
                    // Null, empty or "0" values are not stored, so such a reply keeps the cached
                    // target; values are keyed by watch eid plus key name.
                    if (targetLevel != null && !"".equals(targetLevel) && !targetLevel.equals("0")) {
                        app.setValue(app.getCurUser().getFocusWatch().getEid() + "steps_target_level", targetLevel);
                    }
                    // The same rule keeps a cached step count from being overwritten by "0" from
                    // the cloud.
                    if (curSteps != null && !"".equals(curSteps) && !curSteps.equals("0")) {
                        app.setValue(app.getCurUser().getFocusWatch().getEid() + "cur_steps", curSteps);
                    }
                    refreshStepsText();
                    String stepsNoti = (String) data.get("setps_notification");
                    if (stepsNoti != null) {
                        LogUtil.e("get step noti in stepsRankActivity:"+stepsNoti);
                        // Any notification value other than "0" is stored as "1", so the cache
                        // only holds these two values.
                        if(stepsNoti.equals("0")){
                            app.setValue(app.getCurUser().getFocusWatch().getEid() + "setps_notification", "0");
                        }else{
                            app.setValue(app.getCurUser().getFocusWatch().getEid() + "setps_notification", "1");
                        }
                    }
                }
                break;

            case 10262:
                if (RC == 1) {
                    JSONObject devicePl = CloudBridgeUtil.getCloudMsgPL(cmdObj);
                    // The parsed device fields update the focused watch object, which is then
                    // saved through DeviceDataManager.
                    app.parseDevicePl(app.getCurUser().getFocusWatch(), devicePl);
                    LogUtil.i("devicepl" + devicePl.toJSONString());
                    DeviceDataManager.getInstance(getApplicationContext()).updateWatch(app.getCurUser().getFocusWatch());
                }

                break;
        }
    }

    /**
     * Routes clicks to the settings screen, finish, the current steps screen, the history ranks
     * screen, the family share screen or the help dialog; other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        app.getCurUser().getFocusWatch();
        switch (view.getId()) {
            case R.id.iv_title_menu:
                Intent stepsSetIntent = new Intent(this, StepsSettingActivity.class);
                startActivity(stepsSetIntent);
                break;
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.rank_cursteps_layer:
                Intent stepsIntent = new Intent(this, StepsActivity.class);
                startActivity(stepsIntent);
                break;
            case R.id.rank_hissteps_layer:
                Intent ranksIntent = new Intent(this, RanksAreasActivity.class);
                startActivity(ranksIntent);
                break;
            case R.id.rank_family_layer:
                // Sharing needs a first-place entry with more than zero steps; otherwise a toast
                // explains there is nothing to share. The whole list goes to the share screen as a
                // JSON string together with watchId.
                RanksStepsEntity p = StepsUtil.getEntityFormRanksListByNum(ranksList, 1);
                if (p != null && p.steps > 0) {
                    String rankStr = StepsUtil.parseRanksToJsonStr(ranksList);
                    Intent shareIntent = new Intent(this, ShareFamilyRanksActivity.class);
                    shareIntent.putExtra("rankstr", rankStr);
                    shareIntent.putExtra("watchid", watchId);
                    startActivity(shareIntent);
                } else {
                    ToastUtil2.showToast(this, getString(R.string.steps_share_no_steps));
                }
                break;
            case R.id.ib_help_web:
                // Shows the help text in a dialog with a single button and left-aligned content.
                new MiCustomDialog.Builder(this)
                        .setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                        .setOnlyBotton(true)
                        .setTvIsCenter(false)
                        .setTitle(getString(R.string.prompt))
                        .setTvContent(getString(R.string.app_step_help_info))
                        .setRightText(getText(R.string.donothing_text).toString())
                        .create()
                        .show();
                break;
            default:
                break;
        }
    }
}
