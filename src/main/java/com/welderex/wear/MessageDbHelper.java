package com.welderex.wear;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.beans.ChatMsgEntity;

import java.util.ArrayList;

/**
 * Newest-message lookups for the message overview. The caller opens the database once through
 * this helper; the lookups themselves read through the chat and notice stores, which own the
 * table layouts.
 */
public class MessageDbHelper extends DatabaseHelper {

    private static volatile MessageDbHelper instance;
    private final Context context;

    private MessageDbHelper(Context context) {
        super(context);
        this.context = context;
    }

    public static MessageDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageDbHelper.class) {
                if (instance == null) {
                    instance = new MessageDbHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The newest chat message of the group / family gid, or null: read on a chat store of its own, as the read closes
     * its database, which the shared store's other users (a sent message's update) may be using at the same time.
     */
    public ChatMsgEntity queryLastChatMsg(SQLiteDatabase db, String gid) {
        return new ChatDao(context).readLastChatMsg(gid);
    }

    /** The newest shown notice of the family familyId for the user eid, or null (on a notice store of its own, as above). */
    public NoticeMsgData queryLastNoticeMsg(SQLiteDatabase db, String familyId, String eid) {
        ArrayList<NoticeMsgData> list = new ArrayList<>();
        new ChatMsgStore(context).loadAllChatMsgs(familyId, eid, list);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
