/*
 * Lets the user pick one of the current user's watches and issue a door card to it through the
 * payment service. onCreate reads the launch URI's pass_through value. initData then classifies
 * the session into a load state and fills watchItems, and initViews builds the screen from that
 * state and wires a DeviceAdapter whose clicks set selectedItem. The issue button checks admin
 * rights, switches the focus watch if needed and calls requestCplc; onDeviceReady then either asks
 * for an access token or runs doIssueDoorCard, which works on a background thread and posts its UI
 * changes back with runOnUiThread. A successful issue opens the result screen, and any result it
 * returns closes this one.
 */
package com.evdevan.xun.NFC.DoorCard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.miui.tsmclient.model.BaseResponse;
import com.miui.tsmclient.net.AuthApiException;
import com.miui.tsmclient.sesdk.CardCategory;
import com.miui.tsmclient.sesdk.SeCard;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.NFC.TransitCard.NfcNormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PromptUtils;
import com.evdevan.xun.utils.StatusBarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements CloudCallback: onDeviceReady continues the issue flow, and onDeviceError shows an
 * offline prompt for the focus watch.
 */
public class DoorCardIssueActivity extends NfcNormalActivity implements CloudCallback {
    TextView titleText;
    ImageButton backButton;
    RelativeLayout noLoginLayout;

    Button backMihomeButton;
    ImageView cardImage;
    TextView introText;
    Button issueButton;
    RecyclerView devicesList;
    ImageView noDevicesImage;


    /**
     * Holds the pass_through query parameter of the launch URI; it is forwarded to the result
     * screen and returned when the user backs out. It keeps its initial value when the intent has
     * no data URI, and becomes null if the URI lacks the parameter.
     */
    public String passThrough = "";

    /**
     * Renders WatchItem rows with a single-choice check; selectedPosition of -1 means no row is
     * checked. Rows for watches without door-card support are greyed and ignore clicks.
     */
    class DeviceAdapter extends RecyclerView.Adapter {
        Activity context;
        ArrayList items;
        private int selectedPosition = -1;
        OnItemClickListener listener = null;

        public DeviceAdapter(Activity context, ArrayList items, OnItemClickListener listener) {
            this.context = context;
            this.items = items;
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View ll = LayoutInflater.from(context).inflate(R.layout.door_card_device_list_item, parent, false);
            return new DeviceViewHolder(ll);
        }

        /**
         * Records the row, sets the activity's selectedItem from watchItems (the same list
         * initViews passes in as items), then redraws every row so the previous check is cleared.
         */
        public void selectPosition(int position) {
            selectedPosition = position;
            selectedItem = (WatchItem) watchItems.get(position);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }


        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            WatchItem item = (WatchItem) items.get(position);
            DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
            // Draws the watch's head image from its stored file path and eid, passing default_head
            // to the lookup and masking the result with head_2.
            ImageUtil.setMaskImage(viewHolder.headImage, R.drawable.head_2, getMyApp().getHeadDrawableByFile(
                    getResources(), item.watch.getHeadPath(),
                    item.watch.getEid(), R.drawable.default_head));

            viewHolder.deviceName.setText(item.watch.getNickname());

            // Both branches set every support-dependent property because ViewHolders are recycled;
            // if one were skipped, a row could keep the styling and clickability of the watch it
            // showed before.
            if (!item.supportsDoorCard) {
                viewHolder.externText.setVisibility(View.VISIBLE);
                viewHolder.selectBox.setButtonDrawable(R.drawable.doorcard_cb_unclickable);
                viewHolder.itemView.setBackground(getResources().getDrawable(R.drawable.textview_bolder_corner_grey));
                viewHolder.itemView.setClickable(false);
            } else {
                viewHolder.externText.setVisibility(View.GONE);
                viewHolder.selectBox.setButtonDrawable(R.drawable.door_card_checkbox);
                viewHolder.itemView.setBackground(getResources().getDrawable( R.drawable.textview_bolder_corner));
                viewHolder.itemView.setClickable(true);
            }

            // The checked state comes only from selectedPosition; the box itself is made
            // unclickable in the holder, so it never toggles on its own.
            if(selectedPosition ==  position)
                viewHolder.selectBox.setChecked(true);
            else
                viewHolder.selectBox.setChecked(false);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unsupported rows are already unclickable, and this check also keeps them
                    // from being selected. getAdapterPosition is read at click time, so the
                    // position is the current one, not the one captured at bind.
                    if (listener != null && item.supportsDoorCard) {
                        listener.onClick(view, viewHolder.getAdapterPosition());
                    }
                }
            });
        }
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        CheckBox selectBox;
        TextView deviceName;
        TextView externText;
        ImageView headImage;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            selectBox = itemView.findViewById(R.id.select_box);
            // The checkbox ignores touches, so clicks reach the row's listener, which alone
            // decides selection.
            selectBox.setClickable(false);
            deviceName = itemView.findViewById(R.id.device_name);
            externText = itemView.findViewById(R.id.extern_txt);
            headImage = itemView.findViewById(R.id.iv_head);

        }
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * Adds space on the left, right and bottom of every item and on top of the first only, so gaps
     * between rows are not doubled. With the 20 used here, the first row gets 20 pixels above it
     * and every row gets 20 below.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            if (parent.getChildPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }

    DeviceAdapter adapter;

    /**
     * Pairs a watch with its door-card capability, computed once in initData from the device-type
     * config's door-card switch.
     */
    static class WatchItem {
        public WatchData watch;
        public boolean supportsDoorCard = false;
        public WatchItem(WatchData watch, boolean supports) {
            this.watch = watch;
            this.supportsDoorCard = supports;
        }
    }

    /**
     * Raw list shared with the adapter as its items; only initData fills it, and it does so before
     * the adapter is built.
     */
    ArrayList watchItems = new ArrayList();
    /**
     * Null until a supported row is clicked; the issue button stops with a toast while it is null.
     */
    WatchItem selectedItem = null;

    /**
     * Set by initData and read by initViews and the issue button; only LOAD_STATE_OK lets issuing
     * go ahead.
     */
    int loadState = LOAD_STATE_OK;
    private static final int LOAD_STATE_OK = 0;
    private static final int LOAD_STATE_NO_LOGIN = -1;
    private static final int LOAD_STATE_NO_WATCH = -2;
    private static final int LOAD_STATE_NO_GET_USER = -3;
    private static final int LOAD_STATE_NO_SUPPORT_DEVICE = -4;

    /**
     * Checks preconditions in order and stops at the first failure: no net service or not logged
     * in, no current user, an empty watch list, then no supporting watch. The order matters
     * because each later check dereferences what an earlier one proved non-null.
     */
    private void initData() {
        if (getMyApp().getNetService() == null) {
            loadState = LOAD_STATE_NO_LOGIN;
        }else if (!getMyApp().getNetService().isLoggedIn()) {
            loadState = LOAD_STATE_NO_LOGIN;
        } else if (getMyApp().getCurUser() == null) {
            loadState = LOAD_STATE_NO_GET_USER;
        } else if (getMyApp().getCurUser().getWatchList().size() == 0) {
            loadState = LOAD_STATE_NO_WATCH;
        } else if (noWatchSupportsDoorCard()) {
            loadState = LOAD_STATE_NO_SUPPORT_DEVICE;
            for (WatchData watch :getMyApp().getCurUser().getWatchList()) {
                boolean supportsDoorCard = getMyApp().getConfigFormDeviceType(watch.getDeviceType(), watch.getVerCur(), watch.getMachSn()).getSwitch_nfc_doorcard();
                LogUtil.e("Doorcard support : " + watch.getNickname() + " | " + supportsDoorCard);
                WatchItem item = new WatchItem(watch, supportsDoorCard);
                watchItems.add(item);
            }
        } else {
            // Supporting watches are inserted at index 0 so they are listed first, which reverses
            // their relative order. For A (supported), B (not) and C (supported), the list goes
            // from [A] to [A, B] to [C, A, B].
            for (WatchData watch :getMyApp().getCurUser().getWatchList()) {
                boolean supportsDoorCard = getMyApp().getConfigFormDeviceType(watch.getDeviceType(), watch.getVerCur(), watch.getMachSn()).getSwitch_nfc_doorcard();
                LogUtil.e("Doorcard support : " + watch.getNickname() + " | " + supportsDoorCard);
                WatchItem item = new WatchItem(watch, supportsDoorCard);
                if (supportsDoorCard) {
                    watchItems.add(0, item);
                } else {
                    watchItems.add(item);
                }
            }
        }
    }

    /**
     * Returns true unless some watch's config enables door cards, and stops at the first watch
     * that does. An empty list gives true, but initData has already handled that case.
     */
    private boolean noWatchSupportsDoorCard() {
        boolean sup = true;
        for (WatchData watch :getMyApp().getCurUser().getWatchList()) {
            boolean supportsDoorCard = getMyApp().getConfigFormDeviceType(watch.getDeviceType(), watch.getVerCur(), watch.getMachSn()).getSwitch_nfc_doorcard();
            if (supportsDoorCard) {
                sup = false;
                break;
            }
        }
        return sup;
    }

    /**
     * Only pass_through is kept from the data URI; passThrough keeps its initial value when the
     * activity was started without one.
     */
    private void readPassThrough() {
        Uri uri = this.getIntent().getData();
        if (uri != null) {
            passThrough = uri.getQueryParameter("pass_through");
            String action = this.getIntent().getAction();
            String catecategorySet = this.getIntent().getScheme();
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            StringBuilder sb = new StringBuilder();
            sb.append("data===========");
            sb.append(uri);
            sb.append("action===========");
            sb.append(action);
            sb.append("categories===========");
            sb.append(this.getIntent().getCategories());
            sb.append("DataString===========");
            sb.append(this.getIntent().getDataString());
            sb.append("scheme===========");
            sb.append(catecategorySet);
            sb.append("id ===========");
            sb.append(queryParameterNames);
            sb.append("host===========");
            sb.append(uri.getHost());
            sb.append("path===========");
            sb.append(uri.getPath());
            sb.append("port===========");
            sb.append(uri.getPort());
        }
    }

    /**
     * Must run after initData, because which widgets show and whether the list gets an adapter
     * depend on loadState.
     */
    private void initViews() {
        titleText =  findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.nfc_card_manager_card_add_door));
        backButton =  findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        noLoginLayout = findViewById(R.id.no_login_ly);
        backMihomeButton = findViewById(R.id.back_mihome);
        backMihomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        cardImage = findViewById(R.id.card_img);
        // The card artwork's base URL can be overridden with a JVM system property; otherwise the
        // built-in default host is used.
        Glide.with(this)
                .load(System.getProperty("bralalor.cardimg.url", "https://cdn.cnbj1.fds.api.mi-img.com") + "/door-card-img/mijia/mijia_act.png")
                .into(cardImage);
        introText = findViewById(R.id.txt_intro);

        issueButton = findViewById(R.id.card_issue);
        issueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns silently in any non-OK state; the UI set up for that state below shows
                // the reason.
                if (loadState != LOAD_STATE_OK)
                    return;

                if (selectedItem == null) {
                    ToastUtil2.showToast(getApplicationContext(), getString(R.string.nfc_doorcard_no_select_device));
                    return;
                }

                LogUtil.e("curSelectWatch : " + selectedItem.watch.getNickname());

                // Only supported rows can be selected, so this holds for any selectedItem reached
                // here.
                if (selectedItem.supportsDoorCard) {
                    // Only an admin of the selected watch may issue a card; anyone else gets a
                    // toast.
                    if (!getMyApp().getCurUser().isMeAdminByWatch(selectedItem.watch)) {
                        LogUtil.e("user is not watch's admin.");
                        ToastUtil2.showToast(DoorCardIssueActivity.this, getString(R.string.need_admin_auth));
                        return;
                    }
                    // The chosen watch becomes the focus watch before requestCplc; onDeviceError
                    // also reads the focus watch's eid for its prompt.
                    if (getMyApp().getCurUser().getFocusWatch().getEid() != selectedItem.watch.getEid()) {
                        getMyApp().setFocusWatch(selectedItem.watch);
                    }
                    requestCplc();
                }
            }
        });

        devicesList = findViewById(R.id.devices_list);
        noDevicesImage = findViewById(R.id.no_devices_img);

        // OK and NO_SUPPORT_DEVICE both build the list; NO_SUPPORT_DEVICE also disables the issue
        // button, so its greyed rows can only be viewed.
        if (loadState == LOAD_STATE_OK) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            adapter = new DeviceAdapter(this, watchItems, new OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    adapter.selectPosition(position);
                }
            });
            devicesList.setAdapter(adapter);
            devicesList.setLayoutManager(layoutManager);
            devicesList.addItemDecoration(new SpacesItemDecoration(20));
        } else if (loadState == LOAD_STATE_NO_LOGIN) {
            devicesList.setVisibility(View.GONE);
            noLoginLayout.setVisibility(View.VISIBLE);
        } else if (loadState == LOAD_STATE_NO_WATCH) {
            devicesList.setVisibility(View.GONE);
            noDevicesImage.setVisibility(View.VISIBLE);
            issueButton.setClickable(false);
            issueButton.setEnabled(false);
            issueButton.setBackground(getResources().getDrawable(R.drawable.doorcard_issue_enable_btn_bg));
        } else if (loadState == LOAD_STATE_NO_GET_USER) {
            // With no user loaded, only the list is hidden; the issue button stays enabled, but
            // its handler returns on the non-OK state.
            devicesList.setVisibility(View.GONE);
        } else if (loadState == LOAD_STATE_NO_SUPPORT_DEVICE) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            adapter = new DeviceAdapter(this, watchItems, new OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    adapter.selectPosition(position);
                }
            });
            devicesList.setAdapter(adapter);
            devicesList.setLayoutManager(layoutManager);
            devicesList.addItemDecoration(new SpacesItemDecoration(20));
            issueButton.setClickable(false);
            issueButton.setEnabled(false);
            issueButton.setBackground(getResources().getDrawable(R.drawable.doorcard_issue_enable_btn_bg));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_card_issue);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.card_manager_bg));
        // readPassThrough runs first so passThrough is set before any result path uses it, and
        // initData must come before initViews.
        readPassThrough();
        // Registers this screen in the app's static top-activity field.
        BralalorApp.mTopActivity = this;

        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDeviceReady() {
        LogUtil.e("deviceLinked.");
        // With no stored accessToken, the authorisation dialog is shown, and its success path
        // calls doIssueDoorCard; otherwise issuing starts at once.
        if (getMyApp().getStringValue("accessToken",null) == null) {
            showXiaomiAuthDialog();
        } else {
            doIssueDoorCard();
        }
    }

    @Override
    public void onDeviceError(String errStr) {
        // The prompt uses the focus watch, which the issue button switched to the selected watch.
        ToastUtil2.showToast(DoorCardIssueActivity.this, PromptUtils.getOfflinePrompt1(getMyApp(), getMyApp().getCurUser().getFocusWatch().getEid()));
    }

    /**
     * Shows the loading dialog on the calling thread, then on a background thread fetches
     * door-category cards, finds the one with the fixed id, issues it and refreshes its content.
     * Every failure path posts a toast and dismisses the dialog on the UI thread; the success path
     * leaves the dialog up and opens the result screen.
     */
    private void doIssueDoorCard() {
        loadingDialog.setStatus(1, getString(R.string.nfc_doorcard_issue_waiting_txt));
        loadingDialog.show();
        runInBackground(new Runnable() {
            @Override
            public void run() {
                List<SeCard> cardList = new ArrayList<>();
                try {
                    LogUtil.e("doIssueDoorCard : supportDoorCardList");
                    // An AuthApiException stops the flow with a data-failure toast; other
                    // exceptions are not caught here.
                    cardList = getMyApp().miPayService.getSupportedCardList(CardCategory.DOOR);
                    LogUtil.e("doIssueDoorCard : supportDoorCardList size = " + cardList.size());
                } catch (AuthApiException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.showToast(DoorCardIssueActivity.this, getString(R.string.nfc_doorcard_get_data_failed));
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                    return;
                }

                SeCard doorCard = null;
                // Linear search for an exact id match; if no card matches, the else branch below
                // reports a data failure.
                for (SeCard cardItem : cardList) {
                    if (cardItem.getId().equals("66666-00211")) {
                        LogUtil.e("doIssueDoorCard : find MI Door Card");
                        doorCard = cardItem;
                        break;
                    }
                }

                if (doorCard != null) {
                    LogUtil.e("doIssueDoorCard : issue");
                    SeCard finalDoorCard = doorCard;
                    // issue is called with null on this background thread, and the returned
                    // BaseResponse decides success.
                    BaseResponse response = doorCard.issue(null);
                    if (response.isSuccess()) {
                        LogUtil.e("issue doorcard success.");
                        try {
                            // The content refresh must succeed before the card is handed on; an
                            // IOException here reports failure even though the issue step
                            // succeeded.
                            finalDoorCard.updateContent();
                        } catch (IOException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil2.showToast(DoorCardIssueActivity.this, getString(R.string.nfc_doorcard_get_data_failed));
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
                            return;
                        }
                        // Stores the card in the app's curIssuedCard, and passes pass_through, the
                        // card AID and type 1 as extras; request code 0 sends the outcome to
                        // onActivityResult.
                        getMyApp().curIssuedCard = finalDoorCard;
                        Intent doorcardIssueSuccess = new Intent(DoorCardIssueActivity.this, DoorCardIssueResultActivity.class);
                        doorcardIssueSuccess.putExtra("passThrough", passThrough);
                        doorcardIssueSuccess.putExtra("cardAid", finalDoorCard.getAid());
                        doorcardIssueSuccess.putExtra("type", 1);
                        startActivityForResult(doorcardIssueSuccess, 0);
                    } else {
                        LogUtil.e("issue doorcard failed.");
                        // The response message is shown when present; otherwise a generic failure
                        // string is used.
                        if(response.mMsg != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil2.showToast(DoorCardIssueActivity.this, getString(R.string.nfc_doorcard_issue_failed, response.mMsg));
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil2.showToast(DoorCardIssueActivity.this, getString(R.string.nfc_doorcard_issue_failed_without_msg));
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.showToast(DoorCardIssueActivity.this, getString(R.string.nfc_doorcard_get_data_failed));
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Authorisation prompt that touching outside cannot dismiss: the left button closes the
     * screen, and the right requests an access token and, on success, starts issuing.
     */
    private void showXiaomiAuthDialog() {
        new MiCustomDialog.Builder(this)
                .setTitle(getString(R.string.nfc_card_xiaomi_auth_title))
                .setTvContent(getString(R.string.nfc_doorcard_xiaomi_auth_content))
                .setTouchOutsideCancel(false)
                .setClickListener(new MiCustomDialog.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        DoorCardIssueActivity.this.finish();
                    }

                    @Override
                    public void onRightClick() {
                        requestAccessToken(new NfcNormalActivity.TokenCallback() {
                            @Override
                            public void onFailure() {
                                // The toast is posted with runOnUiThread so it works from
                                // whichever thread calls onFailure.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil2.showToast(DoorCardIssueActivity.this.getApplicationContext(), getString(R.string.login_error));
                                    }
                                });
                            }

                            @Override
                            public void onSuccess() {
                                issueDoorCardAfterLogin(DoorCardIssueActivity.this);
                            }
                        });
                    }

                    @Override
                    public void onItemClick(Object obj) {

                    }
                }).create().show();
    }

    /**
     * Static helper for the token callback; it calls doIssueDoorCard on the given activity.
     */
    static void issueDoorCardAfterLogin(DoorCardIssueActivity activity) {
        activity.doIssueDoorCard();
    }

    @Override
    public void showProtocolError(String errStr) {
    }

    /**
     * Whatever the result screen returns, this screen finishes with RESULT_CANCELED and passes on
     * the returned intent as its own result data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * The title-bar back button also comes here. The left button keeps the user on this screen;
     * the right finishes with RESULT_CANCELED and the extras pass_through, code -1 and a failure
     * message.
     */
    @Override
    public void onBackPressed() {
        new MiCustomDialog.Builder(this)
                .setTitle(getString(R.string.nfc_card_manager_door_card))
                .setTvContent(getString(R.string.nfc_card_doorcard_issued_not_finished_tips))
                .setClickListener(new MiCustomDialog.OnClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        Intent intent = new Intent();
                        intent.putExtra("pass_through", passThrough);
                        intent.putExtra("code", -1);
                        intent.putExtra("msg", getString(R.string.nfc_card_doorcard_issue_failed_back));
                        setResult(Activity.RESULT_CANCELED, intent);
                        finish();
                    }

                    @Override
                    public void onItemClick(Object obj) {

                    }
                }).create().show();
    }
}
