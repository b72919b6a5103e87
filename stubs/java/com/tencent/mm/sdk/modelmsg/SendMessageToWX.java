/** Stand-in for the old WeChat SDK's SendMessageToWX (libammsdk, not served by any registry): a request to share a message. */
package com.tencent.mm.sdk.modelmsg;

public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Req {
        public String transaction;
        public WXMediaMessage message;
        /** 0 chat, 1 moments, 2 favourites. */
        public int scene;
    }
}
