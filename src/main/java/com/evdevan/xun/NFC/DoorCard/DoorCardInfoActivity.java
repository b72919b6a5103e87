/*
 * Settings screen for the door card held in the application object's curSelectDoorCard. It shows
 * the card face, name and AID, and lets the user rename or delete the card. A new name is checked
 * against issuedDoorCardsList, then applied to the card and to the matching localDoorCardList
 * entries, then written to the card and uploaded on a background thread. The resultCode field
 * records what happened (0 for nothing, 101 after a rename, 100 after a delete) and is returned
 * through setResult on back, title back and delete. A delete also returns the deleted AID under
 * delete_aid.
 */
package com.evdevan.xun.NFC.DoorCard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.miui.tsmclient.model.BaseResponse;
import com.miui.tsmclient.sesdk.CardCategory;
import com.miui.tsmclient.sesdk.SeCard;
import com.miui.tsmclient.sesdk.SeCardStatus;
import com.evdevan.xun.NFC.TransitCard.NfcNormalActivity;
import com.evdevan.xun.miCustomViews.dialog.BottomEditDialog;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.StatusBarUtil;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 门禁卡 - 设置页面
 */
public class DoorCardInfoActivity extends NfcNormalActivity {
    TextView titleView;
    ImageView editNameButton;
    ImageButton backButton;
    ImageView deleteButton;
    TextView cardNameView;
    TextView cardNoView;
    ImageView cardImage;
    SeCard card;
    TextView needActivateTips;
    String cardFace;
    /**
     * Stays 0 unless a rename or a delete succeeds. A rename followed by a delete ends with 100.
     */
    int resultCode = 0;

    /**
     * Only cards whose category is DOOR can be deleted. Any other card gets a type-error toast and
     * no service call.
     */
    private void deleteCard(){
        if (card.getCategory() == CardCategory.DOOR){
            loadingDialog.show();
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    // The blocking delete call runs on the background thread. The loading dialog
                    // is dismissed on both the success and the failure path.
                    BaseResponse baseResponse = card.delete(null);
                    if (baseResponse.isSuccess()){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                ToastUtil2.show(getApplicationContext(), getString(R.string.nfc_card_manager_doorcard_info_delete_success));
                            }
                        });
                        // After the success toast is posted, the caller receives 100 and the
                        // deleted card's AID, and the screen closes.
                        resultCode = 100;
                        Intent intent = new Intent();
                        intent.putExtra("delete_aid", card.getAid());
                        setResult(resultCode, intent);
                        finish();
                    }else{
                        String errorCode = String.valueOf(baseResponse.mResultCode);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                ToastUtil2.show(getApplicationContext(), getString(R.string.nfc_card_manager_doorcard_info_delete_failed));
                            }
                        });
                    }

                }
            });
        }else{
            ToastUtil2.show(this, getString(R.string.nfc_card_manager_doorcard_info_delete_type_error));

        }
    }

    @Override
    public void onDeviceReady() {

    }

    @Override
    public void onDeviceError(String s) {

    }

    @Override
    public void showProtocolError(String s) {

    }

    @Override
    public void onBackPressed() {
        // Overridden so that system back also reports resultCode. Without it the caller would get
        // the default RESULT_CANCELED.
        setResult(resultCode);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_card_info);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.card_manager_bg));
        // The card comes from the application object, not from the Intent, so the caller must set
        // curSelectDoorCard before starting this screen. The card_face extra may be absent.
        card = getMyApp().curSelectDoorCard;
        cardFace = getIntent().getStringExtra("card_face");
        initViews();
    }

    private void initViews(){
        titleView = findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.nfc_card_manager_door_card));

        backButton = findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(resultCode);
                finish();
            }
        });

        deleteButton = findViewById(R.id.iv_title_menu);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setBackground(getResources().getDrawable(R.drawable.doorcard_delete));
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        editNameButton = findViewById(R.id.edit_name);
        editNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditNameDialog();
            }
        });

        needActivateTips = findViewById(R.id.need_activate_tips);

        cardImage = findViewById(R.id.card_img);
        // An active card shows a local card-face drawable chosen from the card_face extra. Any
        // other status loads the card's own face image with Glide and shows the needs-activation
        // tip.
        if (card.getContent().getStatus() == SeCardStatus.ACTIVE){
            setCardFaceImage(cardImage, cardFace);
            needActivateTips.setVisibility(View.GONE);
        }else{
            Glide.with(this).load(card.getCardFace()).into(cardImage);
            needActivateTips.setVisibility(View.VISIBLE);
        }




        cardNameView = findViewById(R.id.card_name);
        cardNameView.setText(card.getName());


        cardNoView = findViewById(R.id.card_no);
        cardNoView.setText(card.getAid());

    }


    /**
     * Exact, case-sensitive comparison against each name in issuedDoorCardsList. Returns true on
     * the first match.
     */
    private boolean checkCardNameUsed(String name){
        for(SeCard seCard : getMyApp().issuedDoorCardsList){
            if (seCard.getName().equals(name)){
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the four known names to their drawables. Null or any other string falls back to
     * cardface_1; for example "cardface_3" gives cardface_3, while "cardface_5" gives cardface_1.
     */
    private void setCardFaceImage(ImageView imageView, String cardFace){
        int imageResId = R.drawable.cardface_1;
        if(cardFace == null){
            imageResId = R.drawable.cardface_1;
        }else{
            if(cardFace.equals("cardface_1")){
                imageResId = R.drawable.cardface_1;
            }else if (cardFace.equals("cardface_2")){
                imageResId = R.drawable.cardface_2;
            }else if (cardFace.equals("cardface_3")){
                imageResId = R.drawable.cardface_3;
            }else if (cardFace.equals("cardface_4")){
                imageResId = R.drawable.cardface_4;
            }else{
                imageResId = R.drawable.cardface_1;
            }
        }
        imageView.setImageResource(imageResId);
    }


    private void showDeleteDialog(){
        // The left button does nothing; only the right button triggers deleteCard.
        BottomSelectorDialog dlg = new MiCustomDialog.Builder(this)
                .setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                .setTitle(getString(R.string.nfc_card_manager_doorcard_info_delete_title))
                .setTvContent(getString(R.string.nfc_card_manager_doorcard_info_delete_content))
                .setClickListener(new MiCustomDialog.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        //do nothing
                    }

                    @Override
                    public void onRightClick() {
                        deleteCard();
                    }

                    @Override
                    public void onItemClick(Object object) {

                    }
                })
                .create();
        dlg.show();
    }



    private void showEditNameDialog() {
        // Pre-fills the edit box with the current name, or with empty text when the card has no
        // name.
        String inputContent = "";
        if (card.getName() != null  ) {
            inputContent = card.getName();
        }

        final BottomEditDialog dialog = new BottomEditDialog(this,
                getText(R.string.nfc_card_manager_doorcard_info_edit_card_name).toString()
                , BottomEditDialog.TYPE.TYPE_CHAR, inputContent);
        dialog.setConfirmCallback(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                // Null or empty input is ignored, and the dialog is not dismissed here.
                if (s != null && s.length() != 0) {
                    //判断名字是否用过
                    if (checkCardNameUsed(s)){
                        ToastUtil2.show(getApplicationContext(), getString(R.string.nfc_card_manager_doorcard_info_edit_card_name_used));

                    }else{
                        // Set before the background work starts, so the caller sees 101 even if
                        // updateContent or the upload fails afterwards.
                        resultCode = 101; //表示调用过更改名字接口
                        card.setCardName(s);
                        cardNameView.setText(card.getName());
                        // Every local entry with the same AID gets the new name, not just the
                        // first match.
                        for(DoorCardItem doorCardItem : getMyApp().localDoorCardList){
                            if (doorCardItem.aid.equals(card.getAid())){
                                doorCardItem.name = s;
                            }
                        }
                        dialog.dismiss();
                        runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Writes the new name to the card first, then uploads the
                                    // whole local list. An IOException from updateContent skips
                                    // the upload.
                                    card.updateContent(); //修改门禁卡内容
                                    uploadDoorCards(getMyApp().localDoorCardList);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
                return null;
            }
        });
        dialog.show();
    }
}
