/*
 * Lets the user add or edit one entry in a watch's call contact list and sends it to the server.
 * onCreate reads the entry from intent extras and loads the watch's cached contact list. Rows open
 * a relation picker for the nickname, and input dialogs or the system contact picker for the
 * number and sub number. The confirm button validates the input, then submits in one of two ways.
 * Devices where isDevice102 is true first get a synthesized voice for custom nicknames and then
 * receive the whole white list. Other devices get a single-contact update. onResponse drives each
 * later step and, on success, writes the list back to storage and finishes.
 */
package com.evdevan.xun.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevan.calendar.LoadingDialog;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.bralalor.client.R;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.MemberUserData;
import com.evdevan.xun.beans.NetRequest;
import com.evdevan.xun.beans.WatchData;
import com.welderex.wear.FamilyDbManager;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.StrUtil;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Serves as the click handler for the title buttons and rows, and as the listener for every
 * NetRequest it builds, so all server replies come back through onResponse.
 */
public class AddCallMemberActivity extends NormalActivity implements
		View.OnClickListener, ResponseListener {

	/**
	 * Watch record looked up by the watch_id extra; used for the isDevice102 branch, its eid and
	 * its family id.
	 */
	private WatchData watchBean;
	private ImageButton btnCancel, btnMenu;
	private RelativeLayout nicknameLayout;
	private TextView tvNickname;
	/**
	 * Fields taken from the intent extras. attri is a relation index: 0 to 23 match the built-in
	 * relation strings, and 1000 or more marks a custom nickname.
	 */
	private String watchId, nickname, ring, eid, gid;
	private int attri;
	/**
	 * Cached contact list for the watch. saveContactEntry edits it in place, and it is written
	 * back to storage only after a successful server reply.
	 */
	private ArrayList<PhoneNumber> contactList;
	/**
	 * Id of the edited entry; saveContactEntry uses it to find the matching contact, and
	 * sendContactUpdate sends it as "id".
	 */
	private String contactId = null;
	private File ringFile = null;
	private String ringFilePath = null;
	private String ringKey = null;
	private LoadingDialog loadingDialog;
	/**
	 * True when no phonenum extra was given; it picks optype 0 or 1 in sendContactUpdate.
	 */
	private boolean isNewContact;
	private JSONArray whiteList;
	private int contactsType = -1;
	/**
	 * Snapshots taken in onCreate. save compares against them to decide whether a new nickname
	 * voice is needed, and handleBack compares against originalState to detect unsaved edits.
	 */
	private String originalPhone, originalNickname, originalState;
	private int originalAttri;
	private boolean fromSetPhone = false;
	/**
	 * attri values already in use by contacts whose contactType is not 2; findFreeId skips them.
	 */
	private ArrayList<Integer> existingIds = new ArrayList<Integer>();
	private int contactWeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each getExtras() call assumes the intent carries extras; without any, these lines throw
		// NullPointerException.
		watchId = this.getIntent().getExtras().getString("watch_id");
		nickname = this.getIntent().getExtras().getString("nickname");
		phoneNumber = this.getIntent().getExtras().getString("phonenum");
		subNumber = this.getIntent().getExtras().getString("sub_number");
		eid = this.getIntent().getExtras().getString("eid");
		gid = this.getIntent().getExtras().getString("gid");
		ring = this.getIntent().getExtras().getString("ring");
		String enter = this.getIntent().getExtras().getString("enter");
		if(enter != null && enter.equals("setPhoneDialog"))
			fromSetPhone = true;
		contactId = this.getIntent().getExtras().getString("id");
		attri = this.getIntent().getExtras().getInt("attri", -1);
		// With no id extra, a new timestamp becomes the entry id, so saveContactEntry will not
		// match any existing contact and will append one.
		if (contactId == null) {
			contactId = TimeUtil.getTimeStamp();
		}
		// Derives attri from a known nickname: a built-in relation name gives 0 to 23, and any
		// other text gives 1000.
		if(attri == -1 && nickname != null){
			attri = getRelationIndex(nickname);
		}
		contactWeight = this.getIntent().getExtras().getInt("contact_weight",0);
		originalPhone = phoneNumber;
		originalNickname = nickname;
		originalAttri = attri;
		// Falls back to 1 when the extra is absent; sent as-is in sendContactUpdate.
		contactsType = this.getIntent().getExtras().getInt("contactsType",1);

		// Must run before loadContacts, which builds its storage key from watchBean.
		watchBean = getMyApp().getCurUser().queryWatchDataByEid(watchId);

		setContentView(R.layout.activity_add_call_member);
		contactList = new ArrayList<PhoneNumber>();
		// loadContacts replaces contactList with the parsed list, so the empty list created just
		// above is discarded.
		loadContacts();
		whiteList = new JSONArray();
		if(this.phoneNumber == null) {
			isNewContact = true;
		}
		if(fromSetPhone) {
		}
		// Collects the attri values of the loaded contacts, skipping type 2, so findFreeId can
		// hand out an unused custom id.
		int size = contactList.size();
		for(int i = 0; i < size; ++i) {
			PhoneNumber c = contactList.get(i);
			if(c.contactType != 2)
				existingIds.add(c.attri);
		}
		// String concatenation turns null fields into the text "null". handleBack rebuilds the
		// same string in the same order, so equal states still compare equal. attri is not part of
		// this snapshot.
		originalState = contactId + nickname + phoneNumber + subNumber+ eid + ring;
		// Must follow setContentView, since initViews looks up views in that layout.
		initViews();

		loadingDialog = new LoadingDialog(this,
				R.style.Theme_DataSheet,
				null);
		loadingDialog.setup();
	}

	/**
	 * Maps 0 to 23 to their relation strings. Any other index, such as a custom 1000, gives an
	 * empty string.
	 */
	private String getRelationName(int i) {
		String s = "";
		if (i == 0) {
			s = getText(R.string.relation_0).toString();
		} else if (i == 1) {
			s = getText(R.string.relation_1).toString();
		} else if (i == 2) {
			s = getText(R.string.relation_2).toString();
		} else if (i == 3) {
			s = getText(R.string.relation_3).toString();
		} else if (i == 4) {
			s = getText(R.string.relation_4).toString();
		} else if (i == 5) {
			s = getText(R.string.relation_5).toString();
		} else if (i == 6) {
			s = getText(R.string.relation_6).toString();
		} else if (i == 7) {
			s = getText(R.string.relation_7).toString();
		} else if (i == 8) {
			s = getText(R.string.relation_8).toString();
		} else if (i == 9) {
			s = getText(R.string.relation_9).toString();
		} else if (i == 10) {
			s = getText(R.string.relation_10).toString();
		} else if (i == 11) {
			s = getText(R.string.relation_11).toString();
		} else if (i == 12) {
			s = getText(R.string.relation_12).toString();
		} else if (i == 13) {
			s = getText(R.string.relation_13).toString();
		} else if (i == 14) {
			s = getText(R.string.relation_14).toString();
		} else if (i == 15) {
			s = getText(R.string.relation_15).toString();
		} else if (i == 16) {
			s = getText(R.string.relation_16).toString();
		} else if (i == 17) {
			s = getText(R.string.relation_17).toString();
		} else if (i == 18) {
			s = getText(R.string.relation_18).toString();
		} else if (i == 19) {
			s = getText(R.string.relation_19).toString();
		} else if (i == 20) {
			s = getText(R.string.relation_20).toString();
		}else if (i == 21) {
			s = getText(R.string.relation_21).toString();
		}else if (i == 22) {
			s = getText(R.string.relation_22).toString();
		}else if (i == 23) {
			s = getText(R.string.relation_23).toString();
		}
		return s;
	}

	/**
	 * Inverse of getRelationName; the first matching resource string wins. A null or unknown
	 * nickname falls through to 1000, because equals(null) is false.
	 */
	private int getRelationIndex(String nickname){
		if(getText(R.string.relation_0).toString().equals(nickname)){
			return 0;
		}else if(getText(R.string.relation_1).toString().equals(nickname)){
			return 1;
		}else if(getText(R.string.relation_2).toString().equals(nickname)){
			return 2;
		}else if(getText(R.string.relation_3).toString().equals(nickname)){
			return 3;
		}else if(getText(R.string.relation_4).toString().equals(nickname)){
			return 4;
		}else if(getText(R.string.relation_5).toString().equals(nickname)){
			return 5;
		}else if(getText(R.string.relation_6).toString().equals(nickname)){
			return 6;
		}else if(getText(R.string.relation_7).toString().equals(nickname)){
			return 7;
		}else if(getText(R.string.relation_8).toString().equals(nickname)){
			return 8;
		}else if(getText(R.string.relation_9).toString().equals(nickname)){
			return 9;
		}else if(getText(R.string.relation_10).toString().equals(nickname)){
			return 10;
		}else if(getText(R.string.relation_11).toString().equals(nickname)){
			return 11;
		}else if(getText(R.string.relation_12).toString().equals(nickname)){
			return 12;
		}else if(getText(R.string.relation_13).toString().equals(nickname)){
			return 13;
		}else if(getText(R.string.relation_14).toString().equals(nickname)){
			return 14;
		}else if(getText(R.string.relation_15).toString().equals(nickname)){
			return 15;
		}
else if(getText(R.string.relation_16).toString().equals(nickname)){
return 16;
}
else if(getText(R.string.relation_17).toString().equals(nickname)){
return 17;
}
else if(getText(R.string.relation_18).toString().equals(nickname)){
return 18;
}
else if(getText(R.string.relation_19).toString().equals(nickname)){
return 19;
}else if(getText(R.string.relation_20).toString().equals(nickname)){
return 20;
}else if(getText(R.string.relation_21).toString().equals(nickname)){
return 21;
}else if(getText(R.string.relation_22).toString().equals(nickname)){
return 22;
}else if(getText(R.string.relation_23).toString().equals(nickname)){
return 23;
}
else{
return 1000;
}
	}

	private void loadContacts() {
		// Cached list stored under the watch eid followed by "device_contact"; onResponse writes
		// the updated list under watchId followed by the same suffix.
		String s = getMyApp().getStringValue(watchBean.getEid() + "device_contact",
				null);
		contactList = CloudBridgeUtil.parseContactListFromJsonStr(s);
	}

	private void initViews() {
		findViewById(R.id.iv_title_back).setVisibility(View.GONE);
		btnCancel = (ImageButton) findViewById(R.id.iv_title_cancel);
		btnCancel.setVisibility(View.VISIBLE);
		btnCancel.setOnClickListener(this);
		btnCancel.setBackground(getResources().getDrawable(
				R.drawable.btn_cancel_selector));
		btnMenu = (ImageButton) findViewById(R.id.iv_title_menu);
		btnMenu.setVisibility(View.VISIBLE);
		btnMenu.setOnClickListener(this);
		btnMenu.setBackground(getResources().getDrawable(
				R.drawable.btn_confirm_selector));
		// A nickname extra means an existing entry, so the title reads as edit instead of add.
		if (nickname != null) {
			((TextView) findViewById(R.id.tv_title)).setText(getText(R.string.edit_group_member));
		} else {
			((TextView) findViewById(R.id.tv_title)).setText(getText(R.string.add_group_member));
		}
		nicknameLayout = (RelativeLayout) findViewById(R.id.layout_group_nickname);
		nicknameLayout.setOnClickListener(this);

		phoneLayout = (RelativeLayout) findViewById(R.id.layout_phone_number);
		phoneLayout.setOnClickListener(this);
		
		subnumberLayout = (RelativeLayout) findViewById(R.id.layout_phone_subnumber);
		subnumberLayout.setOnClickListener(this);

		tvNickname = (TextView) findViewById(R.id.tv_group_nickname);
		tvNickname.setText(nickname);
		tvPhone = (TextView) findViewById(R.id.tv_phone_number);
		tvPhone.setText(phoneNumber);
		
		tvSubnumber = (TextView) findViewById(R.id.tv_phone_subnumber);
		tvSubnumber.setText(subNumber);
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

	private void handleBack() {
		// Any field edited since onCreate makes the strings differ. For example, a sub number
		// changed from null to "123" puts "123" where "null" was, so the prompt asking whether to
		// save appears instead of finishing.
		if(!(contactId + nickname + phoneNumber+subNumber + eid + ring).equals(originalState)) {
			String text = "有修改没有保存，是否立即保存？";
			DialogUtil.CustomNormalDialog(this, "提示", text,
				new QuitCancelListener(this),
				getText(R.string.quit_without_save).toString(),
				new QuitConfirmListener(this),
				getText(R.string.save_edit).toString()).show();

				return;
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	public void onClick(View view) {
		if (view == btnCancel) {
			handleBack();
		} else if (view == nicknameLayout) {
			// Request code 1; onActivityResult reads the chosen attri and nickname back.
			Intent intent = new Intent(this,  WhitePhoneListRelationshipSet.class);
			intent.putExtra("attri", attri);
			intent.putExtra("nickname", nickname);

			startActivityForResult(intent, 1);
		} else if (view == phoneLayout) {
			// The dialog gets the current phoneNumber. Its neutral button starts the contact
			// picker, whose result arrives in onActivityResult under request code 2.
			Dialog dialog = DialogUtil.createInputDialog(
					this,
					18,
					3,
					getText(R.string.phone_num).toString(),
					null,
					phoneNumber,
					getString(R.string.input_valid_num),
					null,
					getText(R.string.cancel).toString(),
					new PhoneInputListener(this),
					getText(R.string.confirm).toString());
			((AlertDialog) dialog).setButton(DialogInterface.BUTTON_NEUTRAL, getText(R.string.pick_contact),
					new PhonePickListener(this));
			dialog.show();
		} else if (view == subnumberLayout) {

			// Same dialog for the optional sub number; its pick result arrives under request code
			// 3.
			Dialog dialog = DialogUtil.createInputDialog(
					this,
					18,
					3,
					getText(R.string.phone_subnum).toString(),
					null,
					subNumber,
					getString(R.string.input_sub_num),
					null,
					getText(R.string.cancel).toString(),
					new SubnumberInputListener(this),
					getText(R.string.confirm).toString());
			((AlertDialog) dialog).setButton(DialogInterface.BUTTON_NEUTRAL, getText(R.string.pick_contact),
					new SubnumberPickListener(this));
			dialog.show();
		} else if (view == btnMenu) {
			save();
		}
	}

	final void save() {
		// Checks run in order and stop at the first failure. The nickname must be non-empty and,
		// on 102 devices, made only of Chinese characters. The phone number must pass
		// isMobileNumber with mode 2. A sub number is optional, but if present it must pass the
		// same check.
		if(nickname == null || nickname.length() < 1 || (watchBean.isDevice102() && !isChineseOnly(nickname))) {
			ToastUtil.showToast(this, getText(R.string.wrong_nickname).toString(), Toast.LENGTH_SHORT);
			return;
		}
		if (phoneNumber == null || !StrUtil.isMobileNumber(phoneNumber, 2)) {
			ToastUtil.showToast(this, getText(R.string.format_error0).toString(), Toast.LENGTH_SHORT);
			return;
		}
		if (subNumber != null && subNumber.length() > 0 && !StrUtil.isMobileNumber(subNumber, 2)) {
			ToastUtil.showToast(this, getText(R.string.format_error1).toString(), Toast.LENGTH_SHORT);
			return;
		}
		// The loading dialog stays up across the whole request chain; each reply branch in
		// onResponse dismisses it.
		if(!loadingDialog.isShowing()) {
			loadingDialog.setMessage(1, "正在保存");
			loadingDialog.show();
		}
		// a changed custom relation needs a synthesized nickname voice before it is saved
		if(watchBean.isDevice102() && attri >= 1000 && (originalNickname != null && !originalNickname.equals(nickname)
			|| originalNickname == null
				|| originalAttri < 24
				|| originalPhone == null
				)) {
			// The && inside the first group binds tighter than the || that follows, so synthesis
			// runs for a custom relation when the nickname changed, had none before, was a
			// built-in relation before, or the entry is new. For example, re-saving a contact
			// whose attri was already 1005 with the same nickname goes to the else branch and
			// keeps its ring. A new id is taken even if attri was already custom, because the
			// contact's own old value is in existingIds.
			attri = findFreeId();
			// submitChanges does not run here; onResponse calls it once the synthesis reply with
			// CID 70152 succeeds.
			synthesizeNicknameVoice(watchId, phoneNumber, nickname);
		} else {
			// Built-in relations carry no custom voice, so the ring key is dropped before
			// submitting.
			if(attri < 24)
				ring = null;
			submitChanges();
		}
	}

	/* first id from 1000 upward that no contact uses */
	private int findFreeId() {
		int i = 1000;
		// With existingIds holding 1000, 1001 and 3, the loop stops at 1002.
		while(existingIds.contains(i))
			++i;
		return i;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//关系
		if (1 == requestCode && Activity.RESULT_OK == resultCode) {
			if (data.getExtras() != null) {
				attri = data.getIntExtra("attri", -1);
				if (data.getStringExtra("nickname") != null) {
					nickname = data.getStringExtra("nickname");
				} else {
					nickname = getRelationName(attri);
				}

				tvNickname.setText(nickname);
			}
        //电话
		} else if (2 == requestCode && Activity.RESULT_OK == resultCode) {
			// Cleared so numbers from an earlier pick do not mix into this one.
			contactPhones.clear();
			if (null != data) {
				// The picked contact URI gives the contact _ID. The Phone table is then queried by
				// CONTACT_ID, and every non-empty number is collected after formatPhoneNumber.
				final Cursor phoneCursor = this.managedQuery(data.getData(),
						null, null, null, null);
				if (null != phoneCursor && phoneCursor.moveToFirst()) {
					String contactId = phoneCursor.getString(phoneCursor
							.getColumnIndex(ContactsContract.Contacts._ID));

					Cursor myPhoneCursor = AddCallMemberActivity.this
							.getContentResolver().query(
									ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = ?", new String[] { String.valueOf(contactId) }, null);
					if (null != myPhoneCursor && myPhoneCursor.moveToFirst()) {
						while (!myPhoneCursor.isAfterLast()) {
							String tmp_number = myPhoneCursor
									.getString(myPhoneCursor
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							if (null != tmp_number && tmp_number.length() > 0) {
								String newNum = StrUtil.formatPhoneNumber(tmp_number);
								contactPhones.add(newNum);
							}
							myPhoneCursor.moveToNext();
						}
					}
					if (null != myPhoneCursor) {
						myPhoneCursor.close();
					}
				}
			}
			int count = contactPhones.size();
			// With no number, a toast is shown and the phone dialog reopens. With one, it becomes
			// phoneNumber and the dialog reopens with it. With several, a select dialog lets the
			// user choose.
			if (0 == count) {
				ToastUtil.showDefaultToast(this, getText(R.string.contact_has_no_phonenumber).toString());
				phoneLayout.callOnClick();
			} else if (1 == count) {
				phoneNumber = contactPhones.get(0);
				phoneLayout.callOnClick();
			} else if (count > 1) {
				DialogUtil.createSelectDialog(this, contactPhones,
						new PhoneChoiceListener(this)).show();
			}
		} else if (3 == requestCode && Activity.RESULT_OK == resultCode) {
			// Same flow as request 2, but the result goes to subNumber and the sub number dialog.
			contactPhones.clear();
			if (null != data) {
				final Cursor phoneCursor = this.managedQuery(data.getData(),
						null, null, null, null);
				if (null != phoneCursor && phoneCursor.moveToFirst()) {
					String contactId = phoneCursor.getString(phoneCursor
							.getColumnIndex(ContactsContract.Contacts._ID));

					Cursor myPhoneCursor = AddCallMemberActivity.this
							.getContentResolver().query(
									ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = ?", new String[] { String.valueOf(contactId) }, null);
					if (null != myPhoneCursor && myPhoneCursor.moveToFirst()) {
						while (!myPhoneCursor.isAfterLast()) {
							String tmp_number = myPhoneCursor
									.getString(myPhoneCursor
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							if (null != tmp_number && tmp_number.length() > 0) {
								String newNum = StrUtil.formatPhoneNumber(tmp_number);
								contactPhones.add(newNum);
							}
							myPhoneCursor.moveToNext();
						}
					}
					if (null != myPhoneCursor) {
						myPhoneCursor.close();
					}
				}
			}
			int count = contactPhones.size();
			if (0 == count) {
				ToastUtil.showDefaultToast(this, getText(R.string.contact_has_no_phonenumber).toString());
				subnumberLayout.callOnClick();
			} else if (1 == count) {
				subNumber = contactPhones.get(0);
				subnumberLayout.callOnClick();
			} else if (count > 1) {
				DialogUtil.createSelectDialog(this, contactPhones,
						new SubnumberChoiceListener(this)).show();
			}
		}
	}

	/**
	 * Updates the contact whose id equals contactId, or appends a new PhoneNumber if none matches.
	 * eid and gid overwrite only when non-empty. On update, ring is copied even when null, while a
	 * new entry gets ring only if it is non-empty. tsId is stored as timeStampId.
	 */
	void saveContactEntry(String tsId) {
        boolean newOne = true;
        if (contactList.size() > 0) {
            for (Iterator iterator = contactList.iterator(); iterator.hasNext();) {
                PhoneNumber contact = (PhoneNumber) iterator.next();
                if (contact.id != null && contact.id.equals(contactId)) {
                    newOne = false;
                    contact.nickname = nickname;
                    if (eid != null && eid.length() > 0)
                        contact.userEid = eid;
                    if (gid != null && gid.length() > 0)
                        contact.userGid = gid;
                    contact.timeStampId = tsId;
                    contact.nickname = nickname;
                    contact.number = phoneNumber;
                    contact.subNumber = subNumber;
                    contact.attri = attri;
                    if (eid != null && eid.length() > 0)
                        contact.userEid = eid;
                    contact.ring = ring;
                    break;
                }
            }
        }
        if (newOne) {PhoneNumber contact1 = new PhoneNumber();
            contact1.id = contactId;
            contact1.nickname = nickname;
            if (eid != null && eid.length() > 0)
                contact1.userEid = eid;
            if (gid != null && gid.length() > 0)
                contact1.userGid = gid;
            if (ring != null && ring.length() > 0)
                contact1.ring = ring;
            contact1.number = phoneNumber;
            contact1.subNumber = subNumber;
            contact1.attri = attri;
            contact1.timeStampId = tsId;
            contactList.add(contact1);
        }
	}

	@Override
	public void onResponse(JSONObject request, JSONObject response) {
		// CID selects which request this reply belongs to; getRc gives the result code, where 1
		// means success and -201 or -202 lead to the network error prompt.
		int cid = (Integer) response.get("CID");
		int i = MessageUtil.getRc(response);
		JSONObject jsonobject;
		switch (cid) {
		case 10052:
			// Reply to notifyContactChanged: on rc 1 or -103 with a nickname set, the current
			// user's family group is notified.
			if ((i == 1 || i == -103) && nickname != null && nickname.length() > 0) {
				notifyGroup(getMyApp().getCurUser().getEid(), watchBean.getFamilyId());
			}
			break;
		// White-list reply: on success the locally edited contactList is saved as JSON, the screen
		// closes, and a connect event is posted.
		case 60032: //联系人设置返回
			if (i == 1) {
				loadingDialog.dismiss();
				getMyApp().setValue(watchId + "device_contact",
						CloudBridgeUtil.genContactListJsonStr(contactList));
				finish();
				LiveEventBus.get("connect").post(new ConnectEvent("com.bralalor.client.action.add.callmember"));
			}  else if (i == -201 || i == -202) {
                ToastUtil.showToast(this, getString(R.string.phone_network_error_prompt),Toast.LENGTH_SHORT);
					
					loadingDialog.dismiss();
			} else {
				ToastUtil.showToast(this, "修改失败" + " rc:" + i, Toast.LENGTH_SHORT);
				loadingDialog.dismiss();
			}
			break;

		case 40112: // Voice
			if (i != 1) {
				if (i == -201 || i == -202) {
						ToastUtil.showToast(this, getString(R.string.phone_network_error_prompt),Toast.LENGTH_SHORT);
						break;
				} else {
					ToastUtil.showToast(this, "修改失败" + " rc:" + i, Toast.LENGTH_SHORT);
				}
				break;
			}
			// The first PL element is the server key. The temp ring file is renamed in the storage
			// dir to that key with "/" replaced by "_", the same naming getRingFilePath uses.
			JSONArray array = (JSONArray) response.get("PL");
			String pKey = array.get(0).toString().replace("/", "_");

			ringFile.getAbsolutePath();
			File f = new File(BralalorApp.getStorageDir(), pKey);

			ringFile.renameTo(f);
			ringKey = array.get(0).toString();
			ringFilePath = getRingFilePath(ringKey);
			submitChanges();
			break;

		case 70132:
			// Contact update reply. For rc -121, the max-contact prompt is shown and then the
			// generic failure toast as well.
			if (i != 1) {loadingDialog.dismiss();
				if (i == -201 || i == -202) {
									
				ToastUtil.showToast(this, getString(R.string.phone_network_error_prompt),Toast.LENGTH_SHORT);
				} else {
					if (i == -121){
						ToastUtil.showToast(this,
								getText(R.string.max_contact_prompt_msg).toString(), Toast.LENGTH_SHORT);
					}
					ToastUtil.showToast(this, "修改失败" + " rc:" + i, Toast.LENGTH_SHORT);
				}
			} else {
				jsonobject = (JSONObject) response.get("PL");
				String newTS = (String) jsonobject.get("updateTS");
				loadingDialog.dismiss();
				getMyApp().setValue(watchId + "device_contact",
						CloudBridgeUtil.genContactListJsonStr(contactList));
				finish();
				LiveEventBus.get("connect").post(new ConnectEvent("com.bralalor.client.action.add.callmember"));
			}
			break;

		case 70152:
			// Synthesis reply. PL.Key becomes the ring key, and PL.data carries the format and the
			// Base64 Content. For example, a key "a/b" with format "amr" is written to a_b.amr in
			// the storage dir. Write errors are only printed, after which ring is still set and
			// submitChanges runs.
			if (i == 1) {
				jsonobject = (JSONObject) response.get("PL");
				ringKey = (String) jsonobject.get("Key");
				jsonobject = (JSONObject) jsonobject.get("data");

				String format = (String) jsonobject.get("format");
				ringFilePath = getRingFilePath(ringKey);
				ringFilePath += "." + format;
				FileOutputStream fileStream;
				String content;
				try {
					content = (String) jsonobject.get("Content");
					byte bytes[] = Base64.decode(content, Base64.NO_WRAP);
					fileStream = new FileOutputStream(new File(ringFilePath));
					fileStream.write(bytes);
					fileStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ring = ringKey;
				submitChanges();
			} else if (i == -13) {
				loadingDialog.dismiss();
				ToastUtil.showToast(this, "语音合成失败！", Toast.LENGTH_SHORT);
			} else if (i == -201 || i == -202) {
					ToastUtil.showToast(this, getString(R.string.phone_network_error_prompt),Toast.LENGTH_SHORT);
					loadingDialog.dismiss();
			} else {
				ToastUtil.showToast(this, "保存自定义昵称失败" + " rc:" + i,Toast.LENGTH_SHORT);
				loadingDialog.dismiss();
			}
			break;

		// Replies with any other CID are ignored.
		default:
			return;
		}

	}

	/**
	 * Turns a server key into a flat file name in the app storage dir by replacing every "/" with
	 * "_".
	 */
	private String getRingFilePath(String key) {
		key = key.replace("/", "_");
		File file = new File(BralalorApp.getStorageDir(), key);
		return file.getAbsolutePath();
	}

	private int synthesizeNicknameVoice(String watchEid, String number, String voiceText) {
		NetRequest netrequest = new NetRequest();
		netrequest.setListener(this);
		JSONObject jsonobject = new JSONObject();
		// The key is built from the watch eid and the phone number; the nickname goes in as the
		// text to be spoken.
		String key = "EP/" + watchEid + "/PHONELIST/" + number + "/RING/#TIME#";
		jsonobject.put("Key", key);
		jsonobject.put("voice", voiceText);
		jsonobject.put("theme", "1");
		// The serial number is narrowed to int, keeping its low 32 bits, and used as the request
		// id.
		int i = Long.valueOf(TimeUtil.getSn()).intValue();
		netrequest.setRequest(MessageUtil.createRequest(70151, i, getMyApp().getToken(),
				jsonobject));
		getMyApp().getNetService().sendRequest(netrequest);
		return i;
	}

	private void submitChanges() {
		// On 102 devices, the edit is first applied to contactList with a timestamp plus
		// "-00000000" as timeStampId, because the white list sent next is built from that list.
		// Other devices get only this single contact.
		if (watchBean.isDevice102()) {
			if (isNewContact) {
				saveContactEntry(TimeUtil.getTimeStamp() + "-00000000");
				sendWhiteList(1);
			} else {
				saveContactEntry(TimeUtil.getTimeStamp() + "-00000000");
				sendWhiteList(2);
			}
		} else {
			sendContactUpdate(watchId, watchBean.getFamilyId());
		}
		// When the edited entry is the current user, their relation to the watch is updated
		// locally and pushed to the server.
		if (getMyApp().getCurUser() != null && eid != null
				&& eid.equals(getMyApp().getCurUser().getEid())) {
			getMyApp().getCurUser().setRelation(watchId, nickname);
			notifyContactChanged();
		}
	}

	private void sendWhiteList(int op) {
		NetRequest netRequest = new NetRequest();
		netRequest.setListener(this);
		JSONObject jsonobject = new JSONObject();
		// Must rebuild before serializing, so the white list reflects the entry saveContactEntry
		// just changed.
		buildWhiteList();
		int id = Long.valueOf(TimeUtil.getSn()).intValue();
		// The list is sent as a JSON string inside the request, not as a nested array.
		jsonobject.put("phone_white_list", whiteList.toString());
		jsonobject.put("TEID", watchBean.getEid());
		jsonobject.put("settype", "true");
		jsonobject.put("TGID", watchBean.getFamilyId());
		StringBuffer localStringBuffer = new StringBuffer();
		// The SMS field has the form "<id,userEid,E501>", using the same request id passed to
		// createRequest.
		localStringBuffer.append("<" + id + "," + getMyApp().getCurUser().getEid() + ",E501>");
		jsonobject.put("SMS", localStringBuffer.toString());

		netRequest.setRequest(MessageUtil.createRequest(60031, id, getMyApp().getToken(),
				jsonobject));
		if (getMyApp().getNetService() != null)
			getMyApp().getNetService().sendRequest(netRequest);
	}

	/**
	 * Produces one JSON object per contact, in list order. Null optional fields are left out, an
	 * empty sub number is left out, and weight, attri and timeStampId are always written.
	 */
	private void buildWhiteList() {
		whiteList.clear();
		for (int i = 0; i < contactList.size(); i++) {
			PhoneNumber contact = (PhoneNumber) contactList.get(i);
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("number", contact.number);
			if(contact.subNumber != null && contact.subNumber.length() > 0)
				jsonobject.put("sub_number", contact.subNumber);
			if (contact.ring != null)
				jsonobject.put("ring", contact.ring);
			if (contact.nickname != null)
				jsonobject.put("name", contact.nickname);
			if (contact.userEid != null)
				jsonobject.put("user_eid", contact.userEid);
			if (contact.userGid != null)
				jsonobject.put("user_gid", contact.userGid);
			jsonobject.put("contact_weight", Integer.valueOf(contact.weight));
			jsonobject.put("attri", Integer.valueOf(contact.attri));
			jsonobject.put("timeStampId", contact.timeStampId);
			whiteList.add(jsonobject);

		}

	}

	/**
	 * Sends one contact with both watch ids. optype is 0 for a new entry and 1 for an edit.
	 * Optional user ids, the sub number and the ring are added only when non-null.
	 */
	private int sendContactUpdate(String watchEid, String watchGid) {
		NetRequest netRequest = new NetRequest();
		netRequest.setListener(this);
		JSONObject json = new JSONObject();

		if(contactId == null) {
			contactId = TimeUtil.getTimeStamp();
		}
		json.put("GID", watchGid); //手表gid
		json.put("EID", watchEid); //手表eid
		json.put("id", contactId);
		if(eid != null)
			json.put("user_eid", eid);
		if(gid != null)
			json.put("user_gid", gid);
		json.put("number", phoneNumber);
		if(subNumber != null)
			json.put("sub_number", subNumber);
		json.put("name", nickname);
		json.put("attri", attri);
		if(ring != null)
			json.put("ring", ring);
		json.put("contact_weight", contactWeight);
		int optype = isNewContact ? 0 : 1;
		json.put("contactsType", contactsType);
		json.put("optype", optype);
		json.put("sub_action", 0xcd);
		int id = Long.valueOf(TimeUtil.getSn()).intValue();
		netRequest.setRequest(MessageUtil.createRequest(70131, id,
				getMyApp().getToken(), json));
		getMyApp().getNetService().sendRequest(netRequest);
		return id;
	}

	public boolean isChineseOnly(String str){
		// The * quantifier lets an empty string match; save already rejects empty nicknames before
		// this check. A Chinese-only name passes, while a Latin one or a mix with Latin letters
		// fails.
		Pattern   p   =   Pattern.compile("[\u4e00-\u9fa5]*");
		Matcher   result   =   p.matcher(str);
		return result.matches();
	}

	/**
	 * Sends the current user's custom data with request 10051, then updates the local group member
	 * copies whether or not the request was sent.
	 */
	private void notifyContactChanged() {
		NetRequest netrequest = new NetRequest();
		netrequest.setListener(this);
		JSONObject jsonobject = new JSONObject();
		jsonobject.put("Custom", getMyApp().getCurUser()
				.getCustomData().toJsonString());
		netrequest.setRequest(getMyApp().createRequest(10051, jsonobject));
		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(netrequest);
		}
		refreshWatchContacts();
	}

	/**
	 * Sends request 30031 with sub_action 211 for the given user eid, addressed to the group gid
	 * passed as the only target.
	 */
	private void notifyGroup(String userEid, String groupGid) {
		NetRequest netrequest = new NetRequest();
		netrequest.setListener(this);
		JSONObject jsonobject = new JSONObject();
		jsonobject.put("sub_action", 211);
		jsonobject.put("EID", userEid);

		netrequest
				.setRequest(MessageUtil
						.createRequest(30031,
								Long.valueOf(TimeUtil.getSn()).intValue(),
								getMyApp().getToken(), new String[] { groupGid },
								null, jsonobject));
		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(netrequest);
		}
	}

	/**
	 * Copies the current user's custom data into every group member record with that user's eid,
	 * and stores each copy through FamilyDbManager.
	 */
	private void refreshWatchContacts() {
		// The do/while(true) with a break when the iterator runs out walks every group once. Each
		// group needs at least one watch, or get(0) throws IndexOutOfBoundsException.
		Iterator iterator = getMyApp().getCurUser().getFamilyList().iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			FamilyData group = (FamilyData) iterator.next();
			Iterator iterator1 = group.getMemberList().iterator();
			while (iterator1.hasNext()) {
				MemberUserData groupmember = (MemberUserData) iterator1.next();
				if (groupmember.getEid().equals(
						getMyApp().getCurUser().getEid())) {
					groupmember.getCustomData().setFromJsonStr(
							getMyApp().getCurUser().getCustomData().toJsonString());
					FamilyDbManager
							.getInstance(getApplicationContext())
							.addUserRelation2(groupmember,
									group.getFamilyId(),
									group.getWatchlist().get(0).getWatchId(),
									group.getWatchlist().get(0).getNickname(),
									groupmember.getCustomData().toJsonString(), "WATCH");
				}
			}
		} while (true);
	}

	/**
	 * Numbers collected from the last contact pick, shared by the phone and sub number flows.
	 */
	final ArrayList<String> contactPhones = new ArrayList<String>();

	RelativeLayout phoneLayout;
	RelativeLayout subnumberLayout;

	TextView tvPhone;
	/**
	 * Current values being edited; onCreate seeds them from extras, and the pick flows in
	 * onActivityResult replace them.
	 */
	String phoneNumber, subNumber;

	TextView tvSubnumber;
}
