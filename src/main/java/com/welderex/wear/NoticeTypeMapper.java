package com.welderex.wear;

/**
 * The notice type of a stored notice's message type: the inverse of NoticeTypeActivity's mapping
 * (notice type -> message type), so a "clear notice" event names the list the notice shows in.
 * Message types without a list of their own give 100 (all notices).
 */
public class NoticeTypeMapper {

    public static int toNoticeType(int msgType) {
        switch (msgType) {
            case 4:
                return 5;
            case 3:
                return 4;
            case 5:
                return 6;
            case 1:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            case 19:
                return 11;
            case 20:
                return 12;
            default:
                return 100;
        }
    }

    public static int getNoticeType(int msgType) {
        return toNoticeType(msgType);
    }
}
