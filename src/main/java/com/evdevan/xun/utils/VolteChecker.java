/*
 * Decides whether to show VoLTE tips or a warning for the user's watches and shows the related
 * dialog or help page. Both checks first require a watch whose IMSI starts with one of three
 * listed prefixes and whose device config enables the ctcc VoLTE check. The tip then depends on a
 * stored has_show_volte_tips flag being false, and the warning depends on a stored start time.
 * Results reach the caller through VolteTipsCallback rather than a return value, and
 * clearVolteTipsAndWarnningDurationFlag resets both stored values.
 */
package com.evdevan.xun.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welderex.wear.DialogCallback;
import com.welderex.wear.VolteTipsCallback;
import com.welderex.wear.VolteTipsDialog;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.HelpWebActivity;
import com.evdevan.xun.beans.WatchData;

import java.util.Iterator;

public class VolteChecker {
    public static final String VOLTE_HELP_URL = "https://help.vendor.example/common_help/usedianxin.html";
    private static boolean isTelecomCard(String imsi){
        // A null or empty IMSI returns false before any prefix is tested.
        if ((!TextUtils.isEmpty(imsi)) && (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")))
        {
            return true;
        }
        return false;
    }
    private static boolean hasShowVolteTips(BralalorApp mApp){
        return mApp.getBoolValue("has_show_volte_tips",false);
    }
    private static boolean isInVolteWarnningDuration(BralalorApp mApp){
        String show_start_time = mApp.getStringValue("volte_warnning_show_start_time","");
        String curTime = TimeUtil.getTimeStampGMT();
        // An empty start time, such as the one stored by clearVolteTipsAndWarnningDurationFlag,
        // counts as inside the warning window.
        if(TextUtils.isEmpty(show_start_time)){
            return true;
        }else{
            // The limit is 7*24*60*60 = 604800, which is seven days if the difference is in
            // seconds. The current time here is GMT, while getLatestVideoCallStatus compares
            // against local time.
            return TimeUtil.compareToDiffForTwoTime(show_start_time,curTime)<(7*24*60*60) ;
        }
    }
    private static boolean hasWatchSupportVolte(BralalorApp mApp){
        if(mApp.getWatchList()!=null){
            WatchData watch = null;
            for (Iterator<WatchData> it = mApp.getWatchList().iterator(); it.hasNext(); )
            {
                watch = (WatchData)it.next();
                // The first watch that passes both checks ends the loop with true; a null list or
                // no match gives false.
                if(isTelecomCard(watch.getImsi())){
                    if (mApp.getConfigFormDeviceType(watch.getDeviceType(),watch.getVerCur(),watch.getMachSn()).getSwitch_ctcc_volte_check()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    public static void clearVolteTipsAndWarnningDurationFlag(BralalorApp mApp){
        mApp.setValue("has_show_volte_tips",false);
        mApp.setValue("volte_warnning_show_start_time","");
    }


    public static void checkVolteTips(BralalorApp mApp, VolteTipsCallback callback){
        callback.onCheckResult(hasWatchSupportVolte(mApp)&&!hasShowVolteTips(mApp));
    }
    public static void checkVolteWarnning(BralalorApp mApp, VolteTipsCallback callback){
        callback.onCheckResult(hasWatchSupportVolte(mApp)&&isInVolteWarnningDuration(mApp));
    }

    public static void showVolteTipsDialog(Context context,String tips, DialogCallback listener){
        VolteTipsDialog volteTipsDialog = new VolteTipsDialog(context);
        volteTipsDialog.setTips(tips);
        volteTipsDialog.setOnDialogClickListener(listener);
        volteTipsDialog.show();
    }
    public static void showVolteHelper(Context context,BralalorApp mApp){
        Intent intent = new Intent(context, HelpWebActivity.class);
        intent.putExtra("web_type",0);
        intent.putExtra("help_url",VOLTE_HELP_URL);
        context.startActivity(intent);
    }
}
