/**
 * Stand-in for the OPPO/HeyTap push SDK's data message (com.heytap.msp.push.mode.DataMessage, not served by any
 * registry; the code names it com.welderex.wear.PushDataMessage): one pushed pass-through message.
 */
package com.welderex.wear;

public class PushDataMessage {
    private final String messageID;
    private final String content;

    public PushDataMessage(String messageID, String content) {
        this.messageID = messageID;
        this.content = content;
    }

    @Override
    public String toString() {
        return "messageID={" + messageID + "}, content={" + content + "}";
    }
}
