package com.evdevan.xun.securityarea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.google.gson.Gson;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;

import net.minidev.json.JSONObject;

/**
 * The fence switches of efence version 2: the watch's "efence_onoff_list", five entries whose last
 * character is the flag (SecurityMapMainActivity reads 0 normal, 2 danger, 3 safe fences).
 * "hasSet" false (never saved) starts from all on; a switch change saves the list. A row's name
 * opens that kind's fences: the normal zones (SecurityZoneActivity), the danger and safe areas
 * (DangerAreaActivity).
 */
public class SecurityZoneMainActivity extends NormalActivity {

    private static final String KEY = "efence_onoff_list";
    private static final int[] SWITCH_IDS = {R.id.sw_fence_normal, 0, R.id.sw_fence_danger, R.id.sw_fence_safe, 0};

    private WatchData watch;
    private String[] entries = {"01", "11", "21", "31", "41"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_zone_main);
        watch = getMyApp().getCurUser().getFocusWatch();
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_fence_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SecurityZoneMainActivity.this, SecurityZoneActivity.class));
            }
        });
        findViewById(R.id.tv_fence_danger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SecurityZoneMainActivity.this, DangerAreaActivity.class).putExtra("type", "danger"));
            }
        });
        findViewById(R.id.tv_fence_safe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SecurityZoneMainActivity.this, DangerAreaActivity.class).putExtra("type", "safe"));
            }
        });
        showSwitches();
        if (getIntent().getBooleanExtra("hasSet", true)) {
            getMyApp().getNetService().requestMapValue(watch.getEid(), KEY, new CloudCallback() {
                @Override
                public void doCallBack(JSONObject param, JSONObject reply) {
                    JSONObject pl = (JSONObject) reply.get("PL");
                    if (CloudBridgeUtil.getCloudMsgRC(reply) == 1 && pl != null && pl.get(KEY) != null) {
                        String[] got = new Gson().fromJson((String) pl.get(KEY), String[].class);
                        if (got != null && got.length >= entries.length) {
                            entries = got;
                            showSwitches();
                        }
                    }
                }
            });
        }
    }

    private void showSwitches() {
        for (int i = 0; i < SWITCH_IDS.length; i++) {
            if (SWITCH_IDS[i] == 0) continue;
            final int index = i;
            CompoundButton sw = (CompoundButton) findViewById(SWITCH_IDS[i]);
            sw.setOnCheckedChangeListener(null);
            sw.setChecked(entries[i].endsWith("1"));
            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String entry = entries[index];
                    entries[index] = entry.substring(0, entry.length() - 1) + (isChecked ? "1" : "0");
                    getMyApp().getNetService().setMapValue(watch.getEid(), watch.getFamilyId(), KEY,
                            new Gson().toJson(entries), null);
                }
            });
        }
    }
}
