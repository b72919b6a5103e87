/*
 * Shows one spam message, passed by the spam list screen as the "spam_sms" Parcelable extra. It
 * splits the content the same way the list rows do: the title is the text before the first space
 * and the body is the text after the first newline.
 */
package com.evdevan.xun.NoticeManage.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.utils.TimeUtil;

public class SpamSmsActivity extends NormalActivity {
    private ImageButton backButton;
    private TextView titleView;
    private TextView contentView;
    private TextView timeView;
    private NoticeMsgData message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spam_sms);
        // The extra must have been stored as a NoticeMsgData for this cast to succeed.
        message = (NoticeMsgData) getIntent().getParcelableExtra("spam_sms");
        backButton = (ImageButton)findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView)findViewById(R.id.tv_spam_sms_title);
        contentView = (TextView)findViewById(R.id.tv_spam_sms_content);
        timeView = (TextView)findViewById(R.id.tv_spam_sms_time);

        // If the content has no newline, indexOf returns -1, so the substring starts at 0 and the
        // body is the whole content.
        String str = message.getContent();
        String title = str.substring(0,str.indexOf(" "));
        String content = str.substring(
                str.indexOf("\n") + 1) ;
        titleView.setText(title);
        contentView.setText(content);
        timeView.setText(TimeUtil.getAllMsgTime(
                getApplicationContext(),
                message.getTime()));
    }
}
