package com.evdevan.xun.db;

import android.content.Context;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.beans.ChatRecord;
import com.evdevan.xun.utils.TimeUtil;
import com.welderex.wear.ChatDao;

import java.util.ArrayList;

/**
 * The chat records of each family group as the chat screen lists them. They stand in the family's chat table that
 * the service fills with what it receives and the message list reads (ChatDao), one ChatMsgEntity a record: its
 * text (types 6, 9) or file in the entity's path, its time as the cloud's GMT time (a record's is local).
 */
public class MessageDao {

    private static MessageDao instance;

    private final BralalorApp app;

    public static synchronized MessageDao getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDao(context.getApplicationContext());
        }
        return instance;
    }

    private MessageDao(Context context) {
        this.app = (BralalorApp) context;
    }

    private ChatDao chats() {
        return ChatDao.getInstance(app);
    }

    private static boolean isText(int msgType) {
        return msgType == 6 || msgType == 9;
    }

    private ChatMsgEntity entity(String groupId, ChatRecord cr) {
        ChatMsgEntity e = new ChatMsgEntity();
        e.setmFamilyId(groupId);
        e.setmSrcId(cr.getSrcEid());
        e.setmIsFrom(app.getCurUser() == null || cr.getSrcEid() == null || !cr.getSrcEid().equals(app.getCurUser().getEid()));
        e.setmAudioPath(isText(cr.getMsgType()) ? cr.getContent() : cr.getFilePath());
        e.setmContent(cr.getContent());
        e.setmDate(TimeUtil.convertTimeString(cr.getDateTime()));
        e.setmDuration(cr.getDuration());
        e.setmType(cr.getMsgType());
        e.setmSended(cr.getSendState());
        e.setmPlayed(Boolean.TRUE.equals(cr.getPlayed()));
        return e;
    }

    private ChatRecord record(ChatMsgEntity e) {
        ChatRecord cr = new ChatRecord();
        cr.setGroupId(e.getmFamilyId());
        cr.setSrcEid(e.getmSrcId());
        if (isText(e.getmType())) {
            cr.setContent(e.getmAudioPath());
        } else {
            cr.setFilePath(e.getmAudioPath());
        }
        cr.setDateTime(TimeUtil.parseTimeStampGMT2Local(e.getmDate()));
        cr.setDuration(e.getmDuration());
        cr.setMsgType(e.getmType());
        cr.setSendState(e.getmSended());
        cr.setPlayed(e.getmPlayed());
        cr.setNickname(app.getCurUser() == null ? null : app.getCurUser().queryNicknameByEid(e.getmSrcId()));
        return cr;
    }

    /** The stored entity of cr: its file (a text record: its text, not yet sent) from its sender. */
    private ChatMsgEntity find(String groupId, ChatRecord cr, String filePath) {
        ArrayList<ChatMsgEntity> all = new ArrayList<>();
        chats().readAllChatMsg2(groupId, all, new ArrayList<ChatMsgEntity>());
        for (ChatMsgEntity e : all) {
            if (!String.valueOf(e.getmSrcId()).equals(cr.getSrcEid())) {
                continue;
            }
            if (filePath != null ? filePath.equals(e.getmAudioPath())
                    : e.getmSended() != 1 && String.valueOf(cr.getContent()).equals(e.getmAudioPath())) {
                return e;
            }
        }
        return null;
    }

    /** The new row's id, -1 when it could not be stored. */
    public long addChatMsg(String groupId, ChatRecord cr) {
        return chats().insertChatMsg(groupId, entity(groupId, cr));
    }

    /** Stores cr over the group's record whose file was filePath (a text record's: null); the rows changed. */
    public int updateChatMsg(String groupId, ChatRecord cr, String filePath) {
        ChatMsgEntity old = find(groupId, cr, filePath);
        if (old == null) {
            return 0;
        }
        chats().updateChatMsg3(groupId, entity(groupId, cr), old.getmDate());
        return 1;
    }

    /** Stores cr over the group's record of the (local) time dateTime. */
    public int updateRecord(String groupId, ChatRecord cr, String dateTime) {
        chats().updateChatMsg3(groupId, entity(groupId, cr), TimeUtil.convertTimeString(dateTime));
        return 1;
    }

    /** Deletes the group's record of cr's time. */
    public int deleteRecord(String groupId, ChatRecord cr) {
        return chats().deleteChatMsg(groupId, TimeUtil.convertTimeString(cr.getDateTime()));
    }

    /**
     * Appends the group's records, oldest first, to records; those kept out of the list (send state
     * 4) go to excluded instead.
     */
    public void readChatMsgs(String groupId, ArrayList<ChatRecord> records, ArrayList<ChatRecord> excluded) {
        ArrayList<ChatMsgEntity> shown = new ArrayList<>();
        ArrayList<ChatMsgEntity> hidden = new ArrayList<>();
        chats().readAllChatMsg2(groupId, shown, hidden);
        for (ChatMsgEntity e : shown) {
            records.add(record(e));
        }
        for (ChatMsgEntity e : hidden) {
            excluded.add(record(e));
        }
    }
}
