/*
 * Shows and edits the call contacts and group members of one watch in a family group. onCreate
 * finds the family named by the family_id extra and takes its first watch. It then asks the server
 * for contact data: the phone white list for legacy watches, the member list for the others.
 * onResume reloads contacts from a string cache keyed by the watch eid plus "device_contact", and
 * rebuildMemberList merges them with the group members into the rows the adapter reads through
 * listState. Edits and removals are sent to the server, and the pending fields hold each change
 * until onResponse sees a success code; then the cache is rewritten and the list rebuilt.
 */
package com.bralalor.client.activitys;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.calendar.LoadingDialog;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.adapter.MemberAdapter;
import com.bralalor.client.callback.ResponseListener;
import com.bralalor.client.beans.Contact;
import com.bralalor.client.beans.GroupBean;
import com.bralalor.client.beans.GroupMember;
import com.bralalor.client.beans.ListState;
import com.bralalor.client.beans.MemberItem;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.utils.DialogUtil;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.ArrayList;
import java.util.Collections;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class FamilyMemberActivity extends NormalActivity implements View.OnClickListener, ResponseListener {
	public BralalorApp app;
	private View addOneButton;
	ArrayList<Contact> contacts;
	private int loadState = 0;
	GroupBean family;
	Watch watch;
	ListView memberListView;
	/**
	 * Shared with MemberAdapter: rebuildMemberList writes the watch and the row list into it, and
	 * the adapter shows them after notifyDataSetInvalidated.
	 */
	ListState listState = new ListState();
	/**
	 * The same list instance is cleared and refilled on every rebuild, so the reference kept in
	 * listState stays valid.
	 */
	private ArrayList<MemberItem> items;
	MemberAdapter adapter;
	private TextView tipsView;
	private ImageButton backButton;
	LoadingDialog calendarDialog;
	/**
	 * Created in registerActionReceiver during onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver2 = null;
	private View addMemberButton;
	private View addInviteButton;
	/**
	 * Counts only contacts of type 1 that match no group member; onClick compares it with the
	 * contact limit before opening the add screen.
	 */
	private int memberCount = 0;
	private int spareCount = 0;
	private ImageButton helpButton;

	/**
	 * Reused buffer that syncWhiteList clears and refills on each call.
	 */
	private JSONArray contactsJson = new JSONArray();
	// contact id waiting for the server to confirm its removal
	private String pendingRemoveEid = null;
	// weight applied to pendingEditEid once the server confirms the change
	private int pendingWeight = -1;
	private String pendingEditEid = null;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_member);
		app = (BralalorApp) this.getApplication();
		contacts = new ArrayList<Contact>();
		items = new ArrayList<MemberItem>();
		// If the extras are missing or no family has the given id, the activity finishes, but the
		// receiver and the loading dialog below are still set up.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("family_id")) {
				String fid = getIntent().getExtras().getString("family_id");
				for (GroupBean item : app.getCurrentUser().getFamilies()) {
					if (item.getFamilyId().equals(fid)) {
						family = item;
						break;
					}
				}
			}
			if (family != null) {
				// Every later request and cache key uses this first watch of the family.
				watch = (Watch) family.getWatches().get(0);
				// Only starts the request; the reply arrives later through onResponse, which
				// rebuilds the list.
				requestMemberData();
				initViews();
			} else {
				finish();
			}
		} else {
			finish();
		}
		registerActionReceiver();

		// 初始化日历Dialog
		calendarDialog = new LoadingDialog(this, R.style.Theme_DataSheet, new CalendarCallback(this));
		calendarDialog.init();
	}

	/**
	 * Builds one row per cached contact, in contact order, then one row per group member that no
	 * contact points to. A contact whose userEid equals a member's eid takes that member's head
	 * image and admin flag, and the member is removed from the working copy so it is not listed
	 * twice. Example: contacts [A matched, B unmatched of type 1] and members [A, C] give rows A
	 * (primary label), B (base label, memberCount 1) and C (no label, because its index is 2).
	 */
	void rebuildMemberList() {
		listState.watch = watch;
		items.clear();
		memberCount = 0;
		String eid = bralalorApp.getCurrentUser().getEid();
		String adminEid = family.getAdminEid();
		boolean isadmin = false;
		if (eid.equals(adminEid)) {
			isadmin = true;
		}
		// Copy, so removing matched members leaves the family's own list untouched.
		ArrayList<GroupMember> members = new ArrayList<GroupMember>(family.getMembers());
		ArrayList<MemberItem> spareItems = new ArrayList<MemberItem>();
		int contactIndex = 0;
		GroupMember member = null;
		for (Contact contact : contacts) {
			member = findMemberInGroup(contact, members);
			if (member != null) {
				MemberItem item = new MemberItem();
				item.eid = contact.userEid;
				item.gid = contact.userGid;
				item.id = contact.id;
				item.phoneNumber = contact.number;
				item.subNumber = contact.subNumber;
				item.nickname = contact.name;
				item.ring = contact.ring;
				item.attri = contact.attri;
				item.contactsType = contact.contactsType;
				item.contactWeight = contact.contactWeight;
				// Runs before the head image check below, so the relation index is written as the
				// avatar first and is then replaced when the member has a real head image.
				fillMemberFields(item, contact);

				// Only values of 32 or more characters count as a head image; shorter ones keep
				// the relation avatar from fillMemberFields.
				if (member.getHeadImage() != null && member.getHeadImage().length() >= 32) {
					item.avatar = member.getHeadImage();
				}
				if (item.eid.equals(adminEid)) {
					item.isAdmin = true;
				}
				// An admin can edit every row: operation type 0 for the admin's own row and 2 for
				// other members. A non-admin can edit only their own row.
				if(isadmin){
					item.editable = true;
					if (item.eid.equals(eid)) {
						item.operationType = 0;
					} else {
						item.operationType = 2;
					}
				}else{
					if (item.eid.equals(eid)) {
						item.editable = true;
					}
				}
				// The index counts rows from both branches, so the first two rows get these labels
				// whether or not they are matched members.
				if (contactIndex == 0) {
					item.label = getText(R.string.primary_contact).toString();
				} else if (contactIndex == 1) {
					item.label = getText(R.string.base_contact).toString();
				}
				items.add(item);
				contactIndex++;
				members.remove(member);
			} else {
				MemberItem item = new MemberItem();
				item.eid = contact.userEid;
				item.gid = contact.userGid;
				item.id = contact.id;
				item.phoneNumber = contact.number;
				item.subNumber = contact.subNumber;
				item.ring = contact.ring;
				item.attri = contact.attri;
				item.contactsType = contact.contactsType;
				item.contactWeight = contact.contactWeight;
				item.nickname = contact.name;
				fillMemberFields(item, contact);
				// Contacts with no matching member get operation type 5 when their contactsType is
				// 2 and 1 otherwise, and only for an admin.
				if(isadmin){
					item.editable = true;
					if (item.contactsType == 2) {
						item.operationType = 5;
					} else {
						item.operationType = 1;
					}
				}
				if (contactIndex == 0) {
					item.label = getText(R.string.primary_contact).toString();
				} else if (contactIndex == 1) {
					item.label = getText(R.string.base_contact).toString();
				}
				items.add(item);
				contactIndex++;
				// Only unmatched contacts of type 1 count toward the add limit.
				if (item.contactsType == 1) {
					memberCount++;
				}
			}
		}
		// group members that are not in the contact list
		for (GroupMember groupMember : members) {
			MemberItem item = new MemberItem();
			item.eid = groupMember.getEid();
			if (groupMember.getHeadImage() != null && groupMember.getHeadImage().length() >= 32) {
				item.avatar = groupMember.getHeadImage();
			}
			// The nickname the member set for this watch wins over the general nickname.
			item.nickname = groupMember.getNicknameForWatch(watch.getEid()) != null ? groupMember.getNicknameForWatch(watch.getEid()) : groupMember.getNickname();
			// Type 0 marks a member that is in the group but on no contact list.
			item.contactsType = 0;
			if (item.eid.equals(adminEid)) {
				item.isAdmin = true;
			}
			if(isadmin){
				item.editable = true;
				if (item.eid.equals(eid)) {
					item.operationType = 0;
				} else {
					item.operationType = 2;
				}
			}else{
				if (item.eid.equals(eid)) {
					item.editable = true;
				}
			}
			if (contactIndex == 0) {
				item.label = getText(R.string.base_contact).toString();
			} else if (contactIndex == 1) {
				item.label = getText(R.string.base_contact).toString();
			}
			items.add(item);
			contactIndex++;
		}
		// Only the first row can be primary, and only when it carries a non-empty phone number.
		if (items.size() > 0) {
			if (items.get(0).phoneNumber != null && items.get(0).phoneNumber.length() > 0) {
				items.get(0).isPrimary = true;
			}
		}
		listState.items = items;
	}

	/**
	 * Fills gaps left by a contact's own data. With no avatar of at least 32 characters, attri
	 * values below 24 become the avatar as a decimal string. With an empty nickname, attri 0 to 23
	 * selects the matching relation_N text, and larger values fall back to contact.name. Example:
	 * attri 3 and an empty name give the avatar "3" and the relation_3 text.
	 */
	private void fillMemberFields(MemberItem item, Contact contact) {
		// without a real head image the relation index stands for the avatar
		if ((item.avatar == null || item.avatar.length() < 32)) {
			if (contact.attri < 24) {
				item.avatar = Integer.valueOf(contact.attri).toString();
			}
		}
		if (item.nickname == null || item.nickname.length() <= 0) {
			if (contact.attri == 0) {
				item.nickname = app.getText(R.string.relation_0).toString();
			} else if (contact.attri == 1) {
				item.nickname = app.getText(R.string.relation_1).toString();
			} else if (contact.attri == 2) {
				item.nickname = app.getText(R.string.relation_2).toString();
			} else if (contact.attri == 3) {
				item.nickname = app.getText(R.string.relation_3).toString();
			} else if (contact.attri == 4) {
				item.nickname = app.getText(R.string.relation_4).toString();
			} else if (contact.attri == 5) {
				item.nickname = app.getText(R.string.relation_5).toString();
			} else if (contact.attri == 6) {
				item.nickname = app.getText(R.string.relation_6).toString();
			} else if (contact.attri == 7) {
				item.nickname = app.getText(R.string.relation_7).toString();
			} else if (contact.attri == 8) {
				item.nickname = app.getText(R.string.relation_8).toString();
			} else if (contact.attri == 9) {
				item.nickname = app.getText(R.string.relation_9).toString();
			} else if (contact.attri == 10) {
				item.nickname = app.getText(R.string.relation_10).toString();
			} else if (contact.attri == 11) {
				item.nickname = app.getText(R.string.relation_11).toString();
			} else if (contact.attri == 12) {
				item.nickname = app.getText(R.string.relation_12).toString();
			} else if (contact.attri == 13) {
				item.nickname = app.getText(R.string.relation_13).toString();
			} else if (contact.attri == 14) {
				item.nickname = app.getText(R.string.relation_14).toString();
			} else if (contact.attri == 15) {
				item.nickname = app.getText(R.string.relation_15).toString();
			} else if (contact.attri == 16) {
				item.nickname = app.getText(R.string.relation_16).toString();
			} else if (contact.attri == 17) {
				item.nickname = app.getText(R.string.relation_17).toString();
			} else if (contact.attri == 18) {
				item.nickname = app.getText(R.string.relation_18).toString();
			} else if (contact.attri == 19) {
				item.nickname = app.getText(R.string.relation_19).toString();
			} else if (contact.attri == 20) {
				item.nickname = app.getText(R.string.relation_20).toString();
			} else if (contact.attri == 21) {
				item.nickname = app.getText(R.string.relation_21).toString();
			} else if (contact.attri == 22) {
				item.nickname = app.getText(R.string.relation_22).toString();
			} else if (contact.attri == 23) {
				item.nickname = app.getText(R.string.relation_23).toString();
			} else if (contact.name != null) {
				item.nickname = contact.name;
			}
		}
	}

	/**
	 * Returns the first member whose eid equals the contact's userEid, or null when there is none;
	 * a null on either side never matches.
	 */
	private GroupMember findMemberInGroup(Contact contact, ArrayList<GroupMember> members) {
		GroupMember targetMember = null;
		for (GroupMember item : members) {
			if (contact.userEid != null && item.getEid() != null && contact.userEid.equals(item.getEid())) {
				targetMember = item;
				break;
			}
		}
		return targetMember;
	}

	/**
	 * Listens for three actions; what each does is left to ActionReceiver.
	 */
	void registerActionReceiver() {
		receiver2 = new ActionReceiver(this);
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("action.refresh.allgroups");
		filter2.addAction("com.bralalor.client.action.contact.change");
		filter2.addAction("com.bralalor.client.action.add.callmember");
		registerReceiver(receiver2, filter2);
	}

	/**
	 * Must run after family and watch are set, because updateButtonVisibility reads the family
	 * admin and the adapter reads listState.
	 */
	final void initViews() {
		backButton = (ImageButton) this.findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);

		helpButton = (ImageButton) this.findViewById(R.id.ib_help_web);
		helpButton.setVisibility(View.VISIBLE);
		helpButton.setOnClickListener(this);
		
		((TextView) this.findViewById(R.id.tv_title)).setText(getText(R.string.setting_home));

		memberListView = (ListView) findViewById(R.id.family_member_list);

		addOneButton = (View) findViewById(R.id.add_one_btn);
		addOneButton.setOnClickListener(this);

		addMemberButton = (View) findViewById(R.id.add_member_btn);
		addMemberButton.setOnClickListener(this);

		addInviteButton = (View) findViewById(R.id.add_invite_btn);
		addInviteButton.setOnClickListener(this);

		// Button visibility depends on whether the current user is the family admin.
		updateButtonVisibility();

		adapter = new MemberAdapter(listState, this);
		memberListView.setAdapter(adapter);
		memberListView.setOnItemClickListener(new ItemClickListener(this));
		memberListView.setOnLongClickListener(new ItemLongClickListener(this));

		showWhitelistTips();
	}

	/**
	 * Passes every field of the row to AddCallMemberActivity so that screen opens prefilled for
	 * this contact.
	 */
	private void openEditMember(MemberItem item){
		Intent intent = new Intent(this, AddCallMemberActivity.class);
		intent.putExtra("watch_id", watch.getEid());
		intent.putExtra("nickname", item.nickname);
		intent.putExtra("phonenum", item.phoneNumber);
		intent.putExtra("sub_number", item.subNumber);
		intent.putExtra("ring", item.ring);
		intent.putExtra("eid", item.eid);
		intent.putExtra("gid", item.gid);
		intent.putExtra("attri", item.attri);
		intent.putExtra("contactsType", item.contactsType);
		intent.putExtra("id", item.id);
		intent.putExtra("contact_weight", item.contactWeight);
		startActivity(intent);
	}

	/**
	 * Shows the tip only when the current user's focus watch is not a legacy watch. This is the
	 * focus watch, not necessarily the watch field. The clickable span covers five characters
	 * starting where the white list setting text appears in the tip.
	 */
	private void showWhitelistTips(){
		tipsView = (TextView)findViewById(R.id.family_member_list_tips);
		boolean isOpenWhiteList = bralalorApp.getCurrentUser().getFocusWatch().isLegacyWatch();
		if(!isOpenWhiteList) {
			String tips = getString(R.string.phone_book_tips_105);
			SpannableStringBuilder style = new SpannableStringBuilder(tips);
			SettingsLinkSpan settingSpan = new SettingsLinkSpan(FamilyMemberActivity.this);
			int index = tips.indexOf(getString(R.string.setting_watch_white_list));
			style.setSpan(settingSpan, index, index + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tipsView.setText(style);
			tipsView.setClickable(true);
			// Without LinkMovementMethod the span would be drawn but would not react to taps.
			tipsView.setMovementMethod(LinkMovementMethod.getInstance()); 
		}
	}
	
	
	private void showSetPrimaryDialog(final MemberItem item) {
		// A row without a phone number cannot become primary; the user gets an invalid number
		// toast instead.
		if (item.phoneNumber != null && item.phoneNumber.length() != 0) {
			// The nickname and number are wrapped in an orange font tag and rendered through
			// Html.fromHtml.
			String message = getString(R.string.confirm_to_set_primary_contact, "<font color=\"" + this.getResources().getColor(R.color.bg_color_orange)
					+ "\">\"" + item.nickname + " " + item.phoneNumber + "\"</font>");
			Dialog dialog = DialogUtil.createConfirmDialog(this, getText(R.string.primary_contact).toString(), Html.fromHtml(message),
					new DismissListener(FamilyMemberActivity.this), getText(R.string.cancel).toString(), new PrimaryConfirmListener(FamilyMemberActivity.this, item),
					getText(R.string.confirm).toString());
			dialog.show();
		} else {
			ToastUtil.show(this, getString(R.string.invalid_phone_number), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Returns one more than the largest contactWeight, so a changed contact sorts past all the
	 * others. Example: weights 2, 5 and 3 give 6. An empty list gives 1, and because the maximum
	 * starts at 0, all negative weights also give 1.
	 */
	private int nextContactWeight() {
		int maxWeight = 0;
		if (contacts.size() > 0) {
			for (Contact item : contacts) {
				maxWeight = item.contactWeight > maxWeight ? item.contactWeight : maxWeight;
			}
		}
		return maxWeight+1;
	}

	/**
	 * The pending id and weight are stored before sending, so the success branch in onResponse can
	 * apply the same weight to the in-memory contact. Legacy watches reorder locally and push the
	 * whole white list; the others send one update for this contact.
	 */
	private void editMember(MemberItem item) {
		pendingEditEid = item.id;
		pendingWeight = nextContactWeight();
		if(watch.isLegacyWatch()) {
			updateContactWeight(item.id);
		} else {
			updateMember(watch.getEid(), watch.getGid(), item);
		}
	}

	final boolean isAdminUser() {
		String eid = bralalorApp.getCurrentUser().getEid();
		String adminEid = family.getAdminEid();
		return eid.equals(adminEid);
	}

	/**
	 * Shows a confirm dialog; RemoveConfirmListener carries the row and does the removal if the
	 * user confirms.
	 */
	private void confirmRemoveMember(final MemberItem item) {
		String message = getString(R.string.confirm_to_remove, "<font color=\"" + this.getResources().getColor(R.color.bg_color_orange) + "\">\""
				+ item.nickname + "\"</font>");
		Dialog dialog = DialogUtil.createConfirmDialog(this, getString(R.string.remove_member), Html.fromHtml(message), new RemoveCancelListener(
				FamilyMemberActivity.this), getText(R.string.cancel).toString(), new RemoveConfirmListener(FamilyMemberActivity.this, item),
				getText(R.string.confirm).toString());
		dialog.show();
	}

	/**
	 * Same dialog shape as confirmRemoveMember, but its listeners also get the group id.
	 */
	private void confirmRemoveGroupMember(final MemberItem item, final String gid) {
		String message = getString(R.string.confirm_to_remove_group_member, "<font color=\"" + this.getResources().getColor(R.color.bg_color_orange)
				+ "\">\"" + item.nickname + "\"</font>");
		Dialog dialog = DialogUtil.createConfirmDialog(this, getString(R.string.remove_member), Html.fromHtml(message), new GroupRemoveCancelListener(
				FamilyMemberActivity.this), getText(R.string.cancel).toString(), new GroupRemoveConfirmListener(FamilyMemberActivity.this, item, gid),
				getText(R.string.confirm).toString());
		dialog.show();
	}

	/**
	 * The prompt text is grey and the target nickname orange, followed by a full-width question
	 * mark.
	 */
	final void confirmTransferAdmin(final MemberItem item, final String gid) {
		Dialog dialog;
		String message = "<font color=\"" + "#a3a3a3" + "\">" + getString(R.string.confirm_to_transfer_rights_to) + "</font>";
		message += "<font color=\"" + this.getResources().getColor(R.color.bg_color_orange) + "\">\"" + item.nickname + "\"</font>？";
		dialog = DialogUtil.createConfirmDialog(this, getString(R.string.transfer_rights), Html.fromHtml(message), new TransferCancelListener(FamilyMemberActivity.this),
				getText(R.string.cancel).toString(), new TransferConfirmListener(FamilyMemberActivity.this, item, gid), getText(R.string.confirm).toString());
		dialog.show();
	}

	/**
	 * Sends a request of type 2 with sub_action 202 for the given member. Its SMS field comes from
	 * buildSmsCode, which gets the eid in its operaterNickName slot (a value it does not use) and
	 * the family id as its gid. Returns the transaction id so the caller can match the reply.
	 */
	private int showAd(final String eid, final String gid, final String nickName) {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject body = new JSONObject();
		body.put("GID", gid);
		body.put("EID", eid);
		body.put("Type", 2 + "");
		body.put("timestamp", TimeUtil.getTimestamp());
		body.put("NickName", nickName);
		body.put("sub_action", 202);
		// intValue keeps only the low 32 bits of the serial number.
		int transId = Long.valueOf(TimeUtil.getSerialNumber()).intValue();
		body.put("SMS", buildSmsCode(2, transId, eid, family.getFamilyId(), TimeUtil.getTimestamp()));
		JSONObject object = MessageUtil.obtainMessage(20061, transId, getBralalorApp().getSessionId(), (Object) body);
		request.setRequestBody(object);
		// With no network service the request is dropped silently, but the id is still returned.
		if (getBralalorApp().getNetService() != null) {
			getBralalorApp().getNetService().sendRequest(request);
		}
		return transId;
	}

	/**
	 * The receiving member's eid goes into both AdminEid and EID, with type 4.
	 */
	final int sendTransferAdmin(final String recEid, final String recGid, final String nickName) {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject body = new JSONObject();
		body.put("GID", recGid);
		body.put("AdminEid", recEid);
		body.put("EID", recEid);
		int transId = Long.valueOf(TimeUtil.getSerialNumber()).intValue();
		body.put("Type", 4 + "");
		body.put("timestamp", TimeUtil.getTimestamp());
		body.put("NickName", nickName);
		body.put("sub_action", 202);

		JSONObject object = MessageUtil.obtainMessage(20031, transId, getBralalorApp().getSessionId(), (Object) body);
		request.setRequestBody(object);
		if (getBralalorApp().getNetService() != null) {
			getBralalorApp().getNetService().sendRequest(request);
		}
		return transId;
	}

	/**
	 * Rebuilds from the cache each time the screen comes back to the front, so cache changes made
	 * while another screen was shown appear here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadContactsFromCache();
		rebuildMemberList();
		adapter.notifyDataSetInvalidated();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterActionReceiver();
	}

	/**
	 * Any exception from unregisterReceiver is ignored so onDestroy always finishes.
	 */
	private void unregisterActionReceiver() {
		try {
			unregisterReceiver(receiver2);
		} catch (Exception e) {
		}
	}

	/**
	 * The admin gets the add member and invite buttons; everyone else gets only the single add
	 * button, which opens the same QR screen as invite.
	 */
	private void updateButtonVisibility() {
		if (isAdminUser()) {
			addOneButton.setVisibility(View.GONE);
			addInviteButton.setVisibility(View.VISIBLE);
			addMemberButton.setVisibility(View.VISIBLE);
		} else {
			addOneButton.setVisibility(View.VISIBLE);
			addInviteButton.setVisibility(View.GONE);
			addMemberButton.setVisibility(View.GONE);
		}
	}

	private void refreshList() {
		rebuildMemberList();
		adapter.notifyDataSetInvalidated();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == addMemberButton) {
			// Legacy watches allow 10 contacts. Other watches allow 40 when they need no model
			// check or match type "T10"; otherwise 10. Example: a legacy watch with memberCount 10
			// shows the limit toast.
			int maxMember = 10;
			if(!watch.isLegacyWatch() && (!watch.needsModelCheck() || bralalorApp.isWatchOfType(watch, true, "T10"))) {
				maxMember = 40;
			}
			if (memberCount >= maxMember) {
				ToastUtil.show(this, getText(R.string.max_contact_prompt_msg).toString(), Toast.LENGTH_SHORT);
			} else {
				MiStatInterface.recordCountEvent("ButtonClick", "点击家庭管理页添加成员");
				Intent intent = new Intent(this, AddCallMemberActivity.class);
				intent.putExtra("contactsType", 1);
				intent.putExtra("watch_id", watch.getEid());
				startActivity(intent);
			}
		} else if (v == addInviteButton) {
			MiStatInterface.recordCountEvent("ButtonClick", "点击家庭管理页扫码邀请");
			// Invites are refused once the group has 10 members.
			if (family.getMembers().size() < 10) {
				Intent intentq = new Intent(this, DeviceQrActivity.class);
				intentq.putExtra("watch_id", watch.getEid());
				startActivity(intentq);
			} else {
				ToastUtil.show(this, getText(R.string.max_group_prompt_msg).toString(), Toast.LENGTH_SHORT);
			}
		} else if (v == addOneButton) {
			if (family.getMembers().size() < 10) {
				Intent intentq = new Intent(this, DeviceQrActivity.class);
				intentq.putExtra("watch_id", watch.getEid());
				startActivity(intentq);
			} else {
				ToastUtil.show(this, getText(R.string.max_group_prompt_msg).toString(), Toast.LENGTH_SHORT);
			}
		} else if (v == helpButton) {
			MiStatInterface.recordCountEvent("ButtonClick", "点击家庭管理页帮助");
			Intent intent = new Intent(this, HelpWebActivity.class);
			intent.putExtra("page", bralalorApp.getHelpPageUrl(5));
			startActivity(intent);
		}
	}

	@Override
	public void onResponse(JSONObject header, JSONObject body) {
		// The CID in the reply body selects the branch; rc is the result code that MessageUtil
		// extracts from the same body.
		int cid = (Integer) body.get("CID");
		int rc = MessageUtil.getResultCode(body);

		switch (cid) {
		case 20062:
			// For 20062, result 1 or -1 removes the member whose eid is in the header payload from
			// the family, then rebuilds the rows.
			if (rc == 1 || rc == -1) {
				JSONObject json = MessageUtil.getPayload(header);
				String gid = (String) json.get("GID");
				String eid = (String) json.get("EID");
				ArrayList<GroupMember> members = family.getMembers();
				for (GroupMember member : members) {
					if (member.getEid().equals(eid)) {
						family.getMembers().remove(member);
						break;
					}
				}
				refreshList();
			} else if (rc == 1) {
			} else {
				ToastUtil.show(this, getText(R.string.set_error).toString(), Toast.LENGTH_SHORT);
			}
			break;

		case 20032:
			// The new admin comes from the header payload; button visibility is recomputed before
			// the rebuild because the admin decides which add buttons show.
			if (rc == 1) {
				JSONObject content = MessageUtil.getPayload(header);
				String adminEid = (String) content.get("AdminEid");
				family.setAdminEid(adminEid);
				updateButtonVisibility();
				refreshList();
			}
			break;
		// For 60032 and 70132 a success applies the pending removal and the pending weight to the
		// in-memory contacts. It then writes them to the cache and reads them back, so the rows
		// come from the stored form. Any other result reloads the cache, which drops local changes
		// such as the sort done by updateContactWeight before it sent the list.
		case 60032:
			calendarDialog.dismiss();
			if (rc == 1) {
				if (pendingRemoveEid != null) {
					removeContactByEid(pendingRemoveEid);
					pendingRemoveEid = null;
				}
				if(pendingEditEid != null) {
					applyPendingWeight(pendingEditEid);
					pendingEditEid = null;
				}
				bralalorApp.saveString(watch.getEid() + "device_contact", MessageUtil.contactsToString(contacts));
				loadContactsFromCache();
				refreshList();
			} else {
				loadContactsFromCache();
				refreshList();
				// Results -201 and -202 show the network error prompt; any other failure shows the
				// raw code.
				switch(rc) {
					case -201:
					case -202:
						ToastUtil.show(this, getString(R.string.phone_network_error_prompt), Toast.LENGTH_SHORT);
						break;
					default:
						ToastUtil.show(this, "修改失败 rc:" + rc, Toast.LENGTH_SHORT);
						break;
				}
			}
			break;
		// The white list arrives as a string in PL; an empty or missing value leaves the current
		// contacts and the cache as they are.
		case 60022: {
			int rc1 = MessageUtil.getResultCode(body);
			MessageUtil.readHeader(header);
			if (rc1 == 1) {
				JSONObject pl = (JSONObject) body.get("PL");
				String whiteListStr = (String) pl.get("phone_white_list");
				if (whiteListStr != null && whiteListStr.length() > 0) {
					contacts = MessageUtil.parseContacts(whiteListStr);
					bralalorApp.saveString(watch.getEid() + "device_contact", MessageUtil.contactsToString(contacts));
					refreshList();
				}
			}
			break;
		}
		case 70132:
			calendarDialog.dismiss();
			if (rc == 1) {
				if (pendingRemoveEid != null) {
					removeContactByEid(pendingRemoveEid);
					pendingRemoveEid = null;
				}
				if(pendingEditEid != null) {
					applyPendingWeight(pendingEditEid);
					pendingEditEid = null;
				}
				bralalorApp.saveString(watch.getEid() + "device_contact", MessageUtil.contactsToString(contacts));
				loadContactsFromCache();
				refreshList();
            } else {
				loadContactsFromCache();
				refreshList();
				// Results -201 and -202 show the network prompt and then reach the break of -13,
				// so -13 itself shows nothing; other codes show the raw code.
				switch(rc) {
					case -201:
					case -202:
						ToastUtil.show(this, getString(R.string.phone_network_error_prompt), Toast.LENGTH_SHORT);
					case -13:
						break;
					default:
						ToastUtil.show(this, "操作失败 rc:" + rc, Toast.LENGTH_SHORT);
				}
			}
			break;
		// The sync_array from PL is parsed into contacts and cached unchanged, as its JSON text.
		case 70142: {
			if (rc == 1) {
				JSONObject pl = (JSONObject) body.get("PL");
				JSONArray array = (JSONArray)pl.get("sync_array");
				String whiteListStr = array.toString();
				contacts = MessageUtil.parseContacts(whiteListStr);
				bralalorApp.saveString(watch.getEid() + "device_contact", whiteListStr);
				refreshList();
			}
			break;
		}
		default:
			break;
		}

	}

	private String buildSmsCode(int operateType, int transId, String operaterNickName, String gid, String time) {
		StringBuilder sb = new StringBuilder();
		sb.append("<").append(Integer.valueOf(transId).toString()).append(",").append(getBralalorApp().getCurrentUser().getEid()).append(",G202")
				.append(Integer.valueOf(operateType).toString()).append("@").append(gid).append("@").append(time).append(">");
		return sb.toString();
	}

	/**
	 * Replaces the contact list with what was last cached for this watch; the key is the watch eid
	 * plus "device_contact".
	 */
	private void loadContactsFromCache() {
		String cacheStr = bralalorApp.loadString(watch.getEid() + "device_contact", null);
		contacts = MessageUtil.parseContacts(cacheStr);
	}

	/**
	 * Despite its parameter name, this matches the argument against contact.id, not userEid, and
	 * returns the first match or null.
	 */
	Contact findContactByEid(final String eid) {
		Contact contactTemp = null;
		if (contacts.size() > 0) {
			for (Contact contact : contacts) {
				if (contact.id.equals(eid)) {
					contactTemp = contact;
					break;
				}
			}
		}

		return contactTemp;
	}

	/**
	 * Turns every contact into a JSON object and omits sub_number when empty and ring, user_eid,
	 * user_gid and name when null. The whole list is then sent as the phone_white_list setting.
	 * Returns -1 when there is no network service.
	 */
	int syncWhiteList() {
		if (contacts.size() >= 0) {
			contactsJson.clear();
			for (int i = 0; i < contacts.size(); i++) {
				JSONObject object2 = new JSONObject();
				object2.put("number", contacts.get(i).number);
				if (contacts.get(i).subNumber != null && contacts.get(i).subNumber.length() > 0) {
					object2.put("sub_number", contacts.get(i).subNumber);
				}
				if (contacts.get(i).ring != null) {
					object2.put("ring", contacts.get(i).ring);
				}
				if (contacts.get(i).userEid != null) {
					object2.put("user_eid", contacts.get(i).userEid);
				}
				if (contacts.get(i).userGid != null) {
					object2.put("user_gid", contacts.get(i).userGid);
				}
				if (contacts.get(i).name != null) {
					object2.put("name", contacts.get(i).name);
				}
				object2.put("contact_weight", contacts.get(i).contactWeight);
				object2.put("contactsType", contacts.get(i).contactsType);
				object2.put("attri", contacts.get(i).attri);
				object2.put("timeStampId", contacts.get(i).timeStampId);
				contactsJson.add(object2);
			}
		}
		int transId = -1;
		if (bralalorApp.getNetService() != null) {
			transId = bralalorApp.getNetService().setWatchSetting(watch.getEid(), watch.getGid(), "phone_white_list", contactsJson.toString(), this);
		}
		return transId;
	}

	/**
	 * Asks for the contact list of non-legacy watches, keyed by the watch eid; onResponse's 70142
	 * branch is the one that parses sync_array.
	 */
	private int requestMemberList() {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject body = new JSONObject();
		body.put("EID", watch.getEid());
		int transId = Long.valueOf(TimeUtil.getSerialNumber()).intValue();
		JSONObject object = MessageUtil.obtainMessage(70141, transId, bralalorApp.getSessionId(), (Object) body);
		request.setRequestBody(object);
		if (bralalorApp.getNetService() != null) {
			bralalorApp.getNetService().sendRequest(request);
		}
		return transId;
	}

	/**
	 * Records the id as the pending removal in both cases. For a legacy watch it only looks up the
	 * contact and returns it. For other watches it sends the delete at once and returns null.
	 */
	private Contact resolveContact(Watch watch, final String eid) {
		pendingRemoveEid = eid;
		Contact contactTemp = null;
		if(watch.isLegacyWatch()) {
			contactTemp = this.findContactByEid(eid);
		} else {
			deleteMember(watch.getEid(),watch.getGid(), eid);
		}
		return contactTemp;
	}

	/**
	 * Uses message 70131 with optype 2, the same message and sub_action 205 as updateMember, which
	 * uses optype 1. Unlike the other senders, it does not check the network service for null.
	 */
	private int deleteMember(String eid, String gid, String id) {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject body = new JSONObject();
		body.put("GID", gid);
		body.put("EID", eid);
		body.put("id", id);
		body.put("optype", 2);
		body.put("sub_action", 205);
		int transId = Long.valueOf(TimeUtil.getSerialNumber()).intValue();
		JSONObject object = MessageUtil.obtainMessage(70131, transId, bralalorApp.getSessionId(), (Object) body);
		request.setRequestBody(object);
		getBralalorApp().getNetService().sendRequest(request);
		return transId;
	}

	/**
	 * Matches on contact.id and reports whether a contact was found. When nothing matches,
	 * contactTemp stays null and ArrayList.remove(null) leaves the list unchanged.
	 */
	private boolean removeContactByEid(String eid) {
		boolean removed = false;
		Contact contactTemp = null;
		if (contacts.size() > 0) {
			for (Contact contact : contacts) {
				if (contact.id.equals(eid)) {
					removed = true;
					contactTemp = contact;
					break;
				}
			}
			contacts.remove(contactTemp);
		}
		return removed;
	}

	/**
	 * Asks for the phone_white_list setting of legacy watches. This transaction id comes from the
	 * timestamp, not the serial number.
	 */
	private void requestWhiteList() {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject body = new JSONObject();
		body.put("EID", watch.getEid());
		body.put("Key", "phone_white_list");
		JSONObject object = MessageUtil.obtainMessage(60021, Long.valueOf(TimeUtil.getTimestamp()).intValue(), bralalorApp.getSessionId(), (Object) body);
		request.setRequestBody(object);
		if (bralalorApp.getNetService() != null) {
			bralalorApp.getNetService().sendRequest(request);
		}
	}

	/**
	 * Legacy watches keep contacts in a white list setting; the others have a contact list with
	 * its own request.
	 */
	final void requestMemberData() {
		if (watch.isLegacyWatch()) {
			requestWhiteList();
		} else {
			requestMemberList();
		}
	}

	/**
	 * Sends the full contact with contact_weight set to the next weight, so the server stores the
	 * changed order; optional ids, the sub number and the ring are included only when present.
	 */
	private int updateMember(String eid, String gid, MemberItem item) {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject body = new JSONObject();
		body.put("GID", gid);
		body.put("EID", eid);
		body.put("id", item.id);
		body.put("contact_weight", nextContactWeight());
		if (item.eid != null) {
			body.put("user_eid", item.eid);
		}
		if (item.gid != null) {
			body.put("user_gid", item.gid);
		}
		body.put("number", item.phoneNumber);
		if (item.subNumber != null) {
			body.put("sub_number", item.subNumber);
		}
		body.put("name", item.nickname);
		body.put("attri", item.attri);

		if (item.ring != null) {
			body.put("ring", item.ring);
		}

		body.put("contactsType", item.contactsType);
		body.put("optype", 1);
		body.put("sub_action", 205);
		int transId = Long.valueOf(TimeUtil.getSerialNumber()).intValue();
		JSONObject object = MessageUtil.obtainMessage(70131, transId, bralalorApp.getSessionId(), (Object) body);
		request.setRequestBody(object);
		getBralalorApp().getNetService().sendRequest(request);
		return transId;
	}

	/**
	 * Writes the weight saved by editMember onto the contact whose id matches; the other contacts
	 * keep their weights.
	 */
	private void applyPendingWeight(String eid) {
		if (contacts.size() > 0) {
			for (Contact contact : contacts) {
				if (contact.id.equals(eid)) {
					contact.contactWeight = pendingWeight;
					break;
				}
			}
		}
	}

	/**
	 * Gives the matching contact the next weight, sorts the list with ContactWeightComparator and
	 * pushes the whole list. Example: weights 1, 2, 3 with the first contact edited give 4, 2, 3
	 * before the sort. nextContactWeight runs once, before the weight changes, so the contact's
	 * own old weight counts in the maximum.
	 */
	int updateContactWeight(final String eid) {
		if (contacts.size() > 0) {
			for (Contact contact : contacts) {
				if (contact.id.equals(eid)) {
					contact.contactWeight = nextContactWeight();
					break;
				}
			}
		}
		Collections.sort(contacts, new ContactWeightComparator(this));
		return syncWhiteList();
	}

}
