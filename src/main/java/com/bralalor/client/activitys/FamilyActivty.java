/*
 * Lists the current user's family groups and lets the user open one, or, after a long press starts
 * edit mode, pick several to merge or leave. A merge sends the picked ids as CID 20111 with the
 * highest-ranked group first. Its 20112 reply folds the other groups' watches and members into
 * that first group, saves the relations, drops the merged groups and announces the join. Leaving
 * sends 20061 per picked group, and each 20062 reply removes the group locally and announces the
 * leave. Replies to those announcements (40112) then send a sub_action 202 notice, using the
 * groupId and leftMembers state the earlier steps left behind.
 */
package com.bralalor.client.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevan.xun.BralalorApp;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.FamilyMemberActivity;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.MemberUserData;
import com.evdevan.xun.beans.NetRequest;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.utils.MessageUtil;
import com.welderex.wear.FamilyDbManager;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class FamilyActivty extends NormalActivity implements View.OnClickListener,
		ResponseListener {
	public BralalorApp app;
	private ImageButton backButton;
	private ImageButton selectAllButton;
	private ImageButton mergeButton;
	private ImageButton deleteButton;
	/**
	 * The adapter wraps this same list, so additions and removals show after notifyDataSetChanged.
	 */
	ArrayList<FamilyData> familyList;
	private ListView listView;
	FamilyAdapter adapter;
	/**
	 * True from a long press until Back; while set, item clicks pick groups instead of opening
	 * them.
	 */
	boolean editMode;
	/**
	 * Visible only while editMode is true.
	 */
	LinearLayout toolbar;
	/**
	 * Target group of the last merge reply. sendJoinGroup and requestGroupInfo both read it, so it
	 * must be set before either runs.
	 */
	private String groupId;
	/**
	 * Group ids from the last merge request, with the target first.
	 */
	private JSONArray memberIds;
	private String[] selectedMembers;
	/**
	 * Maps each left group id to the other members' ids, captured before the group is dropped. The
	 * reply to the leave announcement removes the entry again and uses it to address the notice.
	 */
	private Map<String, String[]> leftMembers = new HashMap<String, String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.family_list);
		app = (BralalorApp) getApplication();
		familyList = app.getCurUser().getFamilyList();
		initViews();

	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);

		toolbar = (LinearLayout) findViewById(R.id.toolbar);
		selectAllButton = (ImageButton) findViewById(R.id.selectall);
		selectAllButton.setOnClickListener(this);
		mergeButton = (ImageButton) findViewById(R.id.merge);
		mergeButton.setOnClickListener(this);
		deleteButton = (ImageButton) findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);

		// 家庭组列表
		listView = (ListView) findViewById(R.id.family_list);
		adapter = new FamilyAdapter(familyList, this);
		listView.setAdapter(adapter);
		// Clicks and long presses go to static listener classes that reach back into this
		// activity.
		listView.setOnItemClickListener(new FamilyItemClickListener(this));
		listView.setOnItemLongClickListener(new FamilyItemLongClickListener(
				this));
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
	}

	@Override
	public void onBackPressed() {
		// In edit mode Back only leaves edit mode, clearing every pick and hiding the toolbar;
		// otherwise it closes the screen.
		if (editMode) {
			editMode = false;
			for (FamilyData group : familyList) {
				group.setSelected(false);
				group.setEditing(false);
			}
			adapter.notifyDataSetChanged();
			toolbar.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		if (view == this.backButton) {
			finish();
		} else if (view == this.mergeButton) {
			// The master is the picked group with the highest rank, and ties keep the first one
			// found. For example, picked A rank 1, B rank 3 and C rank 2 give the array [B, A, C].
			JSONArray jsonArr = new JSONArray();
			FamilyData master = null;
			for (FamilyData g : familyList) {
				if (g.isSelected() && (master == null || g.getRank() > master.getRank())) {
					master = g;
				}
			}
			// With nothing picked no merge request is sent.
			if (master == null) {
				return;
			}
			jsonArr.add(master.getFamilyId());
			for (FamilyData g : familyList) {
				// Comparing by id keeps the master from being added a second time.
				if (g.isSelected() && !master.getFamilyId().equals(g.getFamilyId())) {
					jsonArr.add(g.getFamilyId());
				}
			}
			NetRequest req = new NetRequest();
			req.setListener((ResponseListener) this);
			// CID 20111 carries the id array; its reply arrives as 20112 in onResponse.
			req.setRequest(getMyApp().createRequest(20111, jsonArr));
			if (getMyApp().getNetService() != null) {
				getMyApp().getNetService().sendRequest(req);
			}
		} else if (view == this.selectAllButton) {
			// Select all picks every group if any is unpicked. It never unpicks, so pressing it
			// when all are picked changes nothing.
			boolean allSelected = true;
			for (FamilyData g : familyList) {
				if (!g.isSelected()) {
					allSelected = false;
					break;
				}
			}
			if (!allSelected) {
				for (FamilyData g : familyList) {
					g.setSelected(true);
				}
			}
			adapter.notifyDataSetChanged();
		} else if (view == this.deleteButton) {
			// 打开对话框
			final RemoveGroupDialog rDialog = new RemoveGroupDialog(this);
			rDialog.setMessage(getText(R.string.remove_group_alert));
			rDialog.setPositiveButton(R.string.confirm,
					new ConfirmRemoveGroupListener(this));
			// No listener is given for cancel, so that button only closes the dialog.
			rDialog.setNegativeButton(R.string.cancel, null);
			rDialog.show(R.style.My_Alert_Dialog_Theme, R.layout.pop_dialog);
		}
	}
	
	/**
	 * Looks up groupId in familyList, and sends nothing if the group is not found. Otherwise a
	 * 30011 notice with sub_action 202, the user's eid and the group id goes to
	 * g.getMemberIdsExcept for the user's own eid.
	 */
	private void requestGroupInfo() {
		FamilyData g = null;
		for (FamilyData item : familyList) {
			if (groupId.equals(item.getFamilyId())) {
				g = item;
				break;
			}
		}
		
		if (g != null) {
			NetRequest req = new NetRequest();
			req.setListener((ResponseListener) this);
			JSONObject groupNtf = new JSONObject();
			groupNtf.put("sub_action", 202);
			groupNtf.put("EID", getMyApp().getCurUser().getEid());
			groupNtf.put("GID", groupId);
			req.setRequest(MessageUtil.createRequest(30011,
					Long.valueOf(TimeUtil.getTimestamp()).intValue(), getMyApp().getToken(), null,
					g.getMemberIdsExcept(getMyApp().getCurUser().getEid()),
					groupNtf));
			if (getMyApp().getNetService() != null) {
				getMyApp().getNetService().sendRequest(req);
			}
		}
	}
	
	@Override
	public void onResponse(JSONObject reqMsg, JSONObject respMsg) {
		// The result code applies to every case; each case acts only on 1.
		int cid = MessageUtil.getCid(respMsg);
		int errCode = MessageUtil.getResultCode(respMsg);
		MessageUtil.getPayload(respMsg);
			
		switch (cid) {
		
			case 20062: {
				// 家庭组移除成功后，删除缓存并刷新
				if (1 == errCode) {
					// 遍历reqMsg，数据库以及数据源中删除记录
					JSONObject reqPl = MessageUtil.getPayload(reqMsg);
					String groupId = (String) reqPl
							.get("GID");
					String memberId = (String) reqPl
							.get("EID");
					// The other members' ids are saved in leftMembers before removal, so the reply
					// to the leave announcement can still address them. The break right after
					// remove stops the for-each from continuing over the changed list.
					for (FamilyData g : familyList) {
						if (groupId.equals(g.getFamilyId())) {
							leftMembers.put(groupId, g.getMemberIdsExcept(getMyApp().getCurUser().getEid()));
							sendLeaveGroup(groupId, memberId);
							familyList.remove(g);
							// 删除group表以及删除缓存
							FamilyDbManager.getInstance(getApplicationContext()).deleteFamily(groupId);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
				break;

			case 20112: {
				// The local merge is applied only when the result code is 1.
				if (1 == errCode) {
					// The merge request's PL is the id array built in onClick, target first.
					// groupId is set here so that sendJoinGroup below and a later requestGroupInfo
					// work on the merged group.
					memberIds = (JSONArray) reqMsg.get("PL");
					groupId = memberIds.get(0).toString();
					// 第一个组为合并的目标组，其余组并入其中
					FamilyData master = null;
					for (FamilyData g : familyList) {
						if (memberIds.get(0).toString().equals(g.getFamilyId())) {
							master = g;
						}
					}
					ArrayList<FamilyData> mergedGroups = new ArrayList<FamilyData>();
					if (master != null) {
						int size = memberIds.size();
						// Indexes 1 onward are the groups being folded in. Each one's watches and
						// members move into master, the group is queued for removal, and its
						// database entry is deleted.
						for (int i = 1; i < size; i++) {
							for (FamilyData g : familyList) {
								if (memberIds.get(i).toString().equals(g.getFamilyId())) {
									mergeUsers(groupId, master.getWatchlist(), g.getWatchlist());
									mergeMembers(groupId, master.getMemberList(), g.getMemberList());
									mergedGroups.add(g);
									FamilyDbManager.getInstance(getApplicationContext()).deleteFamily(
											memberIds.get(i).toString());
								}
							}
						}
					}
					// Groups are removed only after the loops, so familyList is not changed while
					// it is being iterated.
					familyList.removeAll(mergedGroups);
					// The merged relations are written first, then the join is announced with Type
					// 3.
					saveFamilyGroup(master);
					sendJoinGroup();
					adapter.notifyDataSetChanged();
				}
			}
				break;
	
			case 40112: {
				// Handles replies to the announcements built by sendLeaveGroup and sendJoinGroup.
				if (1 == errCode) {
					JSONObject reqPl = MessageUtil.getPayload(reqMsg);
					JSONObject groupMsg = (JSONObject) reqPl.get(reqPl.keySet());
					// groupMsg ends as the value of the last payload entry; the payloads built
					// here hold one entry, keyed GP/<gid>/GPMSG/<time>.
					for (Map.Entry<String, Object> entry : reqPl.entrySet()) {
						groupMsg = (JSONObject) entry.getValue();
					}
					String groupId = (String) groupMsg.get("GID");
					String memberId = (String) groupMsg.get("EID");
					String action = String.valueOf(groupMsg.get("Type"));
					// Type 3 (join) triggers requestGroupInfo for the group in groupId. Type 2
					// (leave) notifies the members saved for the left group and takes their entry
					// out of leftMembers.
					if ("3".equals(action)) {
						requestGroupInfo();
					} else if ("2".equals(action)) {
						notifyGroupChanged(groupId, memberId, leftMembers.remove(groupId));
					}
				}
			}
				break;
		}
	}
	
	/**
	 * Sends the same 202 notice as requestGroupInfo, but to the given ids instead of looking the
	 * group up, since by now it is gone from familyList.
	 */
	private void notifyGroupChanged(String groupId, String memberId, String[] devices) {
		NetRequest req = new NetRequest();
		req.setListener((ResponseListener) this);
		JSONObject groupNtf = new JSONObject();
		groupNtf.put("sub_action", 202);
		groupNtf.put("EID", getMyApp().getCurUser().getEid());
		groupNtf.put("GID", groupId);
		req.setRequest(MessageUtil.createRequest(30011,
				Long.valueOf(TimeUtil.getTimestamp()).intValue(), getMyApp().getToken(), null, devices,
				groupNtf));
		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(req);
		}
	}


	
	/**
	 * Announces the leave as CID 40111. The payload maps the key GP/<gid>/GPMSG/<formatted current
	 * time> to {Type 2, EID, GID, Content}, where Content is the user's nickname followed by leave
	 * group. Returns that key.
	 */
	private String sendLeaveGroup(String groupId, String memberId) {
		NetRequest req = new NetRequest();
		req.setListener((ResponseListener) this);
		JSONObject req_pl = new JSONObject();
		StringBuilder sb = new StringBuilder();
		sb.append("GP/" + groupId + "/GPMSG/");
		sb.append(TimeUtil.formatMillis(TimeUtil.getTimestamp()));
		JSONObject groupAdd = new JSONObject();
		groupAdd.put("Type",
				2);
		groupAdd.put("EID", memberId);
		groupAdd.put("GID", groupId);
		StringBuilder leaveBuf = new StringBuilder();

		leaveBuf.append(getMyApp().getCurUser().getNickname()).append("leave group");
		try {
			groupAdd.put("Content",
					new String(leaveBuf.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		req_pl.put(sb.toString(), groupAdd);
		req.setRequest(getMyApp().createRequest(40111, req_pl));
		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(req);
		}
		return sb.toString();
	}
	
	/**
	 * Same layout as sendLeaveGroup, but with Type 3, the current user's eid and groupId, which
	 * must already hold the merge target.
	 */
	private String sendJoinGroup() {
		NetRequest req = new NetRequest();
		req.setListener((ResponseListener) this);
		JSONObject req_pl = new JSONObject();
		StringBuilder sb = new StringBuilder();
		sb.append("GP/" + groupId + "/GPMSG/");
		sb.append(TimeUtil.formatMillis(TimeUtil.getTimestamp()));
		JSONObject groupAdd = new JSONObject();
		groupAdd.put("Type",
				3);
		groupAdd.put("EID", getMyApp().getCurUser().getEid());
		groupAdd.put("GID", groupId);
		StringBuilder leaveBuf = new StringBuilder();

		leaveBuf.append(getMyApp().getCurUser().getNickname()).append("join group");
		try {
			groupAdd.put("Content",
					new String(leaveBuf.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		req_pl.put(sb.toString(), groupAdd);
		req.setRequest(getMyApp().createRequest(40111, req_pl));
		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(req);
		}
		return sb.toString();
	}
	
	/**
	 * movedUsers collects the slave watches whose eid is already in master. Every slave watch is
	 * then given masterId, all are appended, and removeAll takes out each element equal to a
	 * collected one. For example, master [W1, W2] and slave [W2b, W3], where W2b shares W2's eid,
	 * give movedUsers [W2b] and, when equals is identity, master [W1, W2, W3].
	 */
	private void mergeUsers(String masterId, final ArrayList<WatchData> master,
			ArrayList<WatchData> slave) {
		ArrayList<WatchData> movedUsers = new ArrayList<WatchData>();
		if (master.size() > 0 && slave.size() > 0) {
			for (WatchData mUser : master) {
				for (WatchData sUser : slave) {
					if (sUser.getEid().equals(mUser.getEid())) {
						movedUsers.add(sUser);
					}
				}
			}
		}
		if (slave.size() > 0) {
			for (WatchData sUser : slave) {
				sUser.setFamilyId(masterId);
			}
		}
		master.addAll(slave);
		master.removeAll(movedUsers);
	}
	/**
	 * Follows the same steps as mergeUsers, applied to member lists.
	 */
	private void mergeMembers(String masterId,
			ArrayList<MemberUserData> master, ArrayList<MemberUserData> slave) {
		ArrayList<MemberUserData> movedMembers = new ArrayList<MemberUserData>();
		if (master.size() > 0 && slave.size() > 0) {
			for (MemberUserData mUser : master) {
				for (MemberUserData sUser : slave) {
					if (sUser.getEid().equals(mUser.getEid())) {
						movedMembers.add(sUser);
					}
				}
			}
		}
		if (slave.size() > 0) {
			for (MemberUserData sUser : slave) {
				sUser.setFamilyId(masterId);
			}
		}
		master.addAll(slave);
		master.removeAll(movedMembers);
	}

	/** The merged family's relations (each member to each watch) are kept in the family tables. */
	private void saveFamilyGroup(FamilyData family) {
		// Writes one relation per watch and member pair, so 2 watches and 3 members give 6
		// addUserRelation2 calls. Each call passes the member's custom data as JSON and the type
		// WATCH.
		for (WatchData watch : family.getWatchlist()) {
			for (MemberUserData member : family.getMemberList()) {
				FamilyDbManager.getInstance(getApplicationContext()).addUserRelation2(member, family.getFamilyId(),
						watch.getEid(), watch.getNickname(), member.getCustomData().toJsonStr(), "WATCH");
			}
		}
	}

	/** One row per family: its name, checked while it is picked. */
	static class FamilyAdapter extends BaseAdapter {
		private final ArrayList<FamilyData> families;
		private final Context context;

		FamilyAdapter(ArrayList<FamilyData> families, Context context) {
			this.families = families;
			this.context = context;
		}

		@Override
		public int getCount() {
			return families.size();
		}

		@Override
		public Object getItem(int position) {
			return families.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when given, else inflates the platform multiple-choice row. The
			// check shows only while the group is both editing and selected, so picks stay hidden
			// outside edit mode.
			CheckedTextView view = convertView != null ? (CheckedTextView) convertView : (CheckedTextView) LayoutInflater
					.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
			FamilyData family = families.get(position);
			view.setText(family.getFamilyName());
			view.setChecked(family.isEditing() && family.isSelected());
			return view;
		}
	}

	/** While editing a press picks or unpicks a family; else the family's members open. */
	static class FamilyItemClickListener implements AdapterView.OnItemClickListener {
		private final FamilyActivty activity;

		FamilyItemClickListener(FamilyActivty activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes familyList, the same list the adapter shows.
			FamilyData family = activity.familyList.get(position);
			if (activity.editMode) {
				family.setSelected(!family.isSelected());
				activity.adapter.notifyDataSetChanged();
			} else {
				Intent intent = new Intent(activity, FamilyMemberActivity.class);
				// The member screen receives the group through the family_id extra.
				intent.putExtra("family_id", family.getFamilyId());
				activity.startActivity(intent);
			}
		}
	}

	/** A long press starts editing with that family picked and shows the toolbar. */
	static class FamilyItemLongClickListener implements AdapterView.OnItemLongClickListener {
		private final FamilyActivty activity;

		FamilyItemLongClickListener(FamilyActivty activity) {
			this.activity = activity;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Every group is marked editing so its row can show a check, and the pressed group
			// starts out picked.
			activity.editMode = true;
			for (FamilyData family : activity.familyList) {
				family.setEditing(true);
			}
			activity.familyList.get(position).setSelected(true);
			activity.adapter.notifyDataSetChanged();
			activity.toolbar.setVisibility(View.VISIBLE);
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	}

	/** The user leaves the picked families: each goes out of the cloud group (20061 {GID, EID}). */
	static class ConfirmRemoveGroupListener implements DialogInterface.OnClickListener {
		private final FamilyActivty activity;

		ConfirmRemoveGroupListener(FamilyActivty activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Sends one 20061 request per picked group; each 20062 reply is handled separately in
			// onResponse.
			for (FamilyData family : activity.familyList) {
				if (family.isSelected()) {
					NetRequest req = new NetRequest();
					req.setListener(activity);
					JSONObject pl = new JSONObject();
					pl.put("GID", family.getFamilyId());
					pl.put("EID", activity.getMyApp().getCurUser().getEid());
					req.setRequest(activity.getMyApp().createRequest(20061, pl));
					if (activity.getMyApp().getNetService() != null) {
						activity.getMyApp().getNetService().sendRequest(req);
					}
				}
			}
		}
	}

	/** A prompt in the given theme and layout (its message in pop_dialog_message) with two buttons. */
	static class RemoveGroupDialog {
		private final Context context;
		private CharSequence message;
		private int positiveText;
		private DialogInterface.OnClickListener positive;
		private int negativeText;
		private DialogInterface.OnClickListener negative;

		RemoveGroupDialog(Context context) {
			this.context = context;
		}

		void setMessage(CharSequence message) {
			this.message = message;
		}

		void setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positive = listener;
		}

		void setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negative = listener;
		}

		/**
		 * show reads the stored fields, so the setters have to run first; each call builds a new
		 * AlertDialog.
		 */
		void show(int theme, int layout) {
			View view = LayoutInflater.from(context).inflate(layout, null);
			((TextView) view.findViewById(R.id.pop_dialog_message)).setText(message);
			new AlertDialog.Builder(context, theme).setView(view).setPositiveButton(positiveText, positive)
					.setNegativeButton(negativeText, negative).show();
		}
	}
}
