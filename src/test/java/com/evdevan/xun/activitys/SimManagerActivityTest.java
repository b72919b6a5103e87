package com.evdevan.xun.activitys;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 47: the Watch tab's SIM service (a 102 watch) shows the balance of the watch's SIM account (60111) and the
 * month's bill; the APN setting refuses an IMEI that is no IMEI with its own message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class SimManagerActivityTest {

    @Test
    public void balanceAndBillOfTheSimAccount() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject bill = new JsonObject();
            bill.addProperty("consumption_calls", 1000000);
            bill.addProperty("consumption_traffic", 500000);
            bill.addProperty("consumption_total", 1500000);
            JsonObject bills = new JsonObject();
            bills.add(new SimpleDateFormat("yyyyMM").format(new Date()), bill);
            JsonObject sim = new JsonObject();
            sim.addProperty("balance", 2512345);
            sim.addProperty("total_charge", 2000000);
            sim.add("bills", bills);
            s.cloud.watchData("W1").add("Sim", sim);
            s.app.getCurUser().getFocusWatch().setDeviceType("SW102");

            MainActivity home = WatchTab.open(s);
            SimManagerActivity manager = WatchTab.tap(home, home.getString(R.string.serve_pay), SimManagerActivity.class);
            TextView balance = manager.findViewById(R.id.balance_value);
            waitFor(() -> "25.12".contentEquals(balance.getText()));
            assertTrue(((TextView) manager.findViewById(R.id.giftrecharge)).getText().toString().contains("5.12"));

            manager.findViewById(R.id.historybill).performClick();
            SimBillActivity month = WatchTab.started(manager, SimBillActivity.class);
            ListView rows = month.findViewById(R.id.bill_content);
            waitFor(() -> rows.getAdapter().getCount() == 3);
            assertEquals(month.getString(R.string.cost_all), ((Map) rows.getAdapter().getItem(2)).get("itemName"));
            assertTrue(((Map) rows.getAdapter().getItem(2)).get("itemValue").toString().contains("15"));
        }
    }

    @Test
    public void apnSettingTellsAWrongImei() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            MainActivity home = WatchTab.open(s);
            AppAboutActivity about = WatchTab.tap(home, home.getString(R.string.setting_watch_about), AppAboutActivity.class);
            about.findViewById(R.id.layout_apnconfig).performClick();
            APNConfigActivity apn = WatchTab.started(about, APNConfigActivity.class);
            ((EditText) apn.findViewById(R.id.et_apn_phonenumber)).setText("13900000001");
            ((EditText) apn.findViewById(R.id.et_apn_imei)).setText("86000000000");
            apn.findViewById(R.id.btn_apn_confirm).performClick();
            assertEquals(apn.getString(R.string.apnconfig_imei_error), ShadowToast.getTextOfLatestToast());
        }
    }
}
