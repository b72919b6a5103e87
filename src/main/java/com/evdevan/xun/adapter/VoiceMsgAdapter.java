package com.evdevan.xun.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.ImageDisplayActivity;
import com.evdevan.xun.activitys.VoiceShare;
import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.beans.ChatRecord;
import com.evdevan.xun.db.MessageDao;
import com.evdevan.xun.utils.MyMediaPlayerUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The messages of a family chat: the user's own on the right (spinner while sending, retry
 * when failed), the others' on the left. A picture shows in its row (one not on the phone yet is downloaded, as the
 * chat's picture holders do: downloadChatMsgFile, then the chat is redrawn). A tap plays a voice (or stops it) or
 * opens the picture; a voice held long is
 * offered to share; a text shows in place of the length. The end of a voice is told to the chat screen, which has the
 * next unplayed one played (playNextVoice).
 */
public class VoiceMsgAdapter extends BaseAdapter {

    /* The chat screen's actions (MsgVoiceFragment.MessageReceiver). */
    private static final String ACTION_RESEND_CHAT = "com.bralalor.client.action.resend.chat";
    private static final String ACTION_PLAY_RECORD_COMPLETION = "com.bralalor.client.action.play.record.completion";

    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<ChatRecord> messages;
    private final BralalorApp app;
    private int playingPosition = -1;
    /** The pictures asked for once (downloadChatMsgFile) while this list is shown. */
    private final Set<String> downloads = new HashSet<>();

    /** type: the kind of list (1: a family's voice chat). */
    public VoiceMsgAdapter(Context context, LayoutInflater inflater, ArrayList<ChatRecord> messages, int type) {
        this.context = context;
        this.inflater = inflater;
        this.messages = messages;
        this.app = (BralalorApp) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return (isMine(messages.get(position)) ? 1 : 0) + (messages.get(position).getMsgType() == 7 ? 2 : 0);
    }

    private boolean isMine(ChatRecord cr) {
        return app.getCurUser() != null && cr.getSrcEid() != null && cr.getSrcEid().equals(app.getCurUser().getEid());
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ChatRecord cr = messages.get(position);
        boolean mine = isMine(cr);
        if (view == null) {
            view = inflater.inflate(mine ? R.layout.chat_right_record_item : R.layout.chat_left_record_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.chat_send_time)).setText(TimeUtil.formatTimestamp(cr.getDateTime()));
        View anim = view.findViewById(mine ? R.id.right_anim : R.id.left_anim);
        View content = view.findViewById(mine ? R.id.right_chat_content : R.id.left_chat_content);
        View retry = view.findViewById(mine ? R.id.right_retry : R.id.left_retry);
        final boolean text = cr.getMsgType() == 6 || cr.getMsgType() == 9;
        final boolean photo = cr.getMsgType() == 7;
        ((TextView) view.findViewById(mine ? R.id.right_duration : R.id.left_duration)).setText(text ? cr.getContent() : photo ? "" : cr.getDuration() + "\"");
        if (photo) {
            File picture = picture(cr);
            Bitmap bitmap = picture.isFile() ? BitmapFactory.decodeFile(picture.getPath()) : null;
            content.setBackgroundResource(mine ? R.drawable.dialog_box2_0 : R.drawable.dialog_box_0);
            if (bitmap != null) {
                content.setBackground(new BitmapDrawable(context.getResources(), bitmap));
            } else if (app.getNetService() != null && downloads.add(picture.getName())) {
                ChatMsgEntity stored = new ChatMsgEntity();
                stored.setmFamilyId(cr.getGroupId());
                stored.setmDate(TimeUtil.convertTimeString(cr.getDateTime()));
                app.getNetService().downloadChatMsgFile(stored);
            }
        }
        if (mine) {
            boolean sending = cr.getSendState() == 0 || cr.getSendState() == 3;
            view.findViewById(R.id.right_waiting).setVisibility(sending ? View.VISIBLE : View.GONE);
            retry.setVisibility(cr.getSendState() == 2 ? View.VISIBLE : View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.chat_nickname)).setText(cr.getNickname());
            retry.setVisibility(View.GONE);
        }
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.sendBroadcast(new Intent(ACTION_RESEND_CHAT).putExtra("position", position));
            }
        });
        anim.setVisibility(position == playingPosition ? View.VISIBLE : View.INVISIBLE);
        if (anim.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable frames = (AnimationDrawable) anim.getBackground();
            if (position == playingPosition) {
                frames.start();
            } else {
                frames.stop();
            }
        }
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatRecord shown = messages.get(position);
                if (photo) {
                    context.startActivity(new Intent(context, ImageDisplayActivity.class).setData(Uri.fromFile(picture(shown))));
                } else if (text) {
                    // a text shows all it holds
                } else if (position == playingPosition) {
                    MyMediaPlayerUtil.getInstance().stopMediaPlayer(app);
                    stopVoiceAnimation();
                } else {
                    play(position);
                }
            }
        });
        // a voice held long is offered to share
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (messages.get(position).getMsgType() != 1) {
                    return false;
                }
                ArrayList<Integer> sendData = new ArrayList<>();
                sendData.add(position);
                context.startActivity(new Intent(context, VoiceShare.class).putIntegerArrayListExtra("senddata", sendData));
                return true;
            }
        });
        return view;
    }

    /** A picture of the chat on the phone: the record's own file, else where downloadChatMsgFile saves it. */
    private File picture(ChatRecord cr) {
        File own = new File(String.valueOf(cr.getFilePath()));
        return own.isFile() ? own : new File(BralalorApp.getChatCacheDir(), TimeUtil.convertTimeString(cr.getDateTime()) + ".jpg");
    }

    private void play(final int position) {
        ChatRecord cr = messages.get(position);
        MediaPlayer player = MyMediaPlayerUtil.getInstance().StarMediaPlayer(cr.getFilePath(), app, false);
        if (player == null) {
            stopVoiceAnimation();
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                MyMediaPlayerUtil.getInstance().abandonAudioFocus();
                stopVoiceAnimation();
                context.sendBroadcast(new Intent(ACTION_PLAY_RECORD_COMPLETION).putExtra("position", position));
            }
        });
        playingPosition = position;
        if (!Boolean.TRUE.equals(cr.getPlayed())) {
            cr.setPlayed(Boolean.TRUE);
            MessageDao.getInstance(app).updateChatMsg(cr.getGroupId(), cr, cr.getFilePath());
        }
        notifyDataSetChanged();
    }

    public void stopVoiceAnimation() {
        playingPosition = -1;
        notifyDataSetChanged();
    }

    /** Plays the first voice of the others after chat not played yet, if any. */
    public void playNextVoice(ChatRecord chat) {
        for (int i = messages.indexOf(chat) + 1; i > 0 && i < messages.size(); i++) {
            ChatRecord next = messages.get(i);
            if (!isMine(next) && next.getMsgType() == 1 && !Boolean.TRUE.equals(next.getPlayed())) {
                play(i);
                return;
            }
        }
    }
}
