/*
 * Lets the user choose a name for a security zone and returns it to the caller. The name is either
 * a preset home or school string or a custom one entered through a dialog. Every exit sets result
 * code 5 with an "outname" Bundle holding "zone_name". Leaving with the back button returns an
 * empty name, which is how the caller can tell no name was chosen.
 */
package com.bralalor.client.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.R;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.utils.DialogUtil2;
import com.bralalor.client.utils.ToastUtil;

public class SecurityZoneSettingsName extends NormalActivity implements
        View.OnClickListener {
    // device data
    private Watch watchData;
    private ImageButton backButton;
    private View customButton;
    /**
     * Name picked by the latest click. saveZoneName reads it, and it is reset to empty before the
     * custom dialog opens.
     */
    String zoneName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.security_zone_name);

        ((TextView) findViewById(R.id.tv_title))
                .setText(R.string.security_zone_settings_name);
        watchData = AppContext.getInstance().getCurrentWatch();
        
        initViews();
    }
    
    private void initViews() {    	
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        
        customButton = (View) findViewById(R.id.iv_btn_customer);
        customButton.setOnClickListener(this);
        
    }
    
    /**
     * Package-visible, so listeners in the same package can call it. A null or empty name shows an
     * error toast and keeps the screen open; otherwise the name is returned and the activity
     * finishes.
     */
    final void saveZoneName() {
        if(zoneName == null || zoneName.length() <= 0)
        {
        	ToastUtil.show(this, getString(R.string.security_zone_error1),Toast.LENGTH_SHORT);
        }
        else
        {
        	Intent data = new Intent();
    		Bundle zoneb = new Bundle();
    		zoneb.putString("zone_name", zoneName);
    		data.putExtra("outname", zoneb);
    		setResult(5, data);
    		finish();
        }     
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.iv_title_back:
			Intent data = new Intent();
    		Bundle zoneb = new Bundle();
    		zoneb.putString("zone_name", "");
    		data.putExtra("outname", zoneb);
    		setResult(5, data);
    		finish();
			break;
		// Home and school fill zoneName from string resources and return it at once through
		// saveZoneName.
		case R.id.iv_btn_home:
			zoneName = getText(R.string.security_zone_home).toString();
			saveZoneName();
			break;
		case R.id.iv_btn_school:
			zoneName = getText(R.string.security_zone_school).toString();
			saveZoneName();
			break;
		case R.id.iv_btn_customer:
			zoneName = "";
			DialogUtil2
                    .createDialog(this,
                       getText(R.string.device_alarm_input_name)
                               .toString(),
                       new NameConfirmListener(this),
                       getText(R.string.cancel)
                               .toString(),
                       new NameCancelListener(this),
                       getText(R.string.confirm)
                               .toString())
                    .show();
			break;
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
