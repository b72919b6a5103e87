package com.evdevan.xun.beans;

import com.evdevan.xun.utils.TimeUtil;

/**
 * One message of a family's chat as the chat screen lists it and MessageDao stores it.
 * sendState: 0 sending, 1 sent, 2 failed, 3 sent again, 4 kept out of the list; msgType (the chat types of
 * ChatDao): 1 voice, 6 text, 9 emoji (both in content), 7 picture (its file or address).
 * dateTime is local time as yyyyMMddHHmmssSSS.
 */
public class ChatRecord {

    /** Sends of one message tried before it is marked failed. */
    public static final int MAX_SEND_COUNT = 3;

    private String groupId;
    private String srcEid;
    private String nickname;
    private String filePath;
    private String dateTime;
    private String msgKey;
    private int duration;
    private int msgType;
    private int sendState;
    private int sendCount;
    private Boolean played = Boolean.FALSE;
    private long sendTime;
    /** The text of a text record, e.g. an SMS the watch received: its number, a newline, the message. */
    private String content;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSrcEid() {
        return srcEid;
    }

    public void setSrcEid(String srcEid) {
        this.srcEid = srcEid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** The recorded voice file (the file path). */
    public String getVoicePath() {
        return filePath;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /** The time given in millis. */
    public void setDateTime(long millis) {
        this.dateTime = TimeUtil.formatMillis(millis);
    }

    /** The cloud's key of the message (GP/<gid>/MSG/<time>); null until the cloud has it. */
    public String getMsgKey() {
        return msgKey;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public Boolean getPlayed() {
        return played;
    }

    public void setPlayed(Boolean played) {
        this.played = played;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
