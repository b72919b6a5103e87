/*
 * Registers a phone number (plus an optional secondary number) for the current user against a
 * watch and saves it as a contact. onClick validates the input, stores the number locally, pushes
 * it to the server, then either adds a contact at once or first asks the server for a synthesized
 * ring voice and adds the contact when that reply arrives. Server replies all come back through
 * onResponse, which chains follow-up requests and, for the voice reply, completes the save. The
 * contact list, index, phone numbers and ring key are shared fields that onClick fills before the
 * asynchronous steps read them.
 */
package com.bralalor.client.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.calendar.LoadingDialog;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.data.ContactManager;
import com.bralalor.client.callback.ResponseListener;
import com.bralalor.client.beans.Contact;
import com.bralalor.client.beans.GroupBean;
import com.bralalor.client.beans.GroupMember;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.utils.FileUtil2;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class SetPhonenumActivity extends NormalActivity implements
		View.OnClickListener, LoadingDialog.CalendarDialogListener, ResponseListener {

	/**
	 * Rebuilt from scratch from the contact list on every submit, so it never carries entries over
	 * from an earlier build.
	 */
	private JSONArray phoneWhiteList;
	private EditText phoneInput;
	private EditText subPhoneInput;
	private String phoneNumber;
	private String subPhoneNumber;
	private String voiceKey = null;
	private String voiceFilePath = null;
	/**
	 * Created once per activity instance; requestAddContact regenerates it only if it has become
	 * null.
	 */
	private String contactId = TimeUtil.getTimeId();

	/**
	 * Contact attribute slot from the caller; values of 1000 and up may be replaced by
	 * findFreeIndex.
	 */
	private int index;
	private String nickname;
	private Watch familyMember;
	private ArrayList<Contact> contacts = new ArrayList<Contact>();
	private String eid;
	private ImageButton backButton;
	/**
	 * Filled in onClick with the attribute of every cached contact, so findFreeIndex can skip
	 * occupied slots.
	 */
	private ArrayList<Integer> usedAttributes;

	private TextView titlePhoneView;
	private TextView titleSubPhoneView;

	private String ringKey = null;	
	/**
	 * Counts failed 10052 replies; each failure below the third schedules another updateCellPhone.
	 */
	private int retryCount = 0;
	private Button nextButton;
	private LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_set_phonenum);

		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.title_activity_set_phonenum);
		// 传递的一些用来显示的信息
		eid = getIntent().getExtras().getString("EID");
		// Without a known watch nothing below can work, so the activity closes before any view is
		// bound.
		familyMember = bralalorApp.store().getWatch(eid);
		if (familyMember == null) {
			finish();
			return;
		}
		index = getIntent().getExtras().getInt("index");
		nickname = getIntent().getExtras().getString("nickname");


		usedAttributes = new ArrayList<Integer>();
		loadContacts();
		
		phoneWhiteList = new JSONArray();

		phoneInput = (EditText) findViewById(R.id.edit_phonenum);
		phoneInput.setHint(R.string.input_valid_num);
		subPhoneInput = (EditText) findViewById(R.id.edit_sub_phonenum);
		subPhoneInput.setHint(R.string.input_sub_num);
		
		// Prefills the field with the number saved on a previous visit and puts the cursor after
		// its last digit.
		phoneNumber = bralalorApp.store().getCellPhone();
		if (phoneNumber != null && phoneNumber.length() > 0) {
			phoneInput.setText(phoneNumber);
			phoneInput.setSelection(phoneNumber.length());
		}

		nextButton = (Button) findViewById(R.id.btn_next_step);
		nextButton.setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);

		titlePhoneView = (TextView) findViewById(R.id.tv_title_edit_phonenum);
		titlePhoneView.setText(getString(R.string.bind_family_number, nickname));	
		titleSubPhoneView = (TextView) findViewById(R.id.tv_title_edit_sub_phonenum);
		titleSubPhoneView.setText(getString(R.string.bind_family_sub_number,
				nickname));

		// Shown only while waiting for the voice synthesis reply, which is where it gets
		// dismissed.
		progressDialog = new LoadingDialog(SetPhonenumActivity.this,
				R.style.Theme_DataSheet, SetPhonenumActivity.this);
		progressDialog.init();
	}

	// 从缓存中读取手表的联系人列表
	private void loadContacts() {

		// The cache key is the watch EID with "device_contact" appended, so each watch has its own
		// cached list.
		contacts = MessageUtil.parseContacts(bralalorApp.getCache(
				familyMember.getEid() + "device_contact", null));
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

	/**
	 * Called from onResponse with the user EID and a group id, so the group id travels in the
	 * phone argument of buildRequest.
	 */
	private void sendBindRequest(String eid, String phone) {

		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject obj = new JSONObject();
		obj.put("sub_action", 211);
		obj.put("EID", eid);
		request.setData(MessageUtil
				.buildRequest(
						30031,
						Long.valueOf(TimeUtil.getTimeStamp()).intValue(),
						bralalorApp.getSessionKey(), null, phone, obj));
		if (bralalorApp.getNetService() == null)
			return;
		bralalorApp.getNetService().send(request);
	}

	// 处理请求后的各种相应
	@Override
	public void onResponse(JSONObject request, JSONObject response) {

		// The command code picks the branch, and rc holds the result; replies with any other code
		// are ignored.
		int cmd = MessageUtil.getCode(response);
		int rc = MessageUtil.getRc(response);
		if (cmd == 10052) {

			if (rc == 1) {
				String gid = null;
				// Keeps the last group whose first watch matches this EID; with no match no bind
				// request is sent.
				Iterator<GroupBean> iterator = bralalorApp.store().getGroups()
						.iterator();
				while (iterator.hasNext()) {
					GroupBean group = (GroupBean) iterator.next();
					Watch watch = group.getWatches().get(0);
					if (watch.getEid().equals(eid)) {
						gid = group.getGid();
					}
				}
				if (gid != null) {
					sendBindRequest(bralalorApp.store().getUserEid(), gid);
				}

			} else {
				// With a one-second delay, at most two retries follow the first failure; the third
				// failure stops retrying.
				retryCount++;
				if (retryCount < 3) {
					nextButton.postDelayed(new Runnable() {

						@Override
						public void run() {

							updateCellPhone();
						}
					}, 1000L);
				}
			}
		} else if (cmd == 60032) {
			if (MessageUtil.getRc(response) == 1) {
			}
		} else if (cmd == 70152) {
			// Dismissed on every 70152 reply, whether synthesis succeeded or not, so the user is
			// never left on a spinner.
			progressDialog.dismiss();
			if (rc == 1) {// 语音合成成功！
				JSONObject pl = (JSONObject) response.get("PL");

				voiceKey = (String) pl.get("Key");
				JSONObject data = (JSONObject) pl.get("data");
				String type = (String) data.get("format");
				// The file extension comes from the reply's "format" field, appended to the
				// sanitized key path.
				voiceFilePath = toFilePath(voiceKey) + "." + type;
				try {
					byte[] byteArray = Base64.decode(
							(String) data.get("Content"), Base64.NO_WRAP);
					File file = new File(voiceFilePath);
					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(byteArray);
					} finally {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed file write is only logged; the contact is still saved with the returned
				// key as its ring.
				ringKey = voiceKey;
				Contact contact = new Contact();
				contact.attri = index;
				contact.number = phoneNumber;
				contact.subNumber = subPhoneNumber;
				contact.userEid = getBralalorApp().store()
						.getUserEid();
				contact.name = nickname;
				contact.ring = ringKey;
				contact.timeStampId = TimeUtil.getTimeId() + "-00000000";

				contacts.add(contact);

				// Saving and leaving happen only here on the voice path, because onClick returned
				// early while waiting for this reply.
				submitContacts();
				finishAndNavigate();
			} else if (rc == -13) {
				ToastUtil.show(SetPhonenumActivity.this, "语音合成失败！");
			} else if (rc == -201 || rc == -202) {
				ToastUtil.show(this, getString(R.string.phone_network_error_prompt), 0);
			} else {
				ToastUtil.show(this, "自定义昵称合成语音失败 rc:" + rc,
						Toast.LENGTH_SHORT);
			}

		}
	}

	/**
	 * Slashes become underscores so the key maps to one file directly inside the voice directory;
	 * for example "EP/a/RING" becomes "EP_a_RING".
	 */
	private String toFilePath(String contact) {
		String key = contact;
		key = key.replace("/", "_");
		File file = new File(BralalorApp.getVoiceDir(), key);
		return file.getAbsolutePath();
	}

	private void sendPhoneWhiteList() {
		Watch member = bralalorApp.store().getWatch(eid);
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject obj = new JSONObject();
		// The same truncated timestamp is used in the SMS text and in the request header.
		int timeStamp = Long.valueOf(TimeUtil.getTimeStamp()).intValue();
		obj.put("phone_white_list", phoneWhiteList.toString());
		obj.put("TEID", eid);
		obj.put("settype", "true");
		obj.put("TGID", member.getGid());
		obj.put("SMS",
				new StringBuffer().append(
						"<" + timeStamp + ","
								+ getBralalorApp().store().getUserEid()
								+ ",E501>").toString());
		request.setData(MessageUtil.buildRequest(60031,
				timeStamp, bralalorApp.getSessionKey(), obj));
		if (bralalorApp.getNetService() == null)
			return;
		bralalorApp.getNetService().send(request);
	}

	/**
	 * 校验输入的号码，并保存联系人
	 */
	@Override
	public void onClick(View v) {

		if (v == nextButton) {
			// The primary number is mandatory and must pass FileUtil2.isValid with mode 2;
			// otherwise a toast is shown and nothing is saved.
			phoneNumber = phoneInput.getText().toString();
			if (!FileUtil2.isValid(phoneNumber, 2)) {
				ToastUtil.show(this, getText(R.string.format_error0).toString(),
						Toast.LENGTH_SHORT);
				return;
			}
			subPhoneNumber = subPhoneInput.getText().toString();
			// An empty secondary number is accepted; only a non-empty one is validated.
			if (null != subPhoneNumber && subPhoneNumber.length() > 0
					&& !FileUtil2.isValid(subPhoneNumber, 2)) {
				ToastUtil.show(this, getText(R.string.format_error1).toString(),
						Toast.LENGTH_SHORT);
				return;
			}

			// Stored before the network call because updateCellPhone reads the number back from
			// the store rather than from this field.
			bralalorApp.store().setCellPhone(phoneNumber);

			// update cell phone
			updateCellPhone();

			// save contact to device
			if (bralalorApp.isDeviceReady()
					&& (index < 24 || index >= 1000)) {
				// Contacts are saved only when the device is ready and the index is below 24 or at
				// least 1000; other indexes go straight to finishAndNavigate.
				if (contacts.size() > 0) {
					for (int i = 0; i < contacts.size(); i++) {
						Contact contact = (Contact) contacts.get(i);
						usedAttributes.add(contact.attri);
					}
					// Example: with used attributes 1000, 1001 and 1003, findFreeIndex returns
					// 1002; with an empty list the passed index is kept.
					if (index >= 1000) {
						index = findFreeIndex();
					}
				}

				// Nickname and custom info are updated locally before sendCustomInfo pushes the
				// custom info to the server.
				getBralalorApp().store().updateWatchNickname(eid, nickname);
				getBralalorApp()
						.store()
						.getCustomInfo()
						.update(getBralalorApp().store().getAccountEid());
				sendCustomInfo();

				// Fixed slots and new devices get the contact at once, with no ring; otherwise a
				// ring voice is requested and saving resumes in onResponse.
				if (index < 24 || familyMember.isNewDevice()) {
					Contact contact = new Contact();
					contact.id = contactId;
					contact.attri = index;
					contact.userEid = getBralalorApp().store().getUserEid();
					contact.name = nickname;
					contact.number = phoneNumber;
					contact.subNumber = subPhoneNumber;
					contact.timeStampId = TimeUtil.getTimeId() + "-00000000";

					contacts.add(contact);// 将联系人添加到本地列表中
					submitContacts();
				} else {
					// The ring key is built from the watch EID and phone number, and the nickname
					// is sent as the text to synthesize.
					requestAddContactKey(eid, phoneNumber, nickname);
					if (!progressDialog.isShowing()) {
						progressDialog.update(1, "正在保存");
						progressDialog.show();
					}
					return;
				}
			}
			finishAndNavigate();
		} else if (v == backButton) {
			finish();
		}
	}

	/*
	 * 保存新增的customInfo
	 */
	final void sendCustomInfo() {

		// Sent only when the network service exists, but the local member profiles are updated
		// either way.
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject data = new JSONObject();
		data.put("Custom", getBralalorApp().store().getCustomInfo().get());
		request.setData(bralalorApp.buildMessage(10051, data));
		if (bralalorApp.getNetService() != null) {
			bralalorApp.getNetService().send(request);
		}
		updateLocalMembers();

	}

	private void updateLocalMembers() {

		// Every group is scanned because the user may appear as a member in several of them.
		Iterator<GroupBean> iterator = bralalorApp.store().getGroups()
				.iterator();
		while (iterator.hasNext()) {
			GroupBean tmpGroup = (GroupBean) iterator.next();
			Iterator<GroupMember> it = tmpGroup.getMembers().iterator();
			while (it.hasNext()) {
				GroupMember temp = it.next();
				if (temp.getEid().equals(bralalorApp.store().getUserEid())) {
					temp.getProfile().set(
							bralalorApp.store().getCustomInfo().get());
					ContactManager.getInstance(getApplicationContext())
							.updateMember(
									temp,
									bralalorApp.store().getAccount().getAppId(),
									bralalorApp.store().getAccount().getToken(),
									bralalorApp.store().getAccount().getSecret(),
									temp.getProfile().get());
				}
			}
		}

	}

	/*
	 * 请求服务器为联系人合成铃声语音，Key：EP/<...>/PHONELIST/<...>/RING/#TIME#
	 */
	private int requestAddContactKey(String groupID, String eid, String voice) {

		NetRequest request = new NetRequest();
		request.setListener(this);

		JSONObject obj = new JSONObject();
		// "#TIME#" is sent literally as part of the key.
		obj.put("Key", "EP/" + groupID + "/PHONELIST/" + eid + "/RING/#TIME#");
		obj.put("voice", voice);
		obj.put("theme", "1");
		int timeStamp = Long.valueOf(TimeUtil.getTimeStamp()).intValue();
		request.setData(MessageUtil.buildRequest(70151,
				timeStamp, bralalorApp.getSessionKey(), (Object) obj));
		getBralalorApp().getNetService().send(request);
		return timeStamp;

	}

	private void finishAndNavigate() {
		finish();
		// The broadcast goes out after finish() so listeners learn the relation setup has ended.
		Intent it = new Intent("action.set.relation.end");
		
		
		sendBroadcast(it);

		// First-time setup continues to SecurityZoneActivity; otherwise MainActivity opens only
		// when the user is not logged in, and the setup flag is cleared.
		if (bralalorApp.isSetupRequired()) {
			Intent intent = new Intent(this, SecurityZoneActivity.class);
			intent.putExtra("enter", "first_set");
			intent.putExtra("EID", eid);
			startActivity(intent);
		} else if (!getBralalorApp().isLogin()) {
			startActivity(new Intent(this, MainActivity.class));
			bralalorApp.setSetupFlag(false);
		}
	}

	private int findFreeIndex() {
		// Linear search upward from 1000 for the first attribute not in usedAttributes.
		int i = 1000;
		while (usedAttributes.contains(Integer.valueOf(i))) {
			i++;
		}
		return i;
	}

	@Override
	public void onCancel() {

	}

	/**
	 * 更新设置 cell phone
	 */
	void updateCellPhone() {

		// Sends the stored number with command 10051 and mirrors it into every matching group
		// member locally.
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject data = new JSONObject();
		data.put("CellPhone", getBralalorApp().store().getCellPhone());
		request.setData(bralalorApp.buildMessage(10051, data));
		bralalorApp.getNetService().send(request);

		Iterator<GroupBean> iterator = bralalorApp.store().getGroups()
				.iterator();
		while (iterator.hasNext()) {
			GroupBean tmpGroup = (GroupBean) iterator.next();
			Iterator<GroupMember> it = tmpGroup.getMembers().iterator();
			while (it.hasNext()) {
				GroupMember temp = it.next();
				if (temp.getEid().equals(bralalorApp.store().getUserEid())) {
					temp.setCellPhone(bralalorApp.store().getCellPhone());
					ContactManager.getInstance(getApplicationContext())
							.updateMember(
									temp,
									bralalorApp.store().getAccount().getAppId(),
									bralalorApp.store().getAccount().getToken(),
									bralalorApp.store().getAccount().getSecret(),
									temp.getProfile().get());
				}
			}
		}

	}

	private void submitContacts() {
		// Bound watches get the full contact list as a white list; unbound ones get only the
		// single new contact.
		if (familyMember.isBound()) {
			buildPhoneWhiteList();
		} else {
			requestAddContact(familyMember.getEid(), familyMember.getGid());
		}
	}

	private int requestAddContact(String eid, String gid) {

		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject data = new JSONObject();
		// Guards a cleared id so the server always receives one.
		if (contactId == null) {
			contactId = TimeUtil.getTimeId();
		}
		data.put("GID", gid);
		data.put("EID", eid);
		data.put("id", contactId);

		if (getBralalorApp().store().getUserEid() != null) {
			data.put("user_eid", getBralalorApp().store().getUserEid());
		}
		data.put("number", phoneNumber);
		data.put("name", nickname);
		data.put("attri", index);
		// The secondary number is sent whenever it is non-null, even if empty, and the ring only
		// after synthesis has set ringKey.
		if (subPhoneNumber != null)
			data.put("sub_number", subPhoneNumber);
		if (ringKey != null)
			data.put("ring", ringKey);
		data.put("contact_weight", 0);
		data.put("optype", 0);
		data.put("contactsType", 0);
		data.put("sub_action", 205);
		
		int timeStamp = Long.valueOf(TimeUtil.getTimeStamp()).intValue();
		request.setData(MessageUtil.buildRequest(70131,
				timeStamp, bralalorApp.getSessionKey(), (Object) data));
		getBralalorApp().getNetService().send(request);
		return timeStamp;
	}
	
	
	void buildPhoneWhiteList () {
		// Every cached contact plus the new one goes into the list, so the server receives the
		// whole set rather than a single change.
		phoneWhiteList.clear();
		if (contacts.size() >= 0) {
			for (int i = 0; i < contacts.size(); i++) {
				Contact contact = (Contact) contacts.get(i);
				JSONObject pm = new JSONObject();
				pm.put("number", contact.number);
				// Number, attri and timeStampId are always written; the other fields only when
				// present, with the secondary number also required to be non-empty.
				if (contact.subNumber!=null && contact.subNumber.length() > 0)
					pm.put("sub_number", contact.subNumber);
				if (contact.ring != null)
					pm.put("ring", contact.ring);
				if (contact.name != null)
					pm.put("name", contact.name);
				if (contact.userEid != null)
					pm.put("user_eid", contact.userEid);
				if (contact.userGid != null)
					pm.put("user_gid", contact.userGid);
				pm.put("attri", contact.attri);
				
				pm.put("timeStampId", contact.timeStampId);
				phoneWhiteList.add(pm);
			}
			
		}
		// Sent after the list is complete so the request carries every contact.
		sendPhoneWhiteList();
	}

}
