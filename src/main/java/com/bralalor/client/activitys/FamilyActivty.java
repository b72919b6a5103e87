package com.bralalor.client.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.adapter.FamilyAdapter;
import com.bralalor.client.db.DeviceStore;
import com.bralalor.client.beans.FamilyGroup;
import com.bralalor.client.beans.GroupMember;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.WatchInfo;
import com.bralalor.client.listener.ResponseListener;
import com.bralalor.client.utils.JsonUtils;
import com.bralalor.client.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Lists the user's family groups and lets selected groups be merged or removed. Merge, leave and
 * join messages are sent from here, and their replies arrive in onResponse.
 */
public class FamilyActivty extends NormalActivity implements View.OnClickListener,
		ResponseListener {
	public BralalorApp app;
	private ImageButton backButton;
	private ImageButton selectAllButton;
	private ImageButton mergeButton;
	private ImageButton deleteButton;
	ArrayList<FamilyGroup> familyList;
	private ListView listView;
	FamilyAdapter adapter;
	boolean editMode;
	LinearLayout toolbar;
	private String groupId;
	private JSONArray memberIds;
	private String[] selectedMembers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.family_list);
		app = (BralalorApp) getApplication();
		familyList = app.getUserData().getFamilyGroups();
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
		// In edit mode, back only clears the selection and editing flags and hides the toolbar. A
		// second back leaves the screen.
		if (editMode) {
			editMode = false;
			for (FamilyGroup group : familyList) {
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
			// Merge request order matters: the 20112 reply treats index 0 as the target. The
			// selected group with the highest rank goes first, and ties go to the earlier one.
			// Ranks A=1, B=3, C=2 give [B, A, C].
			JSONArray jsonArr = new JSONArray();
			FamilyGroup master = null;
			for (FamilyGroup g : familyList) {
				if (g.isSelected() && (master == null || g.getRank() > master.getRank())) {
					master = g;
				}
			}
			jsonArr.add(master.getGid());
			for (FamilyGroup g : familyList) {
				if (g.isSelected() && !master.getGid().equals(g.getGid())) {
					jsonArr.add(g.getGid());
				}
			}
			NetRequest req = new NetRequest();
			req.setListener((ResponseListener) this);
			req.setMessage(SessionManager.buildMessage(20111, jsonArr));
			if (SessionManager.getNetService() != null) {
				SessionManager.getNetService().sendRequest(req);
			}
		} else if (view == this.selectAllButton) {
			boolean allSelected = true;
			for (FamilyGroup g : familyList) {
				if (!g.isSelected()) {
					allSelected = false;
					break;
				}
			}
			// Select all never deselects. If every group is already selected nothing changes.
			if (!allSelected) {
				for (FamilyGroup g : familyList) {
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
			rDialog.setNegativeButton(R.string.cancel, null);
			rDialog.show(R.style.My_Alert_Dialog_Theme, R.layout.pop_dialog);
		}
	}
	
	private void requestGroupInfo() {
		FamilyGroup g = null;
		for (FamilyGroup item : familyList) {
			// groupId is the merge target stored while handling 20112.
			if (groupId.equals(item.getGid())) {
				g = item;
				break;
			}
		}
		
		if (g != null) {
			NetRequest req = new NetRequest();
			req.setListener((ResponseListener) this);
			JSONObject groupNtf = new JSONObject();
			groupNtf.put("sub_action", 202);
			groupNtf.put("EID", getApp().getUserData().getEid());
			groupNtf.put("GID", groupId);
			req.setMessage(JsonUtils.buildMessage(30011,
					Long.valueOf(TimeUtil.getTimestamp()).intValue(), getApp().getSessionId(), null,
					g.getMemberIdsExcept(getApp().getUserData().getEid()),
					groupNtf));
			if (getApp().getNetService() != null) {
				getApp().getNetService().sendRequest(req);
			}
		}
	}
	
	@Override
	public void onResponse(JSONObject reqMsg, JSONObject respMsg) {
		int cid = JsonUtils.getCid(respMsg);
		int errCode = JsonUtils.getResultCode(respMsg);
		JsonUtils.getPayload(respMsg);
			
		switch (cid) {
		
			case 20062: {
				// 家庭组移除成功后，删除缓存并刷新
				if (1 == errCode) {
					// 遍历reqMsg，数据库以及数据源中删除记录
					JSONObject reqPl = JsonUtils.getPayload(reqMsg);
					// These locals shadow the groupId field.
					String groupId = (String) reqPl
							.get("GID");
					String memberId = (String) reqPl
							.get("EID");
					for (FamilyGroup g : familyList) {
						if (groupId.equals(g.getGid())) {
							// Saved before removal so a later 40112 reply of type 2 can notify
							// these members.
							selectedMembers = g.getMemberIdsExcept(getApp().getUserData().getEid());
							sendLeaveGroup(groupId, memberId);
							// The break right after remove ends the for-each, so the iterator is
							// not advanced after the list changes.
							familyList.remove(g);
							// 删除group表以及删除缓存
							DeviceStore.getInstance(getApplicationContext()).deleteGroup(groupId);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
				break;

			case 20112: {
				// The local merge is applied whenever the result code is not 1.
				if (1 != errCode) {
					memberIds = JsonUtils.getPayloadArray(reqMsg);
					// The groupId field becomes the target gid, which sendJoinGroup and
					// requestGroupInfo use later.
					groupId = memberIds.get(0).toString();
					// 第一个组为合并的目标组，其余组并入其中
					FamilyGroup master = null;
					for (FamilyGroup g : familyList) {
						if (memberIds.get(0).toString().equals(g.getGid())) {
							master = g;
						}
					}
					ArrayList<FamilyGroup> mergedGroups = new ArrayList<FamilyGroup>();
					if (master != null) {
						int size = memberIds.size();
						// Index 0 is the target, so only the groups after it are merged in.
						for (int i = 1; i < size; i++) {
							for (FamilyGroup g : familyList) {
								if (memberIds.get(i).toString().equals(g.getGid())) {
									mergeUsers(groupId, master.getWatches(), g.getWatches());
									mergeMembers(groupId, master.getMembers(), g.getMembers());
									mergedGroups.add(g);
									DeviceStore.getInstance(getApplicationContext()).deleteGroup(
											memberIds.get(i).toString());
								}
							}
						}
					}
					// Removed after the loops so familyList is not changed while it is iterated.
					familyList.removeAll(mergedGroups);
					app.saveFamilyGroup(master);
					sendJoinGroup();
					adapter.notifyDataSetChanged();
				}
			}
				break;
	
			case 40112: {
				if (1 == errCode) {
					JSONObject reqPl = JsonUtils.getPayload(reqMsg);
					JSONObject groupMsg = (JSONObject) reqPl.get(reqPl.keySet());
					// The payload is keyed by the GP/.../GPMSG/... topic. The loop keeps the value
					// of the last entry, the only one in messages built by sendLeaveGroup and
					// sendJoinGroup.
					for (Map.Entry<String, Object> entry : reqPl.entrySet()) {
						groupMsg = (JSONObject) entry.getValue();
					}
					String groupId = (String) groupMsg.get("GID");
					String memberId = (String) groupMsg.get("EID");
					String action = String.valueOf(groupMsg.get("Type"));
					// Type 3 is sent by sendJoinGroup, type 2 by sendLeaveGroup.
					if ("3".equals(action)) {
						requestGroupInfo();
					} else if ("2".equals(action)) {
						notifyGroupChanged(groupId, memberId, selectedMembers);
					}
				}
			}
				break;
		}
	}
	
	private void notifyGroupChanged(String groupId, String memberId, String[] devices) {
		NetRequest req = new NetRequest();
		req.setListener((ResponseListener) this);
		JSONObject groupNtf = new JSONObject();
		groupNtf.put("sub_action", 202);
		groupNtf.put("EID", getApp().getUserData().getEid());
		groupNtf.put("GID", groupId);
		req.setMessage(JsonUtils.buildMessage(30011,
				Long.valueOf(TimeUtil.getTimestamp()).intValue(), getApp().getSessionId(), null, devices,
				groupNtf));
		if (getApp().getNetService() != null) {
			getApp().getNetService().sendRequest(req);
		}
	}


	
	/**
	 * Key format is "GP/<gid>/GPMSG/<formatted time>", and the key is returned.
	 */
	private String sendLeaveGroup(String groupId, String memberId) {
		NetRequest req = new NetRequest();
		req.setListener((ResponseListener) this);
		JSONObject req_pl = new JSONObject();
		StringBuilder sb = new StringBuilder();
		sb.append("GP/" + groupId + "/GPMSG/");
		sb.append(TimeUtil.formatTime(TimeUtil.getTimestamp()));
		JSONObject groupAdd = new JSONObject();
		groupAdd.put("Type",
				2);
		groupAdd.put("EID", memberId);
		groupAdd.put("GID", groupId);
		StringBuilder leaveBuf = new StringBuilder();

		// Content is the nickname directly followed by "leave group", with no space.
		leaveBuf.append(getApp().getUserData().getNickname()).append("leave group");
		try {
			groupAdd.put("Content",
					new String(leaveBuf.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		req_pl.put(sb.toString(), groupAdd);
		req.setMessage(getApp().buildMessage(40111, req_pl));
		if (getApp().getNetService() != null) {
			getApp().getNetService().sendRequest(req);
		}
		return sb.toString();
	}
	
	private String sendJoinGroup() {
		NetRequest req = new NetRequest();
		req.setListener((ResponseListener) this);
		JSONObject req_pl = new JSONObject();
		StringBuilder sb = new StringBuilder();
		sb.append("GP/" + groupId + "/GPMSG/");
		sb.append(TimeUtil.formatTime(TimeUtil.getTimestamp()));
		JSONObject groupAdd = new JSONObject();
		groupAdd.put("Type",
				3);
		groupAdd.put("EID", getApp().getUserData().getEid());
		groupAdd.put("GID", groupId);
		StringBuilder leaveBuf = new StringBuilder();

		leaveBuf.append(getApp().getUserData().getNickname()).append("join group");
		try {
			groupAdd.put("Content",
					new String(leaveBuf.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		req_pl.put(sb.toString(), groupAdd);
		req.setMessage(getApp().buildMessage(40111, req_pl));
		if (getApp().getNetService() != null) {
			getApp().getNetService().sendRequest(req);
		}
		return sb.toString();
	}
	
	/**
	 * Moves slave watches into master. Every slave watch gets masterId as its family id. Slave
	 * entries whose EID already exists in master are collected, and removeAll then drops master
	 * entries equal to them.
	 */
	private void mergeUsers(String masterId, final ArrayList<WatchInfo> master,
			ArrayList<WatchInfo> slave) {
		ArrayList<WatchInfo> movedUsers = new ArrayList<WatchInfo>();
		if (master.size() > 0 && slave.size() > 0) {
			for (WatchInfo mUser : master) {
				for (WatchInfo sUser : slave) {
					if (sUser.getEid().equals(mUser.getEid())) {
						movedUsers.add(sUser);
					}
				}
			}
		}
		// The family id is set before addAll, so duplicates carry it too.
		if (slave.size() > 0) {
			for (WatchInfo sUser : slave) {
				sUser.setFamilyId(masterId);
			}
		}
		master.addAll(slave);
		master.removeAll(movedUsers);
	}
	/**
	 * Same merge as mergeUsers, applied to group members.
	 */
	private void mergeMembers(String masterId,
			ArrayList<GroupMember> master, ArrayList<GroupMember> slave) {
		ArrayList<GroupMember> movedMembers = new ArrayList<GroupMember>();
		if (master.size() > 0 && slave.size() > 0) {
			for (GroupMember mUser : master) {
				for (GroupMember sUser : slave) {
					if (sUser.getEid().equals(mUser.getEid())) {
						movedMembers.add(sUser);
					}
				}
			}
		}
		if (slave.size() > 0) {
			for (GroupMember sUser : slave) {
				sUser.setFamilyId(masterId);
			}
		}
		master.addAll(slave);
		master.removeAll(movedMembers);
	}
}
