/*
 * Runs the first-setup screen where the user picks their relation to the watch named by the "EID"
 * extra, then moves on to SetPhonenumActivity. onStart re-reads the watch, loads cached contacts
 * and, 200 ms later, asks the cloud for them: message 60021 for a device-102 watch, 70141
 * otherwise. The replies in doCallBack rebuild the contact list, its cache and takenAttris, which
 * the adapter uses to cover rows a contact already holds. Row clicks set selectedIndex, or open
 * the other-relation screen (row 8) or a custom-name dialog (row 9). For preset rows the next
 * button pushes custom user data (10051), and a successful 10052 reply sends a set-relation
 * request (30031) for the family whose first watch has this eid. A "set.relation.end" connect
 * event closes the screen, and onDestroy focuses the watch and posts a bind event.
 */
package com.evdevan.xun.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.ToastUtil2;
import com.welderex.wear.FamilyDbManager;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.RelationSel;
import com.evdevan.xun.beans.UserData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CustomSelectDialogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Each request built here sets this activity as its callback, so every cloud reply comes back
 * through doCallBack and is told apart by its CID.
 */
public class FirstSetActivity extends NormalActivity implements View.OnClickListener, CloudCallback {
    /**
     * Eid of the watch being set up, read from the "EID" extra in onCreate and used for cache
     * keys, requests and watch lookups.
     */
    String eid;

    private RelationAdapter adapter;
    private ListView relationList;
    private Button nextButton;
    ArrayList relationItems;
    private Dialog dialog;

    private ArrayList contacts = new ArrayList<>();
    /**
     * -1 means nothing chosen, 0 to 7 are preset rows and values of 1000 or more are custom
     * relation ids from nextFreeAttri; a row 8 click never sets it, though onActivityResult can.
     */
    private int selectedIndex = -1;
    private WatchData watchData;
    /**
     * attri values of the watch's contacts: list positions found here are covered and can't be
     * clicked, and custom ids are chosen to avoid them.
     */
    private ArrayList takenAttris = new ArrayList<>();
    /**
     * Relation name sent on: a preset row's text once the next button is pressed, or the text
     * confirmed in the custom dialog.
     */
    private String relationText;
    /**
     * Counts failed 10052 replies and is never reset, so resends stop after the second failure for
     * the life of the screen.
     */
    private int retryCount = 0;

    /**
     * Adds per-row state on top of SimpleAdapter's binding: row 9 is the custom entry, row 8 leads
     * to another screen and the rest are radio rows.
     */
    private class RelationAdapter extends SimpleAdapter {

        public RelationAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Custom row: its radio is checked whenever a custom id (1000 or more) is selected,
            // and it is never covered.
            if (position == 9) {
                view.findViewById(R.id.iv_selected).setVisibility(View.VISIBLE);
                view.findViewById(R.id.iv_member_next).setVisibility(View.INVISIBLE);
                if(selectedIndex>=1000){
                    view.findViewById(R.id.iv_selected).setBackgroundResource(R.drawable.radio_bt_1);
                }else{
                    view.findViewById(R.id.iv_selected).setBackgroundResource(R.drawable.radio_bt_0);
                }
                view.findViewById(R.id.cover).setVisibility(View.INVISIBLE);
            } else if (position == 8) {
                view.findViewById(R.id.iv_selected).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.iv_member_next).setVisibility(View.VISIBLE);
                view.findViewById(R.id.cover).setVisibility(View.INVISIBLE);
            } else {
                view.findViewById(R.id.iv_selected).setVisibility(View.VISIBLE);
                view.findViewById(R.id.iv_member_next).setVisibility(View.INVISIBLE);
                if (selectedIndex == position) {
                    view.findViewById(R.id.iv_selected).setBackgroundResource(R.drawable.radio_bt_1);
                } else {
                    view.findViewById(R.id.iv_selected).setBackgroundResource(R.drawable.radio_bt_0);
                }
                // Covered when a contact already holds this position as its attri; for example,
                // takenAttris holding 2 and 5 covers rows 2 and 5.
                if (takenAttris.contains(position)) {
                    view.findViewById(R.id.cover).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.cover).setVisibility(View.INVISIBLE);
                }
            }
            return view;
        }
    }

    /**
     * Device-102 watches read the phone_white_list key, others ask for a contact sync; the replies
     * arrive in doCallBack as 60022 and 70142.
     */
    private void requestWhiteListByDevice() {
        if (watchData.isDevice102()) {
            requestPhoneWhiteList();
        } else {
            requestContactSync();
        }
    }

    private void loadContactsFromCache() {
        // Reads the list saved by saveContactsCache under the watch eid plus "device_contact", so
        // a list exists before the cloud replies; takenAttris is not rebuilt here.
        String contactStr = myApp.getStringValue(watchData.getEid() + "device_contact", null);
        contacts = CloudBridgeUtil.parseContactListFromJsonStr(contactStr);
    }

    // First custom relation id (>= 1000) not used by any contact
    private int nextFreeAttri() {
        // Example: takenAttris holding 1000 and 1001 gives 1002; with no custom id taken it
        // returns 1000.
        int next = 1000;
        while (takenAttris.contains(next)) {
            next++;
        }
        return next;
    }

    private void observeConnectEvents() {
        // The observer is tied to this activity's lifecycle, with handleConnectEvent doing the
        // work.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, connectEvent -> handleConnectEvent(connectEvent));
    }

    private void handleConnectEvent(ConnectEvent connectEvent) {
        String event = connectEvent.getEventName();
        // The end of relation setup elsewhere closes this screen; other event names are ignored.
        if (event.equals("com.bralalor.client.action.set.relation.end")) {
            finish();
        }
    }

    /**
     * The current user's entry in every family's member list gets the new custom data. Each
     * updated entry is also stored through FamilyDbManager with its own family's id and watch.
     */
    private void syncCustomDataToMembers() {
        for (FamilyData familyData : myApp.getCurUser().getFamilyList()) {
            for (Object member : familyData.getMemberList()) {
                UserData userData = (UserData)member;
                if(userData.getEid().equals(myApp.getCurUser().getEid())){
                    userData.getCustomData().setFromJsonStr(myApp.getCurUser().getCustomData().toJsonStr());
                    FamilyDbManager ud_dao = FamilyDbManager.getInstance(getApplicationContext());
                    // Reads the first watch of each family, so every family the user belongs to
                    // needs at least one watch here.
                    WatchData familyWatch = familyData.getWatchlist().get(0);
                    ud_dao.addUserRelation2(userData, familyData.getFamilyId(),
                            familyWatch.getWatchId(), familyWatch.getNickname(),userData.getCustomData().toJsonStr(), "WATCH");
                }
            }
        }
    }

    private void saveContactsCache(String contactStr) {
        // Keyed by the intent eid; loadContactsFromCache reads the same key built from watchData's
        // eid.
        myApp.setValue(eid + "device_contact", contactStr);
    }

    private int requestContactSync() {
        MyMsgData log = new MyMsgData();
        log.setCallback(this);

        JSONObject pl = new JSONObject();
        pl.put("EID", watchData.getEid());

        // The sequence number is both put in the message and returned to the caller.
        int SN = TimeUtil.generateMsgSN();
        log.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(
                70141,
                SN,
                myApp.getToken(),
                pl));

        // With no network service the message is not sent, so no reply and no doCallBack follow.
        if (myApp.getNetService() != null)
            myApp.getNetService().sendNetMsg(log);
        return SN;
    }

    private void requestPhoneWhiteList() {
        MyMsgData log = new MyMsgData();
        log.setCallback(this);

        JSONObject pl = new JSONObject();
        pl.put("EID", eid);
        pl.put("Key", "phone_white_list");
        log.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(
                60021,
                TimeUtil.generateMsgSN(),
                myApp.getToken(),
                pl));

        if (myApp.getNetService() != null)
            myApp.getNetService().sendNetMsg(log);
    }

    private void pushCustomUserData() {
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(this);
        JSONObject pl = new JSONObject();
        // Sends the user's whole custom data as one JSON string; the reply is handled as 10052 in
        // doCallBack.
        pl.put("Custom", getMyApp().getCurUser().getCustomData().toJsonStr());
        myMsgData.setReqMsg(myApp.obtainCloudMsgContent(
                10051,
                pl));
        if (myApp.getNetService() != null)
            myApp.getNetService().sendNetMsg(myMsgData);

        // Local member entries are updated right after sending, without waiting for the reply, and
        // each retry repeats this.
        syncCustomDataToMembers();
    }

    private void requestSetRelation(String userEid, String familyId) {
        MyMsgData data = new MyMsgData();
        data.setCallback(this);
        JSONObject pl = new JSONObject();
        // sub_action 211 with the user's eid, addressed to the family by its id.
        pl.put("sub_action", 211);
        pl.put("EID", userEid);
        data.setReqMsg(CloudBridgeUtil.CloudE2gMsgContent(30031, TimeUtil.generateMsgSN(),
                myApp.getToken(), null, familyId, pl));
        if (myApp.getNetService() != null)
            myApp.getNetService().sendNetMsg(data);
    }

    private void initView() {
        // Ten rows: 0 to 7 preset relations, 8 other, 9 custom; the positions must match the
        // adapter's row checks and the getRelationSels indexes used in onClick.
        int[] ICON = {R.drawable.relation_0, R.drawable.relation_1,
                R.drawable.relation_2, R.drawable.relation_3, R.drawable.relation_4,
                R.drawable.relation_5, R.drawable.relation_4,
                R.drawable.relation_5, R.drawable.relation_other,
                R.drawable.relation_custom};

        String[] NAME = {
                getText(R.string.relation_0).toString(),
                getText(R.string.relation_1).toString(),
                getText(R.string.relation_2).toString(),
                getText(R.string.relation_3).toString(),
                getText(R.string.relation_4).toString(),
                getText(R.string.relation_5).toString(),
                getText(R.string.relation_6).toString(),
                getText(R.string.relation_7).toString(),
                getText(R.string.relation_other).toString(),
                getText(R.string.device_lesson_custom).toString()
        };

        // Each row starts unchecked; getView sets the real radio state from selectedIndex.
        for (int i = 0; i <= 9; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("imgHead", ICON[i]);
            map.put("relationDetail", NAME[i]);
            map.put("selected", R.drawable.radio_bt_0);
            relationItems.add(map);
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isAllChinese(String str){
        // Matches the whole string against characters from U+4E00 to U+9FA5; the star lets an
        // empty string pass, so the dialog checks the length first.
        String regex = "[\u4E00-\u9FA5]*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        Boolean isName = m.matches();
        return isName;
    }

    @Override
    public void doCallBack(JSONObject e2csMsg, JSONObject msgWrap) {
        int targetCID = CloudBridgeUtil.getCloudMsgCID(msgWrap);
        int targetRC = CloudBridgeUtil.getCloudMsgRC(msgWrap);
        // Reply to pushCustomUserData; RC 1 and -103 both count as success and re-enable the next
        // button.
        if (targetCID == 10052) {
            if (targetRC == 1 || targetRC==-103) {
                nextButton.setEnabled(true);
                nextButton.setTextColor(getResources().getColor(R.color.black));
                if (relationText != null && relationText.length() > 0) {
                    String FID = null;
                    for(FamilyData familyData:myApp.getCurUser().getFamilyList()){
                        List<WatchData> wl =  familyData.getWatchlist();
                        // Picks the family whose first watch has this eid; if several match the
                        // last one wins, and with none no set-relation request is sent.
                        if(wl.get(0).getEid().equals(eid)){
                            FID = familyData.getFamilyId();
                        }
                    }
                    if (FID != null) {
                        requestSetRelation(myApp.getCurUser().getEid(), FID);
                    }
                }
            } else {
                // Example: the first failure makes it 1 and resends after 1 s, the second makes it
                // 2 and resends again, the third makes it 3 and stops, so at most three sends in
                // all.
                retryCount++;
                if (retryCount < 3) {
                    nextButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pushCustomUserData();
                        }
                    }, 1000L);
                }
            }
        } else if (targetCID == 60022) {
            int RC = CloudBridgeUtil.getCloudMsgRC(msgWrap);
            if ( RC == 1) {
                // phone_white_list holds the contacts as a JSON string; an empty or missing value
                // keeps the current list and only marks the fetch done.
                JSONObject data = (JSONObject) msgWrap.get("PL");
                String value = (String) data.get("phone_white_list");
                myApp.setBindWhiteListGetOk(true);
                if (value != null && value.length() > 0) {
                    contacts.clear();
                    contacts = CloudBridgeUtil.parseContactListFromJsonStr(value);
                    myApp.setBindWhiteList(contacts);
                    saveContactsCache(value);
                    int size = contacts.size();
                    // Rebuilt from every contact's attri, so the covered rows follow the latest
                    // list.
                    takenAttris.clear();
                    for (int i = 0; i < size; i++) {
                        PhoneNumber pn = (PhoneNumber) contacts.get(i);
                        takenAttris.add(Integer.valueOf(pn.attri));
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (targetCID == 70142) {
            int errorCode = CloudBridgeUtil.getCloudMsgRC(msgWrap);
            if (errorCode == 1) {
                JSONObject data = (JSONObject) msgWrap.get("PL");
                JSONArray syncContactArray = (JSONArray) data.get("sync_array");
                // The array is turned back into a string so the same parser and cache format serve
                // both replies.
                String value = syncContactArray.toString();
                myApp.setBindWhiteListGetOk(true);
                if (value != null && value.length() > 0) {
                    contacts.clear();
                    contacts = CloudBridgeUtil.parseContactListFromJsonStr(value);
                    myApp.setBindWhiteList(contacts);
                    saveContactsCache(value);
                    int size = contacts.size();
                    takenAttris.clear();
                    for (int i = 0; i < size; i++) {
                        PhoneNumber pn = (PhoneNumber) contacts.get(i);
                        takenAttris.add(Integer.valueOf(pn.attri));
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if (errorCode == -201) {
            } else if (errorCode == -202) {
            } else if (errorCode == -13) {
                // -13 still marks the whitelist fetch done but keeps the current contacts; -201
                // and -202 change nothing.
                myApp.setBindWhiteListGetOk(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Only request code 1 with result code 1 is used; its "attri" string is parsed into
        // selectedIndex.
        if (requestCode == 1 && resultCode == 1) {
            Bundle extras = data.getExtras();
            selectedIndex = Integer.valueOf(extras.getString("attri"));
        }
    }

    @Override
    public void onClick(View v) {
        // Needs a selection; for any other view, or with nothing chosen, the no-relation toast
        // shows.
        if (v == nextButton && selectedIndex != -1) {
            // The selection is stored as the head path string, for example "3" for row 3 or "1000"
            // for the first custom id.
            getMyApp().getCurUser().setHeadPath(Integer.valueOf(selectedIndex).toString());
            // Rows 0 to 7: the name comes from getRelationSels at the same index, is set for this
            // watch, and the custom data is rebuilt and pushed.
            if (selectedIndex < 9) {
                relationText = getText(((RelationSel) myApp.getRelationSels().get(selectedIndex)).StrId).toString();
                getMyApp().getCurUser().setRelation(eid, relationText);
                getMyApp().getCurUser().getCustomData().reloadRelation(getMyApp().getCurUser().getWatchList());
                pushCustomUserData();
            } else if (selectedIndex >= 1000) {
                if (relationText == null || relationText.length() == 0) {
                    ToastUtil2.showToast(this, getText(R.string.no_relation).toString(), Toast.LENGTH_SHORT);
                    return;
                }
            }
            // watchData is re-read after the change. If the watch is no longer in the user's list,
            // the screen closes; else the user's own number is next.
            watchData = myApp.getCurUser().queryWatchDataByEid(eid);
            if(watchData == null){
                finish();
            } else {
                Intent intent = new Intent(this, SetPhonenumActivity.class);
                intent.putExtra("EID", eid);
                intent.putExtra("nickname", relationText);
                intent.putExtra("index", selectedIndex);
                startActivity(intent);
            }
        } else {
            ToastUtil2.showToast(this, getText(R.string.no_relation).toString(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_first_set);

        // The back arrow is hidden and onBackPressed does nothing, so back navigation is blocked
        // on this screen.
        findViewById(R.id.iv_title_back).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.first_set_title);
        Bundle bundle = getIntent().getExtras();
        eid = bundle.getString("EID");
        nextButton = (Button) findViewById(R.id.btn_next_step);
        nextButton.setOnClickListener(this);
        // Contacts with contactType 2 are left out of takenAttris here, unlike the rebuilds in
        // doCallBack.
        takenAttris = new ArrayList<>();
        int size = contacts.size();
        for (int i = 0; i < size; i++) {
            PhoneNumber pn = (PhoneNumber) contacts.get(i);
            if (pn.contactType != 2) {
                takenAttris.add(Integer.valueOf(pn.attri));
            }
        }
        relationItems = new ArrayList();
        adapter = new RelationAdapter(
                this,
                relationItems,
                R.layout.relationship_list_item,
                new String[]{"imgHead", "relationDetail", "selected"},
                new int[]{R.id.relaiton_avatar, R.id.relaiton_name, R.id.iv_selected}
        );
        relationList = (ListView) findViewById(R.id.relation_list);
        relationList.setAdapter(adapter);
        relationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // Covered rows ignore clicks; rows 8 and 9 stay clickable even if a contact's
                // attri is 8 or 9.
                if (!(takenAttris.contains(index)) || index == 8 || index == 9) {
                    if (index == 8) {
                        Intent intent = new Intent(FirstSetActivity.this, FirstSetOtherRelationshipSet.class);
                        intent.putExtra("EID", eid);
                        startActivity(intent);
                    } else {
                        if (index == 9) {
                            // Device-102 watches must pass the version check for "T26" before a
                            // custom relation is allowed; failing it shows a tip and leaves the
                            // selection unchanged.
                            if (watchData.isDevice102()){
                                if (!myApp.isControledByVersion(watchData, false, "T26")) {
                                    ToastUtil2.showTip(FirstSetActivity.this,FirstSetActivity.this.getResources().getString(R.string.not_support_steps));
                                    return;
                                }
                            }
                            // The custom id is set before the dialog opens, so cancelling keeps
                            // row 9 checked with the old relationText; onClick then refuses an
                            // empty name.
                            selectedIndex = nextFreeAttri();
                            String message;
                            // With the device config's Chinese check on, the hint asks for Chinese
                            // only, and the confirm listener enforces it.
                            if (myApp.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).getSwitch_check_chinese()) {
                                message = getText(R.string.relation_custom_check_alert).toString();
                            }else {
                                message = getText(R.string.relation_custom_alert).toString();
                            }
                            dialog = CustomSelectDialogUtil
                                    .CustomInputDialogWithParams(
                                            FirstSetActivity.this,
                                            8,
                                            0,
                                            getText(R.string.group_nickname).toString(),
                                            relationText,
                                            message,
                                            new CustomSelectDialogUtil.CustomDialogListener() {
                                                @Override
                                                public void onClick(View v, String text) {

                                                }
                                            },
                                            getText(R.string.cancel).toString(),
                                            new CustomSelectDialogUtil.CustomDialogListener() {
                                                @Override
                                                public void onClick(View v, String text) {
                                                    // An empty name, or a non-Chinese name while the
                                                    // check is on, leaves the dialog open and
                                                    // relationText unchanged.
                                                    if (text.length() < 1) {
                                                        ToastUtil2.showToast(FirstSetActivity.this, getText(R.string.no_relation).toString(), Toast.LENGTH_SHORT);
                                                    } else {
                                                        if(myApp.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).getSwitch_check_chinese()){
                                                            boolean relationIsChinese;
                                                            relationIsChinese = isAllChinese(text);
                                                            if (!relationIsChinese) {
                                                                ToastUtil2.showTip(FirstSetActivity.this,getText(R.string.relation_custom_check_alert).toString());
                                                            }else {
                                                                relationText = text;
                                                                nextButton.setEnabled(true);
                                                                nextButton.setVisibility(View.VISIBLE);
                                                                nextButton.invalidate();
                                                                if (dialog != null) {
                                                                    dialog.dismiss();
                                                                }
                                                            }
                                                        }else {
                                                            relationText = text;
                                                            nextButton.setEnabled(true);
                                                            nextButton.setVisibility(View.VISIBLE);
                                                            nextButton.invalidate();
                                                            if (dialog != null) {
                                                                dialog.dismiss();
                                                            }
                                                        }
                                                    }
                                                }
                                            },
                                            getText(R.string.confirm).toString());
                            dialog.show();
                        } else {
                            // A preset row is stored directly as its position.
                            selectedIndex = index;
                            nextButton.setEnabled(true);
                            nextButton.setVisibility(View.VISIBLE);
                            nextButton.invalidate();
                        }
                        // Redraws the list so the radio marks follow the new selectedIndex.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        initView();
        observeConnectEvents();
        // Once connect events are observed, asks for this watch's contacts to be added, passing
        // its eid.
        ConnectEvent CtrlEvent = new ConnectEvent("com.bralalor.client.action.add.watch.contact");
        CtrlEvent.putExtra("eid", eid);
        LiveEventBus.get("connect").postOrderly(CtrlEvent);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every watch with this eid becomes the focus watch, and the bind event is posted only
        // when the user has at least one watch.
        if (myApp.getCurUser().getWatchList() != null && myApp.getCurUser().getWatchList().size() > 0) {
            for (WatchData wd : myApp.getCurUser().getWatchList()) {
                if (eid != null && eid.equals(wd.getEid())) {
                    myApp.getCurUser().setFocusWatch(myApp,wd);
                }
            }
            ConnectEvent CtrlEvent = new ConnectEvent("com.bralalor.client.action.bind.NEW.watch");
            LiveEventBus.get("connect").postOrderly(CtrlEvent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-read on every start, so a watch that is gone closes the screen before any request is
        // sent.
        watchData = myApp.getCurUser().queryWatchDataByEid(eid);
        if (watchData == null) {
            finish();
        } else {
            loadContactsFromCache();
            // Cached contacts come first, and the cloud request follows 200 ms later.
            nextButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FirstSetActivity.this.requestWhiteListByDevice();
                }
            }, 200L);
        }
    }
}
