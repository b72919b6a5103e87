/*
 * Edits one entry of a phone list: a main number, an optional second number and, for custom
 * relations, a nickname. onCreate reads the starting values from the intent, and initViews fills
 * and wires the views. The pick buttons open the contacts picker; onActivityResult then hands the
 * chosen contact to loadContacts, which fills the matching field directly or through a list
 * dialog. Next checks the fields and either returns result code 1 at once or, when a nickname is
 * set, sends a request through showAd. In that case the screen closes only when onResponse gets a
 * successful CID 70152 reply, and the ring key is added to the result.
 */
package com.bralalor.client.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.net.ResponseListener;
import com.bralalor.client.utils.CancellableTask;
import com.bralalor.client.utils.DialogUtil2;
import com.bralalor.client.utils.FileUtil2;
import com.bralalor.client.utils.ListAlertDialogListener;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 号码 表编辑界面
 *
 */
public class WhitePhoneNumberSet extends NormalActivity implements OnClickListener, ResponseListener {
	private BralalorApp app;

	private View titleBackButton;

	/**
	 * The current watch from the app's watch data; showAd puts its device id into the key it
	 * sends.
	 */
	private Watch user;

	EditText phoneNumberEdit;
	ImageButton deleteNumberButton;
	private ImageView pickContactButton;
	EditText subPhoneNumberEdit;
	ImageButton deleteSubNumberButton;
	private ImageView pickSubContactButton;
	private ImageView exchangeButton;

	/**
	 * Relation index from the "attri" extra. Values 0 to 23 pick a relation label in
	 * getRelationText, and 1000 or more marks a custom relation that needs its own nickname.
	 */
	private int attribute;
	private boolean isCustomRelation = false;
	/**
	 * Starting values from the intent. nickname is overwritten from its edit field when Next is
	 * pressed and is read again by onResponse.
	 */
	private String number;
	private String subNumber;
	private String nickname;

	private EditText nicknameEdit;

	private Button nextButton;

	private TextView helpText;
	private TextView addFamilyNumberText;

	private RelativeLayout phonePromptLayout;
	private TextView ringIdText;
	/**
	 * Set from the Key of a successful CID 70152 reply and returned as the "ring" extra.
	 */
	private String ringKey = null;
	private String ringPath = null;
	private long timestamp = 0;

	private File recordFile;
	int unusedCode;

	private boolean autoFormat = true;

	private CancellableTask<String, Integer, String> loadTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.white_phone_number_set);
		// The starting intent must carry "title", which is read without a null check; "number",
		// "sub_number" and "nickname" may be absent.
		Intent intent = getIntent();
		// A missing "attri" defaults to 0, the first fixed relation.
		attribute = intent.getIntExtra("attri", 0);
		if (attribute >= 1000) {
			isCustomRelation = true;
		}
		number = intent.getStringExtra("number");// 还原号码。
		subNumber = intent.getStringExtra("sub_number");
		nickname = intent.getStringExtra("nickname");
		((TextView) this.findViewById(R.id.tv_title)).setText(intent.getStringExtra("title").toString());

		app = (BralalorApp) this.getApplication();
		user = ((BralalorApp) this.getApplication()).getWatchData().getCurrentWatch();
		// initViews runs last because it reads attribute, number, subNumber and nickname set
		// above.
		this.initViews();
	}

	/**
	 * Binds each view to this click listener and fills the fields from the starting values. It
	 * hides the ring prompt, the nickname field and its label unless the relation is custom.
	 */
	private void initViews() {
		titleBackButton = (ImageButton) this.findViewById(R.id.iv_title_back);
		titleBackButton.setOnClickListener(this);

		nextButton = (Button) findViewById(R.id.btn_next_step);
		nextButton.setOnClickListener(this);

		// 设置标题
		addFamilyNumberText = (TextView) this.findViewById(R.id.add_family_num);
		if (isCustomRelation) {
			addFamilyNumberText.setText(getString(R.string.relation_custom_phonenum));
		} else {
			addFamilyNumberText.setText(getString(R.string.bind_family_number, getRelationText()));
		}

		phoneNumberEdit = (EditText) this.findViewById(R.id.edit_phonenum);
		pickContactButton = (ImageView) this.findViewById(R.id.pick_contact);
		pickContactButton.setOnClickListener(this);
		deleteNumberButton = (ImageButton) this.findViewById(R.id.delete_keyword);
		deleteNumberButton.setOnClickListener(this);
		// Starts hidden; the watcher added next shows it as soon as the field has text.
		deleteNumberButton.setVisibility(View.INVISIBLE);

		// 添加文本监听器，当文字改变时显示或隐藏删除按钮
		phoneNumberEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 0) {
					deleteNumberButton.setVisibility(View.INVISIBLE);
				} else {
					deleteNumberButton.setVisibility(View.VISIBLE);
				}
			}
		});

		// Set after the watcher is attached, so a non-empty starting number already makes the
		// delete button visible.
		phoneNumberEdit.setText(number);
		phoneNumberEdit.setSelection(phoneNumberEdit.getText().toString().length());// 光标在最后

		deleteSubNumberButton = (ImageButton) this.findViewById(R.id.delete_sub_keyword);
		deleteSubNumberButton.setOnClickListener(this);
		deleteSubNumberButton.setVisibility(View.INVISIBLE);

		subPhoneNumberEdit = (EditText) this.findViewById(R.id.edit_sub_phonenum);
		subPhoneNumberEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 0) {
					deleteSubNumberButton.setVisibility(View.INVISIBLE);
				} else {
					deleteSubNumberButton.setVisibility(View.VISIBLE);
				}
			}
		});
		// Written only when present, and again after its watcher is attached so the sub delete
		// button follows the text.
		if (subNumber != null) {
			subPhoneNumberEdit.setText(subNumber);
		}
		pickSubContactButton = (ImageView) this.findViewById(R.id.pick_sub_contact);
		pickSubContactButton.setOnClickListener(this);

		exchangeButton = (ImageView) this.findViewById(R.id.img_num_exchange);
		exchangeButton.setOnClickListener(this);

		helpText = (TextView) this.findViewById(R.id.go_to_help);
		helpText.setOnClickListener(this);

		phonePromptLayout = (RelativeLayout) this.findViewById(R.id.layout_phone_prompt);
		phonePromptLayout.setOnClickListener(this);
		ringIdText = (TextView) this.findViewById(R.id.tv_ring_id);
		// 自定义昵称
		nicknameEdit = (EditText) this.findViewById(R.id.edit_nickname);
		// Fixed relations hide the nickname field, so its text stays empty and Next for them
		// returns without a network request.
		if (!isCustomRelation) {
			phonePromptLayout.setVisibility(View.GONE);
			nicknameEdit.setVisibility(View.GONE);
			findViewById(R.id.tv_edit_nickname).setVisibility(View.GONE);
		} else {
			if (nickname != null) {
				nicknameEdit.setText(nickname);
			}
		}
	}

	/**
	 * Maps attribute 0 to 23 onto relation_0 to relation_23; for example, 5 gives the text of
	 * relation_5. Any other value gives an empty string. It is only called for fixed relations,
	 * where attribute is below 1000.
	 */
	private String getRelationText() {
		String str = "";
		if (attribute == 0) {
			str = getText(R.string.relation_0).toString();
		} else if (attribute == 1) {
			str = getText(R.string.relation_1).toString();
		} else if (attribute == 2) {
			str = getText(R.string.relation_2).toString();
		} else if (attribute == 3) {
			str = getText(R.string.relation_3).toString();
		} else if (attribute == 4) {
			str = getText(R.string.relation_4).toString();
		} else if (attribute == 5) {
			str = getText(R.string.relation_5).toString();
		} else if (attribute == 6) {
			str = getText(R.string.relation_6).toString();
		} else if (attribute == 7) {
			str = getText(R.string.relation_7).toString();
		} else if (attribute == 8) {
			str = getText(R.string.relation_8).toString();
		} else if (attribute == 9) {
			str = getText(R.string.relation_9).toString();
		} else if (attribute == 10) {
			str = getText(R.string.relation_10).toString();
		} else if (attribute == 11) {
			str = getText(R.string.relation_11).toString();
		} else if (attribute == 12) {
			str = getText(R.string.relation_12).toString();
		} else if (attribute == 13) {
			str = getText(R.string.relation_13).toString();
		} else if (attribute == 14) {
			str = getText(R.string.relation_14).toString();
		} else if (attribute == 15) {
			str = getText(R.string.relation_15).toString();
		} else if (attribute == 16) {
			str = getText(R.string.relation_16).toString();
		} else if (attribute == 17) {
			str = getText(R.string.relation_17).toString();
		} else if (attribute == 18) {
			str = getText(R.string.relation_18).toString();
		} else if (attribute == 19) {
			str = getText(R.string.relation_19).toString();
		} else if (attribute == 20) {
			str = getText(R.string.relation_20).toString();
		} else if (attribute == 21) {
			str = getText(R.string.relation_21).toString();
		} else if (attribute == 22) {
			str = getText(R.string.relation_22).toString();
		} else if (attribute == 23) {
			str = getText(R.string.relation_23).toString();
		}

		return str;
	}

	/**
	 * Request code 1 comes from the main pick button and 2 from the sub pick button. Cancelled
	 * picks and other codes change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 如果返回成功
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					// Queries the picked contact's URI; loadContacts reads the current row, so the
					// cursor is moved to the first row before it is passed on.
					Cursor cursor = managedQuery(data.getData(), null, null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						loadContacts(cursor, 1);
					}
				}
				break;
			case 2:
				if (data != null) {
					Cursor cursor = managedQuery(data.getData(), null, null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						loadContacts(cursor, 2);
					}
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (titleBackButton == v) {
			WhitePhoneNumberSet.this.finish();
		} else if (nextButton == v) {
			// The main number must pass FileUtil2.isPhoneNumberValid with mode 2, or only the
			// format_error0 toast is shown. The sub number is added only when it is valid; a
			// non-empty invalid one shows format_error1, but the flow goes on without it.
			if (FileUtil2.isPhoneNumberValid(phoneNumberEdit.getText().toString(), 2)) {
				Intent intent = new Intent();
				intent.putExtra("number", phoneNumberEdit.getText().toString());
				if (FileUtil2.isPhoneNumberValid(subPhoneNumberEdit.getText().toString(), 2)) {
					intent.putExtra("sub_number", subPhoneNumberEdit.getText().toString());
				} else if (!TextUtils.isEmpty(subPhoneNumberEdit.getText().toString())) {
					ToastUtil.showToast(WhitePhoneNumberSet.this, getText(R.string.format_error1).toString());
				}
				// Kept in the field because onResponse builds its result from it after the network
				// reply.
				nickname = nicknameEdit.getText().toString();
				// Only a custom relation needs a nickname; for a fixed relation the hidden field
				// is empty and passes this check.
				if (isCustomRelation && (nickname == null || nickname.length() == 0)) {
					ToastUtil.showToast(WhitePhoneNumberSet.this, getText(R.string.relation_custom_null).toString());
				} else {
					intent.putExtra("nickname", nickname);

					// With a nickname, the result waits for onResponse, which builds a fresh
					// intent, so this intent is only used on the else path. The result code given
					// is 1, not RESULT_OK.
					if (nickname != null && nickname.length() > 0) {
						showAd(user.getDeviceId(), phoneNumberEdit.getText().toString(), nickname);
					} else {
						setResult(1, intent);
						finish();
					}
				}
			} else {
				ToastUtil.showToast(WhitePhoneNumberSet.this, getText(R.string.format_error0).toString());
			}
		} else if (pickContactButton == v) {
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			// onActivityResult routes request code 1 to the main number field.
			startActivityForResult(intent, 1);
		} else if (deleteNumberButton == v) {
			phoneNumberEdit.setText("");
			deleteNumberButton.setVisibility(View.INVISIBLE);
		} else if (deleteSubNumberButton == v) {
			// The sub watcher hides its delete button once the text is empty.
			subPhoneNumberEdit.setText("");
		} else if (pickSubContactButton == v) {
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 2);
		} else if (v == exchangeButton) {
			// Swaps the two numbers. Each setText fires that field's watcher, so both delete
			// buttons follow the new texts.
			String tmp = phoneNumberEdit.getText().toString();
			String subTmp = subPhoneNumberEdit.getText().toString();
			phoneNumberEdit.setText(subTmp);
			subPhoneNumberEdit.setText(tmp);
			phoneNumberEdit.setSelection(phoneNumberEdit.getText().toString().length());// 光标在最后
			subPhoneNumberEdit.setSelection(subPhoneNumberEdit.getText().toString().length());// 光标在最后

		} else if (helpText == v) {
			Intent intent = new Intent(this, HelpWebActivity.class);
			intent.putExtra("page", bralalorApp.getHelpPageUrl(2));
			startActivity(intent);
		} else if (phonePromptLayout == v) {
		}
	}

	/**
	 * 加载联系人手机
	 *
	 * @param cursor
	 *            要加载联系人的游标
	 * @param direction
	 *            “1”表示填入主号码；“2”表示填入第二号码。
	 */
	private void loadContacts(Cursor cursor, int direction) {
		// contactNumbers is shared with the list dialog callbacks, so it is only cleared when a
		// new contact is loaded.
		contactNumbers.clear();
		String mobileNum = "";
		// The contact row's HAS_PHONE_NUMBER decides whether the phone table is queried at all; a
		// contact without numbers ends at the size-0 toast.
		int index_HasNumber = cursor.getColumnIndex(PhoneLookup.HAS_PHONE_NUMBER);
		if (cursor.getCount() > 0) {
			if (cursor.getInt(index_HasNumber) > 0) {
				String id = cursor.getString(cursor.getColumnIndex(PhoneLookup._ID));
				// Reads each phone row of this contact by CONTACT_ID. Empty numbers are skipped,
				// and the rest pass through FileUtil2.formatPhoneNumber before they are listed.
				Cursor cursor2 = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + id, null, null);
				if (cursor2.moveToFirst()) {
					while (!cursor2.isAfterLast()) {
						int columnIndex = cursor2.getColumnIndex(Phone.NUMBER);
						int type = cursor2.getInt(cursor2.getColumnIndex(Phone.TYPE));
						mobileNum = cursor2.getString(columnIndex);
						if (!mobileNum.equals("")) {
							mobileNum = FileUtil2.formatPhoneNumber(mobileNum);
							contactNumbers.add(mobileNum);
						}
						cursor2.moveToNext();
					}
				}
				// This cursor comes from the content resolver, not managedQuery, so it is closed
				// here rather than by the activity.
				if (!cursor2.isClosed()) {
					cursor2.close();
				}
			}
			int pnSize = contactNumbers.size();
			// Zero numbers show a toast. One number fills the field directly with the cursor at
			// its end. More than one opens a list dialog, and the chosen position fills the field.
			// Direction 2 below does the same for the sub field.
			if (direction == 1) {
				if (pnSize == 0) {
					ToastUtil.showToast(this, getText(R.string.contact_has_no_phonenumber).toString());
				} else if (pnSize == 1) {
					phoneNumberEdit.setText(contactNumbers.get(0).toString());
					phoneNumberEdit.setSelection(contactNumbers.get(0).toString().length());
				} else if (pnSize > 1) {
					AlertDialog alertDialog = DialogUtil2.createListDialog(this, contactNumbers, new ListAlertDialogListener() {

						@Override
						public void onItemClick(int position, int itemStyle, Dialog dialog) {
							phoneNumberEdit.setText(contactNumbers.get(position));
							phoneNumberEdit.setSelection(contactNumbers.get(position).length());
							dialog.cancel();
						}

						@Override
						public void onOtherButton(int button, Dialog dialog) {

						}
					});
					alertDialog.show();
				}
			} else if (direction == 2) {
				if (pnSize == 0) {
					ToastUtil.showToast(WhitePhoneNumberSet.this, getText(R.string.contact_has_no_phonenumber).toString());
				} else if (pnSize == 1) {
					subPhoneNumberEdit.setText(contactNumbers.get(0).toString());
					subPhoneNumberEdit.setSelection(contactNumbers.get(0).toString().length());
				} else if (pnSize > 1) {
					AlertDialog alertDialog = DialogUtil2.createListDialog(this, contactNumbers, new ListAlertDialogListener() {

						@Override
						public void onItemClick(int position, int itemStyle, Dialog dialog) {
							subPhoneNumberEdit.setText(contactNumbers.get(position));
							subPhoneNumberEdit.setSelection(contactNumbers.get(position).length());
							dialog.cancel();
						}

						@Override
						public void onOtherButton(int button, Dialog dialog) {

						}
					});
					alertDialog.show();
				}
			}

		}
	}

	/**
	 * Filled by loadContacts and read later by the dialog callbacks when an item is picked.
	 */
	final ArrayList<String> contactNumbers = new ArrayList<String>();

	/**
	 * Sends a request with CID 70151 whose payload holds the key, the nickname as "voice" and
	 * theme "1". For device D1 and number 123 the key is "EP/D1/PHONELIST/123/RING/#TIME#".
	 * Replies come back through onResponse because this activity is set as the response listener.
	 */
	private int showAd(String devid, String phonenum, String txt_msg) {
		NetRequest req = new NetRequest();
		req.setResponseListener(this);
		int cid = 70151;

		JSONObject pl = new JSONObject();
		String key = "EP/" + devid + "/PHONELIST/" + phonenum + "/RING/#TIME#";
		pl.put("Key", key);
		pl.put("voice", txt_msg);
		pl.put("theme", "1");
		// The timestamp is narrowed to int, so only its low 32 bits become the request id.
		int reqId = Long.valueOf(TimeUtil.getTimeStamp()).intValue();

		req.setRequestMsg(MessageUtil.createRequest(cid, reqId, bralalorApp.getSessionId(), (Object) pl));
		getBralalorApp().getNetService().sendRequest(req);
		return reqId;
	}

	/**
	 * For example, the key "EP/D1/PHONELIST/123/RING/5" becomes the file
	 * "EP_D1_PHONELIST_123_RING_5" in the ring directory; onResponse appends the format as an
	 * extension.
	 */
	private String getRingFilePath(String ringKey) {
		// keys contain "/", which cannot be part of a file name
		String fileName = ringKey.replace("/", "_");
		return new File(bralalorApp.getRingDir(), fileName).getAbsolutePath();
	}

	@Override
	public void onResponse(JSONObject req, JSONObject rsp) {
		int cid = ((Integer) rsp.get("CID")).intValue();
		int rc = MessageUtil.getResultCode(rsp);
		switch (cid) {
		case 70152:
			if (rc == 1) {
				JSONObject pl = (JSONObject) rsp.get("PL");
				// The returned Key names the ring file and is passed back as the "ring" extra.
				String key = (String) pl.get("Key");
				ringKey = key;
				JSONObject data = (JSONObject) pl.get("data");
				String format = (String) data.get("format");
				// With format "mp3", the file is the key-derived path plus ".mp3".
				ringPath = getRingFilePath(ringKey) + "." + format;

				try {
					// Content is Base64 without line wraps. A decode or write error is only
					// printed, and the result below is still returned with the ring key.
					byte[] bt = Base64.decode((String) data.get("Content"), Base64.NO_WRAP);
					File ringFile = new File(ringPath);
					FileOutputStream fos;
					fos = new FileOutputStream(ringFile);
					try {
						fos.write(bt);
					} finally {
						// Closed in finally, so a failed write does not leave the stream open.
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Rebuilt from the current fields: the sub number is added only if valid, the
				// nickname only if non-empty, and the ring key is always added.
				Intent intent = new Intent();
				intent.putExtra("number", phoneNumberEdit.getText().toString());
				if (FileUtil2.isPhoneNumberValid(subPhoneNumberEdit.getText().toString(), 2)) {
					intent.putExtra("sub_number", subPhoneNumberEdit.getText().toString());
				}
				if (nickname != null && nickname.length() > 0) {
					intent.putExtra("nickname", nickname);
				}
				intent.putExtra("ring", ringKey);
				setResult(1, intent);
				finish();
			} else if (rc == -13) {
				ToastUtil.showToast(this, "语音合成失败！");
			} else if (rc != -201 && rc != -202) {
				ToastUtil.showToast(this, "自定义昵称合成语音失败 rc:" + rc, Toast.LENGTH_SHORT);
			} else {
				ToastUtil.showToast(this, getString(R.string.phone_network_error_prompt), Toast.LENGTH_SHORT);
			}
			break;
		// PL holds a list of paths. The first one becomes the ring key and, with "/" turned into
		// "_", the ring file name.
		case 40112:
			if (rc == 1) {
				JSONArray pathes = (JSONArray) rsp.get("PL");
				if (pathes != null) {

					String toFile = pathes.get(0).toString().replace("/", "_");
					String fromFileName = recordFile.getAbsolutePath();
					recordFile.renameTo(new File(bralalorApp.getRingDir(), toFile));

					String key = pathes.get(0).toString();
					Intent intent = new Intent();
					intent.putExtra("number", phoneNumberEdit.getText().toString());
					if (FileUtil2.isPhoneNumberValid(subPhoneNumberEdit.getText().toString(), 2)) {
						intent.putExtra("sub_number", subPhoneNumberEdit.getText().toString());

					}
					intent.putExtra("ring", key);
					setResult(1, intent);
					finish();
				}
			} else if (rc == -201 || rc == -202) {
				ToastUtil.showToast(this, getString(R.string.phone_network_error_prompt), Toast.LENGTH_SHORT);
			} else
				ToastUtil.showToast(this, "修改失败 rc:" + rc, Toast.LENGTH_SHORT);
			break;

		default:
			break;
		}
	}
}
