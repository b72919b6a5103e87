/*
 * Shows the device-binding failure screen and picks the description text from the "deviceType"
 * intent extra. onCreate reads the extra before the first onResume, and each onResume rewrites the
 * texts. For the three APN device types, onResume then replaces the plain description with one in
 * which the "配置APN" phrase opens APNConfigActivity.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.AppConstants;

public class BindFailActivity extends NormalActivity {
    private TextView titleView;
    private ImageButton backButton;
    private TextView descView;
    /**
     * Read once in onCreate; a null value is treated like any non-APN type.
     */
    private String deviceType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_fail);
        initViews();
        parseIntent(getIntent());
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTexts();
        // Runs after updateTexts, so for the APN types descView ends up showing the linked 302 text.
        if(AppConstants.APN_DEVICE_TYPE_1.equals(deviceType)||AppConstants.APN_DEVICE_TYPE_2.equals(deviceType) ||
                AppConstants.APN_DEVICE_TYPE_3.equals(deviceType))
            setBindFailLink();
    }
    
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_bind_fail_desc);
    }

    private void parseIntent(Intent intent) {
        deviceType = intent.getStringExtra("deviceType");
        
    }

    private void updateTexts() {
        titleView.setText(getString(R.string.device_bind_fail_title));
        // A null type and any unmatched type both fall back to the 105 description.
        if(deviceType!=null){
            if(AppConstants.APN_DEVICE_TYPE_1.equals(deviceType)||AppConstants.APN_DEVICE_TYPE_2.equals(deviceType) ||
                    AppConstants.APN_DEVICE_TYPE_3.equals(deviceType))
                descView.setText(getString(R.string.device_bind_fail_method_desc_302));
            else
                descView.setText(getString(R.string.device_bind_fail_method_desc_105));
        }else{
            descView.setText(getString(R.string.device_bind_fail_method_desc_105));
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    private void setBindFailLink(){
        // Built from the same 302 string that updateTexts sets, so only the link color and click
        // behaviour are added.
        String msg = this.getString(R.string.device_bind_fail_method_desc_302);
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);  
        ClickableSpan span1 = new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                Intent intent =new Intent(BindFailActivity.this,APNConfigActivity.class);
                startActivity(intent);
            }
            
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn in the bg_color_orange color resource instead of the default
                // link color.
                ds.setColor(BindFailActivity.this.getResources().getColor(R.color.bg_color_orange));
            }
        };
        
        //规定截取的字符串位置
        int index = msg.indexOf("配置APN");
        // The span covers exactly the phrase: if it starts at index 10, the span runs from 10 up
        // to 15 exclusive, so its five characters become clickable.
        builder.setSpan(span1, index, index+"配置APN".length(), SpannedString.SPAN_EXCLUSIVE_EXCLUSIVE);  
        descView.setText(builder);  
        descView.setClickable(true);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        descView.setMovementMethod(LinkMovementMethod.getInstance());
    }
   
}
