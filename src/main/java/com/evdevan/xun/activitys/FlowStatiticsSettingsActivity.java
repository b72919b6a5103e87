package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.text.InputType;

import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.welderex.wear.ToastUtil2;

/**
 * The focus watch's monthly data limit (started by FlowStatiticsActivity2 with the current
 * "flowmeterthreshold": KB as text, "-1" none). The limit typed in MB (0 or empty: none) is written to the
 * watch map key "flowmeterthreshold", which FlowStatiticsActivity2 reads back, and kept under
 * "<watch eid>flowmeterthreshold" once the cloud accepts it.
 */
public class FlowStatiticsSettingsActivity extends NormalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WatchData watch = myApp.getCurUser().getFocusWatch();
        String current = getIntent().getStringExtra("flowmeterthreshold");
        String shown = current == null || current.equals("-1") ? "" : String.valueOf(Integer.parseInt(current) / 1024);
        android.app.Dialog dialog = DialogUtil.createInputDialog(this, 6, InputType.TYPE_CLASS_NUMBER, getString(R.string.flow_limit_input), null,
                shown, getString(R.string.flow_statistics_setting_6),
                (v, text) -> finish(), getString(R.string.cancel),
                (v, text) -> {
                    final String value = text == null || text.trim().isEmpty() || Integer.parseInt(text.trim()) == 0
                            ? "-1" : String.valueOf(Integer.parseInt(text.trim()) * 1024);
                    myApp.getNetService().setWatchMapValue(watch.getEid(), watch.getFamilyId(), "flowmeterthreshold", value,
                            (req, resp) -> {
                                if (CloudBridgeUtil.getCloudMsgRC(resp) == 1) {
                                    myApp.setValue(watch.getEid() + "flowmeterthreshold", value);
                                } else {
                                    ToastUtil2.showToast(this, getString(R.string.phone_network_error_prompt));
                                }
                                finish();
                            });
                }, getString(R.string.confirm));
        dialog.setOnCancelListener(d -> finish());
        dialog.show();
    }
}
