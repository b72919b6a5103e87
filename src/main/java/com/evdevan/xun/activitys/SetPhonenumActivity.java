/*
 * Collects the user's main and optional secondary phone number for one contact slot on a watch,
 * adds the user to that watch's contact list, then leaves for the next setup screen. A valid click
 * on the next button pushes the cell number and the custom relation data to the server. On a first
 * bind it then saves the contact: the whole list goes out as a white list when isDevice102() is
 * true, otherwise only this contact is sent. For slot indices from 1000 up on such devices, a
 * voice ring for the nickname is synthesized and written to disk first. Every request calls back
 * into onResponse, which dispatches on the reply's cid and, on success, stores the list locally
 * and calls finishAndNavigate.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.R;
import com.evdevan.calendar.LoadingDialog;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.guideProcess.GuideProcessActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.welderex.wear.FamilyDbManager;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.beans.CommandRequest;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.MemberUserData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.securityarea.activity.SecurityZoneActivity;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.FileUtil;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Acts as its own click, loading-cancel and network-response listener, so every request built here
 * sends its reply back to onResponse.
 */
public class SetPhonenumActivity extends NormalActivity implements View.OnClickListener,LoadingDialog.LoadingListener,ResponseListener
{
	private ImageButton backButton;
	private Button nextStepButton;
	private EditText phoneInput;
	private EditText subPhoneInput;
	private TextView phoneTitleView;
	private TextView subPhoneTitleView;

	private String phoneNumber;
	private String subPhoneNumber;
	private JSONArray whiteListArray;
	private String nickname;
	private String deviceEid;
	private WatchData device;
	/**
	 * Slot index from the "index" extra; on a first bind, 1000 or more is replaced by the first
	 * free index from 1000 on, and 24 or more together with isDevice102() selects the voice-ring
	 * path.
	 */
	private int contactAttri;
	/**
	 * Mirrors the list stored locally under EID + "device_contact"; it is written back there only
	 * after the server accepts a save.
	 */
	private ArrayList<PhoneNumber> contacts = new ArrayList<PhoneNumber>();

	/**
	 * Slot indices already used in contacts, rebuilt on each click so nextFreeIndex sees the
	 * current list.
	 */
	private ArrayList<Integer> existingIds;
	private String voiceKey = null;
	private String voiceFilePath = null;
	private LoadingDialog loadingDialog;
	/**
	 * Set once when the activity is created, so every save from this screen reuses the same
	 * contact id.
	 */
	private String timeStampId = TimeUtil.getTimeStamp();
	private String ringKey = null;
	/**
	 * Counts failed 10052 replies for the screen's whole lifetime and is never reset.
	 */
	private int retryCount = 0;
	/**
	 * Contact added by the last save attempt; it is removed before the next attempt so a repeated
	 * click does not leave duplicates in the list.
	 */
	private PhoneNumber pendingContact = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_phonenum);
		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.title_activity_set_phonenum);
		// Without a known watch there is nothing to bind, so the screen closes before the rest of
		// setup runs.
		deviceEid = getIntent().getExtras().getString("EID");
		device = myApp.getCurUser().getWatchByEid(deviceEid);
		if (device == null)
		{
			finish();
			return;
		}
		contactAttri = getIntent().getExtras().getInt("index");
		nickname = getIntent().getExtras().getString("nickname");
		existingIds = new ArrayList<Integer>();
		loadContacts();
		whiteListArray = new JSONArray();
		phoneInput = (EditText) findViewById(R.id.edit_phonenum);
		phoneInput.setHint(R.string.input_valid_num);
		subPhoneInput = (EditText) findViewById(R.id.edit_sub_phonenum);
		subPhoneInput.setHint(R.string.input_sub_num);
		// Prefills the account's stored cell number with the cursor at its end.
		phoneNumber = myApp.getCurUser().getCellNum();
		if (phoneNumber != null && phoneNumber.length() > 0)
		{
			phoneInput.setText(phoneNumber);
			phoneInput.setSelection(phoneNumber.length());
		}

		nextStepButton = (Button) findViewById(R.id.btn_next_step);
		nextStepButton.setOnClickListener(this);

		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);

		phoneTitleView = (TextView) findViewById(R.id.tv_title_edit_phonenum);
		phoneTitleView.setText(getString(R.string.bind_family_number, nickname));
		subPhoneTitleView = (TextView) findViewById(R.id.tv_title_edit_sub_phonenum);
		subPhoneTitleView.setText(getString(R.string.bind_family_sub_number,
				nickname));
		// Shown only while a voice ring is being synthesized.
		loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet, this);
		loadingDialog.initView();
	}

	private void loadContacts()
	{
		// Replaces the field's initial empty list with the list stored for this watch.
		contacts = CloudBridgeUtil.parseContactListFromJsonStr(myApp.getStringValue(
				device.getEid() + "device_contact", null));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Sends a 30031 message with sub_action 211 naming the user's EID, addressed to the family id
	 * passed as accid.
	 */
	private void sendBindRequest(String eid, String accid)
	{
		CommandRequest req = new CommandRequest();
		req.setCallback(this);

		JSONObject params = new JSONObject();
		params.put("sub_action", 211);
		params.put("EID", eid);

		// The serial number is narrowed to int, which keeps only its low 32 bits, and is used as
		// the message id.
		int msgId = Long.valueOf(TimeUtil.getSerialNumber()).intValue();
		JSONObject message = (JSONObject) JSONValue.parse(CloudBridgeUtil.CloudE2gMsgContent(30031, msgId,
				myApp.getToken(), null, accid, params));
		req.setRequestMsg(message);
		if (myApp.getNetService() != null)
		{
			myApp.getNetService().sendCommand(req);
		}
	}

	/**
	 * Each cid branch handles the answer to one request sent from this screen; rc 1 means success
	 * throughout.
	 */
	@Override
	public void onResponse(JSONObject request, JSONObject response)
	{
		JSONObject params = null;
		JSONObject pl = null;
		int msgType = MessageUtil.getCid(response);
		int rc = MessageUtil.getRc(response);

		// Both updatePhoneNumber and sendCustomUpdate send 10051, so a 10052 reply can answer
		// either; success triggers the bind request, failure retries only the custom update.
		if (msgType == 10052)
		{
			if (rc == 1)
			{
				String accid = null;
				String key = null;
				// Takes the id of a family whose first watch is this device; if several match, the
				// last one wins, and if none matches, key stays null and no bind request is sent.
				for (FamilyData chat : myApp.getCurUser().getFamilyList())
				{
					if (chat.getWatchlist().get(0).getEid().equals(deviceEid))
						accid = chat.getFamilyId();

				}
				key = accid;
				if (key != null)
				{
					sendBindRequest(myApp.getCurUser().getEid(), key);
				}
			}
			else
			{
				// Incremented before the test, so the first and second failures each schedule a
				// retry one second later and the third schedules none.
				retryCount++;
				if (retryCount < 3)
				{
					nextStepButton
							.postDelayed(new Runnable()
							{

								@Override
								public void run()
								{
									sendCustomUpdate();
								}

							},
									1000L);
				}
			}

		}
		else if (msgType == 60032)
		{
			// White-list reply: the list is stored and the screen left only on success; any other
			// rc keeps the screen open without a message.
			rc = MessageUtil.getRc(response);
			if (rc == 1)
			{

				myApp.setStringValue(deviceEid
						+ "device_contact", CloudBridgeUtil.genContactListJsonStr(contacts));
				finishAndNavigate();
			}
		}
		else if (msgType == 70152)
		{
			// The dialog was shown when synthesis was requested, so it is closed whatever the
			// outcome.
			loadingDialog.dismiss();
			if (rc == 1)
			{
				params = (JSONObject) response.get("PL");
				voiceKey = (String) params.get("Key");
				pl = (JSONObject) params.get("data");
				String formatstr = (String) pl.get("format");
				// For key "EP/e1/PHONELIST/139/RING/t" and format "fmt", the file becomes
				// voiceDir/EP_e1_PHONELIST_139_RING_t.fmt.
				voiceFilePath = buildVoiceFilePath(voiceKey) + "."
						+ formatstr;
				try
				{
					// A decode or write failure is only logged; the contact is still saved with
					// the ring key below.
					byte[] buffer = Base64.decode((String) pl.get("Content"),
							Base64.NO_WRAP);
					File fs = new File(voiceFilePath);
					FileOutputStream os = new FileOutputStream(fs);
					try
					{
						os.write(buffer);
					}
					finally
					{
						os.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				// Both save paths send the ring: submitContactList reads it from the contact,
				// requestSaveContact from ringKey.
				ringKey = voiceKey;

				PhoneNumber newContact = new PhoneNumber();
				newContact.attri = contactAttri;
				newContact.number = phoneNumber;
				newContact.subNumber = subPhoneNumber;
				newContact.userEid = getMyApp().getCurUser().getEid();
				newContact.nickname = nickname;
				newContact.ring = ringKey;
				newContact.timeStampId = TimeUtil.getTimeStamp() + "-" + "00000000";
				contacts.add(newContact);
				pendingContact = newContact;
				saveContacts();

			}
			else if (rc == -13)
			{
				ToastUtil.show(this,"语音合成失败！");
			}
			else if (rc == -201 || rc == -202 )
			{
				ToastUtil.showToast(this,getString(R.string.phone_network_error_prompt),Toast.LENGTH_SHORT);
			}
			else
			{
				ToastUtil.showToast(this,"自定义昵称合成语音失败 rc:" + rc, Toast.LENGTH_SHORT);
			}

		}
		else if (msgType == 70132)
		{
			// -200 is treated like success; only other codes show the retry message and keep the
			// screen open.
			if (rc == 1 || rc == -200)
			{
				myApp.setStringValue(deviceEid
						+ "device_contact", CloudBridgeUtil.genContactListJsonStr(contacts));
				finishAndNavigate();
			}
			else
			{
				ToastUtil.showToast(this,"保存失败请重试", Toast.LENGTH_SHORT);
			}

		}

	}

	private String buildVoiceFilePath(String key)
	{
		// Replacing every "/" turns the key into one file name inside the voice directory instead
		// of a nested path.
		key = key.replace("/", "_");
		return new File(BralalorApp.getVoiceDir(), key)
				.getAbsolutePath();
	}

	/**
	 * Sends the array built by submitContactList as one JSON string under "phone_white_list" in a
	 * 60031 request for this watch.
	 */
	private void sendWhiteListRequest()
	{
		WatchData device = myApp.getCurUser().getWatchByEid(deviceEid);
		CommandRequest req = new CommandRequest();
		req.setCallback(this);
		JSONObject message = new JSONObject();

		int msgId = Long.valueOf(TimeUtil.getSerialNumber()).intValue();
		message.put("phone_white_list", whiteListArray.toString());
		message.put("TEID", deviceEid);
		message.put("settype", "true");
		message.put("TGID", device.getGid());
		// Has the form <msgId,userEid,E501>, for example "<12345,U1,E501>" for message id 12345
		// and user EID U1.
		message.put("SMS", "<" + msgId + "," +
				getMyApp().getCurUser().getEid() + ",E501>");
		JSONObject data = MessageUtil.createRequest(60031, msgId, myApp.getToken(), message);
		req.setRequestMsg(data);
		if (myApp.getNetService() != null)
		{
			myApp.getNetService().sendCommand(req);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == nextStepButton)
		{
			phoneNumber = phoneInput.getText().toString();
			// The main number must pass format check 2; the secondary number is optional and is
			// checked only when non-empty.
			if (!FileUtil.checkFormat(phoneNumber, 2))
			{
				ToastUtil.showToast(this, getText(R.string.format_error0).toString(), Toast.LENGTH_SHORT);
			}
			else
			{

				subPhoneNumber = subPhoneInput.getText().toString();
				if (subPhoneNumber != null && subPhoneNumber.length() > 0
						&& !FileUtil.checkFormat(subPhoneNumber, 2))
				{
					ToastUtil.showToast(this,
							getText(R.string.format_error1).toString(), Toast.LENGTH_SHORT);
				}
				else
				{
					// The cell number is stored and pushed on every valid click, even when the
					// contact branch below is skipped.
					myApp.getCurUser().setCellNum(phoneNumber);
					updatePhoneNumber();
					// Only a first bind with a slot index below 24 or from 1000 up adds a contact;
					// otherwise the click ends after the cell-number update.
					if (myApp.isFirstBind()
							&& (contactAttri < 24 || contactAttri >= 1000))
					{
						if (pendingContact != null)
						{
							contacts.remove(pendingContact);
							pendingContact = null;
						}
						existingIds.clear();
						// Indices are collected only when the list is non-empty, so with an empty
						// list an index of 1000 or more is kept as passed in.
						if (contacts.size() > 0)
						{
							for (int i = 0; i < contacts.size(); i++)
							{
								PhoneNumber contactInfo = contacts.get(i);
								existingIds.add(contactInfo.attri);
							}
							if (contactAttri >= 1000)
								contactAttri = nextFreeIndex();
						}

						getMyApp().getCurUser()
								.setRelation(deviceEid, nickname);
						getMyApp().getCurUser().getCustomData()
								.reloadRelation(getMyApp().getCurUser().getWatchList());
						sendCustomUpdate();
						// This branch only runs for indices below 24 or from 1000 up, so the test
						// in effect selects 1000 and above; the contact is then created in
						// onResponse once the ring arrives.
						if (contactAttri >= 24
								&& device.isDevice102())
						{
							requestVoiceSynthesis(deviceEid, phoneNumber,
									nickname);
							if (!loadingDialog.isShowing())
							{
								loadingDialog.setStatus(1, "正在保存");
								loadingDialog.show();
							}
						}
						else
						{
							// Without a voice ring the contact is built and saved at once; only
							// this path also sets id from timeStampId.
							PhoneNumber newContact = new PhoneNumber();
							newContact.id = timeStampId;
							newContact.attri = contactAttri;
							newContact.userEid = getMyApp().getCurUser().getEid();
							newContact.nickname = nickname;
							newContact.number = phoneNumber;
							newContact.subNumber = subPhoneNumber;
							newContact.timeStampId = TimeUtil.getTimeStamp()
									+ "-" + "00000000";
							contacts.add(newContact);
							pendingContact = newContact;
							saveContacts();
						}

					}
				}
			}
		}
		else if (v == backButton)
		{
			finish();
		}

	}

	/**
	 * Pushes the user's whole custom data, including the relation set in onClick, in a 10051
	 * request, then mirrors it into the local family database even when no network service exists.
	 */
	private void sendCustomUpdate()
	{
		CommandRequest req = new CommandRequest();
		req.setCallback(this);
		JSONObject message = new JSONObject();
		message.put("Custom", getMyApp().getCurUser().getCustomData()
				.toJsonString());
		JSONObject json = myApp.createRequest(10051, message);
		req.setRequestMsg(json);
		if (myApp.getNetService() != null)
			myApp.getNetService().sendCommand(req);
		refreshDeviceContacts();
	}

	private void refreshDeviceContacts()
	{
		// Copies the custom data into the current user's entry in each family and rewrites that
		// stored relation row with the family's first watch.
		for (FamilyData chatItem : myApp.getCurUser().getFamilyList())
		{
			for (MemberUserData member : chatItem.getMemberList())
			{
				if (member.getEid().equals(myApp.getCurUser().getEid()))
				{
					member.getCustomData().setFromJson(
							myApp.getCurUser().getCustomData()
									.toJsonString());
					FamilyDbManager.getInstance(getApplicationContext())
							.addUserRelation2(
									member,
									chatItem.getFamilyId(),
									chatItem.getWatchlist().get(0).getWatchId(),
									chatItem.getWatchlist().get(0).getNickname(),
									member.getCustomData().toJsonString(), "WATCH");
				}
			}
		}
	}

	/**
	 * Asks for the nickname to be spoken as a ring for this number; the key ends in the literal
	 * "#TIME#", and the 70152 branch of onResponse reads the returned key and Base64 audio.
	 */
	private int requestVoiceSynthesis(String eid,String phone,String nickname)
	{
		CommandRequest req = new CommandRequest();
		req.setCallback(this);
		JSONObject params = new JSONObject();
		params.put("Key", "EP/" + eid + "/PHONELIST/"
				+ phone + "/RING/#TIME#");
		params.put("voice", nickname);
		params.put("theme", 1 + "");

		int msgId = Long.valueOf(TimeUtil.getSerialNumber()).intValue();
		JSONObject msg = MessageUtil.createRequest(70151, msgId, myApp.getToken(), params);
		req.setRequestMsg(msg);
		getMyApp().getNetService().sendCommand(req);

		return msgId;
	}

	private void finishAndNavigate()
	{
		// finish() only schedules teardown, so the event and the next screen below still run.
		finish();
		LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.set.relation.end"));
		// The first set of a newly bound watch ends here: its guide comes next where the watch's config has one.
		boolean firstSet = myApp.getFirstSetFlag();
		// The flag is cleared right after it is read, so only the first completed set for a bind
		// takes either guide route.
		myApp.setValue("first_set_flag", 0);
		if (firstSet && myApp.getConfigFormDeviceType(device.getDeviceType(), device.getVerCur(), device.getMachSn())
				.getSwitch_bind_finish_guide_process())
		{
			Intent intent = new Intent(this, GuideProcessActivity.class);
			intent.putExtra("watch_id", deviceEid);
			startActivity(intent);
		}
		else if (firstSet && !device.isSafeAreaHidden())
		{
			Intent intent = new Intent(this, SecurityZoneActivity.class);
			intent.putExtra("enter", "first_set");
			intent.putExtra("EID", deviceEid);
			startActivity(intent);
		}
		else
		{
			// Otherwise the main screen is started only if it is not already open, and bind
			// auto-login is cleared with it.
			if (!getMyApp().getIsMainActivityOpen())
			{
				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
				myApp.setBindAutoLogin(false);
			}

		}
	}

	/**
	 * Returns the lowest index from 1000 up not in existingIds; for existing {5, 1000, 1001} it
	 * returns 1002.
	 */
	private int nextFreeIndex()
	{
		int k = 1000;
		while (true)
		{
			if (existingIds.contains(k))
				k++;
			else
				break;
		}
		return k;
	}

	/**
	 * Sends the cell number in a 10051 request, then updates the current user's entry in every
	 * family and rewrites each row in the local database.
	 */
	void updatePhoneNumber()
	{
		CommandRequest req = new CommandRequest();
		req.setCallback(this);
		JSONObject message = new JSONObject();
		message.put("CellPhone", getMyApp().getCurUser().getCellNum());
		JSONObject json = myApp.createRequest(10051, message);
		req.setRequestMsg(json);
		myApp.getNetService().sendCommand(req);
		for (FamilyData chatItem : myApp.getCurUser().getFamilyList())
		{
			for (MemberUserData member : chatItem.getMemberList())
			{
				if (member.getEid().equals(myApp.getCurUser().getEid()))
				{
					member.setCellNum(myApp.getCurUser().getCellNum());
					FamilyDbManager.getInstance(getApplicationContext())
							.addUserRelation2(
									member,
									chatItem.getFamilyId(),
									chatItem.getWatchlist().get(0).getWatchId(),
									chatItem.getWatchlist().get(0).getNickname(),
									member.getCustomData().toJsonString(), "WATCH");
				}
			}
		}

	}

	private void saveContacts()
	{
		// With isDevice102() the full list goes out as a white list; otherwise only this screen's
		// contact is sent through requestSaveContact.
		if (device.isDevice102())
		{
			submitContactList();
		}
		else
		{
			requestSaveContact(device.getEid(), device.getGid());
		}
	}

	/**
	 * Builds the contact from this screen's fields, not from pendingContact, and sends it as a
	 * 70131 request with sub_action 205.
	 */
	private int requestSaveContact(String eid,String gid)
	{
		CommandRequest req = new CommandRequest();
		req.setCallback(this);
		JSONObject params = new JSONObject();
		if (timeStampId == null)
			timeStampId = TimeUtil.getTimeStamp();
		params.put("GID", gid);
		params.put("EID", eid);
		params.put("id", timeStampId);
		if (getMyApp().getCurUser().getEid() != null)
			params.put("user_eid",
					getMyApp().getCurUser().getEid());
		params.put("number", phoneNumber);
		params.put("name", nickname);
		params.put("attri", contactAttri);
		// An empty secondary number is still sent, because only null is skipped and
		// getText().toString() returns an empty string.
		if (subPhoneNumber != null)
		{
			params.put("sub_number", subPhoneNumber);
		}
		// Non-null only after a successful voice synthesis.
		if (ringKey != null)
			params.put("ring", ringKey);
		params.put("contact_weight", 0);
		params.put("optype", 0);
		params.put("contactsType", 0);
		params.put("sub_action", 205);
		int msgId = Long.valueOf(TimeUtil.getSerialNumber()).intValue();
		JSONObject msg = MessageUtil.createRequest(70131, msgId, myApp.getToken(), params);
		req.setRequestMsg(msg);
		getMyApp().getNetService().sendCommand(req);
		return msgId;
	}

	/**
	 * Rebuilds whiteListArray from the whole contact list, including the contact just added, and
	 * sends it.
	 */
	void submitContactList()
	{
		whiteListArray.clear();
		if (contacts.size() >= 0)
		{
			for (int i = 0; i < contacts.size(); i++)
			{
				PhoneNumber contactInfo = contacts.get(i);
				JSONObject number_json = new JSONObject();
				number_json.put("number", contactInfo.number);
				// Unlike requestSaveContact, this path leaves out an empty secondary number.
				if (contactInfo.subNumber != null && contactInfo.subNumber.length() > 0)
					number_json.put("sub_number", contactInfo.subNumber);
				if (contactInfo.ring != null)
				{
					number_json.put("ring", contactInfo.ring);
				}
				if (contactInfo.nickname != null)
					number_json.put("name", contactInfo.nickname);
				if (contactInfo.userEid != null)
					number_json.put("user_eid", contactInfo.userEid);
				if (contactInfo.userGid != null)
					number_json.put("user_gid", contactInfo.userGid);
				number_json.put("attri", contactInfo.attri);
				number_json.put("timeStampId", contactInfo.timeStampId);
				whiteListArray.add(number_json);
			}
		}

		sendWhiteListRequest();

	}

	@Override
	public void onLoadingCancel()
	{
	}

}
