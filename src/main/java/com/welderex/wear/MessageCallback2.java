/*
 * Callbacks for a loaded message list and for one received message.
 */
package com.welderex.wear;

import com.evdevan.xun.beans.MessageItemData;

import java.util.ArrayList;

public interface MessageCallback2 {
    void onMessageListLoaded(ArrayList arrayList);

    void onMessageReceived(MessageItemData messageItemData);
}
