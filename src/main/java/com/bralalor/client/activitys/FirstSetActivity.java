/*
 * Lets the user pick their relation to a watch during first setup, keyed by the watch ID passed in
 * the "EID" extra, and then hands off to SetPhonenumActivity. Contact slots already taken come
 * from a stored contact list, read first from preferences and then refreshed from the server by
 * either a white-list request or a sync request, as chosen in refreshWatch. usedIndexes decides
 * which rows of the ten-row list are covered. The chosen relation is written to the shared store's
 * custom info and sent as a 10051 request, and a success reply leads to a 30031 relation setting
 * for the group that holds this watch. pendingIndex, set only in onActivityResult, gates the next
 * step, and onDestroy removes the watch from the store.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.R;
import com.bralalor.client.data.ContactManager;
import com.bralalor.client.net.ResponseListener;
import com.bralalor.client.beans.Contact;
import com.bralalor.client.beans.GroupBean;
import com.bralalor.client.beans.GroupMember;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.RelationOption;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.utils.DialogUtil2;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class FirstSetActivity extends NormalActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ResponseListener {

	BroadcastReceiver receiver3;
	ArrayList<HashMap<String, Object>> relationItems;
	Button nextButton;
	String nickname;
	private View waitingLayer;
	private BaseAdapter adapter;
	private ListView relationListView;
	RelationAdapter relationAdapter;
	String eid;
	Watch watch;
	boolean isInitialized = false;
	private ArrayList<Contact> contacts = new ArrayList<Contact>();
	/**
	 * -1 means nothing is selected; 0 to 9 are list rows, and values from 1000 up mark a custom
	 * relation, which the adapter shows as row 9 being checked.
	 */
	int selectedIndex = -1;
	/**
	 * A relation index that stays uncovered even when a contact already uses it; -1 matches no
	 * index.
	 */
	int coverIndex = -1;
	/**
	 * Contact indexes already in use; rows at these positions get the cover overlay, and
	 * nextFreeIndex skips them.
	 */
	ArrayList<Integer> usedIndexes = new ArrayList<Integer>();
	/**
	 * The relation index confirmed for the next step; while it is -1, the next button only shows a
	 * toast.
	 */
	int pendingIndex = -1;

	/**
	 * Returns true when every character lies in the CJK range U+4E00 to U+9FA5; because the
	 * pattern uses *, an empty string also matches, while "ab" gives false.
	 */
	public boolean isChineseName(String str) {
		String regEx = "[\u4e00-\u9fa5]*";
		Pattern p = Pattern.compile(regEx);
		p.matcher(str);
		return p.matcher(str).matches();
	}

	/**
	 * Finds the smallest index from 1000 upward that is not in usedIndexes; with 1000 and 1001
	 * used, it returns 1002. This range keeps custom relations apart from the fixed rows 0 to 9.
	 */
	final int nextFreeIndex() {
		int i = 1000;
		while (usedIndexes.contains(i)) {
			i++;
		}
		return i;
	}

	/**
	 * Reads the contact list stored under the watch ID plus "device_contact"; when nothing is
	 * stored, parseContacts receives the default null.
	 */
	private void loadContacts() {
		String value = AppContext.getPref(watch.getEid() + "device_contact",
				null);
		contacts = MessageUtil.parseContacts(value);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_set);

		findViewById(R.id.iv_title_back).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.first_set_title);

		Bundle extras = getIntent().getExtras();
		// Extras are read without a null check, so this screen must be started with an "EID"
		// extra.
		eid = extras.getString("EID");

		nextButton = (Button) findViewById(R.id.btn_next_step);
		nextButton.setOnClickListener(this);
		waitingLayer = findViewById(R.id.layer_waiting);
		usedIndexes = new ArrayList<Integer>();
		selectedIndex = -1;
		coverIndex = -1;
		pendingIndex = -1;

		// Contacts with status 2 are left out of usedIndexes, so their slots stay selectable;
		// later server replies rebuild the set without this filter.
		contacts = MessageUtil.parseContacts(AppContext.getPref(eid + "device_contact", null));
		int count = contacts.size();
		for (int i = 0; i < count; i++) {
			Contact contact = contacts.get(i);
			if (contact.status != 2) {
				usedIndexes.add(contact.index);
			}
		}

		relationItems = new ArrayList<HashMap<String, Object>>();
		relationAdapter = new RelationAdapter(this, relationItems,
				R.layout.relationship_list_item, new String[] { "imgHead",
						"relationDetail", "selected" }, new int[] {
						R.id.relaiton_avatar, R.id.relaiton_name,
						R.id.iv_selected });
		relationListView = (ListView) findViewById(R.id.relation_list);
		relationListView.setAdapter(relationAdapter);
		relationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}

		});

		initRelationItems();
		registerActionReceiver();
		// Tells other components that a contact is being added for this watch ID.
		Intent intent = new Intent("action.add.watch.contact");
		intent.putExtra("eid", eid);
		FirstSetActivity.this.sendBroadcast(intent);
	}

	private void initRelationItems() {
		// Ten rows at positions 0 to 9: eight fixed relations, then "other" at 8 and "custom" at
		// 9. Rows 6 and 7 reuse the images of rows 4 and 5. getView treats positions 8 and 9
		// specially, so this order must stay in step with it.
		int[] imgRes = new int[] { R.drawable.relation_0, R.drawable.relation_1,
				R.drawable.relation_2, R.drawable.relation_3,
				R.drawable.relation_4, R.drawable.relation_5,
				R.drawable.relation_4, R.drawable.relation_5,
				R.drawable.relation_other, R.drawable.relation_custom
				};
		String[] strRes = new String[] {
				getText(R.string.relation_0).toString(),
				getText(R.string.relation_1).toString(),
				getText(R.string.relation_2).toString(),
				getText(R.string.relation_3).toString(),
				getText(R.string.relation_4).toString(),
				getText(R.string.relation_5).toString(),
				getText(R.string.relation_6).toString(),
				getText(R.string.relation_7).toString(),
				getText(R.string.relation_other).toString(),
				getText(R.string.relation_custom).toString()
		};

		for (int i = 0; i <= 9; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("imgHead", imgRes[i]);
			item.put("relationDetail", strRes[i]);
			// This drawable is only a default; getView sets the radio background itself each time
			// a row is bound.
			item.put("selected", R.drawable.radio_bt_0);
			relationItems.add(item);
			relationAdapter.notifyDataSetChanged();
		}
	}

	private void registerActionReceiver() {
		receiver3 = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("action.set.relation.end")) {
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.set.relation.end");
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
		// long as the activity.
		registerReceiver(receiver3, intentFilter);
	}

	private void unregisterActionReceiver() {
		// unregisterReceiver throws when the receiver is not registered; the exception is
		// swallowed so onDestroy always carries on.
		try {
			unregisterReceiver(receiver3);
		} catch (Exception e) {
			;
		}
	}

	private void sendWhiteListRequest() {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject pl = new JSONObject();
		pl.put("EID", eid);
		pl.put("Key", "phone_white_list");
		// The sequence number is the timestamp cut to its low 32 bits by intValue; onResponse
		// handles the reply under type 60022.
		request.setData(MessageUtil.buildRequest(60021,
				Long.valueOf(TimeUtil.getTimestamp()).intValue(),
				AppContext.getSessionId(), (Object) pl));

		if (AppContext.getNetwork() != null) {
			AppContext.getNetwork().send(request);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The watch is looked up again on every start; if it has left the store, the screen closes
		// before any request goes out.
		watch = AppContext.getStore().findWatch(eid);
		if (watch == null) {
			finish();
			return;
		} else {
			loadContacts();
			// refreshWatch runs 200 ms later, posted through the button's view queue, so it
			// executes on the UI thread.
			nextButton.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshWatch();
				}
			}, 200);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterActionReceiver();
		// Only when the store holds at least one watch does this remove every watch with this ID
		// and broadcast "action.unbind.resetwatch".
		if (AppContext.getStore().getWatches() != null
				&& AppContext.getStore().getWatches().size() > 0) {
			for (Watch w : AppContext.getStore().getWatches()) {
				if (eid.equals(w.getEid())) {
					AppContext.getStore().removeWatch(w);
				}
			}
			Intent intent = new Intent("action.unbind.resetwatch");
			sendBroadcast(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the next button is registered with this listener, so a click while pendingIndex is
		// still -1 ends in the "no relation" toast.
		if (v == nextButton && pendingIndex != -1) {// save relation
			getBralalorApp().getStore().setRelationIndex(
					Integer.valueOf(pendingIndex).toString());
			// Indexes 0 to 8 take their nickname from the relation option at that index and send
			// it at once. Indexes 9 to 999 skip both the nickname and the send, but still move on
			// to the next screen.
			if (pendingIndex < 9) {
				nickname = getText(
						((RelationOption) AppContext.getRelationOptions()
								.get(pendingIndex)).labelRes).toString();
				getBralalorApp().getStore().setNickname(eid, nickname);
				getBralalorApp()
						.getStore()
						.getCustomInfo()
						.update(getBralalorApp().getStore().getWatches());
				sendCustomRelation();
			} else if (pendingIndex >= 1000) {// custom relation
				if (nickname == null || nickname.length() == 0) {

					ToastUtil.show(FirstSetActivity.this,
							getText(R.string.wrong_nickname).toString(),
							Toast.LENGTH_SHORT);
					return;
				}
			}
			// Checked again because the store may have dropped the watch while this screen was
			// open; otherwise the next screen would receive an ID with no watch behind it.
			watch = AppContext.getStore().findWatch(eid);
			if (watch == null) {
				finish();
				return;
			}
			Intent intents = new Intent(this, SetPhonenumActivity.class);
			intents.putExtra("EID", eid);
			intents.putExtra("nickname", nickname);
			intents.putExtra("index", pendingIndex);
			startActivity(intents);

		} else {
			ToastUtil.show(FirstSetActivity.this,
					getText(R.string.no_relation).toString(),
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Sends the whole custom info JSON as type 10051, and onResponse handles the reply under
	 * 10052. Member states are updated locally right after sending, without waiting for that
	 * reply.
	 */
	final void sendCustomRelation() {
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

	/**
	 * Sends type 30031 with sub_action 211 and the user ID under "EID"; the group ID goes to
	 * buildRequest next to a null argument.
	 */
	private void sendRelationSetting(String userId, String groupId) {
		NetRequest request = new NetRequest();
		request.setListener(this);

		JSONObject extra = new JSONObject();
		extra.put("sub_action", 211);
		extra.put("EID", userId);
		request.setData(MessageUtil.buildRequest(
				30031, Long.valueOf(TimeUtil.getTimestamp()).intValue(),
				AppContext.getSessionId(), null, groupId, extra));

		if (AppContext.getNetwork() != null) {
			AppContext.getNetwork().send(request);
		}
	}

	/**
	 * super is not called, so the back key does not close this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onResponse(JSONObject request, JSONObject response) {
		int code = MessageUtil.getMessageType(response);
		int resultCode = MessageUtil.getResultCode(response);
		if (code == 10052) {
			// -103 is handled the same as success: the next button is enabled and the relation
			// setting follows.
			if (resultCode == 1 || resultCode == -103) {
				nextButton.setEnabled(true);
				nextButton.setTextColor(getResources().getColor(R.color.black));
				if (nickname != null && nickname.length() > 0) {
					String repEID = null;
					// Groups are matched only by their first watch, and if several match, the last
					// one wins.
					for (GroupBean group : AppContext.getStore().getGroups()) {
						if (group.getWatches().get(0).getEid().equals(eid)) {
							repEID = group.getGroupId();
						}
					}
					if (repEID != null) {
						sendRelationSetting(AppContext.getStore().getSelfId(),
								repEID);
					}
				}
			} else {
				// retryCount is never reset, so over the activity's life at most two resends
				// happen: the first and second failures each schedule one after 1000 ms, and the
				// third stops.
				retryCount++;
				if (retryCount < 3) {
					nextButton.postDelayed(new Runnable() {

						@Override
						public void run() {
							sendCustomRelation();
						}
					}, 1000);
				}
			}
		} else if (code == 60022) {
			resultCode = MessageUtil.getResultCode(response);
			if (resultCode == 1) {
				JSONObject data = (JSONObject) response.get("PL");
				String list = (String) data
						.get("phone_white_list");
				// Marked as synced even when the list is empty; in that case contacts and
				// usedIndexes keep their old values.
				AppContext.setSynced(true);
				if (list != null && list.length() > 0) { // render view
					contacts.clear();
					contacts = MessageUtil.parseContacts(list);
					AppContext.setContacts(contacts);
					// Saved under the same key that onCreate and loadContacts read, so the next
					// start sees this list.
					saveContacts(list);
					int count = contacts.size();
					// Rebuilt from every contact, including those with status 2.
					usedIndexes.clear();
					for (int i = 0; i < count; i++) {
						Contact contact = contacts.get(i);
						usedIndexes.add(contact.index);
					}
					relationAdapter.notifyDataSetChanged();
				}
			}
		} else if (code == 70142) {// sync
			if (resultCode == 1) {
				JSONObject data = (JSONObject) response.get("PL");
				// The "sync_array" JSON array is turned back into text so it can follow the same
				// parse-and-save path as the white list.
				String list = ((JSONArray) data.get("sync_array")).toString();
				AppContext.setSynced(true);
				if (list != null && list.length() > 0) { // render view
					contacts.clear();
					contacts = MessageUtil.parseContacts(list);
					AppContext.setContacts(contacts);
					saveContacts(list);
					int count = contacts.size();
					usedIndexes.clear();
					for (int i = 0; i < count; i++) {
						Contact contact = contacts.get(i);
						usedIndexes.add(contact.index);
					}
					relationAdapter.notifyDataSetChanged();
				}
			} else if (resultCode == -201 || resultCode == -202) {

			} else if (resultCode == -13) {
				AppContext.setSynced(true);
			}
		}
	}


	private void saveContacts(String list) {
		AppContext.putPref(eid + "device_contact", list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// Only rows 0 to 6 react here.
				if(6>=index){
					selectedIndex = index;
	                getBralalorApp().getStore().setRelationIndex(Integer.valueOf(selectedIndex).toString());
                    adapter.notifyDataSetInvalidated();
                    // An index below the last relation option is applied and sent at once; the
                    // last option opens a dialog showing its label instead. For example, with 10
                    // options, index 6 is applied because 9 > 6.
                    if (AppContext.getRelationOptions().size()-1>index) {
                        nextButton.setEnabled(true);
                        nextButton.setTextColor(getResources().getColor(R.color.black));
                        nickname = getText(((RelationOption)AppContext.getRelationOptions().get(index)).labelRes).toString();
                        getBralalorApp().getStore().setNickname(eid, nickname);
                        getBralalorApp().getStore().getCustomInfo().update(getBralalorApp().getStore().getWatches());
                        sendCustomRelation();
                    }else {
                    	DialogUtil2.build(FirstSetActivity.this, 0, getText(R.string.edit_relation).toString(),
                    			getText(((RelationOption)AppContext.getRelationOptions().get(index)).labelRes).toString(), null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}, getText(R.string.cancel).toString(), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						},getText(R.string.confirm).toString()).show();
					}
				}
	}

	/**
	 * For each group, finds members whose user ID equals the current user's ID. It copies the
	 * store's custom info JSON into each of them and saves them through ContactManager with the
	 * current user's ID, nickname and avatar URL.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with result code 1 is handled. The "attri" extra is read as a string
		// and parsed to an int, which becomes both the selection and the index the next button
		// uses.
		if (data != null && requestCode == 1 && resultCode == 1) {
			selectedIndex = Integer.valueOf(data.getExtras().getString("attri"));
			pendingIndex = selectedIndex;
		}
	}

	/**
	 * Counts failed 10052 replies for the retry limit in onResponse; it is shared by every send
	 * from this activity.
	 */
	private int retryCount = 0;

	final void refreshWatch() {
		// Watches that support a white list are refreshed with a 60021 request; all others use a
		// 70141 sync request, whose reply arrives as 70142.
		if (watch.supportsWhiteList()) {
			sendWhiteListRequest();
		} else {
			requestSyncId();
		}
	}

	private int requestSyncId() {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject pl = new JSONObject();
		pl.put("EID", watch.getEid());

		int seqNum = Long.valueOf(TimeUtil.getTimestamp()).intValue();
		request.setData(MessageUtil.buildRequest(70141, seqNum,
				AppContext.getSessionId(), (Object) pl));

		if (AppContext.getNetwork() != null) {
			AppContext.getNetwork().send(request);
		}
		// Returns the sequence number it sent, which is the timestamp cut to 32 bits.
		return seqNum;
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
            // Row 9 (custom) shows as checked for any selection of 1000 or more; every other row
            // is checked only when selectedIndex equals its position.
            if (position == 9) {
            	if (selectedIndex >= 1000) {
            		view.findViewById(R.id.iv_selected).setBackgroundResource(R.drawable.radio_bt_1); // radio_bt_1
                } else {
                	view.findViewById(R.id.iv_selected).setBackgroundResource(R.drawable.radio_bt_0);	
                }
            } else if (selectedIndex == position) {
            	view.findViewById(R.id.iv_selected).setBackgroundResource(R.drawable.radio_bt_1); // radio_bt_1
            } else {
            	view.findViewById(R.id.iv_selected).setBackgroundResource(R.drawable.radio_bt_0);	
            }
			
			// A row is covered when a contact already uses its index, unless that index is
			// coverIndex; rows 8 and 9 are never covered.
			if(usedIndexes.contains(position) && position != coverIndex&&position != 8&&position != 9){
				view.findViewById(R.id.cover).setVisibility(View.VISIBLE);
			}else{
				view.findViewById(R.id.cover).setVisibility(View.INVISIBLE);
			}
			// Row 8 shows a next arrow in place of the radio button.
			if(position == 8){
				view.findViewById(R.id.iv_selected).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.iv_member_next).setVisibility(View.VISIBLE);
			}else{
				view.findViewById(R.id.iv_selected).setVisibility(View.VISIBLE);
				view.findViewById(R.id.iv_member_next).setVisibility(View.INVISIBLE);
			}
			return view;
		}
	}
}
