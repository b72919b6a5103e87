/*
 * Shows the warning messages the application holds for the focused watch's family, redraws them
 * when certain broadcasts arrive, and opens the SOS screen when an SOS entry is tapped. onCreate
 * sets the layout and calls initViews, which binds the adapter to the list stored in the app's
 * warning map under the family id. It then registers a receiver for three actions. The receiver
 * reloads nothing; each action only asks the adapter to redraw the list object it already holds.
 * onDestroy unregisters the receiver.
 */
package com.evdevan.xun.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.adapter.WarningAdapter;
import com.evdevan.xun.beans.WarningInfo;

import java.util.ArrayList;

public class WarningMessageActivity extends NormalActivity {

    private BralalorApp app;
	private TextView titleView;
	private ListView warningList;
	private ImageButton backButton;

	private ArrayList<WarningInfo> warnings;
	private WarningAdapter adapter;
    private BroadcastReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warning);	
		app = (BralalorApp) getApplication();
		// initViews has to run before the receiver is created and registered, because onReceive
		// calls adapter, which initViews assigns.
		initViews();
		receiver = new BroadcastReceiver() {				
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("com.bralalor.client.action.receive.power.ok")){
					adapter.notifyDataSetChanged();
				}else if(intent.getAction().equals("com.bralalor.client.action.receive.family.change.ok")){
					adapter.notifyDataSetChanged();
				}else if(intent.getAction().equals("com.bralalor.client.action.receive.sos.ok")){
					adapter.notifyDataSetChanged();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bralalor.client.action.receive.power.ok");
		filter.addAction("com.bralalor.client.action.receive.sos.ok");
		filter.addAction("com.bralalor.client.action.receive.family.change.ok");
		registerReceiver(receiver, filter);
	}
	
	private void initViews(){
		titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setText(R.string.message_warning);
		backButton = (ImageButton)findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.iv_title_back:
					finish();
					break;
				default:
					break;
				}
			}
		});
		// The list is looked up by the focused watch's family id, and the cast requires the stored
		// value to be an ArrayList. The adapter and the click handler share this same object.
		warnings = (ArrayList<WarningInfo>) app.getmWarningMsg().get(app.getCurUser().getFocusWatch().getFamilyId());
		warningList = (ListView)findViewById(R.id.warning_list);
	    adapter = new WarningAdapter(warnings, this);
	    warningList.setAdapter(adapter);
	    warningList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				WarningInfo ti = warnings.get(position);
				// Only type 2 (marked as SOS) leads anywhere; taps on every other type are
				// ignored.
				switch(ti.getmType()){
				case 2: //SOS求救
				{
					Intent intent = new Intent(WarningMessageActivity.this, SosActivity.class);
					// SosActivity finds the SOS by its family id and timestamp.
					intent.putExtra("familyid", app.getCurUser().getFocusWatch().getFamilyId());
					intent.putExtra("sos", ti.getmTimestamp());
					startActivity(intent);
				}
					break;
				default:
					break;
				}
			}
		});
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
		// Balances the registerReceiver call in onCreate so the receiver does not outlive the
		// activity.
		unregisterReceiver(receiver);
	}

}
