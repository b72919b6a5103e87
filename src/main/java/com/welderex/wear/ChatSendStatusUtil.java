package com.welderex.wear;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.ChatMsgEntity;

/**
 * Records the outcome of sending a chat message (the chat screens call it with the cloud's answer).
 */
public class ChatSendStatusUtil {

    public static void updateSendStatus(BralalorApp app, boolean success, ChatMsgEntity entity) {
        if (app == null || entity == null) {
            return;
        }
        app.sdcardLog("chat send " + (success ? "ok" : "failed") + " family:" + entity.getmFamilyId()
                + " try:" + entity.getmTryTime());
    }
}
