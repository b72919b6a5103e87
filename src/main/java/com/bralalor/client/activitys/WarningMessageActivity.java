/*
 * Lists the warning entries stored for the focused watch's family and listens for power, SOS and
 * family-change broadcasts while the activity exists. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.bralalor.client.activitys;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.adapter.WarningAdapter;
import com.bralalor.client.beans.FamilyMember;

import java.util.ArrayList;

public class WarningMessageActivity extends NormalActivity {
	
	BralalorApp app;
	
	private ImageButton backButton;//返回按钮
	private TextView titleView;
	
	private ListView warningList;
	ArrayList<FamilyMember> warnings;
	WarningAdapter adapter;
	private BroadcastReceiver receiver8 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warning);
		app= (BralalorApp) this.getApplication();
		initViews();
		// Registered for the whole lifetime of the activity, not just while it is visible, which
		// is why onResume and onPause do nothing extra.
		receiver8 = new StatusReceiver(WarningMessageActivity.this);
		IntentFilter filter = new IntentFilter();//定义意图
    	filter.addAction("action.receive.power.ok");//添加条件
    	filter.addAction("action.receive.sos.ok");
    	filter.addAction("action.receive.family.change.ok");
    	registerReceiver(receiver8, filter);//注册意图

	}
	
	private void initViews()
	{
		titleView=(TextView)findViewById(R.id.tv_title);
		titleView.setText(R.string.message_warning);
		
		backButton=(ImageButton)findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(new BackClickListener2(this));
		
		// Looks up the family id of the focus watch in the app's warning map. The adapter is given
		// this list object itself.
		warnings=(ArrayList)app.getWarningMap().get(app.getCurrentUser().getFocusWatch().getFamilyId());
		
		warningList=(ListView)findViewById(R.id.warning_list);
		adapter=new WarningAdapter(warnings, WarningMessageActivity.this);
		warningList.setAdapter(adapter);
		warningList.setOnItemClickListener(new WarningItemClickListener(this));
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
		// The null check matters only if onCreate failed before the receiver was created.
		if(receiver8!=null)
		{
			unregisterReceiver(receiver8);
		}
	}

}
