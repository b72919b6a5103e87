/*
 * Channel contract that adds short and text handlers to BaseChannel and ChannelListener.
 */
package com.welderex.wear;

public interface MessageChannel extends BaseChannel, ChannelListener
{
    public void handleShort(short data);
    public void handleText(String data);
}
