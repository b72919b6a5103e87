package com.welderex.wear;

import com.evdevan.xun.beans.WatchData;

/**
 * The quick actions of a watch card in the message list; position is the card's position.
 */
public interface MessageActionListener {

    void onCall(WatchData watch, int position);

    void onAddressBook(WatchData watch, int position);

    void onFindWatch(WatchData watch, int position);

    void onVideoCall(WatchData watch, int position);

    void onListen(WatchData watch, int position);

    void onTakePhoto(WatchData watch, int position);
}
