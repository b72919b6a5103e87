/*
 * Builds the rows of a message list for the current user's watches, each row a MessageItemData
 * whose integer type marks its kind, and hands them to a MessageCallback2. loadAllMessages runs on
 * a background executor and reads the newest family, private, notice and group chat entries from
 * the message database. It turns each entry into a row through the build helpers and adds a
 * homework row. It then applies stored pin flags and sorts by pin and time before delivering the
 * whole list at once. Life, system, notice-summary and knowledge rows follow one at a time through
 * onMessageReceived.
 */
package com.welderex.wear;

import android.database.sqlite.SQLiteDatabase;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.NoticeManage.message.system.bean.SystemMessage;
import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.beans.MessageItemData;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.groupchat.bean.Memberbean;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Holds only static helpers and no instance state; the shared state lives in BralalorApp's
 * key-value store and the message database.
 */
public abstract class AllMessageLoader {

    /**
     * Package-level entry points such as this one only forward to the private builders, so
     * loadAllMessages and other callers in the package share one path for building rows.
     */
    static MessageItemData createGroupChatItem(BralalorApp app, ChatMsgEntity chatMsgEntity, GroupChat groupChatInfo, WatchData watchData) {
        return AllMessageLoader.buildGroupChatItem(app, chatMsgEntity, groupChatInfo, watchData);
    }

    static MessageItemData createFamilyChatItem(BralalorApp app, ChatMsgEntity chatMsgEntity, WatchData watchData) {
        return AllMessageLoader.buildFamilyChatItem(app, chatMsgEntity, watchData);
    }

    static MessageItemData createNoticeItem(BralalorApp app, NoticeMsgData noticeMsgData, WatchData watchData) {
        return buildNoticeItem(app, noticeMsgData, watchData);
    }

    static MessageItemData createPrivateChatItem(BralalorApp app, ChatMsgEntity chatMsgEntity, WatchData watchData) {
        return AllMessageLoader.buildPrivateChatItem(app, chatMsgEntity, watchData);
    }

    /**
     * Reads the JSON string stored under "knowledge_update_data" and delivers a type 7 row only
     * when it is visible. An empty string gives an invisible row, and the callback is not called.
     */
    public static void addKnowledgeLessonItem(final BralalorApp app, final MessageCallback2 callback) {
        String knowledgeLessonData = app.getStringValue("knowledge_update_data", "");
        LogUtil.e("addKnowledgeLessonItem data : " + knowledgeLessonData);

        MessageItemData temp = new MessageItemData();
        temp.setTitle(app.getString(R.string.message_knowledge_lesson_title));
        temp.setType(7);
        // The raw JSON string, not a field from it, becomes the row content.
        temp.setContent(knowledgeLessonData);
        temp.setTop(0);
        if (knowledgeLessonData.equals("")) {
            temp.setVisible(false);
        } else {
            // A non-empty value is parsed as a JSON object. The row is visible only when its
            // "show" entry equals 1.
            JSONObject data = (JSONObject) JSONValue.parse(knowledgeLessonData);
            temp.setVisible(((int) data.get("show") == 1) ? true : false);
        }
        // Only visible rows reach the callback, so a stored "show" of 0 produces no row at all.
        if (temp.getVisible()) {
            callback.onMessageReceived(temp);
        }
    }

    /**
     * 从消息列表中，过滤出系统消息和生活消息
     */
    public static ArrayList filterSystemMessages(ArrayList messages) {
        // Keeps rows of type 4 (system) and 5 (life) in their input order and drops every other
        // type; an empty input gives an empty list.
        ArrayList<MessageItemData> result = new ArrayList<>();
        for (MessageItemData messageItemData : (ArrayList<MessageItemData>) messages) {
            if (messageItemData.getType() == 4 || messageItemData.getType() == 5) {
                result.add(messageItemData);
            }
        }
        return result;
    }

    /**
     * Maps a notice to the preview text for its row by switching on the notice type and, for most
     * types, reading or parsing getNoticeContent. Types 1, 8 and 23 can fall out of the switch and
     * return an empty string, and any unlisted type returns the unknown-message string.
     */
    private static String buildNoticeText(BralalorApp app, NoticeMsgData noticeMsgData, WatchData watchData) {
        JSONObject root;
        String head;
        switch (noticeMsgData.getNoticeType()) {
            case 1:
                // The content is split at its last underscore, so "x_y_2" gives head "x_y" and
                // tail "2". Only tails "1", "2" and "4" produce text; any other tail breaks out
                // and yields "".
                head = noticeMsgData.getNoticeContent().substring(0, noticeMsgData.getNoticeContent().lastIndexOf("_"));
                String tail = noticeMsgData.getNoticeContent().substring(noticeMsgData.getNoticeContent().lastIndexOf("_") + 1);
                if (tail.equals("1")) {
                    return app.getString(R.string.join_family, head);
                } else if (tail.equals("2")) {
                    return app.getString(R.string.quit_from_family, head);
                } else if (tail.equals("4")) {
                    return app.getString(R.string.become_family_admin, head);
                }
                break;
            case 2:
                // Content is JSON holding an "EFence" object (with "Type" and "Name") and a
                // "Location" object whose "timestamp" decides between the untimed and timed
                // strings.
                root = (JSONObject) JSONValue.parse(noticeMsgData.getNoticeContent());
                JSONObject efence = (JSONObject) root.get("EFence");
                String tempTime = (String) ((JSONObject) root.get("Location")).get("timestamp");
                int efenceType = (int) efence.get("Type");
                String efenceName = (String) efence.get("Name");
                StringBuilder sb = new StringBuilder();
                // Type 1 picks the arrive strings and type 2 the leave strings. Any other fence
                // type leaves the builder empty, so the method returns "".
                if (efenceType == 1) {//arrive
                    if (tempTime == null) {
                        sb.append(app.getString(R.string.watch_already_arrive_safe_area, watchData.getNickname(), efenceName));
                    } else {
                        // When a timestamp is present, TimeUtil.getTimeHHMM formats it and it is
                        // placed between the nickname and the fence name.
                        sb.append(app.getString(R.string.watch_at_time_arrive_safe_area, watchData.getNickname(), TimeUtil.getTimeHHMM(tempTime), efenceName));
                    }
                } else if (efenceType == 2) {//leave
                    if (tempTime == null) {
                        sb.append(app.getString(R.string.watch_already_leave_safe_area, watchData.getNickname(), efenceName));
                    } else {
                        sb.append(app.getString(R.string.watch_at_time_leave_safe_area, watchData.getNickname(), TimeUtil.getTimeHHMM(tempTime), efenceName));
                    }
                }
                return sb.toString();
            case 3:
                return app.getString(R.string.ask_for_help, watchData.getNickname());
            case 4:
                // Formatting for this type is delegated entirely to MessageTextFormatter with the
                // watch nickname and the raw content.
                return MessageTextFormatter.format(app, watchData.getNickname(), noticeMsgData.getNoticeContent());
            case 5:
                try {
                    // Content has the form "done_total". With "600_1000", completeSteps is 600 and
                    // totalSteps is 1000.
                    Integer completeSteps = Integer.valueOf(noticeMsgData.getNoticeContent().substring(0, noticeMsgData.getNoticeContent().indexOf("_")));
                    Integer totalSteps = Integer.valueOf(noticeMsgData.getNoticeContent().substring(noticeMsgData.getNoticeContent().indexOf("_") + 1));
                    // The half string is chosen only when completed is above half the total
                    // (integer division) and below the total. "600_1000" passes because 600 > 500
                    // and 600 < 1000. "1000_1000" and "300_1000" both get the finish string.
                    if (completeSteps > totalSteps / 2 && completeSteps < totalSteps) {
                        return app.getString(R.string.steps_notice_half_end, watchData.getNickname(), completeSteps);
                    } else {
                        return app.getString(R.string.steps_notice_finish_end, watchData.getNickname(), completeSteps);
                    }
                } catch (Exception e) {
                    // Any parse failure, such as a missing underscore or a non-numeric part, falls
                    // back to the finish string with 0 steps.
                    return app.getString(R.string.steps_notice_finish_end, watchData.getNickname(), 0);
                }
            case 6:
                root = (JSONObject) JSONValue.parse(noticeMsgData.getNoticeContent());
                String simno = "";
                // A present, non-empty "SimNo" puts that number into the text; otherwise a string
                // without the number is used.
                if (root.get("SimNo") != null && root.get("SimNo").toString().length() > 0) {
                    simno = root.get("SimNo").toString();
                    return app.getString(R.string.sim_changed, watchData.getNickname(), simno);
                } else {
                    return app.getString(R.string.admin_confirm_sim_change, watchData.getNickname());
                }
            case 7:
                return noticeMsgData.getNoticeContent();
            case 8:
                root = (JSONObject) JSONValue.parse(noticeMsgData.getNoticeContent());
                String file = (String) root.get("file");
                // Only status 100 and 105 produce text; any other status breaks out and yields "".
                int j = (int) root.get("status");
                if (j == 100) {
                    return app.getString(R.string.download_completed, file);
                } else if (j == 105) {
                    return app.getString(R.string.download_failed, file);
                }
                break;
            case 9:
                return app.getString(R.string.ranks_notice_msg) + app.getString(R.string.ranks_notice_content);
            case 10:
                return app.getString(R.string.cloud_space_tips, noticeMsgData.getNoticeContent());
            case 12:
                return noticeMsgData.getNoticeContent();
            case 14:
                return noticeMsgData.getNoticeContent();
            case 19:
                return app.getString(R.string.schedule_notice_hint_0);
            case 20:
                return app.getString(R.string.collisioned, watchData.getNickname());
            case 23:
                if (noticeMsgData.getNoticeContent() != null) {
                    // The trip guard type decides the describer: 2 uses the temporary-trip text, 1
                    // uses the trip-guard text, and any other value uses the generic guard text. A
                    // null content breaks out and yields "".
                    int guardType = GuardNoticeUtil.getTripGuardType((JSONObject) JSONValue.parse(noticeMsgData.getNoticeContent()));
                    if (guardType == 2) {
                        return GuardNoticeUtil.getTempTripDesc(app, (JSONObject) JSONValue.parse(noticeMsgData.getNoticeContent()), watchData.getEid());
                    } else if (guardType == 1) {
                        return GuardNoticeUtil.getTripGuardDesc(app, (JSONObject) JSONValue.parse(noticeMsgData.getNoticeContent()), watchData.getEid(), true);
                    } else {
                        return GuardNoticeUtil.getGuardMsgNotice(app, (JSONObject) JSONValue.parse(noticeMsgData.getNoticeContent()), watchData.getEid());
                    }
                }
                break;
            case 25:
                // Content is JSON with an "event" of "in" or "out", an "EFence" object whose
                // "etype" is "danger", "safe" or "city", and a "Location" whose "ctime" selects
                // the timed strings.
                root = (JSONObject) JSONValue.parse(noticeMsgData.getNoticeContent());
                JSONObject fence = (JSONObject) root.get("EFence");
                String fenceTime = (String) ((JSONObject) root.get("Location")).get("ctime");
                String fenceType = (String) fence.get("etype");
                StringBuilder fencesb = new StringBuilder();
                if ("in".equals(root.get("event"))) {
                    if ("danger".equals(fenceType)) {
                        if (fenceTime == null) {
                            fencesb.append(app.getString(R.string.watch_in_danger_area, watchData.getNickname()));
                        } else {
                            fencesb.append(app.getString(R.string.watch_at_time_in_danger_area, watchData.getNickname(), TimeUtil.getTimeHHMM(fenceTime)));
                        }
                    } else if ("safe".equals(fenceType)) {
                        if (fenceTime == null) {
                            fencesb.append(app.getString(R.string.watch_in_safe_area, watchData.getNickname()));
                        } else {
                            fencesb.append(app.getString(R.string.watch_at_time_in_safe_area, watchData.getNickname(), TimeUtil.getTimeHHMM(fenceTime)));
                        }
                    } else if ("city".equals(fenceType)) {
                        // For city fences, entering reads the name from "Name" and leaving reads
                        // it from "efname". A missing name shows as "...".
                        efenceName = (String) fence.get("Name");
                        if (efenceName == null) {
                            efenceName = "...";
                        }
                        if (fenceTime == null) {
                            fencesb.append(app.getString(R.string.watch_already_arrive_safe_area, watchData.getNickname(), efenceName));
                        } else {
                            fencesb.append(app.getString(R.string.watch_at_time_arrive_safe_area, watchData.getNickname(), TimeUtil.getTimeHHMM(fenceTime), efenceName));
                        }
                    }
                } else if ("out".equals(root.get("event"))) {
                    if ("danger".equals(fenceType)) {
                        if (fenceTime == null) {
                            fencesb.append(app.getString(R.string.watch_out_danger_area, watchData.getNickname()));
                        } else {
                            fencesb.append(app.getString(R.string.watch_at_time_out_danger_area, watchData.getNickname(), TimeUtil.getTimeHHMM(fenceTime)));
                        }
                    } else if ("safe".equals(fenceType)) {
                        if (fenceTime == null) {
                            fencesb.append(app.getString(R.string.watch_out_safe_area, watchData.getNickname()));
                        } else {
                            fencesb.append(app.getString(R.string.watch_at_time_out_safe_area, watchData.getNickname(), TimeUtil.getTimeHHMM(fenceTime)));
                        }
                    } else if ("city".equals(fenceType)) {
                        efenceName = (String) fence.get("efname");
                        if (efenceName == null) {
                            efenceName = "...";
                        }
                        if (fenceTime == null) {
                            fencesb.append(app.getString(R.string.watch_already_leave_safe_area, watchData.getNickname(), efenceName));
                        } else {
                            fencesb.append(app.getString(R.string.watch_at_time_leave_safe_area, watchData.getNickname(), TimeUtil.getTimeHHMM(fenceTime), efenceName));
                        }
                    }
                }
                // An event other than "in" or "out", or an unmatched etype, leaves the builder
                // empty, so the text is "".
                return fencesb.toString();
            case 27:
                return app.getString(R.string.battery_warn_msg_content);
            case 11:
                return "手表流量提醒";
            case 15:
                root = (JSONObject) JSONValue.parse(noticeMsgData.getNoticeContent());
                // Subtype "1" shows the JSON "text" field; any other subtype returns the whole raw
                // JSON content string.
                String subtype = (String) root.get("subtype");
                String audioPath = noticeMsgData.getNoticeContent();
                if (subtype.equals("1")) {
                    audioPath = (String) root.get("text");
                }
                return audioPath;
            case 32:
                // The content is parsed, but the returned text uses only the watch nickname.
                root = (JSONObject) JSONValue.parse(noticeMsgData.getNoticeContent());
                return app.getString(R.string.watch_reset_pwd_dynamic_tip, watchData.getNickname());
            case 16:
                root = (JSONObject) JSONValue.parse(noticeMsgData.getNoticeContent());
                return (String) root.get("text");
            case 17:
                root = (JSONObject) JSONValue.parse(noticeMsgData.getNoticeContent());
                return (String) root.get("msg");
            case 13:
                return app.getString(R.string.navigation_title, watchData.getNickname());
            case 21:
                return app.getString(R.string.temp_notice_hint);
            case 29:
                root = (JSONObject) JSONValue.parse(noticeMsgData.getNoticeContent());
                return (String) root.get("title");
            // Types 18 and 26 share this branch and, like type 29 above, show the JSON "title"
            // field.
            case 18:
            case 26:
                root = (JSONObject) JSONValue.parse(noticeMsgData.getNoticeContent());
                return (String) root.get("title");
            case 24:
                return app.getString(R.string.miai_weekly_repport);
            case 28:
                return app.getString(R.string.battery_weekly_report_title);
            case 30:
                return app.getString(R.string.receive_new_report);
            case 22:
                return noticeMsgData.getNoticeContent();
            default:
                return app.getString(R.string.unknown_msg);
        }
        // Reached only by the break statements in cases 1, 8 and 23, so those unmatched inputs
        // show an empty preview.
        return "";
    }

    /**
     * Returns a.compareTo(c) rather than c.compareTo(a), so a sort using (c, a) ->
     * compareDescending(c, a) orders strings from largest to smallest. For "1015" and "0930",
     * "1015" comes first.
     */
    private static int compareDescending(String c, String a) {
        return a.compareTo(c);
    }

    /**
     * 加载所有消息数据
     * <p>
     * 包括普通消息和群消息
     */
    public static void loadAllMessages(final BralalorApp app, final boolean isMessage2, final MessageCallback2 callback) {
        // All loading runs on the shared executor, so the callbacks below are invoked from that
        // thread rather than from the caller's.
        AppExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Without a watch list nothing is loaded and no callback is made at all, not even
                // an empty list.
                if (app.getWatchList() == null) {
                    return;
                }

                ArrayList<MessageItemData> messages = new ArrayList<>();

                // If the database cannot be opened, no chat, notice or group rows are built, but
                // the homework, summary and later rows are still produced.
                SQLiteDatabase db = MessageDbHelper.getInstance(app.getApplicationContext()).openDatabase();
                if (db != null) {
                    // Iterates over a copy of the watch list, so changes to the app's list during
                    // the loop do not affect this pass.
                    List<WatchData> watchDatas = new ArrayList<>(app.getWatchList());
                    for (WatchData watchData : watchDatas) {

                        // Each watch adds a family chat row unless its device config bans family
                        // chat, a private chat row only when private messages are switched on, and
                        // always a notice row. A null query result still yields a placeholder row
                        // with default content.
                        if (!app.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).getSwitch_ban_family_chat_msg()) {
                            ChatMsgEntity maxFishChat = MessageDbHelper.getInstance(app.getApplicationContext()).queryLastChatMsg(db, watchData.getFamilyId()); // 查询家庭会话消息
                            messages.add(createFamilyChatItem(app, maxFishChat, watchData));
                        }

                        // 私信的判断
                        if (app.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).getSwitch_private_msg()) {
                            ChatMsgEntity privateChat = MessageDbHelper.getInstance(app.getApplicationContext()).queryLastChatMsg(db, app.getWatchPrivateGid(watchData.getEid())); // 查询会话消息
                            messages.add(createPrivateChatItem(app, privateChat, watchData));
                        }

                        // The newest notice is looked up by the watch's family id together with
                        // the current user's eid.
                        NoticeMsgData maxNotice = MessageDbHelper.getInstance(app.getApplicationContext()).queryLastNoticeMsg(db, watchData.getFamilyId(), app.getCurUser().getEid()); // 查询通知消息
                        messages.add(createNoticeItem(app, maxNotice, watchData));
                    }

                    // 查询群聊消息
                    List<GroupChat> groupChatList = app.getCurUser().getGroupChatList();

                    LogUtil.e("AllMessageLoader load GroupChatList size = " + groupChatList.size());

                    for (GroupChat groupChatInfo : groupChatList) {
                        // A group chat is shown only when its device eid matches one of the user's
                        // watches; otherwise it is logged and skipped, so the group gets no row.
                        String mainWatchEid = groupChatInfo.getDeviceEid();
                        WatchData watchData = app.getCurUser().queryWatchDataByEid(mainWatchEid);
                        if (watchData == null) {
                            LogUtil.e("load groupchat : mainWatch can not find in watchlist.eid=" + mainWatchEid);
                            continue;
                        }
                        ChatMsgEntity chatMsgEntity = MessageDbHelper.getInstance(app.getApplicationContext()).queryLastChatMsg(db, groupChatInfo.getGid());
                        messages.add(createGroupChatItem(app, chatMsgEntity, groupChatInfo, watchData));

                        LogUtil.e("AllMessageLoader load GroupChat : " + groupChatInfo.getName());
                    }
                    // The database is closed only after all per-watch and group queries, since
                    // every query above reuses this handle.
                    db.close();
                }

                // 作业消息
                if (app.isHomeWorkStatus()) {
                    // The homework row is added before pin flags and sorting so that it takes part
                    // in both.
                    messages.add(createHomeWorkItem(app));
                }

                // Pin flags must be applied before sorting, because the comparator orders first by
                // getTop.
                applyTopStatus(messages, app);

                // 按照置顶状态、更新时间，由新到旧排序
                sortByTopAndTime(messages);

                // The sorted list is delivered once here. Later rows arrive separately through
                // onMessageReceived, and the receiver must merge them itself.
                callback.onMessageListLoaded(messages); // 完成加载列表

                // 后台数据后刷新 加载生活消息
                if (isMessage2) {
                    // Life and system rows are requested only for the isMessage2 variant. The
                    // notice summary that follows reads the sorted list, so its first type 2 row
                    // is the pinned or newest notice.
                    loadLifeMessages(app, callback);
                    // 后台数据后刷新 加载系统消息
                    loadSystemMessages(app, callback);
                }

                // 通知的总结
                addNoticeSummary(app, callback, messages);

                // 后台数据后刷新 加载知识课堂数据
                addKnowledgeLessonItem(app, callback);
            }
        });
    }


    /**
     * 作业的提醒消息
     */
    public static MessageItemData createHomeWorkItem(BralalorApp app) {
        // Builds a single type 9 row that combines homework across all watches whose device config
        // enables homework.
        MessageItemData temp = new MessageItemData();
        temp.setTitle(app.getString(R.string.home_work_title));
        temp.setType(9);

        List<WatchData> watchDatas = new ArrayList<>(app.getWatchList());
        List<String> updateTimes = new ArrayList<>();
        int totalCount = 0;

        for (WatchData watchData : watchDatas) {
            // 获取单一设备开关
            if (app.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).isSwitch_baby_home_work()) {

                // Per-watch counts and update times come from the key-value store under keys
                // suffixed with the watch eid, with 0 and "" as defaults.
                int count = app.getIntValue("home_work_count" + watchData.getEid(), 0);
                String updateTime = app.getStringValue("home_work_update_time" + watchData.getEid(), "");

                totalCount += count;

                // Empty times are skipped so that they cannot win the descending sort below.
                if (!updateTime.isEmpty()) {
                    updateTimes.add(updateTime);
                }
            }

        }
        // Both a positive total and at least one time are required. With counts 2 and 0 and times
        // "0930" and "", the total is 2, the list is ["0930"], and the row gets time "0930".
        if (totalCount > 0 && !updateTimes.isEmpty()) {
            // A descending string order leaves the latest update time at index 0, assuming the
            // stored times compare correctly as strings.
            updateTimes.sort((c, a) -> compareDescending(c, a));  // 对最近一条消息做排序
            temp.setContent(app.getString(R.string.home_work_receive_work_content));

            LogUtil.e("loadHomeWorkMessage --- " + updateTimes.get(0));
            temp.setTime(updateTimes.get(0));
        } else {
            // In this branch no time is set, so the sort places this row after every row that has
            // a time among rows with the same pin value.
            temp.setContent(app.getString(R.string.no_home_work_message));
        }

        return temp;
    }

    /**
     * 加载生活消息数据
     */
    public static void loadLifeMessages(final BralalorApp app, final MessageCallback2 callback) {
        // Asks the repository for the newest life message and turns it into a type 5 row whose
        // content is the message title. A null message delivers nothing.
        SystemMessageRepo.loadLatestLifeMessage(app, new SystemMessageListener() {

            @Override
            public void onLatestMessage(SystemMessage message) {
                if (message != null) {
                    MessageItemData temp = new MessageItemData();
                    temp.setTitle(app.getString(R.string.life_message_title));
                    temp.setType(5);
                    temp.setTime(message.getTime());
                    temp.setContent(message.getTitle());
                    callback.onMessageReceived(temp);
                }
            }

            // The list callback is not used here; only the latest message matters for the row.
            @Override
            public void onMessageList(ArrayList list) {
            }
        });

    }

    /**
     * 加载通知的总结消息
     */
    public static void addNoticeSummary(final BralalorApp app, final MessageCallback2 callback, final ArrayList messages) {
        // Always delivers a type 6 summary row, falling back to the default content with no time
        // when no notice row exists.
        MessageItemData temp = new MessageItemData();
        temp.setTitle(app.getString(R.string.notice_message2));
        temp.setType(6);
        temp.setContent(app.getString(R.string.no_group_message));

        MessageItemData noticeMsgData = null;
        // Takes the first type 2 row in list order, so the result depends on how the caller has
        // sorted the list.
        for (MessageItemData messageItemData : (ArrayList<MessageItemData>) messages) {
            if (messageItemData.getType() == 2) {
                noticeMsgData = messageItemData;
                break;
            }
        }
        if (noticeMsgData != null) { // 最新的
            LogUtil.e("noticeMsgData -- " + noticeMsgData);
            LogUtil.e("noticeMsgData -- " + noticeMsgData.getContent());
            temp.setContent(noticeMsgData.getContent());
            temp.setTime(noticeMsgData.getTime());

        }
        callback.onMessageReceived(temp);
    }

    /**
     * 加载系统消息数据
     */
    public static void loadSystemMessages(final BralalorApp app, final MessageCallback2 callback) {
        // Same flow as loadLifeMessages but for the newest system message, producing a type 4 row.
        SystemMessageRepo.loadLatestSystemMessage(app, new SystemMessageListener() {
            @Override
            public void onLatestMessage(SystemMessage message) {
                if (message != null) {
                    MessageItemData temp = new MessageItemData();
                    temp.setTitle(app.getString(R.string.system_message_title));
                    temp.setType(4);
                    temp.setTime(message.getTime());
                    temp.setContent(message.getTitle());
                    callback.onMessageReceived(temp);
                }
            }

            @Override
            public void onMessageList(ArrayList list) {
            }
        });
    }


    /**
     * Builds a type 8 row for one group. The content is prefixed with the sender's display name,
     * looked up among the group members for others or taken from the current user's relation to
     * the watch for the user's own messages.
     */
    private static MessageItemData buildGroupChatItem(BralalorApp app, ChatMsgEntity chatMsgEntity, GroupChat groupChatInfo, WatchData watchData) {
        String tempNickname;
        MessageItemData temp = new MessageItemData();
        temp.setType(8);
        temp.setTitle(groupChatInfo.getName());
        temp.setContent(app.getString(R.string.no_group_message));
        temp.setGid(groupChatInfo.getGid());
        temp.setWatch(watchData);
        if (chatMsgEntity != null) {
            // 群聊消息展示的昵称加冒号
            if (!chatMsgEntity.getmSrcId().equals(app.getCurUser().getEid())) {
                // A sender not found among the members gets an empty prefix rather than a name.
                List<Memberbean> memberbeans = groupChatInfo.getMembers();
                tempNickname = "";
                for (int i = 0; i < memberbeans.size(); i++) {
                    Memberbean m = memberbeans.get(i);
                    if (m.getAccount().equals(chatMsgEntity.getmSrcId())) {
                        tempNickname = m.getName() + ":";
                        break;
                    }
                }
            } else {
                tempNickname = app.getCurUser().queryUserDataByEid(chatMsgEntity.getmSrcId()).getRelation(watchData.getEid()) + ":";
            }
            // The stored nickname has every colon removed, while the content keeps the "name:"
            // prefix.
            temp.setNickname(tempNickname.replace(":", ""));

            // Types 1, 2, 3 and 19 show the voice label and 7 and 10 the image label. Types 6 and
            // 18 show the text kept in the audio-path field, and type 9 shows that text without
            // any prefix. Any other type keeps the default content.
            if (chatMsgEntity.getmType() == 1 || chatMsgEntity.getmType() == 2 || chatMsgEntity.getmType() == 3 || chatMsgEntity.getmType() == 19) {
                temp.setContent(tempNickname + app.getString(R.string.voice));
            } else if (chatMsgEntity.getmType() == 7 || chatMsgEntity.getmType() == 10) {
                temp.setContent(tempNickname + app.getString(R.string.image));
            } else if (chatMsgEntity.getmType() == 6) {
                temp.setContent(tempNickname + chatMsgEntity.getmAudioPath());
            } else if (chatMsgEntity.getmType() == 18) {
                temp.setContent(tempNickname + chatMsgEntity.getmAudioPath());
            } else if (chatMsgEntity.getmType() == 9) {
                temp.setContent(chatMsgEntity.getmAudioPath());
            }
            temp.setTime(chatMsgEntity.getmDate());
        } else {
            // With no last message, the time is set to now only when the creation flag is 1. The
            // flag is reset to 0 first, so only one load after creation moves the group to the top
            // by time.
            int isGroupchatCreate = app.getIntValue("group_chat_creat_current" + groupChatInfo.getGid(), 0);
            if (isGroupchatCreate == 1) {
                // 设置消息列表更新到当前时间
                app.setValue("group_chat_creat_current" + groupChatInfo.getGid(), 0);
                temp.setTime(TimeUtil.getTimeStampLocal());
            }
        }
        return temp;
    }

    /**
     * Builds a type 0 row for a watch's family chat. Its time stays null when there is no message,
     * which places it last within its pin group.
     */
    private static MessageItemData buildFamilyChatItem(BralalorApp app, ChatMsgEntity chatMsgEntity, WatchData watchData) {
        String tempNickname;
        MessageItemData temp = new MessageItemData();
        temp.setType(0);

        temp.setContent(app.getString(R.string.no_group_message));
        temp.setTime(null);

        temp.setTitle(app.getString(R.string.group_message, watchData.getNickname()));

        temp.setWatch(watchData);
        temp.setWatchEid(watchData.getEid());

        if (chatMsgEntity != null) {
            // The sender decides the prefix: empty for the current user, the watch nickname for
            // the watch itself, and otherwise the contact nickname or the default relation string
            // when that nickname is null or empty.
            if (chatMsgEntity.getmSrcId().equals(app.getCurUser().getEid())) {
                tempNickname = "";
            } else if (chatMsgEntity.getmSrcId().equals(watchData.getEid())) {
                tempNickname = watchData.getNickname() + ":";
            } else {
                PhoneNumber phonenum = app.getPhoneNumberByEid(chatMsgEntity.getmSrcId(), watchData.getEid());
                if (phonenum != null && phonenum.nickname != null && phonenum.nickname.length() > 0) {
                    tempNickname = phonenum.nickname + ":";
                } else {
                    tempNickname = app.getString(R.string.default_relation_text) + ":";
                }
            }
            // Unlike group rows, the nickname keeps its trailing colon here.
            temp.setNickname(tempNickname);

            if (chatMsgEntity.getmType() == 1 || chatMsgEntity.getmType() == 2 || chatMsgEntity.getmType() == 3) {
                temp.setContent(tempNickname + app.getString(R.string.voice));
            } else if (chatMsgEntity.getmType() == 7 || chatMsgEntity.getmType() == 10) {
                temp.setContent(tempNickname + app.getString(R.string.image));
            } else if (chatMsgEntity.getmType() == 8) {
                temp.setContent(tempNickname + app.getString(R.string.video));
            } else if (chatMsgEntity.getmType() == 9) {
                // Type 9 shows the raw audio-path text, and types 12 and 13 show fixed strings,
                // all without a sender prefix.
                temp.setContent(chatMsgEntity.getmAudioPath());
            } else if (chatMsgEntity.getmType() == 6) {
                temp.setContent(tempNickname + chatMsgEntity.getmAudioPath());
            } else if (chatMsgEntity.getmType() == 11) {
                temp.setContent(tempNickname + app.getString(R.string.video_call));
            } else if (chatMsgEntity.getmType() == 12) {
                temp.setContent(app.getString(R.string.message_app_pay_content));
            } else if (chatMsgEntity.getmType() == 15) {
                // Type 15 stores JSON in the audio-path field. A "name" entry shows as "[name]";
                // unparseable JSON or a missing name falls back to the emoji label.
                JSONObject jobj = (JSONObject) JSONValue.parse(chatMsgEntity.getmAudioPath());
                if (jobj != null) {
                    String bqname = (String) jobj.get("name");
                    if (bqname != null) {
                        temp.setContent(tempNickname + "[" + bqname + "]");
                    } else {
                        temp.setContent(tempNickname + app.getString(R.string.emoji));
                    }
                } else {
                    temp.setContent(tempNickname + app.getString(R.string.emoji));
                }
            } else if (chatMsgEntity.getmType() == 13) {
                temp.setContent(app.getString(R.string.message_app_state_content));
            }
            temp.setTime(chatMsgEntity.getmDate());
        }

        return temp;
    }

    /**
     * Builds a type 2 notice row for a watch, taking its time and text from the newest notice when
     * there is one.
     */
    private static MessageItemData buildNoticeItem(BralalorApp app, NoticeMsgData noticeMsgData, WatchData watchData) {
        MessageItemData temp = new MessageItemData();
        temp.setType(2);

        temp.setContent(app.getString(R.string.no_group_message));
        temp.setTime(null);

        temp.setTitle(app.getString(R.string.notice_message, watchData.getNickname()));
        temp.setWatch(watchData);
        temp.setWatchEid(watchData.getEid());

        if (noticeMsgData != null) {
            temp.setTime(noticeMsgData.getNoticeTime());
            temp.setContent(buildNoticeText(app, noticeMsgData, watchData));
        }
        return temp;
    }

    /**
     * Builds a type 1 private chat row. The prefix is empty for the current user's messages and
     * "nickname:" for the watch's messages.
     */
    private static MessageItemData buildPrivateChatItem(BralalorApp app, ChatMsgEntity chatMsgEntity, WatchData watchData) {
        String tempNickname;
        MessageItemData temp = new MessageItemData();
        temp.setType(1);

        temp.setContent(app.getString(R.string.no_group_message));
        temp.setTime(null);

        temp.setTitle(watchData.getNickname());
        temp.setWatch(watchData);
        temp.setWatchEid(watchData.getEid());

        if (chatMsgEntity != null) {
            if (chatMsgEntity.getmSrcId().equals(app.getCurUser().getEid())) {
                tempNickname = "";
            } else {
                tempNickname = watchData.getNickname() + ":";
            }
            temp.setNickname(tempNickname);

            if (chatMsgEntity.getmType() == 1 || chatMsgEntity.getmType() == 2 || chatMsgEntity.getmType() == 3) {
                temp.setContent(tempNickname + app.getString(R.string.voice));
            } else if (chatMsgEntity.getmType() == 7 || chatMsgEntity.getmType() == 10) {
                temp.setContent(tempNickname + app.getString(R.string.image));
            } else if (chatMsgEntity.getmType() == 8) {
                temp.setContent(tempNickname + app.getString(R.string.video));
            } else if (chatMsgEntity.getmType() == 6) {
                temp.setContent(tempNickname + chatMsgEntity.getmAudioPath());
            } else if (chatMsgEntity.getmType() == 15) {
                JSONObject jobj = (JSONObject) JSONValue.parse(chatMsgEntity.getmAudioPath());
                if (jobj != null) {
                    String bqname = (String) jobj.get("name");
                    if (bqname != null) {
                        temp.setContent(tempNickname + "[" + bqname + "]");
                    } else {
                        temp.setContent(tempNickname + app.getString(R.string.emoji));
                    }
                } else {
                    temp.setContent(tempNickname + app.getString(R.string.emoji));
                }
            } else if (chatMsgEntity.getmType() == 16) {
                // Types 16 and 17 always use the watch nickname as the prefix, whoever sent the
                // message.
                temp.setContent(watchData.getNickname() + ":" + app.getString(R.string.cmcc_v2_dialog_3));
            } else if (chatMsgEntity.getmType() == 17) {
                temp.setContent(watchData.getNickname() + ":" + app.getString(R.string.cmcc_v2_dialog_3));
            } else if (chatMsgEntity.getmType() == 9) {
                temp.setContent(chatMsgEntity.getmAudioPath());
            } else if (chatMsgEntity.getmType() == 11) {
                temp.setContent(tempNickname + app.getString(R.string.video_call));
            } else if (chatMsgEntity.getmType() == 12) {
                temp.setContent(app.getString(R.string.message_app_pay_content));
            } else if (chatMsgEntity.getmType() == 13) {
                // Type 13 keeps JSON in the audio-path field, and its "appType" chooses between
                // the install text and the other text.
                String audioPath = chatMsgEntity.getmAudioPath();
                JSONObject datajo = (JSONObject) JSONValue.parse(audioPath);
                if (((String) datajo.get("appType")).equals("install")) {
                    temp.setContent(app.getString(R.string.message_app_state_content_0));
                } else {
                    temp.setContent(app.getString(R.string.message_app_state_content_1));
                }
            } else if (chatMsgEntity.getmType() == 14) {
                temp.setContent(watchData.getNickname() + ":" + app.getString(R.string.message_app_state_content_2));
            }
            // The row time is the message date, which the sort compares as a string.
            temp.setTime(chatMsgEntity.getmDate());
        }

        return temp;
    }


    /**
     * 按照置顶状态和时间排序
     */
    public static void sortByTopAndTime(ArrayList messageItems) {
        // Sorts in place: a higher getTop comes first, then rows with a time before rows without
        // one, then times in descending string order. Pins 1 and 0 give -1, so the pinned row
        // leads. Times "1015" and "0930" put "1015" first, and two null times compare equal.
        Collections.sort(messageItems, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                MessageItemData messageData1 = (MessageItemData) obj1;
                MessageItemData messageData2 = (MessageItemData) obj2;

                return messageData2.getTop() > messageData1.getTop() ?
                        1 : (messageData2.getTop() < messageData1.getTop() ?
                        -1 : ((messageData1.getTime() == null || messageData2.getTime() == null) ?
                                (messageData1.getTime() == null ?
                                        (messageData2.getTime() == null ?
                                                0 : 1) : -1) :
                                messageData2.getTime().compareTo(messageData1.getTime())));
            }
        });
    }

    /**
     * 更新消息列表中同类型的数据，没有则添加
     */
    public static void upsertMessage(ArrayList messageItems, MessageItemData newMessageItem) {
        // Matching uses type alone, so the first row of that type in list order is updated. The
        // new row is appended only when no row of that type exists.
        MessageItemData oldMessageItem = null;

        for (MessageItemData messageItemData : (ArrayList<MessageItemData>) messageItems) {
            if (messageItemData.getType() == newMessageItem.getType()) {
                oldMessageItem = messageItemData;
                break;
            }
        }
        if (oldMessageItem == null) {
            messageItems.add(newMessageItem);
        } else {
            // Only title, type, time and content are copied, so the existing row keeps its pin
            // flag, watch, gid and nickname.
            oldMessageItem.setTitle(newMessageItem.getTitle());
            oldMessageItem.setType(newMessageItem.getType());
            oldMessageItem.setTime(newMessageItem.getTime());
            oldMessageItem.setContent(newMessageItem.getContent());
        }
    }

    /**
     * Sets each row's pin flag from the key-value store, defaulting to 0. Keys start with
     * "share_pref_top_message_info" and the current user's eid.
     */
    public static void applyTopStatus(ArrayList messageItems, BralalorApp app) {

        for (MessageItemData messageItemData : (ArrayList<MessageItemData>) messageItems) {
            if (messageItemData.getType() == 4 || messageItemData.getType() == 5 || messageItemData.getType() == 9) {
                // Types 4, 5, 9, 6, 7 and 10 have one row per user, so the key is user eid plus
                // type.
                messageItemData.setTop(app.getIntValue("share_pref_top_message_info" + app.getCurUser().getEid() + messageItemData.getType(), 0)); // 设置置顶状态
            } else if (messageItemData.getType() == 6 || messageItemData.getType() == 7) {
                messageItemData.setTop(app.getIntValue("share_pref_top_message_info" + app.getCurUser().getEid() + messageItemData.getType(), 0)); // 设置置顶状态
            } else if (messageItemData.getType() == 8) {
                // Group rows add the gid between the user eid and the type, so each group is
                // pinned separately.
                messageItemData.setTop(app.getIntValue("share_pref_top_message_info" + app.getCurUser().getEid() + messageItemData.getGid() + messageItemData.getType(), 0)); // 设置置顶状态
            } else if (messageItemData.getType() == 10) {
                messageItemData.setTop(app.getIntValue("share_pref_top_message_info" + app.getCurUser().getEid() + messageItemData.getType(), 0)); // 设置置顶状态
            } else {
                // The remaining types (0, 1 and 2 from the builders) key on the watch eid, giving
                // user "U", watch "W" and type 2 the key "share_pref_top_message_infoUW2". These
                // rows must carry a watch.
                messageItemData.setTop(app.getIntValue("share_pref_top_message_info" + app.getCurUser().getEid() + messageItemData.getWatch().getEid() + messageItemData.getType(), 0));
            }
        }
    }

}
