/*
 * Takes a code typed by the user, checks its length, and opens BindResultActivity with either an
 * already-bound message or a request-sent message that carries the code to bind. A broadcast
 * receiver registered in onCreate and unregistered in onDestroy closes this screen when
 * "action.receive.bindend" arrives.
 */
package com.bralalor.client.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.R;
import com.bralalor.client.utils.ToastUtil;

public class BindInputImsiActivity extends NormalActivity implements View.OnClickListener {

	private ImageButton backButton;
	private Button nextButton;
	private EditText imsiInput;
	private String imsi;
	
	private BroadcastReceiver resultReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_input_imsi);
		initViews();
		registerResultReceiver();
	}

	private void initViews(){
		imsiInput = (EditText)findViewById(R.id.edit_imsi);
		nextButton = (Button)findViewById(R.id.btn_next_step);
		nextButton.setOnClickListener(this);
		backButton = (ImageButton)findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText(R.string.bind_watch);
	}
	
	private void registerResultReceiver(){
		 resultReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter filter = new IntentFilter();
        // The receiver stays registered for the whole life of the activity, not just while it is
        // visible, and any such broadcast finishes it.
        filter.addAction("action.receive.bindend");
        registerReceiver(resultReceiver, filter);   
    }
	private void unregisterResultReceiver(){
        // Exceptions are swallowed, e.g. the IllegalArgumentException thrown when the receiver is
        // not registered.
        try{
            unregisterReceiver(resultReceiver);
        }catch(Exception ex){
        }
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
		unregisterResultReceiver();
	}

	@Override
	public void onClick(View v) {
		if(v == nextButton){
			imsi = imsiInput.getText().toString();
			// Only 12- or 6-character input passes. Any other length, e.g. 11, shows the
			// length-error toast and opens nothing.
			if(imsi!=null && (imsi.length()==12 || imsi.length()==6)){
				// The bound check always adds the "460" prefix, even for 6-character input. For
				// example, "123456789012" is checked as "460123456789012".
				if(getBralalorApp().getCurrentUser().isImsiBound("460"+imsi)){//如果已加入到IMSI列表
					//显示提示信息
					Intent intent = new Intent();
					intent.setClass(this, BindResultActivity.class);
					// CLEAR_TOP reuses an existing BindResultActivity in the task and removes the
					// activities above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("result_code", 0);
					intent.putExtra("msg_content", getText(R.string.bind_result_binded));
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(this, BindResultActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("result_code", 1);
					// 12-character input is forwarded with the "460" prefix (15 characters).
					// 6-character input is forwarded as typed.
					if(imsi.length()==12){
						intent.putExtra("imsi", "460"+imsi);
					}else if(imsi.length()==6){
						intent.putExtra("imsi", imsi);
					}
					intent.putExtra("msg_content", getText(R.string.bind_result_req_send));
					startActivity(intent);
				}
			}else{
				//提示输入长度错误
				ToastUtil.showToast(this, getText(R.string.bind_verifycode_length_error).toString(), Toast.LENGTH_SHORT);
			}
		}else if(v == backButton){
			this.finish();
		}
	}
}
