/*
 * Tracks coin-reward tasks for the current user and reports them to a points server. Per-day
 * execution counts, submission dates and bonus claims are kept in the app's key-value store under
 * keys that join the user eid, a task id and a suffix. Every request builds a JSON body, encrypts
 * it with AES-CBC using the net service's encryptKey as both key and IV, Base64-encodes it,
 * appends the token and hands it to NetRequest.sendRequest. Counting flows from
 * updateXunTaskExecuteNum to executeTaskSumit once the day's target is reached, and the sign-in
 * helpers work on a string of '0'/'1' flags indexed by weekday.
 */
package com.evdevan.xun.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.welderex.wear.CoinTaskInfo;
import com.welderex.wear.NetRequest;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 迅游金币工具类
 */
public class XunScoreUtils {
    
    public static final String TAG = "XunScoreUtils";

    /**
     * sp保存本地币数
     * @param baseApp
     * @param tasks
     */
    public static void saveCoinNumTolocal(BralalorApp baseApp, List<CoinTaskInfo> tasks) {
        for (CoinTaskInfo task : tasks) {
            // This key is what updateXunTaskExecuteNum reads back; an empty list stores nothing,
            // and a repeated taskId keeps the last coin count.
            baseApp.setValue("xun_score_coin_num_" + task.taskId, task.coinNum);
        }
    }

    //执行任务服务器上传
    public static void executeTaskSumit(BralalorApp mApp, String xunTaskId, String extendedParameters, int coinNum) {//extendedParameters可能存在某些任务需要保存参数到服务器，扩展用
        //非签到任务检测当天是否已提交
        if (!"100000".equals(xunTaskId)) {
            // The stored value is the day of the last successful submission; folding
            // extendedParameters into the key gives one task id separate daily slots, such as the
            // bonus levels "3" and "6" under "100008".
            String signInLastDay = mApp.getStringValue(mApp.getCurUser().getEid() + xunTaskId + extendedParameters + "_sumit", "");
            // Since && binds tighter than ||, this returns when today's submission is already
            // recorded or, in either case, when there is no net service.
            if (!TextUtils.isEmpty(signInLastDay) && TimeUtil.getDay().equals(signInLastDay) || mApp.getNetService() == null) {
                return;
            }
        }

        // The date is written only on success, so a failed request leaves the key unchanged and a
        // later call tries again; onFail does nothing.
        sumitXunScoreXunTask(mApp, xunTaskId, coinNum, new NetRequest.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("XunScoreUtils sumitXunScoreXunTask : " + result);
                //提交成功保存当天日期
                mApp.setValue(mApp.getCurUser().getEid() + xunTaskId + extendedParameters + "_sumit", TimeUtil.getDay());
            }

            @Override
            public void onFail(String result) {
            }
        });
    }

    /**
     * 上传指定taskId任务的金币
     * @param baseApp
     * @param taskID
     * @param coinNum
     * @param cb
     */
    public static void sumitXunScoreXunTask(BralalorApp baseApp, String taskID,int coinNum, final NetRequest.RequestCallback cb) {
        // The base URL comes from a system property with a default, and the endpoint path is
        // appended.
        String url = System.getProperty("bralalor.points.url", "https://coin.xunscore.example") + "/submitask";
        JSONObject js = new JSONObject();
        js.put("app_eid", baseApp.getCurUser().getEid());
        js.put("task_id", taskID);
        js.put("coin_num", coinNum);
        // NO_WRAP keeps the Base64 text on one line so the token can be joined straight after it.
        String data = Base64.encodeToString(AESUtil.encryptAESCBC(js.toString(), baseApp.getNetService().encryptKey, baseApp.getNetService().encryptKey), Base64.NO_WRAP);
        String newParam = data + baseApp.getToken();
        NetRequest.sendRequest(url, newParam,cb);
    }

    /**
     * 迅游服务器请求迅享任务列表
     * @param baseApp
     * @param httpCallback
     */
    public static void getXunScoreXunTask(BralalorApp baseApp, int statusInt, final NetRequest.RequestCallback httpCallback) {
        String url = System.getProperty("bralalor.points.url", "https://coin.xunscore.example") + "/V2/tasklist";
        JSONArray arr = new JSONArray();
        // Each watch of the current user adds one device entry; with no watches the array is sent
        // empty.
        for (WatchData mWatchData : baseApp.getCurUser().getWatchList()) {
            JSONObject dev = new JSONObject();
            dev.put("eid", mWatchData.getEid());
            dev.put("dev_type", mWatchData.getDeviceType());
            dev.put("dev_ver", mWatchData.getVerCur());
            arr.add(dev);
        }
        JSONObject js = new JSONObject();
        js.put("app_eid", baseApp.getCurUser().getEid());
        js.put("type", "101");
        js.put("version", "3.4.3.01201442");
        js.put("app", "com.bralalor.client");
        js.put("devices", arr);
        js.put("app_store_status",statusInt);
        String data = Base64.encodeToString(AESUtil.encryptAESCBC(js.toString(), baseApp.getNetService().encryptKey, baseApp.getNetService().encryptKey), Base64.NO_WRAP);
        String newParam = data + baseApp.getToken();
        NetRequest.sendRequest(url, newParam,httpCallback);
    }

    //执行任务原生计数保存
    public static void updateXunTaskExecuteNum(BralalorApp mApp, String widgetId) {
        //非连续任务记录日子+计数
        //存储格式为 日期_次数
        int nownum = getXunTaskExecuteNum(mApp, widgetId);
        nownum++;
        // Stored as day plus "_" plus count, and written on every call, even past the target.
        mApp.setValue(mApp.getCurUser().getEid() + widgetId + "_num", TimeUtil.getDay() + "_" + nownum);
        // Using != means the reward fires once per day: with a target of 3, calls 1 and 2 return
        // here, call 3 submits, and call 4 onward returns again.
        if (nownum != CoinTaskInfo.getTaskPriority(widgetId)) {
            return;
        }

        // Falls back to the task's built-in reward when saveCoinNumTolocal has stored no amount.
        int coinNum = mApp.getIntValue("xun_score_coin_num_" + widgetId, CoinTaskInfo.getRewardCoins(widgetId));
        //执行任务达到次数上传服务器
        executeTaskSumit(mApp, widgetId, "", coinNum);
        //执行任务就立即获取提示
        if (widgetId.equals("100003")) {
            // Only these two ids show a toast here, and it appears even if executeTaskSumit
            // returned early; other ids submit silently.
            ToastUtil.showXunscoreToast(mApp, mApp.getString(R.string.xunscore_see_location_success), coinNum);
        } else if (widgetId.equals("100001")) {
            ToastUtil.showXunscoreToast(mApp, mApp.getString(R.string.xunscore_send_message_success), coinNum);
        }
    }

    //执行任务原生计数保存只执行上传和Toast
    public static void updateXunTaskExecuteNum(BralalorApp mApp, String widgetId,String content) {
        //非连续任务记录日子+计数
        //存储格式为 日期_次数
        int nownum = getXunTaskExecuteNum(mApp, widgetId);
        nownum++;
        mApp.setValue(mApp.getCurUser().getEid() + widgetId + "_num", TimeUtil.getDay() + "_" + nownum);
        if (nownum != CoinTaskInfo.getTaskPriority(widgetId)) {
            return;
        }
        int coinNum = mApp.getIntValue("xun_score_coin_num_" + widgetId, CoinTaskInfo.getRewardCoins(widgetId));
        //执行任务达到次数上传服务器
        executeTaskSumit(mApp, widgetId, "", coinNum);
        //执行任务就立即获取提示
        ToastUtil.showXunscoreToast(mApp, content, coinNum);
    }

    //获取执行任务原生计数
    public static int getXunTaskExecuteNum(BralalorApp mApp, String widgetId) {
        String nowInfo = mApp.getStringValue(mApp.getCurUser().getEid() + widgetId + "_num", "");
        int nownum = 0;
        // A value from an earlier day resets the count to 0, so counts restart each day without
        // any cleanup.
        if (!TextUtils.isEmpty(nowInfo) && TimeUtil.getDay().equals(nowInfo.split("_")[0])) {
            nownum = Integer.parseInt(nowInfo.split("_")[1]);
        } else {
            nownum = 0;
        }
        return nownum;
    }

    //获取迅享任务列表信息中的总币数
    public static void getXunScoreTotalCoin(BralalorApp baseApp, final NetRequest.RequestCallback httpCallback) {
        String url = System.getProperty("bralalor.points.url", "https://coin.xunscore.example") + "/totalcoin";
        JSONObject js = new JSONObject();
        // Only the user eid is sent.
        js.put("app_eid", baseApp.getCurUser().getEid());
        String data = Base64.encodeToString(AESUtil.encryptAESCBC(js.toString(), baseApp.getNetService().encryptKey, baseApp.getNetService().encryptKey), Base64.NO_WRAP);
        String newParam = data + baseApp.getToken();
        NetRequest.sendRequest(url, newParam, httpCallback);
    }

    //迅享任务执行签到奖励标记
    public static int updateXunTaskSigninNum(BralalorApp mApp, String widgetId,int coinNum) {
        // Returns the given amount whether or not a submission was made or succeeded.
        executeTaskSumit(mApp, widgetId, "", coinNum);
        return coinNum;
    }

    //迅享任务获取签到当前信息
    public static int getXunTaskSigninNum(BralalorApp mApp, String widgetId) {
        int nownum = 0;
        try{
            // Reads the same eid+id+"_num" key as the execution counter; its day part must parse
            // as yyyyMMdd.
            String nowInfo = mApp.getStringValue(mApp.getCurUser().getEid() + widgetId + "_num", "");
            LogUtil.i("XunScoreUtils signinValue = "+nowInfo);
            if (!TextUtils.isEmpty(nowInfo)) {
                Date first = new SimpleDateFormat("yyyyMMdd").parse(nowInfo.split("_")[0]);
                int diff = TimeUtil.getInterval(new Date(), first);
                // The count is kept only when getInterval returns 0 or -1; any other gap leaves it
                // at 0.
                if(diff == -1 || diff == 0){
                    nownum = Integer.parseInt(nowInfo.split("_")[1]);
                }
                // A full count of 7 at interval -1 restarts the cycle at 0, while a 7 at interval
                // 0 is returned as is.
                if(nownum == 7 && diff == -1){
                    //前一天已满7次时重新计数
                    nownum = 0;
                }
            }
        }catch (Exception e){
            // A parse or split failure is only printed, and the method returns 0.
            e.printStackTrace();
        }
        return nownum;
    }

    //设置签到奖励领取状态
    public static int updateXunTasksBonusState(BralalorApp mApp, String taskId,int continuousNum){
        String nowInfo = mApp.getStringValue(mApp.getCurUser().getEid() + taskId + "_bonus_"+continuousNum, "");
        // Each taskId and continuousNum pair can be claimed once per day; a second call that day
        // returns 0.
        if (!TextUtils.isEmpty(nowInfo) && TimeUtil.getDay().equals(nowInfo)) {
            return 0;
        }
        // The claim date is saved before submitting, so a failed request is not retried through
        // this method.
        mApp.setValue(mApp.getCurUser().getEid() + taskId + "_bonus_"+continuousNum, TimeUtil.getDay());

        int coinBonusCount = 0;//奖励金币数
        // Levels 3, 6 and 9 give 10, 20 and 30 coins; any other level gives 0, which is still
        // submitted.
        if(continuousNum == 3){
            coinBonusCount = 10;
        }else if(continuousNum == 6){
            coinBonusCount = 20;
        }else if(continuousNum == 9){
            coinBonusCount = 30;
        }

        // The fixed id "100008" is used with continuousNum as the extended parameter, so each
        // level has its own daily submit key.
        executeTaskSumit(mApp, "100008", Integer.toString(continuousNum), coinBonusCount);
        return coinBonusCount;
    }

    //获取签到奖励领取状态
    public static boolean getXunTasksBonusState(BralalorApp mApp, String taskId, int continuousNum) {
        String bonusInfo = mApp.getStringValue(mApp.getCurUser().getEid() + taskId + "_bonus_"+continuousNum, "");
        return !TextUtils.isEmpty(bonusInfo) && TimeUtil.getDay().equals(bonusInfo);
    }

    //每日签到成功后签到签到状态位更新
    public static String calcSignData(int position,String oldsigndata) {
        StringBuilder newData = new StringBuilder();
        // Copies the string and sets index position to '1'; for example (2, "0000000") gives
        // "0010000", and a position outside the string returns an unchanged copy.
        for (int i = 0; i < oldsigndata.length(); i++) {
            if (i == position) {
                newData.append("1");
            } else {
                newData.append(oldsigndata.substring(i, i + 1));
            }
        }
        return newData.toString();
    }

    //签到数据显示成功与否状态
    public static String getSignState(int signinDay, int daySigned, String signInData) {
        //signinDay 一周正常签到天
        if(isSignSucessInToday(signinDay,signInData)){
            return "sign_success";
        }else{
            if(signinDay < daySigned){
                return "sign_fail";
            }else{
                return "sign_no";
            }
        }
    }

    //签到数据，当天是否签到成功状态
    public static boolean isSignSucessInToday(int signInDay,String data) {
        boolean isSignDataSuccess = false;
        // Throws StringIndexOutOfBoundsException if signInDay is not a valid index of data.
        if ("1".equals(data.substring(signInDay, signInDay + 1))) {
            isSignDataSuccess = true;
        }
        return isSignDataSuccess;
    }

    //一周签到天数统计
    public static int getSigninSuccessCount(String signData){
        int count = 0;
        // Counts consecutive '1' flags backward from index getCurDayINWeekNum(), stopping at the
        // first other character; day index 3 with "0111000" checks indexes 3, 2, 1, then 0 and
        // returns 3.
        for(int i = TimeUtil.getCurDayINWeekNum() + 1;i > 0;i--){
            if("1".equals(signData.substring(i-1,i))){
                count ++;
            }else{
                break;
            }
        }
        return count;
    }

    //获取对应的星期文字
    public static String getWeekStrByNum(Context context, int num) {
        String str = "";
        // Inputs 1 to 6 map to week_simple_2 through week_simple_6 and then week_simple_0; any
        // other value, including 0 and 7, maps to week_simple_1.
        switch (num) {
            case 1:
                str = context.getString(R.string.week_simple_2);
                break;
            case 2:
                str = context.getString(R.string.week_simple_3);
                break;
            case 3:
                str = context.getString(R.string.week_simple_4);
                break;
            case 4:
                str = context.getString(R.string.week_simple_5);
                break;
            case 5:
                str = context.getString(R.string.week_simple_6);
                break;
            case 6:
                str = context.getString(R.string.week_simple_0);
                break;
            default:
                str = context.getString(R.string.week_simple_1);
                break;
        }
        return str;
    }

    //本地记录次数加一
    public static void setSignRemakeCountAddOne(BralalorApp res) {
        // One record per user, holding a timestamp and a count joined by "_".
        String userSignInfo_KEY = "sign_remake_info" + res.getCurUser().getEid();
        //值格式为 时间戳_次数
        String signRemakeCountInfo = res.getStringValue(userSignInfo_KEY, "");
        if (!"".equals(signRemakeCountInfo)) {
            String[] lastInfo = signRemakeCountInfo.split("_");
            // If compareTodayToLastInfo accepts the stored timestamp the count goes up by one,
            // otherwise it restarts at 1; the timestamp is refreshed on each write.
            if (TimeUtil.compareTodayToLastInfo(lastInfo[0])) {
                int countNow = Integer.valueOf(lastInfo[1]);
                countNow++;
                res.setValue(userSignInfo_KEY, TimeUtil.getTimeStampLocal() + "_" + countNow);
            } else {
                res.setValue(userSignInfo_KEY, TimeUtil.getTimeStampLocal() + "_" + 1);
            }
        } else {
            res.setValue(userSignInfo_KEY, TimeUtil.getTimeStampLocal() + "_" + 1);
        }
    }

    /**
     * 返回已记录的执行次数
     * @param mApp
     */
    public static int getSignRemakeCount(BralalorApp mApp) {
        String userSignInfo_KEY = "sign_remake_info" + mApp.getCurUser().getEid();
        int signRemakeCountNum = 0;
        String signRemakeCountInfo = mApp.getStringValue(userSignInfo_KEY, "");
        if (!"".equals(signRemakeCountInfo)) {
            String[] lastInfo = signRemakeCountInfo.split("_");
            // A record that compareTodayToLastInfo rejects reads as 0, matching the restart in
            // setSignRemakeCountAddOne.
            if (TimeUtil.compareTodayToLastInfo(lastInfo[0])) {
                signRemakeCountNum = Integer.valueOf(lastInfo[1]);
            }
        }
        return signRemakeCountNum;
    }

    //按周签到等级获取金币数
    public static int getCoinByWeekNum(int levelWeek) {
        int levelWeekNum = 5;
        // Levels 2, 4 and 6 give 20, 40 and 60 coins; every other level gives 5.
        switch (levelWeek){
            case 2:
                levelWeekNum = 20;
                break;
            case 4:
                levelWeekNum = 40;
                break;
            case 6:
                levelWeekNum = 60;
                break;
            default:
                levelWeekNum = 5;
                break;
        }
        return levelWeekNum;
    }

}
