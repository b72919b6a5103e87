package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;

import java.util.ArrayList;

/**
 * Picks the number the focus watch calls back (or lets listen in): one of the watch's contacts ("<eid>device_contact").
 * The pick is kept as "<eid>call_back_number" and "<eid>call_back_attri" (the contact's name), which the chat page's
 * number dialog shows when it opens again; then the screen ends with RESULT_OK.
 */
public class SelecterCallBackNumber extends NormalActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final WatchData watch = getMyApp().getCurUser().getFocusWatch();
		final ArrayList<PhoneNumber> contacts = new ArrayList<>();
		ArrayList<String> rows = new ArrayList<>();
		if (watch != null) {
			ArrayList<PhoneNumber> all = CloudBridgeUtil.parseContactListFromJsonStr(
					getMyApp().getStringValue(watch.getEid() + "device_contact", ""));
			if (all != null) {
				for (PhoneNumber pn : all) {
					if (pn.number != null && pn.number.length() > 0) {
						contacts.add(pn);
						rows.add((pn.nickname == null ? "" : pn.nickname + "  ") + pn.number);
					}
				}
			}
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PhoneNumber pn = contacts.get(position);
				getMyApp().setValue(watch.getEid() + "call_back_number", pn.number);
				getMyApp().setValue(watch.getEid() + "call_back_attri", pn.nickname == null ? "" : pn.nickname);
				setResult(RESULT_OK);
				finish();
			}
		});
		setContentView(list);
	}
}
