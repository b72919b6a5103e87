package com.evdevan.xun.services;

import android.app.Service;
import com.evdevan.xun.interfaces.ResponseListener;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import com.evdevan.xun.AppConstants;
import com.bralalor.client.R;
import com.evdevan.xun.beans.NetRequest;
import com.evdevan.xun.beans.SilenceTime;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.beans.WatchTimeSetting;
import com.welderex.wear.CloudCallback;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.TimeUtil;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Part of NetService still to join NetService.java: it needs classes or app members the build does
 * not have yet (see helper net's report).
 */
public class NetService extends Service implements ResponseListener {


    SilenceTime accountInfo = null;

    SilenceTime masterInfo;

    List<SilenceTime> secondaryContacts = new ArrayList<SilenceTime>();

	// watch settings
	List<SilenceTime> timerList = new ArrayList<SilenceTime>();
	SilenceTime secondaryContact;

	private Bitmap loadWatchPhoto(WatchData watch) {
		Drawable d = app.getHeadDrawable(getResources(),
				watch.getHeadPath(), watch.getEid(), R.drawable.default_head);
		// Precondition: the head drawable must be a BitmapDrawable, or this cast throws
		// ClassCastException.
		BitmapDrawable bd = (BitmapDrawable) d;
		Bitmap b = bd.getBitmap();
		return b;
	}

	private long findContactRawId(String phoneNo) {
		// A null or blank number returns 0, which saveContact reads as "not found" and so creates
		// a new contact.
		if (phoneNo == null || phoneNo.trim().length() <= 0) {
			return 0;
		}
		Cursor cs_phone = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
				null, null);
		long raw_id = 0;

		while (cs_phone.moveToNext()) {
			String phone = cs_phone
					.getString(cs_phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			if (phone != null && phone.length() > 0) {
				// Dashes and spaces are stripped, and the match is by suffix. A stored "+1
				// 555-0100" becomes "+15550100", which ends with "5550100", so numbers saved with
				// a prefix still match.
				phone = phone.replaceAll("-", "");
				phone = phone.replaceAll(" ", "");
				if (phone.endsWith(phoneNo)) {
					try {
						raw_id = cs_phone.getLong(cs_phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// A match whose raw id reads as 0 does not stop the scan; the next matching
					// row is tried.
					if (raw_id > 0)
						break;
				}
			}
		}
		cs_phone.close();
		return raw_id;
	}

	private void insertPhoneNumber(long rawId, String number) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		// 2 is Phone.TYPE_MOBILE.
		values.put(ContactsContract.CommonDataKinds.Phone.TYPE, 2);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	private void insertContactName(long rawId, String name) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
				name);
		getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	private void insertContactPhoto(long rawId, Bitmap photo) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] photoBytes = null;
		try {
			// PNG is lossless, so the quality value 100 has no effect. A failure here is only
			// logged, and the name, number and note are still inserted.
			photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
			photoBytes = baos.toByteArray();
			baos.close();

			ContentValues values = new ContentValues();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
			values.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photoBytes);
			values.put(ContactsContract.CommonDataKinds.Photo.IS_PRIMARY, 1);

			getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
					values);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void insertContactNote(long rawId, String note) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Note.NOTE, note);
		getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	private void createContact(Bitmap photo, String name, String number,
			String tag) {
		ContentValues values = new ContentValues();
		// An empty raw contact is inserted first only to get the id that all data rows attach to.
		Uri rawContactUri = getContentResolver().insert(
				ContactsContract.RawContacts.CONTENT_URI, values);
		long rawContactId = ContentUris.parseId(rawContactUri);

		insertContactPhoto(rawContactId, photo);
		insertContactName(rawContactId, name);
		insertPhoneNumber(rawContactId, number);
		// The note is the app name followed by tag. deleteContactNotes finds its own notes by that
		// prefix with a LIKE match.
		insertContactNote(rawContactId, getResources().getString(R.string.app_name) +  tag);

	}

	private void deleteContactPhotos(long rawId) {
		getContentResolver()
				.delete(ContactsContract.Data.CONTENT_URI,
						ContactsContract.Data.RAW_CONTACT_ID
								+ "="
								+ rawId
								+ " AND "
								+ ContactsContract.Data.MIMETYPE
								+ "='"
								+ ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
								+ "'", null);
	}

	private void deleteContactNotes(long rawId) {
		getContentResolver()
				.delete(ContactsContract.Data.CONTENT_URI,
						ContactsContract.Data.RAW_CONTACT_ID
								+ "="
								+ rawId
								+ " AND "
								+ ContactsContract.Data.MIMETYPE
								+ "='"
								+ ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE
								+ "' AND " + ContactsContract.Data.DATA1 + " like '" + getResources().getString(R.string.app_name) + "%'", null);
	}

	private void deleteContactNames(long rawId) {
		getContentResolver()
				.delete(ContactsContract.Data.CONTENT_URI,
						ContactsContract.Data.RAW_CONTACT_ID
								+ "="
								+ rawId
								+ " AND "
								+ ContactsContract.Data.MIMETYPE
								+ "='"
								+ ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
								+ "'", null);
	}

	/**
	 * The phone number is not deleted or re-inserted, because the contact was found by that
	 * number. Only notes starting with the app name are removed, so notes written by the user
	 * stay.
	 */
	private void updateContact(long rawId, Bitmap photo, String name,
			String number, String tag) {
		deleteContactPhotos(rawId);
		deleteContactNames(rawId);
		deleteContactNotes(rawId);
		insertContactPhoto(rawId, photo);
		insertContactName(rawId, name);
		insertContactNote(rawId, getResources().getString(R.string.app_name) +  tag);

	}

	private void saveContact(String phoneNo, String name, Bitmap bitmap,
			String tag) {
		long rawId = findContactRawId(phoneNo);
		// A raw id above 0 means the number is already in the contacts, so that contact is updated
		// instead of a duplicate being created.
		if (rawId > 0) {
			updateContact(rawId, bitmap, name, phoneNo,  tag);
		} else {
			createContact(bitmap, name, phoneNo,  tag);
		}
	}

	//
	// ========================= Tasks =======================================//
	//

	final void startDeviceTask(String json) {
		new DeviceTask(this).startTask(new String[]{json});
	}

	public void onTimeSettingsReceived(String eid, String body) {
		if (body != null && body.length() > 0) {
			// Order matters: clear, then stored switched-off entries, then incoming entries, then
			// save. So in the saved array, stored entries come before incoming ones, and the two
			// reserved entries come last.
			timerList.clear();

			JSONArray array = (JSONArray) JSONValue.parse(body);
			applyStoredTimers(eid, array.size());
			parseTimers(eid, array);
			saveTimers(eid, timerList);

			sendBroadcast(new Intent(ACTION_SILENCETIME_UPDATE));
		}

	}

	private void applyStoredTimers(String eid, int n) {
		String alarmJson = app.getStringValue(eid + AppConstants.SILENCE_TIME_KEY,
				"");
		// Only switched-off entries (onoff "0") survive from the stored list. The two reserved
		// timeid values fill accountInfo and secondaryContact instead of timerList, and the
		// incoming list may replace them afterwards.
		if (!alarmJson.equals("") && !alarmJson.equals("[]")) {
			JSONArray array = (JSONArray) JSONValue.parse(alarmJson);
			for (int i = 0; i < array.size(); i++) {
				JSONObject o = (JSONObject) array.get(i);
				SilenceTime timer = new SilenceTime();
				String key = (String) o.get("timeid");
				if ("201509101229266151".equals(key)
						&& "0".equals(o.get("onoff"))) {
					accountInfo = parseAlarmSchedule(timer, o);
					n--;
				} else if ("201509101229266152".equals(key)
						&& "0".equals(o.get("onoff"))) {
					secondaryContact = parseAlarmSchedule(timer, o);
					n--;
				} else {
					SilenceTime d = parseAlarmSchedule(timer, o);
					if (d.onOff.equals("0")) {
						timerList.add(d);
					}
				}
			}
		}
	}

	private void parseTimers(String eid, JSONArray array) {
		for (int i = 0; i < array.size(); i++) {
			JSONObject o = (JSONObject) array.get(i);
			SilenceTime timer = new SilenceTime();
			String key = (String) o.get("timeid");
			// Incoming entries are taken whatever their onoff value. A reserved timeid here
			// overwrites anything applyStoredTimers set.
			if ("201509101229266151".equals(key)) {
				accountInfo = parseAlarmSchedule(timer, o);
			} else if ("201509101229266152".equals(key)) {
				secondaryContact = parseAlarmSchedule(timer, o);
			} else {
				SilenceTime d = parseAlarmSchedule(timer, o);
				timerList.add(d);
			}
		}
	}

	private void saveTimers(String eid, List<SilenceTime> timers) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < timers.size(); i++) {
			array.add(alarmScheduleToJson(new JSONObject(), timers.get(i)));
		}
		if (accountInfo != null) {
			array.add(alarmScheduleToJson(new JSONObject(), accountInfo));
		}
		if (secondaryContact != null) {
			array.add(alarmScheduleToJson(new JSONObject(), secondaryContact));
		}
		app.setValue(eid + AppConstants.SILENCE_TIME_KEY, array.toJSONString());
		// Saving also resets state. The reserved entries become null and the passed list, which is
		// timerList itself, is emptied, so the next update starts from nothing.
		accountInfo = null;
		secondaryContact = null;
		timers.clear();
	}

	private SilenceTime parseAlarmSchedule(SilenceTime siletTime,
			JSONObject o) {
		siletTime.startHour = (String) o.get("starthour");
		// Pads one-digit fields to two characters, e.g. "7" becomes "07", while "12" is kept as
		// is.
		if (siletTime.startHour.length() == 1) {
			siletTime.startHour = "0" + siletTime.startHour;
		}
		siletTime.startMin = (String) o.get("startmin");
		if (siletTime.startMin.length() == 1) {
			siletTime.startMin = "0" + siletTime.startMin;
		}
		siletTime.endHour = (String) o.get("endhour");
		if (siletTime.endHour.length() == 1) {
			siletTime.endHour = "0" + siletTime.endHour;
		}
		siletTime.endMin = (String) o.get("endmin");
		if (siletTime.endMin.length() == 1) {
			siletTime.endMin = "0" + siletTime.endMin;
		}

		siletTime.days = (String) o.get("days");
		siletTime.onOff = (String) o.get("onoff");
		siletTime.timeId = (String) o.get("timeid");
		
		// A missing advanceop or advanceop_phone defaults to 0, so older stored entries without
		// these keys still load.
		if(o.containsKey("advanceop")){
			siletTime.advanceOp = (Integer) o.get("advanceop");
		}else {
            siletTime.advanceOp = 0;
		}
		
		if(o.containsKey("advanceop_phone")){
			siletTime.advanceOpPhone = (Integer) o.get("advanceop_phone");
		} else {
			siletTime.advanceOpPhone = 0;
		}
		return siletTime;
	}

	private JSONObject alarmScheduleToJson(JSONObject o,
			SilenceTime timer) {
		o.put("starthour", timer.startHour);
		o.put("startmin", timer.startMin);
		o.put("endhour", timer.endHour);
		o.put("endmin", timer.endMin);
		o.put("days", timer.days);
		o.put("onoff", timer.onOff);
		o.put("timeid", timer.timeId);
		o.put("advanceop", timer.advanceOp);
		o.put("advanceop_phone", timer.advanceOpPhone);
		return o;
	}

	public void saveWatchSettings(String eid, String body) {
		// An empty body or "[]" leaves the stored setting unchanged.
		if (body != null && body.length() > 0 && !body.equals("[]")) {
			JSONObject o = (JSONObject) JSONValue.parse(body);
			WatchTimeSetting siletTime = new WatchTimeSetting();
			siletTime.startHour = (String) o.get("starthour");
			siletTime.startMin = (String) o.get("startmin");
			siletTime.endHour = (String) o.get("endhour");
			siletTime.endMin = (String) o.get("endmin");
			siletTime.onOff = (String) o.get("onoff");
			siletTime.timeId = (String) o.get("timeid");

			// Readers of WATCH_TIME_KEY depend on this order: startHour, startMin, endHour,
			// endMin, onOff, timeId.
			ArrayList<String> siletAl = new ArrayList<String>();
			siletAl.add(siletTime.startHour);
			siletAl.add(siletTime.startMin);
			siletAl.add(siletTime.endHour);
			siletAl.add(siletTime.endMin);
			siletAl.add(siletTime.onOff);
			siletAl.add(siletTime.timeId);

			app.setListValue(eid + AppConstants.WATCH_TIME_KEY, siletAl);
		}
	}

	private void broadcastWlanState(String eid, String body) {
		if (body != null && body.length() > 0 && !body.equals("[]")) {
			JSONArray array = (JSONArray) JSONValue.parse(body);
			JSONObject o = null;
			// Only the first element of the array is used. connect_type defaults to "" when it is
			// absent.
			o = (JSONObject) array.get(0);

			String connectType = "";
			if (o.containsKey("connect_type")) {
				connectType = (String) o.get("connect_type");
			}
			String ssid = (String) o.get("wlan_ssid");

			Intent intent = new Intent(ACTION_RECEIVED_DEVICE_WLAN_STATE);
			intent.putExtra("eid", eid);
			intent.putExtra("wlan_ssid", ssid);
			intent.putExtra("connect_type", connectType);
			sendBroadcast(intent);
		}
	}

    /** Silence and sleep lists the screens read from a watch reply. */
    public void handleSilenceTimes(String eid, String body) { onTimeSettingsReceived(eid, body); }
    public void saveJsonValue(String eid, String body) { saveWatchSettings(eid, body); }
}
