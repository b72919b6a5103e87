/*
 * Lists the transit cards fetched from the app's card service and sends each tap either to a
 * screen that issues and tops up the card or to a card detail screen. The first window-focus
 * change schedules loadCards after 200 ms. loadCards fetches the list on a background thread,
 * refreshes issued cards, stores the list on the app object, then hands it to the adapter on the
 * UI thread. onDeviceReady and a positive result from the issue screen also call loadCards. Device
 * or protocol errors dismiss the loading dialog and close the screen, and back navigation reports
 * whether the last issue screen succeeded.
 */
package com.evdevan.xun.NFC.TransitCard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.miui.tsmclient.net.AuthApiException;
import com.miui.tsmclient.sesdk.CardCategory;
import com.miui.tsmclient.sesdk.SeCard;
import com.evdevan.xun.utils.StatusBarUtil;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class TransCardListActivity extends NfcNormalActivity {

    RecyclerView cardsList;
    TextView titleView;
    ImageButton backButton;
    ImageButton menuButton;
    private CardAdapter adapter;
    RelativeLayout deviceUnlinkLayout;
    Button linkButton;
    private List cardList = new LinkedList<>();
    /**
     * Becomes true as soon as any fetched card is issued and is never set back to false, so after
     * one reload finds an issued card it stays true. It is forwarded to the issue screen as the
     * "hasissuedCard" extra.
     */
    private boolean hasIssuedCard = false;
    /**
     * Set from the request-100 result and read by onBackPressed to pick the result code returned
     * to the caller.
     */
    private boolean rechargeDone = false;
    /**
     * Makes the focus-triggered initial load happen only once, although onWindowFocusChanged fires
     * on every focus gain and loss.
     */
    private boolean focusHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_card_list);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.color_background));
        initViews();
    }

    private void loadCards() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the UI thread because this call can throw AuthApiException or
                    // IOException. The list is also kept on the app object so other screens can
                    // read it.
                    final List cards = getMyApp().miPayService.getSupportedCardList(CardCategory.TRANSIT);
                    getMyApp().supportTransCardList = cards;
                    // Only issued cards get updateContent, which refreshes their content before
                    // they reach the adapter. hasIssuedCard is written here on the background
                    // thread.
                    for (SeCard card : (List<SeCard>)cards) {
                        if (card.isIssued()) {
                            card.updateContent();
                            if (!hasIssuedCard) {
                                hasIssuedCard = true;
                            }
                        }

                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty result leaves the adapter's previous list in place,
                            // so rows already shown stay visible. The dialog is dismissed either
                            // way.
                            if (cards != null && cards.size() > 0) {
                                adapter.setCards(cards);
                            }
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                } catch (final AuthApiException authException) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Auth failures show the service's own error message, while IO
                            // failures below show a fixed string.
                            ToastUtil2.showToast(getApplicationContext(), authException.mErrorMsg);
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                } catch (final IOException ioException) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.showToast(getApplicationContext(), getString(R.string.nfc_card_update_card_failed));
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        cardsList = (RecyclerView) findViewById(R.id.cards_list);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        cardsList.setLayoutManager(llm);
        adapter = new CardAdapter(this);
        cardsList.setAdapter(adapter);
        cardsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // pause image loading while the list is moving
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.setScrolling(false);
                } else {
                    adapter.setScrolling(true);
                }
            }
        });
        // Keeps up to 25 off-screen item views without rebinding them, so scrolling back does not
        // reload their card images.
        cardsList.setItemViewCacheSize(25);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.nfc_transit_card_list_title);
        backButton = (ImageButton)findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
        menuButton = (ImageButton)findViewById(R.id.iv_title_menu);
        menuButton.setVisibility(View.INVISIBLE);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TransCardListActivity.this, TransitCardMainActivity.class));
            }
        });
        deviceUnlinkLayout = (RelativeLayout) findViewById(R.id.device_unlink_ly);
        deviceUnlinkLayout.setClickable(false);
        linkButton = (Button)findViewById(R.id.btn_link);
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestCplc is inherited from NfcNormalActivity and not defined here.
                requestCplc();
            }
        });
    }


    @Override
    public void onDeviceError(String reason) {
        // Closes the screen after any device error, including the -200 result code forwarded from
        // onActivityResult.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        this.finish();
    }

    @Override
    public void onDeviceReady() {
        // Every call refetches and replaces the adapter's list, so a device-ready callback and the
        // focus-triggered load each cause their own fetch.
        loadCards();
    }

    @Override
    public void showProtocolError(String reason) {

        ToastUtil2.showToast(getApplicationContext(), reason);
        //dismiss loading Dialog
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the issue/top-up screen. A result of -200 closes this screen as a device
        // error. Any positive code shows the dialog, sets rechargeDone and reloads, so for example
        // 1 reloads the list while 0 or -5 only clear rechargeDone.
        if (requestCode == 100) {
            if (resultCode == -200) {
                onDeviceError(String.valueOf(-200));
            } else if (resultCode > 0) {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                rechargeDone = true;
                loadCards();
            } else {
                rechargeDone = false;
            }
        } else if (requestCode == 102) {
             if (resultCode == -200) {
                onDeviceError(String.valueOf(-200));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The caller receives 1 only if the most recent request-100 result was positive. Otherwise
        // it receives 0, including when no card was opened.
        if (rechargeDone) {
            setResult(1);
        } else {
            setResult(0);
        }
        finish();
    }

    /**
     * Binds SeCard rows from the list handed over by setCards and opens the matching screen when a
     * row is tapped.
     */
    class CardAdapter extends RecyclerView.Adapter {
        private Activity activity;
        private List cards;
        private boolean scrolling = false;

        CardAdapter(Activity activity) {
            this.activity = activity;
        }

        public void setCards(List cards) {
            this.cards = cards;
            notifyDataSetChanged();
        }

        void setScrolling(boolean scrolling) {
            // Glide.with fails on a destroyed activity, so scroll events that arrive after
            // destruction are dropped.
            if (activity == null || activity.isDestroyed()) {
                return;
            }

            this.scrolling = scrolling;
            if (scrolling == false) {
                Glide.with(activity).resumeRequests();
            } else {
                Glide.with(activity).pauseRequests();
            }
        }

        @Override
        public int getItemCount() {
            // Before the first successful load cards is null, and the list shows zero rows.
            return cards == null ? 0 : cards.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SeCard card = (SeCard) cards.get(position);
            CardViewHolder viewHolder = (CardViewHolder)holder;
            viewHolder.cardName.setText(card.getName());
            String strinfo = card.getOnlineProperties().getDescription();
            // Descriptions longer than 16 characters are cut: a 20-character text becomes its
            // first 16 characters plus "...", 19 characters in all.
            if (strinfo.length() > 16) {
                strinfo = strinfo.substring(0, 16) + "...";
            }
            viewHolder.cardInfo.setText(strinfo);
            // imageUrl stays at its initial empty string in this code, so every bind loads the
            // card face with 20-pixel rounded corners and shows the small-card drawable until it
            // arrives.
            if (viewHolder.imageUrl.equals("")) {
                Glide.with(activity)
                        .load(card.getCardFace())
                        .transform(new RoundedCorners(20))
                        .placeholder(R.drawable.nfc_small_card)
                        .into(viewHolder.cardImage);
            }

            // Issued cards get the orange "has issued" label. Others get the grey label.
            if (card.isIssued()) {
                viewHolder.issueStatus.setText(getString(R.string.nfc_card_order_has_issued_str));
                viewHolder.issueStatus.setTextColor(getResources().getColor(R.color.bg_color_orange));
            } else {
                viewHolder.issueStatus.setText(getString(R.string.nfc_card_order_issued_str));
                viewHolder.issueStatus.setTextColor(getResources().getColor(R.color.txt_grey));
            }

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.transit_card_list_item, parent, false);
            return new CardViewHolder(view);
        }

        class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            ImageView cardImage;
            TextView cardName;
            TextView cardInfo;
            TextView issueStatus;
            /**
             * Compared against "" in onBindViewHolder to decide whether to load the card face.
             */
            String imageUrl = "";

            public CardViewHolder(View view) {
                super(view);
                cardImage = (ImageView) view.findViewById(R.id.card_img);
                cardName = (TextView) view.findViewById(R.id.card_name);
                cardInfo = (TextView) view.findViewById(R.id.card_inf);
                issueStatus = (TextView) view.findViewById(R.id.issue_able);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
               // getAdapterPosition gives the row's current position, so a tap still maps to the
               // right card after the list has changed.
               final SeCard card = (SeCard) cards.get(this.getAdapterPosition());
                // The chosen card is left on the app object for the screens started below.
                getMyApp().curSelectTransCard = card;
                Intent intent;
                // Unissued cards open the issue screen in recharge mode 1 under request 100.
                // Issued cards open the detail screen under request 102. Both pass the card id as
                // "chooseCard".
                if (!card.isIssued()) {
                    intent = new Intent(TransCardListActivity.this, OpenCardRechargeActivity.class);
                    intent.putExtra("chooseCard", card.getId());
                    intent.putExtra("hasissuedCard", hasIssuedCard);
                    intent.putExtra("recharge_mode", 1);
                    startActivityForResult(intent, 100);

                } else {
                    intent = new Intent(TransCardListActivity.this, CardDetailActivity.class);
                    intent.putExtra("chooseCard", card.getId());
                    startActivityForResult(intent, 102);
                }
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Shows the dialog, if it is not already showing, and starts the first load 200 ms after
        // the first focus change.
        if (!focusHandled) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    loadCards();
                }
            }, 200);
            // Set right away, not inside the delayed task, so focus changes during the 200 ms wait
            // do not schedule a second load.
            focusHandled = true;
        }

    }
}
