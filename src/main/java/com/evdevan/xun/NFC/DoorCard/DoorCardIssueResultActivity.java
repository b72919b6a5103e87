/*
 * Shows the screen after a door card is issued, where the user names the card and picks one of
 * four card faces before the choice is saved. On create it reads the card aid, pass-through string
 * and type from the intent and builds the views. It then loads the issued door cards on a
 * background thread and overlays the faces stored in the cloud under a key built from the focused
 * watch's IMEI. The shared cards list and the cardsLoadFailed flag link loading to saving. The
 * save button writes the name to the card, updates the card content and uploads the whole list,
 * then reports the card operation and opens a guide page on success.
 */
package com.evdevan.xun.NFC.DoorCard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ToastUtil2;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.miui.tsmclient.net.AuthApiException;
import com.miui.tsmclient.sesdk.CardCategory;
import com.miui.tsmclient.sesdk.SeCard;
import com.evdevan.xun.NFC.TransitCard.NfcNormalActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class DoorCardIssueResultActivity  extends NfcNormalActivity {
    /**
     * Drawables offered as faces, in grid order. selectCardFace maps each of these ids to the
     * string stored for the card, so adding a face here needs a matching branch there.
     */
    static final int[] cardFaceResIds = new int[] {
            R.drawable.cardface_1,
            R.drawable.cardface_2,
            R.drawable.cardface_3,
            R.drawable.cardface_4
    };
    EditText nameInput;
    TextView homeText,unitText,estateText,schoolText;
    RecyclerView cardFaceList;
    CardFaceAdapter cardFaceAdapter;
    Button backButton;
    TextView titleText;
    /**
     * Taken from the intent in onCreate, and null when the extra is absent. It is forwarded to the
     * guide page only when it is neither null nor empty.
     */
    String passThrough = "";
    /**
     * Aid of the card being edited. isNameUsed, selectCardFace and setPendingCardName all pick
     * their entry in cards by comparing against it.
     */
    String cardAid = "";
    SeCard issuedCard;
    /**
     * Holds DoorCardItem entries for the issued door cards. It is filled on a background thread,
     * edited by face choice and name, and serialized in full by uploadIssuedCards.
     */
    List cards = new ArrayList<DoorCardItem>();
    int type;//type=1 mi door card ;otherwise blankCard door card;
    /**
     * Written from the background load and the cloud callback, and read on the UI thread by the
     * save button. Once true, saving is refused for the life of this screen.
     */
    volatile boolean cardsLoadFailed = false;
    /**
     * Shows the loading dialog, then on a background thread collects the issued door cards into
     * cards and chains into loadCloudCardFaces, whose callback dismisses the dialog.
     */
    private void loadIssuedDoorCards() {
        loadingDialog.setStatus(1, getString(R.string.repair_get_data));
        loadingDialog.show();
        runInBackground(new Runnable() {
            @Override
            public void run() {

                List<SeCard> cardList;
                try {

                    // On AuthApiException the list stays null and the failure flag is set, but
                    // execution still falls through to loadCloudCardFaces so the dialog is
                    // dismissed there.
                    cardList = getMyApp().miPayService.getIssuedCardList(CardCategory.DOOR);

                } catch (AuthApiException e) {
                    e.printStackTrace();
                    cardList = null;
                    cardsLoadFailed = true;
                }
                if (cardList != null) {
                    for (SeCard card : cardList) {
                        // Only cards whose id is one of these two fixed values and that report
                        // issued are kept. Each starts with the first face, so the upload has a
                        // face even if the cloud holds none for it.
                        if (card.getId().equals("66666-00211") || card.getId().equals("00000-00001")) {
                            if (card.isIssued()) {
                                DoorCardItem cardItem = new DoorCardItem(card.getAid(), card.getName());
                                cardItem.setCardFace("cardface_1");
                                cards.add(cardItem);
                            }
                        }
                    }
                }

                loadCloudCardFaces(cards);
            }
        });
    }

    /**
     * Requests the stored door card record from the cloud and copies each stored face onto the
     * local card with the same aid. The request waits up to 60000 ms, which is 60 seconds.
     */
    private void loadCloudCardFaces(final List cards) {
        final MyMsgData msg = new MyMsgData();
        msg.setTimeout(60000L);
        JSONObject pl = new JSONObject();
        // Key has the form NFC/<imei>/doorcard, the same path uploadIssuedCards writes under, so
        // this reads back what an earlier save stored.
        pl.put("Key", "NFC/" + this.getMyApp().getCurUser().getFocusWatch().getImei()+"/"+"doorcard");
        msg.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject req, JSONObject resp) {
                String txt = "";
                int rc = CloudBridgeUtil.getCloudMsgRC(resp);
                if (rc == 1) {
                    JSONObject pl = (JSONObject) resp.get("PL");
                    LogUtil.e("getIssuedDoorCardListFromCloud : " + pl.toJSONString());
                    // An empty PL means nothing is stored yet. The local faces stay as set and the
                    // failure flag is not raised.
                    if (!pl.isEmpty()) {
                        // Reverses the encoding done in uploadIssuedCards: Base64 text to bytes to
                        // a JSON object holding card_list.
                        byte data[] = (Base64.decode((String)pl.get("door_cards"), Base64.NO_WRAP));
                        txt = new String(data);
                        LogUtil.e("getIssuedDoorCardListFromCloud : " + txt);
                       JSONObject cardListJsonObject = (JSONObject) JSONValue.parse(txt);
                        JSONArray cardListJsonArray = (JSONArray)cardListJsonObject.get("card_list");
                        if (cardListJsonArray != null && cardListJsonArray.size() != 0) {
                            for (int i = 0; i < cardListJsonArray.size(); i++) {
                                JSONObject cardJson = (JSONObject) cardListJsonArray.get(i);
                                String name = (String) cardJson.get("name");
                                String aid = (String) cardJson.get("aid");
                                String cardface = (String) cardJson.get("cardface");
                                // Entries are matched by aid, and only the face is applied; names
                                // from the cloud are not copied. Cloud entries whose aid is not in
                                // cards are ignored.
                                for (int index = 0;index<cards.size();index++) {
                                    if (((DoorCardItem)cards.get(index)).aid.equals(aid)) {
                                        LogUtil.e("getIssuedDoorCardListFromCloud img : " + cardface);
                                        ((DoorCardItem) cards.get(index)).setCardFace(cardface);
                                    }
                                }

                            }

                        }
                    }
                } else {
                    LogUtil.e("getIssuedDoorCardListFromCloud failed.cause rc : " + rc);
                    // Any RC other than 1 marks loading as failed, which makes the save button
                    // show an upload-failed toast instead of saving.
                    cardsLoadFailed = true;
                }
                // The dismissal is posted to the UI thread because this callback may arrive on
                // another thread, and it runs on both the success and failure paths.
                DoorCardIssueResultActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        });
        msg.setReqMsg(
                getMyApp().
                        obtainCloudMsgContent(40151,
                                (JSONObject) pl));
        getMyApp().getNetService().sendMessage(msg);
    }
    /**
     * Binds the title, back arrow, name field with its input filters, the four preset name labels,
     * the face grid and the save button. It reads type, so onCreate must set type before calling
     * it.
     */
    private void initViews() {
        titleText = (TextView)findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.nfc_doorcard_issue_result_title));
        ((ImageButton) findViewById(R.id.iv_title_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nameInput = (EditText)findViewById(R.id.edit_name_input);
        // Filters run in order on each insertion. Returning an empty string drops the inserted
        // text and returning null keeps it. The length filter caps the name at 10 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(10), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rejects any insertion containing one of the listed ASCII or full-width
                // punctuation characters and shows the forbidden-character toast.
                Pattern emoji = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“'。，、？]");
                Matcher emojiMatcher = emoji.matcher(source.toString());
                if (emojiMatcher.find()) {
                    ToastUtil2.showToast(DoorCardIssueResultActivity.this, getString(R.string.nfc_card_doorcard_edittext_forbid_special_character_tips));
                    return "";
                }
                return null;
            }
        },new InputFilter(){//禁止输入空格
            @Override
            public CharSequence filter(CharSequence source, int start, int end,Spanned dest, int dstart, int dend) {
                // Only an insertion that is exactly one space is dropped. Text pasted with
                // embedded spaces is left to the other filters.
                if(source.equals(" ")){
                    ToastUtil2.showToast(DoorCardIssueResultActivity.this, getString(R.string.nfc_card_doorcard_edittext_forbid_special_character_tips));
                    return "";
                }
                return null;
            }
        },
                new InputFilter() {

                    @Override
                    public CharSequence filter(CharSequence source,
                                               int start, int end, Spanned dest, int dstart,
                                               int dend) {
                        // Rejects any insertion containing a character in the listed ranges, with
                        // the same toast as the other filters.
                        Pattern pattern = Pattern.compile(
                                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                        Matcher matcher = pattern.matcher(source);
                        if (matcher.find()) {
                            ToastUtil2.showToast(DoorCardIssueResultActivity.this, getString(R.string.nfc_card_doorcard_edittext_forbid_special_character_tips));
                            return "";
                        }
                        return null;
                    }
                }};


        nameInput.setFilters(filters);

        homeText = (TextView)findViewById(R.id.home_txt);
        homeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each preset label replaces the whole name with its string and moves the cursor
                // to the end, so further typing appends.
                nameInput.setText(getString(R.string.security_zone_home));
                nameInput.setSelection(getString(R.string.security_zone_home).length());
            }
        });
        unitText = (TextView)findViewById(R.id.unit_txt);
        unitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameInput.setText(getString(R.string.nfc_doorcard_edit_name_unit));
                nameInput.setSelection(getString(R.string.nfc_doorcard_edit_name_unit).length());
            }
        });
        estateText = (TextView)findViewById(R.id.estate_txt);
        estateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameInput.setText(getString(R.string.nfc_doorcard_edit_name_estate));
                nameInput.setSelection(getString(R.string.nfc_doorcard_edit_name_estate).length());
            }
        });
        schoolText = (TextView)findViewById(R.id.school_txt);
        schoolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameInput.setText(getString(R.string.security_zone_school));
                nameInput.setSelection(getString(R.string.security_zone_school).length());
            }
        });

        cardFaceList = (RecyclerView)findViewById(R.id.card_face_list);
        // Two-column grid. With four faces it shows as two rows of two.
        GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        cardFaceList.setLayoutManager(layoutManager);
        cardFaceAdapter = new CardFaceAdapter(DoorCardIssueResultActivity.this);
        cardFaceList.setAdapter(cardFaceAdapter);

        // With 2 columns, spacing 12 and no edge, column 0 gets left 0 and right 6, and column 1
        // gets left 6 and right 0. Rows from position 2 on get top 12.
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(2,12,false);
        cardFaceList.addItemDecoration(itemDecoration);

        backButton = (Button)findViewById(R.id.back_to_mihome);
        // Type comes from the intent and defaults to 1 in onCreate, so an absent extra shows the
        // type 1 label.
        if(type == 1) {
            backButton.setText(R.string.nfc_card_doorcard_issue_mi_card);
        }else{
            backButton.setText(R.string.nfc_card_doorcard_issue_blank_card);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty name, name already used by another card, then failed
                // load. Each one shows a toast and stops before anything is written.
                String name = nameInput.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil2.showToast(DoorCardIssueResultActivity.this,getString(R.string.edit_name_alert));
                    return;
                }
                if(isNameUsed(name)){
                    ToastUtil2.showToast(DoorCardIssueResultActivity.this,getString(R.string.nfc_doorcard_name_has_used));

                    return;
                }
                if (cardsLoadFailed) {
                    ToastUtil2.showToast(DoorCardIssueResultActivity.this, getString(R.string.nfc_doorcard_data_upload_to_server_failed));
                    return;
                }
                // The local entry is renamed first so the list built by uploadIssuedCards carries
                // the new name along with the chosen face.
                setPendingCardName(name);
                issuedCard.setCardName(name);
                //将卡的id，卡的名字，卡的封面信息上传到云端
                loadingDialog.setStatus(1, getString(R.string.nfc_card_doorcard_issue_result_upload_data));
                loadingDialog.show();
                runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The card content is updated before the list is uploaded. An
                                // IOException skips the upload and is passed to onIoError.
                                issuedCard.updateContent();
                                uploadIssuedCards();
                            } catch (IOException e) {
                                e.printStackTrace();
                                onIoError(e);
                            }

                        }

                });

            }
        });

    }
    /**
     * Returns true if a card other than the one being edited already has this name. With A named
     * Home and B named School, editing A to School returns true, while keeping A as Home returns
     * false.
     */
    private boolean isNameUsed(String name) {
        for (Object item : cards) {
            DoorCardItem card = (DoorCardItem)item;
            if (!cardAid.equals(card.aid)) {
                //如果不是当前要编辑的卡
                if (card.name.equals(name)) {
                    return true;
                }

            }
        }
        return false;
    }
    /**
     * Stores the face name for the card being edited, matched by aid, and stops at the first
     * match. An id outside the four faces leaves the face unchanged, and no match leaves cards
     * untouched.
     */
    private void selectCardFace(int selectId) {
        for (Object item : cards) {
            DoorCardItem card = (DoorCardItem)item;
            if(cardAid.equals(card.aid)) {
                if (selectId == R.drawable.cardface_1) {
                    card.setCardFace("cardface_1");
                }
                else if (selectId == R.drawable.cardface_2) {
                    card.setCardFace("cardface_2");
                }
                else if (selectId == R.drawable.cardface_3) {
                    card.setCardFace("cardface_3");
                }
                else if (selectId == R.drawable.cardface_4) {
                    card.setCardFace("cardface_4");
                }
                break;
            }
        }
    }
    /**
     * Renames only the first entry whose aid matches cardAid. If none matches, the upload sends
     * the old names.
     */
    private void setPendingCardName(String name) {
        for (Object item : cards) {
            DoorCardItem card = (DoorCardItem)item;
            if(cardAid.equals(card.aid)) {
                card.name = name;
                break;
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_card_issue_result);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.card_manager_bg));
        passThrough = getIntent().getStringExtra("passThrough");
        cardAid = getIntent().getStringExtra("cardAid");
        // Defaults to 1 when the extra is missing.
        type = getIntent().getIntExtra("type",1);
        initViews();
        issuedCard = getMyApp().curIssuedCard;
        loadIssuedDoorCards();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onDeviceReady() {

    }
    /**
     * Shows one selectable tile per drawable in cardFaceResIds and keeps exactly one position
     * checked.
     */
    class CardFaceAdapter extends RecyclerView.Adapter {
        Activity activity;
        /**
         * Starts at 0 so the first face is shown checked, matching the cardface_1 default given to
         * each loaded card.
         */
        private int selectedPosition = 0;

        public CardFaceAdapter(Activity activity) {
            this.activity = activity;
        }
        @Override
        public int getItemCount() {
             return cardFaceResIds == null ? 0 : cardFaceResIds.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
             final int faceResId = cardFaceResIds[position];
            CardFaceViewHolder viewHolder = (CardFaceViewHolder)holder;
            viewHolder.faceImage.setImageResource(faceResId);
            if (selectedPosition == position) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current position at click time rather than the bound
                    // position, so the comparison stays right after a rebind.
                    int currentItemIndex = holder.getAdapterPosition();
                    if (selectedPosition!=currentItemIndex) {
                        selectCardFace(faceResId);
                        ((CardFaceViewHolder) holder).checkBox.setChecked(true);
                        if (selectedPosition != -1) {
                            // Payload 0 rebinds only the previously selected row, which now
                            // unchecks because selectedPosition no longer matches it until the
                            // next line updates it.
                            notifyItemChanged(selectedPosition, 0);
                        }
                        selectedPosition = currentItemIndex;
                    }

                }
            });

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(activity).inflate(R.layout.cardface_sel_item, parent, false);
            RecyclerView.ViewHolder viewHolder = new CardFaceViewHolder(v);
            return viewHolder;
        }
    }

    class CardFaceViewHolder extends RecyclerView.ViewHolder {
        ImageView faceImage;
        CheckBox checkBox;
        public CardFaceViewHolder(@NonNull View itemView) {
            super((itemView));
            faceImage = itemView.findViewById(R.id.cardface_img);
            checkBox = itemView.findViewById(R.id.cardface_cb);
            // The checkbox ignores taps so clicks reach the item view listener, which owns the
            // selection state.
            checkBox.setClickable(false);
        }
    }
    /**
     * Splits a fixed spacing between neighbouring grid cells by column so every column ends up the
     * same width.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private boolean includeEdge;
        private int spacing;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); //获取当前child在Adapter中的postion
            int column = position % spanCount; //计算列的位置
            if (includeEdge) {
                //includeEdge为true时，表示包含左右边界，左边界逐渐减小，右边界逐渐增大
                //计算公式：左边间距 = 间隔大小 - 列位置 * 间隔大小 / 列数
                //计算公式：右边间距 = （列位置 + 1） * 间隔大小 / 列数
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                // With edges, the first row also gets top spacing and every row gets bottom
                // spacing.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                //includeEdge为false时，表示不包含左右边界，左边界逐渐增大，右边界逐渐减小
                //计算公式：左边间距 = 列位置 * 间隔大小 / 列数
                //计算公式：右边间距 = 间隔大小 - （列位置 + 1） * 间隔大小 / 列数
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Without edges, only rows after the first get top spacing, so there is no gap
                // above the grid.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }
    /**
     * Shown when the card operation report fails. It cannot be dismissed by touching outside, so
     * the user must choose to retry or to leave for the guide page.
     */
    private void showSendFailedDialog() {
        new MiCustomDialog.Builder(DoorCardIssueResultActivity.this)
                .setTitle(getString(R.string.prompt))
                .setTvContent(getString(R.string.nfc_card_doorcard_issued_send_data_failed))
                .setLeftText(getString(R.string.retry))
                .setRightText(getString(R.string.nfc_doorcard_back_to_mihome))
                .setTouchOutsideCancel(false)
                .setClickListener(new MiCustomDialog.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        // Retry only resends the list upload. The card content update done by the
                        // save button is not repeated.
                        uploadIssuedCards();
                    }

                    @Override
                    public void onRightClick() {
                        // Leaves the same way as the success path in uploadIssuedCards: the guide
                        // page depends on type, and pass-through extras are added only for type 1
                        // with a non-empty passThrough.
                        Intent intent = new Intent(DoorCardIssueResultActivity.this, DoorCardGuideWebActivity.class);
                        if (type == 1) {
                            intent.putExtra("key.webview.url", "https://app.vendor.example/nfc/help/door-card.html");
                            if(!(passThrough == null || passThrough.equals(""))) {
                                intent.putExtra("pass_through", passThrough);
                                intent.putExtra("code", 0);
                                intent.putExtra("msg", "");
                            }
                        } else {
                            intent.putExtra("key.webview.url", "https://app.vendor.example/nfc/help/bank-card.html");
                        }
                        intent.putExtra("key.webview.title", getString(R.string.nfc_card_doorcard_active_guide));
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onItemClick(Object o) {

                    }
                })
                .create().show();
    }
    /**
     * Serializes every entry in cards, uploads the list under the watch's door card key, and on
     * success reports the issued card through sendCardOperation before opening the guide.
     */
    private void uploadIssuedCards() {
        MyMsgData msg = new MyMsgData();

        msg.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject req, JSONObject resp) {
                int cid = (Integer) resp.get("CID");
                int rc = CloudBridgeUtil.getCloudMsgRC(resp);
                // Success needs both a response CID of 40112 and RC 1. Anything else logs the RC,
                // dismisses the dialog and shows the upload-failed toast.
                if (cid==40112&& rc == 1) {
                    // Called with the issued card, 1 and true. Its RC decides between the guide
                    // page and the retry dialog, and the loading dialog is dismissed in both
                    // cases.
                    sendCardOperation(issuedCard, 1, true, new CloudCallback() {
                        @Override
                        public void doCallBack(JSONObject req, JSONObject resp) {
                            int rc = CloudBridgeUtil.getCloudMsgRC(resp);

                            if (rc == 1) {
                                Intent intent = new Intent(DoorCardIssueResultActivity.this, DoorCardGuideWebActivity.class);
                                if (type == 1) {
                                    intent.putExtra("key.webview.url", "https://app.vendor.example/nfc/help/door-card.html");
                                    if(!(passThrough == null || passThrough.equals(""))) {
                                        intent.putExtra("pass_through", passThrough);
                                        intent.putExtra("code", 0);
                                        intent.putExtra("msg", "");
                                    }

                                } else {
                                    intent.putExtra("key.webview.url", "https://app.vendor.example/nfc/help/bank-card.html");
                                }
                                intent.putExtra("key.webview.title", getString(R.string.nfc_card_doorcard_active_guide));

                                startActivity(intent);
                                finish();
                            } else {
                                showSendFailedDialog();
                            }
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }


                        }
                    });
                } else {
                    LogUtil.e("uploadIssuedCardListToCloud failed.");
                    LogUtil.e("cause : " + rc);

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ToastUtil2.showToast(getApplicationContext(), getString(R.string.nfc_doorcard_data_upload_to_server_failed));
                }
            }

        });

        // Builds the same NFC/<imei>/doorcard key that loadCloudCardFaces reads.
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("NFC/");
        strBuf.append(this.getMyApp().getCurUser().getFocusWatch().getImei());
        strBuf.append("/doorcard");
        JSONObject valueObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i <cards.size(); i++) {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("aid", ((DoorCardItem)cards.get(i)).aid);
            jsonObj.put("name", ((DoorCardItem)cards.get(i)).name);
            jsonObj.put("cardface", ((DoorCardItem)cards.get(i)).cardFace);
            jsonArray.add(jsonObj);
        }
        dataObj.put("card_list",jsonArray);
        LogUtil.d("doorcard upload list: "+dataObj.toJSONString());
        // The card_list JSON is Base64 encoded without line breaks, and loadCloudCardFaces decodes
        // it the same way.
        valueObj.put("door_cards", Base64.encodeToString(dataObj.toString().getBytes(),Base64.NO_WRAP));
        JSONObject strObj = new JSONObject();
        strObj.put(strBuf.toString(), valueObj);
        // The request carries code 40111, a serial number from TimeUtil, the session token, and
        // the key-to-value object.
        String reqMsg =
                CloudBridgeUtil.obtainCloudMsgContent(40111,
                        TimeUtil.generateMsgSN(),
                        this.getMyApp().getToken(),
                        strObj);
        msg.setReqMsg(reqMsg);
        LogUtil.e("doorcard e2c msg : " + strObj.toJSONString());
        // If there is no net service, nothing is sent and only a log line is written.
        if (getMyApp().getNetService() != null) {
            this.getMyApp().getNetService().sendMessage(msg);

        } else {
            LogUtil.e("uploadIssuedCardListToCloud getNetService null.");
        }

    }
    @Override
    public void onDeviceError(String errorMessage) {

    }

    @Override
    public void showProtocolError(String msg) {

    }

    @Override
    public void onBackPressed() {
        // Leaves without saving; any name or face changed here is not uploaded.
        finish();
    }
}
