/*
 * Lets the user choose a security zone name, either a preset home or school label or a custom name
 * typed into a dialog. A chosen name goes back through saveZoneName as "zone_name" in a bundle
 * under "outname" with result code 5. The back button returns the same shape with an empty name.
 * Custom names that are empty or equal a preset label are rejected with a toast and the screen
 * stays open.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ToastUtil;

public class SecurityZoneSettingsName extends NormalActivity implements View.OnClickListener {
    /**
     * Name to return; reset to empty before the custom dialog opens, so a cancelled dialog leaves
     * no earlier choice behind.
     */
    private String zoneName = "";

    private ImageButton backButton;
    private View customButton;

    private WatchData account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_zone_name);

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.security_zone_settings_name);

        account = myApp.getCurUser().getFocusWatch();

        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        customButton = findViewById(R.id.iv_btn_customer);
        customButton.setOnClickListener(this);
    }

    private void saveZoneName() {
        // An empty or null name is refused with a toast instead of being returned.
        if (zoneName != null && zoneName.length() > 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("zone_name", zoneName);
            intent.putExtra("outname", bundle);
            setResult(5, intent);
            finish();
        } else {
            ToastUtil.showToast(this, getString(R.string.security_zone_error1), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                // Back still sets result 5 with an empty name, so the caller receives the bundle
                // even when nothing was chosen.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("zone_name", "");
                intent.putExtra("outname", bundle);
                setResult(5, intent);
                finish();
                break;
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
                // The first callback, for the cancel button, does nothing; the second, for
                // confirm, checks the typed name.
                DialogUtil.createInputDialog(SecurityZoneSettingsName.this, getText(R.string.device_alarm_input_name).toString(), new DialogUtil.InputCallback() {
                    @Override
                    public void onInput(View view, String s) {

                    }
                }, getText(R.string.cancel).toString(), new DialogUtil.InputCallback() {
                    @Override
                    public void onInput(View view, String s) {
                        zoneName = s;
                        if (zoneName != null && zoneName.length() > 0) {
                            // A custom name equal to a preset label is rejected so it cannot
                            // duplicate home or school.
                            if (zoneName.equals(getString(R.string.security_zone_home)) || zoneName.equals(getString(R.string.security_zone_school))) {
                                ToastUtil.showToast(SecurityZoneSettingsName.this, zoneName + "已经存在，请填写其他名称。", Toast.LENGTH_SHORT);
                            } else {
                                saveZoneName();
                            }
                        } else {
                            ToastUtil.showToast(SecurityZoneSettingsName.this, getText(R.string.security_zone_error1).toString(), Toast.LENGTH_SHORT);
                        }
                    }
                }, getText(R.string.confirm).toString()).show();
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
