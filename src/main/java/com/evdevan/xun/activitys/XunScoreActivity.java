/*
 * Runs a coin score screen with a seven-day sign-in strip, a task list, the user's coin total, a
 * flipper of roll entries and links to a gmall page and an exchange history page. onCreate loads
 * this week's sign-in record, which is stored as JSON under a key built from the user eid, then
 * builds the views and fetches tasks. It then signs in for today if that has not happened yet, and
 * requests the roll info and the gmall settings; onResume reloads the coin total. Network
 * callbacks and the delayed sign-in steps post to a main-looper MessageHandler, which does every
 * view update they cause. Codes 1, 2 and 3 update the total, the task list and the sign-in strip.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.welderex.wear.CloudApiClient;
import com.welderex.wear.CoinTaskInfo;
import com.welderex.wear.GmallUrlUtil;
import com.welderex.wear.NetRequest;
import com.welderex.wear.ResponseCallback;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.adapter.XunScoreTaskAdapter;
import com.evdevan.xun.beans.XunScoreSignBeans;
import com.evdevan.xun.beans.XunScoreSignin;
import com.evdevan.xun.networkv2.beans.XunScoreRollInfo;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.SystemUtils;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.WebViewUtil;
import com.evdevan.xun.utils.XunScoreUtils;
import com.evdevan.xun.views.XunScoreFlippItemView;
import com.evdevan.xun.views.score.SignInStateView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import okhttp3.ResponseBody;

/**
 * ButterKnife fills the view fields in onCreate after setContentView. The handler and adapter
 * exist only after initView, so the day views get their click listener only after both are built.
 */
public class XunScoreActivity extends NormalAppCompatActivity {
    /**
     * Created in initView on the main looper. Every view change caused by a network reply or by a
     * delayed sign-in step is routed through it.
     */
    private MessageHandler handler;
    private XunScoreTaskAdapter taskAdapter;
    /**
     * Passed to the adapter in initView. loadTaskList appends to it and then sends message 2 so
     * the adapter redraws.
     */
    private List taskList;
    /**
     * Set only when message 1 is handled. signIn adds the chosen day's coin to this value to get
     * the total it schedules.
     */
    private int totalCoin;
    /**
     * Computed once in initData from the stored sign data for today's day index. It decides
     * whether onCreate signs in automatically.
     */
    private boolean signedToday = false;
    /**
     * Stays 1 unless the check-url reply sets "type". A value of 1 opens XunScoreGmallActivity;
     * any other value opens redirectUrl instead.
     */
    private int gmallType = 1;
    private String redirectUrl;
    /**
     * Filled from the roll info reply with RC 1, and read later when message 4 is handled.
     */
    private XunScoreRollInfo rollInfo;
    /**
     * This week's sign-in record. initData replaces it when the stored week number differs, and
     * message 3 updates its sign data.
     */
    private XunScoreSignin signin;
    /**
     * refreshSignViews rebuilds this with seven entries, indexes 0 to 6, which map in order to
     * mWeekSign1 through mWeekSign7.
     */
    private List signBeans;
    /**
     * Shared by all seven day views. Only a day whose state is "sign_fail" reacts; a click on any
     * other state does nothing.
     */
    private SignInStateView.OnSignClickListener signClickListener = new SignInStateView.OnSignClickListener() {
        @Override
        public void onSignClick(View view, XunScoreSignBeans beans) {
            if (beans.getmSignState().equals("sign_fail")) {
                // The count is kept in the app through XunScoreUtils. Message 3 raises it by one
                // each time a day other than today is signed.
                int remakeCount = XunScoreUtils.getSignRemakeCount(XunScoreActivity.this.myApp);
                if (remakeCount >= 2) {
                    ToastUtil2.showToast(XunScoreActivity.this, XunScoreActivity.this.getString(R.string.score_remake_no_two), Toast.LENGTH_SHORT);
                    return;
                }

                // Below that cap, a remake also needs the count to be under the number of tasks
                // done (the adapter's count). Otherwise the remake reminder dialog opens.
                if (remakeCount < XunScoreActivity.this.taskAdapter.countCompletedTasks()) {
                    // With a count of 1 and three completed tasks, 1 < 3 holds, so the missed day
                    // is signed in. With zero completed tasks, even a first remake goes to the
                    // reminder.
                    int weekNum = beans.getmWeekNum();
                    XunScoreActivity.this.signIn(weekNum);
                } else {
                    XunScoreActivity.this.mRemakeRemindDialog.setVisibility(View.VISIBLE);
                }
            }

        }
    };
    @BindView(R.id.tv_score_number_me)
    public TextView tvScoreNumberMe;
    @BindView(R.id.scroll_layout)
    public ScrollView scrollLayout;
    @BindView(R.id.rl_score_task)
    public RecyclerView rlScoreTask;
    @BindView(R.id.vf_show_rank)
    public ViewFlipper mVFShowRank;

    @BindView(R.id.tv_score_task)
    public TextView mTvScoreTask;
    @BindView(R.id.sign_week_1)
    public SignInStateView mWeekSign1;
    @BindView(R.id.sign_week_2)
    public SignInStateView mWeekSign2;
    @BindView(R.id.sign_week_3)
    public SignInStateView mWeekSign3;
    @BindView(R.id.sign_week_4)
    public SignInStateView mWeekSign4;
    @BindView(R.id.sign_week_5)
    public SignInStateView mWeekSign5;
    @BindView(R.id.sign_week_6)
    public SignInStateView mWeekSign6;
    @BindView(R.id.sign_week_7)
    public SignInStateView mWeekSign7;
    @BindView(R.id.tv_score_signin_desc)
    public TextView mTvScoreSigninDesc;
    @BindView(R.id.signin_layout)
    public ConstraintLayout mSigninDialog;
    @BindView(R.id.layout_remake)
    public ConstraintLayout mRemakeDialog;
    @BindView(R.id.layout_remake_remind)
    public ConstraintLayout mRemakeRemindDialog;
    @BindView(R.id.layout_rule_remind)
    public ConstraintLayout mRuleRemindDialog;
    @BindView(R.id.tv_signin_success_hint)
    public TextView mTvSigninSuccessHint;
    @BindView(R.id.tv_remake_success_hint)
    public TextView mTvRemakeSuccessHint;
    @BindView(R.id.tv_signin_money_value)
    public TextView mTvSigninMoneyValue;
    @BindView(R.id.tv_remake_money_value)
    public TextView mTvRemakeMoneyValue;

    // what: 1 = total coin, 2 = refresh task list, 3 = sign-in result, 4 = start roll info flipping
    private class MessageHandler extends Handler {
        public WeakReference contextRef;

        /**
         * initView passes the main looper, so handleMessage runs on the UI thread and can touch
         * views directly.
         */
        MessageHandler(Context context, Looper looper) {
            super(looper);
            this.contextRef = new WeakReference(context);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // obj is either totalCoin plus a day's coin, sent by signIn, or the server's
                    // "total_coin". Both are unboxed as Integer here.
                    XunScoreActivity.this.totalCoin = (Integer) message.obj;
                    XunScoreActivity.this.tvScoreNumberMe.setText(String.valueOf(XunScoreActivity.this.totalCoin));
                    break;
                case 2:
                    XunScoreActivity.this.taskAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    int weekNum = (Integer) message.obj;
                    // calcSignData returns the sign string with weekNum's day marked. The result
                    // is saved before the views are rebuilt, so a new Activity sees the same
                    // states.
                    XunScoreActivity.this.signin.setmSignData(XunScoreUtils.calcSignData(weekNum, XunScoreActivity.this.signin.getmSignData()));
                    XunScoreActivity.this.saveSignin(XunScoreActivity.this.signin);
                    XunScoreActivity.this.refreshSignViews();
                    // Counted from the updated data, so the hints and the daily description
                    // include the day just signed.
                    int successCount = XunScoreUtils.getSigninSuccessCount(XunScoreActivity.this.signin.getmSignData());
                    // A day equal to today's index is a normal sign-in. Any other day is a remake:
                    // with today at index 3 and day 1 clicked, the remake overlay opens and the
                    // remake count goes up.
                    if (weekNum == TimeUtil.getCurDayINWeekNum()) {
                        XunScoreActivity.this.mSigninDialog.setVisibility(View.VISIBLE);
                        XunScoreActivity.this.mTvSigninSuccessHint.setText(XunScoreActivity.this.getString(R.string.signin_success_hint, new Object[]{String.valueOf(successCount)}));
                        // This is the same per-day coin that signIn added to the total it
                        // scheduled.
                        XunScoreActivity.this.mTvSigninMoneyValue.setText("+" + XunScoreUtils.getCoinByWeekNum(weekNum));
                    } else {
                        XunScoreActivity.this.mRemakeDialog.setVisibility(View.VISIBLE);
                        XunScoreUtils.setSignRemakeCountAddOne(XunScoreActivity.this.myApp);
                        XunScoreActivity.this.mTvRemakeSuccessHint.setText(XunScoreActivity.this.getString(R.string.remake_success_hint, new Object[]{String.valueOf(successCount)}));
                        XunScoreActivity.this.mTvRemakeMoneyValue.setText("+" + XunScoreUtils.getCoinByWeekNum(weekNum));
                    }

                    XunScoreActivity.this.mTvScoreSigninDesc.setText(XunScoreActivity.this.getString(R.string.xunscore_signin_daily_desc, new Object[]{String.valueOf(successCount)}));
                    break;
                case 4:
                    // Runs only when the roll reply had at least one row. Each row becomes one
                    // flipper child, added in the reply's order.
                    if (XunScoreActivity.this.rollInfo != null && XunScoreActivity.this.rollInfo.getRow() != null && XunScoreActivity.this.rollInfo.getRow().size() != 0) {
                        Iterator iterator = XunScoreActivity.this.rollInfo.getRow().iterator();

                        while (iterator.hasNext()) {
                            XunScoreRollInfo.RollInfo info = (XunScoreRollInfo.RollInfo) iterator.next();
                            XunScoreFlippItemView itemView = new XunScoreFlippItemView(XunScoreActivity.this);
                            itemView.setViewInfo(info.getAvatar(), info.getUserName(), info.getGoodsName());
                            XunScoreActivity.this.mVFShowRank.addView(itemView);
                        }

                        XunScoreActivity.this.mVFShowRank.setInAnimation(XunScoreActivity.this.getApplicationContext(), R.anim.activity_slide_out_right);
                        XunScoreActivity.this.mVFShowRank.setOutAnimation(XunScoreActivity.this.getApplicationContext(), R.anim.activity_slide_out_right);
                        // The flipper cycles through the children just added, using the animations
                        // set above.
                        XunScoreActivity.this.mVFShowRank.startFlipping();
                    }
            }

        }
    }

    /**
     * Must run after ButterKnife binding. Calling setOnClickListener marks each overlay clickable
     * even with a null listener, so taps on an open overlay are consumed instead of reaching the
     * views beneath it.
     */
    private void bindSignClickListeners() {
        this.mWeekSign1.setmOnClickListener(this.signClickListener);
        this.mWeekSign2.setmOnClickListener(this.signClickListener);
        this.mWeekSign3.setmOnClickListener(this.signClickListener);
        this.mWeekSign4.setmOnClickListener(this.signClickListener);
        this.mWeekSign5.setmOnClickListener(this.signClickListener);
        this.mWeekSign6.setmOnClickListener(this.signClickListener);
        this.mWeekSign7.setmOnClickListener(this.signClickListener);
        this.mRemakeDialog.setOnClickListener(null);
        this.mSigninDialog.setOnClickListener(null);
        this.mRemakeRemindDialog.setOnClickListener(null);
        this.mRuleRemindDialog.setOnClickListener(null);
    }

    /**
     * Sends a stat event, records the coin locally and updates the adapter's progress at once.
     * Three messages follow with the same one-second delay, sent in order 1, 2, 3, so the total,
     * the task list and the sign-in strip update in that order.
     */
    private void signIn(int weekNum) {
        HashMap statParams = new HashMap();
        statParams.put("\u4efb\u52a1\u7c7b\u578b", "\u7b7e\u5230\u70b9\u51fb");
        BaiDuStatCollect.onBaiDuStatHandlerById(this, 76, statParams);
        int coin = XunScoreUtils.getCoinByWeekNum(weekNum);
        // Adds the coin under the key "100000", and the adapter then updates its progress for that
        // same key.
        XunScoreUtils.updateXunTaskSigninNum(this.myApp, "100000", coin);
        this.taskAdapter.updateProgress("100000");
        // The new total is computed now from the current totalCoin, not when the message is
        // handled. A total-coin reply that lands within that second drops it, so the server's total stays.
        this.handler.sendMessageDelayed(Message.obtain(this.handler, 1, this.totalCoin + coin), 1000L);
        this.handler.sendEmptyMessageDelayed(2, 1000L);
        this.handler.sendMessageDelayed(Message.obtain(this.handler, 3, weekNum), 1000L);
    }

    /**
     * Sends two independent requests with the same body holding the user's app_eid. Their replies
     * may arrive in either order, and each one only sets fields or posts a message.
     */
    private void loadRemoteData() {
        JSONObject request = new JSONObject();
        request.put("app_eid", this.myApp.getCurUser().getEid());
        (new CloudApiClient.Builder()).build2().getXunScoreRollInfo(request.toJSONString(), this.myApp.getNetService().getSessionKey(), this.myApp.getToken(), new ResponseCallback() {
            @Override
            public void onResult(Object result) {
                handleRollInfo((XunScoreRollInfo) result);
            }

            public void handleRollInfo(XunScoreRollInfo info) {
                LogUtil.e("XunScore:" + info.getRC());
                switch (info.getRC()) {
                    case 1:
                        XunScoreActivity.this.rollInfo = info;
                        // Only RC 1 stores the reply, and the flipper is filled one second later
                        // through message 4. Any other RC leaves rollInfo null, so message 4 is
                        // never sent.
                        XunScoreActivity.this.handler.sendEmptyMessageDelayed(4, 1000L);
                    default:
                }
            }
        });
        CloudApiClient.Builder builder = new CloudApiClient.Builder();
        builder.build2().getXunScoreCheckUrl(request.toJSONString(), this.myApp.getNetService().getSessionKey(), this.myApp.getToken(), new ResponseCallback() {
            @Override
            public void onResult(Object result) {
                handleGmallResponse((ResponseBody) result);
            }

            public void handleGmallResponse(ResponseBody body) {
                try {
                    String content = body.string();
                    LogUtil.e("XunScore:" + content);
                    JSONObject response = (JSONObject) JSONValue.parse(content);
                    // Only RC 1 changes gmallType and redirectUrl; otherwise they keep their
                    // earlier values. A parse failure or a missing key ends up in the catch, which
                    // only prints the stack trace.
                    switch ((Integer) response.get("RC")) {
                        case 1:
                            XunScoreActivity.this.gmallType = (Integer) response.get("type");
                            XunScoreActivity.this.redirectUrl = (String) response.get("redirectUrl");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Signs in for today's day index unless initData found today already signed in the stored
     * record.
     */
    private void signInIfNotToday() {
        if (!this.signedToday) {
            int today = TimeUtil.getCurDayINWeekNum();
            this.signIn(today);
        }

    }

    /**
     * Called on every onResume. Only an RC 1 reply updates the total, from the "total_coin" field
     * of its PL object, and a failure is ignored.
     */
    private void loadTotalCoin() {
        XunScoreUtils.getXunScoreTotalCoin(this.myApp, new NetRequest.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("XunScoreActivity  getXunScoreTotalCoin : " + result);
                JSONObject response = (JSONObject) JSONValue.parse(result);
                switch ((Integer) response.get("RC")) {
                    case 1:
                        JSONObject payload = (JSONObject) response.get("PL");
                        // Any total still queued in the handler is dropped before the server's
                        // value is posted.
                        XunScoreActivity.this.handler.removeMessages(1);
                        XunScoreActivity.this.handler.sendMessage(Message.obtain(XunScoreActivity.this.handler, 1, payload.get("total_coin")));
                    default:
                }
            }

            @Override
            public void onFail(String result) {
            }
        });
    }

    private void loadTaskList() {
        // The watch config's app store switch is sent to the server as 1 or 0.
        boolean appStoreOn = this.myApp.getCurWatchConfigData().getSwitch_app_store();
        int appStoreSwitch;
        if (appStoreOn) {
            appStoreSwitch = 1;
        } else {
            appStoreSwitch = 0;
        }

        XunScoreUtils.getXunScoreXunTask(this.myApp, appStoreSwitch, new NetRequest.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("XunScoreActivity :" + result);
                List tasks = CoinTaskInfo.parseTaskList(result);
                // Appends rather than replaces. The list starts empty and onCreate calls this
                // method once.
                XunScoreActivity.this.taskList.addAll(tasks);
                XunScoreActivity.this.handler.sendEmptyMessage(2);
                // The parsed tasks are saved locally after the redraw is queued; the redraw itself
                // happens later on the main thread.
                XunScoreUtils.saveCoinNumTolocal(XunScoreActivity.this.myApp, tasks);
            }

            @Override
            public void onFail(String result) {
            }
        });
    }

    /**
     * The key includes the user eid, so each user keeps a separate record. initData reads it back
     * with the same key.
     */
    private void saveSignin(XunScoreSignin signin) {
        this.myApp.setValue("week_sign_info" + this.myApp.getCurUser().getEid(), (new Gson()).toJson(signin));
    }

    private void refreshSignViews() {
        this.signBeans.clear();

        // For each index 0 to 6, the state comes from the index, today's index and the sign data.
        // The coin and the label also come from the index.
        for (int i = 0; i < 7; i++) {
            this.signBeans.add(new XunScoreSignBeans(XunScoreUtils.getSignState(i, TimeUtil.getCurDayINWeekNum(), this.signin.getmSignData()), XunScoreUtils.getCoinByWeekNum(i), XunScoreUtils.getWeekStrByNum(this, i), i));
        }

        this.mWeekSign1.setmSignStateBean((XunScoreSignBeans) this.signBeans.get(0));
        this.mWeekSign2.setmSignStateBean((XunScoreSignBeans) this.signBeans.get(1));
        this.mWeekSign3.setmSignStateBean((XunScoreSignBeans) this.signBeans.get(2));
        this.mWeekSign4.setmSignStateBean((XunScoreSignBeans) this.signBeans.get(3));
        this.mWeekSign5.setmSignStateBean((XunScoreSignBeans) this.signBeans.get(4));
        this.mWeekSign6.setmSignStateBean((XunScoreSignBeans) this.signBeans.get(5));
        this.mWeekSign7.setmSignStateBean((XunScoreSignBeans) this.signBeans.get(6));
    }

    private void initData() {
        this.taskList = new ArrayList();
        this.signBeans = new ArrayList();
        // The empty default means no record was ever stored for this user.
        String savedSignin = this.myApp.getStringValue("week_sign_info" + this.myApp.getCurUser().getEid(), "");
        int curWeekNum = TimeUtil.getCurWeekNum();
        if ("".equals(savedSignin)) {
            // A fresh record holds the current week number, a local timestamp and "0000000",
            // meaning no day is signed.
            this.signin = new XunScoreSignin(curWeekNum, TimeUtil.getTimeStampLocal(), "0000000");
            this.saveSignin(this.signin);
        } else {
            this.signin = (XunScoreSignin) (new Gson()).fromJson(savedSignin, XunScoreSignin.class);
            // A record from another week is discarded and replaced, so the sign data only ever
            // covers the current week.
            if (this.signin.getmWeekNum() != curWeekNum) {
                this.signin = new XunScoreSignin(curWeekNum, TimeUtil.getTimeStampLocal(), "0000000");
                this.saveSignin(this.signin);
            }
        }

        this.signedToday = XunScoreUtils.isSignSucessInToday(TimeUtil.getCurDayINWeekNum(), this.signin.getmSignData());
    }

    private void initView() {
        this.scrollLayout.smoothScrollTo(0, 0);
        // The handler and adapter must exist before loadTaskList and signInIfNotToday run in
        // onCreate, because both use them.
        this.handler = new MessageHandler(this, this.getMainLooper());
        this.taskAdapter = new XunScoreTaskAdapter(this.myApp, this, this.taskList, this.scrollLayout);
        this.rlScoreTask.setAdapter(this.taskAdapter);
        this.rlScoreTask.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.refreshSignViews();
        // Shows how many days are already signed, using the stored sign data before any automatic
        // sign-in happens.
        this.mTvScoreSigninDesc.setText(this.getString(R.string.xunscore_signin_daily_desc, new Object[]{"" + XunScoreUtils.getSigninSuccessCount(this.signin.getmSignData())}));
    }

    @OnClick({R.id.iv_score_gmall, R.id.iv_title_back, R.id.iv_close, R.id.iv_close_1, R.id.iv_close_2, R.id.iv_close_3, R.id.iv_signin_help, R.id.iv_score_record, R.id.tv_remake_remind_action})
    public void onActionHandler(View view) {
        switch (view.getId()) {
            case R.id.tv_remake_remind_action:
            case R.id.iv_close_2:
                this.mRemakeRemindDialog.setVisibility(View.GONE);
                break;
            case R.id.iv_close:
                this.mSigninDialog.setVisibility(View.GONE);
                break;
            case R.id.iv_close_1:
                this.mRemakeDialog.setVisibility(View.GONE);
                break;
            case R.id.iv_close_3:
                this.mRuleRemindDialog.setVisibility(View.GONE);
                break;
            case R.id.iv_score_gmall:
                String url;
                Intent intent;
                // When gmallType is 1, the URL is built from the eid, the token and the Android ID
                // and passed as "help_url". Otherwise the redirect URL opens if it is non-empty;
                // when it is empty, the tap does nothing.
                if (this.gmallType == 1) {
                    url = GmallUrlUtil.buildUrl(this.myApp.getCurUser().getEid(), this.myApp.getToken(), SystemUtils.getANDROID_ID(this));
                    intent = new Intent(this, XunScoreGmallActivity.class);
                    intent.putExtra("help_url", url);
                    this.startActivity(intent);
                } else if (!TextUtils.isEmpty(this.redirectUrl)) {
                    // The token parameter is appended only once. The result is stored back in
                    // redirectUrl, so later taps find "?token=" and reuse the URL as is.
                    if (!this.redirectUrl.contains("?token=")) {
                        url = this.redirectUrl;
                        StringBuilder urlBuilder = new StringBuilder();
                        urlBuilder.append(url);
                        String tokenParam = "?token=";
                        urlBuilder.append(tokenParam);
                        urlBuilder.append(AppStoreUtils.getContentToken(this.myApp));
                        url = urlBuilder.toString();
                        this.redirectUrl = url;
                    }

                    WebViewUtil.onNextPage(this, this.redirectUrl, false);
                }
                break;
            case R.id.iv_score_record:
                // The base address comes from the "bralalor.shop.url" system property, with a
                // default, followed by the exchange-history route and the content token.
                WebViewUtil.onNextPage(this, System.getProperty("bralalor.shop.url", "https://shop.example") + "/index.html#/exchange-history?token=" + AppStoreUtils.getContentToken(this.myApp), false);
                break;
            case R.id.iv_signin_help:
                this.mRuleRemindDialog.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_title_back:
                this.finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_xun_score);
        StatusBarUtil.setFullScreenWithStatusbar(this.getWindow(), this.findViewById(R.id.activity_xun_score));
        StatusBarUtil.setStatusbarSeatHeight(this, this.findViewById(R.id.statusbar_seat), 0);
        // Binding must come before initData, initView and the listener setup, since they use the
        // bound views.
        ButterKnife.bind(this);
        // initData creates taskList and signin, which initView needs. initView creates the handler
        // and adapter, which the loading and sign-in calls below need.
        this.initData();
        this.initView();
        this.bindSignClickListeners();
        this.loadTaskList();
        this.signInIfNotToday();
        this.loadRemoteData();
    }

    @Override
    protected void onDestroy() {
        // Drops the delayed sign-in and roll messages so none of them runs after the Activity is
        // destroyed.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the total reloads
        // whenever the screen returns.
        this.loadTotalCoin();
    }
}
