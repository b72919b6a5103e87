/*
 * Shows one list entry per message source for each bound watch and keeps each entry's preview text
 * and time up to date. refreshMessages builds the shared messages list, and the adapter displays
 * that same list. loadMessages runs the fill methods on a background task: they read the latest
 * group chat, private chat and notice from the local message database, and the latest call log
 * from a stored value. The task then sorts entries newest first and notifies the adapter on the
 * main thread. Broadcasts, visibility changes and onResume choose which fills to rerun. A rebuild
 * of the list is deferred through refreshPending until the next background run.
 */
package com.evdevan.xun.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralalor.client.R;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.NoticeManage.adapters.AllMessageAdapter;
import com.welderex.wear.MessageDbHelper;
import com.evdevan.xun.beans.CallLogData;
import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.beans.MessageItemData;
import com.evdevan.xun.beans.CommandRequest;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Implements ResponseListener so requestCallLog can register this fragment as the listener, and
 * call log replies arrive in onResponse.
 */
public class AllMessageFragment extends Fragment implements ResponseListener {

    private RecyclerView recyclerView;
    private String tag = "AllMessageFragment";
    private Context context;
    private BralalorApp app;
    private AllMessageAdapter adapter;
    /**
     * The adapter holds this same list. refreshMessages rebuilds it in place and the fill methods
     * change its items, so every change needs an adapter notification. The entry type codes are 0
     * for group, 1 for private, 2 for notice and 3 for call log.
     */
    private List<MessageItemData> messages = new ArrayList<MessageItemData>();
    /**
     * The most recent load, kept so that a new load or teardown can cancel it.
     */
    private AsyncTask<Boolean, Void, Void> loadTask;
    /**
     * Set on the main thread by the receiver, and read and cleared inside doInBackground on
     * another thread, hence volatile. When true, the next load rebuilds the entry list before
     * filling it.
     */
    private volatile boolean refreshPending;
    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it exists only while the
     * view does.
     */
    private BroadcastReceiver receiver;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_message, container, false);
        // context and app are captured here and used by every later method, so no other method may
        // run before onCreateView.
        context = getActivity();
        app = (BralalorApp) getActivity().getApplication();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.all_message_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Builds the entries before the adapter is created, so the first layout already shows
        // titles. Previews and times stay empty until a load runs, for example from onResume once
        // the adapter exists.
        refreshMessages();
        adapter = new AllMessageAdapter(getActivity(), messages);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Maps each action to the fills it needs. Chat-related and head image actions refill group
        // and private entries. The notice action refills notices only. Contact success refills
        // call logs only. Watch binding changes rebuild the list and refill everything.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("com.bralalor.client.action.processed.notify")) {
                    loadMessages(true, true, false, false);
                } else if (action.equals("com.bralalor.client.acion.notice.msg")) {
                    loadMessages(false, false, true, false);
                } else if (action.equals("com.bralalor.client.action.unbind.resetwatch")
                        || action.equals("com.bralalor.client.action.unbind.otherwatch")
                        || action.equals("com.bralalor.client.action.receive.get.device.info") 
                        || action.equals("com.bralalor.client.action.bind.NEW.watch") 
                        || action.equals("com.bralalor.client.action.refresh.allgroups")) {
                    // The flag is set first so the background task rebuilds entries from the
                    // current watch list before filling them. The rebuilt entries start empty,
                    // which is why all four fills are requested.
                    refreshPending = true;
                    loadMessages(true, true, true, true);
                } else if (action.equals("com.bralalor.client.action.downlaod.headimg.ok")) {
                    loadMessages(true, true, false, false);
                } else if (action.equals("com.bralalor.client.action.get.contact.success")) {
                    loadMessages(false, false, false, true);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bralalor.client.action.processed.notify");
        filter.addAction("com.bralalor.client.acion.notice.msg");
        filter.addAction("com.bralalor.client.action.unbind.resetwatch");
        filter.addAction("com.bralalor.client.action.unbind.otherwatch");
        filter.addAction("com.bralalor.client.action.get.contact.success");
        filter.addAction("com.bralalor.client.action.receive.get.device.info");
        filter.addAction("com.bralalor.client.action.downlaod.headimg.ok");
        filter.addAction("com.bralalor.client.action.bind.NEW.watch");
        filter.addAction("com.bralalor.client.action.refresh.allgroups");
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onViewCreated. Unregistering a receiver that was never
        // registered throws, so both calls must stay in these matching view lifecycle callbacks.
        context.unregisterReceiver(receiver);
        if (loadTask != null) {
            // A cancelled AsyncTask does not call onPostExecute, so a task still running after the
            // view is gone never notifies the adapter.
            loadTask.cancel(true);
        }
    }

    /**
     * Clears and rebuilds the list in watch order. For each watch it adds a group entry, a private
     * entry only when the device config enables private messages, a notice entry, and a call log
     * entry unless the config bans call logs. Example: one watch with private messages enabled and
     * call logs banned yields group, private, notice. New entries have no content or time until
     * the fill methods run.
     */
    private void refreshMessages() {
        messages.clear();
        for (int i = 0; i < app.getCurUser().getWatchList().size(); i++) {
            WatchData mWatch = (WatchData) app.getCurUser().getWatchList().get(i);
            MessageItemData mGroup = createGroupItem(mWatch);
            messages.add(mGroup);
            if (app.getConfigFormDeviceType(mWatch.getDeviceType(), mWatch.getVerCur(), mWatch.getMachSn()).getSwitch_private_msg()) {
                MessageItemData mPrivate = createPrivateItem(mWatch);
                messages.add(mPrivate);
            }
            MessageItemData mNotice = createNoticeItem(mWatch);
            messages.add(mNotice);
            if (!app.getConfigFormDeviceType(mWatch.getDeviceType(), mWatch.getVerCur(), mWatch.getMachSn()).getSwitch_ban_call_log()) {
                MessageItemData mCallLog = createCallLogItem(mWatch);
                messages.add(mCallLog);
            }
        }
    }

    /**
     * Creates a type 0 entry whose title is the group string formatted with the watch nickname.
     * The notice creator does the same with type 2.
     */
    private
    @Nullable
    MessageItemData createGroupItem(WatchData watch) {
        MessageItemData mGroupItem = new MessageItemData();
        mGroupItem.setWatch(watch);
        mGroupItem.setType(0);
        mGroupItem.setTitle(context.getString(R.string.group_message, watch.getNickname()));
        return mGroupItem;
    }

    private
    @Nullable
    MessageItemData createNoticeItem(WatchData watch) {
        MessageItemData mNoticeItem = new MessageItemData();
        mNoticeItem.setWatch(watch);
        mNoticeItem.setType(2);
        mNoticeItem.setTitle(context.getString(R.string.notice_message, watch.getNickname()));
        return mNoticeItem;
    }

    /**
     * Unlike the group and notice titles, the private and call log titles put the nickname in
     * front of the resource string by plain concatenation.
     */
    private
    @Nullable
    MessageItemData createPrivateItem(WatchData watch) {
        MessageItemData mPriviateItem = new MessageItemData();
        mPriviateItem.setWatch(watch);
        mPriviateItem.setType(1);
        mPriviateItem.setTitle(watch.getNickname() + context.getString(R.string.private_message));
        return mPriviateItem;
    }

    private
    @Nullable
    MessageItemData createCallLogItem(WatchData watch) {
        MessageItemData mCallLogItem = new MessageItemData();
        mCallLogItem.setWatch(watch);
        mCallLogItem.setType(3);
        mCallLogItem.setTitle(watch.getNickname() + context.getString(R.string.call_log_message));
        return mCallLogItem;
    }

    /**
     * For every group entry, shows the last chat message stored under the watch's family id.
     */
    private void fillGroupMessages() {

        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getType() == 0) {
                WatchData mWatch = messages.get(i).getWatch();
                // Resetting to the placeholder with no time first means an entry whose chat
                // history is gone does not keep a stale preview.
                messages.get(i).setContent(getString(R.string.no_group_message));
                messages.get(i).setTime(null);
                ChatMsgEntity mGroupChat = MessageDbHelper.getInstance(app.getApplicationContext()).queryLastChatMsg(null, mWatch.getFamilyId());
                if (mGroupChat != null) {
                    String mSender;
                    // Sender prefix: none for the current user's own messages, the watch nickname
                    // for messages from the watch, the contact nickname found by eid for other
                    // members, and otherwise a fixed label.
                    if (mGroupChat.getmSrcId().equals(app.getCurUser().getEid())) { // sent by the current user
                        mSender = "";
                    } else if (mGroupChat.getmSrcId().equals(mWatch.getEid())) {
                        mSender = mWatch.getNickname() + ":";
                    } else {
                        PhoneNumber info = app.getPhoneNumberByEid(mGroupChat.getmSrcId(), mWatch.getEid());
                        if (info != null && info.nickname != null && info.nickname.length() > 0) {
                            mSender = info.nickname + ":";
                        } else {
                            mSender = "家长:";
                        }
                    }
                    // Message types 1 to 3 show the voice label. Type 6 shows the text held in the
                    // audio path field. Type 7 shows the image label.
                    if (mGroupChat.getmType() == 1 || mGroupChat.getmType() == 2 || mGroupChat.getmType() == 3) {
                        messages.get(i).setContent(mSender + context.getString(R.string.voice));
                    } else if (mGroupChat.getmType() == 6) {
                        messages.get(i).setContent(mSender + mGroupChat.getmAudioPath());
                    } else if (mGroupChat.getmType() == 7) {
                        messages.get(i).setContent(mSender + context.getString(R.string.image));
                    }
                    // The time is set for every message found, so a message of an unlisted type
                    // keeps the placeholder text but still sorts by its date.
                    messages.get(i).setTime(mGroupChat.getmDate());
                }
            }
        }
    }

    private void fillPrivateMessages() {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getType() == 1) {
                WatchData mWatch = messages.get(i).getWatch();
                // The switch is checked again at fill time because the entry may have been built
                // under a config that has since changed. If the switch is now off, the entry keeps
                // whatever content it already had.
                if (app.getConfigFormDeviceType(mWatch.getDeviceType(), mWatch.getVerCur(), mWatch.getMachSn()).getSwitch_private_msg()) {
                    messages.get(i).setContent(getString(R.string.no_private_messge));
                    messages.get(i).setTime(null);
                    // Private chats are looked up under the group id the app maps from the watch
                    // eid, not under the family id.
                    ChatMsgEntity mPrivateChat = MessageDbHelper.getInstance(app.getApplicationContext()).queryLastChatMsg(null, app.getWatchPrivateGid(mWatch.getEid()));
                    if (mPrivateChat != null) {
                        String mSender;
                        if (mPrivateChat.getmSrcId().equals(app.getCurUser().getEid())) { // sent by the current user
                            mSender = "";
                        } else {
                            mSender = mWatch.getNickname() + ":";
                        }
                        // Only voice types and type 6 change the content. Other types leave the
                        // placeholder but still set the time.
                        if (mPrivateChat.getmType() == 1 || mPrivateChat.getmType() == 2 || mPrivateChat.getmType() == 3) {
                            messages.get(i).setContent(mSender + context.getString(R.string.voice));
                        } else if (mPrivateChat.getmType() == 6) {
                            messages.get(i).setContent(mSender + mPrivateChat.getmAudioPath());
                        }
                        messages.get(i).setTime(mPrivateChat.getmDate());
                    }
                }
            }
        }
    }

    /**
     * For each notice entry, decodes the latest family notice for the current user according to
     * its notice type. When a notice exists, the decoded text replaces the placeholder even if it
     * comes out empty.
     */
    private void fillNoticeMessages() {

        JSONObject mJsonContent;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getType() == 2) {
                WatchData mWatch = messages.get(i).getWatch();
                String mC = "";
                messages.get(i).setContent(getString(R.string.no_notice_message));
                messages.get(i).setTime(null);
                NoticeMsgData mData = MessageDbHelper.getInstance(app.getApplicationContext()).queryLastNoticeMsg(null, mWatch.getFamilyId(), app.getCurUser().getEid());
                if (mData != null) {
                    messages.get(i).setTime(mData.getTime());
                    switch (mData.getType()) {
                        case 1:
                            // The content has the form who_op and is split at the last underscore,
                            // so the who part may itself contain underscores. Example: "a_b_1"
                            // gives "a_b" and "1". Op 1 is a join, op 2 a quit, op 4 an admin
                            // change; any other op leaves the text empty.
                            String mFrom = mData.getContent().substring(0, mData.getContent().lastIndexOf("_"));
                            String mOP = mData.getContent().substring(mData.getContent().lastIndexOf("_") + 1);
                            if (mOP.equals("1")) {
                                mC = mFrom + context.getString(R.string.join_family);
                            } else if (mOP.equals("2")) {
                                mC = mFrom + context.getString(R.string.quit_from_family);
                            } else if (mOP.equals("4")) {
                                mC = mFrom + context.getString(R.string.become_family_admin);
                            }
                            break;
                        case 2:
                            // The content is JSON with an EFence object holding Type and Name, and
                            // a Location object holding timestamp. Fence type 1 builds an arrival
                            // sentence and type 2 a leaving sentence; any other type leaves only
                            // the nickname.
                            mJsonContent = (JSONObject) JSONValue.parse(mData.getContent());
                            JSONObject mEFence = (JSONObject) mJsonContent.get("EFence");
                            JSONObject mLoc = (JSONObject) mJsonContent.get("Location");
                            String mTime = (String) mLoc.get("timestamp");
                            // Type is cast to Integer. A missing EFence, Location or Type throws,
                            // which ends this fill and skips the later fills and the sort through
                            // the task's catch.
                            int mFType = ((Integer) (mEFence.get("Type"))).intValue();
                            String mFName = (String) mEFence.get("Name");
                            StringBuilder sb = new StringBuilder();
                            sb.append(mWatch.getNickname());
                            if (mFType == 1) {
                                // without a timestamp the notice is shown without a time
                                if (mTime == null) {
                                    sb.append(context.getString(R.string.already_arrive)).append(mFName);
                                } else {
                                    sb.append(context.getString(R.string.already)).append(TimeUtil.formatTimestamp(mTime)).append(context.getString(R.string.arrive)).append(mFName);
                                }
                            } else if (mFType == 2) {
                                if (mTime == null) {
                                    sb.append(context.getString(R.string.already_leave)).append(mFName);
                                } else {
                                    sb.append(context.getString(R.string.already)).append(TimeUtil.formatTimestamp(mTime)).append(context.getString(R.string.leave)).append(mFName);
                                }
                            }
                            mC = sb.toString();
                            break;
                        case 3:
                            mC = mWatch.getNickname() + context.getString(R.string.ask_for_help);
                            break;
                        case 4:
                            mC = mWatch.getNickname() + context.getString(R.string.watch_charge_notice) + mData.getContent() + context.getString(R.string.charge_notice);
                            break;
                        case 5:
                            // The content has the form done_target, split at the first underscore.
                            // The half-way text is used only when done is above target/2 (integer
                            // division) and below target. Example: "6000_10000" gives 6000 > 5000
                            // and 6000 < 10000, so half-way. "10000_10000" and "1000_10000" both
                            // take the finish text.
                            int mDone = Integer.valueOf(mData.getContent().substring(0, mData.getContent().indexOf("_"))).intValue();
                            int mTarget = Integer.valueOf(mData.getContent().substring(mData.getContent().indexOf("_") + 1)).intValue();
                            if (mDone > mTarget / 2 && mDone < mTarget) {
                                mC = mWatch.getNickname() + context.getString(R.string.steps_notice_start) + mData.getContent().substring(0, mData.getContent().indexOf("_")) + context.getString(R.string.steps_notice_half_end);
                            } else {
                                mC = mWatch.getNickname() + context.getString(R.string.steps_notice_start) + mData.getContent().substring(0, mData.getContent().indexOf("_")) + context.getString(R.string.steps_notice_finish_end);
                            }
                            break;
                        case 6:
                            mJsonContent = (JSONObject) JSONValue.parse(mData.getContent());
                            // A non-empty SimNo is shown inside the text. A missing or empty SimNo
                            // uses the text without a number.
                            if (mJsonContent.get("SimNo") != null && mJsonContent.get("SimNo").toString().length() > 0) {
                                mC = mWatch.getNickname() + context.getString(R.string.sim_changed) + mJsonContent.get("SimNo").toString() + context.getString(R.string.admin_confirm);
                            } else {
                                mC = mWatch.getNickname() + context.getString(R.string.admin_confirm_sim_change);
                            }
                            break;
                        case 7:
                            mC = mData.getContent();
                            break;
                        case 8:
                            mJsonContent = (JSONObject) JSONValue.parse(mData.getContent());
                            String mFile = (String) (mJsonContent.get("file"));
                            // Status 100 shows download completed and 105 shows download failed.
                            // Any other status leaves the text empty.
                            int mStatus = ((Integer) mJsonContent.get("status")).intValue();
                            if (mStatus == 100) {
                                mC = mFile + context.getString(R.string.download_completed);
                            } else if (mStatus == 105) {
                                mC = mFile + context.getString(R.string.download_failed);
                            }
                            break;
                        case 9:
                            mC = context.getString(R.string.ranks_notice_msg) + context.getString(R.string.ranks_notice_content);
                            break;
                        default:
                            mC = "";
                    }
                    messages.get(i).setContent(mC);
                }
            }
        }
    }

    /**
     * For each call log entry, shows the cached latest record for the watch, then asks the server
     * for a newer one.
     */
    private void fillCallLogMessages() {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getType() == 3) {
                WatchData mWatch = messages.get(i).getWatch();
                // The cache key is the watch eid followed by a fixed suffix. onResponse writes the
                // same key.
                String recordStr = app.getStringValue(mWatch.getEid() + "latest_watch_calllog_contact", null);
                if (recordStr != null && recordStr.length() > 0) {
                    JSONObject callLogJson = (JSONObject) JSONValue.parse(recordStr);
                    CallLogData record = parseCallLog(mWatch.getEid(), callLogJson);
                    StringBuilder contentSb = new StringBuilder();
                    if (record.getName() != null && record.getName().length() > 0) {
                        contentSb.append(record.getName());
                    } else if (record.getNumber() != null && record.getNumber().length() > 0 && !record.getNumber().equals("-1")) {
                        contentSb.append(record.getNumber());
                    } else {
                        contentSb.append("未知号码");
                    }
                    // Call type 1 is outgoing and type 3 is incoming; each takes a different
                    // suffix when the duration is 0. Type 4 and type 2 take fixed suffixes, and
                    // other types add nothing.
                    switch (record.getType()) {
                        case 1:
                            if (record.getDuration() == 0) {
                                contentSb.append("呼出未接通");
                            } else {
                                contentSb.append("呼出");
                            }
                            break;
                        case 3:
                            if (record.getDuration() == 0) {
                                contentSb.append("呼入已挂断");
                            } else {
                                contentSb.append("呼入");
                            }
                            break;
                        case 4:
                            contentSb.append("呼入拒绝");
                            break;
                        case 2:
                            contentSb.append("未接通");
                            break;
                    }

                    messages.get(i).setTime(record.getTimestamp());
                    messages.get(i).setContent(contentSb.toString());
                } else {
                    messages.get(i).setContent(getString(R.string.no_call_log_message));
                    messages.get(i).setTime(null);
                }
                // The key is "EP/" + eid + "/CALLLOG/" followed by the first 14 characters of the
                // formatted current time. onResponse recovers the eid from this exact layout.
                String recordKey = "EP/" + mWatch.getEid() + "/CALLLOG/" +
                        TimeUtil.formatMillis(TimeUtil.now()).substring(0, 14);
                // A request is sent for every call log entry on every call log fill, including
                // when nothing is cached.
                requestCallLog(recordKey);
            }

        }
    }

    /**
     * Orders entries newest first. Entries without a time go after all timed ones and keep their
     * relative order, since Collections.sort is stable.
     */
    private void sortMessages() {

        Collections.sort(messages, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareMessageItems((MessageItemData) lhs, (MessageItemData) rhs);
            }

            public int compareMessageItems(MessageItemData item1, MessageItemData item2) {
                if (item1.getTime() != null && item2.getTime() != null) {
                    // Arguments are swapped to sort in descending order. Example: if item1 is
                    // later, item2.compareTo(item1) is negative and item1 comes first.
                    return item2.getTime().compareTo(item1.getTime());
                } else if (item1.getTime() != null) {
                    return -1;
                } else if (item2.getTime() != null) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

    }

    /**
     * Builds command 40121 asking for one record (Size 1) under the key, with this fragment as
     * listener. The reply is handled as 40122 in onResponse. If the net service is absent, nothing
     * is sent and the cached preview stays.
     */
    private void requestCallLog(String recordKey) {
        CommandRequest mRequest = new CommandRequest();
        mRequest.setListener(this);
        JSONObject mPL = new JSONObject();
        mPL.put("Key", recordKey);
        mPL.put("Size", 1);
        JSONObject mStr = app.createRequest(40121, mPL);
        mRequest.setMessage(mStr);
        if (app.getNetService() != null) {
            app.getNetService().sendRequest(mRequest);
        }
    }

    /**
     * Turns a server call log JSON object into CallLogData. A nickname from the watch's phone
     * whitelist replaces the name when the number matches one.
     */
    private CallLogData parseCallLog(String imei, JSONObject callLogJson) {
        CallLogData record = new CallLogData();
        record.setWatchEid(imei);
        String name = (String) callLogJson.get("name");
        String number = (String) callLogJson.get("number");
        if (number != null && number.length() > 0) {
            PhoneNumber info = app.getPhoneWhiteDataByNumber(imei, number);
            if (info != null && info.nickname != null && info.nickname.length() > 0) {
                name = info.nickname;
            }
        }
        record.setName(name);
        record.setNumber(number);
        record.setLocalNumber((String) callLogJson.get("local_num"));
        // "time" is a string in seconds; appending "000" turns it into milliseconds before
        // formatting. Example: "42" becomes "42000".
        record.setTimestamp(TimeUtil.formatMillis((String) callLogJson.get("time") + "000"));
        // duration and type must be present as integers, otherwise this throws.
        record.setDuration(((Integer) callLogJson.get("duration")).intValue());
        record.setType(((Integer) callLogJson.get("type")).intValue());
        return record;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter is null before onViewCreated, so a visibility change that early neither
        // loads nor marks the page visible.
        if (isVisibleToUser) {
            if (adapter != null) {
                loadMessages(true, true, true, true);
                app.setMessagePageVisible(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MiStatInterface.recordCountEvent("inputpage", "联系界面_NewApp");
        // Skips the first resume if the view has not created the adapter.
        if (adapter != null) {
            loadMessages(true, true, true, true);
        }
    }

    @Override
    public void onResponse(JSONObject request, JSONObject response) {
        // CID identifies the reply. The result code is parsed as an int, so it must be numeric
        // text.
        int msgId = ((Integer) response.get("CID")).intValue();
        int ResultCode = Integer.valueOf(MessageUtil.getRc(response)).intValue();
        JSONObject PL = (JSONObject) response.get("PL");
        switch (msgId) {
            case 40122:
                // The fragment may have been detached while the request was pending, and getString
                // below needs an attached fragment.
                if (!isAdded()) return;

                if (ResultCode == 1 && PL != null) {
                    JSONArray callLogList = (JSONArray) PL.get("List");
                    if (callLogList.size() > 0) {
                        String recordKey = (String) ((JSONObject) request.get("PL")).get("Key");
                        // The eid is taken from the request key. Example: "EP/123/CALLLOG/..."
                        // gives indexOf("/") + 1 = 3 and indexOf("/CALLLOG") = 6, so the eid is
                        // "123".
                        String imei = recordKey.substring(recordKey.indexOf("/") + 1, recordKey.indexOf("/CALLLOG"));
                        // Caches the newest record so the next fillCallLogMessages shows it before
                        // the server replies.
                        app.setStringValue(imei + "latest_watch_calllog_contact", ((JSONObject) callLogList.get(0)).toString());

                        CallLogData record = parseCallLog(imei, (JSONObject) callLogList.get(0));
                        StringBuilder contentSb = new StringBuilder();
                        for (int i = 0; i < messages.size(); i++) {
                            if (messages.get(i).getType() == 3 &&
                                    messages.get(i).getWatch().getEid().equals(imei)) {
                                // Resets the entry before rebuilding it from the new record, with
                                // the same label and direction rules as fillCallLogMessages.
                                messages.get(i).setContent(getString(R.string.no_call_log_message));
                                messages.get(i).setTime(null);
                                if (record.getName() != null && record.getName().length() > 0) {
                                    contentSb.append(record.getName());
                                } else if (record.getNumber() != null && record.getNumber().length() > 0 && !record.getNumber().equals("-1")) {
                                    contentSb.append(record.getNumber());
                                } else {
                                    contentSb.append("未知号码");
                                }
                                switch (record.getType()) {
                                    case 1:
                                        if (record.getDuration() == 0) {
                                            contentSb.append("呼出未接通");
                                        } else {
                                            contentSb.append("呼出");
                                        }
                                        break;
                                    case 3:
                                        if (record.getDuration() == 0) {
                                            contentSb.append("呼入已挂断");
                                        } else {
                                            contentSb.append("呼入");
                                        }
                                        break;
                                    case 4:
                                        contentSb.append("呼入拒绝");
                                        break;
                                    case 2:
                                        contentSb.append("未接通");
                                        break;
                                }

                                messages.get(i).setTime(record.getTimestamp());
                                messages.get(i).setContent(contentSb.toString());

                                // The new time can move the entry, so the list is re-sorted and
                                // redrawn here on the main thread.
                                sortMessages();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Runs the selected fills in a new background task. Boolean order is group, private, notice,
     * call log.
     */
    private void loadMessages(boolean loadGroup, boolean loadPrivate, boolean loadNotice, boolean loadCalllog) {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
            // A cancelled task skips onPostExecute, so the adapter is notified here for whatever
            // the cancelled task already wrote into the shared list. adapter is non-null because
            // every caller runs after onViewCreated created it.
            adapter.notifyDataSetChanged();
        }
        loadTask = new AsyncTask<Boolean, Void, Void>() {

            @Override
            protected Void doInBackground(Boolean... params) {
                try {
                    // The rebuild runs before the fills so they fill fresh entries rather than
                    // entries for watches that are gone.
                    if (refreshPending) {
                        refreshPending = false;
                        refreshMessages();
                    }
                    if (params[0]) {
                        fillGroupMessages();
                    }
                    if (params[1]) {
                        fillPrivateMessages();
                    }
                    if (params[2]) {
                        fillNoticeMessages();
                    }
                    if (params[3]) {
                        fillCallLogMessages();
                    }
                    sortMessages();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                super.onPostExecute(v);
                // Runs on the main thread, so this is where the adapter sees the background
                // changes.
                adapter.notifyDataSetChanged();
            }
        };
        loadTask.execute(loadGroup, loadPrivate, loadNotice, loadCalllog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a load that may still be running when the fragment is destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }
}
