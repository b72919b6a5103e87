/*
 * Base activity that, on creation, registers a receiver for quit, unbind and close-system-dialogs
 * broadcasts, makes the status bar translucent on API 19+ and tints it orange, and forces the
 * default configuration on every resource lookup. On resume it marks the app as foreground and
 * cancels notifications 10 to 14. If at least one watch is bound, ads are enabled and the activity
 * was not recreated from saved state, it decides whether to start a splash ad (type 0) once the
 * configured interval has passed. Ad rotation state lives in two app string values: the last check
 * time and an "id_count" record of the current ad. onPause clears the foreground flag that
 * onResume and notifyNewChatMessage read.
 */
package com.bralalor.client.activitys;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.beans.AdInfo;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.utils.LogUtil;
import com.bralalor.client.utils.StatusBarHelper;
import com.bralalor.client.utils.TimeUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 基础Activity,监听各类广播
 */
public class NormalActivity extends Activity {
	BralalorApp bralalorApp;
	private Vibrator vibrator;
	/**
	 * Vibration timings in milliseconds, alternating off and on: wait 100, vibrate 600, wait 200,
	 * vibrate 600; played once because vibrate is called with repeat index -1.
	 */
	private long[] vibratePattern = {100, 600, 200, 600};
	BroadcastReceiver receiver;
    private StatusBarHelper statusBarTint;
	
	/**
	 * True when the activity was recreated from a saved state; onResume then skips the ad check
	 * entirely.
	 */
	private boolean restored = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState!=null)
		{
			restored = true;
			LogUtil.log("normalActivity savedInstanceState:" + savedInstanceState.toString());
		}
		bralalorApp = (BralalorApp) getApplication();
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		receiver = new AppEventReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("bralalor.quit");
		filter.addAction("action.unbind.resetwatch");
		filter.addAction("action.unbind.otherwatch");
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(receiver, filter);
		
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so older versions skip it.
		if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }

		statusBarTint = new StatusBarHelper(this);
        statusBarTint.setStatusBarTintEnabled(true);
        statusBarTint.setStatusBarTintColor(getResources().getColor(R.color.bg_color_orange));
        statusBarTint.applyTranslucentStatus(true, this);
	}
	
	@TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
	
	/**
	 * The value goes straight to the tint helper, which in onCreate receives a colour already
	 * resolved by getColor, so callers pass a colour int.
	 */
	public void setStatusBarColor(int id) {
		statusBarTint.setStatusBarTintColor(id);
	}

	/**
	 * 获取应用
	 */
	protected BralalorApp getBralalorApp() {
		return bralalorApp;
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// setToDefaults resets fields such as font scale to 1.0, so the system font size setting
		// does not scale this activity's text; this runs on every getResources call, including the
		// one in onCreate.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	protected void onResume() {
		super.onResume();
        
		// 1 marks the app as in the foreground; onPause sets it back to 0, and
		// notifyNewChatMessage and the ad check read it.
		bralalorApp.setForegroundState(1);
		// Clears notification ids 10 through 14 inclusive; notifyNewChatMessage posts with id 11.
		for(int i=10;i<=14;i++)
			bralalorApp.cancelNotification(null,i);
		if(bralalorApp.getWatchCount() >= 1 &&bralalorApp.isAdEnabled() && !restored){
			String temp1 = bralalorApp.getStringValue("check_ad_interval_time", null);
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			// First run: store the current time as the interval start without showing an ad, so
			// the first ad can come only one interval later.
			if(temp1 ==null){
				String time = format.format(new Date());
				bralalorApp.setStringValue("check_ad_interval_time", time);
				bralalorApp.setAdShowState(0);
			}else{
				// Timestamps are yyyyMMddHHmmssSSS strings; with a 30-minute interval the
				// threshold is 1800 seconds, so a stored time 1801 seconds old passes.
				if((TimeUtil.secondsBetween(temp1, format.format(new Date()))>bralalorApp.getAdIntervalMinutes()*60)&&bralalorApp.getForegroundState()==1 ){
					bralalorApp.writeLog("AdshowTimeNormal:" + temp1+":"+format.format(new Date())+":"+bralalorApp.getAdIntervalMinutes()*60);
					//查找第一条广告
					int i ;
					// Linear search for the first type 0 entry; if none exists, i ends equal to
					// the list size.
					for(i=0;i<bralalorApp.getAdList().size();i++){
						AdInfo adInfo = (AdInfo) bralalorApp.getAdList().get(i);
						if(adInfo.type == 0){
							break;
						}
					}
					if(i==bralalorApp.getAdList().size()){
						LogUtil.log("ad splash index:" + i);
						bralalorApp.setAdShowState(0);
					}else{//有广告
						// The interval restarts as soon as any type 0 ad exists, whether or not
						// one is actually shown below.
						String time = format.format(new Date());
						bralalorApp.setStringValue("check_ad_interval_time", time);
						// Stored as "<id>_<shownCount>", e.g. "7_2" means ad 7 has been shown
						// twice.
						String curIDAndShowNum = bralalorApp.getStringValue("check_ad_curid_shownum", null);
						AdInfo adInfo = new AdInfo();
						if(curIDAndShowNum!=null){
							String[] temp = curIDAndShowNum.split("_");
							for(i=0;i<bralalorApp.getAdList().size();i++){
								adInfo = (AdInfo) bralalorApp.getAdList().get(i);
								if(adInfo.type == 0 && adInfo.id.equals(temp[0])){
									break;
								}
							}
							if(i<bralalorApp.getAdList().size()){//有当前展示广告位
								long bettwen = TimeUtil.secondsBetween(adInfo.endTime, format.format(new Date()));
								File file1 = new File(BralalorApp.getAdDir(), adInfo.id + ".jpg");
								// Keeps the current ad while its count is below maxShowNum, its
								// status is 1, its endTime is still ahead of now and its image is
								// cached as <id>.jpg; e.g. "7_2" with maxShowNum 3 shows ad 7 and
								// stores "7_3".
								if (adInfo.maxShowNum>Integer.parseInt(temp[1]) && adInfo.status == 1 && bettwen<0 && file1.exists()){
									showAd(adInfo.id,String.valueOf(adInfo.sourceId),adInfo.imageUrl);
									LogUtil.log("ad_num"+adInfo.id+":"+adInfo.maxShowNum);
									bralalorApp.setStringValue("check_ad_curid_shownum", adInfo.id+"_"+String.valueOf(Integer.parseInt(temp[1])+1));
									return;
								}else{//当前广告不处于活跃状态,检索下一条有效广告
									// Reset the count for the exhausted ad, then scan forward from
									// the entry after it for the next type 0 ad.
									bralalorApp.setStringValue("check_ad_curid_shownum", adInfo.id+"_"+String.valueOf(0));
									i++;
									for(;i<bralalorApp.getAdList().size();i++){
										adInfo = (AdInfo) bralalorApp.getAdList().get(i);
										if(adInfo.type == 0){
											break;
										}
									}
									bettwen = TimeUtil.secondsBetween(adInfo.endTime, format.format(new Date()));
									file1 = new File(BralalorApp.getAdDir(), adInfo.id + ".jpg");
									// The next ad is shown here and recorded with count 1.
									if(i<bralalorApp.getAdList().size()&&adInfo.status == 1 && bettwen<0 && file1.exists()){//下一条广告合法,仅显示一次,且文件存在
										showAd(adInfo.id,String.valueOf(adInfo.sourceId),adInfo.imageUrl);
										LogUtil.log("ad_num"+adInfo.id+":"+adInfo.maxShowNum);
										bralalorApp.setStringValue("check_ad_curid_shownum",adInfo.id+"_"+String.valueOf(1));
										return;
									}else{//查找广告位中有效广告
										// Wrap around to the first type 0 ad and record it with
										// count 1; the shared check after the branches decides
										// whether it is shown.
										for(i=0;i<bralalorApp.getAdList().size();i++){
											adInfo = (AdInfo) bralalorApp.getAdList().get(i);
											if(adInfo.type == 0){
												break;
											}
										}
										bralalorApp.setStringValue("check_ad_curid_shownum", adInfo.id+"_"+String.valueOf(1));
									}
								}
							}else{//无当前广告,检索最高有效广告
								for(i=0;i<bralalorApp.getAdList().size();i++){
									adInfo = (AdInfo) bralalorApp.getAdList().get(i);
									if(adInfo.type == 0){
										break;
									}
								}
								bralalorApp.setStringValue("check_ad_curid_shownum", adInfo.id+"_"+String.valueOf(1));
							}
						}else{//无历史广告,检索最高有效广告
							for(i=0;i<bralalorApp.getAdList().size();i++){
								adInfo = (AdInfo) bralalorApp.getAdList().get(i);
								if(adInfo.type == 0){
									break;
								}
							}
							bralalorApp.setStringValue("check_ad_curid_shownum", adInfo.id+"_"+String.valueOf(1));
						}
						//拿到对应广告ID，查找广告，顺着往下走
						long bettwen = TimeUtil.secondsBetween(adInfo.endTime, format.format(new Date()));
						File file1 = new File(BralalorApp.getAdDir(), adInfo.id + ".jpg");
						// Final check for the paths that fell through: status not 0, endTime not
						// passed and image cached; otherwise the ad show state is reset to 0.
						if (adInfo.status != 0 && bettwen <= 0&& file1.exists()){//有效广告
							showAd(adInfo.id,String.valueOf(adInfo.sourceId),adInfo.imageUrl);
							LogUtil.log("ad_num"+adInfo.id+":"+adInfo.maxShowNum);
						}else{//无有效广告 
							bralalorApp.setAdShowState(0);
						}
					}
				}else{
					bralalorApp.setAdShowState(0);
				}
			}
		}
	}
	
	/**
	 * 启动广告
	 */
	private void showAd(String id,String sourceId,String imageURL){
		// Passes id, source id and image URL to ShowAdTask as one array, in that order.
		ShowAdTask task = new ShowAdTask(NormalActivity.this);
		task.start(new String[]{id,sourceId,imageURL});
	}

	@Override
	protected void onPause() {
		super.onPause();
		bralalorApp.setForegroundState(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException; any
			// failure here is ignored.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}
	
	protected void notifyNewChatMessage(int msgCount, Watch watch) {
		// In the foreground the user gets only a vibration; otherwise a notification with id 11
		// opens NewChatMsgActivity, and the next onResume cancels it.
		if(bralalorApp.getForegroundState()==1){
			vibrator.vibrate(vibratePattern, -1);
		}else{
			String address = watch.getNickName();
			bralalorApp.showNotification(watch.getWatchId(), "" + address, "发送" + msgCount + "条新的语音",
					11, NewChatMsgActivity.class, false);
		}
	}

	protected void finishActivity() {
		finish();
	}

	/**
	 * Empty hook for subclasses; does nothing here.
	 */
	protected void onAdUpdate(String type) {
		
	}

}
