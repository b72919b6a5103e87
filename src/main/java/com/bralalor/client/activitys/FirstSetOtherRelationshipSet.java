/*
 * Shows sixteen more relations for the first setup of the watch passed in "EID". Row positions map
 * to relation option indexes 8 to 23 by adding 8. Tapping a row stores the relation index and
 * nickname, updates the custom info for this watch's groups, and sends it at once as a 10051
 * request. The next button sends it again, this time using all watches, and opens
 * SetPhonenumActivity. A success reply of type 10052 leads to a 30031 relation setting for the
 * group that holds this watch, and a failure is resent after a second, up to two times.
 */
package com.bralalor.client.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.data.ContactManager;
import com.bralalor.client.net.ResponseListener;
import com.bralalor.client.beans.Contact;
import com.bralalor.client.beans.GroupBean;
import com.bralalor.client.beans.GroupMember;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.RelationOption;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONObject;

public class FirstSetOtherRelationshipSet extends NormalActivity
implements View.OnClickListener, ResponseListener {

	private String eid;
	private BralalorApp app;
	private View backButton;
	private Button nextButton;
	private TextView titleView;
	private String nickname;
	BroadcastReceiver receiver4;
	ArrayList<HashMap<String,Object>> relationItems;
	/**
	 * Holds a relation option index (row position + 8), or -1 when nothing is picked.
	 */
	int selectedIndex = -1;
	private ListView relationListView;
	RelationAdapter relationAdapter;
	/**
	 * A relation index that stays uncovered even when used; -1 matches none.
	 */
	int coverIndex =-1;
	private ArrayList<Contact> contacts = new ArrayList<Contact>();
	/**
	 * Contact indexes already taken, compared in getView against position + 8.
	 */
	ArrayList<Integer> usedIndexes = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_set_other_relationship_set);
		app = (BralalorApp)getApplication();
		Bundle extras = getIntent().getExtras();
		// Extras are read without a null check, so the screen must be started with an "EID" extra.
		eid = extras.getString("EID");
		usedIndexes = new ArrayList<Integer>();
		selectedIndex = -1;
		coverIndex =-1;

		loadContacts();

		int count = contacts.size();
		for(int i =0;i<count;i++){
			Contact contact = contacts.get(i);
			// Contacts with status 2 do not reserve their index.
			if(contact.status!=2){
				usedIndexes.add(contact.index);
			}
		}

		relationItems = new ArrayList<HashMap<String,Object>>();
		relationAdapter = new RelationAdapter(this,relationItems, R.layout.relationship_list_item,
				new String[] {"imgHead", "relationDetail","selected" }, new int[] { 
				R.id.relaiton_avatar,R.id.relaiton_name,R.id.iv_selected });
		relationListView = (ListView) findViewById(R.id.relation_list);
		relationListView.setAdapter(relationAdapter);
		relationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long l) {
				if(15>=position){
					nextButton.setEnabled(true);
					nextButton.setTextColor(getResources().getColor(R.color.black));
					// Row positions 0 to 15 map to relation option indexes 8 to 23; tapping
					// position 3 selects index 11.
					selectedIndex = position+8;
					getBralalorApp().getStore().setRelationIndex(Integer.valueOf(selectedIndex).toString());
					
					// Invalidating redraws every row so the old check is cleared, and the tapped
					// view is set checked directly so it shows at once.
					relationAdapter.notifyDataSetInvalidated();
					view.findViewById(R.id.iv_selected).setBackgroundResource(R.drawable.radio_bt_1);
					nickname = getText(((RelationOption)AppContext.getRelationOptions().get(selectedIndex)).labelRes).toString();
					getBralalorApp().getStore().setNickname(eid, nickname);
					// Only groups whose first watch is this watch pass their watches to the custom
					// info update.
					for(GroupBean bean : getBralalorApp().getStore().getGroups()){
						if(bean.getWatches().get(0).getEid().equals(eid)){
							getBralalorApp().getStore().getCustomInfo().update(bean.getWatches());
						}
					}
					// The relation is saved on every tap, before the next button is pressed.
					saveRelation();
				}
			}
			
		});

		initViews();
		registerActionReceiver();
	}
	private void registerActionReceiver() {
		receiver4 = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				String action = intent.getAction();
				if (action.equals("action.set.relation.end")) {
				}
			}

		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.set.relation.end");
		registerReceiver(receiver4, intentFilter);
	}


	private void loadContacts(){
		// Reads the contacts stored under the watch ID plus "device_contact", the same key
		// FirstSetActivity reads and writes.
		String value = AppContext.getPref(eid + "device_contact", null);
		contacts = MessageUtil.parseContacts(value);
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		nextButton = (Button) findViewById(R.id.next_step);
		nextButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.first_set_title);
		// One entry per row, kept in step with strRes; the loop below reads both arrays with the
		// same i from 0 to 15.
		int[] imgRes = new int[] { 
				R.drawable.relation_6, R.drawable.relation_7,
				R.drawable.relation_6, R.drawable.relation_7,
				R.drawable.relation_6, R.drawable.relation_7,
				R.drawable.relation_6, R.drawable.relation_7,
				R.drawable.relation_6, R.drawable.relation_7,
				R.drawable.relation_6, R.drawable.relation_7,
				R.drawable.relation_8, R.drawable.relation_9,
				R.drawable.relation_8, R.drawable.relation_9
				};
		String[] strRes = new String[] { 
				"伯伯","伯母","叔叔","婶婶","姑父","姑妈",
				"姨夫","姨妈","舅舅",  "舅妈", "干爸", "干妈",
				"哥哥","姐姐", "弟弟","妹妹"
		};
		
		for (int i = 0; i <=15; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("imgHead", imgRes[i]);
			item.put("relationDetail", strRes[i]);
			item.put("selected", R.drawable.radio_bt_0);
			relationItems.add(item);
			relationAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {

		if(backButton == v){
			finish();
		}else if(nextButton == v){
			// Without a selection, only a toast is shown.
			if (selectedIndex != -1) {
				getBralalorApp().getStore().setRelationIndex(Integer.valueOf(selectedIndex).toString());
				nickname = getText(((RelationOption)AppContext.getRelationOptions().get(selectedIndex)).labelRes).toString();
				getBralalorApp().getStore().setNickname(eid, nickname);
				// Unlike the row tap, this updates the custom info with every watch in the store,
				// not just this watch's groups.
				getBralalorApp().getStore().getCustomInfo().update(getBralalorApp().getStore().getWatches());
				// This sends the relation a second time, after the row tap already sent it.
				saveRelation();
				Intent intents = new Intent(this, SetPhonenumActivity.class);
				intents.putExtra("EID", eid);
				intents.putExtra("nickname", nickname);
				// Passed as an int extra holding the relation option index, not the row position.
				intents.putExtra("index", selectedIndex);
				startActivity(intents);
			}else{
				ToastUtil.show(FirstSetOtherRelationshipSet.this,
						getText(R.string.no_relation).toString(), Toast.LENGTH_SHORT);
			}
		}
		
		
	}
	
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
        // When request code and result code are both 1, returns the selection as an int "attri"
        // extra with result code 2 and closes; super runs only when data is not null.
        if (data != null) {
            if (requestCode==1 && resultCode==1) {
            	data.putExtra("attri", selectedIndex);
                setResult(2, data);
                finish();
			}
            super.onActivityResult(requestCode, resultCode, data); 
        }
    } 

	/**
	 * Sends the custom info JSON as type 10051 and updates members locally at once; onResponse
	 * handles the reply under 10052.
	 */
	final void saveRelation() {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject pl = new JSONObject();
		pl.put("Custom", getBralalorApp().getStore().getCustomInfo().getJson());

		request.setData(AppContext.wrapRequest(10051, pl));

		if (AppContext.getNetwork() != null) { 
			AppContext.getNetwork().send(request);
		}

		updateMemberStates();
	}

	private void sendRelationSetting(String userId, String groupId){
		NetRequest request = new NetRequest();
		request.setListener(this);

		JSONObject extra = new JSONObject();
		extra.put("sub_action", 211);
		extra.put("EID", userId);
		// The sequence number is the timestamp cut to 32 bits.
		request.setData(MessageUtil.buildRequest(30031,
				Long.valueOf(TimeUtil.getTimestamp()).intValue(), AppContext.getSessionId(), null, groupId, extra));

		if(AppContext.getNetwork() != null){
			AppContext.getNetwork().send(request);
		}
	}

	/**
	 * Never reset, so over the activity's life a failed save is resent at most twice, each 1000 ms
	 * after its failure.
	 */
	private int retryCount = 0;
	@Override
	public void onResponse(JSONObject request, JSONObject response) {
		int code = MessageUtil.getMessageType(response);
		int resultCode = MessageUtil.getResultCode(response);
		if(code == 10052) {
			// -103 counts as success, and no relation setting is sent unless a nickname was
			// picked.
			if(resultCode == 1 || resultCode == -103) {
				if (nickname != null && nickname.length() > 0) {
					String repEID = null;
					// Groups are matched by their first watch only, and the last match wins.
					for(GroupBean group: AppContext.getStore().getGroups()){
						if(group.getWatches().get(0).getEid().equals(eid)){
							repEID = group.getGroupId();
						}
					}
					if(repEID != null){
						sendRelationSetting(AppContext.getStore().getSelfId(), repEID);
					}
				}
			}else{
				retryCount++;
				if(retryCount<3){
					nextButton.postDelayed(new Runnable() {

						@Override
						public void run() {
							saveRelation();
						}
					}, 1000);
				}
			}
		}
	}

	/**
	 * Copies the store's custom info JSON into every group member that is the current user, and
	 * saves each one through ContactManager with the current user's ID, nickname and avatar URL.
	 */
	private void updateMemberStates() {
		for (GroupBean group : AppContext.getStore().getGroups()) {
			for (GroupMember member : group.getMembers()) {
				if (member.getUserId().equals(AppContext.getStore().getSelfId())) {
					member.getCustomInfo().setJson(AppContext.getStore().getCustomInfo().getJson());
					ContactManager.getInstance(getApplicationContext())
					.saveMember(
							member,
							AppContext.getStore().getSelf().getUserId(),
							AppContext.getStore().getSelf()
							.getNickname(),
							AppContext.getStore().getSelf()
							.getAvatarUrl(),
							member.getCustomInfo().getJson());
				}
			}
		}
	}
	
	class RelationAdapter extends SimpleAdapter {
		public RelationAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// Rows compare position + 8 because selectedIndex and usedIndexes hold relation option
			// indexes; for example, row 0 is checked when selectedIndex is 8.
			if(selectedIndex == position+8){
				view.findViewById(R.id.iv_selected).setBackgroundResource(R.drawable.radio_bt_1);
			}else{
		       view.findViewById(R.id.iv_selected).setBackgroundResource(R.drawable.radio_bt_0);	
			}
			if(usedIndexes.contains(position+8) && (position+8) != coverIndex){
				view.findViewById(R.id.cover).setVisibility(View.VISIBLE);
			}else{
				view.findViewById(R.id.cover).setVisibility(View.INVISIBLE);
			}
			return view;
		}
	}
}
