/*
 * Shows a checkout screen that lists payment channels and starts payment through the one the user
 * picks. onCreate reads the "pay_customer" extra. Type 1 takes its channel names and order data
 * from the application's currently selected card. Type 0 takes channel names, balance and an
 * OrderInfo from the intent. The names become PayChannel objects shown by ChannelAdapter, whose
 * row clicks set the shared selectedChannel field. The pay button builds an order on a new thread,
 * and on the main thread PayManager hands the pay string to WeChat, Alipay or openMipayCashier.
 * Outcomes return through the Alipay handler, onActivityResult or onNewIntent, each of which sets
 * a result code and finishes.
 */
package com.evdevan.xun.pay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.AlipayAuthResult;
import com.welderex.wear.AlipayResult;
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
import com.miui.tsmclient.net.AuthApiException;
import com.miui.tsmclient.sesdk.SeCard;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.pay.data.OrderInfo;
import com.evdevan.xun.utils.LogUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierActivity extends NormalActivity {

    TextView balanceView;
    RecyclerView channelList;
    Button payButton;

    /**
     * PayChannel objects built from channelNames. The same list is given to ChannelAdapter, which
     * flips their checked flags in place, so the screen and the adapter see one shared state.
     */
    List channels;
    /**
     * Channel name strings, taken from the intent for type 0 or from the card's order data for
     * type 1. Only buildChannels reads them.
     */
    List channelNames;
    ChannelAdapter adapter;
    /**
     * Set only when customerType is 0, from the "current_order" extra. createOrder2 reads its
     * channel, number, remark and id.
     */
    OrderInfo order;

    /**
     * Formatted amount from the "pay_balance" extra, used in both the balance text and the pay
     * button label.
     */
    String balance;
    PayManager payApi;
    /**
     * Null until the user taps a channel row. The pay button will not go on while it is null, and
     * both order paths branch on its channelId.
     */
    PayChannel selectedChannel;
    BralalorApp app;
    /**
     * From the "pay_customer" extra, default 0. A value of 1 selects the card flow and 0 selects
     * the app-order flow.
     */
    int customerType;

    /**
     * The application's curSelectTransCard, set only for customerType 1. Its order data supplies
     * both the channel list and the pay string.
     */
    SeCard seCard;


    /**
     * Main-thread handler given to payApi.startAliPay. Both what 1 and what 2 expect msg.obj to be
     * a Map<String,String>: a payment result for 1 and an auth result for 2.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);

                    // 判断resultStatus 为9000则代表支付成功
                    payResult.verify();
                    // Result 1 marks success and -1 marks any other status. finish() then returns
                    // that code to the caller.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        setResult(1);
                    } else {
                       setResult(-1);
                    }
                    finish();
                    break;
                }
                // Auth results are only logged. No result code is set and the activity stays open.
                case 2: {
                    @SuppressWarnings("unchecked")
                    AlipayAuthResult authResult = new AlipayAuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        LogUtil.e("ALIPAY_SDK_AUTH_FLAG Auth OK.");
                    } else {
                        // 其他状态值则为授权失败
                        LogUtil.e("ALIPAY_SDK_AUTH_FLAG Auth failed. err : " + authResult.getResultCode());
                    }
                    break;
                }
                default:
                    break;

            }
        }

    };


    /**
     * The checkbox is made non-clickable, so selection changes only through the row listener
     * installed in bindItem.
     */
    class ChannelViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView nameView;
        CheckBox checkBox;


        public ChannelViewHolder(View view){
            super(view);

            icon = (ImageView)view.findViewById(R.id.icon);
            nameView = (TextView)view.findViewById(R.id.name);
            checkBox = (CheckBox)view.findViewById(R.id.check);
            checkBox.setClickable(false);
        }

    }

    /**
     * Passes each name through createChannel and drops any name that returns null. For example,
     * ["alipay_x", "unionpay", "ucashier"] yields an alipay channel and a ucashier channel, with
     * no row for unionpay. The cast expects every element to be a String.
     */
    private List buildChannels(List channelNames) {
        List<PayChannel> payChannels = new ArrayList<>();

        for (String name : (List<String>) channelNames) {
            PayChannel channel = createChannel(name);
            if (channel != null) {
                payChannels.add(channel);
            }
        }

        return payChannels;
    }

    /**
     * Builds the card order with subscribe on a new thread and observer callbacks on the main
     * thread. For any channel other than ucashier, the channel's sdkPayType is first written into
     * the card's order data, and then createOrder() produces the pay string. An AuthApiException
     * thrown there is declared by subscribe and ends up in onError.
     */
    private void createNfcOrder() {
        Observable2.create(new ObservableOnSubscribe() {

            @Override
            public void subscribe(Emitter emitter) throws AuthApiException {

                // A ucashier selection leaves the order data's pay channel as it already was.
                if (!selectedChannel.sdkPayType.equals("ucashier")) {
                    seCard.getOrderData().setPayChannel(selectedChannel.sdkPayType);
                }

                String payData = seCard.getOrderData().createOrder().getPayString();

                emitter.onNext(payData);
                emitter.onComplete();

            }
        }).observeOn(SchedulerProvider.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer3() {

                    // Dispatches on channelId, not sdkPayType. A wechat string is parsed as JSON
                    // by wechatPayJson, an alipay string goes straight to startAliPay together
                    // with handler, and a ucashier string opens the cashier as is.
                    public void handlePayString(String payString) {
                        if (selectedChannel.channelId.equals("wechat")) {
                            LogUtil.e("createNFCOrder wechat paystring : " + payString);
                            wechatPayJson(payString);
                        } else if (selectedChannel.channelId.equals("alipay")) {
                            LogUtil.e("createNFCOrder alipay paystring : " + payString);
                            payApi.startAliPay(CashierActivity.this, handler, payString);
                        } else if (selectedChannel.channelId.equals("ucashier")) {

                            LogUtil.e("createNFCOrder ucashier paystring : " + payString);

                            payApi.openMipayCashier(CashierActivity.this, payString);

                        }

                    }

                    @Override
                    public void onNext(Object o) {
                        handlePayString((String) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }



                    @Override
                    public void onError(Throwable e) {
                        // Only an AuthApiException shows a toast, with its code and message. Every
                        // error, of any type, is logged.
                        if (e instanceof AuthApiException) {
                            AuthApiException authApiException = (AuthApiException) e;
                            LogUtil.e("createNFCOrder AuthApiException : " + authApiException.mErrorCode + " | " + authApiException.mErrorMsg);

                            ToastUtil2.show(CashierActivity.this, "创建订单失败，原因：" + authApiException.mErrorCode + " | " + authApiException.mErrorMsg);
                        }

                        LogUtil.e("createNFCOrder Error : " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * wechat and alipay are matched by substring, so "wechat_pay" or "alipay_app" both match,
     * while ucashier is matched exactly. "unionpay" and any other name return null. The last
     * constructor argument is payMode, which createAppOrder receives in the app-order flow: 2 for
     * wechat and 1 for alipay and ucashier.
     */
    private PayChannel createChannel(String channelId) {
        PayChannel channel = null;

        if (channelId.contains("wechat")) {
            channel = new PayChannel("wechat",
                    R.drawable.pay_icon_wechat,
                    R.string.pay_channel_wechat,
                    2);
            channel.setSdkPayType("wechat_pay");
        } else if (channelId.contains("alipay")) {
            channel = new PayChannel("alipay",
                    R.drawable.pay_icon_alipay,
                    R.string.pay_channel_alipay,
                    1);
            channel.setSdkPayType("alipay");
        } else if (channelId.equals("ucashier")) {
            channel = new PayChannel("ucashier",
                    R.drawable.pay_icon_ucashier,
                    R.string.pay_channel_ucashier,
                    1);
            channel.setSdkPayType("ucashier");
        } else if (channelId.equals("unionpay")) {
        }

        return channel;
    }

    /**
     * Reads balance and channels, so onCreate must set both before calling this method.
     */
    private void initViews() {
        ImageButton back = (ImageButton) findViewById(R.id.iv_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back returns result 0, which is distinct from the 1 and -1 codes the payment
                // paths set.
                setResult(0);
                finish();
            }
        });

        balanceView = (TextView) findViewById(R.id.balance);
        balanceView.setText(getString(R.string.pay_balance_format, balance));

        channelList = (RecyclerView) findViewById(R.id.channel_list);
        adapter = new ChannelAdapter(this, channels);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        channelList.setLayoutManager(layoutManager);
        channelList.setAdapter(adapter);

        payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setText(getString(R.string.pay_confitm_btn, balance));
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedChannel == null) {
                    ToastUtil2.show(CashierActivity.this, getString(R.string.pay_select_channel));
                    return;
                }

                // customerType 1 takes the card order path. Any other value goes through
                // createOrder2.
                if (customerType == 1) {
                    startNfcPayment();
                } else {
                    createOrder2();
                }
            }
        });
    }

    /**
     * A single-selection list: selectedIndex starts at -1, and each row's listener updates both
     * this index and the outer selectedChannel.
     */
    class ChannelAdapter extends RecyclerView.Adapter {

        Context context;
        List items;
        int selectedIndex = -1;

        public ChannelAdapter(Context context, final List items) {
            this.context = context;
            this.items = items;
        }

        /**
         * position and channel are captured in the listener when the row is bound.
         * notifyDataSetChanged rebinds every row, so listeners and checkboxes are refreshed after
         * each tap.
         */
        public void bindItem(final ChannelViewHolder holder, final int position) {
            final PayChannel channel = (PayChannel) items.get(position);
            holder.icon.setImageResource(channel.iconRes);
            holder.nameView.setText(channel.titleRes);
            holder.checkBox.setChecked(channel.checked);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the row that is already selected changes nothing but still redraws.
                    // For example, with index 0 selected, tapping row 2 unchecks item 0, sets
                    // selectedIndex to 2 and checks item 2.
                    if (selectedIndex != position) {
                        if (selectedIndex ==  -1) {
                            selectedIndex = position;
                            channel.checked = true;
                        } else {
                            PayChannel preChannel = (PayChannel) items.get(selectedIndex);
                            preChannel.checked = false;

                            selectedIndex = position;
                            channel.checked = true;
                        }

                        selectedChannel = channel;
                    }

                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view  = LayoutInflater.from(context).inflate(R.layout.pay_channels_item_ly, parent, false);

            ChannelViewHolder holder = new ChannelViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            // A null list is shown as zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ChannelViewHolder) holder, position);
        }
    }

    /**
     * A single channel's display data plus its SDK values. channelId drives dispatch, sdkPayType
     * is written into the card order data, and payMode is passed to createAppOrder.
     */
    class PayChannel {

        String channelId;
        int iconRes;
        int titleRes;
        boolean checked = false;
        String sdkPayType;
        int payMode;

        public PayChannel(String channelId, int iconRes, int titleRes, int payMode) {
            this.channelId = channelId;
            this.iconRes = iconRes;
            this.titleRes =titleRes;
            this.payMode = payMode;
        }

        public void setSdkPayType(String sdkPayType) {
            this.sdkPayType = sdkPayType;
        }

    }

    /**
     * Used by the app-order flow. The parsed object is read with lowercase keys. A missing key
     * throws JSONException, which is only printed, so payWithWechat is never called.
     */
    private void wechatPay(String payInfo) {
        try {
            // parseWechatPayParams gives the names of WeChat's pay request
            JSONObject info = payApi.parseWechatPayParams(payInfo);

            String appid = info.getString("appid");
            String noncestr = info.getString("noncestr");
            String packageValue = info.getString("package");
            String partnerid = info.getString("partnerid");
            String prepayid = info.getString("prepayid");
            String sign = info.getString("sign");
            String timestamp = info.getString("timestamp");

            payApi.payWithWechat(this, packageValue, appid, partnerid, prepayid, noncestr, timestamp, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The card flow needs only the order step, so this simply calls createNfcOrder.
     */
    private void startNfcPayment() {
        createNfcOrder();
    }

    /**
     * App-order flow. createAppOrder runs on a new thread with the order's channel, number, remark
     * and id plus the selected payMode. On the main thread its data bytes are decoded as UTF-8 and
     * handed on. Only the wechat and alipay branches exist here.
     */
    private void createOrder2() {

        Observable2.create(new ObservableOnSubscribe() {

            @Override
            public void subscribe(Emitter emitter) {

                PayManager.CreateOrderResult result = payApi.createAppOrder(order.getPayChannel(), order.getOrderNo(), order.getRemark(), order.getOrderId(), selectedChannel.payMode);
                emitter.onNext(result);
                emitter.onComplete();

            }
        }).observeOn(SchedulerProvider.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer3() {


                    public void handleOrder(PayManager.CreateOrderResult order1) {
                        String result = new String(order1.data, StandardCharsets.UTF_8);
                        if (selectedChannel.channelId.equals("wechat")) {
                            LogUtil.e("createOrder wechat paystring : " + order1);
                            wechatPay(result);
                        } else if (selectedChannel.channelId.equals("alipay")) {
                            LogUtil.e("createOrder alipay paystring : " + order1);
                            payApi.startAliPay(CashierActivity.this, handler, result);
                        }

                    }

                    @Override
                    public void onNext(Object o) {
                        handleOrder((PayManager.CreateOrderResult) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }



                    @Override
                    public void onError(Throwable e) {

                        ToastUtil2.show(CashierActivity.this, "创建订单失败");
                        LogUtil.e("createNFCOrder Error : " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Card-flow counterpart of wechatPay. It reads the pay string directly as JSON with camel-case
     * keys such as appId and prepayId. A parse error or missing key is printed and nothing is
     * sent.
     */
    private void wechatPayJson(String result) {
        JSONObject info = null;
        try {
            info = new JSONObject(result);

            String appid = info.getString("appId");
            String noncestr = info.getString("nonceStr");
            String packageValue = info.getString("packageValue");
            String partnerid = info.getString("partnerId");
            String prepayid = info.getString("prepayId");
            String sign = info.getString("sign");
            String timestamp = info.getString("timeStamp");

            payApi.payWithWechat(this, packageValue, appid, partnerid, prepayid, noncestr, timestamp, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 810 is the only one handled. RESULT_OK becomes result 1 and anything else -1,
     * then the activity finishes. Other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 810) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(1);
            } else {
                setResult(-1);
            }

            finish();


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier);

        app = (BralalorApp)getApplication();
        payApi = PayManager.getInstance();
        // Defaults to 0 when the extra is absent, which selects the app-order flow.
        customerType = getIntent().getIntExtra("pay_customer", 0);
        if (customerType == 1) {
            seCard = app.curSelectTransCard;
            channelNames = seCard.getOrderData().getPayChannelList();
            balance = getIntent().getStringExtra("pay_balance");
        } else if (customerType == 0) {
            channelNames = getIntent().getStringArrayListExtra("pay_channels");
            balance = getIntent().getStringExtra("pay_balance");
            order = (OrderInfo) getIntent().getParcelableExtra("current_order");
        }


        // Must run before initViews, which hands channels to the adapter.
        channels = buildChannels(channelNames);

        initViews();
    }

    /**
     * Handles a new intent arriving at this activity, such as the one PayResultActivity's confirm
     * button sends. Its "pay_result" extra, or -1 when absent, becomes the result code, and the
     * intent itself is returned as the data.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        int payResult = intent.getIntExtra("pay_result", -1);
        LogUtil.e("CashierActivity onNewIntent : " + payResult);

        setResult(payResult, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
