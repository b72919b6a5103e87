/*
 * Lists the current user's families and opens a chat screen for the tapped one, passing its family
 * id as the "familyid" extra; the back button in the title closes the screen.
 */
package com.evdevan.xun.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.adapter.ChatListAdapter;

public class FamilyChatList extends Activity implements View.OnClickListener {

    private BralalorApp app;
    private ImageButton backButton;
    private ListView chatList;
    private ChatListAdapter chatAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_chat);
        app = (BralalorApp)getApplication();

        backButton = (ImageButton)findViewById(R.id.record_title_back);
        backButton.setOnClickListener(this);

        chatList = (ListView)findViewById(R.id.chat_list);

        // The adapter and the click handler both read getFamilyList, so a row's position must
        // index the same family in that list, or the wrong id would be sent.
        chatAdapter = new ChatListAdapter(app.getCurUser().getFamilyList(), this);
        chatList.setAdapter(chatAdapter);
        chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent finfoIntent=new Intent(FamilyChatList.this, NewChatMsgActivity.class);
                finfoIntent.putExtra("familyid", app.getCurUser().getFamilyList().get(position).getFamilyId());
                startActivity(finfoIntent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the title back button has this activity as its click listener, so other ids
            // fall through unhandled.
            case R.id.record_title_back:
                finish();
                break;
            default:
                break;
        }
    }
}
