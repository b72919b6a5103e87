package com.bralalor.client.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.beans.GroupItem;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.WatchInfo;
import com.bralalor.client.callback.ResponseListener;
import com.bralalor.client.utils.DialogUtil;
import com.bralalor.client.utils.JsonUtils;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;

import net.minidev.json.JSONObject;

public class WatchGroupActivity extends NormalActivity implements
		View.OnClickListener, ResponseListener {

	WatchInfo groups;

	ListView groupList;
	GroupAdapter adapter;
	private ImageButton backButton;

	public BralalorApp app;

	private void confirmDelete(int pos, GroupItem group){
		DialogUtil.createConfirmDialog(this, "提示", "确定删除" + group.getName() + "吗？", new CancelDeleteListener(this), getText(R.string.cancel).toString(), new ConfirmDeleteListener(this, group, pos), getText(R.string.confirm).toString()).show();
	}

	final int queryGroup(String gid){
		NetRequest request = new NetRequest();
		request.setResponseListener(this);

		JSONObject packet = new JSONObject();
		packet.put("GID", gid);
		int sn = (int) Long.valueOf(TimeUtil.now()).intValue();
		request.setPacket(JsonUtils.buildRequest(20021, sn,
				getController().getSid(), packet));
		if (getController().getConnection() != null) {
			getController().getConnection().send(request);
		}
		return sn;
	}


	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);

		TextView tv = (TextView) findViewById(R.id.tv_title);
		tv.setText(getText(R.string.setting_child_group));

		groupList = (ListView) findViewById(R.id.watch_group_list);
		adapter = new GroupAdapter(groups, this);
		groupList.setAdapter(adapter);
		groupList.setOnItemClickListener(new GroupItemClickListener(this));
		groupList.setOnLongClickListener(new GroupItemLongClickListener(this));
	}


	@Override
	public void onResponse(JSONObject request, JSONObject response) {

		int cid = (Integer) response.get("CID");
		int rc = JsonUtils.getRc(response);
		switch (cid) {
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
		groups = SessionManager.getWatchManager().getWatchInfo();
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
		adapter.notifyDataSetInvalidated();

	}
}
