/*
 * Binds one right-side chat row. bind stores the message, shows or hides the time header against
 * the passed reference time, loads the sender avatar, and then calls the subclass's bindMessage
 * for the body. Subclasses find their own views by overriding initViews, which the constructor
 * calls. They share the protected retry and waiting views, msg, watchData and chatType, and can
 * call updateReadStatus to show a read or unread label. Taps and long presses go to
 * ItemClickListener2 with the row's layout position.
 */
package com.evdevan.xun.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ChatItemBinder;
import com.welderex.wear.ItemClickListener2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.ImageDownloadHelper;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.TimeUtil;

public abstract class ChatRightHolder extends RecyclerView.ViewHolder implements ChatItemBinder,View.OnClickListener, View.OnLongClickListener{
    protected Activity activity;
    protected BralalorApp app;
    private ItemClickListener2 itemClickListener = null;
    private ImageView headView;
    private RelativeLayout sendTimeLayout;
    private TextView sendTimeText;
    private TextView readView;
    protected ImageView retryView;
    protected ProgressBar waitingView;
    protected ChatMsgEntity msg;
    protected WatchData watchData;
    protected int chatType;
    private boolean isSelf=false;
    /**
     * initViews runs inside this constructor, before a subclass's own field initializers run, so
     * subclass view fields must have no initializer or it would wipe what initViews found.
     */
    public ChatRightHolder(@NonNull View itemView, Activity chatactivity, int type, WatchData data, ItemClickListener2 l,boolean isSelf) {
        super(itemView);
        activity = chatactivity;
        app = (BralalorApp)activity.getApplication();
        chatType = type;
        watchData = data;
        itemClickListener = l;
        this.isSelf = isSelf;
        initViews(itemView);
    }
    private void updateSendTime(String time){
        // time must not be null, since equals is called on it; a time equal to this marker string
        // always shows the header.
        if (!time.equals("**********")) {
            long cmpval = TimeUtil.getMillisByTime(msg.getmDate()) - TimeUtil.getMillisByTime(time);
            // The header shows when the two times are more than 300 seconds apart in either
            // direction, or for layout position 1 when chatType is 2. For example, 10:00:00
            // against 10:06:00 gives 360 s and shows; against 10:03:00 it gives 180 s and hides.
            // Integer division drops the remainder, so 300999 ms counts as 300 and hides.
            if (Math.abs(cmpval)/1000 > 300 || (chatType==2&&getLayoutPosition()==1)) {
                sendTimeLayout.setVisibility(View.VISIBLE);
                sendTimeText.setVisibility(View.VISIBLE);
                sendTimeText.setText(TimeUtil.getTime2(msg.getmDate()));
            } else {
                sendTimeLayout.setVisibility(View.GONE);
                sendTimeText.setVisibility(View.GONE);
            }
        } else {
            sendTimeLayout.setVisibility(View.VISIBLE);
            sendTimeText.setVisibility(View.VISIBLE);
            sendTimeText.setText(TimeUtil.getTime2(msg.getmDate()));
        }
    }
    private void bindView(){
        loadAvatar();
        bindMessage();
    }
    private void loadAvatar(){
        ImageView bgView = headView;
        int value = app.getUserAttriByEid(watchData.getEid(), msg.getmSrcId());
        String url = app.getUserAvatarByEid(watchData.getEid(), msg.getmSrcId());
        if(url==null) {
            ImageUtil.setMaskImage(bgView, R.drawable.head_1_corner, app.getHeadDrawableByFile(activity.getResources(), Integer.toString(value), msg.getmSrcId(), R.drawable.relation_custom));
        }else{
            final ChatMsgEntity boundMsg = msg;
            Bitmap bs = (new ImageDownloadHelper(activity)).downloadImage(url,
                    new ImageDownloadHelper.OnImageDownloadListener() {
                        @Override
                        public void onImageDownload(String src, Bitmap bitmap) {
                            // A recycled holder may be rebound before the bitmap arrives;
                            // comparing against the message captured at request time drops the
                            // late bitmap instead of painting the wrong avatar.
                            if (boundMsg != msg) {
                                return;
                            }
                            Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
                            ImageUtil.setMaskImage(headView, R.drawable.head_2_corner, drawable);
                        }
                    });
            // A non-null return from downloadImage is drawn right away, with the same mask the
            // callback uses.
            if(null != bs){
                Drawable drawable = new BitmapDrawable(activity.getResources(), bs);
                ImageUtil.setMaskImage(bgView, R.drawable.head_2_corner, drawable);
            }
        }

        bgView.setTag(msg);
    }
    @Override
    public void bind(ChatMsgEntity msg, String time) {
        // Must be assigned first, because updateSendTime and bindView both read msg.
        this.msg = msg;
        updateSendTime(time);
        bindView();
    }
    protected abstract void bindMessage();
    protected void initViews(View parent){
        sendTimeLayout = (RelativeLayout) parent.findViewById(R.id.send_time);
        sendTimeText = (TextView) parent.findViewById(R.id.chat_send_time);
        headView = (ImageView) parent.findViewById(R.id.right_head);
        retryView = (ImageView) parent.findViewById(R.id.right_retry);
        waitingView = (ProgressBar) parent.findViewById(R.id.right_waiting);
        // Only some row layouts contain the read label, so readView may stay null and
        // updateReadStatus then returns at once.
        if(parent.findViewById(R.id.read) != null){
            readView = parent.findViewById(R.id.read);
        }
    }
    protected void updateReadStatus(int read,int sent){
        if(readView == null){
            return;
        }
        // Read labels also require the isPrivate_chat_read flag from the config for the watch's
        // device type, getVerCur and getMachSn values.
        if(!app.getConfigFormDeviceType(watchData.getDeviceType(),watchData.getVerCur(),watchData.getMachSn()).isPrivate_chat_read()) {
            return;
        }
        // Only isSelf rows with sent equal to 1 show a label: read equal to 1 gives the read text,
        // and any other value gives the unread text in a different colour.
        if(isSelf) {
            if (sent == 1) {
                if (read == 1) {
                    readView.setText("已读");
                    readView.setTextColor(Color.parseColor("#ff999999"));
                } else {
                    readView.setText("未读");
                    readView.setTextColor(Color.parseColor("#ffff8846"));
                }
                readView.setVisibility(View.VISIBLE);
            } else {
                readView.setVisibility(View.GONE);
            }
        }else{
            readView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, getLayoutPosition());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemLongClick(view, getLayoutPosition());
        }
        // Returning false leaves the long press unconsumed, so Android may also deliver a normal
        // click when the press ends.
        return false;
    }
}
