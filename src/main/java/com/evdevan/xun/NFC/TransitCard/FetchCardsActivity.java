/*
 * Shows the cards saved under the "fetchcards" key as a card stack, rebuilding each card from a
 * base64-encoded Parcel. After loading, it tries to update each card through the Facade on an
 * executor, and handler message 1 closes the loading dialog. onResume and a result of 10 for
 * request 2 reload the saved cards and give the stack a fresh adapter. It also reacts to cloud
 * replies through doCallBack.
 */
package com.evdevan.xun.NFC.TransitCard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welderex.wear.CardStackPrefs;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.lt;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.miui.tsmclient.Facade;
import com.miui.tsmclient.entity.CardInfo;
import com.miui.tsmclient.entity.PayableCardInfo;
import com.miui.tsmclient.model.BaseResponse;
import com.evdevan.xun.NFC.cardstack.CardStackLayout;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DensityUtil;
import com.evdevan.xun.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class FetchCardsActivity extends NormalActivity implements CloudCallback {

    /**
     * Holds CardInfo and PayableCardInfo objects. Reloads assign a new list instead of changing
     * this one, so the adapter has to be rebuilt to see the new cards.
     */
    private List cards = new LinkedList<>();
    private lt cardHelper;

    private ImageButton backButton;
    private ImageButton menuButton;

    private CardStackLayout cardStack;
    private FetchCardsAdapter cardAdapter;
    private RelativeLayout noCardsLayout;
    private Button addButton;
    private TextView accountText;
    private ExecutorService executor;
    /**
     * Built during field setup with no looper argument, so it handles messages on the thread that
     * creates the activity.
     */
    private FetchCardsActivity.CardsHandler handler = new FetchCardsActivity.CardsHandler(this);
    private LoadingDialog loadingDialog;

    /**
     * Given to each FetchCardsAdapter; a card action shows the loading dialog when one exists.
     */
    private CardActionListener cardListener = new CardActionListener() {
        public void onCardAction(CardInfo card) {
            if(loadingDialog != null){
                loadingDialog.show();
            }
            executor.submit(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    };

    /**
     * Expects JSON shaped like {"list":[{"type":...,"cardInfo":...}]}, where cardInfo is a
     * marshalled Parcel in base64. A missing or empty value gives an empty list.
     */
    private List loadSavedCards() {
        List ret = new LinkedList();
        String cardData = getMyApp().getStringValue("fetchcards", "");
        if (cardData != null && !(cardData.equals(""))) {
            JSONObject content = (JSONObject) JSONValue.parse(cardData);
            JSONArray cardlist = (JSONArray) content.get("list");
            for (int i = 0; i < cardlist.size(); i++) {
                JSONObject item = (JSONObject) cardlist.get(i);
                String type = (String) item.get("type");
                String data = (String) item.get("cardInfo");
                byte[] raw = Base64.decode(data, Base64.DEFAULT);
                Parcel pl = Parcel.obtain();
                // unmarshall leaves the read position at the end, so it is reset to 0 before the
                // CREATOR reads the fields.
                pl.unmarshall(raw, 0, raw.length);
                pl.setDataPosition(0);
                // Only the exact type "CardInfo" gives a plain card; any other type string is read
                // as a PayableCardInfo.
                if (type.equals("CardInfo")) {
                    CardInfo card = CardInfo.CREATOR.createFromParcel(pl);
                    ret.add(card);
                } else {
                    PayableCardInfo payableCard = PayableCardInfo.CREATOR.createFromParcel(pl);
                    ret.add(payableCard);
                }
                // The parcel goes back to the pool after each entry and must not be read again.
                pl.recycle();
            }
        }
        return ret;
    }

    /**
     * Must run after cards is loaded, because the empty-state view and the adapter are built from
     * it.
     */
    private void initViews() {
        noCardsLayout = findViewById(R.id.no_issued_card_ly);
        if (cards.size() != 0) {
            noCardsLayout.setVisibility(View.INVISIBLE);
        } else {
            noCardsLayout.setVisibility(View.VISIBLE);
        }

        accountText = findViewById(R.id.account_txt);
        addButton = (Button)findViewById(R.id.add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    startActivity(new Intent(FetchCardsActivity.this, TransCardListActivity.class));
            }
        });

        cardStack = (CardStackLayout) findViewById(R.id.fetch_list);
        cardStack.setShowInitAnimation(CardStackPrefs.isShowInitAnimation());
        cardStack.setParallaxEnabled(CardStackPrefs.isParallaxEnabled());
        cardStack.setParallaxScale(CardStackPrefs.getParallaxScale(this));
        // Gap settings are in dp and are turned into pixels for this screen.
        cardStack.setCardGap(DensityUtil.dip2px(this, CardStackPrefs.getCardGap(this)));
        cardStack.setCardGapBottom(DensityUtil.dip2px(this, CardStackPrefs.getCardGapBottom(this)));
        cardAdapter = new FetchCardsAdapter(this,cards,cardListener);
        cardStack.setAdapter(cardAdapter);

        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FetchCardsActivity.this.finish();
            }
        });

        menuButton = (ImageButton) findViewById(R.id.iv_title_menu);
        menuButton.setBackground(getResources().getDrawable(R.drawable.btn_share_selector));
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FetchCardsActivity.this, TransitCardMainActivity.class);
                FetchCardsActivity.this.startActivity(intent);

            }
        });
    }

    /**
     * Returns false in every case, so updateCardsInBackground stops before its update loop.
     */
    private boolean isDeviceConnected() {
        return false;
    }

    /**
     * Does nothing for an empty list. Otherwise it needs loadingDialog and executor to exist,
     * which onCreate ensures by creating them first.
     */
    public void updateCardsInBackground() {
        if (cards.size() == 0) {
            return;
        }
        // 刷新之前先判断手机与手表端是否连接
        loadingDialog.show();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // With no device, message 1 closes the dialog and a toast is shown from the worker
                // thread before returning.
                if (!isDeviceConnected()) {
                    handler.sendEmptyMessage(1);
                    ToastUtil.showInThread(getApplicationContext(), "设备未连接，无法更新公交卡信息。");
                    return;
                }
                for(int i = 0; i < cards.size();i++) {
                    CardInfo card = (CardInfo) cards.get(i);
                    // Cards are updated one at a time, and a failed response does not stop the
                    // loop.
                    BaseResponse response = Facade.getFacade(getApplicationContext()).updateCard(card);
                    if (!response.isSuccess()) {
                        String msg = "update cards failed:" + card.mCardName;

                    } else {
                        String msg = "update cards success:" + card.mCardName;
                    }
                }
                // Closing the dialog goes through the handler because this code runs on an
                // executor thread.
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Holds the activity weakly, so a queued message does not keep a finished activity alive.
     * Messages that arrive after it is collected are dropped.
     */
    private static class CardsHandler extends Handler {
        private WeakReference activityRef;

        public CardsHandler(Context context) {
            activityRef = new WeakReference(context);
        }

        public void handleMessage(Message msg) {
            FetchCardsActivity activity = (FetchCardsActivity) activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    // Message 0 asks the adapter to refresh the shown balances.
                    activity.cardAdapter.refreshBalances();
                    break;
                }
                case 1: {
                    // The dialog is dismissed only while it is showing.
                    if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void doCallBack(JSONObject json, JSONObject msg) {
        int cid = (int) msg.get("CID");
        int rc = CloudBridgeUtil.getCloudMsgRC(msg);
        if (cid == 30012) {
            if (rc == 1) {
                JSONObject pl = (JSONObject) msg.get("PL");
                String action = (String) json.get("sub_action");
                if (pl != null && "802".equals(action)) {
                    JSONObject netData = (JSONObject) pl.get("netdata");
                    String url = (String) netData.get("ip");
                    String ssid = (String) netData.get("hotspot");
                    String pwd = (String) netData.get("key");
                    String msgs = "wificonfig addr : " + url;
                    msgs = "wificonfig hotspot : " + ssid;

                }
            } else if (rc == -200) {
                ToastUtil2.showToast(this, "TimeOut.");
            } else {
                ToastUtil2.showToast(this, "Connect failed.");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 2){
            if(resultCode == 10){
                // The old list is emptied before a new one is loaded, and the stack gets a fresh
                // adapter because the old adapter holds the old list object.
                cards.clear();
                cards = loadSavedCards();
                cardStack.clearCards();
                cardAdapter = new FetchCardsAdapter(this, cards, cardListener);
                cardStack.setAdapter(cardAdapter);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_cards);

        cardHelper = new lt();
        // Cached pool: each submitted task runs at once on an idle or new thread.
        executor = Executors.newCachedThreadPool();
        cards = loadSavedCards();
        // The dialog must exist before updateCardsInBackground, which calls show on it.
        loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet, null);
        updateCardsInBackground();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // reload the list when the number of saved cards has changed
        if(cards.size() != loadSavedCards().size()){
            cards.clear();
            cards = loadSavedCards();
            cardStack.clearCards();
            cardAdapter = new FetchCardsAdapter(this, cards, cardListener);
            cardStack.setAdapter(cardAdapter);
        }

        // Hide or show the empty-state view to match the current list.
        if(cards.size() > 0)
            noCardsLayout.setVisibility(View.GONE);
        else
            noCardsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Callback that FetchCardsAdapter receives for acting on a single card.
     */
    public interface CardActionListener {
        public void onCardAction(CardInfo card);
    }
}
