/*
 * Builds localized text for guard and trip-guard events, and turns incoming guard messages into
 * stored notices and system notifications. Each text helper reads an integer code (a "GType" field
 * or a trip argument) and picks a string resource through a switch. It formats that resource with
 * the watch's nickname and, for some codes, a time or a stop duration; codes it does not list fall
 * back to a title resource with no arguments. handleGuardMessage and handleTripGuardMessage unwrap
 * the cloud payload, resolve the watch by EID, build a smaller JSON record and skip it if
 * ChatMsgStore already holds one with the same GID, user EID and order time; otherwise they insert
 * it, advance the family's next content key, flag a new notice, post a connect event and raise a
 * notification unless the watch's "guard" setting is "0". The class keeps no fields, so every
 * lookup goes through the app or context passed in.
 */
package com.welderex.wear;

import android.content.Context;
import android.content.Intent;

import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.NoticeManage.activitys.NoticeTypeActivity;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.AbstractMap;

import net.minidev.json.JSONObject;

/**
 * Declared abstract and holding only static methods, so callers use it without an instance.
 */
public abstract class GuardNoticeUtil {
    /**
     * Returns the notification body for a plain guard event. guardJson must carry "Location" with
     * a string "timestamp" and an Integer "GType"; a missing "Location" or "GType" throws
     * NullPointerException, and a "GType" stored as another numeric type throws
     * ClassCastException.
     */
    public static String getGuardMsgNotice(BralalorApp app, JSONObject guardJson, String eid) {
        String notice;
        LogUtil.e("getGuardMsgNotice : contentJson="+guardJson.toJSONString());
        // The timestamp is formatted by TimeUtil.getTime3 before the switch, even for codes 5 to
        // 8, which do not use it.
        String timeString = TimeUtil.getTime3((String)((JSONObject)guardJson.get("Location")).get("timestamp"));
        // The nickname comes from the current user's records for this EID, not from the payload.
        String nickname = app.getCurUser().queryNicknameByEid(eid);
        // The (int) cast unboxes an Integer, so the stored value must be an Integer and not null.
        int gType = (int)guardJson.get("GType");
        // Codes 1 to 4 fill both a nickname and a time slot in their resource; codes 5 to 8 fill
        // only the nickname. For example, GType 3 with nickname "Ann" formats
        // guard_leave_school_leave_school_desc with {"Ann", time}.
        switch (gType) {
            case 1:
                notice = app.getString(R.string.guard_go_to_school_leave_home_desc, new Object[]{nickname, timeString});
                break;
            case 2:
                notice = app.getString(R.string.guard_go_to_school_arrive_school_desc, new Object[]{nickname, timeString});
                break;
            case 3:
                notice = app.getString(R.string.guard_leave_school_leave_school_desc, new Object[]{nickname, timeString});
                break;
            case 4:
                notice = app.getString(R.string.guard_leave_school_arrive_home_desc, new Object[]{nickname, timeString});
                break;
            case 5:
                notice = app.getString(R.string.guard_go_to_school_be_late_desc2, new Object[]{nickname});
                break;
            case 6:
                notice = app.getString(R.string.guard_go_to_school_no_depart_desc, new Object[]{nickname});
                break;
            case 7:
                notice = app.getString(R.string.guard_leave_school_be_late_desc2, new Object[]{nickname});
                break;
            case 8:
                notice = app.getString(R.string.guard_leave_school_no_depart_desc, new Object[]{nickname});
                break;
            // Any other code, including 0 or a negative value, gets the unformatted
            // notice_guard_title resource.
            default:
                notice = app.getString(R.string.notice_guard_title);
                break;
        }
        return notice;
    }

    /**
     * Maps a trip code and a tripType to a short label with no placeholders. For negative codes
     * tripType chooses among three resources: 1 takes the go_to_school variant, 2 the leave
     * variant, and any other value, such as 0 or 3, the generic one. Positive codes 1 to 8 ignore
     * tripType.
     */
    public static String getGuardTripDesc(Context context, int trip, int tripType) {
        String desc;
        // The negative cases run -13 and -10 to -1; -12 and -11 are not listed, so they reach the
        // default title.
        switch (trip) {
            // In each negative case the outer test filters out tripType 1 and the inner test
            // filters out 2, so the resource after both blocks is reached only for tripType 1.
            // Example: trip -13 with tripType 2 skips the inner block and returns
            // guard_school_trip_leave_end.
            case -13:
                if (tripType != 1) {
                    if (tripType != 2) {
                        desc = context.getString(R.string.guard_school_trip_end);
                        break;
                    }
                    desc = context.getString(R.string.guard_school_trip_leave_end);
                    break;
                }
                desc = context.getString(R.string.guard_school_trip_go_to_school_end);
                break;
            case -10:
                if (tripType != 1) {
                    if (tripType != 2) {
                        desc = context.getString(R.string.guard_school_trip_devition_leave_in_danger);
                        break;
                    }
                    desc = context.getString(R.string.guard_school_trip_leave_devition_leave_in_danger);
                    break;
                }
                desc = context.getString(R.string.guard_school_trip_go_to_school_devition_leave_in_danger);
                break;
            case -9:
                if (tripType != 1) {
                    if (tripType != 2) {
                        desc = context.getString(R.string.guard_school_trip_devition_entry_in_danger);
                        break;
                    }
                    desc = context.getString(R.string.guard_school_trip_leave_devition_entry_in_danger);
                    break;
                }
                desc = context.getString(R.string.guard_school_trip_go_to_school_devition_entry_in_danger);
                break;
            case -8:
                if (tripType != 1) {
                    if (tripType != 2) {
                        desc = context.getString(R.string.guard_school_trip_devition_stay_in_danger);
                        break;
                    }
                    desc = context.getString(R.string.guard_school_trip_leave_devition_stay_in_danger);
                    break;
                }
                desc = context.getString(R.string.guard_school_trip_go_to_school_devition_stay_in_danger);
                break;
            case -7:
                if (tripType != 1) {
                    if (tripType != 2) {
                        desc = context.getString(R.string.guard_school_trip_devition_stay);
                        break;
                    }
                    desc = context.getString(R.string.guard_school_trip_leave_devition_stay);
                    break;
                }
                desc = context.getString(R.string.guard_school_trip_go_to_school_devition_stay);
                break;
            case -6:
                if (tripType != 1) {
                    if (tripType != 2) {
                        desc = context.getString(R.string.guard_school_trip_devition_in_danger);
                        break;
                    }
                    desc = context.getString(R.string.guard_school_trip_leave_devition_in_danger);
                    break;
                }
                // This resource name lacks the "school" segment used by the other tripType 1
                // resources; it is used as written.
                desc = context.getString(R.string.guard_school_trip_go_to_devition_in_danger);
                break;
            case -5:
                if (tripType != 1) {
                    if (tripType != 2) {
                        desc = context.getString(R.string.guard_school_trip_stay_in_danger);
                        break;
                    }
                    desc = context.getString(R.string.guard_school_trip_leave_stay_in_danger);
                    break;
                }
                desc = context.getString(R.string.guard_school_trip_go_to_school_stay_in_danger);
                break;
            case -4:
                if (tripType != 1) {
                    if (tripType != 2) {
                        desc = context.getString(R.string.guard_school_trip_leave_danger);
                        break;
                    }
                    desc = context.getString(R.string.guard_school_trip_leave_school_leave_danger);
                    break;
                }
                desc = context.getString(R.string.guard_school_trip_go_to_school_leave_danger);
                break;
            case -3:
                if (tripType != 1) {
                    if (tripType != 2) {
                        desc = context.getString(R.string.guard_school_trip_entry_danger);
                        break;
                    }
                    desc = context.getString(R.string.guard_school_trip_leave_school_entry_danger);
                    break;
                }
                desc = context.getString(R.string.guard_school_trip_go_to_school_entry_danger);
                break;
            case -2:
                if (tripType != 1) {
                    if (tripType != 2) {
                        desc = context.getString(R.string.guard_school_trip_devition);
                        break;
                    }
                    desc = context.getString(R.string.guard_school_trip_leave_school_devition);
                    break;
                }
                desc = context.getString(R.string.guard_school_trip_go_to_school_devition);
                break;
            case -1:
                if (tripType != 1) {
                    if (tripType != 2) {
                        desc = context.getString(R.string.guard_school_trip_stay);
                        break;
                    }
                    desc = context.getString(R.string.guard_school_trip_leave_school_stay);
                    break;
                }
                desc = context.getString(R.string.guard_school_trip_go_to_school_stay);
                break;
            // From here on the codes have a single resource each, whatever tripType is.
            case 1:
                desc = context.getString(R.string.guard_go_to_school_leave_home);
                break;
            case 2:
                desc = context.getString(R.string.guard_go_to_school_arrive_school);
                break;
            case 3:
                desc = context.getString(R.string.guard_leave_school_leave_school);
                break;
            case 4:
                desc = context.getString(R.string.guard_leave_school_arrive_home);
                break;
            case 5:
                desc = context.getString(R.string.guard_go_to_school_be_late);
                break;
            case 6:
                desc = context.getString(R.string.guard_go_to_school_no_depart);
                break;
            case 7:
                desc = context.getString(R.string.guard_leave_school_be_late);
                break;
            case 8:
                desc = context.getString(R.string.guard_leave_school_no_depart);
                break;
            // Codes not matched above, including -12, -11 and 0, return notice_guard_title.
            default:
                desc = context.getString(R.string.notice_guard_title);
                break;
        }
        return desc;
    }

    /**
     * Classifies a guard payload: 0 when it has no "Trip" key, 1 when Trip.tripType is 1 or 2, and
     * 2 for any other tripType. This is the same 1-or-2 split that handleTripGuardMessage uses to
     * choose between getTripGuardNotice and getTempTripNotice.
     */
    public static int getTripGuardType(JSONObject guardInfo) {
        LogUtil.e("getTripGuardType : " + guardInfo.toJSONString());
        // containsKey is true for a key mapped to null, so a "Trip": null entry passes this test
        // and the cast and get below then throw NullPointerException.
        if (!guardInfo.containsKey("Trip")) {
            return 0;
        }
        // A Trip object without "tripType" throws NullPointerException when the cast unboxes null.
        int type = (int) ((JSONObject) guardInfo.get("Trip")).get("tripType");
        if (type == 1 || type == 2) {
            return 1;
        }
        return 2;
    }

    /**
     * Processes one plain guard message from the cloud. The record is stored and flagged before
     * the notification setting is checked, so turning the guard notification off suppresses only
     * the system notification, not the stored notice.
     */
    public static void handleGuardMessage(BralalorApp bralalorApp, JSONObject msg) {
        // A null payload ends processing with nothing stored or shown.
        JSONObject content = CloudBridgeUtil.getCloudMsgPL(msg);

        if (content == null)
            return;

        // The EID names the watch the event belongs to; an EID not among the current user's
        // watches is written to the sdcard log and dropped.
        String eid = (String) content.get("EID");
        WatchData chatData = bralalorApp.getCurUser().queryWatchDataByEid(eid);

        if (chatData == null) {
            bralalorApp.sdcardLog("guard not find eid:" + eid);
            return;
        }

        // Only Guard, Location and GType are copied into the stored record; other payload fields
        // are dropped. GType must be an Integer, as in getGuardMsgNotice.
        int type = (int) content.get("GType");
        JSONObject jsonContent = new JSONObject();
        jsonContent.put("Guard",content.get("Guard"));
        jsonContent.put("Location",content.get("Location"));
        jsonContent.put("GType",type);
        // The notice text is built before the duplicate check, so a malformed Location throws here
        // even for a message that would later be skipped as a duplicate.
        String message = getGuardMsgNotice(bralalorApp, jsonContent, eid);

        String gid = (String) content.get("GID");
        // The "Key" string is turned into the order time that serves both as the duplicate key and
        // as the record's time.
        String time = TimeUtil.getOrderTime((String) content.get("Key"));

        // A record counts as a duplicate when one with this GID, the current user's EID and this
        // order time already exists. Returning here means a redelivered message creates no second
        // row, no new-notice flag and no second notification.
        boolean isExist = ChatMsgStore.obtain(bralalorApp).hasChatMsg(gid, bralalorApp.getCurUser().getEid(), time);

        if (isExist)
            return;

            // The record is typed 23 and tied to both the watch EID and the group GID; its content
            // is the reduced JSON built above.
            NoticeMsgData chatMsgData = new NoticeMsgData();
            chatMsgData.setTime(time);
            chatMsgData.setType(23);
            chatMsgData.setEid(eid);
            chatMsgData.setGid(gid);
        chatMsgData.setContent(jsonContent.toString());
            // The row is filed under the GID and the signed-in user's EID, the same pair the
            // duplicate check queried.
            ChatMsgStore.obtain(bralalorApp).insertChatMsg(
                    chatMsgData.getGid(), bralalorApp.getCurUser().getEid(), chatMsgData);
            // The family found by GID gets its next content key set to the time after this
            // message, as computed by TimeUtil.timeInc, so the stored key moves past the message
            // just inserted.
            bralalorApp.setNextContentKey(
                    bralalorApp.getCurUser().queryFamilyByGid(chatMsgData.getGid()),
                    TimeUtil.timeInc(chatMsgData.getTime()));

            Intent it = new Intent();
            it.putExtra("notice_type", 4);

        // Marks the group as having unread notices of kind 4 before the event is posted, so
        // listeners that react to the event can see the flag.
        bralalorApp.setHasNewNoticeMsg(chatMsgData.getGid(), 4, true);
        // postOrderly delivers the event on the "connect" channel in posting order; the action
        // string is passed unchanged.
        LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.acion.notice.msg"));

        // A null settings map counts as notifications on; only an explicit "guard" value of "0"
        // stops the system notification.
        AbstractMap noticeE = bralalorApp.getNoticeSetting(eid);
        if (noticeE != null) {
            if ("0".equals((String)noticeE.get("guard"))) {
                return;
            }
        }
        // The title uses the nickname stored on the WatchData, while the body uses the nickname
        // found by queryNicknameByEid inside getGuardMsgNotice.
        bralalorApp.recvMsgNotify(eid, bralalorApp.getString(R.string.location_message, new Object[]{chatData.getNickname()}), message, 0x8e, gid, NoticeTypeActivity.class);
    }

    /**
     * Processes one trip-guard message. It follows the same store-then-notify order as
     * handleGuardMessage, but it also keeps the Trip object and a string stopTime, and it picks
     * the notice text by tripType.
     */
    public static void handleTripGuardMessage(BralalorApp bralalorApp, JSONObject msg) {
        String description;
        JSONObject content = CloudBridgeUtil.getCloudMsgPL(msg);
        if (content == null)
            return;

        String eid = (String) content.get("EID");
        WatchData chatData = bralalorApp.getCurUser().queryWatchDataByEid(eid);

        // Unlike handleGuardMessage, an unknown EID is dropped here without a log entry.
        if (chatData == null)
            return;

        // A payload without "Trip" throws NullPointerException on the log line below.
        JSONObject trip = (JSONObject) content.get("Trip");
        LogUtil.e("parseTripGuradMessage : trip="+trip.toJSONString());
        int tripType = (int) trip.get("tripType");
        int type = (int) content.get("GType");

        // The cast accepts only an Integer or null; null means no stop duration was sent.
        Integer stopTimeInteger = (Integer)trip.get("stopTime");

        // The stored record holds Trip, GType, Guard, Location and stopTime; getTripGuardDesc
        // later reads stopTime from the nested Trip, not from this top-level field.
        JSONObject jsonContent = new JSONObject();
        jsonContent.put("Trip",trip);
        jsonContent.put("GType",type);
        jsonContent.put("Guard",content.get("Guard"));
        jsonContent.put("Location",content.get("Location"));

        // stopTime is stored as text: an Integer 20 becomes "20", and an absent value becomes ""
        // rather than being left out.
        if (stopTimeInteger != null) {
            jsonContent.put("stopTime",String.valueOf(stopTimeInteger));
        }else{
            jsonContent.put("stopTime","");
        }

        // tripType 1 or 2 uses the trip notice text and any other value uses the temp-trip text;
        // both read Location.timestamp, so a payload without Location throws here.
        if (tripType == 1 || tripType == 2) {
            description = GuardNoticeUtil.getTripGuardNotice(bralalorApp, jsonContent, eid);
        } else {
            description = GuardNoticeUtil.getTempTripNotice(bralalorApp, jsonContent, eid);
        }
        String gid = (String) content.get("GID");
        // The order time from "Key" is again both the duplicate key and the record's time.
        String time = TimeUtil.getOrderTime((String) content.get("Key"));

        // The duplicate check runs after the notice text is built, so a message already stored
        // still has its text formatted before the method returns.
        boolean isExist = ChatMsgStore.obtain(bralalorApp).hasChatMsg(gid, bralalorApp.getCurUser().getEid(), time);

        if (isExist)
            return;

            NoticeMsgData chatMsgData = new NoticeMsgData();
            chatMsgData.setTime(time);
            chatMsgData.setType(23);
            chatMsgData.setEid(eid);
            chatMsgData.setGid(gid);
            chatMsgData.setContent(jsonContent.toString());
            ChatMsgStore.obtain(bralalorApp).insertChatMsg(
                    chatMsgData.getGid(), bralalorApp.getCurUser().getEid(), chatMsgData);
            // Moves the family's next content key to the time after this record, as in
            // handleGuardMessage.
            bralalorApp.setNextContentKey(
                    bralalorApp.getCurUser().queryFamilyByGid(chatMsgData.getGid()),
                    TimeUtil.timeInc(chatMsgData.getTime()));

            Intent it = new Intent();
            it.putExtra("notice_type", 4);

        // Flags unread kind-4 notices for the group and then posts the same connect event as
        // handleGuardMessage.
        bralalorApp.setHasNewNoticeMsg(chatMsgData.getGid(), 4, true);
        LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.acion.notice.msg"));

        // The same "guard" setting controls notifications for both plain guard and trip-guard
        // messages.
        AbstractMap noticeE = bralalorApp.getNoticeSetting(eid);
        if (noticeE != null) {
            if ("0".equals((String)noticeE.get("guard"))) {
                return;
            }
        }
        // The notification body is the tripType-dependent description chosen above.
        bralalorApp.recvMsgNotify(eid, bralalorApp.getString(R.string.location_message, new Object[]{chatData.getNickname()}), description, 0x8e, gid, NoticeTypeActivity.class);
    }

    /**
     * Returns the nickname-only description for a temp-trip event from the content's Integer
     * "GType". Location.timestamp must exist, because it is read and passed to TimeUtil.getTime
     * before the switch.
     */
    public static String getTempTripDesc(BralalorApp bralalorApp, JSONObject content, String eid){
        String description;
        String timestamp = (String) ((JSONObject) content.get("Location")).get("timestamp");
        TimeUtil.getTime(timestamp);
        // The nickname is the only format argument used by any case below.
        String nickName = bralalorApp.getCurUser().queryNicknameByEid(eid);

        int type = (int) content.get("GType");
        // Compared with getTempTripNotice, this switch also handles -13 and uses the _desc
        // resources where that method uses _notice resources; -12 uses the same resource in both.
        switch (type) {
            case -13:
                description = bralalorApp.getString(R.string.guard_temp_trip_not_start_desc, new Object[]{nickName});
                break;
            case -12:
                description = bralalorApp.getString(R.string.guard_temp_trip_arrive_desc, new Object[]{nickName});
                break;
            case -10:
                description = bralalorApp.getString(R.string.guard_temp_trip_deviation_leave_danger_area_desc, new Object[]{nickName});
                break;
            // -9 and -6 share one resource.
            case -9:
            case -6:
                description = bralalorApp.getString(R.string.guard_temp_trip_deviation_danger_area_desc, new Object[]{nickName});
                break;
            case -4:
                description = bralalorApp.getString(R.string.guard_temp_trip_leave_danger_area_desc, new Object[]{nickName});
                break;
            case -3:
                description = bralalorApp.getString(R.string.guard_temp_trip_entry_danger_area_desc, new Object[]{nickName});
                break;
            case -2:
                description = bralalorApp.getString(R.string.guard_temp_trip_deviation_desc, new Object[]{nickName});
                break;
            // Codes not listed, for example -1 or 1, return the unformatted guard_temp_trip_title.
            default:
                description = bralalorApp.getString(R.string.guard_temp_trip_title);
                break;
        }
        return description;
    }

    /**
     * Returns the temp-trip notification text; handleTripGuardMessage calls it when tripType is
     * neither 1 nor 2. Location.timestamp must be present, as in getTempTripDesc.
     */
    public static String getTempTripNotice(BralalorApp bralalorApp, JSONObject content, String eid){
        String description;
        String timestamp = (String) ((JSONObject) content.get("Location")).get("timestamp");
        TimeUtil.getTime(timestamp);
        String nickName = bralalorApp.getCurUser().queryNicknameByEid(eid);

        int type = (int) content.get("GType");
        // There is no -13 case here, so GType -13 returns guard_temp_trip_title, while
        // getTempTripDesc gives a formatted text for the same code.
        switch (type) {
            case -12:
                description = bralalorApp.getString(R.string.guard_temp_trip_arrive_desc, new Object[]{nickName});
                break;
            case -10:
                description = bralalorApp.getString(R.string.guard_temp_trip_deviation_leave_danger_area_notice, new Object[]{nickName});
                break;
            // As in getTempTripDesc, -9 and -6 share a resource.
            case -9:
            case -6:
                description = bralalorApp.getString(R.string.guard_temp_trip_deviation_danger_area_notice, new Object[]{nickName});
                break;
            case -4:
                description = bralalorApp.getString(R.string.guard_temp_trip_leave_danger_area_notice, new Object[]{nickName});
                break;
            case -3:
                description = bralalorApp.getString(R.string.guard_temp_trip_entry_danger_area_notice, new Object[]{nickName});
                break;
            case -2:
                description = bralalorApp.getString(R.string.guard_temp_trip_deviation_notice, new Object[]{nickName});
                break;
            default:
                description = bralalorApp.getString(R.string.guard_temp_trip_title);
                break;
        }
        return description;
    }

    /**
     * Returns a short title for a temp-trip event, chosen only by the content's Integer "GType";
     * no resource is formatted.
     */
    public static String getTempTripTitle(BralalorApp bralalorApp, JSONObject content,int tripType){
        String title;
        int type = (int) content.get("GType");
        switch (type) {
            case -12:
                title = bralalorApp.getString(R.string.temp_trip_notice_title_arrive);
                break;
            case -10:
                title = bralalorApp.getString(R.string.temp_trip_notice_title_leave_danger_devition);
                break;
            // -9 and -6 share the same title resource.
            case -9:
            case -6:
                title = bralalorApp.getString(R.string.temp_trip_notice_title_stay_devition);
                break;
            case -4:
                title = bralalorApp.getString(R.string.temp_trip_notice_title_out_danger);
                break;
            case -3:
                title = bralalorApp.getString(R.string.temp_trip_notice_title_in_danger);
                break;
            case -2:
                title = bralalorApp.getString(R.string.temp_trip_notice_title_devition);
                break;
            // Codes not listed return temp_trip_title.
            default:
                title = bralalorApp.getString(R.string.temp_trip_title);
                break;
        }
        return title;
    }

    /**
     * Returns the notification text for a trip whose tripType is 1 or 2, as chosen by
     * handleTripGuardMessage. content must hold Location.timestamp, an Integer GType and a Trip
     * with an Integer tripType, and all three are read before the switch, even for codes that do
     * not use them.
     */
    public static String getTripGuardNotice(BralalorApp bralalorApp, JSONObject content, String eid){
        String description;
        String timestamp = (String) ((JSONObject) content.get("Location")).get("timestamp");
        String time = TimeUtil.getTime3(timestamp);
        String nickName = bralalorApp.getCurUser().queryNicknameByEid(eid);
        int type = (int) content.get("GType");

        // tripType here only changes the text inside cases -14, -13, -6 and -2; any value other
        // than 1 is treated like 2.
        int tripType = (int) ((JSONObject)content.get("Trip")).get("tripType");

        switch (type) {
            // The first argument is the nickname with go_to_school or go_to_home appended. With
            // tripType 1 the place is security_zone_school, otherwise security_zone_home; for
            // example, "Ann" with tripType 1 gives {"Ann"+go_to_school, security_zone_school}.
            case -14:
                String to;
                String place;
                to = nickName;
                if (tripType == 1) {
                    to += bralalorApp.getString(R.string.go_to_school);
                    place = bralalorApp.getString(R.string.security_zone_school);
                }else{
                    to += bralalorApp.getString(R.string.go_to_home);
                    place = bralalorApp.getString(R.string.security_zone_home);
                }

                description = bralalorApp.getString(R.string.guard_school_trip_not_arrive_notice, to,place);
                break;
            // The place choice here is the reverse of case -14: tripType 1 pairs go_to_school with
            // security_zone_home, and any other value pairs go_to_home with security_zone_school.
            case -13:
                String to2;
                String place2;
                to2 = nickName;
                if (tripType == 1) {
                    to2 += bralalorApp.getString(R.string.go_to_school);
                    place2 = bralalorApp.getString(R.string.security_zone_home);
                }else{
                    to2 += bralalorApp.getString(R.string.go_to_home);
                    place2 = bralalorApp.getString(R.string.security_zone_school);
                }
                description = bralalorApp.getString(R.string.guard_school_trip_not_start_notice, to2,place2);
                break;
            case -10:
                description = bralalorApp.getString(R.string.guard_school_trip_deviation_leave_danger_area_notice, new Object[]{nickName});
                break;
            case -9:
                description = bralalorApp.getString(R.string.guard_school_trip_deviation_entry_danger_area_notice, new Object[]{nickName});
                break;
            case -8:
                // The second format argument is always "" here, so no stop duration appears in
                // this text even when the record has one; getTripGuardDesc fills it in.
                description = bralalorApp.getString(R.string.guard_school_trip_deviation_stay_danger_area_desc, new Object[]{nickName,""});
                break;
            case -7:
                description = bralalorApp.getString(R.string.guard_school_trip_deviation_stay_notice, new Object[]{nickName});
                break;
            // -6 and -2 pass the nickname with the trip suffix as their only argument, where other
            // negative codes pass the plain nickname.
            case -6:
                String dangerAreaTripText = nickName;
                if (tripType == 1) {
                    dangerAreaTripText += bralalorApp.getString(R.string.go_to_school);
                } else {
                    dangerAreaTripText += bralalorApp.getString(R.string.go_to_home);
                }
                description = bralalorApp.getString(R.string.guard_school_trip_deviation_danger_area_notice, new Object[]{dangerAreaTripText});
                break;
            case -5:
                description = bralalorApp.getString(R.string.guard_school_trip_stay_danger_area_desc, new Object[]{nickName});
                break;
            case -4:
                description = bralalorApp.getString(R.string.guard_school_trip_leave_danger_area_desc, new Object[]{nickName});
                break;
            case -3:
                description = bralalorApp.getString(R.string.guard_school_trip_entry_danger_area_desc, new Object[]{nickName});
                break;
            case -2:
                String deviationTripText = nickName;
                if (tripType == 1) {
                    deviationTripText += bralalorApp.getString(R.string.go_to_school);
                } else {
                    deviationTripText += bralalorApp.getString(R.string.go_to_home);
                }
                description = bralalorApp.getString(R.string.guard_school_trip_deviation_notice, new Object[]{deviationTripText});
                break;
            case -1:
                description = bralalorApp.getString(R.string.guard_school_trip_stay_notice, new Object[]{nickName});
                break;
            // Codes 1 to 8 produce the same texts as getGuardMsgNotice, using the time formatted
            // by getTime3 for codes 1 to 4.
            case 1:
                description = bralalorApp.getString(R.string.guard_go_to_school_leave_home_desc, new Object[]{nickName, time});
                break;
            case 2:
                description = bralalorApp.getString(R.string.guard_go_to_school_arrive_school_desc, new Object[]{nickName, time});
                break;
            case 3:
                description = bralalorApp.getString(R.string.guard_leave_school_leave_school_desc, new Object[]{nickName, time});
                break;
            case 4:
                description = bralalorApp.getString(R.string.guard_leave_school_arrive_home_desc, new Object[]{nickName, time});
                break;
            case 5:
                description = bralalorApp.getString(R.string.guard_go_to_school_be_late_desc2, new Object[]{nickName});
                break;
            case 6:
                description = bralalorApp.getString(R.string.guard_go_to_school_no_depart_desc, new Object[]{nickName});
                break;
            case 7:
                description = bralalorApp.getString(R.string.guard_leave_school_be_late_desc2, new Object[]{nickName});
                break;
            case 8:
                description = bralalorApp.getString(R.string.guard_leave_school_no_depart_desc, new Object[]{nickName});
                break;
            // Codes not listed, such as -12, -11 or 0, return notice_guard_title.
            default:
                description = bralalorApp.getString(R.string.notice_guard_title);
                break;
        }
        return description;
    }

    /**
     * Returns the longer description shown for a stored trip-guard record, such as the JSON saved
     * by handleTripGuardMessage. It mirrors getTripGuardNotice but uses _desc resources for
     * several codes and adds the stop duration for -8, -7, -5 and -1. content must hold
     * Location.timestamp, an Integer GType and a Trip with an Integer tripType.
     */
    public static String getTripGuardDesc(BralalorApp bralalorApp,JSONObject content,String eid,boolean isTrip) {
        String desc2;
        String nickname = bralalorApp.getCurUser().queryNicknameByEid(eid);
        int type = (int) content.get("GType");
        String timestamp = (String) ((JSONObject) content.get("Location")).get("timestamp");
        String time = TimeUtil.getTime3(timestamp);

        JSONObject trip = (JSONObject) content.get("Trip");
        int tripType = (int) trip.get("tripType");
        // stopTime is read from the Trip object itself, not from the top-level "stopTime" string
        // that handleTripGuardMessage adds beside it. String.valueOf turns an Integer 15 into
        // "15", and a missing or empty value takes the branches below that leave the duration
        // out.
        String stopTime = trip.get("stopTime") == null ? "" : String.valueOf(trip.get("stopTime"));

        switch (type) {
            // Cases -14 and -13 build the same arguments and resources as in getTripGuardNotice,
            // including the reversed place choice between them.
            case -14:
                String to;
                String place;
                to = nickname;
                if (tripType == 1) {
                    to += bralalorApp.getString(R.string.go_to_school);
                    place = bralalorApp.getString(R.string.security_zone_school);
                }else{
                    to += bralalorApp.getString(R.string.go_to_home);
                    place = bralalorApp.getString(R.string.security_zone_home);
                }

                desc2 = bralalorApp.getString(R.string.guard_school_trip_not_arrive_notice, to,place);
                break;
            case -13:
                String to2;
                String place2;
                to2 = nickname;
                if (tripType == 1) {
                    to2 += bralalorApp.getString(R.string.go_to_school);
                    place2 = bralalorApp.getString(R.string.security_zone_home);
                }else{
                    to2 += bralalorApp.getString(R.string.go_to_home);
                    place2 = bralalorApp.getString(R.string.security_zone_school);
                }
                desc2 = bralalorApp.getString(R.string.guard_school_trip_not_start_notice, to2,place2);
                break;
            case -10:
                desc2 = bralalorApp.getString(R.string.guard_school_trip_deviation_leave_danger_area_desc, new Object[]{nickname});
                break;
            case -9:
                desc2 = bralalorApp.getString(R.string.guard_school_trip_deviation_entry_danger_area_desc, new Object[]{nickname});
                break;
            case -8:
                // For -8 and -7 the duration fills the second format slot; an empty stopTime
                // passes "" there. Example: stopTime "15" passes "15" followed by unit_minute.
                if (stopTime.equals("")) {
                    desc2 = bralalorApp.getString(R.string.guard_school_trip_deviation_stay_danger_area_desc, new Object[]{nickname,""});
                } else {
                    desc2 = bralalorApp.getString(R.string.guard_school_trip_deviation_stay_danger_area_desc, new Object[]{nickname,stopTime+bralalorApp.getString(R.string.unit_minute)});
                }
                break;
            case -7:
                if (stopTime.equals("")) {
                    desc2 = bralalorApp.getString(R.string.guard_school_trip_deviation_stay_desc, new Object[]{nickname,""});
                } else {
                    desc2 = bralalorApp.getString(R.string.guard_school_trip_deviation_stay_desc, new Object[]{nickname,stopTime+bralalorApp.getString(R.string.unit_minute)});
                }
                break;
            case -6:
                String dangerAreaTripText = nickname;
                if (tripType == 1) {
                    dangerAreaTripText = dangerAreaTripText + bralalorApp.getString(R.string.go_to_school);
                } else {
                    dangerAreaTripText = dangerAreaTripText + bralalorApp.getString(R.string.go_to_home);
                }
                desc2 = bralalorApp.getString(R.string.guard_school_trip_deviation_danger_area_desc, new Object[]{dangerAreaTripText});
                break;
            // For -5 and -1 the resource takes only the nickname, and the duration is appended
            // after the formatted text. Example: stopTime "15" gives the formatted
            // guard_school_trip_stay_danger_area_desc, then "15", then unit_minute.
            case -5:
                if (stopTime.equals("")) {
                    desc2 = bralalorApp.getString(R.string.guard_school_trip_stay_danger_area_desc, new Object[]{nickname});
                } else {
                    desc2 = bralalorApp.getString(R.string.guard_school_trip_stay_danger_area_desc, new Object[]{nickname}) + stopTime+bralalorApp.getString(R.string.unit_minute);
                }
                break;
            case -4:
                desc2 = bralalorApp.getString(R.string.guard_school_trip_leave_danger_area_desc, new Object[]{nickname});
                break;
            case -3:
                desc2 = bralalorApp.getString(R.string.guard_school_trip_entry_danger_area_desc, new Object[]{nickname});
                break;
            // The trip suffix follows the same rule as case -6: tripType 1 appends go_to_school
            // and any other value appends go_to_home.
            case -2:
                String deviationTripText = nickname;
                if (tripType == 1) {
                    deviationTripText = deviationTripText + bralalorApp.getString(R.string.go_to_school);
                } else {
                    deviationTripText = deviationTripText + bralalorApp.getString(R.string.go_to_home);
                }
                desc2 = bralalorApp.getString(R.string.guard_school_trip_deviation_desc, new Object[]{deviationTripText});
                break;
            case -1:
                if (stopTime.equals("")) {
                    desc2 = bralalorApp.getString(R.string.guard_school_trip_stay_desc, new Object[]{nickname});
                } else {
                    desc2 = bralalorApp.getString(R.string.guard_school_trip_stay_desc, new Object[]{nickname}) + stopTime+bralalorApp.getString(R.string.unit_minute);
                }
                break;
            // Codes 1 to 8 return the same texts as getGuardMsgNotice.
            case 1:
                desc2 = bralalorApp.getString(R.string.guard_go_to_school_leave_home_desc, new Object[]{nickname, time});
                break;
            case 2:
                desc2 = bralalorApp.getString(R.string.guard_go_to_school_arrive_school_desc, new Object[]{nickname, time});
                break;
            case 3:
                desc2 = bralalorApp.getString(R.string.guard_leave_school_leave_school_desc, new Object[]{nickname, time});
                break;
            case 4:
                desc2 = bralalorApp.getString(R.string.guard_leave_school_arrive_home_desc, new Object[]{nickname, time});
                break;
            case 5:
                desc2 = bralalorApp.getString(R.string.guard_go_to_school_be_late_desc2, new Object[]{nickname});
                break;
            case 6:
                desc2 = bralalorApp.getString(R.string.guard_go_to_school_no_depart_desc, new Object[]{nickname});
                break;
            case 7:
                desc2 = bralalorApp.getString(R.string.guard_leave_school_be_late_desc2, new Object[]{nickname});
                break;
            case 8:
                desc2 = bralalorApp.getString(R.string.guard_leave_school_no_depart_desc, new Object[]{nickname});
                break;
            // The default is the last label, so leaving out the break does not fall into another
            // case.
            default:
                desc2 = bralalorApp.getString(R.string.notice_guard_title);
        }
        return desc2;
    }

    /**
     * Returns a guard description from loose values instead of JSON, so callers that already have
     * the code, the name and the raw timestamp need no payload. The timestamp is formatted with
     * getTime3 before the switch, even for codes that do not use it.
     */
    public static String getGuardDescription(Context context, int gType, String name, String timestamp) {
        String description;
        String time = TimeUtil.getTime3(timestamp);
        switch (gType) {
            case 1:
                description = context.getString(R.string.guard_go_to_school_leave_home_desc, name, time);
                break;
            case 2:
                description = context.getString(R.string.guard_go_to_school_arrive_school_desc, name, time);
                break;
            case 3:
                description = context.getString(R.string.guard_leave_school_leave_school_desc, name, time);
                break;
            case 4:
                description = context.getString(R.string.guard_leave_school_arrive_home_desc, name, time);
                break;
            // Codes 5 and 7 use the _desc resources here, while the JSON-based methods use _desc2
            // for the same codes; the other codes use the same resources as getGuardMsgNotice.
            case 5:
                description = context.getString(R.string.guard_go_to_school_be_late_desc, name);
                break;
            case 6:
                description = context.getString(R.string.guard_go_to_school_no_depart_desc, name);
                break;
            case 7:
                description = context.getString(R.string.guard_leave_school_be_late_desc, name);
                break;
            case 8:
                description = context.getString(R.string.guard_leave_school_no_depart_desc, name);
                break;
            // Unlisted codes return the unformatted notice_guard_title.
            default:
                description = context.getString(R.string.notice_guard_title);
                break;
        }
        return description;
    }

}
