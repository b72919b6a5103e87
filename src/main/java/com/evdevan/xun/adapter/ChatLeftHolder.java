/*
 * Base holder for incoming chat rows; it fills the shared send time, sender nickname and head
 * image, and leaves the message body to subclasses through bindBody. The public bind stores the
 * message, decides whether to show the time from the gap to the previous message, and then runs
 * the private bind. That bind resolves the watch eid and stops early if it is empty; otherwise it
 * loads the nickname, the head and the body in that order. The constructor calls findViews, so a
 * subclass override runs before the subclass's own constructor body.
 */
package com.evdevan.xun.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.GroupChat;
import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.ChatItemBinder;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.groupchat.bean.Memberbean;
import com.evdevan.xun.utils.ImageDownloadHelper;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.TimeUtil;

public abstract class ChatLeftHolder extends RecyclerView.ViewHolder implements ChatItemBinder, View.OnClickListener, View.OnLongClickListener{
    private RelativeLayout sendTimeLayout;

    private TextView sendTimeText;

    protected TextView nicknameText;

    private ImageView headImage;

    protected ChatMsgEntity message;

    private boolean isGroup = false;

    protected Activity activity;

    protected int mode;

    private ItemClickListener2 listener;

    protected BralalorApp app;

    protected String watchEid;

    /**
     * Subclass fields assigned in findViews must have no field initializers, because those
     * initializers run after this constructor returns and would overwrite them.
     */
    public ChatLeftHolder(View itemView, Activity activity, int position, ItemClickListener2 listener, boolean isGroup) {
        super(itemView);
        this.activity = activity;
        app = (BralalorApp) activity.getApplication();
        // The constructor's position argument is stored as mode and is only compared against 2
        // when the send time is decided.
        this.mode = position;
        this.listener = listener;
        this.isGroup = isGroup;
        findViews(itemView);
    }

    private void updateSendTime(String lastMessageDate) {
        //计算当前时间和上一条消息的时间差,如果大于5分钟,就显示
        if (lastMessageDate.equals("**********")) {
            sendTimeLayout.setVisibility(View.VISIBLE);
            sendTimeText.setVisibility(View.VISIBLE);
            sendTimeText.setText(TimeUtil.getTime2(message.getmDate()));
            return;
        }
        // The gap is taken as an absolute value, so message order does not matter. For example,
        // 10:00:00 against 10:06:00 gives 360 s, which is over 300 and shows the time, while
        // 10:04:00 gives 240 s and hides it unless mode is 2 and this row is at layout position 1.
        long ts = Math.abs(TimeUtil.getMillisByTime(message.getmDate()) - TimeUtil.getMillisByTime(lastMessageDate));
        long ss = ts / (1000);
        if (ss > 5 * 60 || (mode == 2 && getLayoutPosition() == 1)) {
            sendTimeLayout.setVisibility(View.VISIBLE);
            sendTimeText.setVisibility(View.VISIBLE);
            sendTimeText.setText(TimeUtil.getTime2(message.getmDate()));
        } else {
            sendTimeLayout.setVisibility(View.GONE);
            sendTimeText.setVisibility(View.GONE);
        }
    }
    private void bind() {
        watchEid = app.getWatchEid(message);
        // With no watch eid the nickname, head and body keep whatever an earlier bind set.
        if(TextUtils.isEmpty(watchEid)){
            return;
        }
        loadNickname();
        loadHead();
        bindBody();
        // The group flag hides the nickname after loadNickname has made it visible.
        if (isGroup) {
            nicknameText.setVisibility(View.GONE);
        }
    }

    private void loadHead() {
        // A sender that is a watch uses its stored head path with the head_1_corner mask; any
        // other sender uses an avatar URL with the head_2_corner mask.
        if (app.getCurUser().getIsWatchByEid(message.getmSrcId())) {
            String headPath = app.getCurUser().getHeadPathByEid(message.getmSrcId());
            Drawable drawable = app.getHeadDrawableByFile(activity.getResources(), headPath, message.getmSrcId(), R.drawable.default_head);
            ImageUtil.setMaskImage(headImage, R.drawable.head_1_corner, drawable);
        } else {
            int attri = app.getUserAttriByEid(watchEid, message.getmSrcId());
            String headimg = app.getUserAvatarByEid(watchEid, message.getmSrcId());
            final ImageView head = headImage;
            if (headimg == null) {
                // With no avatar URL, the sender's attribute number is passed as the file
                // argument, with relation_custom as the default resource.
                ImageUtil.setMaskImage(head, R.drawable.head_1_corner, app.getHeadDrawableByFile(activity.getResources(), Integer.toString(attri), message.getmSrcId(), R.drawable.relation_custom));
            } else {
                ImageDownloadHelper dh = new ImageDownloadHelper(activity);
                final ChatMsgEntity boundMsg = message;
                // The helper may return a bitmap at once and may also call back later; the
                // callback skips drawing if this holder has since been bound to another message.
                Bitmap b = dh.downloadImage(headimg, new ImageDownloadHelper.OnImageDownloadListener() {
                    @Override
                    public void onImageDownload(String path, Bitmap bmp) {
                        if (boundMsg != message) {
                            return;
                        }
                        BitmapDrawable bd = new BitmapDrawable(activity.getResources(), bmp);
                        ImageUtil.setMaskImage(head, R.drawable.head_2_corner, bd);
                    }
                });
                if (b != null) {
                    BitmapDrawable bd = new BitmapDrawable(activity.getResources(), b);
                    ImageUtil.setMaskImage(headImage, R.drawable.head_2_corner, bd);
                }
            }
        }
        headImage.setTag(message);
    }

    private void loadNickname() {
        GroupChat curGC = app.getCurUser().getGrouopChatByGid(message.getmFamilyId());
        if (curGC != null) {
            String accountNum = message.getmSrcId();
            // Members are matched on account against the sender id; if none match, the nickname
            // keeps its earlier text.
            for (int i = 0; i < curGC.getMembers().size(); i++) {
                Memberbean member = (Memberbean) curGC.getMembers().get(i);
                if (member.getAccount().equals(accountNum)) {
                    nicknameText.setText(member.getName());
                    break;
                }
            }
        } else {
            if (message.getmSrcId()!=null &&message.getmSrcId().equals(watchEid)) {
                nicknameText.setText(app.getCurUser().queryNicknameByEid(message.getmSrcId()));
            } else {
                // Other senders are looked up in the watch's phone entries; a missing entry or an
                // empty nickname falls back to the default relation text.
                PhoneNumber phoneNumber = app.getPhoneNumberByEid(message.getmSrcId(), watchEid);
                if (phoneNumber != null) {
                    String relation = phoneNumber.nickname;
                    if (relation != null && relation.length() > 0) {
                        nicknameText.setText(phoneNumber.nickname);
                    } else {
                        nicknameText.setText(R.string.default_relation_text);
                    }
                } else {
                    nicknameText.setText(R.string.default_relation_text);
                }
            }
        }
        nicknameText.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(ChatMsgEntity message, String lastDate) {
        this.message = message;
        updateSendTime(lastDate);
        bind();
    }

    protected void findViews(View itemView) {
        sendTimeLayout = itemView.findViewById(R.id.send_time);
        sendTimeText = itemView.findViewById(R.id.chat_send_time);
        nicknameText = itemView.findViewById(R.id.chat_nickname);
        headImage = itemView.findViewById(R.id.left_head);
    }

    /**
     * Called last in the private bind, after message and watchEid are set, so subclasses can read
     * both.
     */
    protected abstract void bindBody();

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The position comes from getLayoutPosition at click time rather than from the bind.
            listener.onItemClick(v, getLayoutPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onItemLongClick(v, getLayoutPosition());
        }
        // Returning false leaves the long press unconsumed, so the view may also deliver a normal
        // click.
        return false;
    }
}
