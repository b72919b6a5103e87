/*
 * Lists the focus watch's auto call-back numbers, lets an admin open an editor to add or change a
 * number, and sends the list to the server. Contacts come from a local cache keyed by the watch id
 * plus "device_contact". loadContacts splits each contact into separate main-number and sub-number
 * rows for displayList, with parallel copies in subNumberList. It keeps the parsed original in
 * memberNumberList. uploadWhiteList builds a JSON array from memberNumberList and sends command
 * 60031. onResponse handles commands 60032 and 60022: on success it caches the list, and on listed
 * failures it reloads the list from the cache. Non-admins get disabled rows and no confirm button.
 */
package com.bralalor.client.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevan.calendar.LoadingDialog;
import com.evdevan.xun.BralalorApp;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.AddCallMemberActivity;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.beans.NetRequest;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class AutoCallBackSelectActivity extends NormalActivity implements LoadingDialog.LoadingListener,ResponseListener {

	/** The request codes of the add and edit screen (AddCallMemberActivity). */
	static final int REQUEST_ADD_ITEM = 1;
	static final int REQUEST_EDIT_ITEM = 2;

	private ListView listView;
	private ArrayList<PhoneNumber> deviceContacts;
	/**
	 * A reused buffer. buildWhiteListJson clears it and refills it before each upload.
	 */
	private JSONArray whiteListArray;
	BralalorApp app;
	/**
	 * Backs the adapter with one row per main or sub number, so a contact with both numbers gives
	 * two rows.
	 */
	ArrayList<HashMap<String,Object>> displayList;
	/**
	 * One entry per parsed contact, holding the original PhoneNumber with both numbers. It is the
	 * only list read when the upload is built.
	 */
	ArrayList<HashMap<String,Object>> memberNumberList;
	/**
	 * Filled row for row in step with displayList, but its PhoneNumber copies carry no ring.
	 */
	ArrayList<HashMap<String,Object>> subNumberList;
	private TextView tipsText;
	Button confirmButton;
	/**
	 * Together with admin status, this flag decides whether leaving by back shows the save dialog.
	 * onDestroy resets it.
	 */
	boolean modified = false;
	WhiteListAdapter adapter;
	private ImageButton backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_call_back_select);
		app = (BralalorApp) getApplication();
		whiteListArray = new JSONArray();
		((TextView)findViewById(R.id.tv_title)).setText(getText(R.string.auto_call_back_member_num));	
		backButton = (ImageButton)findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same condition as onKeyDown, so the arrow and the hardware key behave alike.
				if(app.isMeAdmin(app.getCurUser().getFocusWatch()) && modified){
					showSaveDialog();
				}else{
					finish();
				}
			}
		});
		confirmButton = (Button)findViewById(R.id.confirm_btn);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadWhiteList();				
			}
		});
		// Only admins see the confirm button. The adapter's isEnabled applies the same admin check
		// to the rows.
		confirmButton.setClickable(true);
		if(app.isMeAdmin(app.getCurUser().getFocusWatch())){
			confirmButton.setVisibility(View.VISIBLE);
		}else{
			confirmButton.setVisibility(View.GONE);
		}
		// The lists are created before loadContacts fills them. The adapter then wraps displayList
		// by reference, so later changes appear after notifyDataSetChanged.
		displayList = new ArrayList<HashMap<String,Object>>();
		memberNumberList = new ArrayList<HashMap<String,Object>>();
		subNumberList = new ArrayList<HashMap<String,Object>>();
		loadContacts();
		
		// The from-keys bind the head image, label and number text. "numberObject" is not bound;
		// getView and the click handler read it.
		adapter = new WhiteListAdapter(this, displayList, R.layout.phone_white_list_item, new String[]{"imgHead","memberName","phoneNumber"}, new int[]{R.id.iv_member_head,R.id.tv_member_name,R.id.tv_info});
		listView = (ListView)findViewById(R.id.phone_white_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A row past the listed numbers starts the add flow. Each number's row, the first
				// among them, opens the editor with that row's PhoneNumber.
				if(position>=displayList.size()){
					Intent intent = new Intent(AutoCallBackSelectActivity.this, AddCallMemberActivity.class);
					// The focus watch's id goes along, so the editor works on the same watch as
					// this list.
					intent.putExtra("watch_id", app.getCurUser().getFocusWatch().getEid());
					startActivityForResult(intent, REQUEST_ADD_ITEM);
				}else{
					HashMap<String, Object> itemMap = displayList.get(position);
					PhoneNumber item = (PhoneNumber)itemMap.get("numberObject");
					// the number's own values, as AddCallMemberActivity reads them
					Intent intent = new Intent(AutoCallBackSelectActivity.this, AddCallMemberActivity.class);
					intent.putExtra("watch_id", app.getCurUser().getFocusWatch().getEid());
					intent.putExtra("phonenum", item.number);
					intent.putExtra("sub_number", item.subNumber);
					intent.putExtra("nickname", item.nickname);
					intent.putExtra("attri", item.attri);
					intent.putExtra("id", item.timeStampId);
					intent.putExtra("ring", item.ring);
					startActivityForResult(intent, REQUEST_EDIT_ITEM);
				}
			}
		});
		
		tipsText =(TextView)findViewById(R.id.family_member_list_tips);
        // Copies the layout's tip text so spans can be attached.
        SpannableStringBuilder spBuilder = new SpannableStringBuilder(tipsText.getText().toString());
        ClickableSpan ncl1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        };
        ClickableSpan ncl2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        };
        // Characters 54 to 58 and 71 to 74 (the end index is exclusive) get ClickableSpans. The
        // tip string must be at least 75 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        spBuilder.setSpan(ncl1, 54, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spBuilder.setSpan(ncl2, 71, 75, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsText.setText(spBuilder);
        tipsText.setClickable(true);
        // LinkMovementMethod routes touches on the text to its ClickableSpans.
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Extends SimpleAdapter by setting each row's radio image from a flag digit in that row's
	 * timeStampId, and by disabling all rows for non-admins.
	 */
	class WhiteListAdapter extends SimpleAdapter{

		public WhiteListAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);


		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View result = super.getView(position, convertView, parent);
			
			// timeStampId is split on "-". For a sub-number row the digit at index 7 of the second
			// part is read, and for a main-number row the digit at index 3. "1" shows radio_bt_1
			// and anything else radio_bt_0. Example: "x-00010000" gives radio_bt_1 on the main row
			// (index 3 is '1') and radio_bt_0 on the sub row (index 7 is '0'). It needs a "-" and
			// a second part of at least 8 or 4 characters.
			PhoneNumber item = (PhoneNumber)displayList.get(position).get("numberObject");
			String quanxian_ = item.timeStampId;
			String[] quanxians = quanxian_.split("-");
			if(item.subNumber!=null){
				if(quanxians[1].substring(7,8).equals("1")){
					result.findViewById(R.id.iv_member_next).setBackgroundResource(R.drawable.radio_bt_1);
				}else{
					result.findViewById(R.id.iv_member_next).setBackgroundResource(R.drawable.radio_bt_0);
				}
			}else{
				if(quanxians[1].substring(3,4).equals("1")){
					result.findViewById(R.id.iv_member_next).setBackgroundResource(R.drawable.radio_bt_1);
				}else{
					result.findViewById(R.id.iv_member_next).setBackgroundResource(R.drawable.radio_bt_0);
				}
			}
			return result;
		}

		/**
		 * Disabled rows fire no item clicks, so non-admins can neither add nor edit.
		 */
		@Override
		public boolean isEnabled(int position) {
		
			return app.isMeAdmin(app.getCurUser().getFocusWatch());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the key here means onBackPressed is not called when the dialog is shown.
		if(keyCode==KeyEvent.KEYCODE_BACK &&app.isMeAdmin(app.getCurUser().getFocusWatch()) && modified){
			showSaveDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Writes under the same key that loadContacts reads, so the next load sees this list.
	 */
	private void saveContacts(String contactJson){
		app.setStringValue(app.getCurUser().getFocusWatch().getEid()+"device_contact" ,contactJson);
	}
	
	private void loadContacts(){		
		deviceContacts = CloudBridgeUtil.parseContactListFromJsonStr(app.getStringValue(app.getCurUser().getFocusWatch().getEid()+"device_contact", null));	
		 
		// Example: one contact with both a number and a sub number adds two rows to displayList,
		// two entries to subNumberList and one to memberNumberList. A contact with neither number
		// adds only the memberNumberList entry.
		int size = deviceContacts.size();	
		for (int i = 0; i < size; i++) {
			PhoneNumber tempVo = deviceContacts.get(i);
			
			if (tempVo.number != null) {							
				// Each row gets its own PhoneNumber holding only one number, because fillMemberMap
				// labels a row by whichever number is set.
				PhoneNumber tempVoMainNum = new PhoneNumber();
				tempVoMainNum.number = tempVo.number;				
				tempVoMainNum.attri = tempVo.attri;
				tempVoMainNum.timeStampId = tempVo.timeStampId;
				tempVoMainNum.ring = tempVo.ring;
				tempVoMainNum.nickname = tempVo.nickname;
								
				addMemberItem(tempVoMainNum);
				// This second copy leaves ring unset, unlike the copy shown in the list.
				PhoneNumber tempVoMainNum1 = new PhoneNumber();
				tempVoMainNum1.number = tempVo.number;
				tempVoMainNum1.attri = tempVo.attri;
				tempVoMainNum1.timeStampId = tempVo.timeStampId;
				tempVoMainNum1.nickname = tempVo.nickname;
				addSubItem(tempVoMainNum1);			
			}
			if (tempVo.subNumber != null) {
				PhoneNumber tempVoSubNum = new PhoneNumber();
				tempVoSubNum.subNumber = tempVo.subNumber;		
				
				tempVoSubNum.attri = tempVo.attri;
				tempVoSubNum.timeStampId = tempVo.timeStampId;
				tempVoSubNum.ring = tempVo.ring;
				tempVoSubNum.nickname = tempVo.nickname;
				addMemberItem(tempVoSubNum);
				
				
				// The sub-number copies leave number unset, so fillMemberMap labels them as sub
				// numbers.
				PhoneNumber tempVoSubNum1 = new PhoneNumber();	
				tempVoSubNum1.attri = tempVo.attri;
				tempVoSubNum1.timeStampId = tempVo.timeStampId;
				tempVoSubNum1.subNumber = tempVo.subNumber;
				tempVoSubNum1.nickname = tempVo.nickname;
				addSubItem(tempVoSubNum1);							
			}
			// The original parsed PhoneNumber goes into memberNumberList; buildWhiteListJson reads it
			// to send main and sub numbers together.
			addNumberItem(tempVo);
		}		
	}
	
	private void addMemberItem(PhoneNumber contact){
		HashMap<String,Object> itemMap = new HashMap<String,Object>();
		fillMemberMap(itemMap, contact);
		displayList.add(itemMap);
	}
	
	private void addNumberItem(PhoneNumber contact){
		HashMap<String,Object> itemMap = new HashMap<String,Object>();
		fillMemberMap(itemMap, contact);
		memberNumberList.add(itemMap);
	}
	
	private void addSubItem(PhoneNumber contact){
		HashMap<String,Object> itemMap = new HashMap<String,Object>();
		fillMemberMap(itemMap, contact);
		subNumberList.add(itemMap);
	}
	
	/**
	 * attri values 0 to 23 pick the label relation_<attri>, but the images do not follow one to
	 * one. Values 0 to 5 use their own image and 6 and 7 reuse 4 and 5. Even values 8 to 18 use
	 * relation_6 and odd values 9 to 19 use relation_7. 20 and 22 use relation_8, and 21 and 23
	 * use relation_9. Any other value shows the nickname, or the custom label when the nickname is
	 * null, with the custom image.
	 */
	private void fillMemberMap(HashMap<String,Object> itemMap, PhoneNumber contact){		
		if(contact.attri == 0){
			itemMap.put("memberName", getText(R.string.relation_0));
			itemMap.put("imgHead", R.drawable.relation_0);
		}else if(contact.attri == 1){
			itemMap.put("memberName", getText(R.string.relation_1));
			itemMap.put("imgHead", R.drawable.relation_1);
		}else if(contact.attri == 2){
			itemMap.put("memberName", getText(R.string.relation_2));
			itemMap.put("imgHead", R.drawable.relation_2);
		}else if(contact.attri == 3){
			itemMap.put("memberName", getText(R.string.relation_3));
			itemMap.put("imgHead", R.drawable.relation_3);
		}else if(contact.attri == 4){
			itemMap.put("memberName", getText(R.string.relation_4));
			itemMap.put("imgHead", R.drawable.relation_4);
		}else if(contact.attri == 5){
			itemMap.put("memberName", getText(R.string.relation_5));
			itemMap.put("imgHead", R.drawable.relation_5);
		}else if(contact.attri == 6){
			itemMap.put("memberName", getText(R.string.relation_6));
			itemMap.put("imgHead", R.drawable.relation_4);
		}else if(contact.attri == 7){
			itemMap.put("memberName", getText(R.string.relation_7));
			itemMap.put("imgHead", R.drawable.relation_5);
		}else if(contact.attri == 8){
			itemMap.put("memberName", getText(R.string.relation_8));
			itemMap.put("imgHead", R.drawable.relation_6);
		}else if(contact.attri == 9){
			itemMap.put("memberName", getText(R.string.relation_9));
			itemMap.put("imgHead", R.drawable.relation_7);
		}else if(contact.attri == 10){
			itemMap.put("memberName", getText(R.string.relation_10));
			itemMap.put("imgHead", R.drawable.relation_6);
		}else if(contact.attri == 11){
			itemMap.put("memberName", getText(R.string.relation_11));
			itemMap.put("imgHead", R.drawable.relation_7);
		}else if(contact.attri == 12){
			itemMap.put("memberName", getText(R.string.relation_12));
			itemMap.put("imgHead", R.drawable.relation_6);
		}else if(contact.attri == 13){
			itemMap.put("memberName", getText(R.string.relation_13));
			itemMap.put("imgHead", R.drawable.relation_7);
		}else if(contact.attri == 14){
			itemMap.put("memberName", getText(R.string.relation_14));
			itemMap.put("imgHead", R.drawable.relation_6);
		}else if(contact.attri == 15){
			itemMap.put("memberName", getText(R.string.relation_15));
			itemMap.put("imgHead", R.drawable.relation_7);
		}else if(contact.attri == 16){
			itemMap.put("memberName", getText(R.string.relation_16));
			itemMap.put("imgHead", R.drawable.relation_6);
		}else if(contact.attri == 17){
			itemMap.put("memberName", getText(R.string.relation_17));
			itemMap.put("imgHead", R.drawable.relation_7);
		}else if(contact.attri == 18){
			itemMap.put("memberName", getText(R.string.relation_18));
			itemMap.put("imgHead", R.drawable.relation_6);
		}else if(contact.attri == 19){
			itemMap.put("memberName", getText(R.string.relation_19));
			itemMap.put("imgHead", R.drawable.relation_7);
		}else if(contact.attri == 20){
			itemMap.put("memberName", getText(R.string.relation_20));
			itemMap.put("imgHead", R.drawable.relation_8);
		}else if(contact.attri == 21){
			itemMap.put("memberName", getText(R.string.relation_21));
			itemMap.put("imgHead", R.drawable.relation_9);
		}else if(contact.attri == 22){
			itemMap.put("memberName", getText(R.string.relation_22));
			itemMap.put("imgHead", R.drawable.relation_8);
		}else if(contact.attri == 23){
			itemMap.put("memberName", getText(R.string.relation_23));
			itemMap.put("imgHead", R.drawable.relation_9);
		}else{
			if(contact.nickname != null){
				itemMap.put("memberName", contact.nickname);
			}else{
				itemMap.put("memberName", getText(R.string.relation_custom));
			}
			itemMap.put("imgHead", R.drawable.relation_custom);
		}
		// A set subNumber takes precedence. The split row copies carry one number each and get the
		// matching tag. The original kept in memberNumberList, holding both numbers, is tagged as
		// a sub number.
		if(contact.subNumber != null){
			itemMap.put("phoneNumber",getText(R.string.sub_num_tag)+ contact.subNumber);
		}else{
			itemMap.put("phoneNumber", getText(R.string.main_num_tag) + contact.number);
		}
		// Stores the PhoneNumber reference itself, which getView, the click handler and
		// buildWhiteListJson read back.
		itemMap.put("numberObject", contact);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clearing the lists and the flag leaves nothing from this instance once it is destroyed.
		super.onDestroy();
		displayList.clear();
		memberNumberList.clear();
		subNumberList.clear();
		modified = false;
	}

	/**
	 * Reached only when onKeyDown did not consume the back key, so it finishes without the save
	 * dialog.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onLoadingCancel() {
	}

	/**
	 * 白名单请求的回调：获取成功时刷新并缓存列表，设置失败时恢复本地缓存的数据
	 */
	@Override
	public void onResponse(JSONObject request, JSONObject response) {
		// CID must be an Integer and PL a JSONObject, or the casts throw.
		int cmd = (Integer) response.get("CID");
		JSONObject responsePL = (JSONObject) response.get("PL");
		JSONObject requestPL = (JSONObject) request.get("PL");
		int sn = (Integer) request.get("SN");
		switch (cmd) {		
		case 60032:			
			// A positive result refreshes the list and caches deviceContacts re-serialized. Codes
			// -200, -201/-202 and -12 each reload from the cache, which drops in-memory changes,
			// and show a timeout, network or set-error toast. Any other non-positive code, e.g. 0,
			// changes nothing.
			int result = MessageUtil.getResultCode(response);
			if (result > 0) {				
				adapter.notifyDataSetChanged();
				saveContacts(CloudBridgeUtil.genContactListJsonStr(deviceContacts));
			}else if(result == -200){
				reloadContacts();
				ToastUtil.showToast(this, getString(R.string.phone_set_timeout), Toast.LENGTH_SHORT);
			}else if(result==-201||result==-202){
				reloadContacts();
				ToastUtil.showToast(this, getString(R.string.phone_network_error_prompt), Toast.LENGTH_SHORT);
			}else if(result==-12){
				reloadContacts();
				ToastUtil.showToast(this, getString(R.string.set_error), Toast.LENGTH_SHORT);
			}		
			
			break;
		case 60022:			
			// Only result 1 with a non-empty phone_white_list replaces all three lists, using the
			// same split as loadContacts. An empty or missing list leaves the current rows alone.
			if(MessageUtil.getResultCode(response)==1){				
				String powerFamilyList = (String) ((JSONObject) response.get("PL")).get("phone_white_list");
				if(powerFamilyList!=null&&powerFamilyList.length()>0){					

					displayList.clear();
					memberNumberList.clear();
					subNumberList.clear();
					deviceContacts = CloudBridgeUtil.parseContactListFromJsonStr(powerFamilyList);	
					int size1 = deviceContacts.size();	
					for (int i = 0; i < size1; i++) {
						PhoneNumber tempVo = deviceContacts.get(i);
						
						if (tempVo.number != null) {							
							PhoneNumber tempVoMainNum = new PhoneNumber();
							tempVoMainNum.number = tempVo.number;				
							tempVoMainNum.attri = tempVo.attri;
							tempVoMainNum.timeStampId = tempVo.timeStampId;
							tempVoMainNum.ring = tempVo.ring;
							tempVoMainNum.nickname = tempVo.nickname;							
							addMemberItem(tempVoMainNum);
							PhoneNumber tempVoMainNum1 = new PhoneNumber();
							tempVoMainNum1.number = tempVo.number;
							tempVoMainNum1.attri = tempVo.attri;
							tempVoMainNum1.timeStampId = tempVo.timeStampId;
							tempVoMainNum1.nickname = tempVo.nickname;
							addSubItem(tempVoMainNum1);			
						}
						if (tempVo.subNumber != null) {
							PhoneNumber tempVoSubNum = new PhoneNumber();
							tempVoSubNum.subNumber = tempVo.subNumber;		
							
							tempVoSubNum.attri = tempVo.attri;
							tempVoSubNum.timeStampId = tempVo.timeStampId;
							tempVoSubNum.ring = tempVo.ring;
							tempVoSubNum.nickname = tempVo.nickname;							
							addMemberItem(tempVoSubNum);
							
							
							PhoneNumber tempVoSubNum1 = new PhoneNumber();	
							tempVoSubNum1.attri = tempVo.attri;
							tempVoSubNum1.timeStampId = tempVo.timeStampId;
							tempVoSubNum1.subNumber = tempVo.subNumber;
							tempVoSubNum1.nickname = tempVo.nickname;							
							addSubItem(tempVoSubNum1);							
						}
						addNumberItem(tempVo);
						adapter.notifyDataSetChanged();
					}
					// The server string is cached as received, so the next loadContacts parses the
					// same list.
					saveContacts(powerFamilyList);
				}
			}
			break;	
		default:
			break;
		}
	}
	/**
	 * 构造上传的号码白名单
	 */
	private void buildWhiteListJson(){		
		// Cleared first so repeated uploads do not pile up entries. Each entry always has number,
		// attri and timeStampId. sub_number is added only when non-empty, and ring and name (from
		// nickname) only when not null.
		whiteListArray.clear();
		for(int i = 0;i<memberNumberList.size();i++){
			PhoneNumber number = (PhoneNumber)memberNumberList.get(i).get("numberObject");
			JSONObject tempJson = new JSONObject();
			tempJson.put("number", number.number);
			if(number.subNumber!=null && number.subNumber.length()>0){
				tempJson.put("sub_number", number.subNumber);				
			}
			if(number.ring!=null){
				tempJson.put("ring", number.ring);				
			}
			if(number.nickname!=null){
				tempJson.put("name", number.nickname);				
			}
			tempJson.put("attri", number.attri);
			tempJson.put("timeStampId", number.timeStampId);
			
			whiteListArray.add(tempJson);
		}	
	}
	
	/**
	 * 重新加载本地缓存的号码并刷新显示
	 */
	private void reloadContacts(){
		// loadContacts only appends, so the lists must be emptied first or every row would appear
		// twice.
		displayList.clear();
		memberNumberList.clear();
		subNumberList.clear();
		loadContacts();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 将自动回拨号码设置上传服务器
	 */
	final void uploadWhiteList(){
		MiStatInterface.recordCountEvent("ButtonClick", "挂机自动回拨设置");	
		NetRequest netRequest = new NetRequest();
		netRequest.setListener(this);
		JSONObject requestPL = new JSONObject();
		buildWhiteListJson();
		// The timestamp is narrowed to int, keeping its low 32 bits. The same value is the message
		// timestamp and the first field of the SMS string.
		int timeStamp = Long.valueOf(TimeUtil.getTimeStamp()).intValue();
		// The array is sent as a JSON string inside PL, not as a nested array.
		requestPL.put("phone_white_list",whiteListArray.toString());
		requestPL.put("TEID", app.getCurUser().getFocusWatch().getEid());
		requestPL.put("settype", "true");
		requestPL.put("TGID", app.getCurUser().getFocusWatch().getGid());
		// Built as "<timestamp,userId,E501>", e.g. "<12345,u1,E501>" for timestamp 12345 and user
		// id u1.
		requestPL.put("SMS","<"+timeStamp+","+app.getCurUser().getUserId()+",E501>");
		JSONObject conentJson = MessageUtil.buildMessage(60031, timeStamp, app.getToken(), requestPL);
		netRequest.setRequest(conentJson);
		// Without a net service nothing is sent, so onResponse is never called for this request.
		if(app.getNetService()!=null){
			app.getNetService().sendRequest(netRequest);
		}
	}
	/**选择保存或不保存的选择对话框
	 * 
	 */
	final void showSaveDialog(){
		// Cancel finishes without uploading. Save calls uploadWhiteList and then finishes at once,
		// without waiting for the reply.
		new AlertDialog.Builder(this).setTitle("保存更改").setMessage("要保存对自动回拨号码的更改吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				adapter.notifyDataSetChanged();
				dialog.dismiss();
				finish();
			}
		}).setPositiveButton("保存", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				uploadWhiteList();
				dialog.dismiss();
				finish();
			}
		}).create().show();
	}
}
