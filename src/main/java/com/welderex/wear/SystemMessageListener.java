package com.welderex.wear;

import com.evdevan.xun.NoticeManage.message.system.bean.SystemMessage;

import java.util.ArrayList;

/**
 * Answers of SystemMessageRepo, on a background thread: the newest message (null when there is
 * none) or the whole list.
 */
public interface SystemMessageListener {

    void onLatestMessage(SystemMessage message);

    void onMessageList(ArrayList list);
}
