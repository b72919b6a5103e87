/*
 * Lets the user enter an EID and opens TestHistoryTraceActivity with it as the "eid" extra. The
 * screen closes at once when there is no current user or no focused watch, because the input is
 * prefilled from that watch's EID. The confirm listener reads eidInput only on click, after
 * onCreate has assigned it further down.
 */
package com.evdevan.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;

public class TestHistoryTraceEidActivity extends NormalActivity {
    private Button confirmButton;
    private EditText eidInput;
    private Button clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_history_trace_eid);
        if (getMyApp().getCurUser() == null || getMyApp().getCurUser().getFocusWatch()==null ) {
            finish();
            return;
        }
        confirmButton = (Button)findViewById(R.id.input_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any text under 33 characters is accepted, including empty text; longer text
                // shows a toast instead of navigating.
                if(eidInput.getText()!=null && eidInput.getText().length()<33 ) {
                    Intent intent = new Intent(TestHistoryTraceEidActivity.this, TestHistoryTraceActivity.class);
                    intent.putExtra("eid", eidInput.getText().toString());
                    startActivity(intent);
                }else{
                    ToastUtil2.showToast(TestHistoryTraceEidActivity.this,"请正确输入EID!", 1);
                }
            }
        });
        eidInput = (EditText)findViewById(R.id.input_eid);
        eidInput.setText(getMyApp().getCurUser().getFocusWatch().getEid());

        clearButton = (Button)findViewById(R.id.input_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties only the input field; the next confirm then passes an empty EID.
                eidInput.setText("");
            }
        });

    }
}
