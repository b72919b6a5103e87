/*
 * Shows and edits the people linked to one watch: family-group members, phone contacts stored for
 * the watch, and watch friends, merged into one list for MemberListAdapter. Contacts come from the
 * cloud or from a JSON cache. The cloud source is a whitelist key when isDevice102() is true and a
 * contact-list request otherwise; the cache is kept in app values under the watch eid plus
 * "device_contact". rebuildMemberList merges contacts with the family's member list into display
 * rows. Menu actions send cloud requests with this activity as callback and record the intended
 * change in pending fields. When the reply arrives, doCallBack applies those changes, rewrites the
 * cache and rebuilds the list. An admin transfer may first check a netdisk token, or run a chain
 * of NFC card requests, before the transfer request itself goes out.
 */
package com.evdevan.xun.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welderex.wear.ApiHelper;
import com.welderex.wear.BehaviorTaskUtils;
import com.welderex.wear.CalendarHelper;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.IntCallback;
import com.welderex.wear.MemberListAdapter;
import com.welderex.wear.PrefKeys;
import com.welderex.wear.ServerConfig;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.GeneralMember;
import com.evdevan.xun.beans.MemberUserData;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.UserData;
import com.evdevan.xun.beans.WatchAllMemberData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.BottomEditDialog;
import com.evdevan.xun.miCustomViews.dialog.BottomNormalSpanDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.miCustomViews.dialog.PopSelectDialog;
import com.evdevan.xun.netdisk.activity.XiaomiNetdiskActivity;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import kotlin.Unit;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Takes three kinds of callback: clicks on its own buttons through onClick, cloud replies through
 * doCallBack, and list row taps through onValue, which the adapter calls with the tapped position.
 */
public class FamilyMemberActivity extends NormalActivity
        implements
        View.OnClickListener,
        CloudCallback, IntCallback {
    private ImageButton backButton;
    public BralalorApp bralalorApp;
    private MemberListAdapter adapter;
    ListView listView;
    /**
     * Contacts of the managed watch, in the order they were last parsed or sorted. Each load from
     * the cache or server replaces the whole list object, so a reference kept across a reload
     * points at the old list.
     */
    private ArrayList<PhoneNumber> phoneNumbers;
    FamilyData familyData;
    private WatchData watchData;
    /**
     * Display rows (GeneralMember objects), cleared and refilled by rebuildMemberList and handed
     * to the adapter through watchAllMemberData.
     */
    private ArrayList memberList;
    private ImageButton helpButton;
    private View addOneButton;
    private View addMemberButton;
    private View addInviteButton;
    /**
     * Shared with the adapter. rebuildMemberList sets its watch and its member list, and the
     * adapter shows the new rows after notifyDataSetInvalidated.
     */
    private final WatchAllMemberData watchAllMemberData = new WatchAllMemberData();
    /**
     * Member and family chosen for an admin transfer while the netdisk token is being fetched. The
     * handler reads them back to open the transfer dialog when the token comes back empty.
     */
    private String pendingFamilyId;
    private GeneralMember pendingMember;
    private TextView tipsView;
    /**
     * Progress dialog shown while a contact change is in flight. The contact reply cases in
     * doCallBack dismiss it, so it has to exist before any reply arrives; it is created at the end
     * of onCreate.
     */
    private HistoryTraceDialog loadingDialog;
    /**
     * Rename waiting for the server. After a successful contact reply, the contact whose id equals
     * pendingContactId gets pendingNickname, and then both fields are cleared.
     */
    private String pendingNickname = null;
    private String pendingContactId = null;
    /**
     * Counts of unmatched call-member and friend entries from the last rebuild. They are passed to
     * AddNewMemberActivity when the add button is tapped.
     */
    private int callMemberCount = 0;
    private int watchFriendCount = 0;

    /**
     * Sends a full contact update (optype 1) built from the member's current fields. Null optional
     * fields, such as eid, gid, sub number, ring, avatar and head key, are left out of the payload
     * rather than sent as null. Returns the serial number placed in the request; the reply is
     * routed to doCallBack.
     */
    private int sendUpdateContact(GeneralMember m) {
        MyMsgData cloudMsg = new MyMsgData();
        cloudMsg.setCallback(this);

        AbstractMap<String, Object> jsonMap = new JSONObject();
        jsonMap.put("GID", watchData.getFamilyId());
        jsonMap.put("EID", watchData.getEid());
        jsonMap.put("id", m.contactId);
        if (m.eid != null) jsonMap.put("user_eid", m.eid);
        if (m.gid != null) jsonMap.put("user_gid", m.gid);
        jsonMap.put("number", m.cellnum);
        if (m.subnum != null) jsonMap.put("sub_number", m.subnum);
        jsonMap.put("name", m.nickname);
        jsonMap.put("attri", m.attri);
        if (m.ring != null) jsonMap.put("ring", m.ring);
        if (m.avatar != null) jsonMap.put("avatar", m.avatar);
        if (m.headpath != null) jsonMap.put("headKey", m.headpath);
        // Keeps the member's current weight, so a rename does not change the contact's position in
        // the list.
        jsonMap.put("contact_weight", m.weight);
        jsonMap.put("contactsType", m.type);

        //添加一个标识是不是修改
        jsonMap.put("optype", 1);
        jsonMap.put("sub_action", 205);

        int sn = TimeUtil.generateMsgSN();
        String jsonStr = CloudBridgeUtil.obtainCloudMsgContent(70131, sn, this.myApp.getToken(), jsonMap);
        cloudMsg.setReqMsg(jsonStr);

        // Without a network service the request is silently dropped, but the serial number is
        // still returned to the caller.
        if (this.getMyApp().getNetService() != null) {
            this.getMyApp().getNetService().sendMsg(cloudMsg);
        }
        return sn;
    }

    /**
     * Asks the cloud for the value stored under "phone_white_list" for the managed watch. The
     * whitelist case in doCallBack parses the answer into phoneNumbers and caches it.
     */
    private void requestWhiteList() {
        MyMsgData cloudMsg = new MyMsgData();
        cloudMsg.setCallback(this);
        AbstractMap<String, Object> jsonMap = new JSONObject();
        jsonMap.put("EID", watchData.getEid());
        jsonMap.put("Key", "phone_white_list");

        String jsonStr = CloudBridgeUtil.obtainCloudMsgContent(60021, TimeUtil.generateMsgSN(), this.myApp.getToken(), jsonMap);
        cloudMsg.setReqMsg(jsonStr);

        if (this.myApp.getNetService() != null) {
            this.myApp.getNetService().sendMsg(cloudMsg);
        }
    }

    /**
     * Requests the contact list of the managed watch. In doCallBack, the reply's "sync_array"
     * becomes phoneNumbers and is also cached as raw JSON.
     */
    private int requestContactList() {
        MyMsgData cloudMsg = new MyMsgData();
        cloudMsg.setCallback(this);

        AbstractMap<String, Object> jsonMap = new JSONObject();
        jsonMap.put("EID", watchData.getEid());

        int sn = TimeUtil.generateMsgSN();
        String jsonStr = CloudBridgeUtil.obtainCloudMsgContent(70141, sn, this.myApp.getToken(), jsonMap);
        cloudMsg.setReqMsg(jsonStr);

        if (this.myApp.getNetService() != null) {
            this.myApp.getNetService().sendMsg(cloudMsg);
        }
        return sn;
    }

    /**
     * Deletes a contact by id (optype 2); only the ids go out. The local list is trimmed later,
     * through pendingNumberId, when a reply reports success.
     */
    private int sendDeleteContact(String eid, String gid, String id) {
        MyMsgData cloudMsg = new MyMsgData();
        cloudMsg.setCallback(this);
        AbstractMap<String, Object> jsonMap = new JSONObject();
        jsonMap.put("GID", gid);
        jsonMap.put("EID", eid);
        jsonMap.put("id", id);
        //添加一个标识是不是修改
        jsonMap.put("optype", 2);
        jsonMap.put("sub_action", 205);

        int sn = TimeUtil.generateMsgSN();
        String jsonStr = CloudBridgeUtil.obtainCloudMsgContent(70131, sn, this.myApp.getToken(), jsonMap);
        cloudMsg.setReqMsg(jsonStr);
        if (this.getMyApp().getNetService() != null) {
            this.getMyApp().getNetService().sendMsg(cloudMsg);
        }
        return sn;
    }

    /**
     * Same payload as sendUpdateContact, except that the weight is replaced by
     * nextContactWeight(): one more than the highest weight now in phoneNumbers, which places the
     * contact first. sendContactWeight computes pendingWeight from the same unchanged list just
     * before this call, so the weight sent and the weight later stored locally match.
     */
    private int sendUpdateContactWithWeight(String eid, String gid, GeneralMember m) {
        MyMsgData cloudMsg = new MyMsgData();
        cloudMsg.setCallback(this);
        AbstractMap<String, Object> jsonMap = new JSONObject();
        jsonMap.put("GID", gid);
        jsonMap.put("EID", eid);
        jsonMap.put("id", m.contactId);
        jsonMap.put("contact_weight", this.nextContactWeight());
        if (m.eid != null) jsonMap.put("user_eid", m.eid);
        if (m.gid != null) jsonMap.put("user_gid", m.gid);
        jsonMap.put("number", m.cellnum);
        if (m.subnum != null) jsonMap.put("sub_number", m.subnum);
        jsonMap.put("name", m.nickname);
        jsonMap.put("attri", m.attri);
        if (m.ring != null) jsonMap.put("ring", m.ring);
        if (m.avatar != null) jsonMap.put("avatar", m.avatar);
        if (m.headpath != null) jsonMap.put("headKey", m.headpath);
        jsonMap.put("contactsType", m.type);
        //添加一个标识是不是修改
        jsonMap.put("optype", 1);
        jsonMap.put("sub_action", 205);

        int sn = TimeUtil.generateMsgSN();
        String jsonStr = CloudBridgeUtil.obtainCloudMsgContent(70131, sn, this.myApp.getToken(), jsonMap);
        cloudMsg.setReqMsg(jsonStr);
        if (this.getMyApp().getNetService() != null) {
            this.getMyApp().getNetService().sendMsg(cloudMsg);
        }
        return sn;
    }

    /**
     * Sends the admin-transfer group request, with both AdminEid and EID set to the chosen
     * member's eid. doCallBack later copies AdminEid from this sent payload into familyData.
     * Returns the request's serial number.
     */
    private int sendAddFriendMember(String eid, String gid, String nickname) {
        MyMsgData cloudMsg = new MyMsgData();
        cloudMsg.setCallback(this);

        AbstractMap<String, Object> jsonMap = new JSONObject();
        jsonMap.put("GID", gid);
        jsonMap.put("AdminEid", eid);
        jsonMap.put("EID", eid);

        int sn = TimeUtil.generateMsgSN();

        // Type is sent as the string "4", not as a number.
        jsonMap.put("Type", Integer.valueOf(4).toString());
        jsonMap.put("timestamp", TimeUtil.getTimeStampLocal());
        jsonMap.put("NickName", nickname);

        jsonMap.put("sub_action", 202);

        String jsonStr = CloudBridgeUtil.obtainCloudMsgContent(20031, sn, this.getMyApp().getToken(), jsonMap);
        cloudMsg.setReqMsg(jsonStr);
        if (this.getMyApp().getNetService() != null) {
            this.getMyApp().getNetService().sendMsg(cloudMsg);
        }
        // When the watch config switch tested here is on, also posts an encrypted status-delete
        // request for this watch over HTTP. Its result is only logged and does not affect the
        // transfer.
        if(bralalorApp.getCurWatchConfigData().isSwitch_hecaiyun_cmcc()){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("EID", watchData.getEid());
            jsonObject.put("source_type", 2);
            // The payload is encrypted with the network service's AES session key and sent with
            // the user token.
            BaseVPInfo baseVPInfo = new BaseVPInfo(this,jsonObject.toJSONString(),myApp.getNetService().getAesKey(),myApp.getToken());
            ApiHelper.postEncryptedJson(baseVPInfo, ServerConfig.getInstance().getBaseUrl()+"/statusDel",new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e("CMCC_STATUS_DEL Set:onFailure");
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body can be read only once; decryptAesBase64 turns it back into text
                    // with the same session key so it can be logged.
                    String responStr = response.body().string();
                    LogUtil.e("CMCC_STATUS_DEL Set:"+ApiHelper.decryptAesBase64(responStr,myApp.getNetService().getAesKey()));
                }
            });
        }
        return sn;
    }

    /**
     * Single dispatcher for replies to every request sent with this activity as callback, chosen
     * by the reply's CID. rc 1 means success, and several cases also accept -1. Values needed to
     * apply a result, such as EID or AdminEid, are read from the sent message rather than from the
     * reply.
     */
    @Override
    public void doCallBack(JSONObject sentMsg, JSONObject respMsg) {
        // dispatch and processing
        int cid = (Integer) respMsg.get("CID");
        int rc = CloudBridgeUtil.getCloudMsgRC(respMsg);
        AbstractMap m;
        switch (cid) {
            case 20062:
                // On success or -1, the member whose EID was in the request payload is dropped
                // from familyData. Groups are then refreshed from the server and the list is
                // rebuilt. Any other rc only shows an error toast.
                if (rc == 1 || rc == -1) {
                    m = CloudBridgeUtil.getCloudMsgPL(sentMsg);
                    String gid = (String) m.get("GID");
                    String eid = (String) m.get("EID");
                    Iterator it = this.familyData.getMemberList().iterator();

                    while (it.hasNext()) {
                        UserData ud = (UserData) it.next();
                        if (ud.getEid().equals(eid)) {
                            // Breaking right after remove ensures the iterator is never advanced
                            // over the changed list.
                            this.familyData.getMemberList().remove(ud);
                            break;
                        }
                    }
                    if (this.myApp.getNetService() != null) {
                        this.myApp.getNetService().refreshAllGroups();
                    }
                    this.refreshList();
                } else {
                    ToastUtil2.showWithDuration(this, getText(R.string.set_error).toString(), 0);
                }
                break;
            case 20032:
                if (rc == 1) {
                    // 更新member列表
                    m = CloudBridgeUtil.getCloudMsgPL(sentMsg);
                    // The new admin comes from the request that was sent, which
                    // sendAddFriendMember filled with the chosen member's eid. Changing it changes
                    // isAdmin() and therefore which menus rebuildMemberList grants.
                    this.familyData.setAdminEId((String) m.get("AdminEid"));
                    this.updateAddButtons();
                    this.refreshList();
                }
                break;
            case 60312:
            case 60512:
                if (rc == 1) {
                    m = (AbstractMap) respMsg.get("PL");
                    // An empty payload yields an empty token. The handler takes that as no netdisk
                    // link and goes on to the normal transfer dialog.
                    if (m.isEmpty()) {
                        this.accessToken = "";
                    } else {
                        this.accessToken = (String) m.get("access_token");
                    }

                    // Dialogs are not opened here; message 1 (token answer) or 2 (failure) is
                    // posted to the handler, which opens them.
                    this.handler.sendEmptyMessage(1);
                } else {
                    this.handler.sendEmptyMessage(2);
                }
                break;
            // Whitelist answer. A missing or empty string leaves both phoneNumbers and the cache
            // unchanged.
            case 60022:
                rc = CloudBridgeUtil.getCloudMsgRC(respMsg);
                int sn = CloudBridgeUtil.getCloudMsgSN(sentMsg);

                if (rc == 1) {
                    JSONObject pl = (JSONObject) respMsg.get("PL");
                    String whiteListStr = (String) pl.get("phone_white_list");
                    if (whiteListStr != null && whiteListStr.length() > 0) {
                        phoneNumbers = CloudBridgeUtil.parseContactListFromJsonStr(whiteListStr);
                        // The parsed list is serialised again for the cache, so the stored form
                        // matches what genContactListJsonStr writes in the other cases.
                        this.myApp.setValue(watchData.getEid() + "device_contact", CloudBridgeUtil.genContactListJsonStr(phoneNumbers));
                        this.refreshList();
                    }
                }
                break;
            case 70142:
                LogUtil.d("FamilyMemberActivity CID_GET_CONTACT_RESP respMsg:" + respMsg);
                if (rc == 1) {
                    JSONObject pl = (JSONObject) respMsg.get("PL");
                    JSONArray syncArray = (JSONArray) pl.get("sync_array");
                    String jsonStr = syncArray.toString();
                    // The same JSON string is parsed into phoneNumbers and stored in the cache, so
                    // both hold identical data.
                    this.phoneNumbers = CloudBridgeUtil.parseContactListFromJsonStr(jsonStr);
                    this.myApp.setValue(watchData.getEid() + "device_contact", jsonStr);
                    this.refreshList();
                }
                break;
            // Reply to a contact add, update or delete. Success applies whichever pending change
            // is set (delete, weight or rename), saves the list to the cache, then reloads it from
            // there. Failure reloads from the cache and rebuilds, which also discards a row name
            // changed in memory by saveNickname.
            case 70132:
                LogUtil.d("FamilyMemberActivity CID_OPT_CONTACT_RESP respMsg:" + respMsg);
                this.loadingDialog.dismiss();
                //	更新本地phoneNumbers列表
                if (rc == 1 || rc == -1) {
                    // The pending changes are independent; each is applied only if its field is
                    // set and is cleared afterwards.
                    if (this.pendingNumberId != null) {
                        this.removePhoneNumberById(this.pendingNumberId);
                        this.pendingNumberId = null;
                    }
                    if (this.pendingWeightContactId != null) {
                        this.updateWeightById(this.pendingWeightContactId);
                        this.pendingWeightContactId = null;
                    }
                    if (this.pendingContactId != null) {
                        // The new name is written into the contact entry so that the cache saved
                        // below holds it.
                        Iterator numberIterator = this.phoneNumbers.iterator();

                        while (numberIterator.hasNext()) {
                            PhoneNumber pn = (PhoneNumber) numberIterator.next();
                            if (this.pendingContactId.equals(pn.id)) {
                                pn.nickname = this.pendingNickname;
                                break;
                            }
                        }

                        this.pendingContactId = null;
                    }

                    this.myApp.setValue(watchData.getEid() + "device_contact", CloudBridgeUtil.genContactListJsonStr(this.phoneNumbers));
                    // Reparsing the just-saved cache keeps phoneNumbers and the cache identical.
                    this.loadContactsFromLocal();
                    this.refreshList();
                } else {
                    this.loadContactsFromLocal();
                    this.refreshList();
                    // -201 and -202 get the network error text, -13 gets the modify-failed text,
                    // and any other code gets the timeout text.
                    if (rc != -201 && rc != -202) {
                        if (rc == -13) {
                            ToastUtil2.showWithDuration(this, getString(R.string.modify_failed), 0);
                        } else {
                            ToastUtil2.showWithDuration(this, getText(R.string.phone_set_timeout).toString(), 0);
                        }
                    } else {
                        ToastUtil2.showWithDuration(this, this.getString(R.string.network_err), 0);
                    }
                }
                break;
            // Same flow as the contact reply case, without the rename step or the -13 message.
            case 60032:
                this.loadingDialog.dismiss();
                rc = CloudBridgeUtil.getCloudMsgRC(respMsg);
                if (rc == 1) {
                    if (this.pendingNumberId != null) {
                        this.removePhoneNumberById(this.pendingNumberId);
                        this.pendingNumberId = null;
                    }
                    if (this.pendingWeightContactId != null) {
                        this.updateWeightById(this.pendingWeightContactId);
                        this.pendingWeightContactId = null;
                    }

                    this.myApp.setValue(watchData.getEid() + "device_contact", CloudBridgeUtil.genContactListJsonStr(this.phoneNumbers));
                    this.loadContactsFromLocal();
                    this.refreshList();
                } else {
                    this.loadContactsFromLocal();
                    this.refreshList();
                    if (rc != -201 && rc != -202) {
                        ToastUtil2.showWithDuration(this, this.getText(R.string.phone_set_timeout).toString(), 0);
                    } else {
                        ToastUtil2.showWithDuration(this, this.getString(R.string.network_err), 0);
                    }
                }

                break;
        }

    }

    /**
     * Created while the activity is being constructed, so it runs on that thread's Looper;
     * doCallBack posts here instead of opening dialogs itself. Returning false lets the Handler's
     * own handleMessage run as well.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // An empty token means there is no netdisk link, so the transfer goes straight
                    // to the confirmation. A token opens the netdisk notice instead.
                    if (TextUtils.isEmpty(accessToken)) {
                        showTransferRightsDialog(pendingMember, pendingFamilyId);
                    } else {
                        showNetdiskTransferDialog();
                    }
                    break;
                case 2:
                    ToastUtil2.show(FamilyMemberActivity.this, getString(R.string.network_err));
                    break;
            }

            return false;
        }
    });

    /**
     * Requires the member to have a phone number; otherwise shows the transfer failure toast.
     * Stores the member and family for the handler, then asks the network service for a netdisk
     * access token with this activity as callback. With no network service, nothing happens and no
     * message is shown.
     */
    private void startXiaomiTransfer(GeneralMember m, String gid) {
        String cellnum = m.cellnum;
        if (cellnum != null && !"".equals(cellnum)) {
            if (this.bralalorApp.getNetService() != null) {
                this.pendingMember = m;
                this.pendingFamilyId = gid;
                this.bralalorApp.getNetService().requestAccessToken(this.watchData.getEid(), "xiaomi", this);
            }
        } else {
            ToastUtil2.show(this, getString(R.string.transfer_rights_fail));
        }
    }

    /**
     * Linear search by contact id. Returns null when the id is absent or the list is empty. Each
     * entry's id is dereferenced, so it must not be null.
     */
    PhoneNumber findPhoneNumberLocal(String contactId) {
        if (this.phoneNumbers.size() > 0) {
            Iterator iterator = this.phoneNumbers.iterator();

            while (iterator.hasNext()) {
                PhoneNumber pn = (PhoneNumber) iterator.next();
                if (pn.id.equals(contactId)) {
                    return pn;
                }
            }
        }

        return null;
    }

    /**
     * Records contactId in pendingNumberId for the reply handlers, then branches on watch type.
     * For isDevice102() watches it returns the local entry, so the caller can remove it and upload
     * the whole whitelist; null there means the id was not found. Otherwise it sends a delete
     * request and returns null, and the local entry is removed only when doCallBack sees success.
     */
    private PhoneNumber deleteContact(WatchData watch, String contactId) {
        this.pendingNumberId = contactId;
        if (watch.isDevice102()) {
            return this.findPhoneNumberLocal(contactId);
        } else {
            //向云端发送手表内的指令
            int sn = this.sendDeleteContact(watch.getEid(), watch.getFamilyId(), contactId);
            return null;
        }
    }

    /**
     * Removes the first entry with this id and reports whether one was found. Removal happens
     * after the loop, so the list is never changed while it is being iterated.
     */
    private boolean removePhoneNumberById(String contactId) {
        boolean exists = false;
        if (this.phoneNumbers.size() > 0) {
            Iterator iterator = this.phoneNumbers.iterator();

            PhoneNumber pn = null;
            while (iterator.hasNext()) {
                pn = (PhoneNumber) iterator.next();
                if (pn.id.equals(contactId)) {
                    exists = true;
                    break;
                }
            }

            if (exists) {
                this.phoneNumbers.remove(pn);
            }
        }

        return exists;
    }

    /**
     * True when the signed-in user's eid equals the family's admin eid. Needs a current user with
     * a non-null eid.
     */
    private boolean isAdmin() {
        return this.myApp.getCurUser().getEid().equals(this.familyData.getAdminEId());
    }

    /**
     * Binds the title bar, the three add buttons and the list. Also runs again on every group
     * refresh event, creating a fresh adapter over the same watchAllMemberData each time.
     */
    private void initViews() {
        this.backButton = findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        this.helpButton = findViewById(R.id.ib_help_web);
        // The help button starts hidden, but its listener stays attached.
        this.helpButton.setVisibility(View.GONE);
        this.helpButton.setOnClickListener(this);


        TextView textView = (TextView) this.findViewById(R.id.tv_title);
        textView.setText(getText(R.string.setting_home_new));

        listView = this.findViewById(R.id.family_member_list);
        this.addOneButton = this.findViewById(R.id.add_one_btn);
        this.addOneButton.setOnClickListener(this);
        this.addMemberButton = this.findViewById(R.id.add_member_btn);
        this.addMemberButton.setOnClickListener(this);
        this.addInviteButton = this.findViewById(R.id.add_invite_btn);
        this.addInviteButton.setOnClickListener(this);
        this.updateAddButtons();
        // The adapter reports row taps back through onValue.
        this.adapter = new MemberListAdapter(this.watchAllMemberData, this);
        this.adapter.setItemClickCallback(this);
        listView.setAdapter(this.adapter);
        //将ListView的ItemsCanFocus改为true之后，ListView就不能触发自身的点击事件了
        listView.setItemsCanFocus(false);
        //  初始化提示
        this.setupTipsView();
    }

    /**
     * The tips line is hidden when the config marks the device as not a watch. For watches other
     * than isDevice102(), its text becomes a link to the call whitelist screen.
     */
    private void setupTipsView() {
        this.tipsView = (TextView) this.findViewById(R.id.family_member_list_tips);
        if (myApp.getCurWatchConfigData().getSwitch_is_not_watch()) {
            tipsView.setVisibility(View.GONE);
        }
        if (!this.myApp.getCurUser().getFocusWatch().isDevice102()) {
            String s = this.getString(R.string.phone_book_tips_105);
            int start = 0;
            int end = 0;
            SpannableStringBuilder builder = new SpannableStringBuilder(s);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(FamilyMemberActivity.this, CallWhiteListActivity.class);
                    // The extra tells CallWhiteListActivity which whitelist mode to open.
                    intent.putExtra(PrefKeys.WHITE_LIST_EXTRA_KEY, PrefKeys.WHITE_LIST_EXTRA_VALUE);
                    FamilyMemberActivity.this.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(FamilyMemberActivity.this.getResources().getColor(R.color.bg_color_orange));
                }
            };
            // The link covers five characters, starting where the whitelist label first appears in
            // the tip; a match at index 10 spans characters 10 to 15. If the label is missing,
            // start is -1, no span is set and the text stays plain.
            start = s.indexOf(this.getString(R.string.setting_watch_white_list));
            end = start + 5;
            if (start >= 0) {
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge would
                // not extend the link.
                builder.setSpan(clickableSpan, start, end, 33);
            }
            tipsView.setText(builder);
            tipsView.setClickable(true);
            // LinkMovementMethod is what delivers taps to the ClickableSpan.
            tipsView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Only the single add button is offered. The invite and direct add-member buttons stay hidden,
     * and admin changes that call this again leave it that way.
     */
    private void updateAddButtons() {
        this.addOneButton.setVisibility(View.VISIBLE);
        this.addInviteButton.setVisibility(View.GONE);
        this.addMemberButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == this.backButton) {
            this.finish();
        } else if (view == this.addMemberButton) {
            Intent intent = new Intent(this,
                    AddCallMemberActivity.class);
            intent.putExtra("contactsType", 1);
            intent.putExtra("watch_id", watchData.getEid());
            this.startActivity(intent);
        } else if (view == this.addInviteButton) {
            BaiDuStatCollect.onBaiDuStatHandlerById(this, 2);
            Intent intent = new Intent(this,
                    DeviceQrActivity.class);
            intent.putExtra("watch_id", watchData.getEid());
            this.startActivity(intent);
        } else if (view == this.addOneButton) {
            Intent intent = new Intent(this, AddNewMemberActivity.class);
            intent.putExtra("watch_id", watchData.getEid());
            // The counts come from the last rebuildMemberList, so they are only as current as the
            // last refresh.
            intent.putExtra("call_member_count", callMemberCount);
            intent.putExtra("watch_friend_count", watchFriendCount);
            this.startActivity(intent);
        } else if (view == this.helpButton) {
            //帮助
            CommonUtil.gotoMiAiService(this, getString(R.string.setting_home));
        }
    }

    /**
     * observe(this, ...) ties the subscription to this activity's lifecycle, so events stop
     * arriving once it is destroyed.
     */
    void initLiveEventBus() {
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, (obj) -> {
            this.onConnectEvent(obj);
        });
    }

    /**
     * Resolves the family from the "family_id" extra against the current user's family list. No
     * extras, an empty family list, or no matching family all finish the activity. Only the
     * empty-list case returns at once; the other cases still register the event observer and
     * create the loading dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_family_member);
        this.bralalorApp = (BralalorApp) this.getApplication();

        this.phoneNumbers = new ArrayList();
        this.memberList = new ArrayList();

        if (this.getIntent().getExtras() == null) {
            this.finish();
        } else {
            if (this.getIntent().getExtras().containsKey("family_id")) {
                String gid = this.getIntent().getExtras().getString("family_id");

                // Scans the user's families for the one whose id equals the extra; the first match
                // wins.
                if (this.bralalorApp.getCurUser().getFamilyList() != null && this.bralalorApp.getCurUser().getFamilyList().size() > 0) {
                    Iterator familyIterator = this.bralalorApp.getCurUser().getFamilyList().iterator();

                    while (familyIterator.hasNext()) {
                        FamilyData fd = (FamilyData) familyIterator.next();
                        if (fd.getFamilyId().equals(gid)) {
                            this.familyData = fd;
                            break;
                        }
                    }
                } else {
                    this.finish();
                    return;
                }
            }

            if (this.familyData == null) {
                this.finish();
            } else {
                // Only the first watch in the family is managed, so the family's watch list must
                // not be empty.
                this.watchData = (WatchData) this.familyData.getWatchlist().get(0);
                // Starts a server load. Until its reply arrives, the list shown comes from the
                // cache read in onResume.
                this.loadContacts();

                this.initViews();
            }
        }
        //增加一个实时监听
        initLiveEventBus();
        // The confirm callback is empty and the reload view is hidden, so this dialog serves only
        // as a progress indicator.
        this.loadingDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, new HistoryTraceDialog.ConfirmListener() {
            @Override
            public void onConfirm2() {
            }
        });
        this.loadingDialog.hideReloadView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the cache every time the screen comes back, so contacts cached while another
        // screen was on top appear here.
        this.loadContactsFromLocal();
        this.rebuildMemberList();
        this.adapter.notifyDataSetInvalidated();
    }

    /**
     * Shown when a netdisk token exists. Confirming opens the netdisk screen for this watch
     * instead of transferring rights; cancel does nothing.
     */
    private void showNetdiskTransferDialog() {
        new MiCustomDialog.Builder(this)
                .setTitle(this.getString(R.string.transfer_rights))
                .setTvContent(this.getString(R.string.unbind_xiaomi_cloud))
                .setRightText(this.getText(R.string.confirm).toString())
                .setLeftText(this.getText(R.string.cancel).toString())
                .setTouchOutsideCancel(false)
                .setClickListener(new MiCustomDialog.OnClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        Intent intent = new Intent(FamilyMemberActivity.this, XiaomiNetdiskActivity.class);
                        intent.putExtra("watch_id", watchData.getEid());
                        FamilyMemberActivity.this.startActivity(intent);
                    }

                    @Override
                    public void onItemClick(Object item) {

                    }
                }).create().show();
    }

    /**
     * Handles app events by name. A group refresh rebinds the family, rebuilds the views and the
     * list, and swallows any exception. A contact change or a new call member reloads from the
     * server. A finished head-image download rebuilds from the cache.
     */
    private void onConnectEvent(ConnectEvent event) {
        String eventName = event.getEventName();
        if (eventName.equals("com.bralalor.client.action.refresh.allgroups")) {
            try {
                // Rebinds to the family object now in the user's list; with no match, the old
                // object is kept.
                String gid = this.familyData.getFamilyId();
                Iterator familyIterator = this.bralalorApp.getCurUser().getFamilyList().iterator();

                while (familyIterator.hasNext()) {
                    FamilyData fd = (FamilyData) familyIterator.next();
                    if (fd.getFamilyId().equals(gid)) {
                        this.familyData = fd;
                        break;
                    }
                }
                this.initViews();
                this.rebuildMemberList();
                this.adapter.notifyDataSetInvalidated();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (eventName.equals("com.bralalor.client.action.contact.change")) {
            this.loadContacts();
        } else if (eventName.equals("com.bralalor.client.action.add.callmember")) {
            this.loadContacts();
        } else if (eventName.equals("com.bralalor.client.action.downlaod.headimg.ok")) {
            this.loadContactsFromLocal();
            this.refreshList();
        }
    }

    /**
     * Picks the request by watch type. Both replies end in doCallBack, which updates phoneNumbers,
     * the cache and the list.
     */
    private void loadContacts() {
        if (this.watchData.isDevice102()) {
            this.requestWhiteList();
        } else {
            this.requestContactList();
        }
    }

    private void loadContactsFromLocal() {
        // The cache key is the watch eid followed by "device_contact"; a missing entry passes null
        // to the parser.
        String lastContactListJsonStr = this.myApp.getStringValue(this.watchData.getEid() + "device_contact", null);
        LogUtil.d("FamilyMemberActivity getContactListFromLocal jsonStr:" + lastContactListJsonStr);
        //解析本地存放
        this.phoneNumbers = CloudBridgeUtil.parseContactListFromJsonStr(lastContactListJsonStr);
    }

    /**
     * notifyDataSetInvalidated makes the ListView treat its current data as invalid and rebuild
     * from the adapter.
     */
    private void refreshList() {
        this.rebuildMemberList();
        this.adapter.notifyDataSetInvalidated();
    }

    /**
     * Opens the action menu for the tapped row, chosen by the clickDialogType that
     * rebuildMemberList set. The types are 0 for the admin's own row, 1 for a call member, 2 for
     * another group member seen by the admin, 4 for a device and 5 for a watch friend. The menu
     * also offers setting the primary contact when the user is allowed to. The chosen item is
     * recognised by comparing its text with string resources, so every label must be distinct.
     */
    @Override
    public void onValue(int position) {
        final GeneralMember m = (GeneralMember) this.watchAllMemberData.mGeneralMemberList.get(position);
        if (m.clickDialogType == 0) {
            //可对主联系人进行操作
            if (this.isAdmin() && m.cellnum != null && !m.isPrimaryContact) {
                ArrayList item = new ArrayList();
                item.add(this.getText(R.string.set_primary_contact).toString());
                item.add(this.getText(R.string.set_memberinfo).toString());
                new PopSelectDialog(this, item, (type, item1) -> {
                    if (item1.equals(this.getText(R.string.set_primary_contact).toString())) {
                        this.confirmSetPrimaryContact(m);
                    } else if (item1.equals(this.getText(R.string.set_memberinfo).toString())) {
                        this.openEditMemberActivity(m);
                    }
                }).show();
            } else if (m.isEdit) {
                ArrayList item = new ArrayList();
                item.add(this.getText(R.string.set_memberinfo).toString());
                new PopSelectDialog(this, item, (type, item1) -> {
                    if (item1.equals(this.getText(R.string.set_memberinfo).toString())) {
                        this.openEditMemberActivity(m);
                    }
                }).show();
            }
        } else if (m.clickDialogType == 1) {
            // Call member rows always allow editing and removal; admins may also make the row
            // primary.
            if (this.isAdmin() && m.cellnum != null && !m.isPrimaryContact) {
                ArrayList item = new ArrayList();
                item.add(this.getText(R.string.set_primary_contact).toString());
                item.add(this.getText(R.string.set_memberinfo).toString());
                item.add(this.getString(R.string.remove_call_member));
                new PopSelectDialog(this, item, (type, item1) -> {
                    if (item1.equals(this.getText(R.string.set_primary_contact).toString())) {
                        this.confirmSetPrimaryContact(m);
                    } else if (item1.equals(this.getText(R.string.set_memberinfo).toString())) {
                        this.openEditMemberActivity(m);
                    } else if (item1.equals(this.getString(R.string.remove_call_member))) {
                        this.showRemoveCallMemberDialog(m);
                    }
                }).show();
            } else {
                ArrayList item = new ArrayList();
                item.add(this.getText(R.string.set_memberinfo).toString());
                item.add(this.getString(R.string.remove_call_member));
                new PopSelectDialog(this, item, (type, item1) -> {
                    if (item1.equals(this.getText(R.string.set_memberinfo).toString())) {
                        this.openEditMemberActivity(m);
                    } else if (item1.equals(this.getString(R.string.remove_call_member))) {
                        this.showRemoveCallMemberDialog(m);
                    }
                }).show();
            }
        } else if (m.clickDialogType == 2) {
            // Group rows seen by the admin offer removal from the group and transfer of admin
            // rights, plus setting primary when the row has a number.
            if (this.isAdmin() && m.cellnum != null && !m.isPrimaryContact) {
                ArrayList item = new ArrayList();
                item.add(this.getText(R.string.set_primary_contact).toString());
                item.add(this.getString(R.string.remove_group_member));
                item.add(this.getString(R.string.transfer_admin_rights));
                new PopSelectDialog(this, item, (type, item1) -> {
                    if (item1.equals(this.getText(R.string.set_primary_contact).toString())) {
                        this.confirmSetPrimaryContact(m);
                    } else if (item1.equals(this.getString(R.string.remove_group_member))) {
                        this.showRemoveGroupMemberDialog(m, this.familyData.getFamilyId());
                    } else if (item1.equals(this.getString(R.string.transfer_admin_rights))) {
                        this.transferAdminRights(m);
                    }
                }).show();

            } else {
                ArrayList item = new ArrayList();
                item.add(this.getString(R.string.remove_group_member));
                item.add(this.getString(R.string.transfer_admin_rights));
                new PopSelectDialog(this, item, (type, item1) -> {
                    if (item1.equals(this.getString(R.string.remove_group_member))) {
                        this.showRemoveGroupMemberDialog(m, this.familyData.getFamilyId());
                    } else if (item1.equals(this.getString(R.string.transfer_admin_rights))) {
                        this.transferAdminRights(m);
                    }
                }).show();
            }
        } else if (m.clickDialogType == 4) {
            // Device rows offer details only when editable and of type 2. The device screen
            // receives the row's eid as the watch id.
            if (m.isEdit && m.type == 2) {
                ArrayList item = new ArrayList();
                item.add(this.getText(R.string.set_deviceinfo).toString());
                new PopSelectDialog(this, item, (type, item1) -> {
                    if (item1.equals(this.getText(R.string.set_deviceinfo).toString())) {
                        Intent intent = new Intent(this,
                                DeviceDetailActivity.class);
                        intent.putExtra("watch_id", m.eid);
                        this.startActivity(intent);
                    }
                }).show();

            }
        } else if (m.clickDialogType == 5) {
            // Friend rows offer removal and renaming; admins may also make the friend primary.
            if (this.isAdmin() && !m.isPrimaryContact) {
                ArrayList item = new ArrayList();
                item.add(this.getText(R.string.set_primary_contact).toString());
                item.add(this.getString(R.string.remove_friend_member));
                item.add(this.getString(R.string.modify_friend_name));
                new PopSelectDialog(this, item, (type, item1) -> {
                    if (item1.equals(this.getText(R.string.set_primary_contact).toString())) {
                        this.confirmSetPrimaryContact(m);
                    } else if (item1.equals(this.getString(R.string.remove_friend_member))) {
                        // The friend's name is wrapped in an orange font tag and passed through
                        // Html.fromHtml. String.valueOf then keeps only the text, so the colour is
                        // not shown.
                        String content = this.getString(R.string.confirm_to_remove_friend_member, "<font color=\"" + this.getResources().getColor(R.color.bg_color_orange) + "\">\"" + m.nickname + "\"</font>");
                        new MiCustomDialog.Builder(this)
                                .setTitle(this.getString(R.string.remove_friend_member))
                                .setTvContent(String.valueOf(Html.fromHtml(content)))
                                .setRightText(this.getText(R.string.confirm).toString())
                                .setLeftText(this.getText(R.string.cancel).toString())
                                .setTouchOutsideCancel(false)
                                .setClickListener(new RemoveFriendListener(this, m)).create().show();
                    } else if (item1.equals(this.getString(R.string.modify_friend_name))) {
                        // A missing number only triggers a warning toast; the rename dialog still
                        // opens.
                        if (m.cellnum == null || m.cellnum.equals("")) {
                            ToastUtil2.show(this, this.getString(R.string.friend_have_no_cellnum));
                        }
                        // Opens a character input prefilled with the current nickname; confirming
                        // goes to saveNickname.
                        BottomEditDialog dialog = new BottomEditDialog(this, this.getText(R.string.modify_friend_name).toString(), BottomEditDialog.TYPE.TYPE_CHAR, this.getString(R.string.please_input_friend_name), null, true, false, 16, this.getString(R.string.confirm), this.getString(R.string.cancel), null, true, 6);

                        dialog.setConfirmCallback((nick) -> {
                            return this.saveNickname(m, dialog, nick);
                        });
                        dialog.setEditText(m.nickname);
                        dialog.setCancelCallback(() -> {
                            return cancelFriendNameEdit();
                        });
                        // Limits the name to 6 characters, with a length message, and rejects
                        // invalid names. The non-admin branch below sets no such filter.
                        dialog.setEditFilter(BehaviorTaskUtils.createInputFilter(this, 6, true, this.getString(R.string.watch_behavior_input_length_filter, this.getString(R.string.modify_friend_name), String.valueOf(6)), this.getString(R.string.friend_nickname_invalid)));
                        dialog.show();
                    }
                }).show();

            } else {
                ArrayList item = new ArrayList();
                item.add(this.getString(R.string.remove_friend_member));
                item.add(this.getString(R.string.modify_friend_name));
                new PopSelectDialog(this, item, (type, item1) -> {
                    if (item1.equals(this.getString(R.string.remove_friend_member))) {
                        String content = this.getString(R.string.confirm_to_remove_friend_member, "<font color=\"" + this.getResources().getColor(R.color.bg_color_orange) + "\">\"" + m.nickname + "\"</font>");
                        new MiCustomDialog.Builder(this)
                                .setTitle(this.getString(R.string.remove_friend_member))
                                .setTvContent(String.valueOf(Html.fromHtml(content)))
                                .setRightText(this.getText(R.string.confirm).toString())
                                .setLeftText(this.getText(R.string.cancel).toString())
                                .setTouchOutsideCancel(false)
                                .setClickListener(new RemoveFriendConfirmListener(this, m)).create().show();
                    } else if (item1.equals(this.getString(R.string.modify_friend_name))) {
                        if (m.cellnum == null || m.cellnum.equals("")) {
                            ToastUtil2.show(this, this.getString(R.string.friend_have_no_cellnum));
                        }
                        BottomEditDialog dialog = new BottomEditDialog(this, this.getText(R.string.modify_friend_name).toString(), BottomEditDialog.TYPE.TYPE_CHAR, this.getString(R.string.please_input_friend_name), null, true, false, 16, this.getString(R.string.confirm), this.getString(R.string.cancel), null, true, 6);

                        dialog.setConfirmCallback((nick) -> {
                            return this.saveNickname(m, dialog, nick);
                        });
                        dialog.setEditText(m.nickname);
                        dialog.setCancelCallback(() -> {
                            return cancelFriendNameEdit();
                        });

                        dialog.show();
                    }
                }).show();

            }
        }

    }

    /**
     * Empty input only shows a toast, and an unchanged name sends nothing. Otherwise the row is
     * renamed at once and the id and name are kept for doCallBack. On success doCallBack copies
     * the name into phoneNumbers; on failure it rebuilds the row from the cache. The dialog is
     * dismissed in every case, and null is returned as the Unit result the dialog callback
     * expects.
     */
    private Unit saveNickname(GeneralMember m, BottomEditDialog dialog, String nickname) {
        if (nickname.length() < 1) {
            ToastUtil2.showWithDuration(this, getText(R.string.no_relation).toString(), 0);
        } else {
            if (!nickname.equals(m.nickname)) {
                m.nickname = nickname;
                this.pendingContactId = m.contactId;
                this.pendingNickname = nickname;
                this.sendUpdateContact(m);
            }
        }
        dialog.dismiss();
        return null;
    }

    /**
     * Cancel only closes the dialog; null is returned as the Unit result.
     */
    private static Unit cancelFriendNameEdit() {
        return (Unit) null;
    }

    /**
     * On confirm, first deletes the member's contact entry if there is one: locally plus a
     * whitelist upload on isDevice102() watches, by request otherwise. It then always sends the
     * group request from sendInviteMember for the member's eid. No progress dialog is shown here.
     */
    private void showRemoveGroupMemberDialog(GeneralMember m, String gid) {
        String var10000 = "<font color=\"" + this.getResources().getColor(R.color.bg_color_orange) + "\">\"" + m.nickname + "\"</font>";
        String content = this.getString(R.string.confirm_to_remove, var10000);
        Dialog dialog = new BottomNormalSpanDialog(this, getString(R.string.remove_member), Html.fromHtml(content), this.getText(R.string.cancel).toString(), new DialogClickListener2() {
            @Override
            public void onClick(View view) {
            }
        }, this.getString(R.string.confirm), new DialogClickListener2() {
            @Override
            public void onClick(View view) {
                int sn;
                if (m.contactId != null) {
                    PhoneNumber pn = deleteContact(watchData, m.contactId);
                    if (pn != null) {
                        phoneNumbers.remove(pn);
                        syncWhiteList();
                    }
                }

                sn = sendInviteMember(m.eid, gid, m.nickname);

            }
        }, 17);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Removes a call member's contact entry. The progress dialog stays up until a reply case in
     * doCallBack dismisses it.
     */
    private void showRemoveCallMemberDialog(final GeneralMember m) {
        String var10000 = "<font color=\"" + this.getResources().getColor(R.color.bg_color_orange) + "\">\"" + m.nickname + "\"</font>";
        String content = this.getString(R.string.confirm_to_remove, var10000);
        Dialog dialog = new BottomNormalSpanDialog(this, getString(R.string.remove_member), Html.fromHtml(content), this.getText(R.string.cancel).toString(), new DialogClickListener2() {
            @Override
            public void onClick(View view) {
            }
        }, this.getString(R.string.confirm), new DialogClickListener2() {
            @Override
            public void onClick(View view) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.setStatus(1, getString(R.string.removing));
                    loadingDialog.show();
                }

                PhoneNumber pn = deleteContact(watchData, m.contactId);
                if (pn != null) {
                    phoneNumbers.remove(pn);
                    syncWhiteList();
                }


            }
        }, 17);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * With the netdisk switch on, the transfer goes through a token check first; otherwise it goes
     * straight to the confirmation dialog.
     */
    private void transferAdminRights(GeneralMember m) {
        if (bralalorApp.getCurWatchConfigData().getSwitch_xiaomi_netdisk()) {
            this.startXiaomiTransfer(m, this.familyData.getFamilyId());
        } else {
            this.showTransferRightsDialog(m, this.familyData.getFamilyId());
        }

    }

    private boolean isNfcDoorcardEnabled() {
        return this.bralalorApp.getCurWatchConfigData().getSwitch_nfc_doorcard();
    }

    /**
     * Builds a confirmation that starts with numbered notices. If both notices apply, the text is
     * "1. A<br/>2. B<br/>" and index ends at 3. If one applies, index is 2 and its "1. " prefix is
     * removed, leaving "A<br/>"; if none apply, the tips are empty. Any notice switches the text
     * from centred (17 is Gravity.CENTER) to left-aligned. A member without a number gets the
     * failure toast instead.
     */
    private void showTransferRightsDialog(GeneralMember m, String gid) {
        String cellnum = m.cellnum;
        if (cellnum != null && !"".equals(cellnum)) {
            int index = 1;
            String tips = "";
            int styleId = 17;

            //动态添加-CMCC权限变更提示文字
            if (ApiHelper.isCmccAlbumShown(bralalorApp, watchData.getEid())) {
                String localTxx = this.bralalorApp.getVerTxx(watchData, false);
                JSONArray bindType = this.bralalorApp.getCurWatchConfigData().getCmcc_type();
                String bindStatus = this.bralalorApp.getVerControlValue(localTxx, bindType);
                if ("0".equals(bindStatus)) {
                    tips = index + ". " + getString(R.string.cmcc_auth_change_tips) + "<br/>";
                    index++;
                    styleId = Gravity.LEFT;
                }
            }

            //动态添加-群聊权限变更提示文字
            if (bralalorApp.getCurUser().getGroupChatList().size() > 0) {//是否在群聊里加入了相关信息
                // The group chat notice also needs multi-chat support in this watch's config. Its
                // count is the number of group chats of the current user.
                if (this.bralalorApp.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).getSwitch_multi_chat()) {
                    int groupCount = bralalorApp.getCurUser().getGroupChatList().size();
                    tips = tips + index + ". " + getString(R.string.group_chat_auth_change_content, String.valueOf(groupCount)) + "<br/>";
                    index++;
                    styleId = Gravity.LEFT;
                }
            }

            // With exactly one notice, numbering is dropped because a lone "1." adds nothing.
            if (index == 2) {
                tips = tips.replace("1. ", "");
            }

            String tipsTitle = "<font color=\"#333333\">" + this.getString(R.string.confirm_to_transfer_rights_to) + "</font>";
            String content = "<font color=\"" + this.getResources().getColor(R.color.xiaomi_theme_style_color) + "\">\"" + m.nickname + "\"</font>" + "？";
            Dialog dialog = new BottomNormalSpanDialog(this, getString(R.string.transfer_rights), Html.fromHtml(tips + tipsTitle + content),
                    this.getText(R.string.cancel).toString(), new DialogClickListener2() {
                @Override
                public void onClick(View view) {
                }
            }, this.getString(R.string.confirm), new DialogClickListener2() {
                @Override
                public void onClick(View view) {
                    int sn;
                    // With NFC door cards enabled, card data is cleared and rewritten first, and
                    // the transfer request goes out only if every step succeeds. Otherwise the
                    // request is sent at once.
                    if (isNfcDoorcardEnabled()) {
                        clearDoorCards(m.eid, gid, m.nickname);
                    } else {
                        sn = sendAddFriendMember(m.eid, gid, m.nickname);
                    }

                }
            }, styleId);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            ToastUtil2.show(this, this.getString(R.string.transfer_rights_fail));
        }
    }

    /**
     * Passes every contact field, including id and weight, so the edit screen receives the full
     * data of the same entry.
     */
    private void openEditMemberActivity(GeneralMember m) {
        Intent intent = new Intent(this,
                AddCallMemberActivity.class);
        intent.putExtra("watch_id", this.watchData.getEid());
        intent.putExtra("nickname", m.nickname);
        intent.putExtra("phonenum", m.cellnum);
        intent.putExtra("sub_number", m.subnum);
        intent.putExtra("ring", m.ring);
        intent.putExtra("eid", m.eid);
        intent.putExtra("gid", m.gid);
        intent.putExtra("attri", m.attri);
        //增加了头像和类型
        intent.putExtra("avatar", m.avatar);
        intent.putExtra("contactsType", m.type);
        intent.putExtra("id", m.contactId);
        intent.putExtra("contact_weight", m.weight);
        this.startActivity(intent);
    }

    /**
     * Requires a non-empty number. Confirming shows the saving dialog and raises the contact's
     * weight so it sorts first; rebuildMemberList then makes row 0 the primary contact.
     */
    private void confirmSetPrimaryContact(GeneralMember m) {
        String cellnum = m.cellnum;
        if (cellnum != null && cellnum.length() != 0) {
            String var10000 = "<font color=#f66d3e>\"" + m.nickname + "\"</font>";
            String content = this.getString(R.string.confirm_to_set_primary_contact, var10000);
            Dialog confirmDialog = new BottomNormalSpanDialog(this, getString(R.string.primary_contact), Html.fromHtml(content), this.getText(R.string.cancel).toString(), new DialogClickListener2() {
                @Override
                public void onClick(View view) {
                }
            }, this.getString(R.string.confirm), new DialogClickListener2() {
                @Override
                public void onClick(View view) {
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.setStatus(1, getString(R.string.saving));
                        loadingDialog.show();
                    }

                    sendContactWeight(m);
                }
            }, 17);
            confirmDialog.setCancelable(true);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
        } else {
            ToastUtil2.showWithDuration(this, this.getString(R.string.invalid_phone_number), 0);
        }
    }

    /**
     * Sends a group request with Type "2" for the given member, carrying an "SMS" tag from
     * buildMsgTag. This activity is the callback, and the serial number put in the request is
     * returned.
     */
    private int sendInviteMember(String eid, String gid, String nickname) {
        MyMsgData cloudMsg = new MyMsgData();
        //设置回调
        cloudMsg.setCallback(this);
        AbstractMap<String, Object> jsonMap = new JSONObject();
        jsonMap.put("GID", gid);
        jsonMap.put("EID", eid);

        int sn = TimeUtil.generateMsgSN();
        jsonMap.put("Type", Integer.valueOf(2).toString());
        jsonMap.put("timestamp", TimeUtil.getTimeStampLocal());
        jsonMap.put("NickName", nickname);
        jsonMap.put("sub_action", 202);

        String msgTag = this.buildMsgTag(2, sn, eid, this.familyData.getFamilyId(), TimeUtil.getTimeStampLocal());
        jsonMap.put("SMS", msgTag);
        String jsonStr = CloudBridgeUtil.obtainCloudMsgContent(20061, sn, this.getMyApp().getToken(), jsonMap);
        cloudMsg.setReqMsg(jsonStr);
        if (this.getMyApp().getNetService() != null) {
            this.getMyApp().getNetService().sendMsg(cloudMsg);
        }
        return sn;
    }

    private String buildMsgTag(int roleType, int sn, String eid, String familyId, String ts) {
        String msgTag = "<" + Integer.valueOf(sn).toString() + "," + this.getMyApp().getCurUser().getEid() + ",G" + "202" + Integer.valueOf(roleType).toString() + "@" + familyId + "@" + ts + ">";
        return msgTag;
    }

    /**
     * Applies pendingWeight to the first contact with this id. Used after a successful reply; if
     * the id is gone, nothing changes.
     */
    private void updateWeightById(String contactId) {
        if (this.phoneNumbers.size() > 0) {
            Iterator iterator = this.phoneNumbers.iterator();

            while (iterator.hasNext()) {
                PhoneNumber pn = (PhoneNumber) iterator.next();
                if (pn.id.equals(contactId)) {
                    pn.weight = this.pendingWeight;
                    return;
                }
            }
        }

    }

    /**
     * Rebuilds whiteListJson from phoneNumbers in list order, leaving out empty sub numbers and
     * null optional fields. It then uploads the whole list under "phone_white_list". Returns the
     * request's serial number, or -1 without a network service. Because the full list is sent, the
     * local order and weights become what is stored.
     */
    int syncWhiteList() {

        if (this.phoneNumbers.size() >= 0) {
            this.whiteListJson.clear();
            for (int index = 0; index < this.phoneNumbers.size(); ++index) {
                AbstractMap<String, Object> jsonMap = new JSONObject();
                jsonMap.put("number", ((PhoneNumber) this.phoneNumbers.get(index)).number);
                if (((PhoneNumber) this.phoneNumbers.get(index)).subNumber != null && ((PhoneNumber) this.phoneNumbers.get(index)).subNumber.length() > 0) {
                    jsonMap.put("sub_number", ((PhoneNumber) this.phoneNumbers.get(index)).subNumber);
                }

                if (((PhoneNumber) this.phoneNumbers.get(index)).ring != null) {
                    jsonMap.put("ring", ((PhoneNumber) this.phoneNumbers.get(index)).ring);
                }

                if (((PhoneNumber) this.phoneNumbers.get(index)).userEid != null) {
                    jsonMap.put("user_eid", ((PhoneNumber) this.phoneNumbers.get(index)).userEid);
                }

                if (((PhoneNumber) this.phoneNumbers.get(index)).userGid != null) {
                    jsonMap.put("user_gid", ((PhoneNumber) this.phoneNumbers.get(index)).userGid);
                }

                if (((PhoneNumber) this.phoneNumbers.get(index)).nickname != null) {
                    jsonMap.put("name", ((PhoneNumber) this.phoneNumbers.get(index)).nickname);
                }

                if (((PhoneNumber) this.phoneNumbers.get(index)).headKey != null) {
                    jsonMap.put("headKey", ((PhoneNumber) this.phoneNumbers.get(index)).headKey);
                }

                jsonMap.put("contact_weight", ((PhoneNumber) this.phoneNumbers.get(index)).weight);
                jsonMap.put("contactsType", ((PhoneNumber) this.phoneNumbers.get(index)).contactType);
                jsonMap.put("attri", ((PhoneNumber) this.phoneNumbers.get(index)).attri);
                jsonMap.put("timeStampId", ((PhoneNumber) this.phoneNumbers.get(index)).timeStampId);
                this.whiteListJson.add(jsonMap);
            }
        }

        if (this.myApp.getNetService() != null) {
            // This activity is the callback, so the reply to the upload also arrives in
            // doCallBack.
            int sn = this.myApp.getNetService().sendSetDataReq(this.watchData.getEid(), this.watchData.getFamilyId(), "phone_white_list", this.whiteListJson.toString(), this);
            return sn;
        } else {
            return -1;
        }
    }

    /**
     * Merges phoneNumbers with the family's members into memberList. Contacts come first, in
     * phoneNumbers order: one matched to a group member becomes a group row (type 0); otherwise it
     * becomes a call member (type 1) or a friend (type 2). Group members with no contact are
     * appended after them. Admins get edit rights and menus on all rows; others only on their own
     * matched or group rows.
     */
    void rebuildMemberList() {
        this.watchAllMemberData.mWatch = this.watchData;
        this.memberList.clear();
        this.callMemberCount = 0;
        this.watchFriendCount = 0;

        String cur_eid = this.myApp.getCurUser().getEid();
        String admin_eid = this.familyData.getAdminEId();
        boolean bAdmin = false;
        if (cur_eid.equals(admin_eid)) {
            bAdmin = true;
        }

        // Despite its name, this is a running row index: rows 0 and 1 get titles, later rows get
        // none.
        int FIRST_CONTACT = 0;
        // A copy of the group members. Each member matched to a contact is removed, so only
        // members without a contact entry are appended later.
        ArrayList addList = new ArrayList(this.familyData.getMemberList());

        Iterator numberIterator = this.phoneNumbers.iterator();
        while (numberIterator.hasNext()) {
            PhoneNumber pn = (PhoneNumber) numberIterator.next();
            UserData ud = CalendarHelper.findMemberByPhoneNumber(pn, this.familyData.getMemberList());
            if (ud != null) {
                GeneralMember m = new GeneralMember();
                // The row's eid comes from the contact entry, not from the matched member.
                m.eid = pn.userEid;
                m.gid = pn.userGid;
                m.contactId = pn.id;
                m.cellnum = pn.number;
                m.subnum = pn.subNumber;
                m.nickname = pn.nickname;
                m.ring = pn.ring;
                m.avatar = pn.avatar;
                m.attri = pn.attri;
                m.type = 0;
                m.weight = pn.weight;
                applyRelationNickname(m, pn);

                // A head path is used only when it is at least 32 characters long. The member's
                // own path wins over the contact's head key.
                if (ud.getHeadPath() != null && ud.getHeadPath().length() >= 32) {
                    m.headpath = ud.getHeadPath();
                } else {
                    if (pn.headKey != null && pn.headKey.length() >= 32) {
                        m.headpath = pn.headKey;
                    }
                }
                if (m.eid.equals(admin_eid)) {
                    m.isAdmin = true;
                }

                // Admins can act on every matched row: their own gets menu 0 and anyone else's
                // gets menu 2. Other users may edit only their own row.
                if (bAdmin) {
                    m.isEdit = true;
                    if (m.eid.equals(cur_eid)) {
                        m.clickDialogType = 0;
                    } else {
                        m.clickDialogType = 2;
                    }
                } else {
                    if (m.eid.equals(cur_eid)) {
                        m.isEdit = true;
                    }
                }

                if (FIRST_CONTACT == 0) {
                    m.titleStr = this.getText(R.string.primary_contact).toString();
                } else if (FIRST_CONTACT == 1) {
                    m.titleStr = this.getText(R.string.base_contact).toString();
                }

                this.memberList.add(m);
                ++FIRST_CONTACT;
                addList.remove(ud);
            } else {
                //没有注册嘻哈或者未添加到群组
                GeneralMember m = new GeneralMember();
                m.gid = pn.userGid;
                m.contactId = pn.id;
                m.cellnum = pn.number;
                m.subnum = pn.subNumber;
                m.ring = pn.ring;
                m.attri = pn.attri;
                m.avatar = pn.avatar;
                m.type = pn.contactType;
                m.weight = pn.weight;

                m.nickname = pn.nickname;
                applyRelationNickname(m, pn);

                // Type 2 entries are watch friends and keep their own eid and head key. Any other
                // contact type is shown as a plain call member with no eid.
                if (pn.contactType == 2) {
                    m.type = 2;
                    //优先使用好友的头像
                    m.eid = pn.userEid;
                    if (pn.headKey != null && pn.headKey.length() >= 32) {
                        m.headpath = pn.headKey;
                    }
                } else {
                    m.type = 1;
                }

                // Only admins get a menu on unmatched rows: 5 for friends, 1 for call members.
                if (bAdmin) {
                    m.isEdit = true;
                    if (pn.contactType == 2) {
                        m.clickDialogType = 5;
                    } else {
                        m.clickDialogType = 1;
                    }
                }

                if (FIRST_CONTACT == 0) {
                    m.titleStr = this.getText(R.string.primary_contact).toString();
                } else if (FIRST_CONTACT == 1) {
                    m.titleStr = this.getText(R.string.base_contact).toString();
                }
                this.memberList.add(m);
                ++FIRST_CONTACT;
                // Only unmatched entries are counted; rows demoted in the pass below are not.
                if (m.type == 1) {
                    callMemberCount++;
                } else if (m.type == 2) {
                    watchFriendCount++;
                }
            }
        }

        // When several rows share an eid, each group row (type 0) whose contactId sorts before
        // another row's is turned into a plain call member with no eid. The row with the greatest
        // contactId stays the group row. For ids "a1" and "b2" with the same eid,
        // "a1".compareTo("b2") < 0, so "a1" becomes type 1. A row compared with itself gives 0 and
        // is left unchanged.
        Iterator memberIterator;
        GeneralMember m;
        for (memberIterator = this.memberList.iterator(); memberIterator.hasNext(); ) {
            m = (GeneralMember) memberIterator.next();
            if (m.eid != null) {
                String c_id = m.contactId;
                Iterator otherIterator = this.memberList.iterator();
                while (otherIterator.hasNext()) {
                    GeneralMember m1 = (GeneralMember) otherIterator.next();
                    if (m1.eid != null && m1.eid.equals(m.eid) && c_id.compareTo(m1.contactId) < 0 && m.type == 0) {
                        m.type = 1;
                        m.eid = null;
                        // Admins keep editing rights but get the call-member menu; other users
                        // lose editing on the demoted row.
                        if (bAdmin) {
                            m.isAdmin = false;
                            m.clickDialogType = 1;
                        } else {
                            m.isEdit = false;
                        }
                    }
                }
            }
        }

        // These group members have no phone number, so they can never be the primary row, and both
        // title slots use the base contact text.
        memberIterator = addList.iterator();
        while (memberIterator.hasNext()) {
            // Entries of the family member list must be MemberUserData here, or the cast fails.
            MemberUserData ud = (MemberUserData) memberIterator.next();
            m = new GeneralMember();
            m.eid = ud.getEid();
            if (ud.getHeadPath() != null && ud.getHeadPath().length() >= 32) {
                m.headpath = ud.getHeadPath();
            }
            // The shown name is the member's relation to this watch if set, otherwise their own
            // nickname.
            String nn = ud.getRelation(this.watchData.getEid()) != null ? ud.getRelation(this.watchData.getEid()) : ud.getNickname();
            LogUtil.d("添加没有号码的群组成员 nickname:" + nn);
            //  如果没有备注在群里显示用户的名称
            m.nickname = nn;
            m.type = 0;
            if (m.eid.equals(admin_eid)) {
                m.isAdmin = true;
            }

            if (bAdmin) {
                m.isEdit = true;
                if (m.eid.equals(cur_eid)) {
                    m.clickDialogType = 0;
                } else {
                    m.clickDialogType = 2;
                }
            } else if (m.eid.equals(cur_eid)) {
                m.isEdit = true;
            }

            if (FIRST_CONTACT == 0) {
                m.titleStr = this.getText(R.string.base_contact).toString();
            } else if (FIRST_CONTACT == 1) {
                m.titleStr = this.getText(R.string.base_contact).toString();
            }
            this.memberList.add(m);
            ++FIRST_CONTACT;
        }

        // Primary is purely positional: row 0, if it has a non-empty number. The order of
        // phoneNumbers therefore decides it, and that order is by weight after
        // updateWeightAndSort.
        if (this.memberList.size() > 0 && ((GeneralMember) this.memberList.get(0)).cellnum != null && ((GeneralMember) this.memberList.get(0)).cellnum.length() > 0) {
            ((GeneralMember) this.memberList.get(0)).isPrimaryContact = true;
        }

        // The adapter reads this same list object, so later rebuilds change it in place.
        this.watchAllMemberData.mGeneralMemberList = this.memberList;
    }

    /**
     * Fills an empty nickname from the relation code in attri: codes 0 to 23 map to the matching
     * relation_N string, so attri 3 gives relation_3. Other codes fall back to the contact's own
     * nickname. A non-empty nickname is never replaced.
     */
    private void applyRelationNickname(GeneralMember m, PhoneNumber pn) {
        if (m.nickname == null || m.nickname.length() <= 0) {
            if (pn.attri == 0) {
                m.nickname = this.bralalorApp.getText(R.string.relation_0).toString();
            } else if (pn.attri == 1) {
                m.nickname = this.bralalorApp.getText(R.string.relation_1).toString();
            } else if (pn.attri == 2) {
                m.nickname = this.bralalorApp.getText(R.string.relation_2).toString();
            } else if (pn.attri == 3) {
                m.nickname = this.bralalorApp.getText(R.string.relation_3).toString();
            } else if (pn.attri == 4) {
                m.nickname = this.bralalorApp.getText(R.string.relation_4).toString();
            } else if (pn.attri == 5) {
                m.nickname = this.bralalorApp.getText(R.string.relation_5).toString();
            } else if (pn.attri == 6) {
                m.nickname = this.bralalorApp.getText(R.string.relation_6).toString();
            } else if (pn.attri == 7) {
                m.nickname = this.bralalorApp.getText(R.string.relation_7).toString();
            } else if (pn.attri == 8) {
                m.nickname = this.bralalorApp.getText(R.string.relation_8).toString();
            } else if (pn.attri == 9) {
                m.nickname = this.bralalorApp.getText(R.string.relation_9).toString();
            } else if (pn.attri == 10) {
                m.nickname = this.bralalorApp.getText(R.string.relation_10).toString();
            } else if (pn.attri == 11) {
                m.nickname = this.bralalorApp.getText(R.string.relation_11).toString();
            } else if (pn.attri == 12) {
                m.nickname = this.bralalorApp.getText(R.string.relation_12).toString();
            } else if (pn.attri == 13) {
                m.nickname = this.bralalorApp.getText(R.string.relation_13).toString();
            } else if (pn.attri == 14) {
                m.nickname = this.bralalorApp.getText(R.string.relation_14).toString();
            } else if (pn.attri == 15) {
                m.nickname = this.bralalorApp.getText(R.string.relation_15).toString();
            } else if (pn.attri == 16) {
                m.nickname = this.bralalorApp.getText(R.string.relation_16).toString();
            } else if (pn.attri == 17) {
                m.nickname = this.bralalorApp.getText(R.string.relation_17).toString();
            } else if (pn.attri == 18) {
                m.nickname = this.bralalorApp.getText(R.string.relation_18).toString();
            } else if (pn.attri == 19) {
                m.nickname = this.bralalorApp.getText(R.string.relation_19).toString();
            } else if (pn.attri == 20) {
                m.nickname = this.bralalorApp.getText(R.string.relation_20).toString();
            } else if (pn.attri == 21) {
                m.nickname = this.bralalorApp.getText(R.string.relation_21).toString();
            } else if (pn.attri == 22) {
                m.nickname = this.bralalorApp.getText(R.string.relation_22).toString();
            } else if (pn.attri == 23) {
                m.nickname = this.bralalorApp.getText(R.string.relation_23).toString();
            } else if (pn.nickname != null) {
                m.nickname = pn.nickname;
            }
        }
    }

    /**
     * Records the contact and the weight it will get, one above the current maximum. On
     * isDevice102() watches the list is re-sorted and uploaded whole; otherwise an update request
     * carries the new weight. On success, doCallBack sets the local weight from pendingWeight,
     * which on isDevice102() watches has already been applied.
     */
    private void sendContactWeight(GeneralMember m) {
        this.pendingWeightContactId = m.contactId;
        this.pendingWeight = this.nextContactWeight();
        if (watchData.isDevice102()) {
            this.updateWeightAndSort(m.contactId);
        } else {
            int sn = this.sendUpdateContactWithWeight(this.watchData.getEid(), this.watchData.getFamilyId(), m);
        }
    }

    /**
     * Gives the contact the next weight, sorts phoneNumbers by weight and uploads the list. With
     * weights a=2 and b=5, a becomes 6 and the order becomes a, b. The labelled loop stops at the
     * first match; an unknown id changes no weight, but the list is still sorted and uploaded.
     */
    int updateWeightAndSort(String contactId) {
        if (this.phoneNumbers.size() > 0) {
            Iterator iterator = this.phoneNumbers.iterator();

            search:
            while (true) {
                PhoneNumber pn;
                do {
                    if (!iterator.hasNext()) {
                        break search;
                    }

                    pn = (PhoneNumber) iterator.next();
                } while (!pn.id.equals(contactId));

                // The weight is computed before this contact's value changes, so it is one above
                // the old maximum.
                pn.weight = this.nextContactWeight();
                break;
            }
        }

        // higher weight first, equal weights ordered by contact id
        Collections.sort(this.phoneNumbers, new Comparator() {
            public int compareWeight(PhoneNumber pn1, PhoneNumber pn2) {
                if (pn1.weight > pn2.weight) {
                    return -1;
                } else if (pn1.weight < pn2.weight) {
                    return 1;
                } else {
                    // Ties fall back to id order, so equal weights always sort the same way.
                    return pn1.id.compareTo(pn2.id);
                }
            }

            @Override
            public int compare(Object arg1, Object arg2) {
                return this.compareWeight((PhoneNumber) arg1, (PhoneNumber) arg2);
            }
        });

        // Uploading the whole sorted list is how the new order reaches the server on these
        // watches.
        int sn = this.syncWhiteList();

        return sn;
    }

    /**
     * Returns one more than the highest weight in phoneNumbers, counting from 0. Weights 3, 7 and
     * 5 give 8; an empty list, or only negative weights, give 1. If a weight is already
     * Integer.MAX_VALUE, the increment overflows to Integer.MIN_VALUE.
     */
    private int nextContactWeight() {
        int weight = 0;
        if (this.phoneNumbers.size() > 0) {
            PhoneNumber pn;
            for (Iterator iterator = this.phoneNumbers.iterator(); iterator.hasNext(); weight = pn.weight > weight ? pn.weight : weight) {
                pn = (PhoneNumber) iterator.next();
            }
        }

        ++weight;
        return weight;
    }

    private final int defaultIndex = 0;
    /**
     * Reused buffer for syncWhiteList, cleared and refilled on each call.
     */
    private final JSONArray whiteListJson = new JSONArray();
    /**
     * Contact waiting for a weight change, and its new weight (-1 until set). Both are applied by
     * doCallBack on success.
     */
    private String pendingWeightContactId = null;
    private int pendingWeight = -1;
    /**
     * Netdisk token from the last token reply; empty when that reply's payload was empty.
     */
    private String accessToken;
    /**
     * Contact waiting for deletion. It is removed from phoneNumbers when a successful reply
     * arrives.
     */
    private String pendingNumberId = null;

    /**
     * The static methods below let code in the package reach private members of a given activity;
     * each one forwards its arguments.
     */
    static boolean isDoorcardSwitchOn(FamilyMemberActivity fragment) {
        return fragment.isNfcDoorcardEnabled();
    }

    /**
     * Forwards to deleteContact, so it also sets pendingNumberId and, on watches other than
     * isDevice102(), sends a delete request.
     */
    static PhoneNumber findPhoneNumberStatic(FamilyMemberActivity fragment, WatchData watchData, String id) {
        return fragment.deleteContact(watchData, id);
    }

    static ArrayList getPhoneNumbers(FamilyMemberActivity fragment) {
        return fragment.phoneNumbers;
    }

    static WatchData getWatchData(FamilyMemberActivity fragment) {
        return fragment.watchData;
    }

    static int sendInviteMemberStatic(FamilyMemberActivity fragment, String eid, String gid, String nickname) {
        return fragment.sendInviteMember(eid, gid, nickname);
    }

    static GeneralMember getPendingMember(FamilyMemberActivity fragment) {
        return fragment.pendingMember;
    }

    static String getPendingFamilyId(FamilyMemberActivity fragment) {
        return fragment.pendingFamilyId;
    }

    static void startTransfer(FamilyMemberActivity fragment, GeneralMember m, String gid) {
        fragment.showTransferRightsDialog(m, gid);
    }

    static void showNetdiskDialogStatic(FamilyMemberActivity fragment) {
        fragment.showNetdiskTransferDialog();
    }

    static String getAccessToken(FamilyMemberActivity fragment) {
        return fragment.accessToken;
    }

    static void uploadDefaultCardsStatic(FamilyMemberActivity $this, JSONArray list, String eid, String gid, String nickname) {
        $this.uploadDefaultCards(list, eid, gid, nickname);
    }

    /**
     * Last step of the door-card chain. Re-uploads the card list read back by fetchIssuedCards
     * with its default card set to an empty string, as Base64 of a JSON object under the watch's
     * "nfccity" key. The admin transfer is sent only on rc 1; on failure a toast is shown from any
     * thread.
     */
    private void uploadDefaultCards(JSONArray list, String eid, String gid, String nickname) {
        MyMsgData cloudMsg = new MyMsgData();
        cloudMsg.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject sentMsg, JSONObject respMsg) {
                int rc = CloudBridgeUtil.getCloudMsgRC(respMsg);
                if (rc == 1) {
                    sendAddFriendMember(eid, gid, nickname);
                } else {
                    String errorTip = getString(R.string.nfc_card_doorcard_admin_auth_change_data_update_failed);
                    ToastUtil.showInThread(FamilyMemberActivity.this, errorTip);
                }

            }
        });
        // The key uses the IMEI of the user's focused watch, not watchData of this screen.
        String imei = this.getMyApp().getCurUser().getFocusWatch().getImei();
        AbstractMap jsonMap = new JSONObject();

        JSONObject data = new JSONObject();
        data.put("card_list", list);
        data.put("default_card", "");
        (new StringBuilder()).append("upload list: ").append(data.toJSONString());
        // NO_WRAP keeps the Base64 text on one line, without line breaks.
        String encodeDataStr = Base64.encodeToString(data.toString().getBytes(), Base64.NO_WRAP);
        jsonMap.put("card_list_default", encodeDataStr);
        JSONObject req = new JSONObject();
        req.put("NFC/" + imei + "/nfccity", jsonMap);
        cloudMsg.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(40111, TimeUtil.generateMsgSN(), this.getMyApp().getToken(), req));
        LogUtil.e("clearDefCardinCloud : " + req.toJSONString());
        if (this.getMyApp().getNetService() != null) {
            this.getMyApp().getNetService().sendMsg(cloudMsg);
        } else {
            LogUtil.e("clearDefCardinCloud,getNetService null.");
        }

    }

    static int sendAddFriendMemberStatic(FamilyMemberActivity $this, String eid, String gid, String nickname) {
        return $this.sendAddFriendMember(eid, gid, nickname);
    }

    static void clearDoorCardsStatic(FamilyMemberActivity fragment, String eid, String gid, String nickname) {
        fragment.clearDoorCards(eid, gid, nickname);
    }

    /**
     * First step of the door-card chain when transferring admin rights. Stores an empty door card
     * list (Base64 JSON) for the focused watch, with a 60-second timeout. Success continues to
     * fetchIssuedCards; failure shows a toast and the transfer request is not sent.
     */
    private void clearDoorCards(String eid, String gid, String nickname) {
        MyMsgData cloudMsg = new MyMsgData();
        cloudMsg.setTimeout(60000L);
        String imei = this.getMyApp().getCurUser().getFocusWatch().getImei();
        AbstractMap jsonMap = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("card_list", new JSONArray());
        String encodeDataStr = Base64.encodeToString(data.toString().getBytes(), Base64.NO_WRAP);
        jsonMap.put("door_cards", encodeDataStr);
        JSONObject req = new JSONObject();
        req.put("NFC/" + imei + "/doorcard", jsonMap);
        cloudMsg.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject sentMsg, JSONObject respMsg) {
                int rc = CloudBridgeUtil.getCloudMsgRC(respMsg);
                if (rc == 1) {
                    fetchIssuedCardsStatic(FamilyMemberActivity.this, eid, gid, nickname);
                } else {
                    String errorTip = getString(R.string.nfc_card_doorcard_admin_auth_change_data_update_failed);
                    ToastUtil.showInThread(FamilyMemberActivity.this, errorTip);
                }

            }
        });
        cloudMsg.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(40111, TimeUtil.generateMsgSN(), getMyApp().getToken(), req));
        LogUtil.e("auth change,clearDoorCardListInCloud doorcard e2c msg : " + req.toJSONString());
        if (getMyApp().getNetService() != null) {
            getMyApp().getNetService().sendMsg(cloudMsg);
        } else {
            LogUtil.e("clearDoorCardListInCloud getNetService null.");
        }

    }

    static void fetchIssuedCardsStatic(FamilyMemberActivity $this, String eid, String gid, String nickname) {
        $this.fetchIssuedCards(eid, gid, nickname);
    }

    /**
     * Reads the watch's "nfccity" value. A non-empty payload has its Base64 "card_list_default"
     * decoded into JSON, and its card_list is passed to uploadDefaultCards. An empty payload skips
     * straight to the transfer request, and any rc other than 1 shows a toast.
     */
    private void fetchIssuedCards(String eid, String gid, String nickname) {
        MyMsgData cloudMsg = new MyMsgData();
        cloudMsg.setTimeout(60000L);
        AbstractMap jsonMap = new JSONObject();
        jsonMap.put("Key", "NFC/" + getMyApp().getCurUser().getFocusWatch().getImei() + "/nfccity");
        cloudMsg.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject sentMsg, JSONObject respMsg) {
                int rc = CloudBridgeUtil.getCloudMsgRC(respMsg);
                if (rc == 1) {
                    JSONObject pl = (JSONObject) respMsg.get("PL");
                    LogUtil.e("getIssuedCardsListFromCloudAndUpdateLocalList : " + pl.toJSONString());
                    if (!pl.isEmpty()) {
                        String s = (String) pl.get("card_list_default");
                        byte[] mBytes = Base64.decode(s, Base64.NO_WRAP);
                        // Decodes with the platform default charset, the same one getBytes() used
                        // when uploading.
                        String desc = new String(mBytes);
                        LogUtil.e("getIssuedCardsListFromCloudAndUpdateLocalList : " + desc);
                        JSONObject object = (JSONObject) JSONValue.parse(desc);
                        JSONArray list = (JSONArray) object.get("card_list");
                        uploadDefaultCardsStatic(FamilyMemberActivity.this, list, eid, gid, nickname);
                    } else {
                        sendAddFriendMemberStatic(FamilyMemberActivity.this, eid, gid, nickname);
                    }
                } else {
                    String errorTip = getString(R.string.nfc_card_doorcard_admin_auth_change_data_update_failed);
                    ToastUtil.showInThread(FamilyMemberActivity.this, errorTip);
                }

            }
        });
        cloudMsg.setReqMsg(this.getMyApp().obtainCloudMsgContent(40151, jsonMap));
        this.getMyApp().getNetService().sendMsg(cloudMsg);
    }

    static void sendContactWeightStatic(FamilyMemberActivity $this, GeneralMember m) {
        $this.sendContactWeight(m);
    }

}
