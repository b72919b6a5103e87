package com.welderex.wear;

import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;

/**
 * A notice list row: shows one notice; the text is the time the row before it showed, so a row
 * can leave out a time header that would repeat.
 */
public interface NoticeItemBinder {

    void bind(NoticeMsgData data, String previousTime);
}
