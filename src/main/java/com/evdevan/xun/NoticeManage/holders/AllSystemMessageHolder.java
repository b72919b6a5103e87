/*
 * Binds one row of a RecyclerView list of system messages. It shows a date header only when the
 * row's day differs from the previous row's, then fills in the title, the text and an optional
 * image. Taps depend on the message type: "0" removes the tap listeners, "1" opens the href in a
 * web page, and "2" starts an activity in this app named by the href. A long press shows an action
 * popup that either updates this message or, after confirmation, deletes all of the current user's
 * messages. The store used is chosen by pageType, and either action then posts a clear event on
 * the "connect" bus.
 */
package com.evdevan.xun.NoticeManage.holders;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.LifeMessageDbHelper;
import com.welderex.wear.NoticeActionPopup;
import com.welderex.wear.SystemMessageDao;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.NoticeManage.message.system.bean.SystemMessage;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.WebViewUtil;
import com.evdevan.xun.views.RecommendAppView;
import com.evdevan.xun.views.cornertextview.BorderTextView;

public class AllSystemMessageHolder extends RecyclerView.ViewHolder {
    /**
     * Host activity, used for resources, image loading, starting screens, reaching the application
     * object and finding the popup anchor, so it must contain R.id.system_message_layout.
     */
    private Activity activity;
    private BorderTextView timeText;
    private Group timeLineGroup;
    private CardView contentCardView;
    private TextView titleText,contentText;
    private ImageView contentImage;
    /**
     * Only the value 5 changes behaviour: it selects LifeMessageDbHelper and sends the stats
     * event, while every other value uses SystemMessageDao.
     */
    private int pageType;
    /**
     * A new popup is created on each long press and stored here, because its own action listeners
     * read this field to dismiss it.
     */
    private NoticeActionPopup popup ;

    public AllSystemMessageHolder(@NonNull View itemView, Activity activity,int page) {
        super(itemView);
        this.activity = activity;
        pageType = page;
        timeLineGroup = itemView.findViewById(R.id.group_time_line);
        timeText = itemView.findViewById(R.id.time_txt);
        // The chip colour never changes between binds, so it is set once when the holder is built.
        timeText.setContentColorResource(R.color.color_bg_time);
        contentCardView = itemView.findViewById(R.id.content_cardview);
        titleText = itemView.findViewById(R.id.tv_title);
        contentText = itemView.findViewById(R.id.tv_content);
        contentImage = itemView.findViewById(R.id.iv_content);

    }


    /**
     * lastDay is the previous row's time and must not be null, since equals is called on it.
     * Holders are recycled, so visibility and listeners are reset on every call; otherwise state
     * from an earlier message would remain on screen.
     */
    public void bind(SystemMessage message,String lastDay) {
        timeLineGroup.setVisibility(View.VISIBLE);
        // The marker string is tested first, so getDay never parses it. Two messages from the same
        // day hide the header, while messages from different days show it with the formatted date.
        if (lastDay.equals("**********") || !TimeUtil.getDay(message.getTime()).equals(TimeUtil.getDay(lastDay))) {
            timeLineGroup.setVisibility(View.VISIBLE);
            timeText.setText(TimeUtil.getDisplayTime2(activity, message.getTime()));
        }else{
            timeLineGroup.setVisibility(View.GONE);
        }
        titleText.setText(message.getTitle());
        contentText.setText(message.getContent());
        // An empty or null picUrl hides the image view, so a recycled row does not keep an older
        // picture. Otherwise Glide loads the image with rounded corners, a crossfade and a
        // placeholder.
        if(!TextUtils.isEmpty(message.getPicUrl())) {
            //显示图片
            Glide.with(activity).load(message.getPicUrl()).transform(new RecommendAppView.RoundedCornerTransform(activity,false)).transition(DrawableTransitionOptions.withCrossFade()).placeholder(R.drawable.life_system_image_default).into(contentImage);
            contentImage.setVisibility(View.VISIBLE);
        }else{
            contentImage.setVisibility(View.GONE);
        }
        // Type "0" clears both listeners, so a recycled row that last showed a type "1" or "2"
        // message stops reacting to taps.
        if(message.getType().equals("0")){
            contentImage.setOnClickListener(null);
            contentCardView.setOnClickListener(null);

        }else if(message.getType().equals("1")||message.getType().equals("2")){
            // One listener is shared by the image and the card, so tapping either one behaves the
            // same way.
            View.OnClickListener imageListener =new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //运营埋点
                    if(pageType==5){
                        // The stats event 152 is recorded only for pageType 5, before navigation
                        // starts.
                        BaiDuStatCollect.onBaiDuStatHandlerById(activity,152);
                    }
                    if(message.getType().equals("1")){
                        String url  = message.getHrefUrl();
                        // The page title is derived from the URL by WebViewUtil using the given
                        // channel key, then passed to the web page together with the URL.
                        String title = WebViewUtil.onGetChannalByUrl(url,false,"channel_sub_find");
                        WebViewUtil.onNextPage(activity, url, title);
                    }else{
                        // For type "2", hrefUrl is used as a class name inside this app's package;
                        // startActivity throws ActivityNotFoundException if no such activity is
                        // declared.
                        ComponentName component = new ComponentName(activity.getPackageName(), message.getHrefUrl());
                        Intent intent = new Intent();
                        intent.setComponent(component);
                        activity.startActivity(intent);

                    }

                }
            };
            contentImage.setOnClickListener(imageListener);
            contentCardView.setOnClickListener(imageListener);
        }
        // The long-press menu is attached for every message type, regardless of the branch taken
        // above.
        contentCardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The first listener acts on this message and the second offers to clear
                // everything; the two trailing arguments are null.
                popup = new com.welderex.wear.NoticeActionPopup(activity,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.dismiss();
                                if(pageType==5){
                                    // Writes status 2 for this message under the current user's
                                    // eid in the store chosen by pageType.
                                    LifeMessageDbHelper.getInstance(activity.getApplicationContext()).updateMessage(((BralalorApp)activity.getApplication()).getCurUser().getEid(),message,2);
                                }else {
                                    SystemMessageDao.getInstance(activity.getApplicationContext()).updateMessage(((BralalorApp) activity.getApplication()).getCurUser().getEid(), message, 2);
                                }
                                ConnectEvent event = new ConnectEvent("com.bralalor.client.action.clear.notice.message");
                                // postOrderly is called after the store write, so listeners on
                                // "connect" get the clear action only once the update has been
                                // requested.
                                LiveEventBus.get("connect").postOrderly(event);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.dismiss();
                                // In the confirmation dialog, the listener paired with the cancel
                                // label does nothing, and only the listener paired with the
                                // confirm label deletes.
                                DialogUtil.CustomALertDialog(activity,activity.getString(R.string.clear_notice_message_title),
                                        activity.getString(R.string.clear_message_text), new DialogClickListener2() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        },activity.getString(R.string.cancel), new DialogClickListener2() {
                                            @Override
                                            public void onClick(View v) {
                                                if(pageType==5){
                                                    LifeMessageDbHelper.getInstance(activity.getApplicationContext()).deleteAllMessages(((BralalorApp)activity.getApplication()).getCurUser().getEid());

                                                }else {
                                                    // Removes every message of the current user from the
                                                    // store chosen by pageType, not only the
                                                    // long-pressed one.
                                                    SystemMessageDao.getInstance(activity.getApplicationContext()).deleteAllMessages(((BralalorApp) activity.getApplication()).getCurUser().getEid());
                                                }
                                                ConnectEvent event = new ConnectEvent("com.bralalor.client.action.clear.notice.message");
                                                // The value 100 tags the event as a delete-all,
                                                // while the single-message event above carries no
                                                // notice_type extra.
                                                event.putExtra("notice_type",100);
                                                LiveEventBus.get("connect").postOrderly(event);
                                            }
                                        },activity.getString(R.string.confirm)).show();
                            }
                        },null,null);
                //展示弹窗位置
                popup.showAtLocation((View) activity.findViewById(R.id.system_message_layout), Gravity.CENTER,0,0);
                // Returning true consumes the long press, so Android does not deliver the click
                // when the finger lifts.
                return true;
            }
        });
    }
}
