/*
 * Collects free-text feedback and sends it to the server as a type 90011 request, with the text
 * under "Name". onCreate wires the back, submit and clean buttons to the single onClick handler.
 * cleploateButton must run in onCreate because it fills cleanButton and suggestionInput, and
 * onClick reads both. Submitting shows the success toast and closes the screen right away, without
 * waiting for a reply.
 */
package com.bralalor.client.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bralalor.client.R;
import com.bralalor.client.net.ResponseListener;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.utils.ToastUtil;

import net.minidev.json.JSONObject;

/** 意见反馈 
 * 
 */
public class FeedbackActivity extends NormalActivity implements View.OnClickListener {
	private View backButton;
	/** 提交按钮 */
	private View submitButton;
	private View cleanButton;
	private EditText suggestionInput;
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		backButton = findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);

		submitButton = findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		
		cleploateButton();
		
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
	}

	@Override
	public void onClick(View v) {
		if (backButton == v) {
			finish();
		} else if(cleanButton == v){
			// Passing null clears the field to empty text.
			suggestionInput.setText(null);
		} else if (submitButton == v) {
			String suggestion = suggestionInput.getText().toString();
			// Empty input is ignored: no request is sent, no toast appears, and the screen stays
			// open.
			if (suggestion != null && suggestion.length() > 0) {
				sendSuggestion(suggestion);
				ToastUtil.show(FeedbackActivity.this, getString(R.string.suggest_ok), Toast.LENGTH_SHORT);
				suggestionInput.setText(null);
				finish();
			}
		} 
	}

	private void cleploateButton(){
		cleanButton = findViewById(R.id.btn_clean);
		cleanButton.setOnClickListener(this);
		suggestionInput = (EditText) findViewById(R.id.et_suggest);
	}
	
	/**
	 * 意见反馈
	 * 
	 * @param text
	 *            反馈内容
	 */
	private void sendSuggestion(String text){
		NetRequest request = new NetRequest();
		// With no listener, any reply is not handled here, so the request is sent and forgotten.
		request.setListener((ResponseListener) null);
		JSONObject pl = new JSONObject();
		pl.put("Name", text);
		request.setData(AppContext.wrapRequest(90011, pl));
		// When there is no network object, the feedback is dropped without notice, but the caller
		// still shows the success toast.
		if(AppContext.getNetwork() != null){
			AppContext.getNetwork().send(request);
		}
	}
}
