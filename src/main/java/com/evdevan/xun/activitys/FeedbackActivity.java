/*
 * Collects free-text feedback and sends it as a one-way request with code 90011, wrapping the text
 * under the "Name" key. Submit with text sends it, toasts a confirmation, clears the field and
 * closes the screen; the clean button only empties the field; back closes without sending.
 */
package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bralalor.client.R;
import com.evdevan.xun.beans.CommandRequest;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.utils.ToastUtil;

import net.minidev.json.JSONObject;

public class FeedbackActivity extends NormalActivity implements View.OnClickListener{
    private View backButton;
    private View btnSubmit;
    private View btnClean;
    private EditText suggestionInput;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        backButton = findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);

        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        btnClean = findViewById(R.id.btn_clean);
        btnClean.setOnClickListener(this);

        suggestionInput = (EditText)this.findViewById(R.id.et_suggest);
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
        // Clicks are matched by comparing the clicked view with the stored view references rather
        // than by id.
        if(backButton == v){
            finish();
        }
        else if(btnClean == v){
            suggestionInput.setText(null);
        }
        else if(btnSubmit == v){
            String text = suggestionInput.getText().toString();
            // An empty field does nothing, so the screen stays open.
            if(text != null && (text.length() > 0)){
                sendFeedback(text);
                ToastUtil.showToast(this,getString(R.string.suggest_ok),Toast.LENGTH_SHORT);
                suggestionInput.setText(null);
                finish();
            }

        }
    }

    /**
     * No listener is attached, so any reply is not handled here, and nothing is sent when the app
     * has no network service; the caller's toast and finish do not wait on either.
     */
    private void sendFeedback(String feedback){
        CommandRequest request = null;
        request = new CommandRequest();
        request.setListener((ResponseListener)null);
        JSONObject json = new JSONObject();
        json.put("Name",feedback);
        request.setRequestMsg(myApp.createRequest(90011, json));
        if (myApp.getNetService() != null) {
            myApp.getNetService().sendRequest(request);
        }
    }
}
