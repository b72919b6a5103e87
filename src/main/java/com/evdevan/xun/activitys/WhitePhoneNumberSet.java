/*
 * Edits a main phone number, an optional second number and, for a custom relation, a nickname,
 * then returns them to the caller with result code 1. The "attri" extra picks the relation: values
 * of 1000 or more count as custom, which shows the nickname field; smaller values pick a relation
 * label. Numbers can be typed or picked from the phone's contacts, using request code 1 for the
 * main field and 2 for the second. Without a nickname, "next" returns at once. With one, it sends
 * command 70151 asking for a voice built from the nickname, and the screen finishes only when
 * onResponse gets a successful 70152 reply, after saving the decoded audio and adding its key as
 * "ring".
 */
package com.evdevan.xun.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.beans.CommandRequest;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.BackgroundTask;
import com.evdevan.xun.utils.DialogUtil;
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

public class WhitePhoneNumberSet extends NormalActivity implements
		View.OnClickListener, ResponseListener {

	private BralalorApp app;
	private EditText phoneNumberEdit;
	/**
	 * Numbers of the most recently picked contact, deduplicated after formatting. It is cleared on
	 * each pick, and the selection dialog callbacks read from it later.
	 */
	final ArrayList<String> phoneNumbers = new ArrayList<String>();
	private View backButton;
	private EditText subPhoneEdit;
	private Button nextButton;
	private ImageButton deleteButton;
	private ImageButton deleteSubButton;
	private ImageView pickContactButton;
	private ImageView pickSubContactButton;
	private ImageView exchangeButton;
	private String number;
	private String subNumber;
	private int relation;
	private TextView addFamilyLabel;
	private TextView helpLink;
	private TextView ringId;
	private RelativeLayout phonePrompt;
	private EditText nicknameEdit;
	private String nickname;
	private boolean customRelation = false;
	private int selectedIndex;
	/**
	 * Set from the "Key" of a successful 70152 reply and returned to the caller as the "ring"
	 * extra.
	 */
	private String ringKey = null;
	private String ringPath = null;
	private File ringFile;
	private long timestamp = 0;
	private WatchData family;
	private boolean showPrompt = true;
	private BackgroundTask<String,Integer,String> goBack = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.white_phone_number_set);

		Intent intent = getIntent();
		// A missing extra gives 0, which is a normal relation; only 1000 and above switch on the
		// nickname path.
		relation = intent.getIntExtra("attri", 0);
		if(relation>=1000)
			customRelation = true;
		number = intent.getStringExtra("number");
		subNumber = intent.getStringExtra("sub_number");
		nickname = intent.getStringExtra("nickname");
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		// The caller must supply a "title" extra, since toString is called on it directly.
		titleView.setText(intent.getStringExtra("title").toString());

		app = (BralalorApp) getApplication();
		// The focused watch's eid becomes the key prefix in sendVoiceRequest.
		family =((BralalorApp) getApplication()).getCurUser().getFocusWatch();

		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		nextButton = (Button) findViewById(R.id.btn_next_step);
		nextButton.setOnClickListener(this);
		addFamilyLabel = (TextView) findViewById(R.id.add_family_num);
		if(customRelation){
			addFamilyLabel.setText(getString(R.string.relation_custom_phonenum));
		}else{
			addFamilyLabel.setText(getString(R.string.bind_family_number,
					getRelationText()));
		}
		phoneNumberEdit = (EditText) findViewById(R.id.edit_phonenum);
		pickContactButton = (ImageView) findViewById(R.id.pick_contact);
		pickContactButton.setOnClickListener(this);
		deleteButton = (ImageButton) findViewById(R.id.delete_keyword);
		deleteButton.setOnClickListener(this);
		deleteButton.setVisibility(View.INVISIBLE);
		phoneNumberEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!s.toString().equals("")) {
					deleteButton.setVisibility(View.VISIBLE);
				} else {
					deleteButton.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		phoneNumberEdit.setText(number);
		int length = phoneNumberEdit.getText().toString().length();
		// Puts the cursor after the prefilled number so the user can keep typing at the end.
		phoneNumberEdit.setSelection(length);

		// second phone number
		deleteSubButton = (ImageButton) findViewById(R.id.delete_sub_keyword);
		deleteSubButton.setOnClickListener(this);
		deleteSubButton.setVisibility(View.INVISIBLE);
		subPhoneEdit = (EditText) findViewById(R.id.edit_sub_phonenum);
		subPhoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!s.toString().equals("")) {
					deleteSubButton.setVisibility(View.VISIBLE);
				} else {
					deleteSubButton.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if (subNumber != null) {
			subPhoneEdit.setText(subNumber);
		}
		pickSubContactButton = (ImageView) findViewById(R.id.pick_sub_contact);
		pickSubContactButton.setOnClickListener(this);
		exchangeButton = (ImageView) findViewById(R.id.img_num_exchange);
		exchangeButton.setOnClickListener(this);

		helpLink = (TextView) findViewById(R.id.go_to_help);
		helpLink.setOnClickListener(this);
		
		phonePrompt = (RelativeLayout) findViewById(R.id.layout_phone_prompt);
		phonePrompt.setOnClickListener(this);
		ringId =  (TextView)findViewById(R.id.tv_ring_id);
		nicknameEdit = (EditText)findViewById(R.id.edit_nickname);
		// For a normal relation the nickname field stays hidden and empty. onClick then reads ""
		// as the nickname, so no voice request is sent and the result is returned at once.
		if(!customRelation){
			phonePrompt.setVisibility(View.GONE);
			nicknameEdit.setVisibility(View.GONE);
			findViewById(R.id.tv_edit_nickname).setVisibility(View.GONE);
		}
		else{
			if(nickname!=null)
				nicknameEdit.setText(nickname);
		}

	}

	/**
	 * Maps relations 0 to 23 to their label strings. Any other value, including custom values of
	 * 1000 or more, gives "", but the custom path never calls this.
	 */
	private String getRelationText() {
		String r = "";
		if (relation == 0) {
			r = getText(R.string.relation_0).toString();
		} else if (relation == 1) {
			r = getText(R.string.relation_1).toString();
		} else if (relation == 2) {
			r = getText(R.string.relation_2).toString();
		} else if (relation == 3) {
			r = getText(R.string.relation_3).toString();
		} else if (relation == 4) {
			r = getText(R.string.relation_4).toString();
		} else if (relation == 5) {
			r = getText(R.string.relation_5).toString();
		} else if (relation == 6) {
			r = getText(R.string.relation_6).toString();
		} else if (relation == 7) {
			r = getText(R.string.relation_7).toString();
		} else if (relation == 8) {
			r = getText(R.string.relation_8).toString();
		} else if (relation == 9) {
			r = getText(R.string.relation_9).toString();
		} else if (relation == 10) {
			r = getText(R.string.relation_10).toString();
		} else if (relation == 11) {
			r = getText(R.string.relation_11).toString();
		} else if (relation == 12) {
			r = getText(R.string.relation_12).toString();
		} else if (relation == 13) {
			r = getText(R.string.relation_13).toString();
		} else if (relation == 14) {
			r = getText(R.string.relation_14).toString();
		} else if (relation == 15) {
			r = getText(R.string.relation_15).toString();
		} else if (relation == 16) {
			r = getText(R.string.relation_16).toString();
		} else if (relation == 17) {
			r = getText(R.string.relation_17).toString();
		} else if (relation == 18) {
			r = getText(R.string.relation_18).toString();
		} else if (relation == 19) {
			r = getText(R.string.relation_19).toString();
		} else if (relation == 20) {
			r = getText(R.string.relation_20).toString();
		} else if (relation == 21) {
			r = getText(R.string.relation_21).toString();
		} else if (relation == 22) {
			r = getText(R.string.relation_22).toString();
		} else if (relation == 23) {
			r = getText(R.string.relation_23).toString();
		}
		return r;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled pick, are ignored. For each request
		// code the picked contact's row is moved to first before its numbers are read.
		if (resultCode == RESULT_OK) {
			Cursor cursor;
			switch (requestCode) {
			case 1:
				if (data != null) {
					Uri result = data.getData();
					cursor = managedQuery(result, null, null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						loadContactPhones(cursor, 1);
					}
				}
				break;
			case 2:
				if (data != null) {
					Uri result = data.getData();
					cursor = managedQuery(result, null, null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						loadContactPhones(cursor, 2);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are dispatched by comparing the clicked view with each stored view.
		if (backButton == v) {
			finish();
		} else if (nextButton == v) {
			// check number format
			if (FileUtil.checkPhoneNumber(phoneNumberEdit.getText().toString(),
					2)) {
				Intent intent = new Intent();
				intent.putExtra("number", phoneNumberEdit.getText().toString());
				// save second phone number
				if (FileUtil.checkPhoneNumber(subPhoneEdit
						.getText().toString(), 2)) {
					intent.putExtra("sub_number", subPhoneEdit.getText()
							.toString());
				} else {
					if (!TextUtils.isEmpty(subPhoneEdit.getText().toString()))
						ToastUtil.show(this,
								getText(R.string.format_error1).toString());
				}
				nickname = nicknameEdit.getText().toString();
				// A custom relation needs a nickname; leaving it empty stops here with a toast and
				// no result.
				if(customRelation && (nickname == null|| nickname.length()==0)){
					ToastUtil.show(this, getText(R.string.relation_custom_null).toString());
					return;
				}
				intent.putExtra("nickname", nickname);
				// A non-empty nickname delays the result until the server replies in onResponse;
				// otherwise the screen finishes now with result code 1.
				if(nickname!=null && nickname.length() >0)
					sendVoiceRequest(family.getEid(), phoneNumberEdit.getText().toString(), nickname);
				else{
					setResult(1, intent);
					finish();
				}

			} else {
				ToastUtil.show(this, getText(R.string.format_error0).toString());
			}

		} else if (pickContactButton == v) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 1);
		} else if (deleteButton == v) {
			// The TextWatcher also hides the button on empty text. The delete handler for the
			// second field below relies on that alone.
			phoneNumberEdit.setText("");
			deleteButton.setVisibility(View.INVISIBLE);
		} else if (deleteSubButton == v) {
			subPhoneEdit.setText("");
		} else if (pickSubContactButton == v) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 2);
			// change first phone number and second phone number
		} else if (v == exchangeButton) {
			// Swaps the two fields and moves both cursors to the end of their new text.
			String firstNum = phoneNumberEdit.getText().toString();
			String secondNum = subPhoneEdit.getText().toString();
			phoneNumberEdit.setText(secondNum);
			subPhoneEdit.setText(firstNum);
			int length = phoneNumberEdit.getText().toString().length();
			phoneNumberEdit.setSelection(length);
			int subLength = subPhoneEdit.getText().toString().length();
			subPhoneEdit.setSelection(subLength);
		} else if (helpLink == v) {
			Intent intent = new Intent(this, HelpWebActivity.class);
			intent.putExtra("help_url", myApp.getHelpPage(2));
			startActivity(intent);
		} else if (phonePrompt == v) {
		}
	}

	/** load contact´s phones */
	private void loadContactPhones(Cursor cursor, int numberType) {
		// Reads HAS_PHONE_NUMBER from the picked contact row. If positive, it queries the phone
		// table by that contact's _id and collects the formatted, distinct numbers. The count then
		// decides the action for the target field (1 main, 2 second): 0 shows a toast, 1 fills the
		// field, and more than one opens a selection dialog.
		phoneNumbers.clear();
		String contactId = "";
		int contactsPhone = cursor
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
		if (cursor.getCount() > 0) {
			if (cursor.getInt(contactsPhone) > 0) {
				contactId = cursor.getString(cursor.getColumnIndex("_id"));
				Cursor cur = getContentResolver()
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = ?", new String[] { contactId }, null);
				if (cur.moveToFirst()) {
					while (!cur.isAfterLast()) {
						int phoneNumber = cur
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
						int phoneType = cur
								.getInt(cur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
						String no = cur.getString(phoneNumber);
						// Empty entries are skipped. Entries that format to the same string are
						// kept only once, so two stored forms of one number show as one choice.
						if (!no.equals("")) {
							no = FileUtil.formatPhoneNumber(no);
							if (!phoneNumbers.contains(no)) {
								phoneNumbers.add(no);
							}
						}
						cur.moveToNext();
					}
				}
				// The phone query cursor is closed here. The contact cursor came from
				// managedQuery, so this method does not close it.
				if (!cur.isClosed())
					cur.close();
			}

			int phoneCount = phoneNumbers.size();
			if (numberType == 1) {
				if (phoneCount == 0) {
					ToastUtil.show(this,
							getText(R.string.contact_has_no_phonenumber)
									.toString());
				} else if (phoneCount == 1) {
					phoneNumberEdit.setText(phoneNumbers.get(0).toString());
					phoneNumberEdit.setSelection(phoneNumbers.get(0).toString()
							.length());
				} else if (phoneCount > 1) {
					Dialog selectDialog = DialogUtil.createSelectDialog(this, phoneNumbers, new DialogUtil.OnItemSelectListener() {

						@Override
						public void onItemSelected(View view, int position) {
							// The callback's position is treated as one-based: position 1 selects
							// phoneNumbers.get(0).
							selectedIndex = position - 1;
							phoneNumberEdit.setText(phoneNumbers
									.get(selectedIndex).toString());
							phoneNumberEdit.setSelection(phoneNumbers
									.get(selectedIndex).toString().length());
						}
					});
					selectDialog.show();
				}
			} else if (numberType == 2) {
				if (phoneCount == 0) {
					ToastUtil.show(this,
							getText(R.string.contact_has_no_phonenumber)
									.toString());
				} else if (phoneCount == 1) {
					subPhoneEdit.setText(phoneNumbers.get(0).toString());
					subPhoneEdit.setSelection(phoneNumbers.get(0).toString()
							.length());
				} else if (phoneCount > 1) {

					Dialog selectDialog = DialogUtil.createSelectDialog(this, phoneNumbers, new DialogUtil.OnItemSelectListener() {

						@Override
						public void onItemSelected(View view, int position) {
							// Same one-based mapping as the main field's dialog, but the choice
							// fills the second number field.
							selectedIndex = position - 1;
							subPhoneEdit.setText(phoneNumbers
									.get(selectedIndex).toString());
							subPhoneEdit.setSelection(phoneNumbers
									.get(selectedIndex).toString().length());
						}
					});
					selectDialog.show();
				}
			}
		}

	}

	/**
	 * Builds command 70151 whose payload carries the key "EP/<eid>/PHONELIST/<phone>/RING/#TIME#",
	 * the nickname as "voice" and theme "1". Because the callback is this activity, the reply
	 * reaches onResponse.
	 */
	private int sendVoiceRequest(String family, String phone,
			String voice) {
		CommandRequest cRequest = new CommandRequest();
		cRequest.setCallback(WhitePhoneNumberSet.this);
		JSONObject pl = new JSONObject();
		pl.put("Key", "EP/" + family + "/PHONELIST/" + phone + "/RING/"
				+ "#TIME#");
		pl.put("voice",voice);

		pl.put("theme", "1");
		// The transaction id is the current timestamp cut to an int, which keeps only its low 32
		// bits.
		int iTid = Long.valueOf(TimeUtil.getTimeStamp()).intValue();
		cRequest
				.setRequestMsg(MessageUtil
						.buildMessage(70151, iTid,
								myApp.getToken(), pl));
		app.getNetService().sendCommand(cRequest);
		return iTid;
	}

	/**
	 * Turns a server key into one file name in the audio directory by replacing every "/" with
	 * "_". For example, "EP/e/RING/t" becomes <audioDir>/EP_e_RING_t.
	 */
	private String ringFilePath(String url) {
		String filePath = url.replace("/", "_");
		filePath = new File(BralalorApp.getAudioDir(), filePath)
				.getAbsolutePath();
		return filePath;
	}

	@Override
	public void onResponse(JSONObject request, JSONObject response) {
		// The cast requires the reply's CID to be an Integer.
		int cid = (Integer)response.get("CID");
		int rc = MessageUtil.getRc(response);
		JSONObject pl;
		JSONObject data;
		JSONArray list;
		String rcontent = null;
		String format = null;
		switch (cid) {
		// On success the reply's "Content" is Base64 text. It is decoded and written under a name
		// derived from the key plus the "format" extension; for example, key "EP/e/RING/t" with
		// format "f" gives <audioDir>/EP_e_RING_t.f.
		case 70152:
			if (rc == 1) {
				pl = (JSONObject) response.get("PL");
				ringKey = (String) pl.get("Key");
				data = (JSONObject) pl.get("data");
				format = (String) data.get("format");
				ringPath = ringFilePath(ringKey) + "." + format;
				try {
					FileOutputStream outputStream = null;
					byte[] body = Base64.decode(
							(String) data.get("Content"),
							Base64.NO_WRAP);
					File f = new File(ringPath);
					outputStream = new FileOutputStream(f);
					try {
						outputStream.write(body);
					} finally {
						outputStream.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// normal set call back ring file
				Intent intent = new Intent();
				intent.putExtra("number", phoneNumberEdit.getText()
						.toString());
				if (FileUtil.checkPhoneNumber(subPhoneEdit
						.getText().toString(), 2)) {
					intent.putExtra("sub_number", subPhoneEdit.getText()
							.toString());
				}
				if(nickname!=null && nickname.length() >0)
					intent.putExtra("nickname", nickname);
				intent.putExtra("ring", ringKey);
				setResult(1, intent);
				finish();
			} else if(rc == -13){
				ToastUtil.show(this, "\u8bed\u97f3\u5408\u6210\u5931\u8d25\uff01");	
			}else if(rc == -201 || rc == -202){
				ToastUtil.showWithLength(this, getString(R.string.phone_network_error_prompt), Toast.LENGTH_SHORT);
			}else {
				ToastUtil.showWithLength(this, "\u81ea\u5b9a\u4e49\u6635\u79f0\u5408\u6210\u8bed\u97f3\u5931\u8d25 rc:"+rc, Toast.LENGTH_SHORT);
			}
			break;

		// On success the first entry of the "PL" array names the ring file again, with slashes
		// turned into underscores. Its raw value is returned as "ring" alongside the numbers.
		case 40112:
			if(rc == 1) {
				list = (JSONArray) response.get("PL");
				if (list != null) {
					String news = list.get(0).toString();
					news = news.replace("/", "_");
					ringFile.getAbsolutePath();
					ringFile.renameTo(new File(BralalorApp.getAudioDir(), news));
					rcontent = list.get(0).toString();
					Intent intent = new Intent();
					intent.putExtra("number", phoneNumberEdit.getText()
							.toString());
					// save second phone number
					if (FileUtil.checkPhoneNumber(subPhoneEdit
							.getText().toString(), 2)) {
						intent.putExtra("sub_number", subPhoneEdit.getText()
								.toString());
					}
					intent.putExtra("ring", rcontent);
					setResult(1, intent);
					finish();
				}
			} else if(rc == -201 || rc == -202) {
				ToastUtil.showWithLength(this, getString(R.string.phone_network_error_prompt), Toast.LENGTH_SHORT);
			}else{
				ToastUtil.showWithLength(this, "\u4fee\u6539\u5931\u8d25 rc:"+rc, Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}
}
