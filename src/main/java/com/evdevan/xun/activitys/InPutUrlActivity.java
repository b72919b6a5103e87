/*
 * Screen with a text field and a button; the button opens MiAIWeeklyActivity and passes the typed
 * text as the help_url extra.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralalor.client.R;

public class InPutUrlActivity extends NormalActivity {

    private Button confirmButton;
    private EditText urlInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_url);

        urlInput = findViewById(R.id.et_url);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed as typed, with no trimming or checks, so an empty field sends
                // an empty string.
                String url = urlInput.getText().toString();
                Intent intent = new Intent(InPutUrlActivity.this, MiAIWeeklyActivity.class);
                intent.putExtra("help_url", url);
                startActivity(intent);
            }
        });
    }
}
