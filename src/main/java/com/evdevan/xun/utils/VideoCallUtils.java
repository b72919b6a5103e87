/*
 * Queries the cloud for the latest video call state with message 80711 and reacts to the 80712
 * reply in a callback. getLatestVideoCallStatus asks on behalf of the current user and opens an
 * incoming-call screen when the reply reports a new, recent call with sub_action 116. The call's
 * SN is recorded in the app so the same call is not raised twice.
 * checkVideoCallLatsetMsgInVideCallActivity asks for a given EID and closes an open
 * VideoCallActivity2 when the reply reports sub_action 117 for an SN already recorded, removing
 * that SN. Both build the request with CloudBridgeUtil and send it through the app's net service.
 */
package com.evdevan.xun.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.welderex.wear.CloudCallback;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.VideoCallActivity;
import com.evdevan.xun.activitys.VideoCallActivity2;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;

import net.minidev.json.JSONObject;

public class VideoCallUtils {
    /**
     * The watch loop only decides whether to ask at all: the request carries the user's EID, not
     * the watch's. The break after the first watch whose config enables video calls means at most
     * one query is started per call. With no user or an empty watch list nothing is sent.
     */
    public static void getLatestVideoCallStatus(final BralalorApp mApp, final Context context){
        if(mApp.getCurUser()!=null&&mApp.getCurUser().getWatchList()!=null&&mApp.getCurUser().getWatchList().size()>0){
            for (int i=0;i<mApp.getCurUser().getWatchList().size();i++){
                WatchData watch = (WatchData) mApp.getCurUser().getWatchList().get(i);
                if (mApp.getConfigFormDeviceType(watch.getDeviceType(),watch.getVerCur(),watch.getMachSn()).getSwitch_video_call()) {
                    final JSONObject obj = new JSONObject();
                    obj.put("EID", mApp.getCurUser().getEid());
                    final MyMsgData msg = new MyMsgData();
                    msg.setCallback(new CloudCallback() {
                        @Override
                        public void doCallBack(JSONObject obj, JSONObject resp) {
                            if((Integer)resp.get("CID") == 80712){ //通话状态查询
                                mApp.sdcardLog("xlk getLatestVideoCallStatus resp == "+resp.toJSONString());
                                int RC = CloudBridgeUtil.getCloudMsgRC(resp);
                                if(RC == 1){
                                    JSONObject PL = CloudBridgeUtil.getCloudMsgPL(resp);
                                    if(PL!=null) {
                                        String channelName = (String) PL.get("channelName");
                                        String timestamp = (String) PL.get("timestamp");
                                        Integer subAction = (Integer) PL.get("sub_action");
                                        String SEID = (String) PL.get("SEID");
                                        Integer SN = (Integer)PL.get("SN");
                                        // A call is raised only when every field is present,
                                        // sub_action is 116 and the SN has not been seen. The SN
                                        // is added before the time check, so a stale call is also
                                        // marked as seen and is not reconsidered by a later query.
                                        if(!TextUtils.isEmpty(channelName)&&!TextUtils.isEmpty(timestamp)&&subAction!=null&&subAction==116
                                        &&SN!=null&&SEID!=null&&!mApp.isExistsSN(SN)){
                                            mApp.addVideoCallSN(SN);
                                            // Rings only if the call's timestamp is at most 30 s
                                            // (whole seconds; both read as yyyyMMddHHmmssSSS times)
                                            // behind the local time. A timestamp ahead of local time
                                            // also passes, and so does one that does not parse (its
                                            // difference is taken as 0).
                                            if(TimeUtil.compareToDiffForTwoTime(timestamp, TimeUtil.getTimeStampLocal())<=30){
                                                // The screen is opened for the watch that placed the
                                                // call (SEID), looked up in the user's list; if that
                                                // watch is unknown nothing opens, though its SN
                                                // stays recorded.
                                                WatchData watchData = mApp.getCurUser().queryWatchDataByEid(SEID);
                                                if(watchData == null) return;
                                                int video_call_version = mApp.getConfigFormDeviceType(watchData.getDeviceType(),watchData.getVerCur(),watchData.getMachSn()).getVideo_call_version();
                                                Intent intent = new Intent();
                                                // FLAG_ACTIVITY_NEW_TASK lets this start from a
                                                // non-Activity context such as the application.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                                intent.putExtra("videocall_type", 1);
                                                intent.putExtra("EID", SEID);
                                                // The id is the current millisecond clock as a
                                                // string, so launches made in different milliseconds
                                                // get different values.
                                                intent.putExtra("id", String.valueOf(System.currentTimeMillis()));
                                                // The whole payload is passed on, so the call screen
                                                // receives the channel, timestamp and SN fields
                                                // unchanged.
                                                intent.putExtra("videocall_params",PL.toJSONString());
                                                // Versions 0, 2 and 3 open VideoCallActivity2; any
                                                // other value, for example 1, opens
                                                // VideoCallActivity.
                                                if(video_call_version!=2&&video_call_version!=3&&video_call_version!=0){
                                                    intent.setClass(context, VideoCallActivity.class);
                                                }else{
                                                    intent.setClass(context, VideoCallActivity2.class);
                                                }
                                                context.startActivity(intent);
                                            }
                                        }
                                    }
                                }else if(RC == -203){
                                    // The same message, callback included, is sent again with no
                                    // limit or delay, so repeated -203 replies keep re-sending.
                                    mApp.getNetService().sendNetMsg(msg);
                                }
                            }
                        }
                    });
                    // msg is final so both the delayed retry and the -203 resend reuse this same
                    // object and its callback.
                    msg.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(80711, TimeUtil.generateMsgSN(), mApp.getToken(), obj));
                    if(mApp.getNetService()!=null&&mApp.getNetService().isConnected()) {
                        mApp.getNetService().sendNetMsg(msg);
                    }else{
                        // retry once after a short delay
                        Handler handler = new Handler();
                        // new Handler() binds to the calling thread's Looper, so this method must
                        // run on a thread that has one, such as the main thread. If the service is
                        // still not connected after 1000 ms, the query is dropped.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (mApp.getNetService() != null && mApp.getNetService().isConnected()) {
                                    mApp.getNetService().sendNetMsg(msg);
                                }
                            }
                        }, 1000);
                    }
                    break;
                }
            }
        }
    }




    /**
     * Unlike getLatestVideoCallStatus, the EID comes from the caller and no watch config is
     * checked. act and mApp are captured by the callback, so the activity stays referenced until
     * the reply arrives.
     */
    public static void checkVideoCallLatsetMsgInVideCallActivity(VideoCallActivity2 act, BralalorApp mApp,String eid){
        final JSONObject obj = new JSONObject();
        obj.put("EID", eid);
        final MyMsgData msg = new MyMsgData();
        msg.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject obj, JSONObject resp) {
                if((Integer)resp.get("CID") == 80712){ //通话状态查询
                    mApp.sdcardLog("xlk checkVideoCallLatsetMsgInVideCallActivity resp == "+resp.toJSONString());
                    int RC = CloudBridgeUtil.getCloudMsgRC(resp);
                    if(RC == 1){
                        JSONObject PL = CloudBridgeUtil.getCloudMsgPL(resp);
                        if(PL!=null) {
                            String channelName = (String) PL.get("channelName");
                            String timestamp = (String) PL.get("timestamp");
                            Integer subAction = (Integer) PL.get("sub_action");
                            String SEID = (String) PL.get("SEID");
                            Integer SN = (Integer)PL.get("SN");
                            // Requires an SN already recorded, which getLatestVideoCallStatus does
                            // when it raises a call, plus sub_action 117. The SN is removed before
                            // finishing, so the same reply cannot finish a later screen for that
                            // SN.
                            if(!TextUtils.isEmpty(channelName)&&!TextUtils.isEmpty(timestamp)&&subAction!=null
                                    &&SN!=null&&SEID!=null&&mApp.isExistsSN(SN)&&subAction.equals(117)){
                                mApp.removeVideoCallSN(SN);
                                act.finish();
                            }
                        }
                    }else{
                        // Any RC other than 1, including -203, is only logged here; nothing is
                        // resent as in getLatestVideoCallStatus.
                        LogUtil.e("xlk checkVideoCallLatsetMsgInVideCallActivity rc == "+RC);
                        mApp.sdcardLog("checkVideoCallLatsetMsgInVideCallActivity rc == "+RC);
                    }
                }
            }
        });
        msg.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(80711, TimeUtil.generateMsgSN(), mApp.getToken(), obj));
        // Sends only if the service reports isAvailable(), a different check than isConnected()
        // above, and with no delayed retry, so otherwise the query is lost.
        if(mApp.getNetService()!=null&&mApp.getNetService().isAvailable()) {
            mApp.getNetService().sendNetMsg(msg);
        }
    }
}
