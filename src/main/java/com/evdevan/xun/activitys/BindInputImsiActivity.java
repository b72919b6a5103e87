/*
 * Lets the user type a watch number instead of scanning, checks its length, and opens the bind
 * result screen either as already bound or as a new bind request. It also listens on the "connect"
 * event bus, scoped to this activity's lifecycle, and closes itself when the bind-end event
 * arrives.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;

public class BindInputImsiActivity extends NormalActivity implements View.OnClickListener{

    private ImageButton backButton;
    
    private Button nextButton;
    
    private EditText imsiEdit;
    
    private String imsi;

    /**
     * Observing with this activity as lifecycle owner stops delivery once the activity is
     * destroyed.
     */
    private void observeConnectEvent(){
        LiveEventBus.get("connect", ConnectEvent.class).observe(this,
                    connectEvent -> handleConnectEvent2(connectEvent));
        
    }
    
    private void initViews() {
        
        imsiEdit = (EditText)findViewById(R.id.edit_imsi);
        
        nextButton = findViewById(R.id.btn_next_step);
        nextButton.setOnClickListener(this);
        
        backButton = findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText(R.string.bind_watch);
    }

    private void handleConnectEvent2(ConnectEvent connectEvent) {
        
        if(connectEvent.getEventName().equals("com.bralalor.client.action.receive.bindend")){
            finish();
        }
    }
    
    @Override
    public void onClick(View v) {
        if(v == nextButton){
            imsi = imsiEdit.getText().toString();

            // Only entries of exactly 12 or 6 characters go on; anything else, including an empty
            // field, shows the length-error toast and stays on this screen.
            if(imsi != null && ((imsi.length() == 12) || (imsi.length() == 6))){
                // The already-bound check prefixes "460" for both accepted lengths, whereas the
                // value forwarded below depends on the length.
                if(getMyApp().getCurUser().isWatchImsiBinded("460"+imsi)){
                    Intent intent = new Intent();
                    intent.setClass(BindInputImsiActivity.this, BindResultActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Result code 0 with the already-bound message; no number is forwarded in this
                    // case.
                    intent.putExtra("result_code", 0);
                    intent.putExtra("msg_content", getText(R.string.bind_result_binded));
                    startActivity(intent);
                    this.finish();
                }else{
                    Intent intent = new Intent();
                    intent.setClass(BindInputImsiActivity.this, BindResultActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("result_code", 1);
                    // A 12-character entry such as "123456789012" is sent as "460123456789012"; a
                    // 6-character entry such as "123456" is sent unchanged.
                    if(imsi.length() == 12){
                        intent.putExtra("imsi", "460"+imsi);
                    }else if(imsi.length() == 6){
                        intent.putExtra("imsi", imsi);
                    }
                    intent.putExtra("msg_content", getText(R.string.bind_result_req_send));
                    startActivity(intent);
                    this.finish();
                }
            }else{
                ToastUtil2.showToast(BindInputImsiActivity.this,getText(R.string.bind_verifycode_length_error).toString(),Toast.LENGTH_SHORT);
            }
        }else if(v == backButton){
            this.finish();
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_input_imsi);
        initViews();
        observeConnectEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
