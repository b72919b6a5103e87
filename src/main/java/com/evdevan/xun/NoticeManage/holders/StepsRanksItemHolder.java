/*
 * Binds a step-ranking notice into a list row. It parses the notice content into a ranked list,
 * fills three head images for places one to three plus a champion caption, and wires tap and
 * long-press actions. Each head slot is resolved from the app's current user data: a watch uses
 * its stored head path, and a contact uses its phone-number entry, which gives a relation drawable
 * keyed by its attribute, a downloaded avatar, or a plain placeholder. A tap opens the family
 * ranking screen with the raw content. A long press opens a popup that marks the notice or, after
 * confirmation, deletes its messages, each followed by a clear event on the connect bus.
 */
package com.evdevan.xun.NoticeManage.holders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ChatMsgStore;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.NoticeActionPopup;
import com.welderex.wear.NoticeItemBinder;
import com.welderex.wear.NoticeTypeMapper;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.activitys.ShareFamilyRanksActivity;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.RanksStepsEntity;
import com.evdevan.xun.beans.UserData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ImageDownloadHelper;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.StepsUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.cornertextview.BorderTextView;

import java.util.ArrayList;

/**
 * View references are looked up once in the constructor and reused each time RecyclerView recycles
 * the row; all per-notice state is replaced in bind, including the listeners.
 */
public class StepsRanksItemHolder extends RecyclerView.ViewHolder implements NoticeItemBinder {

    private LinearLayout timeLayout;
    private RelativeLayout ranksLayout;
    private BorderTextView timeText;
    private TextView timeLabel,championText;
    private ImageView firstHeadImage;
    private ImageView secondHeadImage;
    private ImageView thirdHeadImage;
    /**
     * Rebuilt on every bind from the notice content and filled by StepsUtil, so it never carries
     * entries from an earlier notice.
     */
    ArrayList rankList;
    private Activity activity;
    /**
     * Latest popup from a long press, kept in a field so its own click handlers can dismiss it;
     * each long press replaces it.
     */
    private NoticeActionPopup actionPopup;
    private BralalorApp app;
    /**
     * Notice this row currently shows. Download callbacks compare it with the notice they were
     * started for and drop the bitmap when the row has since been rebound, so a late avatar never
     * lands on another notice.
     */
    private NoticeMsgData boundData;
    /**
     * Strings, resources, the app object and the popup anchor all come from this activity; its
     * application is cast to BralalorApp, so the activity must belong to that application.
     */
    public StepsRanksItemHolder(View itemView, Activity activ) {
        super(itemView);
        activity = activ;
        app = (BralalorApp) activity.getApplication();
        timeLayout = itemView.findViewById(R.id.time_ly);
        ranksLayout = itemView.findViewById(R.id.ll_steps_ranks);
        timeText = itemView.findViewById(R.id.time_txt);
        // The date badge colour is set once here because it does not change per notice.
        timeText.setContentColorResource(R.color.color_bg_time);
        timeLabel = itemView.findViewById(R.id.time);
        championText = itemView.findViewById(R.id.tv_ranks_champoin);
        firstHeadImage = itemView.findViewById(R.id.head_imge_no1);
        secondHeadImage = itemView.findViewById(R.id.head_imge_no2);
        thirdHeadImage = itemView.findViewById(R.id.head_imge_no3);

    }

    @Override
    public void bind(NoticeMsgData data, String latestMsgTime) {
        // userEid is the watch this notice belongs to; it scopes the contact lookups below and is
        // captured by the tap handler.
        String userEid= data.getWatchEid();
        // Recorded before any download starts, so callbacks that fire during or after this call
        // compare against the current notice.
        boundData = data;
        // The day header is hidden only when latestMsgTime differs from that literal and falls on
        // the same day as this message; otherwise it shows the formatted date. The small time
        // label below is set in both cases.
        if (!(latestMsgTime.equals("**********")) && TimeUtil.getDay(data.getMsgTime()).equals(TimeUtil.getDay(latestMsgTime))) {
            timeLayout.setVisibility(View.GONE);
        } else {
            timeLayout.setVisibility(View.VISIBLE);
            timeText.setText(TimeUtil.getDisplayTime2(activity, data.getMsgTime()));
        }
        timeLabel.setText(TimeUtil.getNoticeMsgDisplayTime(activity, data.getMsgTime()));
        rankList = new ArrayList();

        // Fills rankList from the content, then picks the entries for places 1, 2 and 3; a null
        // result for a place selects that slot's placeholder branch.
        StepsUtil.getDataByJsonStr(rankList,data.getContent());
        RanksStepsEntity firstItem = StepsUtil.getEntityFormRanksListByNum(rankList, 1);
        // First place also drives the champion caption: a watch is named by its nickname, and a
        // contact by its relation to the focused watch when user data exists, otherwise by
        // nickname in the admin wording.
        if(firstItem != null){
            String firstUrl = app.getCurUser().getHeadPathByEid(firstItem.eid);
            if(app.getCurUser().getIsWatchByEid(firstItem.eid)){
                championText.setText(activity.getString(R.string.steps_ranks_info,app.getCurUser().queryNicknameByEid(firstItem.eid)));
                // First place uses rank_head_mask, while places two and three use rank_other_head;
                // a watch head comes from its stored path with default_head as fallback.
                ImageUtil.setMaskImage(firstHeadImage, R.drawable.rank_head_mask, app.getHeadDrawableByFile(activity.getResources(),firstUrl,firstItem.eid,R.drawable.default_head));
            }else{
                PhoneNumber phone = app.getPhoneNumberByEid(firstItem.eid,userEid);
                UserData uData = app.getCurUser().queryUserDataByEid(firstItem.eid);
                if(uData != null){
                    championText.setText(activity.getString(R.string.steps_ranks_info,uData.getRelation(app.getCurUser().getFocusWatch().getEid())));
                }else{
                    championText.setText(activity.getString(R.string.steps_ranks_info_admin,app.getCurUser().queryNicknameByEid(firstItem.eid)));
                }
                ImageView head = firstHeadImage;
                // There are three contact cases. An entry without an avatar gets a drawable keyed
                // by its attri number as text, for example attri 3 gives key "3", with
                // relation_custom as fallback. An entry with an avatar is downloaded. No entry at
                // all shows ranks_custom.
                if (phone != null && phone.avatar == null) {
                    ImageUtil.setMaskImage(head, R.drawable.rank_head_mask, app.getHeadDrawableByFile(activity.getResources(),Integer.toString(phone.attri),firstItem.eid,R.drawable.relation_custom));
                }else if(phone != null) {
                    // A non-null returned bitmap is applied at once. A bitmap delivered later
                    // through the listener is masked into the same view while it still shows
                    // this notice.
                    Bitmap bm = new ImageDownloadHelper(activity).downloadImage(phone.avatar, new ImageDownloadHelper.OnImageDownloadListener(){
                        @Override
                        public void onImageDownload(String sourceUrl, Bitmap bitmap) {
                            // data is the notice captured when this download began; boundData
                            // holds whatever the row shows now.
                            if (boundData != data) {
                                return;
                            }
                            BitmapDrawable bd = new BitmapDrawable(activity.getResources(), bitmap);
                            ImageUtil.setMaskImage(head, R.drawable.rank_head_mask, bd);
                        }
                    });
                    if(bm != null){
                        ImageUtil.setMaskImage(head, R.drawable.rank_head_mask, new BitmapDrawable(activity.getResources(), bm));
                    }
                }else{
                    // Set directly without the mask, unlike the other branches of this slot.
                    head.setImageResource(R.drawable.ranks_custom);
                }
            }
        }else{
            // With no first place the caption is cleared and the slot shows the ranks_custom
            // fallback through the mask.
            championText.setText("");
            ImageUtil.setMaskImage(firstHeadImage, R.drawable.rank_head_mask, app.getHeadDrawableByFile(activity.getResources(),null,null,R.drawable.ranks_custom));
        }
        // Places two and three repeat the first-place lookup with the other mask and no caption.
        RanksStepsEntity secondItem = StepsUtil.getEntityFormRanksListByNum(rankList, 2);
        if(secondItem != null){
            String secondUrl = app.getCurUser().getHeadPathByEid(secondItem.eid);
            if(app.getCurUser().getIsWatchByEid(secondItem.eid)){
                ImageUtil.setMaskImage(secondHeadImage, R.drawable.rank_other_head, app.getHeadDrawableByFile(activity.getResources(),secondUrl,secondItem.eid,R.drawable.default_head));
            }else{
                PhoneNumber pNumber = app.getPhoneNumberByEid(secondItem.eid,userEid);
                ImageView head = secondHeadImage;
                if (pNumber != null && pNumber.avatar == null) {
                    ImageUtil.setMaskImage(head, R.drawable.rank_other_head, app.getHeadDrawableByFile(activity.getResources(),Integer.toString(pNumber.attri),secondItem.eid,R.drawable.relation_custom));
                }else if(pNumber != null) {
                    // Same download handling as first place: an immediate bitmap is applied now,
                    // and a late one is applied only if this row still shows the same notice.
                    Bitmap bm = new ImageDownloadHelper(activity).downloadImage(pNumber.avatar, new ImageDownloadHelper.OnImageDownloadListener(){
                        @Override
                        public void onImageDownload(String sourceUrl, Bitmap bitmap) {
                            if (boundData != data) {
                                return;
                            }
                            BitmapDrawable bd = new BitmapDrawable(activity.getResources(), bitmap);
                            ImageUtil.setMaskImage(head, R.drawable.rank_other_head, bd);
                        }
                    });
                    if(bm != null){
                        ImageUtil.setMaskImage(head, R.drawable.rank_other_head, new BitmapDrawable(activity.getResources(), bm));
                    }
                }else{
                    head.setImageResource(R.drawable.ranks_custom);
                }
            }
        }else{
            ImageUtil.setMaskImage(secondHeadImage, R.drawable.rank_other_head, app.getHeadDrawableByFile(activity.getResources(),null,null,R.drawable.ranks_custom));
        }
        RanksStepsEntity thirdItem = StepsUtil.getEntityFormRanksListByNum(rankList, 3);
        if(thirdItem != null){
            String thirdUrl = app.getCurUser().getHeadPathByEid(thirdItem.eid);
            if(app.getCurUser().getIsWatchByEid(thirdItem.eid)){
                ImageUtil.setMaskImage(thirdHeadImage, R.drawable.rank_other_head, app.getHeadDrawableByFile(activity.getResources(),thirdUrl,thirdItem.eid,R.drawable.default_head));
            }else{
                PhoneNumber pmNumber = app.getPhoneNumberByEid(thirdItem.eid,userEid);
                ImageView head = thirdHeadImage;
                if (pmNumber != null && pmNumber.avatar == null) {
                    ImageUtil.setMaskImage(head, R.drawable.rank_other_head, app.getHeadDrawableByFile(activity.getResources(),Integer.toString(pmNumber.attri),thirdItem.eid,R.drawable.relation_custom));
                }else if(pmNumber != null) {
                    Bitmap bm = new ImageDownloadHelper(activity).downloadImage(pmNumber.avatar, new ImageDownloadHelper.OnImageDownloadListener(){
                        @Override
                        public void onImageDownload(String sourceUrl, Bitmap bitmap) {
                            if (boundData != data) {
                                return;
                            }
                            BitmapDrawable bd = new BitmapDrawable(activity.getResources(), bitmap);
                            ImageUtil.setMaskImage(head, R.drawable.rank_other_head, bd);
                        }
                    });
                    if(bm != null){
                        ImageUtil.setMaskImage(head, R.drawable.rank_other_head, new BitmapDrawable(activity.getResources(), bm));
                    }
                }else{
                    head.setImageResource(R.drawable.ranks_custom);
                }
            }
        }else{
            ImageUtil.setMaskImage(thirdHeadImage, R.drawable.rank_other_head, app.getHeadDrawableByFile(activity.getResources(),null,null,R.drawable.ranks_custom));
        }

        // The tap opens the family ranks screen, passing the eid of the watch record found for
        // userEid and the unparsed ranking content.
        ranksLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatchData watchData = app.getCurUser().queryWatchDataByEid(userEid);
                Intent intent = new Intent(activity, ShareFamilyRanksActivity.class);
                intent.putExtra("watchid",watchData.getEid());
                intent.putExtra("rankstr",data.getContent());
                activity.startActivity(intent);
            }
        });
        // Returning true consumes the long press, so no tap is delivered after it.
        ranksLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The first action sets status 2 on the notice, writes it back to the store under
                // its message key for the current user, and posts a clear event carrying the
                // notice type mapped from the message type.
                actionPopup = new NoticeActionPopup(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionPopup.dismiss();
                        data.setStatus(2);
                        ChatMsgStore.obtain(activity.getApplicationContext()).updateChatMsg2(data.getMsgKey(), app.getCurUser().getEid(), data, data.getMsgTime());
                        ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.clear.notice.message");
                        connectEvent.putExtra("notice_type", NoticeTypeMapper.getNoticeType(data.getType()));
                        LiveEventBus.get("connect").postOrderly(connectEvent);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The second action asks for confirmation first. The cancel handler does
                        // nothing here; only the confirm handler deletes the messages under this
                        // key for the current user and posts a clear event with notice type 100.
                        actionPopup.dismiss();
                        DialogUtil.CustomALertDialog(activity, activity.getString(R.string.clear_notice_message_title), activity.getString(R.string.clear_message_text), new DialogClickListener2() {
                            @Override
                            public void onClick(View view2) {
                            }
                        }, activity.getString(R.string.cancel), new DialogClickListener2() {
                            @Override
                            public void onClick(View view3) {
                                ChatMsgStore.obtain(activity.getApplicationContext()).deleteChatMsgs(data.getMsgKey(), app.getCurUser().getEid());
                                ConnectEvent connectEvent2 = new ConnectEvent("com.bralalor.client.action.clear.notice.message");
                                connectEvent2.putExtra("notice_type", 100);
                                LiveEventBus.get("connect").postOrderly(connectEvent2);
                            }
                        }, activity.getString(R.string.confirm)).show();
                    }
                }, null, null);
                // The popup is centred over the activity's notice_message_layout, so that view
                // must exist in the hosting activity.
                actionPopup.showAtLocation((View) activity.findViewById(R.id.notice_message_layout),Gravity.CENTER,0,0);
                return true;
            }
        });
    }
}
