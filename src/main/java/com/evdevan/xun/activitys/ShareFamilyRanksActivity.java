/*
 * Shows the top five of a step ranking, decoded from a JSON string passed in the launching intent,
 * and lets the user share a snapshot of that ranking panel to WeChat, WeChat Moments, QZone or a
 * general share target. onCreate creates the WeChat and Tencent SDK handles, picks the watch id,
 * fills ranksList, then calls initView and updateRankViews in that order, because updateRankViews
 * writes into the views that initView looks up. updateRankViews fills one slot per rank and builds
 * two description lines whose wording depends on whether ranks one to three are watches or phone
 * contacts. Each share click renders shareRanksContent through its drawing cache into a bitmap or
 * a saved JPEG and passes it to a StepsUtil share helper.
 */
package com.evdevan.xun.activitys;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.RanksStepsEntity;
import com.evdevan.xun.beans.UserData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.ImageDownloadHelper;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.StepsUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;

/**
 * Screen with no constructor logic: every view and SDK field below starts out null and is set in
 * onCreate, so nothing may touch them before onCreate runs.
 */
public class ShareFamilyRanksActivity extends NormalActivity2 implements View.OnClickListener {
    private ImageButton titleBackButton;
    private ImageView weixinShare;
    private ImageView qzoneShare;
    private ImageView moreShare;
    private ImageView friendsCircleShare;
    private RelativeLayout shareRanksContent;

    /**
     * One view per ranking slot, numbered by rank, so slot N always shows the entry that StepsUtil
     * returns for rank N.
     */
    private ImageView headImageNo1,headImageNo2,headImageNo3,headImageNo4,headImageNo5;
    private TextView nicknameNo1,nicknameNo2,nicknameNo3,nicknameNo4,nicknameNo5;
    private TextView stepsNo1,stepsNo2,stepsNo3,stepsNo4,stepsNo5;
    /**
     * Two lines of summary text, set only at the end of updateRankViews from the strings that the
     * rank one to three blocks build up.
     */
    private TextView descNo1,descNo2;
    private ImageView rankTwoNo,rankThreeNo,rankFourNo,rankFiveNo;
    /**
     * Wrappers for ranks four and five, hidden as a whole when those ranks are absent, while slots
     * one to three stay visible even when empty.
     */
    private  RelativeLayout rankLayerNo4,rankLayerNo5;

    /**
     * Raw list filled by StepsUtil.getDataByJsonStr in onCreate from the "rankstr" extra and read
     * back by rank number through getEntityFormRanksListByNum.
     */
    ArrayList ranksList = new ArrayList();
    private BralalorApp app;
    private Tencent tencent;
    /**
     * Watch whose family ranking is shown, used to resolve each contact's relation text and phone
     * entry; taken from the "watchid" extra, or the current user's focus watch when that extra is
     * absent.
     */
    private String watchId;
    private WatchData watchData;

    /**
     * Stays null until onCreate creates it, and initView and onClick both call isWXAppInstalled on
     * it, so it must be built before initView runs.
     */
    private IWXAPI wxApi = null;

    /**
     * Fills the five slots in rank order and composes desStr and desStr2 as it goes; the rank two
     * and three blocks rewrite or wrap the text left by rank one, so the blocks must keep this
     * order. An entry is shown as a watch when getIsWatchByEid is true, and otherwise as a phone
     * contact of watchId.
     */
    private void updateRankViews() {
        RanksStepsEntity no1RanksStepsEntity;
        RanksStepsEntity no2RanksStepsEntity;
        RanksStepsEntity no3RanksStepsEntity;
        RanksStepsEntity no4RanksStepsEntity;
        RanksStepsEntity no5RanksStepsEntity;

        PhoneNumber phoneItem = null;
        // Default texts, kept only when no rank one entry exists or when later branches leave them
        // as they are.
        String desStr = getString(R.string.steps_share_family_info_one);
        String desStr2 = getString(R.string.steps_share_family_info_two);

        // Ranks are one-based; a null result means the list holds no entry at that rank and the
        // slot gets a placeholder head.
        no1RanksStepsEntity = StepsUtil.getEntityFormRanksListByNum(ranksList,1);
        no2RanksStepsEntity = StepsUtil.getEntityFormRanksListByNum(ranksList,2);
        no3RanksStepsEntity = StepsUtil.getEntityFormRanksListByNum(ranksList,3);

        if(no1RanksStepsEntity != null){
            nicknameNo1.setVisibility(View.VISIBLE);
            stepsNo1.setVisibility(View.VISIBLE);
            // Steps of zero or less show as "-", so 0 steps gives the unit text with "-" and 4321
            // gives it with "4321".
            String noTwoLeftString = "-";
            if(no1RanksStepsEntity.steps> 0){
                noTwoLeftString = String.valueOf(no1RanksStepsEntity.steps);
            }else{
            }
            stepsNo1.setText(getString(R.string.unit_steps_with_number,noTwoLeftString));
            String headBmPath = app.getCurUser().getHeadPathByEid(no1RanksStepsEntity.eid);
            // A watch at rank one switches the summary to texts three and four, then adjusts
            // desStr2 using who is second and third.
            if(app.getCurUser().getIsWatchByEid(no1RanksStepsEntity.eid)){
                nicknameNo1.setText(app.getCurUser().queryNicknameByEid(no1RanksStepsEntity.eid));
                desStr = getString(R.string.steps_share_family_info_three);
                desStr2 = getString(R.string.steps_share_family_info_four);
                // With a watch first and nobody second or third, the second line is left empty.
                if(no3RanksStepsEntity == null && no2RanksStepsEntity == null){
                    desStr = getString(R.string.steps_share_family_info_three);
                    desStr2 = "";
                }
                // Third place is handled before second so that second place's relation is
                // prepended last; with both present desStr2 reads relation2 + five(relation3) +
                // four. A rank three entry with no user data falls back to text six, which wraps
                // the current desStr2.
                if(no3RanksStepsEntity != null){
                    UserData robPicUserData = app.getCurUser().queryUserDataByEid(no3RanksStepsEntity.eid);
                    if(robPicUserData != null){
                        String relationString = robPicUserData.getRelation(watchId);
                        desStr2 = getString(R.string.steps_share_family_info_five, relationString) + desStr2;
                    }else{
                        desStr2 = getString(R.string.steps_share_family_info_six,desStr2);
                    }
                }
                // Prepends rank two's relation to desStr2, or the default relation text when no
                // user data is found for that entry.
                if(no2RanksStepsEntity != null){
                    UserData no2UserData = app.getCurUser().queryUserDataByEid(no2RanksStepsEntity.eid);
                    if(no2UserData != null){
                        String relationString = no2UserData.getRelation(watchId);
                        desStr2 = relationString+desStr2;
                    }else{
                        String relationString = getString(R.string.default_relation_text);
                        desStr2 = relationString+desStr2;
                    }
                }
                final ImageView headImage = headImageNo1;
                // Watch heads come from the stored head path, falling back to default_head, and
                // are drawn through rank_head_mask, the mask used only for first place.
                Drawable watchHead = app.getHeadDrawableByFile(getResources(),headBmPath,no1RanksStepsEntity.eid,R.drawable.default_head);
                ImageUtil.setMaskImage(headImage,R.drawable.rank_head_mask,watchHead);
            }else {
                String headName;
                // A contact's name and head come from its phone entry for this watch; a missing or
                // empty nickname falls back to the default relation text.
                phoneItem = app.getPhoneNumberByEid(no1RanksStepsEntity.eid,watchId);
                if(phoneItem != null && phoneItem.nickname != null && phoneItem.nickname.length() >0){
                    headName = phoneItem.nickname;
                    nicknameNo1.setText(headName);
                    desStr = getString(R.string.steps_share_family_info_seven, headName);
                }else {
                    nicknameNo1.setText(R.string.default_relation_text);
                    desStr = getString(R.string.steps_share_family_info_eight);
                }
                // The first summary line keeps the contact-name text only when rank two, or
                // failing that rank three, is a watch; if rank two is missing, or neither rank two
                // nor three is a watch, it is reset to text one.
                if(no2RanksStepsEntity == null){
                    desStr = getString(R.string.steps_share_family_info_one);
                }else if(app.getCurUser().getIsWatchByEid(no2RanksStepsEntity.eid)){

                }else if(no3RanksStepsEntity == null){
                    desStr = getString(R.string.steps_share_family_info_one);
                }else if(app.getCurUser().getIsWatchByEid(no3RanksStepsEntity.eid)){

                }else{//都不是儿童
                    desStr = getString(R.string.steps_share_family_info_one);
                }

                // The empty branch leaves the steps view's click listener untouched only when this
                // entry is the current user with no steps; in every other case the listener is
                // cleared.
                if(app.getCurUser().getEid().equals(no1RanksStepsEntity.eid) && no1RanksStepsEntity.steps <= 0){
                }else{
                    stepsNo1.setOnClickListener(null);
                }
                final ImageView headImage = headImageNo1;
                // Head choice: no avatar URL gives a drawable keyed by the relation attri number
                // with relation_custom as fallback, an avatar URL is downloaded, and no phone
                // entry at all gives relation_custom directly.
                if(phoneItem != null && phoneItem.avatar == null) {
                    int relation = phoneItem.attri;
                    Drawable parentHead = app.getHeadDrawableByFile(getResources(),Integer.toString(relation),no1RanksStepsEntity.eid,R.drawable.relation_custom);
                    ImageUtil.setMaskImage(headImage,R.drawable.rank_head_mask,parentHead);
                } else if(phoneItem != null) {
                    ImageDownloadHelper imageDownloadHelper = new ImageDownloadHelper(ShareFamilyRanksActivity.this);
                    // A non-null return from downloadImage is masked onto the view at once below;
                    // a bitmap handed to the listener is masked onto the same view, which is why
                    // headImage is captured as a final local.
                    Bitmap bitmap = imageDownloadHelper.downloadImage(phoneItem.avatar, new ImageDownloadHelper.OnImageDownloadListener() {
                        @Override
                        public void onImageDownload(String url, Bitmap bitmap) {
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                            ImageUtil.setMaskImage(headImage, R.drawable.rank_head_mask, drawable);
                        }
                    });
                    if (bitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                        ImageUtil.setMaskImage(headImageNo1,R.drawable.rank_head_mask,drawable);
                    }
                }else{
                    headImage.setImageResource(R.drawable.relation_custom);
                }
            }
        }else{
            // No rank one entry: the slot stays visible with a placeholder ranks_custom head, and
            // the nickname and steps views keep whatever text the layout gives them.
            nicknameNo1.setVisibility(View.VISIBLE);
            stepsNo1.setVisibility(View.VISIBLE);
            Drawable watchHead = app.getHeadDrawableByFile(getResources(),null,null,R.drawable.ranks_custom);
            ImageUtil.setMaskImage(headImageNo1,R.drawable.rank_head_mask,watchHead);
        }


        //显示排名第二名的信息
        if(no2RanksStepsEntity != null){
            // Same steps, name and head handling as rank one, but heads use the masks for lower
            // places and the click listener rule is applied per slot.
            nicknameNo2.setVisibility(View.VISIBLE);
            stepsNo2.setVisibility(View.VISIBLE);
            rankTwoNo.setVisibility(View.VISIBLE);
            String noTwoLeftString = "-";
            if(no2RanksStepsEntity.steps> 0){
                noTwoLeftString = String.valueOf(no2RanksStepsEntity.steps);
            }else{
            }
            stepsNo2.setText(getString(R.string.unit_steps_with_number,noTwoLeftString));
            String headBmPath = app.getCurUser().getHeadPathByEid(no2RanksStepsEntity.eid);
            if(app.getCurUser().getIsWatchByEid(no2RanksStepsEntity.eid) ){
                nicknameNo2.setText(app.getCurUser().queryNicknameByEid(no2RanksStepsEntity.eid));
                // A watch in second place wraps the first summary line built so far inside text
                // nine and replaces the second line with text ten, discarding what the rank one
                // block put there.
                desStr = getString(R.string.steps_share_family_info_nine, desStr);
                desStr2 = getString(R.string.steps_share_family_info_ten);
                final ImageView headImage = headImageNo2;
                Drawable watchHead = app.getHeadDrawableByFile(getResources(),headBmPath,no2RanksStepsEntity.eid,R.drawable.default_head);
                ImageUtil.setMaskImage(headImage,R.drawable.rank_other_mask,watchHead);
            }else {
                phoneItem = app.getPhoneNumberByEid(no2RanksStepsEntity.eid,watchId);
                if(phoneItem != null && phoneItem.nickname != null && phoneItem.nickname.length() >0){
                    nicknameNo2.setText(phoneItem.nickname);
                }else {
                    nicknameNo2.setText(R.string.default_relation_text);
                }
                // As for rank one, the listener is cleared unless this entry is the current user
                // with no steps.
                if(app.getCurUser().getEid().equals(no2RanksStepsEntity.eid) && no2RanksStepsEntity.steps <= 0){
                }else{
                    stepsNo2.setOnClickListener(null);
                }
                final ImageView headImage = headImageNo2;
                if(phoneItem != null && phoneItem.avatar == null) {
                    int relation = phoneItem.attri;
                    Drawable parentHead = app.getHeadDrawableByFile(getResources(),Integer.toString(relation),no2RanksStepsEntity.eid,R.drawable.relation_custom);
                    ImageUtil.setMaskImage(headImage,R.drawable.rank_other_mask,parentHead);
                } else if(phoneItem != null) {
                    ImageDownloadHelper imageDownloadHelper = new ImageDownloadHelper(ShareFamilyRanksActivity.this);
                    Bitmap bitmap = imageDownloadHelper.downloadImage(phoneItem.avatar, new ImageDownloadHelper.OnImageDownloadListener() {
                        @Override
                        public void onImageDownload(String url, Bitmap bitmap) {
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                            ImageUtil.setMaskImage(headImage, R.drawable.rank_other_mask, drawable);
                        }
                    });
                    if (bitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                        ImageUtil.setMaskImage(headImageNo2,R.drawable.rank_other_mask,drawable);
                    }
                }else{
                    headImage.setImageResource(R.drawable.relation_custom);
                }
            }
        }else{
            // Empty second place stays visible with its rank badge and a placeholder head, like an
            // empty first place.
            nicknameNo2.setVisibility(View.VISIBLE);
            stepsNo2.setVisibility(View.VISIBLE);
            rankTwoNo.setVisibility(View.VISIBLE);
            Drawable watchHead = app.getHeadDrawableByFile(getResources(),null,null,R.drawable.ranks_custom);
            ImageUtil.setMaskImage(headImageNo2,R.drawable.rank_other_head,watchHead);
        }

        if(no3RanksStepsEntity != null){
            nicknameNo3.setVisibility(View.VISIBLE);
            stepsNo3.setVisibility(View.VISIBLE);
            rankThreeNo.setVisibility(View.VISIBLE);
            String noTwoLeftString = "-";
            if(no3RanksStepsEntity.steps> 0){
                noTwoLeftString = String.valueOf(no3RanksStepsEntity.steps);
            }else{
            }
            stepsNo3.setText(getString(R.string.unit_steps_with_number,noTwoLeftString));
            String headBmPath = app.getCurUser().getHeadPathByEid(no3RanksStepsEntity.eid);
            if(app.getCurUser().getIsWatchByEid(no3RanksStepsEntity.eid)){
                nicknameNo3.setText(app.getCurUser().queryNicknameByEid(no3RanksStepsEntity.eid));
                // A watch in third place appends text one to the first line and resets the second
                // line to text two, overriding what ranks one and two set.
                desStr = desStr + getString(R.string.steps_share_family_info_one);
                desStr2 = getString(R.string.steps_share_family_info_two);
                final ImageView headImage = headImageNo3;
                Drawable watchHead = app.getHeadDrawableByFile(getResources(),headBmPath,no3RanksStepsEntity.eid,R.drawable.default_head);
                ImageUtil.setMaskImage(headImage,R.drawable.rank_other_head,watchHead);
            }else {
                phoneItem = app.getPhoneNumberByEid(no3RanksStepsEntity.eid,watchId);
                if(phoneItem != null && phoneItem.nickname != null && phoneItem.nickname.length() >0){
                    nicknameNo3.setText(phoneItem.nickname);
                }else {
                    nicknameNo3.setText(R.string.default_relation_text);
                }
                // The current user with no steps keeps the steps view's listener; any other
                // contact has it cleared.
                if(app.getCurUser().getEid().equals(no3RanksStepsEntity.eid) && no3RanksStepsEntity.steps <= 0){
                }else{
                    stepsNo3.setOnClickListener(null);
                }
                final ImageView headImage = headImageNo3;
                if(phoneItem != null && phoneItem.avatar == null) {
                    int relation = phoneItem.attri;
                    Drawable parentHead = app.getHeadDrawableByFile(getResources(),Integer.toString(relation),no3RanksStepsEntity.eid,R.drawable.relation_custom);
                    ImageUtil.setMaskImage(headImage,R.drawable.rank_other_mask,parentHead);
                } else if(phoneItem != null) {
                    ImageDownloadHelper imageDownloadHelper = new ImageDownloadHelper(ShareFamilyRanksActivity.this);
                    Bitmap bitmap = imageDownloadHelper.downloadImage(phoneItem.avatar, new ImageDownloadHelper.OnImageDownloadListener() {
                        @Override
                        public void onImageDownload(String url, Bitmap bitmap) {
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                            ImageUtil.setMaskImage(headImage, R.drawable.rank_other_mask, drawable);
                        }
                    });
                    if (bitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                        ImageUtil.setMaskImage(headImageNo3, R.drawable.rank_other_mask, drawable);
                    }
                }else{
                    headImage.setImageResource(R.drawable.relation_custom);
                }
            }
        }else{
            // Empty third place stays visible with its badge and placeholder head.
            nicknameNo3.setVisibility(View.VISIBLE);
            stepsNo3.setVisibility(View.VISIBLE);
            rankThreeNo.setVisibility(View.VISIBLE);
            Drawable watchHead = app.getHeadDrawableByFile(getResources(),null,null,R.drawable.ranks_custom);
            ImageUtil.setMaskImage(headImageNo3,R.drawable.rank_other_head,watchHead);
        }

        // Ranks four and five are fetched only here and do not change either summary line.
        no4RanksStepsEntity = StepsUtil.getEntityFormRanksListByNum(ranksList,4);
        if(no4RanksStepsEntity != null){
            nicknameNo4.setVisibility(View.VISIBLE);
            stepsNo4.setVisibility(View.VISIBLE);
            rankFourNo.setVisibility(View.VISIBLE);
            String noTwoLeftString = "-";
            if(no4RanksStepsEntity.steps> 0){
                noTwoLeftString = String.valueOf(no4RanksStepsEntity.steps);
            }else{
            }
            stepsNo4.setText(getString(R.string.unit_steps_with_number,noTwoLeftString));
            String headBmPath = app.getCurUser().getHeadPathByEid(no4RanksStepsEntity.eid);
            // Watch heads for ranks four and five use the stored head path with default_head as
            // fallback, just as in the higher slots.
            if(app.getCurUser().getIsWatchByEid(no4RanksStepsEntity.eid)){
                nicknameNo4.setText(app.getCurUser().queryNicknameByEid(no4RanksStepsEntity.eid));
                final ImageView headImage = headImageNo4;
                Drawable watchHead = app.getHeadDrawableByFile(getResources(),headBmPath,no4RanksStepsEntity.eid,R.drawable.default_head);
                ImageUtil.setMaskImage(headImage,R.drawable.rank_other_head,watchHead);
            }else {
                phoneItem = app.getPhoneNumberByEid(no4RanksStepsEntity.eid,watchId);
                if(phoneItem != null && phoneItem.nickname != null && phoneItem.nickname.length() >0){
                    nicknameNo4.setText(phoneItem.nickname);
                }else {
                    nicknameNo4.setText(R.string.default_relation_text);
                }
                if(app.getCurUser().getEid().equals(no4RanksStepsEntity.eid) && no4RanksStepsEntity.steps <= 0){
                }else{
                    stepsNo4.setOnClickListener(null);
                }
                final ImageView headImage = headImageNo4;
                if(phoneItem != null && phoneItem.avatar == null) {
                    int relation = phoneItem.attri;
                    Drawable parentHead = app.getHeadDrawableByFile(getResources(),Integer.toString(relation),no4RanksStepsEntity.eid,R.drawable.relation_custom);
                    ImageUtil.setMaskImage(headImage,R.drawable.rank_other_mask,parentHead);
                } else if(phoneItem != null) {
                    ImageDownloadHelper imageDownloadHelper = new ImageDownloadHelper(ShareFamilyRanksActivity.this);
                    Bitmap bitmap = imageDownloadHelper.downloadImage(phoneItem.avatar, new ImageDownloadHelper.OnImageDownloadListener() {
                        @Override
                        public void onImageDownload(String url, Bitmap bitmap) {
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                            ImageUtil.setMaskImage(headImage, R.drawable.rank_other_mask, drawable);
                        }
                    });
                    if (bitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                        ImageUtil.setMaskImage(headImageNo4, R.drawable.rank_other_mask, drawable);
                    }
                }else{
                    headImage.setImageResource(R.drawable.relation_custom);
                }
            }
        }else{
            // Unlike ranks one to three, an absent rank four hides its whole layer, name, steps
            // and badge; the placeholder head is still set on the hidden view.
            rankLayerNo4.setVisibility(View.GONE);
            nicknameNo4.setVisibility(View.GONE);
            stepsNo4.setVisibility(View.GONE);
            rankFourNo.setVisibility(View.GONE);
            Drawable watchHead = app.getHeadDrawableByFile(getResources(),null,null,R.drawable.ranks_custom);
            ImageUtil.setMaskImage(headImageNo4,R.drawable.rank_other_head,watchHead);
        }

        // Rank five follows the rank four rules exactly, including hiding its layer when the entry
        // is absent.
        no5RanksStepsEntity = StepsUtil.getEntityFormRanksListByNum(ranksList,5);
        if(no5RanksStepsEntity != null){
            nicknameNo5.setVisibility(View.VISIBLE);
            stepsNo5.setVisibility(View.VISIBLE);
            rankFiveNo.setVisibility(View.VISIBLE);
            String noTwoLeftString = "-";
            if(no5RanksStepsEntity.steps> 0){
                noTwoLeftString = String.valueOf(no5RanksStepsEntity.steps);
            }else{
            }
            stepsNo5.setText(getString(R.string.unit_steps_with_number,noTwoLeftString));
            String headBmPath = app.getCurUser().getHeadPathByEid(no5RanksStepsEntity.eid);
            if(app.getCurUser().getIsWatchByEid(no5RanksStepsEntity.eid)){
                nicknameNo5.setText(app.getCurUser().queryNicknameByEid(no5RanksStepsEntity.eid));
                final ImageView headImage = headImageNo5;
                Drawable watchHead = app.getHeadDrawableByFile(getResources(),headBmPath,no5RanksStepsEntity.eid,R.drawable.default_head);
                ImageUtil.setMaskImage(headImage,R.drawable.rank_other_head,watchHead);
            }else {
                phoneItem = app.getPhoneNumberByEid(no5RanksStepsEntity.eid,watchId);
                if(phoneItem != null && phoneItem.nickname != null && phoneItem.nickname.length() >0){
                    nicknameNo5.setText(phoneItem.nickname);
                }else {
                    nicknameNo5.setText(R.string.default_relation_text);
                }
                if(app.getCurUser().getEid().equals(no5RanksStepsEntity.eid) && no5RanksStepsEntity.steps <= 0){
                }else{
                    stepsNo5.setOnClickListener(null);
                }
                final ImageView headImage = headImageNo5;
                if(phoneItem != null && phoneItem.avatar == null){
                    int relation = phoneItem.attri;
                    Drawable parentHead = app.getHeadDrawableByFile(getResources(),Integer.toString(relation),no5RanksStepsEntity.eid,R.drawable.relation_custom);
                    ImageUtil.setMaskImage(headImage,R.drawable.rank_other_mask,parentHead);
                } else if(phoneItem != null) {
                    ImageDownloadHelper imageDownloadHelper = new ImageDownloadHelper(ShareFamilyRanksActivity.this);
                    Bitmap bitmap = imageDownloadHelper.downloadImage(phoneItem.avatar, new ImageDownloadHelper.OnImageDownloadListener() {
                        @Override
                        public void onImageDownload(String url, Bitmap bitmap) {
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                            ImageUtil.setMaskImage(headImage, R.drawable.rank_other_mask, drawable);
                        }
                    });
                    if (bitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                        ImageUtil.setMaskImage(headImageNo5, R.drawable.rank_other_mask, drawable);
                    }
                }else{
                    headImage.setImageResource(R.drawable.relation_custom);
                }
            }
        }else{
            // Absent rank five collapses its row so the panel ends after the last real entry.
            rankLayerNo5.setVisibility(View.GONE);
            nicknameNo5.setVisibility(View.GONE);
            stepsNo5.setVisibility(View.GONE);
            rankFiveNo.setVisibility(View.GONE);
            Drawable watchHead = app.getHeadDrawableByFile(getResources(),null,null,R.drawable.ranks_custom);
            ImageUtil.setMaskImage(headImageNo5,R.drawable.rank_other_head,watchHead);
        }

        // Written only after all five blocks, so the final text reflects every adjustment made by
        // ranks one to three.
        descNo1.setText(desStr);
        descNo2.setText(desStr2);
    }

    /**
     * Looks up every view and wires the click handlers; it must run after setContentView and after
     * wxApi is created, since it queries wxApi here.
     */
    private void initView() {
        titleBackButton = (ImageButton) findViewById(R.id.iv_title_back);
        titleBackButton.setOnClickListener(this);

        TextView textTitle = (TextView) findViewById(R.id.tv_title);
        textTitle.setText(R.string.ranks_share_title);

        headImageNo1 = (ImageView) findViewById(R.id.head_imge_no1);
        headImageNo2 = (ImageView) findViewById(R.id.head_imge_no2);
        headImageNo3 = (ImageView) findViewById(R.id.head_imge_no3);
        headImageNo4 = (ImageView) findViewById(R.id.head_imge_no4);
        headImageNo5 = (ImageView) findViewById(R.id.head_imge_no5);

        nicknameNo1 = (TextView) findViewById(R.id.nickname_share_no1);
        nicknameNo2 = (TextView) findViewById(R.id.nickname_share_no2);
        nicknameNo3 = (TextView) findViewById(R.id.nickname_share_no3);
        nicknameNo4 = (TextView) findViewById(R.id.nickname_share_no4);
        nicknameNo5 = (TextView) findViewById(R.id.nickname_share_no5);

        stepsNo1 = (TextView) findViewById(R.id.steps_share_no1);
        stepsNo2 = (TextView) findViewById(R.id.steps_share_no2);
        stepsNo3 = (TextView) findViewById(R.id.steps_share_no3);
        stepsNo4 = (TextView) findViewById(R.id.steps_share_no4);
        stepsNo5 = (TextView) findViewById(R.id.steps_share_no5);

        descNo1 = (TextView) findViewById(R.id.desc_share_no1);
        descNo2 = (TextView) findViewById(R.id.desc_share_no2);

        rankTwoNo = (ImageView) findViewById(R.id.rank_two_no);
        rankThreeNo = (ImageView) findViewById(R.id.rank_three_no);
        rankFourNo = (ImageView) findViewById(R.id.rank_four_no);
        rankFiveNo = (ImageView) findViewById(R.id.rank_five_no);

        shareRanksContent = (RelativeLayout) findViewById(R.id.share_ranks_content);
        rankLayerNo4 = (RelativeLayout) findViewById(R.id.rank_layer_no4);
        rankLayerNo5 = (RelativeLayout) findViewById(R.id.rank_layer_no5);
 
        weixinShare = (ImageView) findViewById(R.id.iv_weixin_share);
        friendsCircleShare = (ImageView) findViewById(R.id.iv_pengyouquan_share);
        qzoneShare = (ImageView) findViewById(R.id.iv_qzone_share);
        moreShare = (ImageView) findViewById(R.id.iv_more_share);
        // Missing WeChat only swaps in greyed icons; the click listeners are still set, and
        // onClick checks again and shows a toast instead of sharing.
        if(!wxApi.isWXAppInstalled()){
            weixinShare.setImageResource(R.drawable.share_weixin_uninstall);
            friendsCircleShare.setImageResource(R.drawable.share_pengyouquan_uninstall);
        }
        // QQ's presence is checked by its package name and only changes the QZone icon; onClick
        // repeats the same check before sharing.
        if(!StepsUtil.checkApkExist(this,"com.tencent.mobileqq")){
            qzoneShare.setImageResource(R.drawable.share_qzone_uninstall);
        }

        weixinShare.setOnClickListener(this);
        moreShare.setOnClickListener(this);
        friendsCircleShare.setOnClickListener(this);
        qzoneShare.setOnClickListener(this);
    }
 
 
    @Override
    public void onClick(View clickedView) {
        // Each share branch renders shareRanksContent, the panel holding the ranking, rather than
        // the whole screen.
        switch (clickedView.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.iv_weixin_share:
                if(wxApi.isWXAppInstalled()){
                    ToastUtil2.showToast(this,getString(R.string.steps_share_readying_data));
                    // The drawing cache is copied with createBitmap before caching is turned off,
                    // because turning it off releases the cached bitmap that the share helper
                    // would otherwise hold.
                    shareRanksContent.setDrawingCacheEnabled(true);
                    Bitmap bitmap = shareRanksContent.getDrawingCache();
                    Bitmap bmTwo = Bitmap.createBitmap(bitmap);
                    StepsUtil.shareToWeixin(wxApi,bmTwo);
                    shareRanksContent.setDrawingCacheEnabled(false);
                }else {
                    ToastUtil2.showToast(this,getString(R.string.steps_share_no_app));
                }
                break;
            // Same capture as the WeChat chat share, sent to the Moments target through
            // shareToWeixinFriends.
            case R.id.iv_pengyouquan_share:
                if(wxApi.isWXAppInstalled()){
                    ToastUtil2.showToast(this,getString(R.string.steps_share_readying_data));
                    shareRanksContent.setDrawingCacheEnabled(true);
                    Bitmap bitmap = shareRanksContent.getDrawingCache();
                    Bitmap bmTwo = Bitmap.createBitmap(bitmap);
                    StepsUtil.shareToWeixinFriends(wxApi,bmTwo);
                    shareRanksContent.setDrawingCacheEnabled(false);
                }else {
                    ToastUtil2.showToast(this,getString(R.string.steps_share_no_app));
                }
                break;
            case R.id.iv_qzone_share:
                // QZone is given a file path rather than a bitmap: old share images in the icon
                // cache folder are deleted first, then the panel is saved under a name starting
                // with the local timestamp, so each share writes a fresh file.
                if(StepsUtil.checkApkExist(this,"com.tencent.mobileqq")){
                    try {
                        ToastUtil2.showToast(this,getString(R.string.steps_share_readying_data));
                        StepsUtil.delectShareToImage(BralalorApp.getIconCacheDir());
                        String shareImage = BralalorApp.getIconCacheDir()+"/"+ TimeUtil.getTimeStampLocal()+"rankshare.jpg";
                        shareRanksContent.setDrawingCacheEnabled(true);
                        // The path returned by SaveImageFile, not shareImage itself, is what gets
                        // passed on as the image to share.
                        String targetUrl = StepsUtil.SaveImageFile(shareImage, shareRanksContent.getDrawingCache());
                        StepsUtil.shareToQzone(this, getString(R.string.share_evdevan), "http://www.watchvendor.example/product_all.html", tencent,  targetUrl,null);
                        shareRanksContent.setDrawingCacheEnabled(false);
                    } catch (Exception e) {
                        // Any failure while saving or sharing is only printed, and no toast tells
                        // the user.
                        e.printStackTrace();
                    }
                }else {
                    ToastUtil2.showToast(this,getString(R.string.steps_share_no_app));
                }
                break;
            case R.id.iv_more_share:
                // General share skips any app check and always saves a fresh JPEG the same way,
                // then hands its path to shareMsg with a chooser title and empty text.
                try {
                    StepsUtil.delectShareToImage(BralalorApp.getIconCacheDir());
                    String shareImage = BralalorApp.getIconCacheDir()+"/"+TimeUtil.getTimeStampLocal()+"rankshare.jpg";
                    shareRanksContent.setDrawingCacheEnabled(true);
                    Bitmap bitmap = shareRanksContent.getDrawingCache();
                    String targetUrl = StepsUtil.SaveImageFile(shareImage, bitmap);
                    StepsUtil.shareMsg(this, getString(R.string.steps_share_to_where), "", targetUrl);
                    shareRanksContent.setDrawingCacheEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
 
    }
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout is set and both SDK handles are created before initView,
        // and ranksList is filled before updateRankViews reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_family_ranks);
        // Registering with WeChat right after creating the handle lets the later isWXAppInstalled
        // checks and share calls go through this instance.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                this.getApplicationContext());
        // The application object supplies the current user, contact lookups and head drawables
        // used throughout updateRankViews.
        app = (BralalorApp) getApplication();

        watchId = getIntent().getStringExtra("watchid");
        if(watchId == null){
            // With no "watchid" extra, the current user's focus watch is used, so getFocusWatch
            // must return a watch for the screen to start.
            watchId = app.getCurUser().getFocusWatch().getEid();
        }
        watchData = app.getCurUser().queryWatchDataByEid(watchId);

        String dataStr = getIntent().getStringExtra("rankstr");
        // Parses the "rankstr" extra into ranksList, which must happen before updateRankViews
        // looks up entries by rank.
        StepsUtil.getDataByJsonStr(ranksList,dataStr);
        initView();
        updateRankViews();
    }
}
