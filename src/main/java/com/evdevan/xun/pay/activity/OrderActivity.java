/*
 * Shows an order fetched from PayManager with a payment countdown, and opens CashierActivity to
 * pay it. onCreate reads ids and credentials from the intent and fills in the watch owner's avatar
 * and name. Each onResume queries the order again on an io thread and reloads the channel list on
 * a new thread, and onPause stops the countdown. When the query completes, the order's create time
 * seeds remainingSeconds and showOrder starts one-second ticks. The cashier button passes the
 * channels, a two-decimal price and the order to CashierActivity under request code 0x11.
 */
package com.evdevan.xun.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welderex.wear.Disposable;
import com.welderex.wear.Emitter;
import com.welderex.wear.Observable2;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Observer3;
import com.welderex.wear.PayManager;
import com.welderex.wear.Schedulers;
import com.welderex.wear.SchedulerProvider;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.pay.data.OrderInfo;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class OrderActivity extends NormalActivity {

    String eid;
    BralalorApp app;
    WatchData watchData;

    TextView titleView;
    ImageView headView;

    OrderInfo order;
    PayManager payApi;
    /**
     * Overwritten by loadPayChannels on a background thread and sent to CashierActivity as
     * "pay_channels". It stays empty until that load finishes.
     */
    ArrayList payChannels = new ArrayList<>();
        /**
         * Seconds left to pay, set from order.getCreateTime() and lowered by one on each tick.
         */
        long remainingSeconds;

    ImageView commodityView;
    TextView feeView;
    TextView countdownView;
    TextView nameView;

    Button cashierButton;


    String checkCode;
    String orderId;

    String appSecret;
    String appId;

    int retryCount = 0;

    /**
     * Message 0 is the tick. While remainingSeconds is above 0, it is decremented, redrawn and the
     * next tick is scheduled a second later. At 0 the handler posts message 1, which it does not
     * act on. For example, starting at 2, the ticks show 00:01 and then 00:00, and the next tick
     * posts 1.
     */
    private Handler countdownHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                if (remainingSeconds > 0) {
                    --remainingSeconds;
                    countdownView.setText(formatCountdown(remainingSeconds));
                    sendEmptyMessageDelayed(0, 1000);
                } else {
                    sendEmptyMessage(1);
                }
            }


        }

    };

    /**
     * Whole minutes and leftover seconds, each padded to two digits. For example, 125 gives
     * "02:05", and 6000 gives "100:00".
     */
    private String formatCountdown(long remainingSeconds) {
        return String.format("%02d", (int)(remainingSeconds / 60)) + ":" + String.format("%02d", (int)(remainingSeconds % 60));
    }

    /**
     * The order field is written on the io thread and read in onComplete on the main thread.
     * handleOrderInfo is empty, so display happens in onComplete. An error shows a toast instead.
     */
    private void queryOrder(final String checkCode, final String orderId) {

        Observable2.create(new ObservableOnSubscribe() {
                    @Override
                    public void subscribe(Emitter emitter) {
                        order = payApi.queryOrderInfo(appSecret, appId, checkCode, orderId);
                        emitter.onNext(order);
                        emitter.onComplete();
                    }
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.mainThread())
                   .subscribe(new Observer3() {
                        public void handleOrderInfo(OrderInfo info) {
                        }

                        @Override
                        public void onNext(Object o) {
                            handleOrderInfo((OrderInfo) o);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.e("queryOrder error : " + e);
                            ToastUtil2.show(getApplicationContext(), "订单查询失败");
                        }

                        @Override
                        public void onComplete() {

                            remainingSeconds = order.getCreateTime();
                            showOrder();
                        }
                    });

    }

    /**
     * Emits only completion, never an item. The result therefore reaches the rest of the activity
     * only because the payChannels field is overwritten. Both subscribe and observe run on new
     * threads, and onError is empty.
     */
    private void loadPayChannels() {
        Observable2.create(new ObservableOnSubscribe() {
                @Override
                public void subscribe(Emitter emitter) throws IllegalAccessException {
                    payChannels = payApi.getPayChannels();
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.newThread())
            .observeOn(Schedulers.newThread())
            .subscribe(new Observer3() {
                public void handleChannels(ArrayList payChannels) {
                }

                @Override
                public void onComplete() {
                    LogUtil.e("getPayChannels complete. channels = " + Arrays.toString(new ArrayList[]{payChannels}));
                }

                @Override
                public void onNext(Object o) {
                    handleChannels((ArrayList) o);
                }

                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onError(Throwable e) {
                }
            });

    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        headView = (ImageView) findViewById(R.id.iv_head);

        nameView = (TextView) findViewById(R.id.tv_name);
        commodityView = (ImageView)findViewById(R.id.iv_commodity);
        feeView = (TextView)findViewById(R.id.fee);
        countdownView = (TextView)findViewById(R.id.tv_left_pay_time);

        cashierButton = (Button)findViewById(R.id.btn_go_cashier);
        cashierButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until queryOrder has set order.
                if (order == null) {
                    return;
                }
                Intent intent = new Intent(OrderActivity.this, CashierActivity.class);
                intent.putExtra("pay_customer", 0);
                intent.putExtra("pay_channels", payChannels);

                // The "0.00" pattern always keeps two decimals, so 5 becomes "5.00" and 3.5
                // becomes "3.50".
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String format = decimalFormat.format(order.getPrice());
                intent.putExtra("pay_balance", format);


                intent.putExtra("current_order", order);
                startActivityForResult(intent, 0x11);

            }
        });
    }

    /**
     * Status 0 starts the countdown. Any other status shows the invalid-order tip and makes the
     * cashier button non-clickable.
     */
    private void showOrder() {
        titleView.setText(order.getDescription());

        Glide.with(this)
                .load(order.getGoods().getImageUrl())
           .into(commodityView);

        feeView.setText(getString(R.string.pay_balance_format, order.formatPrice()));

        if (order.getStatus() == 0) {
            countdownView.setText(formatCountdown(remainingSeconds));
            countdownHandler.sendEmptyMessage(0);
        } else {
            countdownView.setText(getString(R.string.pay_order_invalid_tips));
            cashierButton.setClickable(false);
        }

    }

    /**
     * Looks up the current user's watch by eid and uses it for the masked head image and the
     * nickname.
     */
    private void initData() {
        watchData = app.getCurUser().queryWatchDataByEid(eid);
        ImageUtil.setMaskImage(headView, R.drawable.head_2, getMyApp().getHeadDrawableByFile(getResources(), watchData.getHeadPath(), watchData.getEid(), R.drawable.default_head));

        nameView.setText(watchData.getNickname());

    }

    /**
     * Only request 0x11 with result code 18 is inspected. A "pay_result" of 1 triggers a status
     * query, and any status other than 1 shows a failure toast. Any other pay_result also shows
     * the failure toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 0x11 && resultCode == 18) {
            int payResult = data.getIntExtra("pay_result", -1);
            if (payResult == 1) {
                int status = payApi.queryOrderStatus(order.getPayChannel(), order.getOrderNo(), order.getOrderId());

                LogUtil.e("orderActivity query order result : " + status);

                if (status != 1) {
                    ToastUtil2.show(getApplicationContext(), "支付失败");
                }
            } else {
                ToastUtil2.show(getApplicationContext(), "支付失败");
            }
        }

    }

    /**
     * The extras are stored here; the order itself is fetched later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        app = (BralalorApp) getApplication();
        payApi = PayManager.getInstance();
        eid = getIntent().getStringExtra("EID");
        orderId = getIntent().getStringExtra("order_id");
        checkCode = getIntent().getStringExtra("check_code");
        appSecret = getIntent().getStringExtra("appSecret");
        appId = getIntent().getStringExtra("appid");

        initViews();

        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pending ticks are removed here, and showOrder sends tick 0 again after the next query
        // completes.
        if (countdownHandler != null) {
            // stop the pending countdown ticks
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Queries the order on every resume, so status and countdown are fetched again after
        // returning from the cashier.
        queryOrder(checkCode, orderId);

        loadPayChannels();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
