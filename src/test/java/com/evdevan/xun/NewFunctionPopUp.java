package com.evdevan.xun;

import android.app.Activity;
import android.content.Intent;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.AppPopUpAlertActivity;

import org.robolectric.Robolectric;

/**
 * For screen tests: a screen the app opens by its class name from the pop-up of a new function (with the extras
 * CommonUtil.onDealPopUpAlertShowControl puts: type "1", show_view, show_pic), the user tapping its picture.
 */
public final class NewFunctionPopUp {
    private NewFunctionPopUp() {
    }

    public static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        Intent intent = new Intent().putExtra("type", "1").putExtra("show_view", screen.getName()).putExtra("show_pic", "none.jpg");
        AppPopUpAlertActivity popUp = Robolectric.buildActivity(AppPopUpAlertActivity.class, intent).setup().get();
        popUp.findViewById(R.id.newFun_show_iv).performClick();
        return WatchTab.next(popUp, screen);
    }
}
