/*
 * Shows the message tab, which holds a horizontal gallery of the user's watches with matching
 * tabs, a list of message entries, a new-notice badge and a top error prompt. onViewCreated binds
 * the views, builds both adapters, starts a forced message load and subscribes two observers to
 * the "connect" LiveEventBus channel. Those events then drive reloads, watch scrolling, tab
 * refreshes and prompt updates. Loader callbacks move message data onto the UI thread into
 * messageItems, the list object handed to AllMessageAdapter. Whenever its contents change, it is
 * re-pinned and re-sorted before the adapter is notified. The focus watch lives on the application
 * object; picking a watch in the gallery sets it and broadcasts a change event, and a flag keeps
 * this fragment from reacting to its own broadcast.
 */
package com.evdevan.xun.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.CloudApiClient;
import com.welderex.wear.AddMemberPopup;
import com.welderex.wear.AllMessageLoader;
import com.welderex.wear.DateFormatHelper;
import com.welderex.wear.MessageActionListener;
import com.welderex.wear.MessageCallback2;
import com.welderex.wear.NoticeActionPopup;
import com.welderex.wear.NotificationPromptUtil;
import com.welderex.wear.ResponseCallback;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.NoticeManage.activitys.NoticeListActivity;
import com.evdevan.xun.NoticeManage.activitys.NoticeTypeActivity;
import com.evdevan.xun.NoticeManage.adapters.AllMessageAdapter;
import com.evdevan.xun.NoticeManage.adapters.AllMessageWatchAdapter;
import com.evdevan.xun.activitys.AddMemberWatchListActivity;
import com.evdevan.xun.activitys.ErrorPromptActivity;
import com.evdevan.xun.activitys.FamilyMemberActivity;
import com.evdevan.xun.activitys.HelpWebActivity;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.activitys.SuperPowerSavingActivity;
import com.evdevan.xun.beans.MessageItemData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.BaiDuStatUtils;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.BralalorEvdevanMigrate;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.NotificationUtils;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.VolteChecker;
import com.evdevan.xun.utils.WatchFunctionUtils;
import com.evdevan.xun.views.TabSignLayout;
import com.evdevan.xun.views.recycleview_gallery.GalSalLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import okhttp3.ResponseBody;

public class AllMessageFragment extends Fragment implements View.OnClickListener {

    private final String tag = "NewAllMessageFragment";
    private BralalorApp app;
    private ArrayList<WatchData> watchList = new ArrayList<>();
    private RecyclerView watchRecyclerView;
    private GalSalLayoutManager galleryLayoutManager;
    private AllMessageWatchAdapter watchAdapter;
    /**
     * Index in watchList of the watch the gallery treats as selected. Starting at -1 means the
     * first selection callback always differs from it and is handled.
     */
    private int focusWatchPosition = -1;
    // Set when the user selects a watch here, so the resulting change event does not scroll again
    private boolean skipNextWatchChange = false;
    private MessageActionListener watchActionListener;
    private RecyclerView messageListView;
    private AllMessageAdapter messageAdapter;
    private final String msgTypeKey = "MSG_TYPE";
    /**
     * Raw list shared with messageAdapter, which was built with this same object. It must be
     * changed in place, never replaced, and only on the UI thread, as every caller here does.
     */
    private final ArrayList messageItems = new ArrayList();
    private TextView newMsgCountText;
    private Group errorPromptGroup;
    private ImageView errorPromptClose;
    private TextView errorPromptText;
    private ImageView errorPromptCancel;
    private View errorPromptLayout;
    private View volteBackground;
    private ImageView checkMoreIcon;
    private ImageView addMemberIcon;
    private ImageView warningIcon;
    private ImageView newMsgBgIcon;
    private TextView volteTipsText;
    private Group volteGroup;
    private ImageView newMsgCountBadge;
    private TabSignLayout watchTabs;
    /**
     * Host activity captured in onCreateView. Later code casts it to MainActivity or Activity, so
     * the fragment expects to be hosted by MainActivity.
     */
    private Context activityContext;
    /**
     * Kept in a field so the popup's own click listener can dismiss it before applying the pin
     * change.
     */
    private NoticeActionPopup popupMenu;
    /**
     * Counts the user's admin watches whose device config enables multi-chat and reports whether
     * there are at least two. For example, three admin watches with the switch on only one give a
     * count of 1 and return false.
     */
    private boolean hasMultipleChatWatches() {
        ArrayList<WatchData> allWatches = app.getCurUser().getAdminList();
        int count = 0;
        for (int i = 0; i < allWatches.size(); i++) {
            WatchData watchData = allWatches.get(i);
            if (app.getConfigFormDeviceType(
                watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).getSwitch_multi_chat()) {
                count++;
            }
        }
        return count > 1;
    }

    /**
     * Linear search for the focus watch's eid. Entries with an empty eid are skipped, and if
     * nothing matches the result is 0, so the gallery falls back to its first item.
     */
    private int findFocusWatchIndex(ArrayList list) {
        int targetPosition = 0;
        for (int i = 0; i < list.size(); i++) {
            WatchData data = (WatchData) list.get(i);
            if (!TextUtils.isEmpty(data.getEid()) &&
                data.getEid().equals(app.getCurUser().getFocusWatch().getEid())) {
                targetPosition = i;
                break;
            }
        }
        return targetPosition;
    }

    /**
     * Fetches a per-watch work-message count and last-update time, compares them with values
     * cached on the application object under keys suffixed with the eid, and refreshes the list
     * and badges. Nothing is requested when the application has no net service.
     */
    private void loadWorkMessageCount(String eid) {
        // Passes an offset of -30 with a unit of 86,400,000 ms (one day) and a
        // millisecond-precision pattern, so the lastTime string sent to the server has the form
        // yyyyMMddHHmmssSSS.
        String lastTime = DateFormatHelper.formatOffset(
            -30L, new SimpleDateFormat(
                "yyyyMMddHHmmssSSS", Locale.getDefault()),
            1000 * 24 * 60 * 60);
        LogUtil.e("lastTime  = " + lastTime);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", eid);
        jsonObject.put("lastTime", lastTime);
        if (app.getNetService() != null) {
            String jsonString = jsonObject.toJSONString();
            CloudApiClient client = new CloudApiClient.Builder().build();
            client.getRcBody(jsonString, app.getNetService().getServerUrl(),
                app.getToken(), new ResponseCallback() {

                    @Override
                    public void onResult(Object response) {
                        handleWorkCountBody((ResponseBody) response);
                    }

                    public void handleWorkCountBody(ResponseBody body) {
                        try {
                            // Parsing runs inside a single try. A response code other than "0000"
                            // returns quietly. A missing data, count or time field throws before
                            // any cached value is written, and the exception is only printed.
                            String json = body.string();
                            LogUtil.e("onGetWorkMsgCount: " + json);
                            JSONObject responseObj = (net.minidev.json.JSONObject) JSONValue.parse(json);
                            String code = (String) responseObj.get("code");
                            if (!Objects.equals(code, "0000")) return;

                            Object dataObj = responseObj.get("data");
                            Objects.requireNonNull(dataObj);
                            net.minidev.json.JSONObject data =
                                (net.minidev.json.JSONObject) JSONValue.parse(dataObj.toString());

                            Object countObj = data.get("count");
                            Objects.requireNonNull(countObj);
                            int workCount = Integer.parseInt(countObj.toString());
                            LogUtil.e("onGetWorkMsgCount: count = " + workCount);

                            Object timeObj = data.get("time");
                            Objects.requireNonNull(timeObj);
                            String workTime = timeObj.toString();
                            LogUtil.e("onGetWorkMsgCount: time = " + workTime);

                            int cachedWorkCount = app.getIntValue(
                                "home_work_count" + eid, 0);
                            int cachedUpdateCount = app.getIntValue(
                                "home_work_update_count" + eid, 0);
                            String cachedTime = app.getStringValue(
                                "home_work_update_time" + eid, "");

                            // A changed server time triggers a non-forced list reload before the
                            // new time is stored, so the reload is requested even when the count
                            // is unchanged.
                            if (!Objects.equals(cachedTime, workTime)) {
                                LogUtil.e("wx HOME_WORK_UPDATE_TIME  update --- ");
                                reloadMessageList(false);
                                app.setValue("home_work_update_time" + eid, workTime);
                            }

                            int newCount = workCount;
                            // The count is cached on every successful response, so a lower server
                            // count lowers the cached baseline without touching the pending-update
                            // count.
                            app.setValue("home_work_count" + eid, newCount);

                            // Only growth adds to the pending-update count. For example, with
                            // cached count 3, pending 2 and a server count of 7, delta is 4, the
                            // count becomes 7 and pending becomes 7 - 3 + 2 = 6. A server count of
                            // 2 leaves pending at 2.
                            if (newCount - cachedWorkCount > 0) {
                                int delta = newCount - cachedWorkCount;
                                LogUtil.e("onGetWorkMsgCount: HOME_WORK_UPDATE_COUNT = " + delta);
                                app.setValue("home_work_count" + eid, newCount);
                                app.setValue("home_work_update_count" + eid,
                                    newCount - cachedWorkCount + cachedUpdateCount);
                            }
                            // The adapter refresh is posted to the UI thread, and the host badge
                            // is recomputed from the values just cached. The MainActivity cast
                            // sits inside the try, so a different host only logs the exception.
                            notifyMessageAdapter();
                            ((MainActivity) activityContext).updateMessageBadge();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        }
    }

    /**
     * Copies the application's watch list before iterating, so changes to it during the loop do
     * not affect which watches are queried. Only watches whose config enables baby homework get a
     * request, one asynchronous call each.
     */
    private void loadHomeWorkCounts() {
        ArrayList<WatchData> allWatches = new ArrayList<WatchData>(app.getWatchList());
        for (int i = 0; i < allWatches.size(); i++) {
            WatchData item = allWatches.get(i);
            if (app.getConfigFormDeviceType(item.getDeviceType(), item.getVerCur(), item.getMachSn()).isSwitch_baby_home_work()) {
                loadWorkMessageCount(item.getEid());
            }
        }
    }

    /**
     * Long-pressing a message opens a centered popup that toggles its pinned state. The new value
     * is stored in preferences, and the whole list is then re-pinned and re-sorted.
     */
    private void setupMessageItemClicks() {
        messageAdapter.setLongClickListener(new AllMessageAdapter.OnItemLongClickListener() {

            @Override
            public void onItemLongClick(View itemView, int position, long id) {
                MessageItemData item = (MessageItemData)messageItems.get(position);
                String topLabel;
                final int topValue;
                // Any positive top value counts as pinned, so the popup offers to unpin (store 0);
                // otherwise it offers to pin (store 1).
                if (item.getTop() > 0) {
                    topLabel = getActivity().getString(R.string.cancel_top);
                    topValue = 0;
                } else {
                    topLabel = activityContext.getString(R.string.set_top);
                    topValue = 1;
                }
                popupMenu = new NoticeActionPopup(getActivity(), topLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupMenu.dismiss();
                        // The preference key depends on the message type. Types 4, 5, 6, 7, 9 and
                        // 10 use user eid + type; type 8 adds the group id; every other type adds
                        // the watch eid. For example, type 3 for watch W is stored under the
                        // prefix + user eid + W + "3".
                        if (item.getType() != 4 && item.getType() != 5 && item.getType() != 9) {
                            if (item.getType() == 8) {
                                app.setValue("share_pref_top_message_info" + app.getCurUser().getEid() + item.getGid() + item.getType(), topValue);
                            } else if (item.getType() != 6 && item.getType() != 7) {
                                if (item.getType() == 10) {
                                    app.setValue("share_pref_top_message_info" + app.getCurUser().getEid() + item.getType(), topValue);
                                } else {
                                    app.setValue("share_pref_top_message_info" + app.getCurUser().getEid() + item.getWatch().getEid() + item.getType(), topValue);
                                }
                            } else {
                                app.setValue("share_pref_top_message_info" + app.getCurUser().getEid() + item.getType(), topValue);
                            }
                        } else {
                            app.setValue("share_pref_top_message_info" + app.getCurUser().getEid() + item.getType(), topValue);
                        }
                        // applyTopStatus must run before sorting so the order reflects the value
                        // just written.
                        AllMessageLoader.applyTopStatus(messageItems, app);
                        AllMessageLoader.sortByTopAndTime(messageItems);
                        notifyMessageAdapter();
                    }
                });
                // The popup is anchored to a view looked up in the activity, so it needs a host
                // whose layout contains activity_new_main.
                popupMenu.showAtLocation((View) getActivity().findViewById(R.id.activity_new_main), Gravity.CENTER, 0, 0);
            }
        });
    }
    /**
     * Starts an asynchronous load through AllMessageLoader, where force is passed through
     * unchanged. Clear events and view creation pass true, other refreshes pass false.
     * Synchronization only serializes starting the load; the callbacks run later and change
     * messageItems on the UI thread.
     */
    private synchronized void reloadMessageList(boolean force) {
        LogUtil.e("xlk initMessageList");
        AllMessageLoader.loadAllMessages(app, force, new MessageCallback2() {
            @Override
            public void onMessageReceived(MessageItemData item) {
                // Callbacks that arrive after the fragment is detached are dropped, because
                // getActivity() would be null and the views would be gone.
                if (getActivity() != null && isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // A single incoming message is inserted or updated in place, then the
                            // list is re-pinned and re-sorted so it lands in the right spot.
                            AllMessageLoader.upsertMessage(messageItems, item);
                            AllMessageLoader.applyTopStatus(messageItems, app);
                            AllMessageLoader.sortByTopAndTime(messageItems);
                            if (messageAdapter != null && messageListView != null) {
                                messageAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }

            @Override
            public void onMessageListLoaded(ArrayList loadedMessages) {
                if (getActivity() != null && isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // A full load rebuilds the list: the items filterSystemMessages
                            // returns from the current list are kept, and the loaded items are
                            // appended without their type-2 entries. Pinning and sorting then put
                            // the combined list in order.
                            ArrayList keptItems = AllMessageLoader.filterSystemMessages(messageItems);
                            messageItems.clear();
                            messageItems.addAll(keptItems);
                            messageItems.addAll(splitNoticeMessages(loadedMessages));
                            AllMessageLoader.applyTopStatus(messageItems, app);
                            AllMessageLoader.sortByTopAndTime(messageItems);
                            if (messageAdapter != null && messageListView != null) {
                                messageAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Routes the per-watch action buttons of the gallery adapter to WatchFunctionUtils. Each
     * action records a statistics event first, and the adapter must exist before this runs.
     */
    private void initWatchActions() {
        watchActionListener = new MessageActionListener() {
            @Override
            public void onCall(WatchData watch, int param) {
                BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 36);
                MainActivity mainActivity = (MainActivity) getActivity();
                // Call and video call take the host's auth dialog, so they require a MainActivity
                // host.
                WatchFunctionUtils.call(app, getActivity(), watch, 2, mainActivity.getAuthDialog());
            }

            @Override
            public void onAddressBook(WatchData watch, int param) {
                BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 5);
                WatchFunctionUtils.toAddressBook(getActivity(), watch);
            }

            @Override
            public void onFindWatch(WatchData watch, int param) {
                BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 39);
                WatchFunctionUtils.findWatch(app, getActivity(), watch);
            }

            @Override
            public void onVideoCall(WatchData watch, int param) {
                // A stored super-power-saving value of 1 for this watch opens the power-saving
                // screen and skips the video call entirely.
                int superPowerState = app.getIntValue(watch.getEid() + "super_power_saving", 0);
                if (superPowerState == 1) {
                    Intent powerSaving = new Intent(getActivity(), SuperPowerSavingActivity.class);
                    startActivity(powerSaving);
                    return;
                }
                BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 37);
                MainActivity mainActivity = (MainActivity) getActivity();
                WatchFunctionUtils.clickVideoCall(app, getActivity(), watch, 2, mainActivity.getAuthDialog());
            }

            @Override
            public void onListen(WatchData watch, int param) {
                String lastListenTime = app.getStringValue("share_pref_phone_monitor_lasttime", "");
                // Remote listening is throttled to once per 60 seconds using the stored
                // last-listen time. For example, 25,400 ms after the last listen, remain = 60 - 25
                // = 35 seconds is shown in the toast and no listen is started.
                if (!TextUtils.isEmpty(lastListenTime) && TimeUtil.getChatTime(lastListenTime) < 60 * 1000) {
                    int remain = 60 - (int) (TimeUtil.getChatTime(lastListenTime) / 1000);
                    ToastUtil2.showToast(getActivity(), getString(R.string.listen_time_limit, remain));
                    return;
                }
                BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 38);
                WatchFunctionUtils.listen(app, getActivity(), watch, 2);
            }

            @Override
            public void onTakePhoto(WatchData watch, int param) {
                BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 41);
                WatchFunctionUtils.takePhoto(app, getActivity(), watch);
            }
        };
        watchAdapter.setListener(watchActionListener);
    }

    /**
     * Handles every event on the "connect" channel by name. Message and group-chat events trigger
     * a normal reload and stop there; clear events force a reload; the remaining groups refresh
     * watch tabs, the list view or the error prompt. Unmatched names are ignored.
     */
    private void handleConnectEvent(ConnectEvent connectEvent) {
        String eventName = connectEvent.getEventName();
        if (eventName.equals("com.bralalor.client.acion.notice.msg") ||
            eventName.equals("com.bralalor.client.action.group.send.message.notify") ||
            eventName.equals("com.bralalor.client.action.receive.group.message.notify") ||
            eventName.equals("com.bralalor.client.action.private.send.message.notify") ||
            eventName.equals("com.bralalor.client.action.receive.private.message.notify") ||
            eventName.equals("com.bralalor.client.group_chat_dissolve")) {
            LogUtil.e("xlk recevie broadcast ACTION_RECEIVE_GROUP_MESSAGE_NOTIFY.");
            reloadMessageList(false);
            return;
        }
        if (eventName.equals("com.bralalor.client.action.clear.notice.message") ||
            eventName.equals("com.bralalor.client.action.clear.message")) {
            reloadMessageList(true);
        } else if (eventName.equals("com.bralalor.client.action.refresh.allgroups") ||
            connectEvent.getEventName().equals("com.bralalor.client.action.receive.bindend")) {
            // Watch list changes (group refresh or a completed binding) rebuild the tabs and hide
            // the VoLTE tips before reloading, so the list is reloaded against the current
            // watches.
            updateWatchTabs();
            hideVolteTips();
            reloadMessageList(false);
        } else if (connectEvent.getEventName().equals("com.bralalor.client.action.change.watch")) {
            // This flag is set just before this fragment posts its own change event from the
            // gallery. The first change event after that is swallowed, so the gallery does not
            // scroll again to a position the user has just chosen.
            if (skipNextWatchChange) {
                skipNextWatchChange = false;
                return;
            }
            scrollToFocusWatch();
        } else if (eventName.equals("com.bralalor.client.action.receive.get.device.info") ||
            eventName.equals("com.bralalor.client.action.receive.set.device.info.change") ||
            eventName.equals("com.bralalor.client.action.downlaod.headimg.ok")) {
            updateWatchTabs();
            notifyMessageAdapter();
        } else if (eventName.equals("com.bralalor.client.action.refresh.message.list") ||
            eventName.equals("com.bralalor.client.action.update.new.message.notice")) {
            notifyMessageAdapter();
        } else if (eventName.equals("com.bralalor.client.action.cloud.bridge.state.change") ||
            eventName.equals("com.bralalor.client.action.band.netservice.is.ok") ||
            eventName.equals("com.bralalor.client.action.message.count.change")) {
            updateErrorPrompt();
        }
    }

    /**
     * Runs alongside handleConnectEvent on the same channel. Either unbind event reloads the
     * message list without forcing it.
     */
    private void handleUnbindEvent(ConnectEvent connectEvent) {
        if (connectEvent.getEventName().equals("com.bralalor.client.action.unbind.resetwatch") ||
            connectEvent.getEventName().equals("com.bralalor.client.action.unbind.otherwatch")) {
            reloadMessageList(false);
        }
    }


    /**
     * Posted to the RecyclerView so it runs after pending layout work. The target index is stored
     * in focusWatchPosition before scrolling, so a selection callback for that same index does not
     * set the focus watch again or broadcast another change.
     */
    private void scrollToFocusWatch() {
        watchRecyclerView.post(new Runnable() {

            @Override
            public void run() {
                focusWatchPosition = findFocusWatchIndex(watchList);
                galleryLayoutManager.smoothScrollToPosition(
                    watchRecyclerView, null, focusWatchPosition);
                if (watchTabs != null && watchTabs.getVisibility() == View.VISIBLE) {
                    watchTabs.selectWatch(app.getCurUser().getFocusWatch().getEid());
                }
                watchAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Type-2 entries are not listed. Instead, each adds its family's new-notice count to a total
     * shown on the badge. For example, items of types 1, 2 and 2 with family counts 3 and 5 return
     * one item and show 8.
     */
    private ArrayList splitNoticeMessages(List list) {
        ArrayList result = new ArrayList();
        int totalNewCount = 0;
        for (MessageItemData item : (List<MessageItemData>) list) {
            if (item.getType() != 2) {
                result.add(item);
            } else {
                totalNewCount += app.getNewNoticeMsgCount(item.getWatch().getFamilyId());
            }
        }
        updateNewMsgCount(totalNewCount);
        return result;
    }

    /**
     * Safe to call from any thread: the refresh is posted to the UI thread, and it is skipped when
     * the views are not created or the fragment is not attached.
     */
    private void notifyMessageAdapter() {
        if (messageAdapter != null && messageListView != null &&
            getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messageAdapter.notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Picks one of three prompt states in priority order. With no net service or cloud bridge not
     * ready, the network error shows without a close button. With notifications enabled or the
     * prompt dismissed, it is hidden. Otherwise the receive-message error shows with a close
     * button. onClick later compares the text set here to decide what a tap does.
     */
    private void updateErrorPrompt() {
        if (errorPromptLayout != null && isAdded()) {
            if (app.getNetService() == null || !app.getNetService().isCloudBridgeReady()) {
                errorPromptGroup.setVisibility(View.VISIBLE);
                errorPromptClose.setVisibility(View.GONE);
                errorPromptText.setText(R.string.network_error_prompt);
            } else if (NotificationUtils.checkNotificationAbled(getContext()) ||
                app.isAllMessageTopHintsClose) {
                errorPromptGroup.setVisibility(View.GONE);
                errorPromptClose.setVisibility(View.GONE);
            } else {
                errorPromptGroup.setVisibility(View.VISIBLE);
                errorPromptClose.setVisibility(View.VISIBLE);
                errorPromptText.setText(R.string.receive_msg_error_prompt);
            }
        }
    }

    /**
     * Picks the badge background by size: 1–9 uses red_single, 10–99 red_double, and above 99 the
     * text is cleared and red_more is used. For example, 150 leaves the text empty.
     */
    private void showNewMsgBadge(int count) {
        if (count == 0) {
            newMsgCountText.setVisibility(View.GONE);
            newMsgBgIcon.setVisibility(View.GONE);
        } else {
            newMsgCountText.setVisibility(View.GONE);
            newMsgBgIcon.setVisibility(View.GONE);
            newMsgCountText.setText("" + count);
            if (count > 99) {
                newMsgCountText.setText("");
                newMsgBgIcon.setBackgroundResource(R.drawable.red_more);
            } else if (count > 9) {
                newMsgBgIcon.setBackgroundResource(R.drawable.red_double);
            } else {
                newMsgBgIcon.setBackgroundResource(R.drawable.red_single);
            }
        }
    }

    /**
     * When there are watches and the gallery views exist, the filtered list is rebuilt, scrolled
     * to the focus watch, and mirrored in the tabs only if more than one watch remains. With no
     * watches both are hidden, so watchTabs must already be bound.
     */
    private void updateWatchTabs() {
        if (app.getWatchCount() > 0) {
            if (watchAdapter != null && watchRecyclerView != null) {
                watchRecyclerView.setVisibility(View.VISIBLE);
                // buildWatchList refills and returns the same list object the gallery adapter and
                // tabs were given, so this assignment keeps that shared reference instead of
                // replacing it.
                watchList = buildWatchList();
                scrollToFocusWatch();

                if (watchList.size() > 1) {
                    watchTabs.setVisibility(View.VISIBLE);
                    watchTabs.setWatches(watchList);
                    watchTabs.selectWatch(app.getCurUser().getFocusWatch().getEid());
                } else {
                    watchTabs.setVisibility(View.GONE);
                }
            }
        } else {
            if (watchRecyclerView != null) {
                watchRecyclerView.setVisibility(View.GONE);
            }
            watchTabs.setVisibility(View.GONE);
        }
    }

    private void hideVolteTips() {
        volteGroup.setVisibility(View.GONE);
    }

    /**
     * Keeps only devices whose config does not mark them as not-a-watch, then sorts them by
     * WatchData's natural ordering. The list is cleared and refilled in place.
     */
    public ArrayList buildWatchList() {
        watchList.clear();
        for (WatchData watch : app.getWatchList()) {
            if (!app.getConfigFormDeviceType(
                watch.getDeviceType(), watch.getVerCur(), watch.getMachSn()).getSwitch_is_not_watch()) {
                watchList.add(watch);
            }
        }
        Collections.sort(watchList);
        return watchList;
    }

    /**
     * Null checks let this run before the badge views are bound, for example if a load result
     * arrives before onViewCreated binds them.
     */
    public void updateNewMsgCount(int count) {
        if (newMsgCountText != null && newMsgBgIcon != null) {
            showNewMsgBadge(count);
        }
    }

    @Override
    public void onClick(View v) {
        // All four VoLTE views open the same helper.
        if (v == volteBackground || v == checkMoreIcon ||
            v == warningIcon || v == volteTipsText) {
            VolteChecker.showVolteHelper(activityContext, app);
        } else if (v == errorPromptLayout) {
            // The action follows the prompt text that updateErrorPrompt set. The network text
            // opens the error screen; the receive-message text opens the help page and also shows
            // the notification prompt.
            if (errorPromptText.getText().equals(getString(R.string.network_error_prompt))) {
                Intent intent = new Intent(activityContext, ErrorPromptActivity.class);
                intent.putExtra("type", "neterror");
                activityContext.startActivity(intent);
            } else if (errorPromptText.getText().equals(getString(R.string.receive_msg_error_prompt))) {
                String serverUrl = CommonUtil.getNoticePromptUrl(app);
                Intent intent = new Intent(activityContext, HelpWebActivity.class);
                intent.putExtra("help_url", serverUrl);
                activityContext.startActivity(intent);
                NotificationPromptUtil.showNotificationPrompt(app);
            }
        } else if (v == errorPromptClose) {
            // The dismissal is stored on the application object, so later updateErrorPrompt calls
            // keep the receive-message prompt hidden while that object lives.
            app.isAllMessageTopHintsClose = true;
            errorPromptGroup.setVisibility(View.GONE);
            errorPromptClose.setVisibility(View.GONE);
        } else if (v == errorPromptCancel) {
            if (errorPromptText.getText().equals(getString(R.string.receive_msg_error_prompt))) {
                NotificationPromptUtil.showNotificationPrompt(app);
            } else {
                errorPromptGroup.setVisibility(View.GONE);
            }
        } else if (v == newMsgCountBadge) {
            Intent intent;
            // With exactly one watch the notice-type screen opens for that watch; with none or
            // several, the notice list opens instead.
            if (app.getWatchList().size() == 1) {
                intent = new Intent(activityContext, NoticeTypeActivity.class);
                intent.putExtra("watch_id", app.getWatchList().get(0).getEid());
            } else {
                intent = new Intent(activityContext, NoticeListActivity.class);
            }
            startActivity(intent);
        } else if (v == addMemberIcon) {
            // With at least two multi-chat watches a drop-down popup is shown. Otherwise, exactly
            // one watch goes straight to the focus watch's family members, and any other count
            // opens the watch picker.
            boolean hasChatWatches = hasMultipleChatWatches();
            if (hasChatWatches) {
                final AddMemberPopup addMemberPopup =
                    new AddMemberPopup(app, (Activity) activityContext, 1);

                addMemberPopup.setDismissListener(new AddMemberPopup.DismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                addMemberPopup.showAsDropDown(addMemberIcon);
            } else if (app.getWatchList() != null && app.getWatchList().size() == 1) {
                Intent intent = new Intent(activityContext, FamilyMemberActivity.class);
                intent.putExtra("family_id", app.getCurUser().getFocusWatch().getFamilyId());
                activityContext.startActivity(intent);
            } else {
                Intent intent = new Intent(activityContext, AddMemberWatchListActivity.class);
                activityContext.startActivity(intent);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets the application and context fields every other method depends on, so this must run
        // before onViewCreated or any event handler, and the message-page flag is raised here.
        View root = inflater.inflate(R.layout.fragment_all_message, container, false);
        activityContext = getActivity();
        app = (BralalorApp) getActivity().getApplication();
        app.setIsMsgPage(true);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Each return to the foreground re-queries homework counts, re-evaluates the error prompt and
     * hides the VoLTE tips.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadHomeWorkCounts();
        updateErrorPrompt();
        LogUtil.e("xlk AllmessageFragment onResume");
        hideVolteTips();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The prompt views are bound and given listeners before updateErrorPrompt runs, so its
        // null and visibility checks see real views.
        StatusBarUtil.setStatusbarSeatHeight(getActivity(), view.findViewById(R.id.statusbar_seat),
            getResources().getColor(R.color.color_background));
        errorPromptGroup = view.findViewById(R.id.group_error_prompt);
        errorPromptClose = view.findViewById(R.id.iv_error_prompt_close);
        errorPromptText = view.findViewById(R.id.tv_error_prompt);
        errorPromptCancel = view.findViewById(R.id.iv_error_prompt_cancel);
        errorPromptLayout = view.findViewById(R.id.layout_error_prompt);
        errorPromptCancel.setOnClickListener(this);
        errorPromptLayout.setOnClickListener(this);
        errorPromptClose.setOnClickListener(this);
        updateErrorPrompt();

        warningIcon = view.findViewById(R.id.iv_warnning);
        newMsgCountBadge = view.findViewById(R.id.iv_notice_setting);
        newMsgBgIcon = view.findViewById(R.id.iv_new_msg_bg);
        newMsgCountText = view.findViewById(R.id.tv_new_msg_count);
        newMsgCountBadge.setOnClickListener(this);
        newMsgCountBadge.setVisibility(View.GONE);

        addMemberIcon = view.findViewById(R.id.iv_add_member);
        addMemberIcon.setOnClickListener(this);

        warningIcon.setOnClickListener(this);
        volteBackground = view.findViewById(R.id.layout_volte_background);
        volteBackground.setOnClickListener(this);
        volteTipsText = view.findViewById(R.id.tv_volte_tips);
        volteTipsText.setOnClickListener(this);
        checkMoreIcon = view.findViewById(R.id.iv_check_more);
        checkMoreIcon.setOnClickListener(this);
        volteGroup = view.findViewById(R.id.group_volte);

        watchRecyclerView = view.findViewById(R.id.all_watch_recyclerview);
        watchTabs = view.findViewById(R.id.tab_signs);

        // The gallery adapter wraps watchList itself, so the in-place rebuilds in buildWatchList
        // show up in the gallery.
        galleryLayoutManager = new GalSalLayoutManager(0);
        watchAdapter = new AllMessageWatchAdapter(getActivity(), watchList);
        galleryLayoutManager.attachToRecyclerView(watchRecyclerView, 0);
        galleryLayoutManager.setOnItemSelectedListener(new GalSalLayoutManager.OnItemSelectedListener() {

            @Override
            public void onItemSelected(RecyclerView recyclerView, View view, int position) {
                if (focusWatchPosition != position) {
                    focusWatchPosition = position;
                    WatchData targetWatch = watchList.get(focusWatchPosition);
                    // A device in the migration list is unbound instead of becoming the focus watch
                    if (BralalorEvdevanMigrate.isDeviceInMigrateList(app, targetWatch.getEid())) {
                        BralalorEvdevanMigrate.handleProcessByBralalorEvdeVanMigrate(
                            app, getActivity(), new BralalorEvdevanMigrate.OnConfirmClick() {
                                @Override
                                public void onConfirm() {
                                    ConnectEvent unbindEvent =
                                        new ConnectEvent("com.bralalor.client.action.unbind.watch");
                                    unbindEvent.putExtra("EID", targetWatch.getEid());
                                    LiveEventBus.get("connect").postOrderly(unbindEvent);
                                    int nextPosition = BralalorEvdevanMigrate.getSwitchFocusWatchPosition(app, watchList);
                                    if (nextPosition != -1) {
                                        watchRecyclerView.smoothScrollToPosition(nextPosition);
                                    } else {
                                        getActivity().finish();
                                    }
                                }
                            });
                        return;
                    } else {
                        // The focus watch is set before the change event is posted, and the skip
                        // flag is raised first so this fragment's own observer ignores that event.
                        app.setFocusWatch(watchList.get(focusWatchPosition));
                        ConnectEvent changeEvent =
                            new ConnectEvent("com.bralalor.client.action.change.watch");
                        StringBuilder sb = new StringBuilder();
                        sb.append("message onItemSelected2: ")
                            .append(watchList.get(focusWatchPosition).getNickname());
                        skipNextWatchChange = true;
                        LiveEventBus.get("connect").postOrderly(changeEvent);
                        watchTabs.selectWatch(watchList.get(focusWatchPosition).getEid());
                    }
                }
                StringBuilder sb = new StringBuilder();
                sb.append("onItemSelected: ").append(position);
            }
        });
        // The adapter is attached before updateWatchTabs, which needs it non-null, and before
        // initWatchActions, which sets its listener.
        watchRecyclerView.setAdapter(watchAdapter);
        updateWatchTabs();
        initWatchActions();

        if (app.getWatchCount() > 0) {
            watchRecyclerView.setVisibility(View.GONE);
        } else {
            watchRecyclerView.setVisibility(View.GONE);
        }

        messageListView = view.findViewById(R.id.all_message_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        messageListView.setLayoutManager(layoutManager);
        // The message adapter must exist before the forced load and the long-click setup that
        // follow.
        messageAdapter = new AllMessageAdapter(getActivity(), messageItems);
        messageListView.setAdapter(messageAdapter);

        reloadMessageList(true);
        setupMessageItemClicks();

        // Both observers are bound to the fragment's view lifecycle and receive every event on the
        // "connect" channel. Each handler picks out its own event names.
        LiveEventBus.get("connect", ConnectEvent.class)
            .observe(getViewLifecycleOwner(), connectEvent -> handleConnectEvent(connectEvent));
        LiveEventBus.get("connect", ConnectEvent.class)
            .observe(getViewLifecycleOwner(), connectEvent -> handleUnbindEvent(connectEvent));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToHint) {
        super.setUserVisibleHint(isVisibleToHint);
        if (!isVisibleToHint || app == null) {
            return;
        }
        updateWatchTabs();
        loadHomeWorkCounts();
        updateErrorPrompt();
        LogUtil.e("AllMessageFragment userVisibleHint");
        BaiDuStatUtils.setBaiDuStatNavigationBtnClick(
            app.getString(R.string.chat_string), app, 183, app);
    }
}
