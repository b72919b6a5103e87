/*
 * Shows the current user's family list through ChatAdapter2, with the list taken once at creation.
 * Row taps go to ChatItemClickListener, which is given this activity, and the title back button
 * closes the screen.
 */
package com.bralalor.client.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.adapter.ChatAdapter2;

public class FamilyChatList extends Activity implements View.OnClickListener {

	private ImageButton backButton;
	private ListView chatList;
	private ChatAdapter2 chatAdapter;
	
	BralalorApp app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_chat);
		
		app=(BralalorApp)this.getApplication();
		
		backButton=(ImageButton)findViewById(R.id.record_title_back);
		backButton.setOnClickListener(this);
		
		chatList=(ListView)findViewById(R.id.chat_list);
		// The adapter receives the family list and this activity as its context.
		chatAdapter=new ChatAdapter2(app.getCurUser().getFamilyList(),this);
		chatList.setAdapter(chatAdapter);
		
		// Row clicks are handled outside this class; this activity is passed in as the listener's
		// context.
		chatList.setOnItemClickListener(new ChatItemClickListener(this));
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_title_back:
			finish();
			break;
		}
	}
	
	

}
