/** Stand-in for the old WeChat SDK's WXMediaMessage (libammsdk, not served by any registry): a message with its media. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** What the message carries. */
    public interface IMediaObject {
    }
}
