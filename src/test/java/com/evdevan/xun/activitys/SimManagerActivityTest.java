package com.evdevan.xun.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.viewpager.widget.ViewPager;
import com.bralalor.client.R;
import com.evdevan.calendar.CalendarViewAdapter;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.services.NetService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SIM and phone bill: after sign-in the app asks each watch's SIM certification; recharge for a SIM not yet
 * certified explains why. The Watch tab's SIM service (a 102 watch) shows the balance of the watch's SIM account (60111) and the
 * month's bill with its calls and its recharges, earliest first; the APN setting refuses an IMEI that is no IMEI with its own message.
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
            JsonArray call = new JsonArray();
            call.add("13900000001");
            call.add(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
            call.add("65");
            call.add("00");         // made by the watch
            call.add(20);
            JsonArray calls = new JsonArray();
            calls.add(call);
            sim.add("calls", calls);
            java.util.Calendar firstOfMonth = java.util.Calendar.getInstance();
            firstOfMonth.set(firstOfMonth.get(java.util.Calendar.YEAR), firstOfMonth.get(java.util.Calendar.MONTH), 1, 0, 1, 0);
            JsonArray recharges = new JsonArray();
            for (long[] r : new long[][] {{firstOfMonth.getTimeInMillis(), 1000000}, {System.currentTimeMillis(), 2000000}}) {
                JsonArray recharge = new JsonArray();
                recharge.add(r[0]);
                recharge.add(r[1]);
                recharge.add(1);
                recharge.add(1);
                recharges.add(recharge);
            }
            sim.add("recharges", recharges);
            s.cloud.watchData("W1").add("Sim", sim);
            s.app.getCurUser().getFocusWatch().setDeviceType("SW102");

            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.serve_pay);
            SimManagerActivity manager = tab.started(SimManagerActivity.class);
            TextView balance = manager.findViewById(R.id.balance_value);
            waitFor(() -> "25.12".contentEquals(balance.getText()));
            assertTrue(((TextView) manager.findViewById(R.id.giftrecharge)).getText().toString().contains("5.12"));

            manager.findViewById(R.id.historybill).performClick();
            SimBillActivity month = WatchTab.next(manager, SimBillActivity.class);
            ListView rows = month.findViewById(R.id.bill_content);
            waitFor(() -> rows.getAdapter().getCount() == 3);
            assertEquals(month.getString(R.string.cost_all), ((Map) rows.getAdapter().getItem(2)).get("itemName"));
            assertTrue(((Map) rows.getAdapter().getItem(2)).get("itemValue").toString().contains("15"));

            month.findViewById(R.id.bill_detail).performClick();
            DetailBillActivity detail = WatchTab.next(month, DetailBillActivity.class);
            ListView detailRows = detail.findViewById(R.id.list01);
            waitFor(() -> detailRows.getAdapter().getCount() == 1);
            View row = detailRows.getAdapter().getView(0, null, detailRows);
            assertEquals("13900000001", ((TextView) row.findViewById(R.id.te03)).getText().toString());

            month.findViewById(R.id.recharge_rec).performClick();
            RechargeRecActivity recharged = WatchTab.next(month, RechargeRecActivity.class);
            ListView rechargeRows = recharged.findViewById(R.id.list_content);
            waitFor(() -> rechargeRows.getAdapter().getCount() == 2);
            View first = rechargeRows.getAdapter().getView(0, null, rechargeRows);
            assertTrue(((TextView) first.findViewById(R.id.recharge_value)).getText().toString().contains("10.00"));
        }
    }

    @Test
    public void apnSettingTellsAWrongImei() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_watch_about);
            AppAboutActivity about = tab.started(AppAboutActivity.class);
            about.findViewById(R.id.layout_apnconfig).performClick();
            APNConfigActivity apn = WatchTab.next(about, APNConfigActivity.class);
            ((EditText) apn.findViewById(R.id.et_apn_phonenumber)).setText("13900000001");
            ((EditText) apn.findViewById(R.id.et_apn_imei)).setText("86000000000");
            apn.findViewById(R.id.btn_apn_confirm).performClick();
            assertEquals(apn.getString(R.string.apnconfig_imei_error), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void uncertifiedSimBlocksRecharge() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject sim = new JsonObject();
            sim.addProperty("identity_status", 10);
            for (JsonElement group : s.cloud.account("13800000003").groups) {
                group.getAsJsonObject().getAsJsonArray("Watches").get(0).getAsJsonObject().add("Sim", sim);
            }
            // as the sign-in does once the group list is in
            s.app.refrshAllWatchSimCertiStatus();
            SignedInCloud.waitFor(() -> s.app.getCurUser().getFocusWatch().getSimCertiStatus() == 10);

            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            SimManagerActivity screen = Robolectric.buildActivity(SimManagerActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.recharge).performClick();
            assertEquals(screen.getString(R.string.str_recharge_tips_uncertificate_1),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void aDayPickedOnTheDataTabShowsItsCalls() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // the watch made a call yesterday and used no data
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DATE, -1);
            yesterday.set(Calendar.HOUR_OF_DAY, 9);
            JsonArray call = new JsonArray();
            call.add("13900000001");
            call.add(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(yesterday.getTime()));
            call.add("65");
            call.add("00");
            call.add(20);
            JsonArray calls = new JsonArray();
            calls.add(call);
            JsonObject sim = new JsonObject();
            sim.add("calls", calls);
            s.cloud.watchData("W1").add("Sim", sim);

            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            DetailBillActivity detail = Robolectric.buildActivity(DetailBillActivity.class).setup().get();
            TextView noData = detail.findViewById(R.id.tv_no_data);
            waitFor(() -> detail.getString(R.string.no_call).contentEquals(noData.getText()));
            detail.findViewById(R.id.flow).performClick();
            assertEquals(detail.getString(R.string.no_used_datas), noData.getText().toString());

            // yesterday in the calendar (its month's page): the day cells run from the month's first weekday, Sunday first
            detail.findViewById(R.id.tv_title_layout).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View popup = shadowOf(s.app).getLatestPopupWindow().getContentView();
            if (yesterday.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
                popup.findViewById(R.id.btnPreMonth).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            ViewPager months = popup.findViewById(R.id.vp_calendar);
            View card = ((CalendarViewAdapter<?>) months.getAdapter()).getViews()[months.getCurrentItem()];
            Calendar first = (Calendar) yesterday.clone();
            first.set(Calendar.DAY_OF_MONTH, 1);
            int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + yesterday.get(Calendar.DAY_OF_MONTH) - 1;
            DisplayMetrics metrics = detail.getResources().getDisplayMetrics();
            float x = (cell % 7 + 0.5f) * (metrics.widthPixels - 46.66f * metrics.density) / 7;
            float y = (cell / 7 + 0.5f) * 48 * metrics.density;
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            // the calendar closes with its slide, which Robolectric's flipper skips: its first and last frame
            Animation slide = ((ViewFlipper) popup.findViewById(R.id.flipper)).getInAnimation();
            slide.getTransformation(SystemClock.uptimeMillis(), new Transformation());
            slide.getTransformation(SystemClock.uptimeMillis() + slide.getDuration(), new Transformation());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            // the day used no data: its call is what the screen turns to
            ListView rows = detail.findViewById(R.id.list01);
            waitFor(() -> rows.getAdapter().getCount() == 1);
            assertEquals("13900000001", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.te03)).getText().toString());
        }
    }

    @Test
    public void callsMadeAtTheSameTimesAreListedInTimeOrder() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // 32 calls today, at 11:00, 09:00 and 10:00 in turn
            JsonArray calls = new JsonArray();
            Calendar at = Calendar.getInstance();
            for (int i = 0; i < 32; i++) {
                at.set(Calendar.HOUR_OF_DAY, new int[] {11, 9, 10}[i % 3]);
                at.set(Calendar.MINUTE, 0);
                JsonArray call = new JsonArray();
                call.add("1390000" + (1000 + i));
                call.add(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(at.getTime()));
                call.add("65");
                call.add("00");
                call.add(20);
                calls.add(call);
            }
            JsonObject sim = new JsonObject();
            sim.add("calls", calls);
            s.cloud.watchData("W1").add("Sim", sim);

            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            DetailBillActivity detail = Robolectric.buildActivity(DetailBillActivity.class).setup().get();
            ListView rows = detail.findViewById(R.id.list01);
            waitFor(() -> rows.getAdapter().getCount() == 32);
            assertEquals("13900001001", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.te03)).getText().toString());
            assertEquals("13900001030", ((TextView) rows.getAdapter().getView(31, null, rows).findViewById(R.id.te03)).getText().toString());
        }
    }

    @Test
    public void leavingTheCallDetailsLetsGoOfTheService() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            int bound = shadowOf(s.app).getBoundServiceConnections().size();
            ActivityController<DetailBillActivity> detail = Robolectric.buildActivity(DetailBillActivity.class).setup();
            assertEquals(bound + 1, shadowOf(s.app).getBoundServiceConnections().size());
            detail.get().findViewById(R.id.iv_title_back_layout).performClick();
            detail.pause().stop().destroy();
            assertEquals(bound, shadowOf(s.app).getBoundServiceConnections().size());
        }
    }

    @Test
    public void leavingTheRechargeRecordsLetsGoOfTheService() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            int bound = shadowOf(s.app).getBoundServiceConnections().size();
            ActivityController<RechargeRecActivity> records = Robolectric.buildActivity(RechargeRecActivity.class).setup();
            assertEquals(bound + 1, shadowOf(s.app).getBoundServiceConnections().size());
            records.get().findViewById(R.id.iv_title_back).performClick();
            records.pause().stop().destroy();
            assertEquals(bound, shadowOf(s.app).getBoundServiceConnections().size());
        }
    }
}
