/*
 * Shows a watch's phone white list and lets the watch's admin add, edit, reorder and delete
 * entries. onCreate first fills the rows from the copy cached under the watch's EID, then asks the
 * server for the current list, and the reply replaces the rows when it carries a non-empty list.
 * Each admin change edits the rows at once and then calls sendUpdate, which sends the whole list
 * and records the request's serial number. onResponse then either caches the list or calls
 * rollbackItem, using pendingIndex, pendingNumber and requestMode, which carry the changed
 * position, the earlier entry and the kind of change from the action to the reply. Users who are
 * not admin only see the list and a link to call the admin.
 */
package com.bralalor.client.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevan.calendar.LoadingDialog;
import com.evdevan.xun.BralalorApp;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.HelpWebActivity;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.activitys.WhitePhoneListRelationshipSet;
import com.evdevan.xun.beans.NetRequest;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Screen for the watch's phone white list. displayItems holds the adapter rows and numberList
 * holds the PhoneNumber objects, in the same order, so every insert or removal is applied to
 * both at the same index. Changes are shown at once and sent to the server, and rollbackItem
 * undoes them when the server reports a failure.
 */
public class PhoneWhiteListAdd extends NormalActivity  implements View.OnClickListener,LoadingDialog.LoadingListener, ResponseListener
{
    private View backButton;

    private View addButtonView;

    /**
     * JSON array reused by every sendUpdate; buildWhiteListJson clears and refills it from
     * displayItems each time.
     */
    private JSONArray whiteListJson;

    WatchData watchInfo;

    private BralalorApp app;

    private ListView listView;

    private WhiteListAdapter adapter;

    ArrayList displayItems;

    /**
     * Maps each sent update's serial number to the row index it touched, so a CID 60032 reply can
     * find the index to roll back; an entry is removed when its reply is handled.
     */
    private HashMap pendingRequests;

    private ArrayList numberList;

    /**
     * The entry as it was before the latest change (the removed, edited or moved number), which
     * rollbackItem reinserts.
     */
    PhoneNumber pendingNumber;

    /**
     * Row position of the latest change: set by a row tap or long press, or to the last row after
     * an add; rollbackItem puts pendingNumber back here.
     */
    int pendingIndex = 0;

    private TextView tipsView;

    /**
     * Kind of the latest sendUpdate (the modes listed at rollbackItem); only one value is kept, so
     * any rollback uses the mode of the most recent request.
     */
    private int requestMode = 0;

    /**
     * Holds the long press menu dialog.
     */
    Dialog pendingDialog;

    Dialog cancelDialog;

    int insertPosition = -1;

    private void removeItem(int index)
    {
        // An index past the end is ignored. The removed entry is kept in pendingNumber so
        // rollbackItem can put it back at pendingIndex, which the long press set to this same
        // position.
        if (displayItems.size() > index)
        {
            pendingNumber = (PhoneNumber) ((HashMap) displayItems.get(index)).get("numberObject");
            displayItems.remove(index);
            numberList.remove(index);
            adapter.notifyDataSetChanged();
            // displayItems has already lost the row, so the list that buildWhiteListJson sends no
            // longer contains it.
            sendUpdate(index, 3);
        }
    }

    private void sendUpdate(int index,int mode)
    {
        // The mode is stored before sending because the reply handler reads it to choose how to
        // undo the change.
        this.requestMode = mode;
        NetRequest request = new NetRequest();
        request.setListener(this);
        JSONObject jo = new JSONObject();
        // This must run before "phone_white_list" is put below, because whiteListJson is rebuilt here from displayItems.
        buildWhiteListJson();
        // The serial number from TimeUtil is truncated to int; the same value is passed to
        // createRequest and used as the pendingRequests key, which onResponse looks up through the
        // request's "SN" field.
        int seq = Long.valueOf(TimeUtil.getSerialNumber()).intValue();
        pendingRequests.put(seq, index);
        jo.put("phone_white_list", this.whiteListJson.toString());
        jo.put("TEID", watchInfo.getEid());
        jo.put("settype", "true");
        jo.put("TGID", getMyApp().getCurUser().getFocusWatch().getGid());
        // The SMS field wraps the serial number and the current user's id in angle brackets; e.g.
        // serial 123 and user u1 give "<123,u1,E501>".
        jo.put("SMS", new StringBuffer().append("<" + seq +","+ getMyApp().getCurUser().getUserId() + ",E501" + ">").toString());
        request.setRequest(MessageUtil.createRequest(60031, seq, getMyApp().getToken(), jo));
        // With no net service nothing is sent, so no reply arrives, the row change made before
        // this call stays on screen and the pendingRequests entry remains.
        if (getMyApp().getNetService() != null)
        {
            getMyApp().getNetService().sendRequest(request);
        }
    }

    private void addItem(PhoneNumber number)
    {
        // Only displayItems is touched here; callers either append to numberList themselves or
        // have already filled it before looping over it.
        HashMap itemMap = new HashMap<String, Object>();
        fillItemMap(itemMap, number);
        displayItems.add(itemMap);
        adapter.notifyDataSetChanged();
    }

    private void fillItemMap(HashMap map,PhoneNumber number)
    {
        // Relations 0 to 23 each take their own name string, but head images are shared: e.g. 6
        // uses relation_4's image, and 8, 10, 12, 14, 16 and 18 all use relation_6's.
        if (number.attri == 0)
        {
            map.put("memberName", getText(R.string.relation_0));
            map.put("imgHead", R.drawable.relation_0);
        } else if (number.attri == 1)
        {
            map.put("memberName", getText(R.string.relation_1));
            map.put("imgHead", R.drawable.relation_1);
        } else if (number.attri == 2)
        {
            map.put("memberName", getText(R.string.relation_2));
            map.put("imgHead", R.drawable.relation_2);
        } else if (number.attri == 3)
        {
            map.put("memberName", getText(R.string.relation_3));
            map.put("imgHead", R.drawable.relation_3);
        } else if (number.attri == 4)
        {
            map.put("memberName", getText(R.string.relation_4));
            map.put("imgHead", R.drawable.relation_4);
        } else if (number.attri == 5)
        {
            map.put("memberName", getText(R.string.relation_5));
            map.put("imgHead", R.drawable.relation_5);
        } else if (number.attri == 6)
        {
            map.put("memberName", getText(R.string.relation_6));
            map.put("imgHead", R.drawable.relation_4);
        } else if (number.attri == 7)
        {
            map.put("memberName", getText(R.string.relation_7));
            map.put("imgHead", R.drawable.relation_5);
        } else if (number.attri == 8)
        {
            map.put("memberName", getText(R.string.relation_8));
            map.put("imgHead", R.drawable.relation_6);
        } else if (number.attri == 9)
        {
            map.put("memberName", getText(R.string.relation_9));
            map.put("imgHead", R.drawable.relation_7);
        } else if (number.attri == 10)
        {
            map.put("memberName", getText(R.string.relation_10));
            map.put("imgHead", R.drawable.relation_6);
        } else if (number.attri == 11)
        {
            map.put("memberName", getText(R.string.relation_11));
            map.put("imgHead", R.drawable.relation_7);
        }else if (number.attri == 12)
        {
            map.put("memberName", getText(R.string.relation_12));
            map.put("imgHead", R.drawable.relation_6);
        }else if (number.attri == 13)
        {
            map.put("memberName", getText(R.string.relation_13));
            map.put("imgHead", R.drawable.relation_7);
        }else if (number.attri == 14)
        {
            map.put("memberName", getText(R.string.relation_14));
            map.put("imgHead", R.drawable.relation_6);
        }else if (number.attri == 15)
        {
            map.put("memberName", getText(R.string.relation_15));
            map.put("imgHead", R.drawable.relation_7);
        }else if (number.attri == 16)
        {
            map.put("memberName", getText(R.string.relation_16));
            map.put("imgHead", R.drawable.relation_6);
        }else if (number.attri == 17)
        {
            map.put("memberName", getText(R.string.relation_17));
            map.put("imgHead", R.drawable.relation_7);
        }else if (number.attri == 18)
        {
            map.put("memberName", getText(R.string.relation_18));
            map.put("imgHead", R.drawable.relation_6);
        }else if (number.attri == 19)
        {
            map.put("memberName", getText(R.string.relation_19));
            map.put("imgHead", R.drawable.relation_7);
        }else if (number.attri == 20)
        {
            map.put("memberName", getText(R.string.relation_20));
            map.put("imgHead", R.drawable.relation_8);
        }else if (number.attri == 21)
        {
            map.put("memberName", getText(R.string.relation_21));
            map.put("imgHead", R.drawable.relation_9);
        }else if (number.attri == 22)
        {
            map.put("memberName", getText(R.string.relation_22));
            map.put("imgHead", R.drawable.relation_8);
        }else if (number.attri == 23)
        {
            map.put("memberName", getText(R.string.relation_23));
            map.put("imgHead", R.drawable.relation_9);
        }

        else
        {
            // Any other attri, such as the 1000 that isDuplicate treats as unlimited or the -1
            // default from onActivityResult, shows the nickname, or the custom label when it is
            // null, with the custom image.
            if (number.nickname != null)
            {
                map.put("memberName", number.nickname);
            } else
            {
                map.put("memberName", getText(R.string.relation_custom));
            }
            map.put("imgHead", R.drawable.relation_custom);
        }

        // With a sub number both are joined, e.g. number 111 and sub number 222 give the main tag,
        // "111", the sprit text, the sub tag and "222"; without one only the number is shown.
        if (number.subNumber != null)
        {
            map.put("phoneNumber", getText(R.string.main_num_tag) + number.number + getText(R.string.sprit)
                    + getText(R.string.sub_num_tag) + number.subNumber);
        } else
        {
            map.put("phoneNumber", number.number);
        }
        // Every other method reads this key back to reach the PhoneNumber behind a row.
        map.put("numberObject", number);
    }

    private boolean isDuplicate(PhoneNumber number,int ignoreIndex)
    {
        boolean result = false;
        int size = displayItems.size();
        // attri 1000 is never a duplicate, so any count of such entries is allowed; every other
        // relation value may appear only once in the list.
        if (number.attri != 1000)
        {
            // ignoreIndex -1 compares against every row; an edit passes its own row, so keeping
            // the same relation is accepted. E.g. editing row 2 with attri 3 back to attri 3
            // passes, while changing it to row 0's attri is rejected.
            if (ignoreIndex == -1)
            {
                for (int i = 0; i < size; i++)
                {
                    if (number.attri == ((PhoneNumber) ((HashMap) displayItems.get(i)).get("numberObject")).attri)
                    {
                        result = true;
                    }
                }
            } else
            {
                for (int i = 0; i < size; i++)
                {
                    if ((number.attri == ((PhoneNumber) ((HashMap) displayItems.get(i)).get("numberObject")).attri)
                            && i != ignoreIndex)
                    {
                        result = true;
                    }
                }
            }

        }
        return result;
    }

    private void initViews()
    {
        this.backButton = (ImageButton) findViewById(R.id.iv_title_back);
        ((TextView) findViewById(R.id.tv_title)).setText(getText(R.string.family_member_num));
        this.backButton.setOnClickListener(this);
        this.addButtonView = findViewById(R.id.layout_add_white_phone);
        this.addButtonView.setOnClickListener(this);
        tipsView = (TextView)findViewById(R.id.family_member_list_tips);
        SpannableStringBuilder spb = new SpannableStringBuilder(tipsView.getText().toString());
        TipClickSpan tcs = new TipClickSpan(this);    
        // Characters 18 to 22 (end exclusive) of the tips text become a link that opens the help
        // page.
        spb.setSpan(tcs, 18, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置TextView可点击
        tipsView.setText(spb);
        tipsView.setClickable(true);
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
        if(!isManager()){
            // The text is rebuilt from a plain String, which drops the span set above, so the help
            // link is set again at 18 to 22 with ContactSpan before the contact_admin text is
            // appended.
            SpannableStringBuilder spb1 = new SpannableStringBuilder(tipsView.getText().toString() +getText(R.string.contact_admin).toString());  
             
                ContactAdminSpan cas = new ContactAdminSpan(this);  
                ContactSpan cs = new ContactSpan(this);  
              // The admin link runs from six characters before the end up to, but not including,
              // the last character; e.g. a 40 character text gets a span over 34 to 39.
              spb1.setSpan(cas, spb1.length()-6, spb1.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
              spb1.setSpan(cs, 18, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
              
            // 设置TextView可点击
            tipsView.setText(spb1);  
            tipsView.setClickable(true);  
            tipsView.setMovementMethod(LinkMovementMethod.getInstance());  
            // INVISIBLE hides the add button but keeps its space in the layout; onClick also
            // checks isManager before opening the picker.
            this.addButtonView.setVisibility(View.INVISIBLE);
        }
    }
    
    final boolean isManager(){
        // The app decides admin status for the focused watch; this check gates adding, editing,
        // the long press menu and which tips are shown.
        return getMyApp().isMeAdmin(watchInfo);
    }

    // 请求失败时恢复列表 (requestMode: 1 添加, 2 修改, 3 删除, 4 置顶)
    private void rollbackItem(int index)
    {
        // A delete accepts an index equal to size because removing the last row leaves size one
        // below it: with rows 0 to 2, deleting row 2 leaves size 2, and index 2 still rolls back.
        // The other modes need an existing row.
        if (index < displayItems.size() || (requestMode == 3 && index == displayItems.size()))
        {
            if (requestMode == 1)
            {
                // An add is undone by dropping the row that the add appended.
                displayItems.remove(index);
                numberList.remove(index);
            } else if (requestMode == 2)
            {
                // An edit is undone by replacing the edited row with pendingNumber, the entry
                // stored when the row was tapped, at pendingIndex.
                displayItems.remove(index);
                numberList.remove(index);
                HashMap itemMap = new HashMap<String, Object>();
                fillItemMap(itemMap,this.pendingNumber);
                displayItems.add(pendingIndex, itemMap);
                numberList.add(pendingIndex, this.pendingNumber);
            }else if(requestMode == 3){
                // The deleted entry goes back at pendingIndex, the position the long press
                // recorded.
                HashMap itemMap = new HashMap<String, Object>();
                fillItemMap(itemMap,this.pendingNumber);
                displayItems.add(pendingIndex, itemMap);
                numberList.add(pendingIndex, this.pendingNumber);
            }else if(requestMode ==4){
                // moveToTop put the number at row 0, so it is taken from there and returned to its
                // former row; e.g. a number moved up from row 3 goes back to row 3.
                displayItems.remove(0);
                numberList.remove(0);
                HashMap itemMap = new HashMap<String, Object>();
                fillItemMap(itemMap,this.pendingNumber);
                displayItems.add(pendingIndex, itemMap);
                numberList.add(pendingIndex, this.pendingNumber);
            }
            adapter.notifyDataSetChanged();
            // The restored list is cached as well, so the next loadSavedList starts from it.
            saveDeviceContacts(CloudBridgeUtil.genContactListJsonStr(numberList));
        }
    }

    private void moveToTop(PhoneNumber number){
        pendingNumber = number;
        // Each list is searched separately by equals and only the first match is removed.
        // pendingNumber keeps the entry for rollbackItem, while pendingIndex still holds the old
        // row recorded by the long press.
        for(int i=0;i<displayItems.size();i++){
            
            if (((HashMap) displayItems.get(i)).get("numberObject").equals(number))
            {
                displayItems.remove(i);
                break;
            }
        }
        for(int i=0;i<numberList.size();i++){
            if (((PhoneNumber)numberList.get(i)).equals(number))
            {
                numberList.remove(i);
                break;
            }
        }
        HashMap itemMap = new HashMap<String, Object>();
        fillItemMap(itemMap,number);
        
        displayItems.add(0, itemMap);
        numberList.add(0, number);
        adapter.notifyDataSetChanged();
        // Index 0 is stored for the request; a mode 4 rollback takes row 0 itself and reinserts at
        // pendingIndex.
        sendUpdate(0,4);
    }
    
    private void saveDeviceContacts(String strJson){
        // Cached under the watch's EID followed by "device_contact", the same key loadSavedList
        // reads.
        getMyApp().setStringValue(watchInfo.getEid() + "device_contact", strJson);
    }
    
    final String getRelationText(int relation){
        // Gives the relation's name for 0 to 23 and null for any other value, such as a custom
        // entry; the long press menu uses it as its title.
        String relationText = null;
        if (relation == 0)
        {
            relationText = (String)getText(R.string.relation_0);
        } else if (relation == 1)
        {
            relationText = (String)getText(R.string.relation_1);
        } else if (relation == 2)
        {
            relationText = (String)getText(R.string.relation_2);
        } else if (relation == 3)
        {
            relationText = (String)getText(R.string.relation_3);
        } else if (relation == 4)
        {
            relationText = (String)getText(R.string.relation_4);
        } else if (relation == 5)
        {
            relationText = (String)getText(R.string.relation_5);
        } else if (relation == 6)
        {
            relationText = (String)getText(R.string.relation_6);
        } else if (relation == 7)
        {
            relationText = (String)getText(R.string.relation_7);
        } else if (relation == 8)
        {
            relationText = (String)getText(R.string.relation_8);
        } else if (relation == 9)
        {
            relationText = (String)getText(R.string.relation_9);
        } else if (relation == 10)
        {
            relationText = (String)getText(R.string.relation_10);
        } else if (relation == 11)
        {
            relationText = (String)getText(R.string.relation_11);
        }else if (relation == 12)
        {
            relationText = (String)getText(R.string.relation_12);
        }else if (relation == 13)
        {
            relationText = (String)getText(R.string.relation_13);
        }else if (relation == 14)
        {
            relationText = (String)getText(R.string.relation_14);
        }else if (relation == 15)
        {
            relationText = (String)getText(R.string.relation_15);
        }else if (relation == 16)
        {
            relationText = (String)getText(R.string.relation_16);
        }else if (relation == 17)
        {
            relationText = (String)getText(R.string.relation_17);
        }else if (relation == 18)
        {
            relationText = (String)getText(R.string.relation_18);
        }else if (relation == 19)
        {
            relationText = (String)getText(R.string.relation_19);
        }else if (relation == 20)
        {
            relationText = (String)getText(R.string.relation_20);
        }else if (relation == 21)
        {
            relationText = (String)getText(R.string.relation_21);
        }else if (relation == 22)
        {
            relationText = (String)getText(R.string.relation_22);
        }else if (relation == 23)
        {
            relationText = (String)getText(R.string.relation_23);
        }
        return relationText;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        PhoneNumber number = new PhoneNumber();
        // Request 1 is the add button's relation picker; resultCode 1 counts as a confirmed
        // choice, and a missing "number" extra ends without any change.
        if (requestCode == 1 && resultCode == 1)
        {
            if (data == null || data.getStringExtra("number") == null)
            {
                return;
            }
            number.number = data.getStringExtra("number");

            if (data.getStringExtra("sub_number") != null)
            {
                number.subNumber = data.getStringExtra("sub_number");
            }
            if (data.getStringExtra("ring") != null)
            {
                number.ring = data.getStringExtra("ring");
            }
            if (data.getStringExtra("nickname") != null)
            {
                number.nickname = data.getStringExtra("nickname");
            }
            // attri falls back to -1 when the picker sends none.
            number.attri = data.getIntExtra("attri", -1);
            number.timeStampId = data.getStringExtra("timeStampId");
            // A repeated relation only shows a toast; nothing is added or sent.
            if (this.isDuplicate(number, -1))
            {
                Toast.makeText(this, getText(R.string.relationship_reduplicated).toString(),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // addItem and numberList.add both append, so the new row's index is size - 1; e.g.
            // with 4 rows the new entry is row 4, and 4 is sent as the rollback index.
            addItem(number);
            numberList.add(number);
            pendingIndex = displayItems.size() - 1;
            sendUpdate(pendingIndex,1);
        }else if (requestCode == 2 && resultCode == 1)
        {
            if (data == null || data.getStringExtra("number") == null)
            {
                return;
            }
            number.number = data.getStringExtra("number");

            if (data.getStringExtra("sub_number") != null)
            {
                number.subNumber = data.getStringExtra("sub_number");
            }
            if (data.getStringExtra("ring") != null)
            {
                number.ring = data.getStringExtra("ring");
            }
            if (data.getStringExtra("nickname") != null)
            {
                number.nickname = data.getStringExtra("nickname");
            }
            number.attri = data.getIntExtra("attri", -1);
            number.timeStampId = data.getStringExtra("timeStampId");
            if (this.isDuplicate(number, pendingIndex))
            {
                Toast.makeText(this, getText(R.string.relationship_reduplicated).toString(),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            
            // The edited row is replaced in place, keeping its position in both lists.
            displayItems.remove(pendingIndex);
            numberList.remove(pendingIndex);
            HashMap itemMap = new HashMap<String, Object>();
            fillItemMap(itemMap,number);
            displayItems.add(pendingIndex, itemMap);
            numberList.add(pendingIndex, number);
            adapter.notifyDataSetChanged();
            sendUpdate(pendingIndex,2);
        }
        // super is called for every request code, after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v)
    {
        if (this.backButton == v)
        {
            finish();
        } else if (this.addButtonView == v)
        {
            if(isManager()){
                // Adding is limited to 12 rows; at 12 a toast is shown instead of the picker.
                if (displayItems.size() < 12)
                {
                    Intent intent = new Intent(PhoneWhiteListAdd.this, WhitePhoneListRelationshipSet.class);
                    startActivityForResult(intent, 1);
                } else
                {
                    Toast.makeText(this, getText(R.string.maximum_phone_number).toString(), Toast.LENGTH_SHORT)
                          .show();
                }
            }
        }
    }

    @Override
    public void onLoadingDismissed()
    {
        
    }

    @Override
    public void onResponse(JSONObject request, JSONObject response)
    {
        // The command comes from the response's "CID", and the serial number from the request's
        // "SN", which for updates is the key sendUpdate stored.
        int cmd = (Integer) response.get("CID");
        JSONObject pl = (JSONObject) response.get("PL");
        String strList = null;
        JSONObject pl1 = (JSONObject) request.get("PL");
        
        int seq =  (Integer) request.get("SN");
        switch (cmd)
        {
            case 60022:
                // Result code 1 with a non-empty "phone_white_list" replaces both lists and the
                // cache; an empty or missing list keeps the rows loaded from the cache.
                if (MessageUtil.getResultCode(response) == 1)
                {
                    pl = (JSONObject) response.get("PL");
                    strList = (String) pl.get("phone_white_list");
                    if (strList != null && strList.length() > 0)
                    {
                        displayItems.clear();
                        // numberList is swapped for the parsed list, and addItem rebuilds
                        // displayItems in the same order, keeping the two aligned.
                        numberList = CloudBridgeUtil.parseContactListFromJsonStr(strList);
                        int size = numberList.size();
                        for(int i =0 ;i<size ;i++){
                            addItem((PhoneNumber)numberList.get(i));
                        }
                        adapter.notifyDataSetChanged();
                        saveDeviceContacts(strList);
                    }
                }
                break;
            case 60032:
                int result = MessageUtil.getResultCode(response);
                // The stored index is read and its entry removed, so each serial number is used
                // once.
                int resultIndex = (Integer) pendingRequests.get(seq);
                pendingRequests.remove(seq);
                // A positive result keeps the local change and caches numberList. -200, -201, -202
                // and -12 roll back and each shows its own toast, and any other result (zero or
                // another negative) does neither.
                if (result > 0)
                {
                    adapter.notifyDataSetChanged();
                    saveDeviceContacts(CloudBridgeUtil.genContactListJsonStr(numberList));
                } else if (result == -200)
                {
                    rollbackItem(resultIndex);
                    ToastUtil.show(this, getString(R.string.phone_set_timeout), Toast.LENGTH_SHORT);
                } else if (result == -201 || result == -202)
                {
                    rollbackItem(resultIndex);
                    ToastUtil.show(this, getString(R.string.phone_network_error_prompt), Toast.LENGTH_SHORT);
                } else if (result == -12)
                {
                    rollbackItem(resultIndex);
                    ToastUtil.show(this, getString(R.string.set_error), Toast.LENGTH_SHORT);
                }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_phone_white_list);
        whiteListJson = new JSONArray();
        pendingRequests = new HashMap();
        app = (BralalorApp) getApplication();
        // watchInfo must be set before initViews and loadSavedList, which read it for the admin
        // check and the cache key.
        watchInfo = ((BralalorApp) getApplication()).getCurUser().getFocusWatch();
        displayItems = new ArrayList<HashMap<String, Object>>();
        // The adapter binds each map's "imgHead", "memberName" and "phoneNumber" keys to the head
        // image, name and info views.
        adapter = new WhiteListAdapter(this, this, displayItems, R.layout.phone_white_list_item, new String[] { "imgHead",
                "memberName", "phoneNumber" }, new int[] { R.id.iv_member_head, R.id.tv_member_name,
                R.id.tv_info });
        listView = (ListView) findViewById(R.id.phone_white_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        initViews();
        // The cached list is shown first; requestWhiteList then asks the server, and onResponse
        // replaces the rows if the reply has a list.
        loadSavedList();
        requestWhiteList();
    }
    
    private void loadSavedList(){
        // Reads the cache written by saveDeviceContacts, with null as the default when nothing is
        // stored.
        String jsonStr = getMyApp().getStringValue(watchInfo.getEid() + "device_contact",(String)null);
        numberList = CloudBridgeUtil.parseContactListFromJsonStr(jsonStr);
        int size = numberList.size();
        for(int i =0 ;i<size ;i++){
            addItem((PhoneNumber)numberList.get(i));
        }
    }

    private void buildWhiteListJson()
    {
        // Cleared so each request carries the whole current list, built from displayItems in row
        // order. A null sub number, ring or nickname is left out and the nickname goes under
        // "name", while "number", "attri" and "timeStampId" are always written.
        whiteListJson.clear();
        for (int i = 0; i < displayItems.size(); i++)
        {
            HashMap map = (HashMap) displayItems.get(i);
            PhoneNumber obj = (PhoneNumber)map.get("numberObject");
            JSONObject jo = new JSONObject();
            jo.put("number", obj.number);
            if (obj.subNumber != null)
            {
                jo.put("sub_number", obj.subNumber);
            }
            if (obj.ring != null)
            {
                jo.put("ring", obj.ring);
            }
            if (obj.nickname != null)
            {
                jo.put("name", obj.nickname);
            }
            jo.put("attri", obj.attri);
            jo.put("timeStampId", obj.timeStampId);

            whiteListJson.add(jo);
        }
    }

    private void requestWhiteList(){
        NetRequest request = new NetRequest();
        request.setListener(this);
        JSONObject jo = new JSONObject();
        // Asks for the watch's value under the key "phone_white_list" with command 60021; like
        // sendUpdate, it sends nothing when the net service is null.
        jo.put("EID", watchInfo.getEid());
        jo.put("Key", "phone_white_list");
        int seq = Long.valueOf(TimeUtil.getSerialNumber()).intValue();
        request.setRequest(MessageUtil.createRequest(60021, seq, getMyApp().getToken(), (Object) jo));
        if (getMyApp().getNetService() != null)
        {
            getMyApp().getNetService().sendRequest(request);
        }       
    }

    /** The white list's rows (SimpleAdapter over displayItems). */
    static class WhiteListAdapter extends SimpleAdapter
    {
        WhiteListAdapter(PhoneWhiteListAdd activity, Context context, List<? extends Map<String, ?>> data, int resource,
                         String[] from, int[] to)
        {
            // Everything except the activity is passed to SimpleAdapter.
            super(context, data, resource, from, to);
        }
    }

    /** The admin edits a number: its relation is picked again (request 2 replaces the row). */
    static class ItemClickListener implements AdapterView.OnItemClickListener
    {
        private final PhoneWhiteListAdd activity;

        ItemClickListener(PhoneWhiteListAdd activity)
        {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Taps by non-admins do nothing. For admins, the position and current entry are
            // recorded before the picker opens, because onActivityResult and rollbackItem read
            // them after it returns.
            if (activity.isManager())
            {
                PhoneNumber number = (PhoneNumber) ((HashMap) activity.displayItems.get(position)).get("numberObject");
                activity.pendingIndex = position;
                activity.pendingNumber = number;
                Intent intent = new Intent(activity, WhitePhoneListRelationshipSet.class);
                // The current relation and nickname are passed so the picker can start from them.
                intent.putExtra("attri", number.attri);
                intent.putExtra("nickname", number.nickname);
                activity.startActivityForResult(intent, 2);
            }
        }
    }

    /** The admin's long press offers to move the number to the top or to delete it. */
    static class ItemLongClickListener implements AdapterView.OnItemLongClickListener
    {
        private final PhoneWhiteListAdd activity;

        ItemLongClickListener(PhoneWhiteListAdd activity)
        {
            this.activity = activity;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
        {
            if (!activity.isManager())
            {
                // Returning false for non-admins leaves the long press unconsumed.
                return false;
            }
            final PhoneNumber number = (PhoneNumber) ((HashMap) activity.displayItems.get(position)).get("numberObject");
            // The row is recorded so a failed delete or move to top can return the entry to it.
            activity.pendingIndex = position;
            ArrayList<String> items = new ArrayList<String>();
            items.add(activity.getString(R.string.phone_white_list_top));
            items.add(activity.getString(R.string.phone_white_list_delete));
            // The title is the relation name, which is null for entries outside 0 to 23. Row 1 of
            // the menu moves the number to the top, and any other row deletes the row at this
            // position.
            activity.pendingDialog = DialogUtil.createListDialog(activity, activity.getRelationText(number.attri), items,
                    (v, row) -> {
                        if (row == 1)
                        {
                            activity.moveToTop(number);
                        } else
                        {
                            activity.removeItem(position);
                        }
                    }, -1, null, activity.getString(R.string.cancel));
            activity.pendingDialog.show();
            return true;
        }
    }

    /** The linked words of the tips open the help pages. */
    static class TipClickSpan extends ClickableSpan
    {
        private final PhoneWhiteListAdd activity;

        TipClickSpan(PhoneWhiteListAdd activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View widget)
        {
            // Opens HelpWebActivity with no extras.
            activity.startActivity(new Intent(activity, HelpWebActivity.class));
        }
    }

    /**
     * Same help link as TipClickSpan, applied to characters 18 to 22 of the non-admin tips.
     */
    static class ContactSpan extends TipClickSpan
    {
        ContactSpan(PhoneWhiteListAdd activity)
        {
            super(activity);
        }
    }

    /** "Contact the admin" dials the family admin's number. */
    static class ContactAdminSpan extends ClickableSpan
    {
        private final PhoneWhiteListAdd activity;

        ContactAdminSpan(PhoneWhiteListAdd activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View widget)
        {
            // ACTION_DIAL opens the dialer with the admin's number, looked up by the watch's EID,
            // filled in; the user still has to place the call.
            activity.startActivity(new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + activity.getMyApp().getAdminPhonenumber(activity.watchInfo.getEid()))));
        }
    }
}
