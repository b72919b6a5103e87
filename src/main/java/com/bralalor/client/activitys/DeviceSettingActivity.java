/*
 * Settings screen for the application's focus watch. It shows the watch's name and head image,
 * asks the server for battery and volume values, opens sub-screens for QR code, payment, volume
 * and other settings, and unbinds the current user. Unbinding is a chain driven by onResponse: the
 * unbind button sends command 20061, a successful 20062 reply sends a group message with 40111 and
 * drops the family locally, and a successful 40112 reply sends a setting key to the group with
 * 30031. Every request registers this activity as its listener and is sent only when the
 * application's net service exists.
 */
package com.bralalor.client.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.Alipaytest;
import com.evdevan.xun.activitys.DeviceQrActivity;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.activitys.OthersSettingActivity;
import com.evdevan.xun.activitys.VolumeActivity;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.NetRequest;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.MessageUtil;
import com.welderex.wear.FamilyDbManager;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class DeviceSettingActivity extends NormalActivity implements View.OnClickListener, ResponseListener {
	private ImageButton backButton;
	private ImageButton qrButton;

	private View payView;
	private View volumeView;
	private View versionView;
	private View othersView;
	private Button unbindButton;




	private TextView usernameView;
	private ImageView headView;

	/**
	 * The current user's family list, holding FamilyData. An entry is removed here once the server
	 * confirms its removal.
	 */
	private ArrayList groupDevices;
	private WatchData watch;

	/**
	 * Member ids of the family just left, excluding the current user, taken from the last
	 * successful removal.
	 */
	private String[] groupIds;
	/**
	 * Read in onCreate from storage under recordVolumeKey, and true when nothing is stored.
	 */
	private boolean recordVolumeEnabled = true;
	private String recordVolumeKey = "record_volume_value";



	/**
	 * Sends a request to take watchId out of group groupId and returns its transaction id. The id
	 * is the timestamp serial narrowed to int by intValue, which keeps its low 32 bits. Without a
	 * net service nothing is sent, but the id is still returned.
	 */
	private int removeFromGroup(String watchId, String groupId) {
		NetRequest request = new NetRequest();
		request.setListener(this);

		JSONObject data = new JSONObject();
		data.put("GID", groupId);
		data.put("EID", watchId);

		int transactionId = Long.valueOf(TimeUtil.getTimeStampSn()).intValue();
		request.setRequest(MessageUtil.createRequest(20061, transactionId,
				getMyApp().getToken(), (Object) data));
		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(request);
		}
		return transactionId;
	}

	/**
	 * Announces the exit to the group through the application's own request builder with command
	 * 40111, and returns the message key.
	 */
	private String sendGroupExit(int type, String watchId, String groupId, String nickName) {
		NetRequest request = new NetRequest();
		request.setListener(this);

		JSONObject data = new JSONObject();
		// Builds the key GP/<groupId>/GPMSG/#TIME#. For groupId g7 it is GP/g7/GPMSG/#TIME#, and
		// the same string is returned to the caller.
		StringBuilder builder = new StringBuilder("GP/");
		builder.append(groupId);
		builder.append("/GPMSG/");
		builder.append("#TIME#");

		// The payload names the removed member, the group, the local timestamp and the sender's
		// nickname.
		JSONObject payload = new JSONObject();
		payload.put("Type", Integer.valueOf(2).toString());
		payload.put("EID", watchId);
		payload.put("GID", groupId);
		payload.put("timestamp", TimeUtil.getTimeStampLocal());
		payload.put("NickName", nickName);

		data.put(builder.toString(), payload);
		request.setRequest(getMyApp().createRequest(40111, data));
		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(request);
		}
		return builder.toString();

	}

	/**
	 * Rebuilds a group setting message from the request it is given. onResponse passes the 40111
	 * request, so the payload is the single key-to-message map that sendGroupExit built.
	 */
	private void sendSettingKey(JSONObject respMsg, String key) {
		NetRequest request = new NetRequest();
		request.setListener(this);

		JSONObject data = (JSONObject) respMsg.get("PL");
		JSONObject controlData = null;
		// only the first entry of the payload is used
		Set<Map.Entry<String, Object>> e = data.entrySet();
		for (Map.Entry<String, Object> entry : e) {
			JSONObject value = (JSONObject) entry.getValue();
			// Cloning lets sub_action and Key be added without altering the payload of the request
			// that was passed in.
			controlData = (JSONObject) value.clone();
			break;
		}
		// When the payload has no entries, nothing is sent.
		if (null != controlData) {
			String groupId = (String) controlData.get("GID");
			controlData.put("sub_action", 202);
			controlData.put("Key", key);
			// The message is addressed to the group id read from the cloned payload.
			request.setRequest(MessageUtil.createRequest(30031,
					Long.valueOf(TimeUtil.getTimeStampSn()).intValue(),
					getMyApp().getToken(), new String[] {groupId}, null, controlData));
			if (getMyApp().getNetService() != null) {
				getMyApp().getNetService().sendRequest(request);
			}
		}
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.btn_title_back);
		backButton.setOnClickListener(this);
		qrButton = (ImageButton) findViewById(R.id.btn_title_qr);
		qrButton.setOnClickListener(this);

		payView = findViewById(R.id.setting_pay);
		payView.setOnClickListener(this);

		volumeView = findViewById(R.id.setting_volume);
		volumeView.setOnClickListener(this);

		versionView = findViewById(R.id.setting_version);
		versionView.setOnClickListener(this);

		othersView = findViewById(R.id.setting_others);
		othersView.setOnClickListener(this);


		unbindButton = (Button) findViewById(R.id.btn_unbind);
		unbindButton.setOnClickListener(this);

		usernameView = (TextView) findViewById(R.id.tv_username);
		usernameView.setText(watch.getNickname());
		headView = (ImageView) findViewById(R.id.iv_head);
		// The head image is drawn through the mask drawable. The application picks it from the
		// watch's head path and EID, with default_head as the fallback.
		ImageUtil.setMaskImage(headView, R.drawable.mask, getMyApp().getHeadDrawable(this.getResources(), watch.getHeadPath(), watch.getEid(), R.drawable.default_head));

		// round-trip check of JSON serialization with special characters
		JSONObject data = new JSONObject();
		try {
		data.put("key", new String(":"));
		data.put("key1", new String("}"));
		} catch (Exception e) {
		}
		String end = data.toJSONString();
		LogUtil.debug("end" + end);
		JSONObject ss = (JSONObject) JSONValue.parse(end);
		String key = (String) ss.get("key");
		LogUtil.debug("key" + key);

		refreshInfo();
	}

	private void refreshInfo() {
		requestBatteryAndVolume();
	}

	/**
	 * Asks for four values of the focus watch in one request. onResponse reads these same keys
	 * back as strings from the PL of a 60052 reply.
	 */
	private void requestBatteryAndVolume() {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONArray keys = new JSONArray();
		keys.add("volume_level");
		keys.add("battery_level");
		keys.add("battery_timestamp");
		keys.add("volumevibrate");
		JSONObject data = new JSONObject();
		data.put("EID", watch.getEid());
		data.put("Keys", keys);
		request.setRequest(MessageUtil.createRequest(60051, Long.valueOf(TimeUtil
				.getTimeStampSn()).intValue(), getMyApp().getToken(), (Object) data));
		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(request);
		}
	}

	@Override
	public void onResponse(JSONObject reqMsg, JSONObject respMsg) {
		int result = MessageUtil.getResultCode(respMsg);
		int cid = MessageUtil.getCid(respMsg);
		switch (cid) {

			case 60052: {
				// A failed reply leaves every stored value untouched.
				if (1 != result) {
					return;
				}
				JSONObject data = (JSONObject) respMsg.get("PL");
				String battery = (String) data
						.get("battery_level");
				// Each value is stored only when it is present and non-empty. A non-numeric string
				// makes Integer.parseInt throw NumberFormatException.
				if ((battery != null) && (battery.length() > 0)) {
					getMyApp().setIntValue("battery_level",
							Integer.parseInt(battery));
					// Battery is also written to the watch object, while the timestamp, volume and
					// vibrate values go only to application storage.
					watch.setBattery(Integer.parseInt(battery));
				}

				String time = (String) data
						.get("battery_timestamp");
				if (time != null && time.length() > 0) {
					getMyApp().setStringValue("battery_timestamp", time);
				}

				String volume = (String) data.get("volume_level");
				if ((volume != null) && (volume.length() > 0)) {
					getMyApp().setIntValue("volume_level",
							Integer.parseInt(volume));
				}

				String vibrate = (String) data.get("volumevibrate");
				if ((vibrate != null) && (vibrate.length() > 0)) {
					getMyApp().setIntValue("volumevibrate",
							Integer.parseInt(vibrate));
				}

				break;
			}
			case 20062: {
				if (result == 1) {
					// GID and EID come from the request payload that removeFromGroup built, not
					// from the reply.
					JSONObject data = MessageUtil.getPayload(reqMsg);
					String groupId = (String) data.get("GID");
					String removeId = (String) data.get("EID");
					Iterator iterator = groupDevices.iterator();
					FamilyData family;
					// Walks the family list until an entry's family id equals the group id. When
					// nothing matches, including when the list is empty, the method returns and
					// nothing else happens.
					do {
						if (!iterator.hasNext()) {
							return;
						}
						family = (FamilyData) iterator.next();
					} while (!groupId.equals(family.getFamilyId()));
					// Member ids are read before the family leaves the list. Then the exit message
					// is sent, and the family is dropped from the list and from the local
					// database.
					groupIds = family.getMemberIdsExcept(getMyApp().getCurUser().getEid());
					sendGroupExit(2, removeId, groupId, getMyApp().getCurUser().getNickname());
					groupDevices.remove(family);

					FamilyDbManager.getInstance(this.getApplicationContext()).deleteFamily(groupId);
				} else {
					if (result != 1) {
						getMyApp().writeLog("DEVICESET CID_REMOVE_EID_FROM_GROUP_RESP self remove group");
					}
				}
				break;
			}
			case 40112: {
				if (result == 1) {
					// The first element of the reply's PL array becomes the Key of the follow-up
					// setting message, which is built from this 40111 request.
					sendSettingKey(reqMsg, ((JSONArray) respMsg.get("PL")).get(0).toString());
					getMyApp().writeLog("DEVICESET CID_E2C_DOWN self remove group");
				} else {
					getMyApp().writeLog("DEVICESET CID_E2C_DOWN self remove group2");
				}
				break;
			}
		}
	}



	@Override
	public void onClick(final View v) {

		if (unbindButton == v) {
			// Starts the unbind chain with the current user's EID and the watch's family id. The
			// remaining steps run in onResponse as replies arrive.
			removeFromGroup(getMyApp().getCurUser().getEid(), watch.getFamilyId());
		} else if (backButton == v) {
			finish();
		} else if (qrButton == v) {
			Intent intent = new Intent(this, DeviceQrActivity.class);
			intent.putExtra("watch_id", watch.getEid());
			startActivity(intent);
		} else if (payView == v) {
			Intent intent = new Intent(this, Alipaytest.class);
			startActivity(intent);
		} else if (volumeView == v) {
			Intent intent = new Intent(this, VolumeActivity.class);
			startActivity(intent);
		} else if (versionView == v) {

		} else if (othersView == v) {
			Intent intent = new Intent(this, OthersSettingActivity.class);
			startActivity(intent);
		}


	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_setting);
		recordVolumeEnabled = getMyApp().getBooleanValue(recordVolumeKey, true);
		if (null != this.getIntent().getExtras()) {
			int index = this.getIntent().getExtras().getInt("watch_index");
		}

		// The watch always comes from the application's focus watch, which DeviceActivity sets
		// before starting this screen. It must be set before initViews, which reads its name and
		// head.
		watch = getMyApp().getCurUser().getFocusWatch();
		groupDevices = getMyApp().getCurUser().getFamilyList();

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
	}
}
