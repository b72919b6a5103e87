/*
 * Lets the user pick their relation to a watch, identified by the EID extra, from a fixed list of
 * sixteen choices, then sends it to the cloud. onCreate marks choices already held by the watch's
 * stored contacts as taken. The list click handler records the pick in selectedIndex. The next
 * button writes the pick into the current user, uploads the custom data and mirrors it into local
 * family records. The cloud callback then either sends a relation request for the family that owns
 * the watch or retries the upload, and the screen closes on back or on a relation-end connect
 * event.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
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

import com.welderex.wear.ToastUtil2;
import com.welderex.wear.FamilyDbManager;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.MemberUserData;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.RelationSel;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONObject;

public class FirstSetOtherRelationshipSet  extends NormalActivity implements View.OnClickListener, CloudCallback {
	private ListView relationListView;
	private RelationAdapter adapter;
    ArrayList relationItems;
	private View backView;
	private Button nextButton;
	private TextView titleView;
	private BralalorApp app;
	/**
	 * Relation index of the chosen row, which is the row position plus 8, so rows 0 to 15 map to 8
	 * to 23; -1 means nothing is chosen, and the next button then only shows a toast.
	 */
	private int selectedIndex = -1 ;
	/**
	 * A taken relation equal to this index stays selectable and uncovered; onCreate sets it to -1.
	 */
	private int relationIndex = -1 ;
	private String eid ;
	/**
	 * Set only after the next button stores a choice; the cloud callback sends the relation
	 * request only when this is non-empty.
	 */
	private String relationName ;

	/**
	 * Counts failed custom-data uploads; retries stop once it reaches 3.
	 */
	private int retryCount = 0;


	private ArrayList deviceContacts = new ArrayList();
	/**
	 * Relation indices already held by watch contacts whose type is not 2; matching rows are
	 * covered and ignore taps.
	 */
	private ArrayList takenRelations = new ArrayList();

    private void loadDeviceContacts() {
        // Contacts are cached in app storage under the watch EID followed by "device_contact", so
        // each watch has its own list.
        deviceContacts = CloudBridgeUtil.parseContactListFromJsonStr(myApp.getStringValue(eid + "device_contact", null));
    }

	/**
	 * Bound to this activity as lifecycle owner, so events stop arriving once it is destroyed.
	 */
	private void observeConnectEvents() {
		LiveEventBus
				.get("connect", ConnectEvent.class)
				.observe(this, event -> onConnectEvent(event));
	}

	private void onConnectEvent(ConnectEvent broadcast) {
		if (broadcast.getEventName().equals("com.bralalor.client.action.set.relation.end")) {
			finish();
		}
	}

	/**
	 * Keeps the locally stored member records in step with the custom data just uploaded, for
	 * every family the user belongs to.
	 */
	private void updateFamilyRelations() {
		List fList = myApp.getCurUser().getFamilyList();
		Iterator fIterator = fList.iterator();
		while (fIterator.hasNext()) {
			FamilyData fData = (FamilyData) fIterator.next();
			List mList = fData.getMemberList();
			Iterator mIterator = mList.iterator();
			while (mIterator.hasNext()) {
				MemberUserData memberUserData = (MemberUserData) mIterator.next();
				// Only the current user's own member entries are overwritten. Each one is
				// persisted with its own family's id and that family's watch.
				if (memberUserData.getEid().equals(myApp.getCurUser().getEid())){
					memberUserData.getCustomData().setFromJsonStr(myApp.getCurUser().getCustomData().toJsonStr());
					WatchData familyWatch = (WatchData) fData.getWatchlist().get(0);
					FamilyDbManager.getInstance(getApplicationContext()).addUserRelation2(
							memberUserData,
							fData.getFamilyId(),
							familyWatch.getWatchId(),
							familyWatch.getNickname(),
							memberUserData.getCustomData().toJsonStr(),
							"WATCH");
				}
			}
		}
	}

	/**
	 * Uploads the user's custom data as message 10051 with this activity as callback, then updates
	 * local family records. Without a network service nothing is sent, so no callback or retry
	 * follows, but the local update still runs.
	 */
	private void sendCustomData() {
        MyMsgData myMsg = new MyMsgData();
        myMsg.setCallback(this);
        JSONObject jo = new JSONObject();
        jo.put("Custom", getMyApp().getCurUser().getCustomData().toJsonStr());
        myMsg.setReqMsg(myApp.obtainCloudMsgContent(10051,jo));
        if(myApp.getNetService()!=null)
        	myApp.getNetService().sendMsg(myMsg);
		updateFamilyRelations();
	}

	private void sendRelationRequest(String EID, String familyid) {
		MyMsgData myMsg = new MyMsgData();
		myMsg.setCallback(this);
		JSONObject jo = new JSONObject();
		jo.put("sub_action", 211); // sub action
		jo.put("EID",EID); // EID
		// Message 30031 is addressed to the family id, with sub-action 211 and a freshly generated
		// serial number.
		myMsg.setReqMsg(CloudBridgeUtil.CloudE2gMsgContent(30031, TimeUtil.generateMsgSN(), myApp.getToken(), null, familyid, jo));
		if(myApp.getNetService()!=null)
			myApp.getNetService().sendMsg(myMsg);
	}
	@Override
	public void doCallBack(JSONObject mmdKey, JSONObject mmdResp) {
		int cid = CloudBridgeUtil.getCloudMsgCID(mmdResp);
		int rc = CloudBridgeUtil.getCloudMsgRC(mmdResp);

		// Only 10052 responses are handled; rc 1 and -103 count as success, and any other rc
		// schedules a retry.
		if (cid == 10052) {
			if (rc == 1 || rc == -103) {
				if (relationName != null && relationName.length() > 0) {
					WatchData focusWatch;
					String familyId = null;
					List<FamilyData> fList = myApp.getCurUser().getFamilyList();
					// The loop does not stop at a match, so if several families have this EID as
					// their first watch, the last one wins; each family must have at least one
					// watch or get(0) throws.
					for (int i = 0; i < fList.size(); i++) {
						FamilyData fData = fList.get(i);
						focusWatch = fData.getWatchlist().get(0);
						if (focusWatch.getEid().equals(eid)) {
							familyId = fData.getFamilyId();
						}
					}
					if (familyId != null){
						sendRelationRequest(myApp.getCurUser().getEid(), familyId);
					}
				}
			} else {
				// Example: the first failure makes it 1 and resends, the second makes it 2 and
				// resends, and the third makes it 3 and stops, so at most three uploads are tried.
				retryCount++;
				if (retryCount < 3) {
					// Posted through the button's view, so the resend runs one second later on the
					// main thread.
					nextButton.postDelayed(new Runnable() {
						@Override
						public void run() {
							sendCustomData();
						}
					}, 1000);
				}
			}
		}
	}

	private class RelationAdapter extends SimpleAdapter{
		public RelationAdapter(Context context, List<? extends Map<String, ?>> data,
							   int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View result = super.getView(position, convertView, parent);
			// Row positions are offset by 8 to match the relation indices held in selectedIndex
			// and takenRelations.
			if (selectedIndex == (position + 8)) {
				result.findViewById(R.id.iv_selected).setBackgroundResource(R.drawable.radio_bt_1);
			}else {
				result.findViewById(R.id.iv_selected).setBackgroundResource(R.drawable.radio_bt_0);
			}
			// The cover overlays taken relations so they look unavailable; the item click handler
			// applies the same test to block taps.
			if (takenRelations.contains(position + 8) && (position + 8 ) != relationIndex ) {
				result.findViewById(R.id.cover).setVisibility(View.VISIBLE);
			} else {
				result.findViewById(R.id.cover).setVisibility(View.INVISIBLE);
			}
			return result;
		}
	}

	@Override
	public void onClick(View v) {
		if( backView == v){
			finish();
		}else if(nextButton == v){
			String relationname;
				if(selectedIndex != -1){
					// The head path is stored as the index text, so row 3 gives "11"; the app's
					// relation list must hold at least 24 entries for the lookup below.
					getMyApp().getCurUser().setHeadPath(Integer.valueOf(selectedIndex).toString());
					relationname = getText(((RelationSel)myApp.getRelationSels().get(selectedIndex)).StrId).toString();
					getMyApp().getCurUser().setRelation(eid, relationname);
					// Rebuilds relation data from the watch list after the relation for this EID
					// changes, before sendCustomData serialises it.
					getMyApp().getCurUser().getCustomData().reloadRelation(getMyApp().getCurUser().getWatchList());
					relationName = relationname;

					sendCustomData();
					return ;
				}else {
					ToastUtil2.showToast(this, getText(R.string.no_relation).toString(), Toast.LENGTH_SHORT);
					return ;
				}	
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_set_other_relationship_set);
		app = (BralalorApp)getApplication();
		Bundle extras = getIntent().getExtras();
		// The activity must be started with extras holding EID; getExtras returns null when there
		// are none, and this line would then throw.
		eid = extras.getString("EID");
		takenRelations = new ArrayList();
		selectedIndex = -1;
		relationIndex = -1;

		loadDeviceContacts();
		int size = deviceContacts.size();
		for ( int i = 0; i < size; i++ ) {
			PhoneNumber phoneNumber = (PhoneNumber) deviceContacts.get(i);
			// Contacts of type 2 do not reserve a relation.
			if ( phoneNumber.contactType != 2) {
				takenRelations.add(phoneNumber.attri);
			}
		}
		
		relationItems = new ArrayList();
		adapter = new RelationAdapter(this,
				relationItems,
				R.layout.relationship_list_item,
				new String[] { "imgHead", "relationDetail", "selected"},
				new int[] { R.id.relaiton_avatar, R.id.relaiton_name, R.id.iv_selected });
		relationListView = (ListView)  findViewById(R.id.relation_list);
		relationListView.setAdapter(adapter);
		relationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same position-plus-8 mapping as getView; for example, tapping row 0 selects
				// relation 8.
				int index = position + 8;
				if ( takenRelations.contains(index) && index != relationIndex ) {
					return ;
				}
				selectedIndex = index;

				// Redraws the rows so the radio marks follow the new choice.
				adapter.notifyDataSetChanged();
			}
		});
		initView();
		observeConnectEvents();
	}
	private void initView(){
		backView = (ImageButton)findViewById(R.id.iv_title_back);
		backView.setOnClickListener(this);
		
		nextButton = (Button)findViewById(R.id.next_step);
        nextButton.setOnClickListener(this);
		titleView = (TextView) findViewById( R.id.tv_title);
		titleView.setText(R.string.first_set_title);
        // This array and the one below each hold sixteen entries, one per row, indexed by row
        // position.
        int iconIds[]={
        		R.drawable.relation_6,
        		R.drawable.relation_7,
        		R.drawable.relation_6,
        		R.drawable.relation_7,
        		R.drawable.relation_6,
        		R.drawable.relation_7,
        		R.drawable.relation_6,
        		R.drawable.relation_7,
        		R.drawable.relation_6,
        		R.drawable.relation_7,
        		R.drawable.relation_6,
        		R.drawable.relation_7,
        		R.drawable.relation_8,
        		R.drawable.relation_9,
        		R.drawable.relation_8,
        		R.drawable.relation_9
        };
        String relations[]={
        		getString(R.string.relation_8),
        		getString(R.string.relation_9),
        		getString(R.string.relation_10),
        		getString(R.string.relation_11),
        		getString(R.string.relation_12),
        		getString(R.string.relation_13),
        		getString(R.string.relation_14),
        		getString(R.string.relation_15),
        		getString(R.string.relation_16),
        		getString(R.string.relation_17),
        		getString(R.string.relation_18),
        		getString(R.string.relation_19),
        		getString(R.string.relation_20),
        		getString(R.string.relation_21),
        		getString(R.string.relation_22),
        		getString(R.string.relation_23)
        };
        // Builds one map per row under the keys the adapter binds, so row i shows iconIds[i] and
        // relations[i].
        for(int i=0;i<=15;i++) {
            Map<String, Object> listItem = new HashMap();
            listItem.put("imgHead", iconIds[i]);
            listItem.put("relationDetail", relations[i]);
            listItem.put("selected", R.drawable.radio_bt_0);
            relationItems.add(listItem);
            // Sync Datasource and UI
            adapter.notifyDataSetChanged();
        }
	}
	
}
