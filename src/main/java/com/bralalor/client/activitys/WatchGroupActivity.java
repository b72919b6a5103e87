/*
 * Lists the current user's group chats and lets the user delete one. A tap opens a confirmation
 * dialog, and confirming sends a 20021 message with the group's GID, removes the row at once and
 * refreshes the adapter. The activity and GroupAdapter hold the same list object taken from the
 * current user, so removing from groups changes what the adapter shows. onResponse reacts only to
 * failed 20022 and 20062 replies, with a toast.
 */
package com.bralalor.client.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevan.xun.BralalorApp;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.NetRequest;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.MessageUtil;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.GroupChat;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;

import java.util.List;

import net.minidev.json.JSONObject;

public class WatchGroupActivity extends NormalActivity implements
		View.OnClickListener, ResponseListener {

	/**
	 * The same list object the adapter holds; onCreate sets it before initViews builds the
	 * adapter.
	 */
	List<GroupChat> groups;

	ListView groupList;
	GroupAdapter adapter;
	private ImageButton backButton;

	public BralalorApp app;

	/**
	 * The message carries the group name, and pos is handed to the confirm listener so that the
	 * same row is removed later.
	 */
	private void confirmDelete(int pos, GroupChat group){
		DialogUtil.CustomNormalDialog(this, "提示", "确定删除" + group.getName() + "吗？", new CancelDeleteListener(this), getText(R.string.cancel).toString(), new ConfirmDeleteListener(this, group, pos), getText(R.string.confirm).toString()).show();
	}

	/**
	 * Returns the serial number it used: TimeUtil.now() cut to its low 32 bits by intValue.
	 */
	final int queryGroup(String gid){
		NetRequest request = new NetRequest();
		request.setListener(this);

		JSONObject packet = new JSONObject();
		packet.put("GID", gid);
		int sn = Long.valueOf(TimeUtil.now()).intValue();
		// This request passes the user's token explicitly to MessageUtil.createRequest.
		request.setRequest(MessageUtil.createRequest(20021, sn,
				getMyApp().getToken(), packet));
		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(request);
		}
		return sn;
	}


	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);

		TextView tv = (TextView) findViewById(R.id.tv_title);
		tv.setText(getText(R.string.setting_child_group));

		groupList = (ListView) findViewById(R.id.watch_group_list);
		// The adapter keeps the passed reference, so groups must be loaded before this call.
		adapter = new GroupAdapter(groups, this);
		groupList.setAdapter(adapter);
		groupList.setOnItemClickListener(new GroupItemClickListener(this));
		// This listener is set on the ListView itself, not per row, and returning false leaves the
		// long press unconsumed.
		groupList.setOnLongClickListener(new GroupItemLongClickListener(this));
	}


	@Override
	public void onResponse(JSONObject request, JSONObject response) {

		// The cid is read straight from the "CID" key with an Integer cast, not through
		// MessageUtil.
		int cid = (Integer) response.get("CID");
		int rc = MessageUtil.getRc(response);
		switch (cid) {
		// Both reply ids are handled alike: any rc other than 1 shows set_error, success is
		// silent, and other cids are ignored.
		case 20022:
		case 20062: {
			if (rc != 1) {
				ToastUtil.show(this, getString(R.string.set_error), Toast.LENGTH_SHORT);
			}
			break;
		}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_group);
		app = (BralalorApp) getApplication();
		// Must come before initViews, which hands this list to the adapter.
		groups = getMyApp().getCurUser().getGroupChatList();
		initViews();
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
		// Makes the list rebuild its rows each time the screen returns to the foreground.
		adapter.notifyDataSetInvalidated();

	}

	/** One row per group of the child's watch: its name. */
	static class GroupAdapter extends BaseAdapter {
		private final List<GroupChat> groups;
		private final Context context;

		GroupAdapter(List<GroupChat> groups, Context context) {
			this.groups = groups;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list counts as empty; getItem and getView are called only for positions below
			// this count.
			return groups == null ? 0 : groups.size();
		}

		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when the list offers one; otherwise it inflates the platform's
			// one-line item layout.
			TextView view = convertView != null ? (TextView) convertView : (TextView) LayoutInflater.from(context)
					.inflate(android.R.layout.simple_list_item_1, parent, false);
			view.setText(groups.get(position).getName());
			return view;
		}
	}

	/** A group of the list is offered for deletion. */
	static class GroupItemClickListener implements AdapterView.OnItemClickListener {
		private final WatchGroupActivity activity;

		GroupItemClickListener(WatchGroupActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row position equals the index into groups, because the adapter maps one row to
			// each element in order.
			activity.confirmDelete(position, activity.groups.get(position));
		}
	}

	/** A long press on the list itself does nothing more than a press. */
	static class GroupItemLongClickListener implements View.OnLongClickListener {
		GroupItemLongClickListener(WatchGroupActivity activity) {
		}

		@Override
		public boolean onLongClick(View v) {
			return false;
		}
	}

	static class CancelDeleteListener implements DialogClickListener2 {
		CancelDeleteListener(WatchGroupActivity activity) {
		}

		@Override
		public void onClick(View v) {
		}
	}

	/** The group is ended in the cloud (20021 {GID}) and leaves the list. */
	static class ConfirmDeleteListener implements DialogClickListener2 {
		private final WatchGroupActivity activity;
		private final GroupChat group;
		private final int pos;

		ConfirmDeleteListener(WatchGroupActivity activity, GroupChat group, int pos) {
			this.activity = activity;
			this.group = group;
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			// The row is removed without waiting for the reply; a later failure reply only shows a
			// toast, and the row stays gone.
			activity.queryGroup(group.getGid());
			// pos was captured when the dialog opened, so the list must not change between the tap
			// and the confirm.
			activity.groups.remove(pos);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
