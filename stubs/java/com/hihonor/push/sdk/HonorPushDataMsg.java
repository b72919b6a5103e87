/** Stand-in for the Honor push SDK's HonorPushDataMsg (not served by any registry): one pushed data message. */
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
    private final long msgId;

    public HonorPushDataMsg(long msgId) {
        this.msgId = msgId;
    }

    public long getMsgId() {
        return msgId;
    }
}
