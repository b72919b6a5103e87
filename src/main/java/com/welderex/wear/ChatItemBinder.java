package com.welderex.wear;

import com.evdevan.xun.beans.ChatMsgEntity;

/**
 * A chat list row: shows one message; the text is the time of the message before it, so a row
 * can leave out a time header that would repeat.
 */
public interface ChatItemBinder {

    void bind(ChatMsgEntity message, String previousTime);
}
