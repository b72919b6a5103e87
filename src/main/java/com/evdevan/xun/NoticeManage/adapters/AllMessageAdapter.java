/*
 * A RecyclerView adapter that turns a caller-owned list of MessageItemData rows into message
 * summary rows, where each row's integer type picks its title, head image, content, time and
 * unread badge. onBindViewHolder fills a holder by type, reading unread flags and counts, stored
 * values and the current user's watches, families and group chats from the application object. For
 * family and group chat rows it builds a combined head from masked member bitmaps. A click
 * resolves the holder's current position and handleItemClick opens a screen for the same type
 * code. setLongClickListener must be called before any row is long-pressed.
 */
package com.evdevan.xun.NoticeManage.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welderex.wear.GroupChat;
import com.welderex.wear.IntentKeys;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.NoticeManage.activitys.NoticeListActivity;
import com.evdevan.xun.NoticeManage.activitys.NoticeTypeActivity;
import com.evdevan.xun.NoticeManage.activitys.SystemMessageActivity;
import com.evdevan.xun.activitys.GroupMessageActivity;
import com.evdevan.xun.activitys.PrivateMessageActivity;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.MessageItemData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.groupchat.activitys.GroupChatActivity;
import com.evdevan.xun.groupchat.bean.Memberbean;
import com.evdevan.xun.homeWork.HomeWorkMessageListActivity;
import com.evdevan.xun.utils.EmojiUtil;
import com.evdevan.xun.utils.ImageDownloadHelper;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.BralalorEvdevanMigrate;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.webcenter.activitys.MultFunWebViewActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * One view type and one layout serve every row. The type code read from each item, not
 * RecyclerView's viewType, decides how the shared holder views are filled.
 */
public class AllMessageAdapter extends RecyclerView.Adapter<AllMessageAdapter.ItemViewHolder>{

    /**
     * Supplies resources and strings, starts every target screen, and scopes the Glide requests
     * and ImageDownloadHelper instances created here.
     */
    private Activity activity;
    /**
     * Raw list whose elements are cast to MessageItemData at bind and click time. The constructor
     * keeps the caller's reference, so changes the caller makes show up on the next bind or
     * notify.
     */
    private List items;
    /**
     * Shared application state. Unread flags and counts, stored int and string values, notice
     * settings, head drawables and the current user's data are all read or written through it.
     */
    private BralalorApp app;

    /**
     * Called on every long press without a null check, so setLongClickListener must run before the
     * list can be long-pressed.
     */
    private OnItemLongClickListener longClickListener;

    public AllMessageAdapter(Activity activity, List items){
        this.activity = activity;
        // The activity's Application must be an BralalorApp, or this cast throws.
        app = (BralalorApp) activity.getApplication();
        this.items = items;
    }

    /**
     * Decides whether a knowledge-push row shows a red dot. It also updates two stored values, so
     * binding a row can change stored state. The stored day is compared with the day of the
     * notice's "timestamp". A new day clears the click flag and returns true. Otherwise the dot
     * shows only while the click flag is still 0.
     */
    private boolean shouldShowKnowledgeBadge(JSONObject json) {
        // Read before the possible reset below. When the day has changed, this value is ignored
        // and true is returned whatever it holds.
        int clicked = app.getIntValue("knowledge_has_click",0);
        String lastNew = app.getStringValue("knowledge_last_new",
                "20210101000000000");
        Calendar calendarLastNew = Calendar.getInstance();
        calendarLastNew.setTime(TimeUtil.getDataFromTimeStamp(lastNew));

        // The notice JSON must carry "timestamp" as a String. A value of another type fails this
        // cast, and a missing key passes null on to TimeUtil.getDataFromTimeStamp.
        String timestamp = (String) json.get("timestamp");
        Calendar calendarNoticeTime = Calendar.getInstance();
        calendarNoticeTime.setTime(TimeUtil.getDataFromTimeStamp(timestamp));
        // Only the Calendar.DAY_OF_YEAR fields are compared. Example: stored day 45 and notice day
        // 46 differ, so the flag becomes 0, the notice timestamp is stored and the dot shows. A
        // second bind on day 46 then matches and falls to the click check.
        if (calendarLastNew.get(Calendar.DAY_OF_YEAR) != calendarNoticeTime.get(Calendar.DAY_OF_YEAR) ) {
            app.setValue("knowledge_has_click",0);
            // Stores the notice timestamp, so the "last new" day advances to the notice day and
            // the click flag is only cleared once per new day.
            app.setValue("knowledge_last_new",timestamp);
            return true;
        }else {
            // Same day: the dot shows only while the stored click flag is still at its default of
            // 0.
            return  clicked == 0;
        }

    }

    /**
     * Routes a tapped row to its detail screen. It runs only from the click listener set in
     * onBindViewHolder, with the holder's current adapter position. A watch on the migrate list is
     * handled first and blocks normal navigation. Otherwise the row's type code selects the
     * activity and its extras.
     */
    private void handleItemClick(int position) {
        // getAdapterPosition gives -1 when the holder is no longer bound, for example while an
        // item is being removed. Indexing the list with it would throw, so the tap is only logged.
        if(position < 0) {
            LogUtil.e("Allmessage fragment list item click position less than 0.");
            return;
        }

        // The position comes from the adapter at click time, so it indexes the list as it is now,
        // not as it was when the row was bound.
        MessageItemData item = (MessageItemData) items.get(position);
        // Checked before the type switch, so a watch on the migrate list never reaches its normal
        // screen. Rows whose getWatch() is null, such as system or homework rows, skip this check.
        if(item.getWatch() != null && BralalorEvdevanMigrate.isDeviceInMigrateList(app, item.getWatch().getEid())) {
            BralalorEvdevanMigrate.handleProcessByBralalorEvdeVanMigrate(app, activity, new BralalorEvdevanMigrate.OnConfirmClick() {
                @Override
                public void onConfirm() {
                    LogUtil.e("xlk migrate do nothing");
                    // On confirm, an unbind request for this watch's EID is posted on the
                    // "connect" LiveEventBus channel. postOrderly keeps it in sequence with other
                    // posts on that channel.
                    ConnectEvent ce = new ConnectEvent("com.bralalor.client.action.unbind.watch");
                    ce.putExtra("EID",item.getWatch().getEid());
                    LiveEventBus.get("connect").postOrderly(ce);
                }
            });
            return;
        }

        // Type 3 (call record) and any unknown code reach default, so tapping those rows opens
        // nothing.
        switch (item.getType()) {
            case 0: // group message
                // intent is declared in this first case. Java scopes it to the whole switch block,
                // so later cases assign it without declaring it again.
                Intent intent = new Intent(activity, GroupMessageActivity.class);
                intent.putExtra("watch_id", item.getWatch().getEid());
                activity.startActivity(intent);
                break;
            case 1: // private message
                intent = new Intent(activity, PrivateMessageActivity.class);
                intent.putExtra("watch_id", item.getWatch().getEid());
                // The private-chat screen gets both the watch EID and the private group ID that
                // the application maps to that watch.
                intent.putExtra("user_gid", app.getWatchPrivateGid(item.getWatch().getEid()));
                activity.startActivity(intent);
                break;
            case 6: // notice summary
                // With exactly one watch and a focus watch, the summary row jumps straight to that
                // watch's notices, as a type 2 row would. Otherwise the list of all watches'
                // notices opens. Example: two watches go to NoticeListActivity.
                if(app.getCurUser().getWatchList().size() == 1 && app.getCurUser().getFocusWatch() != null) {
                    intent = new Intent(activity, NoticeTypeActivity.class);
                    intent.putExtra("watch_id", app.getCurUser().getFocusWatch().getEid());
                    intent.putExtra("notice_type", 100);
                    activity.startActivity(intent);
                }else {
                    intent = new Intent(activity, NoticeListActivity.class);
                    activity.startActivity(intent);
                }

                break;
            case 2: // notice message
                intent = new Intent(activity, NoticeTypeActivity.class);
                intent.putExtra("watch_id", item.getWatch().getEid());
                intent.putExtra("notice_type", 100);
                activity.startActivity(intent);
                break;
            case 9: // home work
                // The homework click flag is stored before the screen starts.
                app.setValue("home_work_has_click",1);
                intent = new Intent(activity, HomeWorkMessageListActivity.class);
                activity.startActivity(intent);
                break;
            case 10: // report page, url kept in the nickname field
                // For type 10 the item's nickname field holds the page URL, as the case comment
                // says. getGid() keys its unread flag.
                String url = item.getNickname();
                // The unread dot that onBindViewHolder case 10 shows for this gid is cleared
                // before the page opens, so the dot is gone on the next bind.
                app.setHasXimalayaMsg(item.getGid(),false);
                intent = new Intent(activity, MultFunWebViewActivity.class);
                intent.putExtra("targetUrl", url);
                intent.putExtra(IntentKeys.CHANNELID, "channel_sub_find");
                activity.startActivity(intent);
                break;
            case 4: // system message
            case 5: // life message
                intent = new Intent(activity, SystemMessageActivity.class);
                // System and life rows share one screen. MSG_TYPE passes 4 or 5 so that screen can
                // tell which list to show.
                intent.putExtra("MSG_TYPE", item.getType());
                activity.startActivity(intent);
                break;
            case 7: // knowledge push
                // The content is parsed again here, because binding keeps no parsed form. The
                // "url" entry becomes the web page target, with the same channel extra as type 10.
                JSONObject json = (JSONObject) JSONValue.parse(item.getContent());
                String lessonUrl = (String) json.get("url");
                intent = new Intent(activity, MultFunWebViewActivity.class);
                intent.putExtra("targetUrl", lessonUrl);
                intent.putExtra(IntentKeys.CHANNELID, "channel_sub_find");
                activity.startActivity(intent);
                break;
            case 8: // group chat
                intent = new Intent(activity, GroupChatActivity.class);
                // Only the group ID is passed. The chat screen looks up the rest itself.
                intent.putExtra("gid",item.getGid());
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    //set group head
    private void setGroupChatHead(ImageView iv, GroupChat bean)
    {
        // A null chat gets the default head masked with the group mask. The error paths below also
        // return here to get this same fallback.
        if(bean == null)
        {
            ImageUtil.setMaskImage(iv, R.drawable.group_message_mask,
                    new BitmapDrawable(activity.getResources(), BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_head)));
            return;
        }

        LogUtil.e("setGroupChatMessageHead GroupChatBean membersize=" + bean.getMembers().size());
        // This decoded shape is the mask for every member head, so all member bitmaps come out
        // with the same corner shape before being combined.
        Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.head_0_corner);
        // The chat's watch supplies the EID for the relation and avatar lookups of every member
        // whose role is not 200.
        WatchData focusWatchData = app.getCurUser().queryWatchDataByEid(bean.getDeviceEid());
        List<Bitmap> memberHeads = new ArrayList<>();
        // Members are visited in list order, and only the first four collected heads are used
        // below. The raw member list is cast to List<Memberbean>.
        for(Memberbean memberbean : (List<Memberbean>) bean.getMembers())
        {
            // Role-200 members are looked up as watches, using their account as the EID. Their
            // head comes from the watch's stored head path, the same way setFamilyMaskHead builds
            // its watch head.
            if(memberbean.getRole() == 200) {
                LogUtil.e("setGroupChatMessageHead memberHeads watch=" + memberbean.getName());
                String accountWatch = memberbean.getAccount();
                WatchData watchData = app.getCurUser().queryWatchDataByEid(accountWatch);
                Bitmap bWatchHead;
                try {
                    bWatchHead = ImageUtil.getMaskBitmap(bm, app.getHeadDrawableByFile(activity.getResources(),
                            watchData
                                    .getHeadPath(), watchData.getEid(), R.drawable.default_head));
                } catch (Exception e) {
                    // Any failure building a role-200 head, including no watch matching the
                    // account, falls back to the masked default head. That member still takes a
                    // slot, unlike the abandon path of the other branch.
                    bWatchHead = ImageUtil.getMaskBitmap(bm, new BitmapDrawable(activity.getResources(), BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_head)));
                    LogUtil.e("setGroupChatMessageHead watchHead exception:" + e.toString());
                }
                memberHeads.add(bWatchHead);
            } else {
                LogUtil.e("setGroupChatMessageHead memberHeads custom=" + memberbean.getName());
                // Other members are resolved relative to the chat's device watch. Their relation
                // attribute and custom avatar URL are keyed by the watch EID and the member's
                // account.
                int attri = app.getUserAttriByEid(focusWatchData.getEid(), memberbean.getAccount());
                String customUrl = app.getUserAvatarByEid(focusWatchData.getEid(), memberbean.getAccount());
                try {
                    // The relation attribute, as a decimal string, takes the head-path argument's
                    // place. relation_custom is the drawable passed as the fallback.
                    Drawable customDrawable = app.getHeadDrawableByFile(activity.getResources(), Integer.toString(attri), memberbean.getAccount(), R.drawable.relation_custom);
                    if (customUrl != null) {
                        ImageDownloadHelper imageDownloadHelper = new ImageDownloadHelper(activity);
                        // The bitmap returned by downloadImage is used directly. The listener is
                        // empty, so a null return keeps the relation drawable and no later
                        // callback updates this head.
                        Bitmap bitmap = imageDownloadHelper.downloadImage(customUrl, new ImageDownloadHelper.OnImageDownloadListener() {
                            @Override
                            public void onImageDownload(String url, Bitmap bitmap) {

                            }
                        });
                        if (bitmap != null) {
                            customDrawable = new BitmapDrawable(activity.getResources(), bitmap);
                        }
                    }
                    Bitmap bitmap = ImageUtil.getMaskBitmap(bm, customDrawable);
                    memberHeads.add(bitmap);
                } catch (Exception e) {
                    LogUtil.e("setGroupChatMessageHead customHead exception:" + e.toString());
                    // A failure on any non-role-200 member abandons the whole head and shows the
                    // default group head.
                    setGroupChatHead(iv, null);
                    return;
                }
            }
        }
        Bitmap [] mMemberHeadBitmaps;
        // The number of collected heads picks the array size. Zero shows the default head, one to
        // three use them all, and more are cut to four. Example: six members give six heads, and
        // only the first four in member order are combined.
        if(memberHeads.isEmpty())
        {
            setGroupChatHead(iv, null);
            return;
        }
        if(memberHeads.size()==1)
        {
            mMemberHeadBitmaps = new Bitmap[1];
            mMemberHeadBitmaps[0]=memberHeads.get(0);
        }
        else if(memberHeads.size()==2)
        {
            mMemberHeadBitmaps = new Bitmap[2];
            for(int i=0;i<2;i++)
                mMemberHeadBitmaps[i]=memberHeads.get(i);
        }
        else if(memberHeads.size()==3)
        {
            mMemberHeadBitmaps = new Bitmap[3];
            for(int i=0;i<3;i++)
                mMemberHeadBitmaps[i]=memberHeads.get(i);
        }
        else
        {
            mMemberHeadBitmaps = new Bitmap[4];
            for(int i=0;i<4;i++)
                mMemberHeadBitmaps[i]=memberHeads.get(i);
        }
        // The group mask is drawn over the one to four member bitmaps to make the final composite
        // head.
        ImageUtil.setGroupMaskImage(iv, R.drawable.group_message_mask, mMemberHeadBitmaps);
    }

    /**
     * Builds a family row's head: the watch's own masked head first, followed by up to nine family
     * member heads, combined under the group mask. If the family is missing or empty, or any
     * member head fails, only the watch head is shown.
     */
    private void setFamilyMaskHead(ImageView iv, WatchData watchData){
        // The family is found by the watch's family ID. A null result is handled with the empty
        // check below.
        FamilyData familyData = app.getCurUser().queryFamilyByGid(watchData.getFamilyId());
        Bitmap bm = BitmapFactory.decodeResource(activity.getResources(),R.drawable.head_0_corner);
        Bitmap mFocusHeadBitmap ;
        try{
            // The watch head is built first because every exit from this method shows it, whether
            // alone or as element 0 of the combined head.
            mFocusHeadBitmap = ImageUtil.getMaskBitmap(bm,app.getHeadDrawableByFile(activity.getResources(),
                    watchData
                            .getHeadPath(), watchData.getEid(), R.drawable.default_head));
        }catch (Exception e) {
            mFocusHeadBitmap = ImageUtil.getMaskBitmap(bm,new BitmapDrawable(activity.getResources(), BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_head)));
        }
        // With no family or no members, the single masked watch head is set directly, without the
        // group mask.
        if(familyData == null || familyData.getMemberList() == null || familyData.getMemberList().size() == 0){
            iv.setImageBitmap(mFocusHeadBitmap);
            return;
        }
        // Layout: index 0 is the watch and member i goes to index i+1, so the length is the member
        // count plus one. Example: three members give [watch, m0, m1, m2].
        Bitmap [] mMemberHeadBitmaps;
        // The one-member case does the same work as the loops below, written out for index 0.
        if (familyData.getMemberList().size() == 1){
            mMemberHeadBitmaps = new Bitmap[2];
            mMemberHeadBitmaps[0] = mFocusHeadBitmap;
            //family relationship
            int attri = app.getUserAttriByEid(watchData.getEid(), familyData.getMemberList().get(0).getEid());
            String customUrl = app.getUserAvatarByEid(watchData.getEid(), familyData.getMemberList().get(0).getEid());
            try{
                Drawable customDrawable = app.getHeadDrawableByFile(activity.getResources(),Integer.toString(attri), familyData.getMemberList().get(0).getEid(), R.drawable.relation_custom);
                if(customUrl != null) {
                    ImageDownloadHelper imageDownloadHelper = new ImageDownloadHelper(activity);
                    Bitmap bitmap = imageDownloadHelper.downloadImage(customUrl, new ImageDownloadHelper.OnImageDownloadListener() {
                        @Override
                        public void onImageDownload(String url, Bitmap bitmap) {

                        }
                    });
                    if(bitmap != null){
                        customDrawable = new BitmapDrawable(activity.getResources(), bitmap);
                    }
                }
                Bitmap bitmap = ImageUtil.getMaskBitmap(bm,customDrawable);
                mMemberHeadBitmaps[1] = bitmap;
            }catch (Exception e){
                // Any exception while building a member head returns showing only the watch head.
                iv.setImageBitmap(mFocusHeadBitmap);
                return;
            }
        }else if (familyData.getMemberList().size() == 2){
            mMemberHeadBitmaps = new Bitmap[3];
            mMemberHeadBitmaps[0] = mFocusHeadBitmap;
            // Each member's head is built as in setGroupChatHead: relation drawable first,
            // replaced by the downloaded avatar when a URL exists and the download returns a
            // bitmap. Any exception abandons the combined head.
            for (int i = 0 ; i < familyData.getMemberList().size() ; i++){
                int attri = app.getUserAttriByEid(watchData.getEid(), familyData.getMemberList().get(i).getEid());
                String customUrl = app.getUserAvatarByEid(watchData.getEid(), familyData.getMemberList().get(i).getEid());
                try{
                    Drawable customDrawable = app.getHeadDrawableByFile(activity.getResources(),Integer.toString(attri), familyData.getMemberList().get(i).getEid(), R.drawable.relation_custom);
                    if(customUrl != null) {
                        ImageDownloadHelper imageDownloadHelper = new ImageDownloadHelper(activity);
                        Bitmap bitmap = imageDownloadHelper.downloadImage(customUrl, new ImageDownloadHelper.OnImageDownloadListener() {
                            @Override
                            public void onImageDownload(String url, Bitmap bitmap) {

                            }
                        });
                        if(bitmap != null){
                            customDrawable = new BitmapDrawable(activity.getResources(), bitmap);
                        }
                    }
                    Bitmap bitmap = ImageUtil.getMaskBitmap(bm,customDrawable);
                    mMemberHeadBitmaps[i+1] = bitmap;
                }catch (Exception e){
                    iv.setImageBitmap(mFocusHeadBitmap);
                    return;
                }

            }
        }else if (familyData.getMemberList().size() == 3){
            mMemberHeadBitmaps = new Bitmap[4];
            mMemberHeadBitmaps[0] = mFocusHeadBitmap;
            for (int i = 0 ; i < 3 ; i++){
                int attri = app.getUserAttriByEid(watchData.getEid(), familyData.getMemberList().get(i).getEid());
                String customUrl = app.getUserAvatarByEid(watchData.getEid(), familyData.getMemberList().get(i).getEid());
                try{
                    Drawable customDrawable = app.getHeadDrawableByFile(activity.getResources(),Integer.toString(attri), familyData.getMemberList().get(i).getEid(), R.drawable.relation_custom);
                    if(customUrl != null) {
                        ImageDownloadHelper imageDownloadHelper = new ImageDownloadHelper(activity);
                        Bitmap bitmap = imageDownloadHelper.downloadImage(customUrl, new ImageDownloadHelper.OnImageDownloadListener() {
                            @Override
                            public void onImageDownload(String url, Bitmap bitmap) {

                            }
                        });
                        if(bitmap != null){
                            customDrawable = new BitmapDrawable(activity.getResources(), bitmap);
                        }
                    }
                    Bitmap bitmap = ImageUtil.getMaskBitmap(bm,customDrawable);
                    mMemberHeadBitmaps[i+1] = bitmap;
                }catch (Exception e){
                    iv.setImageBitmap(mFocusHeadBitmap);
                    return;
                }

            }
        }else if (familyData.getMemberList().size() == 4){
            mMemberHeadBitmaps = new Bitmap[5];
            mMemberHeadBitmaps[0] = mFocusHeadBitmap;
            for (int i = 0 ; i < familyData.getMemberList().size() ; i++){
                int attri = app.getUserAttriByEid(watchData.getEid(), familyData.getMemberList().get(i).getEid());
                String customUrl = app.getUserAvatarByEid(watchData.getEid(), familyData.getMemberList().get(i).getEid());
                try{
                    Drawable customDrawable = app.getHeadDrawableByFile(activity.getResources(),Integer.toString(attri), familyData.getMemberList().get(i).getEid(), R.drawable.relation_custom);
                    if(customUrl != null) {
                        ImageDownloadHelper imageDownloadHelper = new ImageDownloadHelper(activity);
                        Bitmap bitmap = imageDownloadHelper.downloadImage(customUrl, new ImageDownloadHelper.OnImageDownloadListener() {
                            @Override
                            public void onImageDownload(String url, Bitmap bitmap) {

                            }
                        });
                        if(bitmap != null){
                            customDrawable = new BitmapDrawable(activity.getResources(), bitmap);
                        }
                    }
                    Bitmap bitmap = ImageUtil.getMaskBitmap(bm,customDrawable);
                    mMemberHeadBitmaps[i+1] = bitmap;
                }catch (Exception e){
                    iv.setImageBitmap(mFocusHeadBitmap);
                    return;
                }

            }
        }else if (familyData.getMemberList().size() == 5){
            mMemberHeadBitmaps = new Bitmap[6];
            mMemberHeadBitmaps[0] = mFocusHeadBitmap;
            for (int i = 0 ; i < familyData.getMemberList().size() ; i++){
                int attri = app.getUserAttriByEid(watchData.getEid(), familyData.getMemberList().get(i).getEid());
                String customUrl = app.getUserAvatarByEid(watchData.getEid(), familyData.getMemberList().get(i).getEid());
                try{
                    Drawable customDrawable = app.getHeadDrawableByFile(activity.getResources(),Integer.toString(attri), familyData.getMemberList().get(i).getEid(), R.drawable.relation_custom);
                    if(customUrl != null) {
                        ImageDownloadHelper imageDownloadHelper = new ImageDownloadHelper(activity);
                        Bitmap bitmap = imageDownloadHelper.downloadImage(customUrl, new ImageDownloadHelper.OnImageDownloadListener() {
                            @Override
                            public void onImageDownload(String url, Bitmap bitmap) {

                            }
                        });
                        if(bitmap != null){
                            customDrawable = new BitmapDrawable(activity.getResources(), bitmap);
                        }
                    }
                    Bitmap bitmap = ImageUtil.getMaskBitmap(bm,customDrawable);
                    mMemberHeadBitmaps[i+1] = bitmap;
                }catch (Exception e){
                    iv.setImageBitmap(mFocusHeadBitmap);
                    return;
                }

            }
        }else if (familyData.getMemberList().size() == 6){
            mMemberHeadBitmaps = new Bitmap[7];
            mMemberHeadBitmaps[0] = mFocusHeadBitmap;
            for (int i = 0 ; i < familyData.getMemberList().size() ; i++){
                int attri = app.getUserAttriByEid(watchData.getEid(), familyData.getMemberList().get(i).getEid());
                String customUrl = app.getUserAvatarByEid(watchData.getEid(), familyData.getMemberList().get(i).getEid());
                try{
                    Drawable customDrawable = app.getHeadDrawableByFile(activity.getResources(),Integer.toString(attri), familyData.getMemberList().get(i).getEid(), R.drawable.relation_custom);
                    if(customUrl != null) {
                        ImageDownloadHelper imageDownloadHelper = new ImageDownloadHelper(activity);
                        Bitmap bitmap = imageDownloadHelper.downloadImage(customUrl, new ImageDownloadHelper.OnImageDownloadListener() {
                            @Override
                            public void onImageDownload(String url, Bitmap bitmap) {

                            }
                        });
                        if(bitmap != null){
                            customDrawable = new BitmapDrawable(activity.getResources(), bitmap);
                        }
                    }
                    Bitmap bitmap = ImageUtil.getMaskBitmap(bm,customDrawable);
                    mMemberHeadBitmaps[i+1] = bitmap;
                }catch (Exception e){
                    iv.setImageBitmap(mFocusHeadBitmap);
                    return;
                }

            }
        }else if (familyData.getMemberList().size() == 7){
            mMemberHeadBitmaps = new Bitmap[8];
            mMemberHeadBitmaps[0] = mFocusHeadBitmap;
            for (int i = 0 ; i < familyData.getMemberList().size() ; i++){
                int attri = app.getUserAttriByEid(watchData.getEid(), familyData.getMemberList().get(i).getEid());
                String customUrl = app.getUserAvatarByEid(watchData.getEid(), familyData.getMemberList().get(i).getEid());
                try{
                    Drawable customDrawable = app.getHeadDrawableByFile(activity.getResources(),Integer.toString(attri), familyData.getMemberList().get(i).getEid(), R.drawable.relation_custom);
                    if(customUrl != null) {
                        ImageDownloadHelper imageDownloadHelper = new ImageDownloadHelper(activity);
                        Bitmap bitmap = imageDownloadHelper.downloadImage(customUrl, new ImageDownloadHelper.OnImageDownloadListener() {
                            @Override
                            public void onImageDownload(String url, Bitmap bitmap) {

                            }
                        });
                        if(bitmap != null){
                            customDrawable = new BitmapDrawable(activity.getResources(), bitmap);
                        }
                    }
                    Bitmap bitmap = ImageUtil.getMaskBitmap(bm,customDrawable);
                    mMemberHeadBitmaps[i+1] = bitmap;
                }catch (Exception e){
                    iv.setImageBitmap(mFocusHeadBitmap);
                    return;
                }

            }
        }else if (familyData.getMemberList().size() == 8){
            mMemberHeadBitmaps = new Bitmap[9];
            mMemberHeadBitmaps[0] = mFocusHeadBitmap;
            for (int i = 0 ; i < familyData.getMemberList().size() ; i++){
                int attri = app.getUserAttriByEid(watchData.getEid(), familyData.getMemberList().get(i).getEid());
                String customUrl = app.getUserAvatarByEid(watchData.getEid(), familyData.getMemberList().get(i).getEid());
                try{
                    Drawable customDrawable = app.getHeadDrawableByFile(activity.getResources(),Integer.toString(attri), familyData.getMemberList().get(i).getEid(), R.drawable.relation_custom);
                    if(customUrl != null) {
                        ImageDownloadHelper imageDownloadHelper = new ImageDownloadHelper(activity);
                        Bitmap bitmap = imageDownloadHelper.downloadImage(customUrl, new ImageDownloadHelper.OnImageDownloadListener() {
                            @Override
                            public void onImageDownload(String url, Bitmap bitmap) {

                            }
                        });
                        if(bitmap != null){
                            customDrawable = new BitmapDrawable(activity.getResources(), bitmap);
                        }
                    }
                    Bitmap bitmap = ImageUtil.getMaskBitmap(bm,customDrawable);
                    mMemberHeadBitmaps[i+1] = bitmap;
                }catch (Exception e){
                    iv.setImageBitmap(mFocusHeadBitmap);
                    return;
                }

            }
        }else if (familyData.getMemberList().size() >= 9){
            // Nine or more members still give an array of ten, the watch plus nine members.
            // Members past the ninth are still looked up and built, but not stored.
            mMemberHeadBitmaps = new Bitmap[10];
            mMemberHeadBitmaps[0] = mFocusHeadBitmap;
            for (int i = 0 ; i < familyData.getMemberList().size() ; i++){
                int attri = app.getUserAttriByEid(watchData.getEid(), familyData.getMemberList().get(i).getEid());
                String customUrl = app.getUserAvatarByEid(watchData.getEid(), familyData.getMemberList().get(i).getEid());
                try{
                    Drawable customDrawable = app.getHeadDrawableByFile(activity.getResources(),Integer.toString(attri), familyData.getMemberList().get(i).getEid(), R.drawable.relation_custom);
                    if(customUrl != null) {
                        ImageDownloadHelper imageDownloadHelper = new ImageDownloadHelper(activity);
                        Bitmap bitmap = imageDownloadHelper.downloadImage(customUrl, new ImageDownloadHelper.OnImageDownloadListener() {
                            @Override
                            public void onImageDownload(String url, Bitmap bitmap) {

                            }
                        });
                        if(bitmap != null){
                            customDrawable = new BitmapDrawable(activity.getResources(), bitmap);
                        }
                    }
                    Bitmap bitmap = ImageUtil.getMaskBitmap(bm,customDrawable);
                    // Indexes 0 to 8 land in slots 1 to 9. Example: twelve members fill all ten
                    // slots and members 9 to 11 are left out.
                    if( i <= 8) {
                        mMemberHeadBitmaps[i + 1] = bitmap;
                    }
                }catch (Exception e){
                    iv.setImageBitmap(mFocusHeadBitmap);
                    return;
                }

            }
        }else {
            // Reached only for a member count the branches above do not cover. The watch head
            // alone goes through the group mask.
            mMemberHeadBitmaps = new Bitmap[1];
            mMemberHeadBitmaps[0] = mFocusHeadBitmap;
        }
        // The group mask is drawn over the array built above. Its length, 2 to 10 here, sets how
        // many heads are combined.
        ImageUtil.setGroupMaskImage(iv, R.drawable.group_message_mask, mMemberHeadBitmaps);
    }

    /**
     * Holds the row views found once at creation. Recycled holders keep whatever visibility and
     * text the last bind set, so each case in onBindViewHolder must set the views it uses.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder{
        /*all item view*/
        private View itemLayout;

        /*head icon image*/
        private ImageView headImage;

        /*message not read count*/
        private TextView badgeCount;

        private ImageView badgeBackground;

        /*name or notice type*/
        private TextView titleText;

        /*content text*/
        private TextView contentText;

        /*time text*/
        private TextView timeText;

        /*notice disabled icon*/
        private ImageView disableIcon;

        /*emoji layout*/
        private LinearLayout emojiLayout;

        /*emoji nickname*/
        private TextView nicknameText;

        /*emoji image*/
        private ImageView emojiImage;

        /**
         * Each id is looked up in the inflated new_all_message_item layout. An id missing from
         * that layout leaves its field null and fails the first time a bind touches it.
         */
        public ItemViewHolder(View view) {
            super(view);
            this.itemLayout = view.findViewById(R.id.layout_message_item);
            this.headImage = view.findViewById(R.id.iv_message_head);
            this.badgeCount = view.findViewById(R.id.tv_new_msg_count);
            this.badgeBackground = view.findViewById(R.id.iv_new_msg_bg);
            this.titleText = view.findViewById(R.id.tv_message_title);
            this.contentText = view.findViewById(R.id.tv_message_content);
            this.timeText = view.findViewById(R.id.tv_message_time);
            this.disableIcon = view.findViewById(R.id.iv_notice_disable);
            this.emojiLayout = view.findViewById(R.id.ly_emoji);
            this.nicknameText = view.findViewById(R.id.tv_nickname);
            this.emojiImage = view.findViewById(R.id.tv_emoji);
        }

        /**
         * These getters are static and take the holder as an argument. onBindViewHolder calls them
         * through the holder reference, which Java resolves to the static method.
         */
        static LinearLayout getEmojiLayout(ItemViewHolder holder) {
            return holder.emojiLayout;
        }

        static TextView getContentText(ItemViewHolder holder) {
            return holder.contentText;
        }

        static ImageView getHeadImage(ItemViewHolder holder) {
            return holder.headImage;
        }

        static View getItemLayout(ItemViewHolder holder) {
            return holder.itemLayout;
        }

        static TextView getTimeText(ItemViewHolder holder) {
            return holder.timeText;
        }

        static TextView getTitleText(ItemViewHolder holder) {
            return holder.titleText;
        }

        static TextView getBadgeCount(ItemViewHolder holder) {
            return  holder.badgeCount;
        }

        static ImageView getBadgeBackground(ItemViewHolder holder) {
            return holder.badgeBackground;
        }

        static ImageView getDisableIcon(ItemViewHolder holder) {
            return holder.disableIcon;
        }

        static TextView getNicknameText(ItemViewHolder holder) {
            return holder.nicknameText;
        }

        static ImageView getEmojiImage(ItemViewHolder holder) {
            return holder.emojiImage;
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Each element must be a MessageItemData, or this cast throws.
        MessageItemData item = (MessageItemData) items.get(position);

        final int type = item.getType();
        // Pinned rows (getTop() == 1) get the notice background. All others are set back to white,
        // so a recycled pinned row does not keep its color.
        if (item.getTop()==1){
            holder.getItemLayout(holder).setBackgroundColor(activity.getResources().getColor(R.color.notice));
        }else{
            holder.getItemLayout(holder).setBackgroundColor(activity.getResources().getColor(R.color.white));
        }
        // Made visible on every bind because type 3 may hide the whole row. Without this, a
        // recycled holder could stay hidden for another type.
        holder.getItemLayout(holder).setVisibility(View.VISIBLE);
        // Cancels any Glide request still pending on this ImageView, such as a knowledge icon from
        // an earlier bind. Otherwise it could finish later and overwrite the head set below.
        Glide.with(activity).clear(holder.getHeadImage(holder));

        switch (type) {
            case 0: // group message
                // The title is built from a format string with the watch nickname. The line at the
                // end of this method writes the formatted title back into the item.
                holder.getTitleText(holder).setText(activity.getString(R.string.group_message, item.getWatch().getNickname()));
                setFamilyMaskHead(holder.getHeadImage(holder), item.getWatch());
                // Unread state is per family. Badge rule, used by every counted badge here: above
                // 99 the count text is cleared and red_more shown, 10 to 99 use red_double, and
                // lower counts use red_single. Example: 7 gives "7" on red_single, and 150 gives
                // empty text on red_more.
                if(app.getHasNewGroupMsg(item.getWatch().getFamilyId())) {
                    int groupCount = app.getNewGroupMsgCount(item.getWatch().getFamilyId());
                    holder.getBadgeCount(holder).setVisibility(View.VISIBLE);
                    holder.getBadgeBackground(holder).setVisibility(View.VISIBLE);
                    holder.getBadgeCount(holder).setText(groupCount + "");
                    if(groupCount > 99) {
                        holder.getBadgeCount(holder).setText("");
                        holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_more);
                    } else if(groupCount > 9) {
                        holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_double);
                    } else {
                        holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_single);
                    }
                }else {
                    holder.getBadgeCount(holder).setVisibility(View.GONE);
                    holder.getBadgeBackground(holder).setVisibility(View.GONE);
                }

                if(item.getContent() != null) {
                    holder.getContentText(holder).setVisibility(View.VISIBLE);
                    // Emoji content replaces the text line with the emoji layout, which shows the
                    // sender nickname beside the drawable EmojiUtil resolves from the content.
                    if(EmojiUtil.isEmojiText(item.getContent())) {
                        holder.getContentText(holder).setVisibility(View.GONE);
                        holder.getEmojiLayout(holder).setVisibility(View.VISIBLE);
                        holder.getNicknameText(holder).setText(item.getNickname());
                        holder.getEmojiImage(holder).setImageDrawable(EmojiUtil.getEmojiDrawable(activity, item.getContent()));
                    }else {
                        holder.getContentText(holder).setVisibility(View.VISIBLE);
                        holder.getEmojiLayout(holder).setVisibility(View.GONE);
                        holder.getContentText(holder).setText(item.getContent());
                    }
                    // The time shows only when there is content and a time. With no content, both
                    // lines are hidden.
                    if(item.getTime() != null ) {
                        holder.getTimeText(holder).setVisibility(View.VISIBLE);
                        holder.getTimeText(holder).setText(TimeUtil.getAllMsgTime(activity, item.getTime()));
                    }else {
                        holder.getTimeText(holder).setVisibility(View.GONE);
                    }
                }else {
                    holder.getContentText(holder).setVisibility(View.GONE);
                    holder.getTimeText(holder).setVisibility(View.GONE);
                }

                holder.getDisableIcon(holder).setVisibility(View.GONE);
                break;
            case 1: // private message
                holder.getTitleText(holder).setText(item.getWatch().getNickname());
                ImageUtil.setMaskImage(holder.getHeadImage(holder),R.drawable.head_0_corner,
                        app.getHeadDrawableByFile(activity.getResources(), item
                                .getWatch().getHeadPath(), item.getWatch().getEid(), R.drawable.default_head));
                // Unread flags and counts for private chats are keyed by the private group ID
                // mapped to the watch, not by the family as in type 0.
                String privateGid = app.getWatchPrivateGid(item.getWatch().getEid());
                if(app.getHasNewPrivateMsg(privateGid)) {
                    holder.getBadgeCount(holder).setVisibility(View.VISIBLE);
                    holder.getBadgeBackground(holder).setVisibility(View.VISIBLE);
                    int privateCount = app.getNewPrivateMsgCount(privateGid);
                    holder.getBadgeCount(holder).setText(privateCount + "");

                    if(privateCount > 99) {
                        holder.getBadgeCount(holder).setText("");
                        holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_more);
                    } else if(privateCount > 9){
                        holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_double);
                    } else {
                        holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_single);
                    }
                }else{
                    holder.getBadgeCount(holder).setVisibility(View.GONE);
                    holder.getBadgeBackground(holder).setVisibility(View.GONE);
                }
                if(item.getContent() != null ) {
                    holder.getContentText(holder).setVisibility(View.VISIBLE);
                    if(EmojiUtil.isEmojiText(item.getContent())) {
                        holder.getContentText(holder).setVisibility(View.GONE);
                        holder.getEmojiLayout(holder).setVisibility(View.VISIBLE);
                        holder.getNicknameText(holder).setText(item.getNickname());
                        holder.getEmojiImage(holder).setImageDrawable(EmojiUtil.getEmojiDrawable(activity, item.getContent()));
                    }else {
                        holder.getContentText(holder).setVisibility(View.VISIBLE);
                        holder.getEmojiLayout(holder).setVisibility(View.GONE);
                        holder.getContentText(holder).setText(item.getContent());
                    }
                    if(item.getTime() != null ) {
                        holder.getTimeText(holder).setVisibility(View.VISIBLE);
                        holder.getTimeText(holder).setText(TimeUtil.getAllMsgTime(activity, item.getTime()));
                    }else {
                        holder. getTimeText(holder).setVisibility(View.GONE);
                    }
                }else {
                    holder. getContentText(holder).setVisibility(View.GONE);
                    holder.getTimeText(holder).setVisibility(View.GONE);
                }

                holder.getDisableIcon(holder).setVisibility(View.GONE);
                break;
            case 2: // notice message
                holder.getTitleText(holder).setText(activity.getString(R.string.notice_message, item.getWatch().getNickname()));
                ImageUtil.setMaskImage(holder.getHeadImage(holder),R.drawable.head_0_corner,
                        app.getHeadDrawableByFile(activity.getResources(), item.getWatch()
                                .getHeadPath(), item.getWatch().getEid(), R.drawable.default_head));
                // An empty offline type always hides the disabled icon. Otherwise this watch's
                // notice settings JSON is checked for that type's entry.
                if(TextUtils.isEmpty(item.getOfflineType())) {
                    holder.getDisableIcon(holder).setVisibility(View.GONE);
                }else {
                    JSONObject noticeJson = app.getNoticeSetting(item.getWatch().getEid());
                    // The icon shows only when the stored setting equals "0". A missing entry
                    // gives null, which this equals call treats as enabled.
                    if("0".equals((String) noticeJson.get(item.getOfflineType()))) {
                        holder.getDisableIcon(holder).setVisibility(View.VISIBLE);
                    }else {
                        holder.getDisableIcon(holder).setVisibility(View.GONE);
                    }
                }


                // Notice unread state is kept per family, like group messages.
                boolean hasNewMsg = app.getHasNewNoticeMsg(item.getWatch().getFamilyId());
                int noticeCount = app.getNewNoticeMsgCount(item.getWatch().getFamilyId());
                if(hasNewMsg) {
                    holder.getBadgeCount(holder).setVisibility(View.VISIBLE);
                    holder.getBadgeBackground(holder).setVisibility(View.VISIBLE);
                    holder.getBadgeCount(holder).setText(noticeCount + "");
                    if(noticeCount > 99) {
                        holder.getBadgeCount(holder).setText("");
                        holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_more);
                    }else if(noticeCount > 9) {
                        holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_double);
                    }else {
                        holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_single);
                    }
                }else {
                    holder.getBadgeCount(holder).setVisibility(View.GONE);
                    holder.getBadgeBackground(holder).setVisibility(View.GONE);
                }

                if(item.getContent() != null ) {
                    holder.getContentText(holder).setVisibility(View.VISIBLE);
                    holder.getContentText(holder).setText(item.getContent());
                    if(item.getTime() != null) {
                        holder.getTimeText(holder).setVisibility(View.VISIBLE);
                        holder.getTimeText(holder).setText(TimeUtil.getAllMsgTime(activity, item.getTime()));
                    }else {
                        holder.getTimeText(holder).setVisibility(View.GONE);
                    }
                }else {
                    holder.getContentText(holder).setVisibility(View.GONE);
                    holder.getTimeText(holder).setVisibility(View.GONE);
                }
                holder.getEmojiLayout(holder).setVisibility(View.GONE);
                break;
            case 3: // call record
                // Rows for a watch where isDevice102() is true are hidden but still bound. There
                // is no click action for this type either.
                if(item.getWatch().isDevice102()){
                    holder.getItemLayout(holder).setVisibility(View.GONE);
                }else {
                    holder.getItemLayout(holder).setVisibility(View.VISIBLE);
                }
                holder.getTitleText(holder).setText(item.getTitle());
                holder.getHeadImage(holder).setImageResource(R.drawable.call_member_head);
                holder.getBadgeCount(holder).setVisibility(View.GONE);
                holder.getBadgeBackground(holder).setVisibility(View.GONE);
                if(item.getContent() != null) {
                    holder.getContentText(holder).setVisibility(View.VISIBLE);
                    holder.getContentText(holder).setText(item.getContent());
                    if(item.getTime() != null) {
                        holder.getTimeText(holder).setVisibility(View.VISIBLE);
                        holder.getTimeText(holder).setText(TimeUtil.getAllMsgTime(activity, item.getTime()));
                    }else {
                        holder.getTimeText(holder).setVisibility(View.GONE);
                    }
                }else {
                    holder.getContentText(holder).setVisibility(View.GONE);
                    holder.getTimeText(holder).setVisibility(View.GONE);
                }

                holder.getEmojiLayout(holder).setVisibility(View.GONE);
                break;
            case 4: // system message
                // System and life rows use app-wide counts, not per-watch ones, and always show
                // content and time.
                if(app.getHasNewSystemMessage()) {
                    holder.getBadgeCount(holder).setVisibility(View.VISIBLE);
                    holder.getBadgeBackground(holder).setVisibility(View.VISIBLE);
                    int newCount = app.getNewSystemMessageCount();
                    holder.getBadgeCount(holder).setText(newCount + "");
                    if(newCount > 99) {
                        holder.getBadgeCount(holder).setText("");
                        holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_more);
                    }else if(newCount > 9) {
                        holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_double);
                    } else {
                        holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_single);
                    }
                }else {
                    holder.getBadgeCount(holder).setVisibility(View.GONE);
                    holder.getBadgeBackground(holder).setVisibility(View.GONE);
                }
                holder.getTitleText(holder).setText(item.getTitle());
                holder.getHeadImage(holder).setImageResource(R.drawable.icon_message_officia);
                holder.getContentText(holder).setText(item.getContent());
                holder.getContentText(holder).setVisibility(View.VISIBLE);
                holder.getTimeText(holder).setText(TimeUtil.getAllMsgTime(activity, item.getTime()));
                holder.getTimeText(holder).setVisibility(View.VISIBLE);
                holder.getDisableIcon(holder).setVisibility(View.GONE);
                holder.getEmojiLayout(holder).setVisibility(View.GONE);
                break;
            case 5: // life message
                if(app.getHasNewLifeMessage()) {
                    holder.getBadgeCount(holder).setVisibility(View.VISIBLE);
                    holder.getBadgeBackground(holder).setVisibility(View.VISIBLE);
                    int newActivityCount = app.getNewLifeMessageCount();
                    holder.getBadgeCount(holder).setText(newActivityCount + "");
                    if(newActivityCount > 99) {
                        holder.getBadgeCount(holder).setText("");
                        holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_more);
                    }else if(newActivityCount > 9) {
                        holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_double);
                    } else {
                        holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_single);
                    }
                }else {
                    holder.getBadgeCount(holder).setVisibility(View.GONE);
                    holder.getBadgeBackground(holder).setVisibility(View.GONE);
                }
                holder.getTitleText(holder).setText(item.getTitle());
                holder.getHeadImage(holder).setImageResource(R.drawable.icon_message_activities);
                holder.getContentText(holder).setText(item.getContent());
                holder.getContentText(holder).setVisibility(View.VISIBLE);
                holder.getTimeText(holder).setText(TimeUtil.getAllMsgTime(activity, item.getTime()));
                holder.getTimeText(holder).setVisibility(View.VISIBLE);
                holder.getDisableIcon(holder).setVisibility(View.GONE);
                holder.getEmojiLayout(holder).setVisibility(View.GONE);
                break;
            case 6: // notice summary

                    LogUtil.e("MESSAGE_ITEM_TYPE_NOTICE_SUMMARY content : " + item.getContent());
                    holder.getTitleText(holder).setText(item.getTitle());
                    holder.getHeadImage(holder).setImageResource(R.drawable.icon_message_summary);
                    holder.getContentText(holder).setText(item.getContent());
                    // The time is hidden when the content is the no_group_message placeholder
                    // string, as well as when there is no time.
                    if(item.getTime() != null && !item.getContent().equals(activity.getString(R.string.no_group_message))) {
                        holder.getTimeText(holder).setText(TimeUtil.getAllMsgTime(activity, item.getTime()));
                        holder.getTimeText(holder).setVisibility(View.VISIBLE);
                    }else {
                        holder.getTimeText(holder).setVisibility(View.GONE);
                    }
                    int summaryCount = 0;
                    boolean hasNew = false;
                    // The badge totals every family's notice count, while any single family's flag
                    // turns it on. Example: families with counts 3 and 8, one flagged, give 11 on
                    // red_double.
                    for (FamilyData tempFamilyData : app.getCurUser().getFamilyList()) {
                        if(app.getHasNewNoticeMsg(tempFamilyData.getFamilyId())) {
                            hasNew = true;
                        }
                        summaryCount += app.getNewNoticeMsgCount(tempFamilyData.getFamilyId());
                    }
                    if(hasNew) {
                        holder.getBadgeCount(holder).setVisibility(View.VISIBLE);
                        holder.getBadgeBackground(holder).setVisibility(View.VISIBLE);
                        holder.getBadgeCount(holder).setText(summaryCount + "");
                        if(summaryCount > 99) {
                            holder.getBadgeCount(holder).setText("");
                            holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_more);
                        } else if(summaryCount > 9) {
                            holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_double);
                        } else {
                            holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_single);
                        }
                        // When there is something new, the summary content is replaced with a
                        // fixed "has new" string, in place of the content set above.
                        holder.getContentText(holder).setText(activity.getString(R.string.message_notice_has_new_content));
                    } else {
                        holder.getBadgeCount(holder).setVisibility(View.GONE);
                        holder.getBadgeBackground(holder).setVisibility(View.GONE);
                    }
                    holder.getContentText(holder).setVisibility(View.VISIBLE);
                    holder.getEmojiLayout(holder).setVisibility(View.GONE);

                break;
            case 10: // report page
                holder.getTitleText(holder).setText(item.getTitle());
                holder.getContentText(holder).setText(item.getContent());
                holder.getContentText(holder).setVisibility(View.VISIBLE);
                holder.getHeadImage(holder).setImageResource(R.drawable.ximalaya_report);
                holder.getEmojiLayout(holder).setVisibility(View.GONE);
                if(item.getTime() != null ) {
                    holder.getTimeText(holder).setVisibility(View.VISIBLE);
                    // This row calls the one-argument getAllMsgTime overload, without the activity
                    // that the other types pass.
                    holder.getTimeText(holder).setText(TimeUtil.getAllMsgTime(item.getTime()));
                }else {
                    holder.getTimeText(holder).setVisibility(View.GONE);
                }
                String gid = item.getGid();
                // This type shows a plain dot: the count text stays hidden and only the
                // single-size background appears while the gid's flag is set.
                if(app.getHasXimalayaMsg(gid)) {
                    holder.getBadgeCount(holder).setVisibility(View.GONE);
                    holder.getBadgeBackground(holder).setVisibility(View.VISIBLE);
                    holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_single);
                }else {
                    holder.getBadgeCount(holder).setVisibility(View.GONE);
                    holder.getBadgeBackground(holder).setVisibility(View.GONE);
                }

                break;
            case 7: // knowledge push
                // Knowledge content is a JSON object giving the head icon URL, title and subtitle.
                // The "timestamp" entry is used by shouldShowKnowledgeBadge. This row shows no
                // time.
                JSONObject jsonObject = (JSONObject) JSONValue.parse(item.getContent());
                String icon = (String) jsonObject.get("icon");
                // The fixed knowledge icon shows until the Glide request for the JSON "icon"
                // delivers it, and stays when there is none or it fails.
                Glide.with(activity).load(icon).placeholder(R.drawable.icon_message_knowledge_lesson).into(holder.getHeadImage(holder));
                holder.getTitleText(holder).setText((String) jsonObject.get("title"));
                holder.getContentText(holder).setText((String) jsonObject.get("subtitle"));
                holder.getTimeText(holder).setText("");

                // Binding calls shouldShowKnowledgeBadge, which may update the stored click flag
                // and last-new timestamp as a side effect.
                if(shouldShowKnowledgeBadge(jsonObject)) {
                    holder.getBadgeCount(holder).setVisibility(View.VISIBLE);
                    holder.getBadgeBackground(holder).setVisibility(View.VISIBLE);
                    holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_single);
                }else{
                    holder.getBadgeCount(holder).setVisibility(View.GONE);
                    holder.getBadgeBackground(holder).setVisibility(View.GONE);
                }

                holder.getContentText(holder).setVisibility(View.VISIBLE);
                holder.getEmojiLayout(holder).setVisibility(View.GONE);
                break;
            case 8: // group chat
                LogUtil.e("xlk setGroupChatMessageHead MESSAGE_ITEM_TYPE_GROUP_CHAT.name = " + item.getTitle());
                holder.getTitleText(holder).setText(item.getTitle());

                String groupId = item.getGid();
                // getGrouopChatByGid may give null for an unknown gid. setGroupChatHead then shows
                // the default group head.
                GroupChat bean = app.getCurUser().getGrouopChatByGid(groupId);
                setGroupChatHead(holder.getHeadImage(holder),bean);

                if(app.getHasNewGroupChatMsg(groupId)) {
                    int groupCount = app.getNewGroupChatMsgCount(groupId);
                    holder.getBadgeCount(holder).setVisibility(View.VISIBLE);
                    holder.getBadgeBackground(holder).setVisibility(View.VISIBLE);
                    holder.getBadgeCount(holder).setText(groupCount + "");
                    if(groupCount > 99) {
                        holder.getBadgeCount(holder).setText("");
                        holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_more);
                    } else if(groupCount > 9) {
                        holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_double);
                    } else {
                        holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_single);
                    }
                }else {
                    holder.getBadgeCount(holder).setVisibility(View.GONE);
                    holder.getBadgeBackground(holder).setVisibility(View.GONE);
                }

                if(item.getContent() != null) {
                    holder.getContentText(holder).setVisibility(View.VISIBLE);
                    if(EmojiUtil.isEmojiText(item.getContent())) {
                        holder.getContentText(holder).setVisibility(View.GONE);
                        holder.getEmojiLayout(holder).setVisibility(View.VISIBLE);
                        // Group chat emoji rows put a colon after the sender nickname, unlike
                        // types 0 and 1.
                        holder.getNicknameText(holder).setText(item.getNickname() + ":");
                        holder.getEmojiImage(holder).setImageDrawable(EmojiUtil.getEmojiDrawable(activity, item.getContent()));
                    }else {
                        holder.getContentText(holder).setVisibility(View.VISIBLE);
                        holder.getEmojiLayout(holder).setVisibility(View.GONE);
                        holder.getContentText(holder).setText(item.getContent());
                    }
                    // Same placeholder rule as the notice summary, using the application's string
                    // resources.
                    if(item.getTime() != null && !item.getContent().equals(app.getString(R.string.no_group_message))) {
                        holder.getTimeText(holder).setVisibility(View.VISIBLE);
                        holder.getTimeText(holder).setText(TimeUtil.getAllMsgTime(activity, item.getTime()));
                    }else {
                        holder.getTimeText(holder).setVisibility(View.GONE);
                    }
                }else {
                    holder.getContentText(holder).setVisibility(View.GONE);
                    holder.getTimeText(holder).setVisibility(View.GONE);
                }

                holder.getDisableIcon(holder).setVisibility(View.GONE);
                break;
            case 9: // home work
                holder.getHeadImage(holder).setImageResource(R.drawable.icon_home_work);
                // Made visible up front. The >99 branch below relies on this, because it only
                // clears the text and never sets the count's visibility itself.
                holder.getBadgeCount(holder).setVisibility(View.VISIBLE);

                holder.getTitleText(holder).setText(item.getTitle());
                holder.getContentText(holder).setVisibility(View.VISIBLE);
                // Loops over a copy of the watch list, so the application's list itself is not
                // iterated during the loop.
                List<WatchData> watchDataList = new ArrayList<>(app.getWatchList());
                int newAllMsgCount = 0;
                int AllHomeWorkMsgCount = 0;
                List<Date> updateTimeList = new ArrayList<>();
                for (WatchData watchData : watchDataList){
                    // Only watches whose device config enables homework add to the totals. Others
                    // add nothing even if they have stored counts.
                    if (app.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).isSwitch_baby_home_work()){
                        // Each watch's total count, new count and last update time are stored
                        // under a fixed key prefix followed by the watch EID, with defaults of 0,
                        // 0 and "".
                        int allMsgCount = app.getIntValue("home_work_count"  + watchData.getEid(), 0);
                        int count = app.getIntValue("home_work_update_count"  + watchData.getEid(), 0);
                        String update_time = app.getStringValue("home_work_update_time" + watchData.getEid(),"");
                        newAllMsgCount = newAllMsgCount  + count;
                        AllHomeWorkMsgCount = AllHomeWorkMsgCount + allMsgCount;
                        LogUtil.e("AllMessageAdapter newAllMsgCount = " + newAllMsgCount);
                        LogUtil.e("AllMessageAdapter AllHomeWorkMsgCount = " + AllHomeWorkMsgCount);
                        // Watches with no stored update time add counts but no date, so the time
                        // line can be hidden even when homework exists.
                        if (!update_time.isEmpty())
                            updateTimeList.add(TimeUtil.getDataFromTimeStamp(update_time));

                    }
                }

                if (AllHomeWorkMsgCount > 0){
                    if (!updateTimeList.isEmpty()){
                        // A linear scan keeps the latest update time across the enabled watches.
                        Date newDate = updateTimeList.get(0);
                        for (int i = 0 ; i <  updateTimeList.size(); i++){
                            if (newDate.before(updateTimeList.get(i))){
                                newDate = updateTimeList.get(i);
                            }
                        }
                        // The latest Date is formatted into a yyyyMMddHHmmssSSS string, the form
                        // getAllMsgTime is given here.
                        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                        LogUtil.e("AllMessageAdapter updateTimeList date = " + formatter.format(newDate));
                        holder.getTimeText(holder).setVisibility(View.VISIBLE);
                        holder.getTimeText(holder).setText(TimeUtil.getAllMsgTime(activity, formatter.format(newDate)));

                    }else {
                        holder.getTimeText(holder).setVisibility(View.GONE);
                    }
                    holder.getContentText(holder).setText(app.getString(R.string.home_work_receive_work_content));
                }else {
                    holder.getTimeText(holder).setVisibility(View.GONE);
                    holder.getContentText(holder).setText(app.getString(R.string.no_home_work_message));
                }

                // The badge counts new items, while the content line counts all items. Example:
                // new counts 4 and 7 across two watches give 11 on red_double. Zero new items hide
                // the badge even when older homework exists.
                if(newAllMsgCount > 99) {
                    holder.getBadgeBackground(holder).setVisibility(View.VISIBLE);
                    holder.getBadgeCount(holder).setText("");
                    holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_more);
                }else if (newAllMsgCount > 9){
                    holder.getBadgeCount(holder).setText(newAllMsgCount + "");
                    holder.getBadgeCount(holder).setVisibility(View.VISIBLE);
                    holder.getBadgeBackground(holder).setVisibility(View.VISIBLE);
                    holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_double);
                }else if (newAllMsgCount > 0){
                    holder.getBadgeCount(holder).setText(newAllMsgCount + "");
                    holder.getBadgeCount(holder).setVisibility(View.VISIBLE);
                    holder.getBadgeBackground(holder).setVisibility(View.VISIBLE);
                    holder.getBadgeBackground(holder).setBackgroundResource(R.drawable.red_single);
                }else {
                    holder.getBadgeCount(holder).setVisibility(View.GONE);
                    holder.getBadgeBackground(holder).setVisibility(View.GONE);
                }


                holder.getEmojiLayout(holder).setVisibility(View.GONE);
                break;
            default:
               break;
        }
        /*item click listener*/

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, so rows
                // that moved after binding still open the right item.
                int position = holder.getAdapterPosition();
                handleItemClick(position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // The long-press ID comes from getItemId, which is the position itself. Returning
                // true consumes the press, so no click follows it.
                longClickListener.onItemLongClick(v, position, getItemId(position));
                return true;
            }
        });

        // store the displayed title back on the item
        item.setTitle(holder.getTitleText(holder).getText().toString());

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout is inflated for all rows, whatever the viewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_all_message_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be given null before data is loaded.
        if (items == null){
            return 0;
        }
        return items.size();
    }

    /**
     * Replaces any earlier listener. Every holder calls the current one through the field on each
     * long press.
     */
    public void setLongClickListener(OnItemLongClickListener listener){
        longClickListener = listener;

    }

    @Override
    public long getItemId(int position) {
        // IDs equal positions, so they change when rows are inserted or removed and do not stay
        // with an item.
        return position;
    }


    /**
     * Receives the view, its adapter position and the matching getItemId value. The owner of this
     * adapter registers it through setLongClickListener.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position, long id);
    }

}
