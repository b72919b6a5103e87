package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralalor.client.R;

/**
 * End of a bind attempt. Shows "msg_content"; "result_code" 1 = the bind request for the watch ("SerialNo" or
 * "imsi") went out and waits for the admin, 0 = no request (already bound, wrong code). OK closes the screen;
 * with "goBind" set and watches already bound it returns to the main screen.
 */
public class BindResultActivity extends NormalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String goBind = getIntent().getStringExtra("goBind");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText(getIntent().getCharSequenceExtra("msg_content"));
        root.addView(message);
        Button ok = new Button(this);
        ok.setText(R.string.confirm);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(goBind) && getMyApp().getCurUser().getWatchList() != null
                        && !getMyApp().getCurUser().getWatchList().isEmpty()) {
                    startActivity(new Intent(BindResultActivity.this, MainActivity.class));
                }
                finish();
            }
        });
        root.addView(ok);
        setContentView(root);
    }
}
