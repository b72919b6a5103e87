package com.evdevan.xun.securityarea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.activitys.SecurityZoneSettingBaidu;
import com.evdevan.xun.activitys.SecurityZoneSettings;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's safe zones ("EID" extra, else the focus watch): home (EFID1), school (EFID2) and named
 * zones. A tap edits a zone and "add" makes a new one on the chosen map, in SecurityZoneSettings (AMap)
 * or SecurityZoneSettingBaidu ("inzone" bundle in, "outzone" back: result 1 edited, 2 new named zone,
 * 3 first set of home/school). The list is
 * kept as {"list":[{Name, Center_amap, Center_bd, Radius, Onoff, Efid, Info, Preview, Coodrinate}]}
 * under eid + "security_zone_jason_keyword", where the zone screens read it, and in the watch's map
 * value "security_zone_list".
 */
public class SecurityZoneActivity extends NormalActivity {

    private static final String LOCAL_KEY = "security_zone_jason_keyword";
    private static final String CLOUD_KEY = "security_zone_list";
    private static final int REQUEST_ZONE = 1;

    private WatchData watch;
    private JSONArray zones = new JSONArray();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_zone);
        String eid = getIntent().getStringExtra("EID");
        watch = (eid == null || eid.isEmpty()) ? getMyApp().getCurUser().getFocusWatch()
                : getMyApp().getCurUser().queryWatchDataByEid(eid);
        if (watch == null) {
            finish();
            return;
        }
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_security_zone_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(zoneIntent(), REQUEST_ZONE);
            }
        });
        ListView listView = (ListView) findViewById(R.id.lv_security_zone);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject zone = (JSONObject) zones.get(position);
                Bundle bz = new Bundle();
                bz.putString("zone_name", (String) zone.get("Name"));
                bz.putString("zone_radius", String.valueOf(zone.get("Radius")));
                bz.putString("zone_center", (String) zone.get("Center_amap"));
                bz.putString("zone_center_bd", (String) zone.get("Center_bd"));
                bz.putString("zone_onoff", (String) zone.get("Onoff"));
                bz.putString("zone_efid", (String) zone.get("Efid"));
                bz.putString("zone_info", (String) zone.get("Info"));
                bz.putString("zone_preview", (String) zone.get("Preview"));
                Intent intent = zoneIntent();
                intent.putExtra("inzone", bz);
                startActivityForResult(intent, REQUEST_ZONE);
            }
        });
        showZones(getMyApp().getStringValue(watch.getEid() + LOCAL_KEY, ""));
        getMyApp().getNetService().requestMapValue(watch.getEid(), CLOUD_KEY, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject param, JSONObject reply) {
                JSONObject pl = (JSONObject) reply.get("PL");
                if (CloudBridgeUtil.getCloudMsgRC(reply) == 1 && pl != null && pl.get(CLOUD_KEY) != null) {
                    String json = (String) pl.get(CLOUD_KEY);
                    getMyApp().setValue(watch.getEid() + LOCAL_KEY, json);
                    showZones(json);
                }
            }
        });
    }

    /** The zone screen of the map chosen ("change_map": 1, the default, AMap; else Baidu). */
    private Intent zoneIntent() {
        Intent intent = new Intent(this, getMyApp().getIntValue("change_map", 1) == 1
                ? SecurityZoneSettings.class : SecurityZoneSettingBaidu.class);
        intent.putExtra("EID", watch.getEid());
        return intent;
    }

    /** Home and school are always listed; until set they hold the default texts. */
    private void showZones(String json) {
        JSONObject stored = json == null || json.isEmpty() ? null : (JSONObject) JSONValue.parse(json);
        zones = stored != null && stored.get("list") != null ? (JSONArray) stored.get("list") : new JSONArray();
        if (findZone("EFID1") == null) {
            zones.add(0, defaultZone("EFID1", R.string.security_zone_home, R.string.security_zone_default_home));
        }
        if (findZone("EFID2") == null) {
            zones.add(1, defaultZone("EFID2", R.string.security_zone_school, R.string.security_zone_default_school));
        }
        names.clear();
        for (Object o : zones) {
            names.add((String) ((JSONObject) o).get("Name"));
        }
        adapter.notifyDataSetChanged();
    }

    private JSONObject defaultZone(String efid, int nameId, int centerId) {
        JSONObject zone = new JSONObject();
        zone.put("Name", getString(nameId));
        zone.put("Efid", efid);
        zone.put("Radius", 200);
        zone.put("Center_bd", getString(centerId));
        zone.put("Center_amap", getString(centerId));
        zone.put("Onoff", "1");
        zone.put("Info", "");
        zone.put("Preview", getString(R.string.security_default));
        return zone;
    }

    private JSONObject findZone(String efid) {
        for (Object o : zones) {
            if (efid.equals(((JSONObject) o).get("Efid"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ZONE || data == null || data.getBundleExtra("outzone") == null) {
            return;
        }
        Bundle bz = data.getBundleExtra("outzone");
        String efid = bz.getString("zone_efid");
        JSONObject zone = efid == null ? null : findZone(efid);
        if (zone == null) {
            // A new named zone gets the next free EFID (EFID1/EFID2 are home and school).
            int n = 3;
            while (findZone("EFID" + n) != null) n++;
            zone = new JSONObject();
            zone.put("Efid", "EFID" + n);
            zone.put("Onoff", "1");
            zones.add(zone);
        }
        zone.put("Name", bz.getString("zone_name"));
        zone.put("Radius", Integer.parseInt(bz.getString("zone_radius")));
        zone.put("Center_amap", bz.getString("zone_center"));
        zone.put("Center_bd", bz.getString("zone_center_bd"));
        zone.put("Info", bz.getString("zone_info"));
        zone.put("Preview", bz.getString("zone_preview"));
        if (bz.getString("zone_onoff") != null) {
            zone.put("Onoff", bz.getString("zone_onoff"));
        }
        // home and school still unset keep their default texts: they are listed, not kept or sent
        JSONArray set = new JSONArray();
        for (Object o : zones) {
            Object center = ((JSONObject) o).get("Center_bd");
            if (!getString(R.string.security_zone_default_home).equals(center)
                    && !getString(R.string.security_zone_default_school).equals(center)) {
                set.add(o);
            }
        }
        JSONObject stored = new JSONObject();
        stored.put("list", set);
        String json = stored.toJSONString();
        getMyApp().setValue(watch.getEid() + LOCAL_KEY, json);
        getMyApp().getNetService().setMapValue(watch.getEid(), watch.getFamilyId(), CLOUD_KEY, json, null);
        showZones(json);
    }
}
