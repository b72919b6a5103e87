/*
 * Shows an explanation screen for a failed device bind, a network error or a verification code
 * that did not arrive, chosen by the "type" extra. onCreate only looks up views, reads the "type"
 * and "deviceType" extras and sets listeners. The texts are written in onResume, so they are
 * rebuilt each time the screen comes back to the front. For "bindfail" on the three APN device
 * types, onResume then replaces the description with one whose APN part opens APNConfigActivity.
 * The deal button acts only for "verifycode_bind_oversea", where it returns RESULT_OK.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welderex.wear.PrefKeys;
import com.bralalor.client.R;

public class ErrorPromptActivity extends NormalActivity{
    private ImageButton backButton;
    private TextView titleView;
    private TextView errorTitleView;
    private TextView errorDescView;
    private Button dealButton;
    private String errorType;
    private String deviceType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_prompt);

        initView();
        // Extras must be read here, before onResume, because the texts depend on errorType and
        // deviceType.
        readIntentExtras(getIntent());
        initListeners();
    }

    private void initView(){
        backButton = findViewById(R.id.iv_title_back);
        titleView = findViewById(R.id.tv_title);
        errorTitleView = findViewById(R.id.tv_error_title);
        errorDescView = findViewById(R.id.tv_error_desc);
        dealButton = findViewById(R.id.btn_deal);
    }
    private void readIntentExtras(Intent data){
        errorType = data.getStringExtra("type");
        deviceType = data.getStringExtra("deviceType");
    }
    private void initListeners(){
        backButton.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dealButton.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // For any other type the tap does nothing; this is also the only type that makes
                // the button visible in updateViewsByType.
                if("verifycode_bind_oversea".equals(errorType) ){
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

    }
    private void updateViewsByType(){
        // An unmatched or missing type leaves every text as the layout defines it.
        if("bindfail".equals(errorType)){

            titleView.setText(getString(R.string.device_bind_fail_title));
            errorTitleView.setText(getString(R.string.device_bind_fail_method));
            // This device-type test matches the one in onResume, so for these three types the
            // plain text set here is replaced right after by the clickable version.
            if(PrefKeys.APN_DEVICE_TYPE_FIRST.equals(deviceType)
                    || PrefKeys.APN_DEVICE_TYPE_SECOND.equals(deviceType)
                    || PrefKeys.APN_DEVICE_TYPE_THIRD.equals(deviceType)){
                errorDescView.setText(getString(R.string.device_bind_fail_method_desc_105)+ "\n" +getString(R.string.device_bind_fail_method_desc_302_more));
            }else{
                errorDescView.setText(getString(R.string.device_bind_fail_method_desc_105));
            }
        }else if("neterror".equals(errorType)){
            titleView.setText(getString(R.string.network_err));
            errorTitleView.setText(getString(R.string.network_error_title));
            errorDescView.setText(getString(R.string.network_error_desc));
        }else if("verifycode_bind".equals(errorType)){
            titleView.setText(getString(R.string.verifycode_cannot_receive));
            errorTitleView.setText(getString(R.string.verifycode_cannot_receive));
            errorDescView.setText(getString(R.string.verifycode_cannot_receive_register));
        }else if("verifycode_bind_mainland".equals(errorType)){
            titleView.setText(getString(R.string.verifycode_cannot_receive));
            errorTitleView.setText(getString(R.string.verifycode_cannot_receive));
            errorDescView.setText(getString(R.string.verifycode_cannot_receive_bind_mainland));
        }else if("verifycode_bind_oversea".equals(errorType)){
            titleView.setText(getString(R.string.verifycode_cannot_receive));
            errorTitleView.setText(getString(R.string.verifycode_cannot_receive));
            errorDescView.setText(getString(R.string.verifycode_cannot_receive_bind_oversea));
            dealButton.setVisibility(View.VISIBLE);
        }else if("verifycode_modify_phone".equals(errorType)){
            titleView.setText(getString(R.string.verifycode_cannot_receive2));
            errorTitleView.setText(getString(R.string.verifycode_cannot_receive2));
            errorDescView.setText(getString(R.string.verifycode_cannot_receive_modify_phone));
        }

    }

    /**
     * For bindfail, onResume calls this after updateViewsByType, so this text wins. It is only
     * called for the three APN device types, whose text includes the APN paragraph.
     */
    private void showBindFailLinks(){

        String descStr = getString(R.string.device_bind_fail_method_desc_105) + "\n" +getString(R.string.device_bind_fail_method_desc_302_more);

        SpannableStringBuilder spannableString = new SpannableStringBuilder(descStr);

        ClickableSpan myClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(ErrorPromptActivity.this, APNConfigActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the default link styling from super and only changes the colour to orange.
                ds.setColor(getResources().getColor(R.color.bg_color_orange));
            }
        };
        // The span starts where the apnconfig string first appears in the combined text and covers
        // the five characters from there.
        int startSpot = descStr.indexOf(getString(R.string.apnconfig));
        int endSpot = startSpot + 5;
        spannableString.setSpan(myClickableSpan, startSpot, endSpot, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        errorDescView.setText(spannableString);
        errorDescView.setClickable(true);
        // A ClickableSpan only receives taps when its TextView uses LinkMovementMethod.
        errorDescView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from APNConfigActivity rebuilds the texts and the
        // span.
        updateViewsByType();

        if("bindfail".equals(errorType)
                && (PrefKeys.APN_DEVICE_TYPE_FIRST.equals(deviceType)
                    || PrefKeys.APN_DEVICE_TYPE_SECOND.equals(deviceType)
                    || PrefKeys.APN_DEVICE_TYPE_THIRD.equals(deviceType))){
            showBindFailLinks();
        }
    }

}
