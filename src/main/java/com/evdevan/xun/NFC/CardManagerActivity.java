/*
 * Shows the watch's issued NFC transit and door cards in one RecyclerView list, along with add
 * entries and help links. On a background thread, loadCards asks the card service for each
 * category and syncs the results with the cloud. It builds typed CardItem rows in the field items
 * and stores the door card lists on the app object. notifyCardsChanged then copies those rows into
 * the adapter on the UI thread. onDeviceReady starts this flow, first asking for authorization or
 * running a one-time SYNC when needed. Results from the add, issue and door detail screens trigger
 * reloads, card-face uploads or a deletion.
 */
package com.evdevan.xun.NFC;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.welderex.wear.MenuPopupWindow;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.miui.tsmclient.model.BaseResponse;
import com.miui.tsmclient.net.AuthApiException;
import com.miui.tsmclient.sesdk.CardCategory;
import com.miui.tsmclient.sesdk.SeCard;
import com.miui.tsmclient.sesdk.SeCardStatus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.NFC.DoorCard.DoorCardInfoActivity;
import com.evdevan.xun.NFC.DoorCard.DoorCardIssueMainActivity;
import com.evdevan.xun.NFC.TransitCard.CardDetailActivity;
import com.evdevan.xun.NFC.TransitCard.NfcNormalActivity;
import com.evdevan.xun.NFC.TransitCard.TransCardListActivity;
import com.evdevan.xun.activitys.WebViewActivity;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Overrides the device and protocol callbacks of NfcNormalActivity and uses its loadingDialog,
 * runInBackground, token request and card sync helpers, so the flow here depends on that base
 * class.
 */
public class CardManagerActivity extends NfcNormalActivity {

    ImageButton backButton;
    RecyclerView recyclerView;
    TextView titleView;
    ImageButton addButton;
    CardsListAdapter adapter;
    /**
     * Rows in display order: 1 transit title, then one type 5 row per transit card or a single
     * type 3 add row, then a -1 spacer. Next come 0 door title, one type 4 row per door card or a
     * single type 2 add row, another -1 spacer, and a final type 6 menu row. For example, two
     * transit cards and no door cards give 1,5,5,-1,0,2,-1,6, which is eight rows.
     */
    ArrayList items = new ArrayList();

    /**
     * Dropdown opened from addButton with one entry each for adding a transit card and a door
     * card; popupBg is shown behind it while it is open.
     */
    MenuPopupWindow popupMenu;
    FrameLayout popupBg;
    int state = 0;


    /**
     * Multiplies by the display density and rounds to whole pixels; for example, 200 dp at density
     * 2.75 gives 550 px and 10 dp gives 28 px (27.5 rounded).
     */
    private int convertDpToPx(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Called through refreshCardList from background runnables because the card service calls
     * below block. Each run rebuilds the whole row list from scratch, so calling it again replaces
     * rows rather than adding duplicates.
     */
    private void loadCards() {
        // The list is cleared in place. The adapter keeps its own copy, which notifyCardsChanged
        // refreshes from this list on the UI thread.
        if (this.items != null) {
            this.items.clear();
        }
        // Holds one entry per issued door card, each pairing its AID and name with a card face.
        // The entries are passed to syncDoorCards and later stored on the app as
        // localDoorCardList.
        List<NfcNormalActivity.DoorCardItem> doorCards = new ArrayList<>();
        // The transit title row is added before any service call, so it is present even when the
        // calls below throw.
        NfcNormalActivity.CardItem items1 = new NfcNormalActivity.CardItem(1, null);
        this.items.add(items1);
        try {
            List<SeCard> listT = getMyApp().miPayService.getIssuedCardList(CardCategory.TRANSIT);
            // A null or empty transit list shows the add-transit row and still syncs with the
            // cloud, using an empty id list.
            if (listT == null || listT.size() == 0) {
                NfcNormalActivity.CardItem items3 = new NfcNormalActivity.CardItem(3, null);
                this.items.add(items3);
                List<String> transitAidList = new ArrayList<>();
                syncIssuedCardsFromCloud(transitAidList);
            } else {
                List<String> transitAidList = new LinkedList<>();
                for (SeCard card : listT) {
                    // Refreshes the card's content before a row is built from it; onBindViewHolder
                    // reads the content status of door cards to pick their face image.
                    card.updateContent();
                    NfcNormalActivity.CardItem items2 = new NfcNormalActivity.CardItem(5, card);
                    this.items.add(items2);
                    // Transit cards are synced by getId, while door cards below are matched by
                    // getAid.
                    transitAidList.add(card.getId());
                }
                syncIssuedCardsFromCloud(transitAidList);
            }
            // Card rows check whether the next row is a spacer to decide whether they get the
            // rounded bottom background, so this spacer closes the transit section.
            NfcNormalActivity.CardItem space1 = new NfcNormalActivity.CardItem(-1, null);
            this.items.add(space1);
            NfcNormalActivity.CardItem door_title = new NfcNormalActivity.CardItem(0, null);
            this.items.add(door_title);
            List<SeCard> listD = getMyApp().miPayService.getIssuedCardList(CardCategory.DOOR);
            if (listD == null || listD.size() == 0) {
                // With no issued door cards, the add-door row is shown and syncDoorCards still
                // runs with the empty doorCards list.
                NfcNormalActivity.CardItem items4 = new NfcNormalActivity.CardItem(2, null);
                this.items.add(items4);
                syncDoorCards(doorCards, this.items, adapter);
            } else {
                for (SeCard card : listD) {
                    card.updateContent();
                    NfcNormalActivity.CardItem items2 = new NfcNormalActivity.CardItem(4, card);
                    this.items.add(items2);

                    NfcNormalActivity.DoorCardItem cardItem = new NfcNormalActivity.DoorCardItem (card.getAid(), card.getName());
                    // Default face given before the sync; the loop after syncDoorCards copies
                    // whatever face each entry then holds onto its row.
                    cardItem.setCardFace("cardface_1");
                    doorCards.add(cardItem);
                }
                syncDoorCards(doorCards, this.items, adapter);
                // For each door card row, takes the face of the doorCards entry with the same AID;
                // if several entries share an AID, the last one checked wins.
                for (NfcNormalActivity.CardItem cardItem : (ArrayList<NfcNormalActivity.CardItem>) this.items) {
                    if (cardItem.type == 4) {
                        for (NfcNormalActivity.DoorCardItem doorCardItem : doorCards) {
                            if (cardItem.card.getAid().equals(doorCardItem.aid)) {
                                cardItem.cardFace = doorCardItem.cardFace;
                            }
                        }
                    }
                }
            }
            // Stored on the app so other screens and the code 91 result handler in
            // onActivityResult can use them; localDoorCardList is what gets uploaded before a
            // deletion.
            getMyApp().issuedDoorCardsList = listD;
            getMyApp().localDoorCardList = doorCards;
            NfcNormalActivity.CardItem space2 = new NfcNormalActivity.CardItem(-1, null);
            this.items.add(space2);

            // The help and guide menu row is always the last row of a completed load.
            NfcNormalActivity.CardItem items5 = new NfcNormalActivity.CardItem(6, null);
            this.items.add(items5);

            if (listD != null && listD.size() == 0 && listT != null && listT.size() == 0) {
                // View changes are posted to the UI thread because this method runs on a
                // background thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addButton.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (AuthApiException e) {
            e.printStackTrace();
            onAuthError(e);
        } catch (IOException e) {
            e.printStackTrace();
            onIoError(e);
        }
    }

    /**
     * Runs in onCreate before any load, so the adapter starts with a copy of the still-empty row
     * list.
     */
    private void initViews() {
        this.titleView = findViewById(R.id.tv_title);
        this.titleView.setText(this.getString(R.string.nfc_card_manager_str));

        this.backButton = findViewById(R.id.iv_title_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.recyclerView = findViewById(R.id.cards);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The adapter gets a copy of the field items, not the menu list built below, and
        // notifyCardsChanged refreshes that copy from loadCards' rows.
        this.adapter = new CardsListAdapter(this, new ArrayList(items));
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.adapter);

        popupBg = findViewById(R.id.ly_popup_bg);
        // This local list of menu entries shadows the field items for the rest of initViews.
        List<MenuPopupWindow.MenuItem> items = new ArrayList<>();
        items.add(new MenuPopupWindow.MenuItem(getString(R.string.nfc_card_manager_card_add_transit),
                getResources().getDrawable(R.drawable.list_icon_trans), null, new MenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(CardManagerActivity.this, TransCardListActivity.class);
                // Request code 90 makes onActivityResult reload the list when the add screen
                // returns a positive result code.
                startActivityForResult(intent, 90);
                popupMenu.dismiss();
            }
        }));
        items.add(new MenuPopupWindow.MenuItem(getString(R.string.nfc_card_manager_card_add_door),
                getResources().getDrawable(R.drawable.list_icon_door), null, new MenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(CardManagerActivity.this, DoorCardIssueMainActivity.class);
                // Request code 92 makes onActivityResult reload the list whatever result code
                // comes back.
                startActivityForResult(intent, 92);
                popupMenu.dismiss();
            }
        }));
        popupMenu = new MenuPopupWindow(this,
                items, 0, 0);
        popupMenu.setOutsideTouchable(true);


        this.addButton = findViewById(R.id.iv_title_menu);
        this.addButton.setVisibility(View.VISIBLE);
        this.addButton.setBackgroundResource(R.drawable.menu_add_selector);
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupBg.setVisibility(View.VISIBLE);
                // Places the dropdown 200 dp to the left of and 10 dp below the add button,
                // converting both through the activity's display density.
                popupMenu.showAsDropDown(addButton, -dpToPx(CardManagerActivity.this, 200),
                        dpToPx(CardManagerActivity.this, 10), Gravity.BOTTOM);
                // Dims the window to half alpha while the menu is open; the dismiss listener below
                // restores full alpha and hides popupBg, so the two must stay paired.
                popupMenu.setBackgroundAlpha(CardManagerActivity.this, 0.5f);
            }
        });
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupBg.setVisibility(View.GONE);
                popupMenu.setBackgroundAlpha(CardManagerActivity.this,1.0f);
            }
        });
    }

    /**
     * The adapter reads only its own list, and this runnable is the only code shown that refills
     * it from items, on the UI thread. It also dismisses the loading dialog that onActivityResult
     * shows before a reload.
     */
    private void notifyCardsChanged() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.items.clear();
                adapter.items.addAll(items);
                adapter.notifyDataSetChanged();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Modal dialog that cannot be closed by touching outside. The left button leaves the screen.
     * The right button requests an access token and, on success, runs SYNC in the background, then
     * reloads the list. If SYNC fails, the app shows a toast and closes the screen.
     */
    private void showAuthDialog() {
        BottomSelectorDialog mcd = new MiCustomDialog.Builder(this).setTitle(getString(R.string.nfc_card_xiaomi_auth_title))
                .setTvContent(getString(R.string.nfc_doorcard_card_manager_xiaomi_auth_content))
                .setTouchOutsideCancel(false).setClickListener(new MiCustomDialog.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        finish();
                    }

                    @Override
                    public void onRightClick() {
                        requestAccessToken(new TokenCallback() {
                            @Override
                            public void onFailure() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil2.showToast(getApplicationContext(), getString(R.string.login_error));
                                    }
                                });
                            }
                            @Override
                            public void onSuccess() {
                                runInBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        // invoke blocks, which is why it runs inside
                                        // runInBackground rather than on the token callback's
                                        // thread.
                                        BaseResponse response = getMyApp().miPayService.invoke("SYNC", null);
                                        LogUtil.e("nfc transitCard sync result : " + response.isSuccess());
                                        if (response.isSuccess()) {
                                            // 保存同步标志，不再同步
                                            getMyApp().setValue("nfc_sync",1);
                                            // Loading must finish before the adapter copy is
                                            // taken, so both calls run in order on the same
                                            // background runnable.
                                            refreshCardList(CardManagerActivity.this);
                                            refreshAdapter(CardManagerActivity.this);
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil2.showToast(getApplicationContext(), getString(R.string.nfc_sync_failed));
                                                    finish();
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onItemClick(Object data) {

                    }
                }).create();
        mcd.show();
    }

    @Override
    public void onDeviceError(String message) {
        ToastUtil2.showToast(this, this.getString(R.string.nfc_get_card_list_device_disconnect));
    }

    @Override
    public void onDeviceReady() {
        LogUtil.e("deviceLinked.");
        if (getMyApp().getStringValue("accessToken", null) == null) {
            showAuthDialog();
        } else {
            if(getMyApp().getIntValue("nfc_sync", 0) == 0) {
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        BaseResponse response = getMyApp().miPayService.invoke("SYNC", null);
                        if (response.isSuccess()) {
                            // 保存同步标志，不再同步
                            getMyApp().setValue("nfc_sync",1);
                            refreshCardList(CardManagerActivity.this);
                            refreshAdapter(CardManagerActivity.this);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil2.showToast(CardManagerActivity.this, getString(R.string.nfc_sync_failed));
                                    finish();
                                }
                            });
                        }
                    }
                });
            } else {
                // The flag is already set, so the card lists are read again without asking the
                // service to sync.
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        refreshCardList(CardManagerActivity.this);
                        refreshAdapter(CardManagerActivity.this);
                    }
                });
            }
        }
    }

    @Override
    public void showProtocolError(String message) {
        ToastUtil2.showToast(this, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_manager);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.card_manager_bg));

        BralalorApp.mTopActivity = this;
        BralalorApp.mDeviceModel = getMyApp().getCurUser().getFocusWatch().getDeviceType();
        initViews();

        requestCplc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        state = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 90) {
            // Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so only positive result codes set
            // by the add screen lead to a reload.
            if (resultCode > 0) {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        refreshCardList(CardManagerActivity.this);
                        refreshAdapter(CardManagerActivity.this);
                    }
                });
            }
        }
        else if (requestCode == 91) {
            if (resultCode == 100) {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                // The AID is read on the UI thread before the background work starts, so the
                // runnable only captures a string.
                final String deleteAid = data.getStringExtra("delete_aid");
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        refreshCardList(CardManagerActivity.this);
                        if (resultCode == 100) {
                            // 同步卡面信息
                            uploadDoorCards(getMyApp().localDoorCardList);
                            // Deletion runs after the fresh load and the face upload, and the
                            // adapter is refreshed only after both have run.
                            deleteCard(deleteAid);
                        }
                        refreshAdapter(CardManagerActivity.this);
                    }
                });
            }
            else if (resultCode == 101) {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                // Result 101 rebuilds the door card list from the rows already shown, keeping each
                // row's current face. It then uploads that list and refreshes the adapter without
                // calling the card service again.
                List<NfcNormalActivity.DoorCardItem> listD = new ArrayList<>();
                for (NfcNormalActivity.CardItem cardItem : (ArrayList<NfcNormalActivity.CardItem>) items) {
                    if (cardItem.type == 4) {
                        NfcNormalActivity.DoorCardItem doorCardItem = new NfcNormalActivity.DoorCardItem (
                                cardItem.card.getAid(), cardItem.card.getName());
                        doorCardItem.setCardFace(cardItem.cardFace);
                        listD.add(doorCardItem);
                    }
                }
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // 上传卡面信息
                        uploadDoorCards(listD);
                        refreshAdapter(CardManagerActivity.this);
                    }
                });
            }
        }
        else if (requestCode == 92) {
            // Unlike code 90, this reloads even when the issue screen was cancelled.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    refreshCardList(CardManagerActivity.this);
                    refreshAdapter(CardManagerActivity.this);
                }
            });
        }
    }

    /**
     * Static wrapper so the anonymous listeners can reach the private conversion through the
     * activity instance.
     */
    static int dpToPx(CardManagerActivity activity, float dp) {
        return activity.convertDpToPx(dp);

    }

    /**
     * Blocking; call it from a background thread and follow it with refreshAdapter so the new rows
     * reach the screen.
     */
    static void refreshCardList(CardManagerActivity activity) {
        activity.loadCards();
    }

    static void refreshAdapter(CardManagerActivity activity) {
        activity.notifyCardsChanged();
    }

    /**
     * Used for both section title rows, types 0 (door) and 1 (transit).
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView titleImage;

        public TitleViewHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.title);
            titleImage = v.findViewById(R.id.img);
        }
    }

    /**
     * Used for the add-door (type 2) and add-transit (type 3) rows.
     */
    class AddViewHolder extends RecyclerView.ViewHolder {
        ImageView addImage;
        TextView addText;

        public AddViewHolder(View v) {
            super(v);
            addImage = v.findViewById(R.id.add_img);
            addText = v.findViewById(R.id.tv_add);
        }
    }

    class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView cardImage;
        TextView cardName;
        Drawable defaultBackground;

        public CardViewHolder(View v) {
            super(v);
            // Keeps the layout's own background so a recycled holder can get it back after being
            // given the rounded bottom drawable.
            defaultBackground = v.getBackground();
            cardName = v.findViewById(R.id.card_name);
            cardImage = v.findViewById(R.id.card_img);
        }
    }

    // 分割线
    class SpaceViewHolder extends RecyclerView.ViewHolder {
        public SpaceViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Holds the two clickable areas of the type 6 row, one opening the help page and one the guide
     * page.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout questionLayout;
        RelativeLayout guidLayout;

        public MenuViewHolder(View v) {
            super(v);
            questionLayout = (RelativeLayout) v.findViewById(R.id.question_ly);
            guidLayout = (RelativeLayout) v.findViewById(R.id.nfc_guid_ly);
        }
    }

    /**
     * Uses each row's CardItem type as its view type, so onCreateViewHolder and onBindViewHolder
     * must handle the same set of type values.
     */
    public class CardsListAdapter extends RecyclerView.Adapter {

        ArrayList items;
        Context context;
        LayoutInflater inflater;

        public CardsListAdapter(Context context, ArrayList items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            this.inflater = LayoutInflater.from(this.context);
            RecyclerView.ViewHolder viewHolder = null;
            // Maps the type numbers to holders: 0 and 1 to titles, 2 and 3 to add rows, 4 and 5 to
            // cards, -1 to the spacer and 6 to the menu. Any other value leaves the holder null.
            switch (viewType) {
                case 0:
                case 1:
                    viewHolder = new TitleViewHolder(inflater.inflate(R.layout.nfc_card_manager_item_title_ly, parent, false));
                    break;
                case 2:
                case 3:
                    viewHolder = new AddViewHolder(inflater.inflate(R.layout.nfc_card_manager_item_add_ly, parent, false));
                    break;
                case 4:
                case 5:
                    viewHolder = new CardViewHolder(inflater.inflate(R.layout.nfc_card_manager_item_card_ly, parent, false));
                    break;
                case -1:
                    viewHolder = new SpaceViewHolder(inflater.inflate(R.layout.nfc_card_manager_item_title_space_ly, parent, false));
                    break;
                case 6:
                    viewHolder = new MenuViewHolder(inflater.inflate(R.layout.nfc_card_manager_item_menu, parent, false));
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each holder is cast to match the row type, which works because getItemViewType
            // returns the same type field that onCreateViewHolder switched on.
            final NfcNormalActivity.CardItem item = (NfcNormalActivity.CardItem)items.get(position);
            switch (item.type) {
                case 0:
                    TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                    titleViewHolder.titleText.setText(R.string.nfc_card_manager_door_card);
                    titleViewHolder.titleImage.setImageResource(R.drawable.list_icon_door);
                    break;
                case 1:
                    TitleViewHolder titleViewHolder1 = (TitleViewHolder) holder;
                    titleViewHolder1.titleText.setText(R.string.nfc_card_menu_name);
                    titleViewHolder1.titleImage.setImageResource(R.drawable.list_icon_trans);
                    titleViewHolder1.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    break;
                case 2:
                    AddViewHolder addViewHolder = (AddViewHolder) holder;
                    addViewHolder.addText.setText(R.string.nfc_card_manager_card_add_door);
                    addViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The watch's config switch gates door card issuing; when it is off, a
                            // toast is shown instead of opening the issue screen.
                            if(!getMyApp().getCurWatchConfigData().getSwitch_nfc_doorcard()) {
                                ToastUtil2.showToast(context, getString(R.string.nfc_feature_not_support));
                                return;
                            }
                            Intent intent = new Intent(CardManagerActivity.this, DoorCardIssueMainActivity.class);
                            startActivityForResult(intent, 92);
                        }
                    });
                    break;
                case 3:
                    AddViewHolder addViewHolder1 = (AddViewHolder) holder;
                    addViewHolder1.addText.setText(R.string.nfc_card_manager_card_add_transit);
                    addViewHolder1.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same gate as the door row, using the transit card switch before
                            // opening the transit card list with request code 90.
                            if(!getMyApp().getCurWatchConfigData().getSwitch_nfc_trans_card()) {
                                ToastUtil2.showToast(context, getString(R.string.nfc_feature_not_support));
                                return;
                            }
                            Intent intent = new Intent(CardManagerActivity.this, TransCardListActivity.class);
                            startActivityForResult(intent, 90);
                        }
                    });
                    break;
                case 4:
                    CardViewHolder cardViewHolder = (CardViewHolder) holder;
                    LogUtil.e("CardManager door card name : " + item.card.getName());
                    // The last card in a section, the one followed by a spacer row, gets the
                    // rounded bottom drawable. Every other card gets the stored default, because a
                    // recycled holder may still carry the other background.
                    if (((NfcNormalActivity.CardItem)items.get(position + 1)).type == -1) {
                        // 底部背景
                        cardViewHolder.itemView.setBackground(getResources().getDrawable(R.drawable.shape_corner_down));
                    } else {
                        cardViewHolder.itemView.setBackground(cardViewHolder.defaultBackground);
                    }
                    cardViewHolder.cardName.setText(item.card.getName());
                    // Active door cards use the local face chosen by name. Any other status loads
                    // the card's own face through Glide, with a small card placeholder while it
                    // loads.
                    if (item.card.getContent().getStatus() == SeCardStatus.ACTIVE)
                        setCardFaceImage(cardViewHolder.cardImage, item.cardFace);
                    else
                        ((RequestBuilder)Glide.with(CardManagerActivity.this.getApplicationContext()).load(item.card.getCardFace()).placeholder(R.drawable.nfc_small_card)).into(cardViewHolder.cardImage);
                    cardViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The selected card is handed over through the app object, while the
                            // face name travels as an intent extra. Request code 91 lets
                            // onActivityResult react to a delete (100) or a face change (101).
                            getMyApp().curSelectDoorCard = item.card;
                            Intent intent = new Intent(CardManagerActivity.this, DoorCardInfoActivity.class);
                            intent.putExtra("card_face", item.cardFace);
                            startActivityForResult(intent, 91);
                        }
                    });
                    break;
                case 5:
                    CardViewHolder cardViewHolder1 = (CardViewHolder) holder;
                    if (((NfcNormalActivity.CardItem)items.get(position + 1)).type == -1) {
                        // 底部背景
                        cardViewHolder1.itemView.setBackground(getResources().getDrawable(R.drawable.shape_corner_down));
                    } else {
                        cardViewHolder1.itemView.setBackground(cardViewHolder1.defaultBackground);
                    }
                    cardViewHolder1.cardName.setText(item.card.getName());
                    ((RequestBuilder)Glide.with(CardManagerActivity.this.getApplicationContext()).load(item.card.getCardFace()).placeholder(R.drawable.nfc_small_card)).into(cardViewHolder1.cardImage);
                    cardViewHolder1.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opened with startActivity, not for a result, so returning from the
                            // transit detail screen causes no reload.
                            getMyApp().curSelectTransCard = item.card;
                            Intent intent = new Intent(CardManagerActivity.this, CardDetailActivity.class);
                            intent.putExtra("chooseCard", item.card.getId());
                            startActivity(intent);
                        }
                    });
                    break;
                case -1:
                    SpaceViewHolder spaceViewHolder = (SpaceViewHolder) holder;
                    spaceViewHolder.itemView.setClickable(false);
                    break;
                case 6:
                    MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
                    // Both links open the shared web view screen with a help URL and a title
                    // passed as extras.
                    menuViewHolder.questionLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CardManagerActivity.this, WebViewActivity.class);
                            intent.putExtra("key.webview.url", "https://app.vendor.example/nfchelp?t=faq");
                            intent.putExtra("key.webview.title", getString(R.string.nfc_card_help_str));
                            startActivity(intent);
                        }
                    });
                    menuViewHolder.guidLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CardManagerActivity.this, WebViewActivity.class);
                            intent.putExtra("key.webview.url", "https://app.vendor.example/nfchelp?t=guide");
                            intent.putExtra("key.webview.title", getString(R.string.nfc_card_manager_nfc_guid));
                            startActivity(intent);
                        }
                    });
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // A null list shows as empty rather than throwing.
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return ((NfcNormalActivity.CardItem)items.get(position)).type;
        }

        /**
         * Maps a face name to a bundled drawable. Null or unknown names fall back to cardface_1;
         * for example, "cardface_3" shows R.drawable.cardface_3 and "cardface_9" shows
         * R.drawable.cardface_1.
         */
        private void setCardFaceImage(ImageView ivCardFace, String facePath) {
            LogUtil.e("setDoorCardImg " + facePath);
            int resId = R.drawable.cardface_1;
            if (facePath != null) {
                switch (facePath) {
                    case "cardface_1":
                    default:
                        resId = R.drawable.cardface_1;
                        break;
                    case "cardface_2":
                        resId = R.drawable.cardface_2;
                        break;
                    case "cardface_3":
                        resId = R.drawable.cardface_3;
                        break;
                    case "cardface_4":
                        resId = R.drawable.cardface_4;
                        break;
                }
            }
            ivCardFace.setImageResource(resId);
        }
    }
}
