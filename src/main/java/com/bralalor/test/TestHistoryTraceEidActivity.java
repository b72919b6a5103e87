/*
 * Lets the user enter a watch EID, prefilled with the current user's focused watch, and passes it
 * to TestHistoryTraceActivity as the "inputEid" extra before closing this screen.
 */
package com.bralalor.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.activitys.NormalActivity;

public class TestHistoryTraceEidActivity extends NormalActivity {

	EditText eidInput;
	private Button confirmButton,clearButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_test_history_trace_eid);

		BralalorApp app = getBralalorApp();
		// Without a current user that has a focused watch there is nothing to prefill, so the
		// screen closes before any view is wired.
		if(app.getCurUser()==null || app.getCurUser().getFocusWatch()==null){
			finish();
			return;
		}
		confirmButton = (Button)findViewById(R.id.input_confirm);
		confirmButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// eidInput is assigned further down in onCreate, before the screen can receive any
				// click.
				String inputStr = eidInput.getText().toString();
				Intent intent = new Intent(TestHistoryTraceEidActivity.this,TestHistoryTraceActivity.class);
				Bundle b = new Bundle();
				b.putString("inputEid", inputStr);
				intent.putExtras(b);
				startActivity(intent);
				// finish() removes this screen, so going back from the trace screen skips it.
				finish();				
			}	
		});

		eidInput = (EditText)findViewById(R.id.input_eid);
		eidInput.setText(getBralalorApp().getCurUser().getFocusWatch().getEid());
		clearButton = (Button)findViewById(R.id.input_clear);
		clearButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				eidInput.setText("");
			}	
		});
	}

}
