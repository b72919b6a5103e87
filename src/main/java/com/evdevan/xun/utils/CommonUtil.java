/*
 * Static helpers for the app's screens. They build display text from device data and stored
 * values: battery time, weekday masks, month days, hints and weather icons. They also launch other
 * apps and screens: navigation, video player, camera, crop, gallery, URI views, mini programs and
 * shares. Most methods read state held by BralalorApp, such as preference values keyed by a device
 * eid plus a suffix, and the current watch config; the class keeps no state of its own. The photo
 * flow runs in order: startCameraCapture or startPhotoZoom returns a File the caller keeps,
 * setPicToView later hands it to a web upload callback, and any failure answers the callback with
 * null through cancleUploadCallBack.
 */
package com.evdevan.xun.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.ActivityUtils;
import com.welderex.wear.AppUtils;
import com.bralalor.client.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.AppPopUpAlertActivity;
import com.evdevan.xun.activitys.ThreeDimensionalLocationActivity;
import com.evdevan.xun.activitys.ThreeDimensionalLocationV0Activity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.views.IsWeightData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Has no fields and no instance methods, so every call depends only on its arguments and on the
 * BralalorApp state passed in.
 */
public class CommonUtil {

    /**
     * Looks up the device config twice with the same type, version and serial, and joins brand and
     * index with "_". A brand "b" with index "i" gives "b_i"; a null brand or index is written out
     * as the text "null" by string concatenation.
     */
    public static String CalcAppData(BralalorApp bralalorApp, WatchData info_tem) {
        return bralalorApp.getConfigFormDeviceType(info_tem.getDeviceType(), info_tem.getVerCur(),  info_tem.getMachSn()).getTxt_mi_ai_brand() + "_" +
                bralalorApp.getConfigFormDeviceType(info_tem.getDeviceType(), info_tem.getVerCur(),  info_tem.getMachSn()).getTxt_mi_ai_index();
    }

    public static String CalcLevelData(BralalorApp bralalorApp, WatchData info_tem) {
        // Device 102 units always use the fixed key "sw102"; every other type is lowercased, so
        // "SW206" and "sw206" match alike. This value is used only for the "sw206" substring test
        // below.
        String deviceType = (!info_tem.isDevice102()) ? info_tem.getDeviceType().toLowerCase() : "sw102";
        String brand = bralalorApp.getConfigFormDeviceType(info_tem.getDeviceType(), info_tem.getVerCur(),  info_tem.getMachSn()).getTxt_mi_ai_brand();
        String index = bralalorApp.getConfigFormDeviceType(info_tem.getDeviceType(), info_tem.getVerCur(),  info_tem.getMachSn()).getTxt_mi_ai_index();
        String type = bralalorApp.getConfigFormDeviceType(info_tem.getDeviceType(), info_tem.getVerCur(),  info_tem.getMachSn()).getTxt_mi_ai_type();

        // The "sw206" check comes before any brand check. A missing or unknown brand gets the same
        // text as "evdevan".
        if (deviceType.contains("sw206")) {
             return "[示例:定位器:2G:sw206]";
        } else if(brand != null && brand.equals("evdevan")) {
           return "[示例:手表:示例手表:"+type+":"+index+"]";
        } else if(brand != null && brand.equals("mitu")) {
           return "[示例:手表:样例手表:"+type+":"+index+"]";
        } else {
           return "[示例:手表:示例手表:"+type+":"+index+"]";
        }
    }

    /**
     * direcLatlng is parsed as the Intent's data URI and setPackage limits resolution to pkg_name;
     * no action is set, so the target app must handle the bare URI. If the app is installed but
     * nothing in it matches, the exception from startActivity is only printed and the user sees
     * nothing. When the app is missing, a one-button dialog is shown instead.
     */
    public static void GotoNavigaAppFromPkg(Activity activity, String pkg_name, String direcLatlng) {
        if (AppUtils.isAppInstalled(activity, pkg_name)) {
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(direcLatlng));
                intent.setPackage(pkg_name);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            BottomSelectorDialog naviga_NoFind_app_dialog = new MiCustomDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.map_naviga_find_title))
                    .setTvContent(activity.getString(R.string.map_naviga_no_app))
                    .setTvIsCenter(false)
                    .setOnlyBotton(true)
                    .create();

            naviga_NoFind_app_dialog.show();
        }
    }

    /**
     * remain_time is in seconds. Seconds of 30 or more round the minutes up, but the round-up
     * never carries into the hour. 3690 gives 1 h, 1 min, 30 s, so "1 hour 2 minutes". 3599 gives
     * 0 h, 59 min, 59 s, so "60 minutes". 3600 gives only the hour part. 29 gives zero hours and
     * zero minutes, so the low-battery text replaces everything.
     */
    public static String calcCurUseShow(Context context, int remain_time) {
        int total_hour = remain_time / 3600;
        int total_minu_temp =  remain_time % 3600;
        int total_minu = total_minu_temp / 60;
        int total_second = total_minu_temp % 60;

        String curuse_show = "";
        if (total_hour >= 1) {
            int cur_hour = total_hour;
            curuse_show = cur_hour + context.getString(R.string.unit_hour);
        }
        if (total_second >= 30) {
            total_minu++;
        }
        if (total_minu >= 1) {
            int cur_minu = total_minu;
            curuse_show += cur_minu + context.getString(R.string.unit_minute);
        } else if (total_hour == 0) {
            curuse_show = context.getString(R.string.watch_power_lower_time);
        }

        return curuse_show;

    }

    /**
     * Maps a text shown in the UI to the question text sent as the keyword in gotoMiAiService. The
     * power-off prompt matches as a substring; all other entries need an exact match. The first
     * match wins, and unmatched text is returned unchanged. A null txt throws on the first
     * contains call.
     */
    public static String calcQuestTxtByBackDoorTxt(Context context, String txt) {
        String quest_txt = txt;
        if (txt.contains(context.getString(R.string.watch_poweroff_prompt))) {
            quest_txt = context.getString(R.string.back_door_2);
        } else if (txt.equals(context.getString(R.string.watch_offline_state))) {
            quest_txt = context.getString(R.string.back_door_1);
        } else if (txt.equals(context.getString(R.string.watch_state_flight_already))) {
            quest_txt = context.getString(R.string.back_door_3);
        } else if (txt.equals(context.getString(R.string.watch_state_silence_advanceopt))) {
            quest_txt = context.getString(R.string.back_door_4);
        } else if (txt.equals(context.getString(R.string.offline_mode_state))) {
            quest_txt = context.getString(R.string.back_door_5);
        } else if (txt.equals(context.getString(R.string.watch_state_silence))) {
            quest_txt = context.getString(R.string.back_door_6);
        } else if (txt.equals(context.getString(R.string.setting_home))) {
            quest_txt = context.getString(R.string.back_door_7);
        } else if (txt.equals(context.getString(R.string.setting_check_update))) {
            quest_txt = context.getString(R.string.back_door_8);
        } else if (txt.equals(context.getString(R.string.watch_power_help_title))) {
            quest_txt = context.getString(R.string.watch_power_ai_info);
        } else if (txt.equals(context.getString(R.string.low_power_disable_watch_state_tips))) {
            quest_txt = context.getString(R.string.low_power_disable_watch_state_tips_aiinfo);
        } else if (txt.equals(context.getString(R.string.map_fct_high_0))) {
            quest_txt = context.getString(R.string.map_fct_high_2);
        }

        return quest_txt;
    }

    //取消上传回调
    public static void cancleUploadCallBack(ValueCallback<Uri[]> uploadFiles){
        // Delivering null ends the WebView's pending file-chooser request with no selection. A
        // null callback means there is no request to end.
        if(uploadFiles != null){
            uploadFiles.onReceiveValue(null);
        }
    }

    //绘制时间方法
    public static String setShowTitleDays(Context context, String weekday){
        //weekday的格式：一二三四五六日
        String weekday_new = weekday;

        // weekday needs at least 7 characters, index 0 through 6 in the order of the comment
        // above, where '1' marks a chosen day; a shorter string throws
        // StringIndexOutOfBoundsException in this loop. Each chosen day first gets a leading space
        // plus its name, and unchosen days get "".
        String[] day_flag = new String[7];
        String[] day_show = new String[7];
        for(int i = 0; i < 7; i++){
            day_flag[i] = String.valueOf(weekday_new.charAt(i));
        }
        int start, end;
        if(day_flag[0].equals("1")){
            day_show[0] = " " + context.getString(R.string.week_1);
        }else{
            day_show[0] = "";
        }
        if(day_flag[1].equals("1")){
            day_show[1] = " " + context.getString(R.string.week_2);
        }else{
            day_show[1] = "";
        }
        if(day_flag[2].equals("1")){
            day_show[2] = " " + context.getString(R.string.week_3);
        }else{
            day_show[2] = "";
        }
        if(day_flag[3].equals("1")){
            day_show[3] = " " + context.getString(R.string.week_4);
        }else{
            day_show[3] = "";
        }
        if(day_flag[4].equals("1")){
            day_show[4] = " " + context.getString(R.string.week_5);
        }else{
            day_show[4] = "";
        }
        if(day_flag[5].equals("1")){
            day_show[5] = " " + context.getString(R.string.week_6);
        }else{
            day_show[5] = "";
        }
        if(day_flag[6].equals("1")){
            day_show[6] = " " + context.getString(R.string.week_0);
        }else{
            day_show[6] = "";
        }
        // The one mask with two runs of three or more is written out directly, because the loop
        // below collapses only a single run.
        if(weekday_new.equals("1110111")){
            return context.getString(R.string.week_1) + "~" + context.getString(R.string.week_3) +
                    " " +
                    context.getString(R.string.week_5) + "~" + context.getString(R.string.week_0);
        }else{
            // Scans start days 0..4 for the first run of at least three consecutive chosen days.
            // end stays 0 when the next day is unchosen, so end - start is negative and nothing
            // collapses. For "1111100", i=0 finds end=4, blanks days 1..3 and sets day 4 to "~"
            // plus Friday's name, giving " Mon~Fri". For "1101110", the runs at 0 and 1 are too
            // short; i=3 finds end=5, giving " Mon Tue Thu~Sat".
            for(int i = 0; i < 5; i++){
                boolean b_index = false;
                start = 0;
                end = 0;
                if(day_flag[i].equals("1")) {  // 如果时间段有效
                    start = i;
                    for(int j = i + 1; j < 7; j++){  // 且当前时间到星期天值相同
                        if (day_flag[j].equals("1")) {
                            end = j;
                        }else{
                            break;
                        }
                    }
                    b_index = true;
                }
                if (b_index) {
                    if(end - start >= 2){
                        for (int j = start + 1; j < end; j++) {
                            day_show[j] = "";
                        }
                        if (end == 2) {
                            day_show[end] = "~" + context.getString(R.string.week_3);
                        } else if (end == 3) {
                            day_show[end] = "~" + context.getString(R.string.week_4);
                        } else if (end == 4) {
                            day_show[end] = "~" + context.getString(R.string.week_5);
                        } else if (end == 5) {
                            day_show[end] = "~" + context.getString(R.string.week_6);
                        } else {
                            day_show[end] = "~" + context.getString(R.string.week_0);
                        }
                        // Stops after the first collapsed run, so any later run keeps its separate
                        // day names.
                        break;
                    }
                }
            }
            return (day_show[0] + day_show[1] +
                    day_show[2] + day_show[3] + day_show[4] + day_show[5] + day_show[6]);
        }
    }

    //取视频第一帧保存为同名jpg图片
    public static void getMediaFrameAtFirst(String path) {
        // Writes the frame beside the video as path plus ".jpg": "clip.mp4" becomes
        // "clip.mp4.jpg". The frame comes from the no-argument getFrameAtTime. The finally block
        // releases the retriever even when setDataSource throws; that exception still reaches the
        // caller because there is no catch.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(path);
            Bitmap bitmap = media.getFrameAtTime();
            if (bitmap != null) {
                saveComPressPicByBitmap(path + ".jpg", bitmap, 100);
            }
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns fileName when compress reports success. It returns null when compress returns false
     * or when the file cannot be opened. Failures during flush or close are only printed and do
     * not change the result.
     */
    public static String saveComPressPicByBitmap(String fileName, Bitmap bitmap, int quality) {
        String nameString = null;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(fileName);
            boolean sucess = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
            try {
                fileOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (sucess) {
                LogUtil.i("save success");
            } else {
                LogUtil.i("save fail");
                fileName = null;
            }
            return fileName;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return nameString;
        }
    }

    //打开系统播放器
    public static void playVideoBySystem(Context mContext, String path) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        // setFlags replaces every flag, so it must come before addFlags; the other order would
        // drop the read grant. NEW_TASK lets a non-Activity context start the player.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setDataAndType(
                FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".xun.fileprovider", file),
                "video/*");
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(it);
    }

    /**
     * A null activity counts as destroyed, so callers can use this as a single guard before
     * touching UI.
     */
    public static boolean isDestroy(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return true;
        } else {
            return false;
        }
    }

    public static String getMonthInfoByDays(Context context, String days) {
        // The context is cast to Activity, so passing any other Context throws ClassCastException
        // before the check runs.
        if(isDestroy((Activity)context))
            return "";
        // Returns before splitting, because "".split(",") yields one empty element and would be
        // counted as one day.
        if(days.equals("")){
            return "";
        }
        String[] dayArr = days.split(",");
        StringBuilder daysBuf = new StringBuilder();
        String daysStr = "";
        // Only the number of entries is checked, not their values. 31 entries means the every-day
        // text; up to 5 are listed joined by "、" ("1,15" becomes "1、15"); 6 to 30 show just the
        // count, such as "6".
        if(dayArr.length == 31){
            daysStr = context.getString(R.string.device_alarm_reset_3); //每天
        }else if(dayArr.length <= 5){
            for(int i = 0; i < dayArr.length; i++){
                if(i == dayArr.length - 1) {
                    daysBuf.append(dayArr[i]);
                }else{
                    daysBuf.append(dayArr[i]);
                    daysBuf.append("、");
                }
            }
            daysStr = context.getString(R.string.watch_behavior_task_month_0,daysBuf.toString());
        }else{
            daysStr = context.getString(R.string.watch_behavior_task_month_1,dayArr.length+"");
        }
        return daysStr;
    }

    /**
     * Reads a Monday-first 7-character mask. Each chosen day is appended with "、", and the final
     * one is removed afterwards: "1010000" gives the prefix plus "一、三". Sunday is appended as "日 "
     * with a trailing space, so when Sunday is chosen no "、" is removed and the space remains.
     */
    public static String getRepeatWeeksInfoByDays(Context mActivity, String weekday){
        if(isDestroy((Activity)mActivity))
            return "";
        String daysStr = "";
        if(weekday.equals("1111111")){ //每天
            daysStr = mActivity.getString(R.string.device_alarm_reset_3);
        }else{
            daysStr = mActivity.getString(R.string.repeat_week_days);
            daysStr = daysStr + (weekday.charAt(0) == '1' ? "一、" : "")
                    + (weekday.charAt(1) == '1' ? "二、" : "")
                    + (weekday.charAt(2) == '1' ? "三、" : "")
                    + (weekday.charAt(3) == '1' ? "四、" : "")
                    + (weekday.charAt(4) == '1' ? "五、" : "")
                    + (weekday.charAt(5) == '1' ? "六、" : "")
                    + (weekday.charAt(6) == '1' ? "日 " : "");
        }
        if(daysStr.lastIndexOf("、") == daysStr.length() - 1){
            daysStr = daysStr.substring(0,daysStr.length()-1);
        }
        return daysStr;
    }

    /**
     * Reads a Sunday-first mask: index 0 is Sunday and indexes 1..6 are Monday to Saturday, yet
     * Sunday is listed last. "0100001" gives the prefix plus "一、六", and the trailing "、" is cut.
     * The weekday-only and weekend-only masks get their own fixed texts.
     */
    public static String getRepeatWeeksFromSunday(Context mActivity, String weekday){
        if(isDestroy((Activity)mActivity))
            return "";
        String daysStr = "";
        if(weekday.equals("1111111")){ //每天
            daysStr = mActivity.getString(R.string.device_alarm_reset_3);
        }else if(weekday.equals("0111110")){
            daysStr = mActivity.getString(R.string.focustime_week_work_day);
        }else if(weekday.equals("1000001")){
            daysStr = mActivity.getString(R.string.focustime_week_rest_day);
        }else{
            daysStr = mActivity.getString(R.string.repeat_week_days);
            daysStr = daysStr + (weekday.charAt(1) == '1' ? "一、" : "")
                    + (weekday.charAt(2) == '1' ? "二、" : "")
                    + (weekday.charAt(3) == '1' ? "三、" : "")
                    + (weekday.charAt(4) == '1' ? "四、" : "")
                    + (weekday.charAt(5) == '1' ? "五、" : "")
                    + (weekday.charAt(6) == '1' ? "六、" : "")
                    + (weekday.charAt(0) == '1' ? "日 " : "");
        }
        if(daysStr.lastIndexOf("、") == daysStr.length() - 1){
            daysStr = daysStr.substring(0,daysStr.length()-1);
        }
        return daysStr;
    }

    /**
     * Reads a Monday-first mask. Monday to Friday and the full week have fixed texts; any other
     * mask lists each chosen day's name followed by a space, keeping the trailing space. "0000000"
     * returns "".
     */
    public static String getWeeksInfoByDays(Context context, String days) {
        if(isDestroy((Activity)context))
            return "";
        String daysStr = "";
        if(days.equals("1111100")){
            daysStr = context.getString(R.string.device_alarm_reset_2);
        }else if(days.equals("1111111")){
            daysStr = context.getString(R.string.device_alarm_reset_3);
        }else{
            daysStr = (days.charAt(0) == '1' ? context.getString(R.string.week_1)+" " : "")
                    + (days.charAt(1) == '1' ? context.getString(R.string.week_2)+" " : "")
                    + (days.charAt(2) == '1' ? context.getString(R.string.week_3)+" " : "")
                    + (days.charAt(3) == '1' ? context.getString(R.string.week_4)+" " : "")
                    + (days.charAt(4) == '1' ? context.getString(R.string.week_5)+" " : "")
                    + (days.charAt(5) == '1' ? context.getString(R.string.week_6)+" " : "")
                    + (days.charAt(6) == '1' ? context.getString(R.string.week_0)+" " : "");
        }
        return daysStr;
    }

    //按天气名称取小天气图标，未知天气按白天/夜间取默认图标
    public static int getSmallWeatherIconByName(String weather, boolean isDay) {
        int iconId;
        // A switch on a String throws NullPointerException for null. Matching is exact, so any
        // name not listed, including one with extra spaces, falls to the day or night default.
        switch (weather) {
            case "阴":
                iconId = R.drawable.weather_small_yintian;
                break;
            case "雪":
            case "小雪":
            case "阵雪":
                iconId = R.drawable.weather_small_xiaoxue;
                break;
            case "雾":
                iconId = R.drawable.weather_small_wu;
                break;
            case "霾":
                iconId = R.drawable.weather_small_wumai;
                break;
            case "中雨":
                iconId = R.drawable.weather_small_zhongyu;
                break;
            case "中雪":
                iconId = R.drawable.weather_small_zhongxue;
                break;
            case "冻雨":
            case "雨夹雪":
            case "雨雪天气":
                iconId = R.drawable.weather_small_yujiaxue;
                break;
            case "台风":
            case "暴风":
                iconId = R.drawable.weather_small_taifeng;
                break;
            case "多云":
                iconId = R.drawable.weather_small_duoyun;
                break;
            case "大雨":
            case "暴雨":
            case "大暴雨":
            case "特大暴雨":
                iconId = R.drawable.weather_small_tedabaoyu;
                break;
            case "大雪":
                iconId = R.drawable.weather_small_baoxue;
                break;
            case "大风":
                iconId = R.drawable.weather_small_dafeng;
                break;
            case "小雨":
            case "阵雨":
                iconId = R.drawable.weather_small_zhenyu;
                break;
            case "扬尘":
            case "浮尘":
            case "沙尘暴":
            case "强沙尘暴":
                iconId = R.drawable.weather_small_fuceng;
                break;
            case "雷阵雨":
                iconId = R.drawable.weather_small_leizhenyu;
                break;
            case "龙卷风":
                iconId = R.drawable.weather_small_longjuanfeng;
                break;
            default:
                iconId = isDay ? R.drawable.weather_small_qitian : R.drawable.weather_small_qitian_night;
                break;
        }
        return iconId;
    }

    //获取消息页顶部提示信息
    public static String getMessageTopHint(BralalorApp bralalorApp, Context context, WatchData info_tem) {
        // Both maps are keyed by eid; a missing entry gives null, and each branch below checks for
        // null before unboxing.
        Integer ison = bralalorApp.getmWatchIsOn().get(info_tem.getEid());
        Integer offline_state = bralalorApp.getmWatchOfflineState().get(info_tem.getEid());
        String hint;

        // The branches run in priority order and only the first that matches gives the hint:
        // offline, notifications disabled, state 9, silence time, then super power saving. A null
        // result means no hint should be shown.
        if(offline_state != null && 1 == offline_state.intValue()){
            hint = PromptUtils.getOfflinePrompt2(bralalorApp,info_tem.getEid());
        }else if(!NotificationUtils.checkNotificationAbled(context)){
            hint = context.getString(R.string.not_perssion_notification_hint);
        }else if(ison != null && ison == 9){
            // Reads the current watch config, not one looked up from info_tem.
            if(bralalorApp.getCurWatchConfigData().isSwitch_long_battery()){
                hint = context.getString(R.string.watch_in_long_battery_message_tip);
            }else{
                hint = context.getString(R.string.watch_in_low_power_disable_tips);
            }
        }else if(bralalorApp.isInSilenceTime(info_tem.getEid()) > 0){
            hint = context.getString(R.string.watch_in_silence_tips);
        }else if (1 == bralalorApp.getIntValue(info_tem.getEid() + "super_power_saving",0)) {
            hint = context.getString(R.string.super_power_saving_on_tips);
        } else{
            hint = null;
        }
        return hint;
    }

    //带token头的GET请求
    public static void sendCommentGetReq(String token, String url, Callback callback){
        // A new client is built on each call. enqueue returns at once, and OkHttp runs the
        // callback on one of its worker threads, not the main thread, so the callback must switch
        // threads before touching views.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).addHeader("XUN-YUER-TOKEN", token).get().build();
        client.newCall(request).enqueue(callback);
    }

    public static boolean shareMsgToThirdPlatform(final BralalorApp bralalorApp, final Context context, int platform, String multFunView) {
        // Takes the text after the first "//" and splits it on "&&" into key=value segments. If
        // there is no "//", indexOf gives -1 and only the first character is dropped.
        String realUrl = multFunView.substring(multFunView.indexOf("//") + 2);
        String[] splitUrl = realUrl.split("&&");
        String title = "", des = "", url = "", type = "", image = "", downloadimg = "";
        // Each segment goes to the first key name it contains, tested in the order written, and
        // the whole segment is searched, value included; a url segment whose value contains
        // "title" is stored as the title. The value is the text after the first '='; a segment
        // without '=' is kept whole.
        for (int i = 0; i < splitUrl.length; i++) {
            if (splitUrl[i].contains("title")) {
                title = splitUrl[i].substring(splitUrl[i].indexOf("=") + 1);
            } else if (splitUrl[i].contains("url")) {
                url = splitUrl[i].substring(splitUrl[i].indexOf("=") + 1);
            } else if (splitUrl[i].contains("image")) {
                image = splitUrl[i].substring(splitUrl[i].indexOf("=") + 1);
            } else if (splitUrl[i].contains("des")) {
                des = splitUrl[i].substring(splitUrl[i].indexOf("=") + 1);
            } else if (splitUrl[i].contains("type")) {
                type = splitUrl[i].substring(splitUrl[i].indexOf("=") + 1);
            } else if (splitUrl[i].contains("downloadimg")) {
                downloadimg = splitUrl[i].substring(splitUrl[i].indexOf("=") + 1);
            }
        }
        try {
            title = URLDecoder.decode(title, "UTF-8");
            des = URLDecoder.decode(des, "UTF-8");
            url = URLDecoder.decode(url, "UTF-8");
            image = URLDecoder.decode(image, "UTF-8");
            type = URLDecoder.decode(type, "UTF-8");
            downloadimg = URLDecoder.decode(downloadimg, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        LogUtil.d("multFunWeb:" + multFunView);
        LogUtil.d("multFunWeb:" + title + ":" + des + ":" + url + ":" + image + ":" + type + ":" + downloadimg);

        final String finalTitle = title;
        final String finalDes = des;
        final String finalUrl = url;
        final String finalImage = image;
        // One-element arrays let the anonymous Runnables write their results into variables that
        // must stay effectively final. pic0 starts as a one-byte array.
        final byte[][] pic0 = new byte[1][1];
        final String[] picurl = {""};
        Thread downloadThread;
        // Type "0" downloads the image URL and turns it into a byte array for the link share. Any
        // other type downloads downloadimg and saves it through ShareUtil.SaveImageFile, keeping
        // the saved path for an image share.
        if(type.equals("0")){
            downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap0 = BitmapUtil.getbitmap(finalImage);
                    pic0[0] = BitmapUtil.bmpToByteArray(bitmap0, false);
                }
            });
            downloadThread.start();
        }else {
            PermissionUtils.checkInitPermission(bralalorApp, context);
            final String finalDownloadimg = downloadimg;
            downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap0 = null;
                    try {
                        bitmap0 = BitmapUtil.getbitmap(finalDownloadimg);
                        // Any failure in the download or the save leaves picurl[0] as "", and the
                        // share below still goes ahead with that empty path.
                        picurl[0] = ShareUtil.SaveImageFile(bitmap0);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            downloadThread.start();
        }

        // The share below waits for the download thread to finish before reading pic0[0]
        // and picurl[0].
        try {
            // join blocks the caller for the whole download, so this method returns only after the
            // network fetch. If the wait is interrupted, sharing goes ahead with whatever the
            // thread has written so far, possibly the initial one-byte pic0 array.
            downloadThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Platforms 0 and 1 call sharewx with false and true respectively; 2 calls shareToQzone.
        // Any other value shares nothing, yet the method still returns true, as it does on every
        // path.
        switch (platform) {
            case 0:
                if(type.equals("0")){
                    new ShareUtil(context).sharewx(false, finalTitle, finalDes, finalUrl, pic0[0],finalImage);
                }else{
                    new ShareUtil(context).sharewx(false, finalTitle, finalDes, picurl[0]);
                }
                break;
            case 1:
                if(type.equals("0")){
                    new ShareUtil(context).sharewx(true, finalTitle, finalDes, finalUrl, pic0[0],finalImage);
                }else{
                    new ShareUtil(context).sharewx(true, finalTitle, finalDes, picurl[0]);
                }

                break;

            case 2:
                if(type.equals("0")){
                    new ShareUtil(context).shareToQzone(finalTitle, finalDes, finalUrl,finalImage);
                }else {
                    String strShareTitle = context.getString(R.string.share_evdevan); //app的title
                    String strTargetUrl = "http://www.vendor.example/product_all.html"; //产品页

                    // For non-link shares a fixed app title and product page address are sent with
                    // the saved image path. The context is cast to Activity here.
                    new ShareUtil(context).shareToQzone((Activity)context, strShareTitle, strTargetUrl, picurl[0], null);
                }
                break;
        }
        return true;
    }

    //新功能弹窗导航信息
    public static void onDealPopUpAlertShowControl(final BralalorApp bralalorApp, Context context, WatchData info_tem) {
        try {
            // The stored JSON has the shape parsed by initNewFunctionInfo. Only entries whose EID
            // equals this watch's eid are considered.
            String advertisement_json = bralalorApp.getStringValue("share_pref_new_function_info", null);
            if(advertisement_json != null){
                ArrayList<HashMap<String, Object>>  advertisementlist = new ArrayList<HashMap<String, Object>>();
                initNewFunctionInfo(advertisement_json,advertisementlist);
                for(int i = 0; i < advertisementlist.size(); i++){
                    HashMap<String, Object> emap = advertisementlist.get(i);
                    String advertisement_eid = (String) emap.get("EID");
                    if(info_tem.getEid().equals(advertisement_eid)) {
                        String endtime = (String) emap.get("endtime");
                        String starttime = (String) emap.get("starttime");
                        String advertisement_id = (String) emap.get("advertisement_id");
                        // A per-advertisement value of "0", the default when unset, means not yet
                        // shown.
                        String sp_value = bralalorApp.getStringValue(advertisement_id,"0");
                        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                        long endIntervalTime = TimeUtil.compareToDiffForTwoTime(endtime,format.format(new Date()));
                        long startIntervalTime = TimeUtil.compareToDiffForTwoTime(starttime,format.format(new Date()));
                        // The popup needs three things: the stored flag is "0", the start
                        // difference from TimeUtil is at least 0, and the end difference is below
                        // 0. Both differences are taken against the current time, formatted to the
                        // millisecond.
                        if (sp_value.equals("0") && startIntervalTime >= 0 && endIntervalTime < 0) {
                            String filePath = BralalorApp.getIconCacheDir() + "/" + advertisement_id + ".jpg";
                            File advertImage = new File(filePath);
                            // The image must already be cached under its advertisement id. If it
                            // is absent the flag stays "0", so a later call can still show the
                            // popup once the image exists.
                            if(advertImage.exists()){
                                //标记该弹框已经展示过
                                bralalorApp.setValue(advertisement_id,"1");
                                String show_view = (String) emap.get("show_view");
                                String type = (String) emap.get("type");
                                Intent intent = new Intent(context, AppPopUpAlertActivity.class);
                                intent.putExtra("type", type);
                                intent.putExtra("show_view", show_view);
                                intent.putExtra("show_pic", filePath);
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null Boolean throws NullPointerException when unboxed in the if.
     */
    public static String setFunctionStateByBool(Boolean bFlag) {
        if(bFlag){
            return "1";
        }
        return "0";
    }

    //默认打开：值为空或为1时返回true
    public static boolean setFunctionStateByStrAndDefOpen(String strFlag) {
        // Any other value, such as "0" or "2", returns false.
        if(strFlag == null || "".equals(strFlag) || "1".equals(strFlag)){
            return true;
        }
        return false;
    }

    //默认关闭：值为空或为0时返回false
    public static boolean setFunctionStateByStrAndDefClose(String strFlag) {
        // Any other value, such as "1" or "2", returns true.
        if(strFlag == null || "".equals(strFlag) || "0".equals(strFlag)){
            return false;
        }
        return true;
    }

    public static void openWeightSelDialog2(Context context, String textFirst, String textSecond, final PickViewSelectDialog.BtnClick onBtnClick) {
        List<String> list_first = new ArrayList<>();
        List<String> list_second = new ArrayList<>();
        // The first column holds whole kilograms 10 to 100, 91 entries. The second holds the
        // decimal digits 0 to 9, each padded with a space on both sides.
        for(int i = 10; i <= 100 ; i++){
            list_first.add(i+"");
        }
        for(int i = 0; i <=9 ; i++){
            list_second.add(" " + i + " ");
        }
        // When the whole part is the last entry, "100", the decimal is set to "0"; otherwise the
        // incoming decimal is padded to match the second column's entries.
        if(textFirst.equals(list_first.get(list_first.size() - 1))){
            textSecond = "0";
        }else{
            textSecond = " " + textSecond + " ";
        }
        ArrayList<String> list_unit = new ArrayList<>();
        list_unit.add(".");
        list_unit.add(context.getString(R.string.str_kg));
        ArrayList<String> list_cur = new ArrayList<>();
        list_cur.add(textFirst);
        list_cur.add(textSecond);
        PickViewSelectDialog pickViewSimpleDialog = new PickViewSelectDialog(context, context.getString(R.string.aegis_weight_prompt), "", new IsWeightData(list_first, list_second), list_unit, list_cur, new PickViewSelectDialog.BtnClick() {
            @Override
            public void onConfirm(@NonNull String text1, @NonNull String text2, @NonNull String uint) {
                // The padding is removed before forwarding, so the caller gets "5" rather than " 5
                // ". onCancel is empty, and the caller is not told about a cancel.
                text2 = text2.trim();
                uint = uint.trim();
                onBtnClick.onConfirm(text1,text2,uint);
            }

            @Override
            public void onCancel() {

            }
        });
        pickViewSimpleDialog.show();
    }

    public static void openHeightEditDialog(Activity activity, double height, PickViewSelectDialog.BtnClick onBtnClick) {
        String showHeight;
        // Values under 30, including 0 for an unset height, preselect 110. Other values are
        // truncated, not rounded: 172.9 preselects "172". Values above 220 are not clamped to the
        // list.
        if(height < 30){
            showHeight = String.valueOf((Double.valueOf("110.0").intValue()));
        }else{
            showHeight = String.valueOf((Double.valueOf(height).intValue()));
        }
        ArrayList<String> list_heights = new ArrayList<>();
        for(int i = 30; i <= 220 ; i++){
            list_heights.add(i+"");
        }
        ArrayList<String> list_unit = new ArrayList<>();
        list_unit.add(activity.getString(R.string.str_cm));
        ArrayList<String> list_cur = new ArrayList<>();
        list_cur.add(showHeight);
        PickViewSelectDialog pickViewSimpleDialog = new PickViewSelectDialog(activity, activity.getString(R.string.aegis_height_prompt), "", list_heights, list_unit, list_cur, onBtnClick);
        // The dialog is built even when the activity is destroyed; only show is skipped.
        if (!activity.isDestroyed()) {
            pickViewSimpleDialog.show();
        }
    }

    /**
     * Returns true and shows a short toast only when the focused watch's eid + "shendun_on" value
     * is "1". It returns false when there is no user, no focused watch, or a destroyed activity.
     * The context is cast to Activity.
     */
    public static boolean isShenDunOn(BralalorApp bralalorApp, Context context) {
        if(bralalorApp.getCurUser() != null
                && bralalorApp.getCurUser().getFocusWatch() != null) {
            if (!ActivityUtils.isActivityDestroyed((Activity) context)) {
                String imei = bralalorApp.getCurUser().getFocusWatch().getEid();
                String shendun_on = bralalorApp.getStringValue(imei + "shendun_on", "0");
                if ("1".equals(shendun_on)) {
                    ToastUtil2.showToastWithDuration(context, context.getString(R.string.map_fct_high_5), Toast.LENGTH_SHORT);
                    return true;
                }
			}
        }
        return false;
    }

    /*
    用系统Intent打开URI，打不开时按类型提示对应应用未安装
     */
    public static boolean openURIView(Context context, Uri location, String pkg) {
        try {
            Intent show = new Intent(Intent.ACTION_VIEW, location);
            context.startActivity(show);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("openURIView ActivityNotFoundException e = " + e);
            if ("mqqwpa".equals(pkg)) {
                ToastUtil2.showToast(context, context.getString(R.string.qq_not_installed));
            } else if ("alipays".equals(pkg)) {
                ToastUtil2.showToast(context, context.getString(R.string.alipay_not_installed));
            } else if ("weixin".equals(pkg)){
                ToastUtil2.showToast(context, context.getString(R.string.weixin_not_installed));
            } else if ("baidumap".equals(pkg)){
                ToastUtil2.showToast(context, context.getString(R.string.bdmap_not_installed));
            }
        } catch (Exception e) {
            LogUtil.e("openURIView Exception e = " + e);
            return true;
        }
        return true;
    }

    //打开微信小程序
    public static boolean openWeiXinMiNiProgram(Context context,Uri uri) {
        // A URI with no authority gives a null host and throws here. Only the "contact" authority
        // is acted on, and only when all three query parameters are present. A non-numeric
        // minitype throws NumberFormatException from Integer.valueOf. The result is always true.
        String host = uri.getAuthority();
        if(host.equals("contact")){
            String minipath = uri.getQueryParameter("minipath");
            String minitype = uri.getQueryParameter("minitype");
            String username = uri.getQueryParameter("username");
            if(minipath != null && minitype != null && username != null){
                SystemUtils.gotoWeiXinXiaoChengxu(context, minipath, Integer.valueOf(minitype), username, context.getString(R.string.weixin_not_installed));
            }
        }
        return true;
    }

    //解析新功能弹窗信息
    private static void initNewFunctionInfo(String json, ArrayList<HashMap<String, Object>> advertisementlist) {
        // Expects a root object with a "PL" array whose elements each hold a "targview" object. A
        // missing "PL" or "targview" throws NullPointerException, which the caller's catch
        // absorbs. Values are stored as raw Objects, and the caller casts them to String.
        JSONObject mConverJsonString = (JSONObject) JSONValue.parse(json);
        JSONArray jsonArray = (JSONArray)mConverJsonString.get("PL");
        for(int i = 0; i < jsonArray.size(); i++){
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            HashMap<String, Object> emap = new HashMap<String, Object>();
            Object EIDObj = jsonObject.get("EID");
            Object urlObj = jsonObject.get("pictureUrl");
            emap.put("EID", EIDObj);
            emap.put("pictureUrl", urlObj);
            JSONObject targview = (JSONObject) jsonObject.get("targview");
            Object show_viewObj = targview.get("show_view");
            Object typeObj = targview.get("type");
            emap.put("show_view", show_viewObj);
            emap.put("type", typeObj);

            Object advertisement_idObj = jsonObject.get("advertisement_id");
            emap.put("advertisement_id", advertisement_idObj);
            Object endtimeObj = jsonObject.get("endtime");
            emap.put("endtime", endtimeObj);
            Object starttimeObj = jsonObject.get("starttime");
            emap.put("starttime", starttimeObj);
            advertisementlist.add(emap);
        }
    }

    /**
     * Returns null for null or empty input; otherwise type must describe a list type, because the
     * result is assigned to an ArrayList without a check.
     */
    public static ArrayList onGsonFromInfo(String str, Type type) {
        ArrayList obj = null;
        if (str != null && !"".equals(str)) {
            Gson gson = new Gson();
            obj = gson.fromJson(str, type);
        }
        return obj;
    }

    //复制设备列表并排序
    public static ArrayList<WatchData> sortWatchList(ArrayList<WatchData> watchList) {
        if (watchList == null) {
            return null;
        }
        // Sorts a copy, so the caller's list keeps its order. WatchData must be Comparable, or
        // Collections.sort throws ClassCastException. An empty list returns an empty copy.
        ArrayList sortedList = new ArrayList<>();
        sortedList.addAll(watchList);
        Collections.sort(sortedList);
        return sortedList;
    }

    //打开相机获取图片
    public static File startCameraCapture(Activity activity, int requestCode) {
		File file = null;
		try {
			// The file is named by the current time in milliseconds. It is not created here; the
			// camera app writes to it through the granted content URI. The caller keeps the
			// returned File to read the photo once the result arrives. Any failure, such as no
			// camera app or a path outside the provider's configuration, returns null.
			file = new File(BralalorApp.getIconCacheDir(), System.currentTimeMillis()+".jpg");
			if (file.exists())
				file.delete();
			Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri photoURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".xun.fileprovider", file);
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
			imageCaptureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			activity.startActivityForResult(imageCaptureIntent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return file;
    }

    //选好图片后跳转到系统裁剪
    public static File startPhotoZoom(Activity activity, Uri uri, int requestCode) {
		// The same fixed file name is reused, and each call deletes it, so only one crop result
		// can be pending at a time.
		final File file = new File(BralalorApp.getIconCacheDir(), "tempcrop.jpg");
		if (file.exists())
			file.delete();

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Requests a square 720x720 JPEG written into the file. With return-data false the cropped
		// image comes back only through the file, not in the result Intent. There is no try block,
		// so a missing crop activity throws to the caller.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 720);
		intent.putExtra("outputY", 720);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(file));
		intent.putExtra("return-data", false);
		activity.startActivityForResult(intent, requestCode);
		return file;
    }

    //选取图库图片
    public static void startPickPhoto(Activity activity, int requestCode) {
		// The caller receives the chosen image's URI in onActivityResult under requestCode.
		Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
		pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");  
		activity.startActivityForResult(pickIntent, requestCode);
    }

    //回传图片数据
    public static void setPicToView(Context context, File file, ValueCallback<Uri[]> uploadFiles) {
		try {
			// Loads the file, and if either side exceeds 720 pixels reloads it as a thumbnail
			// bounded by 720x720. It then overwrites the same file as JPEG at quality 70, whose
			// bytes are read next.
			Bitmap photo = MediaStore.Images.Media.getBitmap(context.getContentResolver(),
                    Uri.fromFile(file));
			Uri uri;
	        if(photo.getWidth() > 720 || photo.getHeight() > 720){
	        	photo = BitmapUtilities.getBitmapThumbnail(file.getPath(), 720, 720);
	        }
	        FileOutputStream fOut = new FileOutputStream(file);
			try {
				photo.compress(Bitmap.CompressFormat.JPEG, 70, fOut); // 把位图输出到指定的文件中
			} finally {
				fOut.close();
			}

            // The bytes are read before the rename and written to fileNew afterwards, so fileNew
            // holds the compressed image whether or not renameTo moved the file; its boolean
            // result is ignored. The new name ends in ".png" while the content stays JPEG.
            byte[] data = StrUtil.getBytesFromFile(file);
            File fileNew = new File(BralalorApp.getIconCacheDir(), TimeUtil.getTimeStampLocal()+".png");
            file.renameTo(fileNew);
            OutputStream out = new FileOutputStream(fileNew);
            try {
                out.write(data);
                out.flush();
            } finally {
                out.close();
            }

            uri = Uri.fromFile(fileNew);
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(new Uri[]{uri});
            } else {
                // With no pending callback the user only sees an error toast.
                Toast.makeText(context, context.getString(R.string.get_data_error),Toast.LENGTH_LONG).show();
            }
		} catch (Exception e) {
			cancleUploadCallBack(uploadFiles);
		}
   }

    public static void startAnimationSlipEdge(View view, String motionType, int startXY, int endXY) {
        // motionType names the View property to animate through its setter, such as
        // "translationX". The int positions are widened to float.
        ObjectAnimator.ofFloat(view, motionType, new float[]{startXY, endXY}).start();
    }

    public static  boolean isContainsAiIndex(BralalorApp bralalorApp){
        boolean is_show;

        WatchData watchData = bralalorApp.getCurUser().getFocusWatch();
        // Needs a current user and a focused watch; either being null throws. The result is true
        // when the lowercased device type, or "sw102", contains the config's AI index text.
        String deviceType = (!watchData.isDevice102()) ? watchData.getDeviceType().toLowerCase() : "sw102";
        is_show = deviceType.contains(bralalorApp.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(),  watchData.getMachSn()).getTxt_mi_ai_index());

        return is_show;
    }

    //安全区域顶部提示：低定位模式或省电模式
    public static void getSecurityZoneTopShowType(BralalorApp bralalorApp, WatchData info_tem, TextView tvTrackMode, LinearLayout mLowPower) {
        // With trace-type switching on, the default value "0" shows the low-location banner.
        // Otherwise only operation mode 4 shows a power-saving banner; the default is 3. The
        // variant text depends on whether the device is a watch. When the banner is hidden,
        // tvTrackMode keeps its old text.
        if (bralalorApp.getCurWatchConfigData().isSwitch_trace_type()) {
            String trace_mode = bralalorApp.getStringValue(info_tem.getEid() + "track_monitor_onoff", "0");
            if (trace_mode.equals("0")) {
                tvTrackMode.setText(bralalorApp.getString(R.string.low_location_mode_title));
                mLowPower.setVisibility(View.VISIBLE);
            } else {
                mLowPower.setVisibility(View.GONE);
            }
        } else {
            int operation_mode = bralalorApp.getIntValue(info_tem.getEid() + "operation_mode_value",3);
            if (operation_mode == 4) {
                String strSavePowerRemmind = bralalorApp.getCurWatchConfigData().getSwitch_is_not_watch()
                        ? bralalorApp.getString(R.string.save_power_remmind_206)
                        : bralalorApp.getString(R.string.save_power_remmind);
                tvTrackMode.setText(strSavePowerRemmind);
                mLowPower.setVisibility(View.VISIBLE);
            } else {
                mLowPower.setVisibility(View.GONE);
            }
        }
    }

    //启动三维地图页面
    public static void goto3dLocationPage(BralalorApp mBralalorApp, Context mActivity) {
        // Only trace type "2" opens the newer page; every other value opens the V0 page. A null
        // type throws.
        if(mBralalorApp.getCurWatchConfigData().getTrace_watch_type().equals("2")){
            Intent intent = new Intent(mActivity, ThreeDimensionalLocationActivity.class);
            mActivity.startActivity(intent);
            return;
        }
        Intent intent = new Intent(mActivity, ThreeDimensionalLocationV0Activity.class);
        mActivity.startActivity(intent);
    }

    public static void gotoMiAiService(Activity mActivity, String operType) {
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled()) {
            String path = "pages/connect/index?";
            String deviceType;
            BralalorApp bralalorApp = (BralalorApp) mActivity.getApplication();
            // Returns without any message when the application, user or focused watch is missing.
            if (bralalorApp == null || bralalorApp.getCurUser() == null || bralalorApp.getCurUser().getFocusWatch() == null ) {
                return;
            }
            deviceType = bralalorApp.getCurWatchConfigData().getTxt_mi_ai_type();
            // Values are appended as they are, without URL encoding, and deviceType and miAiType
            // carry the same config value. operType is first mapped to question text by
            // calcQuestTxtByBackDoorTxt.
            path = path + "deviceType=" + deviceType;
            path = path + "&miAiBrand=" + bralalorApp.getCurWatchConfigData().getTxt_mi_ai_brand();
            path = path + "&miAiType=" + bralalorApp.getCurWatchConfigData().getTxt_mi_ai_type();
            path = path + "&ads=" + SystemUtils.getDeviceInfo(mActivity);
            String version = bralalorApp.getCurUser().getFocusWatch().getVerCur();
            path = path + "&deviceVersion=" + version;
            operType = calcQuestTxtByBackDoorTxt(mActivity, operType);
            path = path + "&keyword=" + operType;
            SystemUtils.gotoWeiXinXiaoChengxu(mActivity, path, 0, "YOUR_MINI_PROGRAM_ID", mActivity.getString(R.string.weixin_not_installed));
        } else {
            // 微信没有安装的情况
            ToastUtil2.showToast(mActivity, mActivity.getString(R.string.weixin_not_installed));
        }
    }

    //导航服务界面获取实时位置校准信息
    public static String getRectifyLocationInfo(WatchData info_tem, String errfloor, String content) {
        // Latitude comes first, then longitude, as in "39.9,116.4". The same pair is sent as both
        // errlnglat and lnglat. getCurLocation must not be null.
        String lnglats = info_tem.getCurLocation().getLatLng().latitude+","+info_tem.getCurLocation().getLatLng().longitude;
        JSONObject sendContent = new JSONObject();
        sendContent.put("imei", info_tem.getImei());
        sendContent.put("eid", info_tem.getEid());
        sendContent.put("time", info_tem.getCurLocation().getTimestamp());
        sendContent.put("errlnglat", lnglats);
        sendContent.put("lnglat", lnglats);
        sendContent.put("type", info_tem.getCurLocation().getMapType());
        sendContent.put("CUID", info_tem.getCurLocation().getBdid());
        sendContent.put("errfloor", errfloor);
        sendContent.put("content", content);

        return sendContent.toJSONString();
    }

    /*
    返回消息提示设置页面地址，按测试服务器标志与手机品牌区分
     */
    public static String getNoticePromptUrl(BralalorApp mBralalorApp) {
        // A brand code of -1 selects the home page; any other code opens the message-settings page
        // with that code as equipmentType. A dev_server_flag above 0 switches each case to the
        // test address.
        if (SysStoreCommontUtils.getPhoneBrand() == -1) {
            if (mBralalorApp.getIntValue("dev_server_flag", 0) > 0) {
                return "https://test.vendor.example/index.html#/videoLiveBoot/home";
            } else {
                return "https://app.vendor.example/index.html#/videoLiveBoot/home";
            }
        } else {
            if (mBralalorApp.getIntValue("dev_server_flag", 0) > 0) {
                return "https://test.vendor.example/index.html#/videoLiveBoot/msgSet?equipmentType="+SysStoreCommontUtils.getPhoneBrand();
            } else {
                return "https://app.vendor.example/index.html#/videoLiveBoot/msgSet?equipmentType="+SysStoreCommontUtils.getPhoneBrand();
            }
        }
    }

    /*
    是否有设备列表
     */
    public static boolean isHaveWatchList(BralalorApp mBralalorApp) {
        // Both a null list and an empty one count as having no devices.
        if (mBralalorApp.getWatchList() == null || mBralalorApp.getWatchList().size() == 0) {
            return false;
        }
        return true;
    }


}
