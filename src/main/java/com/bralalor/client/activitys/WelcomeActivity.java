/*
 * Runs the app's entry screen: it either goes on to a splash or a rotating splash ad when a stored
 * session is already complete, or shows login buttons for Xiaomi OAuth, QQ and WeChat. Each login
 * path fills account fields, then login, register and profile messages go through the app's
 * NetService, and their replies come back in onResponse. The mode flags isMiLogin, isNameLogin and
 * isAltNameLogin, set by the loginWith methods, decide which account onResponse registers, logs in
 * again or names. The welcome-ad choice keeps its rotation state in two app preferences between
 * launches.
 */
package com.bralalor.client.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.beans.AdInfo;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.listener.ResponseListener;
import com.bralalor.client.services.NetService;
import com.bralalor.client.utils.CountdownTimer;
import com.bralalor.client.utils.FileUtil2;
import com.bralalor.client.utils.HttpUtil;
import com.bralalor.client.utils.LogUtil;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;
import com.bralalor.client.wxapi.WXEntryActivity;
import com.telecom.websdk.WebConfig;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xiaomi.account.openauth.AuthorizeActivity;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.minidev.json.JSONObject;

/**
 * Also the listener for the button clicks and for the NetRequest replies it sends. State is kept
 * in fields because the OAuth callbacks, background tasks and server replies arrive at different
 * times.
 */
public class WelcomeActivity extends NormalActivity implements View.OnClickListener, ResponseListener{
	View layerLoginSel;
	private TextView tvUserAgreementLink;
	private Button btnXiaomiLogin;
	private Button btnWeixinLogin;
	private Button btnQqLogin;
	private View layerUserAgreement;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as this
	 * screen.
	 */
	private BroadcastReceiver quitReceiver = null;
	
	/**
	 * Reset to 30 by startCountDown; the retry after a -202 login result is only posted while this
	 * is above 10.
	 */
	int countdownSeconds = 30;
	private boolean enabled = true;
	CountdownTimer countdownTimer = null;
	BralalorApp app;
	
	private IWXAPI wxApi = null; 

	private String qqAccount;


	/**
	 * Static and public, so it outlives this instance; onCreate refills it from the app on every
	 * creation.
	 */
	public static Tencent tencentAuth = null;
	private UserInfo qqUserInfoApi;
	
	private ServiceConnection netServiceConnection;
	
	/**
	 * OpenAPI paths for the Xiaomi calls; fetchOpenId, fetchProfile and fetchPhone pass the same
	 * strings as literals rather than these fields.
	 */
	private static String PROFILE_PATH = "/user/profile";
	private static String RELATION_PATH = "/user/relation";
	private static String PHONE_PATH = "/user/phone";
	private static String OPENID_PATH = "/user/openidV2";
	
	/**
	 * REQUEST_XIAOMI_LOGIN and REQUEST_WEB_LOGIN are matched against requestCode in
	 * onActivityResult.
	 */
	public static int REQUEST_XIAOMI_LOGIN = 10001;
	public static int REQUEST_WEB_LOGIN = 10002;
	public static int REQUEST_HOME = 291;
	
	/**
	 * Push payload handed in by the launching intent; it is forwarded unchanged to MainActivity
	 * after a successful group query.
	 */
	String jsonMsg = null;
	
	boolean isLoggedIn = false;
	
	NetService netService = null;
	
	String xiaomiAccount;
	
	/**
	 * isNameLogin marks the QQ path and isAltNameLogin the userName path; each loginWith method
	 * sets its own flag and clears the other two.
	 */
	boolean isNameLogin = false;
	String qqToken;
	String userName;
	boolean isAltNameLogin= false;
	
	String accessToken;
	public static String nickName;
	Long xiaomiAppId = 2882303761517315377L;
	String redirectUrl = "http://redirect.example";
	String nickname = null;	
	String cellPhone = null;
	int xiaomiId = 0;
	boolean isMiLogin = false;
	String userNickname;
	boolean noMiui = false;
	
	String tokenInfo;
	String macAlgorithm;
	String macKey;
	String state;
	String authCode;
	/**
	 * Dereferenced by fetchOpenId, fetchProfile and fetchPhone, so it must be non-null before any
	 * of them runs.
	 */
	XiaomiOAuthResults xiaomiResults;
	String tokenType;
	String expiresIn;
	String scope;
	String error;
	String errorDescription;
	IUiListener qqListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		app = getBralalorApp();
		// Resets the app's launch flags before anything else, so a fresh welcome screen starts
		// with splash state 0 and notifications off.
		app.prepareLaunch();
		app.setForegroundFlag(Boolean.valueOf(false));
		app.setNotifyFlag(false);
		app.setSplashState(0);
		app.writeLog("WelcomeActivity onCreate 22:" + this.toString() + "taskid:" + this.getTaskId());
		
		tencentAuth = app.getTencent();
		// The WeChat API must be registered here because onClick later asks wxApi whether the
		// WeChat client is installed.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		TextView tvTitle = (TextView)(findViewById(R.id.welcome_title));
		tvTitle.getPaint().setFakeBoldText(true);
		
		layerLoginSel = findViewById(R.id.layer_login_sel);
		layerUserAgreement = findViewById(R.id.layer_user_agreement);
		
		btnXiaomiLogin = (Button)(findViewById(R.id.btn_xiaomi_login));
		btnXiaomiLogin.setOnClickListener(this);
		
		btnWeixinLogin = (Button)(findViewById(R.id.btn_wexin_login));
		btnWeixinLogin.setOnClickListener(this);
		
		btnQqLogin = (Button)(findViewById(R.id.btn_qq_login));
		btnQqLogin.setOnClickListener(this);
		
		this.setStatusBarColor(this.getResources().getColor(R.color.welcome_bg_color));
    	
    	tvUserAgreementLink = (TextView)(findViewById(R.id.tv_user_agreement_link));
    	tvUserAgreementLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    	tvUserAgreementLink.setOnClickListener(this);
    	
    	// The receiver and the NetService binding are set up before the session check, so replies
    	// and broadcasts can arrive even on the path that goes straight to a splash.
    	registerQuitReceiver();
    	bindNetService();
    	
    	String uid = getIntent().getStringExtra("uid");
    	// A uid from the launching intent that differs from the stored login name clears that
    	// name, so the stored account is not reused for another user.
    	if(uid != null && !uid.equals(app.getLoginName())) {
    		app.setLoginName((String)null);
    	}
    	
    	jsonMsg = getIntent().getStringExtra("json_msg");
    	// With a complete session the login choices stay hidden and only a splash or an ad
    	// follows; otherwise the buttons are shown.
    	if(isSessionValid())
    	{
    		setLoginLayerVisible(1);
    		if(this.app.isAdEnabled())
        	{
        		String adContactTime = app.getPreference("check_ad_interval_time",null);
        		// The timestamp format sorts and compares as digits down to milliseconds, and both
        		// stored and current times use it when passed to TimeUtil.diffSeconds.
        		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        		// First launch with ads enabled: the current time is stored as the last ad check,
        		// and the plain splash is used instead of an ad.
        		if(adContactTime == null)
        		{
        			adContactTime = sdf.format(new Date());
        			app.setPreference("check_ad_interval_time", adContactTime);
        			app.setSplashState(0);
                	startSplashDelayed();
                	return;
        		}
        		String timenow = sdf.format(new Date());
        		long diffSeconds = TimeUtil.diffSeconds(adContactTime,timenow);

        		// The ad interval is in minutes and is compared in seconds; with 30 minutes an ad
        		// is only considered once more than 1800 seconds have passed since the stored
        		// check time.
        		int title_len = app.getAdIntervalMinutes()*60; 
        		if((diffSeconds > title_len))
        		{
        			app.writeLog("AdshowTime welcome:" + adContactTime + ":" + timenow + ":" + title_len);
        			int pos = 0;
        			// Looks for any ad of type 0; only those take part in the welcome rotation.
        			while(pos < app.getAdList().size())
        			{
        				if(app.getAdList().get(pos).type == 0)
        				{
        					break;
        				}
        				pos++;
        			}
        			// No type-0 ad in the list, so the plain splash is used; past this point at
        			// least one type-0 ad exists, which the later wrap-around searches rely on.
        			if(pos == app.getAdList().size())
        			{
        				LogUtil.info("ad splash index:" + pos);
        				app.setSplashState(0);
        				startSplashDelayed();
            			return;
        			}
        			
        			// The check time is moved to now before any ad is picked, so the next launch
        			// waits a full interval again whatever the choice below.
        			adContactTime = sdf.format(new Date());
        			app.setPreference("check_ad_interval_time", adContactTime);
        			
        			// stored as "<ad id>_<times shown>"
        			String recorde = app.getPreference("check_ad_curid_shownum", null);        			
        			AdInfo tmp =  new AdInfo();
        			
        			// With a stored record, the rotation resumes from the ad it names; without one
        			// it starts at the first type-0 ad.
        			if(recorde != null)
        			{
        				String[] temps = recorde.split("_");
        				int pos2 = 0;
        				// Finds the type-0 ad whose id matches the id part of the record; if none
        				// matches, pos2 ends equal to the list size.
        				while(pos2 < app.getAdList().size())
        				{
        					tmp = app.getAdList().get(pos2);
        					if(tmp.type == 0 && tmp.id.equals(temps[0]))
        					{
        						break;
        					}
        					pos2++;
        				}
        				if(pos2 < app.getAdList().size())
        				{
        					long timeDifSeconds = TimeUtil.diffSeconds(tmp.lastShownTime,sdf.format(new Date()));
        					File adfile = new File(BralalorApp.getAdDir(),tmp.id + ".jpg");
        					// The same ad is shown again while its allowed shownCount is above the
        					// stored count; for record "a5_2" and shownCount 3 it shows a5 and
        					// stores "a5_3", and at "a5_3" it moves on.
        					if(((tmp.shownCount > Integer.parseInt(temps[1])) && (tmp.status == 1) && (timeDifSeconds < 0) && (adfile.exists())))
        					{
        						Intent i = new Intent(this, SplashAdActivity.class);;
        						i.putExtra("adfilepath", tmp.id);
        						i.putExtra("adInterval", tmp.interval);
        						i.putExtra("targetUrl", tmp.targetUrl);
        						startActivity(i);
        						LogUtil.info("ad_num" + tmp.id + ":" +  tmp.shownCount);
        						app.setPreference("check_ad_curid_shownum", tmp.id + "_" + (String.valueOf(Integer.parseInt(temps[1]) + 1)));
        						return;
        					}
        					else
        					{
        						// The current ad is finished or not showable, so its count is
        						// reset before the search moves to the next one.
        						app.setPreference("check_ad_curid_shownum", tmp.id + "_" + (String.valueOf(0)));
        						
        						// try the next welcome ad after the current one
        						int pos3 = pos2 + 1;
                				while(pos3 < app.getAdList().size())
                				{
                					tmp = app.getAdList().get(pos3);
                					if(tmp.type == 0)
                					{
                						break;
                					}
                					pos3++;
                				}
                				long timeDifSeconds2 = TimeUtil.diffSeconds(tmp.lastShownTime,sdf.format(new Date()));
                				File adfile2 = new File(BralalorApp.getAdDir(),tmp.id + ".jpg");
                				// pos3 equal to the list size means no type-0 ad follows the
                				// current one; then tmp is only the last ad examined, so the size
                				// check must stay first.
                				if(pos3 < app.getAdList().size() && (tmp.status == 1) && (timeDifSeconds2 < 0) && (adfile2.exists()))
                				{
                					Intent i = new Intent(this, SplashAdActivity.class);;
    	        					i.putExtra("adfilepath", tmp.id);
    	        					i.putExtra("adInterval", tmp.interval);
    	        					i.putExtra("targetUrl", tmp.targetUrl);
    	        					startActivity(i);
    	        					LogUtil.info("ad_num" + tmp.id + ":" +  tmp.shownCount);
    	        					app.setPreference("check_ad_curid_shownum", tmp.id + "_" + (String.valueOf(1)));
    	        					return;
                				}
                				else
                				{
                					// Wraps to the first type-0 ad and records it with count 1,
                					// then falls through to the shared check below, which decides
                					// whether it is shown now.
                					pos3 = 0;
                					while(pos3 < app.getAdList().size())
                					{
                						tmp = app.getAdList().get(pos3);
                						if(tmp.type == 0)
                						{
                							break;
                						}
                						pos3++;
                					}
                					app.setPreference("check_ad_curid_shownum", tmp.id + "_" + (String.valueOf(1)));
                				}
        					}
        				}
        				else
        				{
        					// The recorded id no longer matches any type-0 ad, so the rotation
        					// restarts at the first one.
        					pos2 = 0;
        					while(pos2 < app.getAdList().size())
        					{
        						tmp = app.getAdList().get(pos2);
        						if(tmp.type == 0)
        						{
        							break;
        						}
        						pos2++;
        					}
        					app.setPreference("check_ad_curid_shownum", tmp.id + "_" + (String.valueOf(1)));
        				}
        			}        			
        			else
        			{
        				pos = 0;
    					while(pos < app.getAdList().size())
    					{
    						tmp = app.getAdList().get(pos);
    						if(tmp.type == 0)
    						{
    							break;
    						}
    						pos++;
    					}
    					app.setPreference("check_ad_curid_shownum", tmp.id + "_" + (String.valueOf(1)));
        			}
        			
        			// Shared last step for the fall-through branches: the chosen ad is shown only
        			// if its status is non-zero, its time check passes and its image file is
        			// already on disk; otherwise the plain splash follows.
        			long timeDiff = TimeUtil.diffSeconds(tmp.lastShownTime,sdf.format(new Date()));
					File adfilePath = new File(BralalorApp.getAdDir(),tmp.id + ".jpg");
					if(tmp.status != 0 && timeDiff <= 0 && (adfilePath.exists()))
					{
						Intent i = new Intent(this, SplashAdActivity.class);;
						i.putExtra("adfilepath", tmp.id);
						i.putExtra("adInterval", tmp.interval);
						i.putExtra("targetUrl", tmp.targetUrl);
						LogUtil.info("ad_num" + tmp.id + ":" +  tmp.shownCount);
						startActivity(i);
						return;
					}
					else
					{
						app.setSplashState(0);
						startSplashDelayed();
						return;
					}
        		}
        		else
        		{
        			// The ad interval has not passed yet, so no ad this launch.
        			startSplashDelayed();
        			app.setSplashState(0);
        		}
        	}
    		else
    		{
    			startSplashDelayed();
    			app.setSplashState(0);
    		}
    	}
    	else
    	{
    		// No usable session: the login choices are shown and the screen waits for a button.
    		setLoginLayerVisible(0);
    	}
		
		jsonMsg = getIntent().getStringExtra("json_msg");
	}
	
	private void startSplashDelayed() {
		// Posted on a view's message queue, so the splash starts about 2 seconds later on the UI
		// thread.
		btnXiaomiLogin.postDelayed(new SplashDelayRunnable(this), 2000);
	}

	final void startCountDown() {
		countdownSeconds = 30;
		// Each call builds a new timer with a 1000 ms tick and resets the counter to 30; an
		// earlier timer is not stopped here.
		countdownTimer = new CountdownTimer(1000, new CountDownListener(this));
		countdownTimer.start();
	}
	
	final void stopCountDown() {
		// Nulling the field makes repeated calls harmless.
		if(countdownTimer != null) {
			countdownTimer.stop();
			countdownTimer = null;
		}
	}
	
	// 0 shows the login choices, 1 hides them while logging in
	private void setLoginLayerVisible(int layer)
	{
		if(layer == 0)
		{
			layerLoginSel.setVisibility(View.VISIBLE);
			layerUserAgreement.setVisibility(View.VISIBLE);
			// Showing the choices again also stops any countdown started by a Xiaomi login.
			stopCountDown();
			
		}
		else if(layer == 1)
		{
			layerLoginSel.setVisibility(View.INVISIBLE);
			layerUserAgreement.setVisibility(View.INVISIBLE);
			
		}
	}
	
	final boolean isSessionValid()
	{
		// A session counts only if the login state is 259, account name and key are both non-empty
		// and the user's watch list has at least one entry; a null or empty watch list sends the
		// user to login.
		return app.getLoginState() == 259 
			&& app.getAccountName() != null 
			&& app.getAccountName().length() > 0
			&& app.getAccountKey() != null 
			&& app.getAccountKey().length() > 0
			&& app.getUserData().getWatchList() != null 
			&& app.getUserData().getWatchList().size() > 0;
	}
	
	private void registerQuitReceiver() {
		quitReceiver = new QuitBroadcastReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("bralalor.quit");
		intentFilter.addAction("com.bralalor.client.action.wexin.login.result");
		// The same receiver handles the quit broadcast and the WeChat login-result action, which
		// is how the WeChat path reports back.
		registerReceiver(quitReceiver, intentFilter);
	}
	
	private void unregisterQuitReceiver() {
		// Exceptions are swallowed so onDestroy completes even when the receiver is no longer
		// registered.
		try{
			unregisterReceiver(quitReceiver);
		}
		catch(Exception ignore){
		}
	}

	private void bindNetService() {
    	Intent serviceIntent = new Intent(this, NetService.class);
    	netServiceConnection = new NetServiceConnection(this);
    	// BIND_AUTO_CREATE starts NetService if needed; the connection object is kept so onDestroy
    	// can unbind the same one.
    	bindService(serviceIntent, netServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.writeLog("WelcomeActivity onDestroy ");
		unregisterQuitReceiver();
		unbindService(netServiceConnection);
	}

	@Override
	public void onResponse(JSONObject req, JSONObject rsp) {

		// Dispatches on the message id of the reply; ids not listed here are ignored.
		int cmdId = MessageUtil.getMsgId(rsp);

		if(cmdId == 20092)
		{
			int rc = MessageUtil.getResultCode(rsp);
			app.writeLog("WelcomeActivity CID_QUERY_MYGROUPS_RESP rc:" + rc);
			// Result -14 from the group query ends handling with no state change and no
			// navigation.
			if(rc == -14)
			{
				// no action for this result code
			}
			else {
				if(rc == 1)
				{
					// On success the group data is stored and the login is marked finished with
					// state 259, the same value isSessionValid tests on the next launch.
					JSONObject rb = MessageUtil.getResultData(rsp);
					app.setGroupData(rb);
					
					app.onGroupDataUpdated();
					app.setLoginPending(false);
					app.setLoginState(259);

					// Bind state 0 triggers a bind-status query before navigation; the screen
					// still moves on without waiting for its reply.
					if(app.getUserData().getBindState() == 0)
					{
						queryBindStatus();
					}

					// First-time setup comes first; then a missing or empty watch list leads to
					// binding a device, and otherwise to MainActivity.
					if(getBralalorApp().needFirstSetup())
					{
						startActivity(new Intent(WelcomeActivity.this, FirstSetActivity.class));
					}
					else
					{
						if(getBralalorApp().getUserData().getWatchList() == null ||
							getBralalorApp().getUserData().getWatchList().size() == 0)
						{
							startActivity(new Intent(WelcomeActivity.this, BindNewActivity.class));
							
							
						}
						else
						{
							Intent mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
							mainIntent.putExtra("json_msg", jsonMsg);
							startActivity(mainIntent);
							app.writeLog("WelcomeActivity open MainActivity");
							// Sent after MainActivity is started, so offline chat messages are
							// requested once the main screen is on its way.
							sendBroadcast(new Intent("action.get.offline.chat.msg"));
						}
						
						isLoggedIn = true;
					}
				}
				else if(rc == -200 || rc == -201){
					setLoginLayerVisible(0);
					ToastUtil.show(this, getText(R.string.net_check_alert).toString(), Toast.LENGTH_SHORT);
				}
				else {
					setLoginLayerVisible(0);
					ToastUtil.show(this, "登录超时，请确认网络正常后重试", Toast.LENGTH_SHORT);
					LogUtil.error("resp rc error:" + rc);
					LogUtil.error("resp error rn" + MessageUtil.getResultMsg(rsp));
				}
			}
		}
		else if(cmdId == 10012)
		{
			int rc = MessageUtil.getResultCode(rsp);
			app.writeLog("WelcomeActivity CID_USER_LOGIN_RESP rc:" + rc);
			if(rc == 1)
			{
				// The reply carries the session id at the top level and the EID inside the result
				// body; both are stored before the state is set to 259.
				String sid = (String)rsp.get("SID");
				app.setSid(sid);
				
				String rb = (String)MessageUtil.getResultBody(rsp).get("EID");

				app.getUserData().setEid(rb);
				app.setLoginState(259);
				if(app.getNetService() != null) {
					app.getNetService().setLoggedIn(true);
				}
				// Work queued in the app while logged out runs as soon as the login succeeds.
				if(app.hasPendingTask())  app.runPendingTask();
				// The nickname sent depends on the login mode; the three flags are mutually
				// exclusive, so at most one update is sent.
				if(isNameLogin)
					updateNickname(nickName);
				else if (isAltNameLogin)
					updateNickname(userNickname);
				else if (isMiLogin)
					updateNickname(nickname);
				// Logging in is not the end: the group query sent here leads to the reply that
				// picks the next screen.
				requestUserInfo();
				
			}
			else if(rc == -200 || rc == -201)
			{
				setLoginLayerVisible(0);
				ToastUtil.show(this, getText(R.string.net_check_alert).toString(), Toast.LENGTH_SHORT);
			}
			else if(rc == -202)
			{
			    // Result -202 is retried after 3 seconds only while the countdown is above 10, so
			    // retries stop once the countdown has run low.
			    if(countdownSeconds > 10) {
			        btnXiaomiLogin.postDelayed(new LoginRetryRunnable(this), 3 * 1000);
			    }
			}
			else
			{
				// login failed: register the account first
				if (isMiLogin)
					registerWithXiaomiToken();
				else if (isNameLogin)
					registerWithQqToken();
				else if (isAltNameLogin)
					registerWithUserToken();
				else
					setLoginLayerVisible(0);
			}
			
		}
		else if(cmdId == 10082) {
			
			int rc = MessageUtil.getResultCode(rsp);
			// On success the login for the active mode is sent again; that login's reply then
			// follows the path above.
			if(rc == 1)
			{
				if(isMiLogin)
					loginWithXiaomiAccount();
				else if(isNameLogin)
					loginWithQqAccount();
				else if(isAltNameLogin)
					loginWithUserName();
			}
			else
			{
				setLoginLayerVisible(0);
				ToastUtil.show(this, "error:" + rc, Toast.LENGTH_SHORT);
			}		
		}
		else if(cmdId == 10052)
		{
			int rc = MessageUtil.getResultCode(rsp);
			if(rc == 1)
			{
				// The local nickname is updated only after the server confirms, using the same
				// per-mode field that was sent.
				if(isMiLogin)
				{
					app.getUserData().setNickName(nickname);
				}
				else if(isAltNameLogin)
				{
					app.getUserData().setNickName(userNickname);	
				}
				else if(isNameLogin)
				{
					app.getUserData().setNickName(nickName);
				}
				
			}
		}
	}
	
	private void requestUserInfo() {
		NetRequest client = new NetRequest();
		client.setListener(this);
		// Message 20091 is built with no body; it is only sent when the app has a NetService.
		JSONObject body = app.buildMessage(20091, null);
		client.setRequest(body);
		if(app.getNetService() != null)
			app.getNetService().sendRequest(client);
	}
	
	// QQ login result
	public void onQqLoginResult(org.json.JSONObject json) {
		// A missing key throws and is swallowed, so qqAccount is only set when token, expiry and
		// openid are all present and non-empty; for openid "ABC" the account becomes "qq@ABC".
		try {
			String accessToken = json.getString("access_token");
			String expireIn = json.getString("expires_in");
			String openId = json.getString("openid");
			if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expireIn) && !TextUtils.isEmpty(openId)) {
				tencentAuth.setAccessToken(accessToken, expireIn);
				tencentAuth.setOpenId(openId);
				this.qqAccount = "qq@" + openId;
			}
		} catch (Exception e) {
		}

	}

	
	void startQqLogin() {
		// The listener is kept in a field because onActivityResult passes the same listener on for
		// QQ result codes.
		qqListener = new QqAuthListenerImpl(this);
		tencentAuth.a(this);
		tencentAuth.login(this, "all", qqListener);
		setLoginLayerVisible(1);
	}

	void fetchQqUserInfo() {
		QqUserInfoListener qqUserInfolistener = new QqUserInfoListener(this);
		// The user-info request uses the token set on tencentAuth, so it must follow a successful
		// QQ login.
		qqUserInfoApi = new UserInfo(this, tencentAuth.getQQToken());
		qqUserInfoApi.getUserInfo(qqUserInfolistener);
	}

	final void loginWithQqAccount() {
		NetRequest client = new NetRequest();
        client.setListener(this);
        JSONObject body = new JSONObject();
        // The password is the account name encrypted with the app's access key, so the same value
        // is rebuilt on every login and stored with setPassword.
        body.put("Name", this.qqAccount);
        body.put("Password", FileUtil2.encrypt(qqAccount, getBralalorApp().getAccessKey()));
        body.put("Type", 102);
        client.setRequest(app.buildMessage(10011, body));
        app.getNetService().sendLoginRequest(client);

        isNameLogin = true;
        isMiLogin = false;
        isAltNameLogin = false;
        app.setLoginName(qqAccount);
        StringBuilder sb = new StringBuilder();
        // Nicknames longer than 16 characters are cut to their first 16; a null nickname leaves an
        // empty one in the user data.
        if(nickName != null) {
        	if(nickName.length() > 16)
        		nickName = nickName.substring(0, 16);
            sb.append(nickName);
        }
        app.getUserData().setNickName(sb.toString());

        app.setPassword(FileUtil2.encrypt(qqAccount, getBralalorApp().getAccessKey()));
	}
	
	private void registerWithQqToken() {
		NetRequest client = new NetRequest();
		client.setListener(this);
		JSONObject body = new JSONObject();
		// Registration sends the QQ access token with the account name; NickName is added only
		// when non-null, while Alias is always put.
		body.put("Token", tencentAuth.getAccessToken());
		body.put("Name", qqAccount);
		body.put("AccessKey", getBralalorApp().getAccessKey());
		if(nickName != null) {
			if(nickName.length() > 16)
				nickName = nickName.substring(0, 16);
            body.put("NickName", nickName);
        }
		body.put("Alias", nickName);
        body.put("Email", qqAccount + "@b.com");
        client.setRequest(app.buildMessage(10081, body));
        app.getNetService().sendLoginRequest(client);
	}
	
	final void loginWithUserName() {
		NetRequest client = new NetRequest();
        client.setListener(this);
        JSONObject body = new JSONObject();
        // Same login message as the QQ path, but with userName and userNickname.
        body.put("Name", this.userName);
        body.put("Password", FileUtil2.encrypt(userName, getBralalorApp().getAccessKey()));
        body.put("Type", 102);
        client.setRequest(app.buildMessage(10011, body));
        app.getNetService().sendLoginRequest(client);

        isAltNameLogin = true;
        isNameLogin = false;
        isMiLogin = false;
        app.setLoginName(userName);
        StringBuilder sb = new StringBuilder();
        if(userNickname != null) {
        	if(userNickname.length() > 16)
        		userNickname = userNickname.substring(0, 16);
            sb.append(userNickname);
        }
        app.getUserData().setNickName(sb.toString());

        app.setPassword(FileUtil2.encrypt(userName, getBralalorApp().getAccessKey()));
	}
	
	private void registerWithUserToken() {
		NetRequest client = new NetRequest();
		client.setListener(this);
		JSONObject body = new JSONObject();
		// This registration sends qqToken as its token, not the token held by tencentAuth.
		body.put("Token", qqToken);
		body.put("Name", userName);
		body.put("AccessKey", getBralalorApp().getAccessKey());
		if(userNickname != null) {
			if(userNickname.length() > 16)
				userNickname = userNickname.substring(0, 16);
            body.put("NickName", userNickname);
        }
		body.put("Alias", userNickname);
        body.put("Email", userName + "@b.com");
        client.setRequest(app.buildMessage(10081, body));
        app.getNetService().sendLoginRequest(client);
	}
	
    private void startWeixinLogin() {
    	// WXEntryActivity is opened in login mode; the result action is the one the receiver from
    	// registerQuitReceiver listens for.
    	Intent intent = new Intent(WelcomeActivity.this, WXEntryActivity.class);
		intent.putExtra("enter", "login");
		startActivity(intent);
		setLoginLayerVisible(1);
    }
    
    private void fetchAdUrl(String url) {
    	// Both helpers start a new task per call, since an AsyncTask instance can only execute
    	// once.
    	new AdFetchTask(this).execute(url);
    }
    
    private void fetchSplashUrl(String url) {
    	new SplashUrlFetchTask(this).execute(url);
    }
    
    public boolean isPackageInstalled(Context context,String pkgName)
    {
        boolean installed =false;

        // A null or empty package name returns false without asking the PackageManager.
        if(pkgName!=null&&pkgName.length()!=0){
        try{
            context.getPackageManager().getApplicationInfo(pkgName,
                                                             PackageManager.GET_UNINSTALLED_PACKAGES);
            installed =true;
        }catch(PackageManager.NameNotFoundException e){ 
            installed =false;
        }}
        return installed;
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_xiaomi_login:
			// Xiaomi login is blocked with a toast while NetService reports a denied permission;
			// with no NetService the OAuth flow starts anyway.
			if(app.getNetService() != null && app.getNetService().isPermissionDenied())
			{
				ToastUtil.show(this, R.string.permission_denied_toast);
			}
			else
			{
				startXiaomiOauth();	
			}
			break;
		case R.id.btn_wexin_login:
			if(wxApi.isWXAppInstalled())
				startWeixinLogin();
			else
				ToastUtil.show(this, "未安装微信客户端");
			break;
		case R.id.btn_qq_login:
			if(isPackageInstalled(this, "com.tencent.mobileqq"))
			{
				startQqLogin();
			}
			else
			{
				ToastUtil.show(this, "未安装QQ客户端");
			}
			break;
		case R.id.tv_user_agreement_link:
			{
				Intent intent = new Intent(WelcomeActivity.this, WebViewActivity.class);
				intent.putExtra("key.webview.url", "http://www.miui.com/res/doc/privacy/cn.html");
				intent.putExtra("key.webview.title", getText(R.string.user_agreement_link_txt));
				startActivity(intent);
			}
			break;
		case R.id.tv_other_login_link:
			ToastUtil.show(this, "更多方式尽请期待！", Toast.LENGTH_SHORT);
			break;
		case R.id.tv_buy_watch_link:
			{
				// Only devices whose brand is "xiaomi", compared ignoring case, get the shop
				// intent; others open the page in WebViewActivity.
				if(android.os.Build.BRAND.equalsIgnoreCase("xiaomi")) {
					Intent intent = new Intent("com.xiaomi.shop.action_show_m_site");
					startActivity(intent);
				}
				else {
					Intent intent = new Intent(WelcomeActivity.this, WebViewActivity.class);
					intent.putExtra("key.webview.url", "http://www.mi.com/index.html");
					intent.putExtra("key.webview.title", getText(R.string.user_buy_link_txt));
					startActivity(intent);
				}
			}
			break;
		}
	}
	
	
	
	/**
	 * Sends the login for the Xiaomi account, then stores the account, numeric id, nickname, cell
	 * phone and encrypted password in the app state.
	 */
	final void loginWithXiaomiAccount() {
		NetRequest netRequest = new NetRequest();
		netRequest.setListener(this);
        JSONObject body = new JSONObject();
        body.put("Name", this.xiaomiAccount);
        body.put("Password", FileUtil2.encrypt(xiaomiAccount, getBralalorApp().getAccessKey()));
        body.put("Type", 102);
        netRequest.setRequest(app.buildMessage(10011, body));
        if(app.getNetService() != null)
		app.getNetService().sendLoginRequest(netRequest);

		isMiLogin = true;
		isNameLogin = false;
		isAltNameLogin = false;
        app.setLoginName(xiaomiAccount);
        app.setXiaomiId(Integer.valueOf(xiaomiId).toString());
        StringBuilder sb = new StringBuilder();
        if(nickname != null)
        {
        	// Cut to 16 characters like the other paths, but a null nickname is stored as null
        	// here.
        	if(nickname.length() > 16)
        		nickname = nickname.substring(0, 16);
        }
        app.getUserData().setNickName(nickname);
        app.getUserData().setCellPhone(cellPhone);
        app.setPassword(FileUtil2.encrypt(xiaomiAccount, getBralalorApp().getAccessKey()));
	}
	
	private void registerWithXiaomiToken() {
		NetRequest client = new NetRequest();
		client.setListener(this);
		JSONObject body = new JSONObject();
		body.put("Token", accessToken);
		body.put("Name", xiaomiAccount);
		body.put("AccessKey", getBralalorApp().getAccessKey());
        // Cell phone and nickname are added only when present; XiaomiId is sent as its decimal
        // string, "0" if it was never set.
        if(cellPhone != null)
            body.put("CellPhone", cellPhone);
        if(nickname != null) {
        	if(nickname.length() > 16)
        		nickname = nickname.substring(0, 16);
            body.put("NickName", nickname);
        }
        body.put("XiaomiId", Integer.valueOf(xiaomiId).toString());
        body.put("Alias", nickname);
        body.put("Email", xiaomiAccount + "@b.com");
        client.setRequest(app.buildMessage(10081, body));
        if(app.getNetService() != null)
        app.getNetService().sendLoginRequest(client);
	}
	
	private void queryBindStatus() {
		NetRequest client = new NetRequest();
        client.setListener(this);
        JSONObject body = new JSONObject();
        // Uses message 10051 like updateNickname, but with a XiaomiId body.
        body.put("XiaomiId", Integer.valueOf(xiaomiId).toString());
        client.setRequest(app.buildMessage(10051, body));
        app.getNetService().sendRequest(client);
	}
	
	private void startXiaomiOauth() {
		// The OAuth fields are cleared first, so values from an earlier attempt cannot mix with
		// this one.
		resetOauthState();
		Bundle authParams = new Bundle();
		String scope = getOauthScope();
		if (scope.length() > 0) {
			authParams.putString("extra_scope", scope);
		}
		setLoginLayerVisible(1);
		// On MIUI the noMiui flag may be set on the authorizer; the other branch never applies it.
		if (WebConfig.isMiui(this)) {
			XiaomiOAuthorize xiaomiOAuthorize = new XiaomiOAuthorize();
			xiaomiOAuthorize.setAppId(xiaomiAppId).setKeepCookies(true).setRedirectUrl(redirectUrl);
			if(noMiui)
				xiaomiOAuthorize.setNoMiui(true);
			runAccessTokenTask(xiaomiOAuthorize.startGetAccessToken(this));
		} else {
			runAccessTokenTask(new XiaomiOAuthorize().setAppId(xiaomiAppId.longValue()).setKeepCookies(true).setRedirectUrl(redirectUrl).startGetAccessToken(this));
		}
	}
	
	private Long getXiaomiAppId() {
		return xiaomiAppId;
	}

	final void fetchOpenId() {
		// fetchOpenId, fetchProfile and fetchPhone each call one OpenAPI path with the token, MAC
		// key and algorithm of xiaomiResults and hand the future to a background task.
		runOpenIdTask(new XiaomiOAuthorize().callOpenApi(this, getXiaomiAppId().longValue(), "/user/openidV2", xiaomiResults.getAccessToken(), xiaomiResults.getMacKey(), xiaomiResults.getMacAlgorithm()));
	}
	
	final void fetchProfile() {
		runProfileTask(new XiaomiOAuthorize().callOpenApi(this, getXiaomiAppId().longValue(), "/user/profile", xiaomiResults.getAccessToken(), xiaomiResults.getMacKey(), xiaomiResults.getMacAlgorithm()));
	}
	
	final void fetchPhone() {
		runPhoneTask(new XiaomiOAuthorize().callOpenApi(this, getXiaomiAppId().longValue(), "/user/phone", xiaomiResults.getAccessToken(), xiaomiResults.getMacKey(), xiaomiResults.getMacAlgorithm()));
	}
	
	/**
	 * Every OAuth field is reset, including error and errorDescription, so a later failure check
	 * cannot see an old error.
	 */
	public void resetOauthState() {
		authCode = "";
		state = "";
		tokenType = "";
		macKey = "";
		macAlgorithm = "";
		expiresIn = "";
		scope = "";
		accessToken = "";
		tokenInfo = "";
		error = "";
		errorDescription = "";
	}
	
	private void saveOauthBundle(Bundle bundle) {
		// Keys missing from the bundle leave the matching field null; the MAC key is not written
		// to the log.
		accessToken = bundle.getString("access_token");
		expiresIn = bundle.getString("expires_in");
		scope = bundle.getString("scope");
		state = bundle.getString("state");
		tokenType = bundle.getString("token_type");
		macKey = bundle.getString("mac_key");
		macAlgorithm = bundle.getString("mac_algorithm");
		LogUtil.error("expiresIn=" + expiresIn + ",scope=" + scope + ",state=" + state + ",tokenType=" + tokenType + ",macAlogorithm="
						+ macAlgorithm);
	}


	@Override
	protected void onActivityResult(int requestCode, int responseCode, final Intent intent) {
		// QQ request codes are passed on with qqListener before the intent is checked, so a QQ
		// result still reaches it when no intent comes back.
		if (requestCode == 11101 || requestCode == 10102) {
			Tencent.a(requestCode, responseCode, intent, qqListener);
		}
		super.onActivityResult(requestCode, responseCode, intent);
		// Any result without an intent shows the login choices again; only the Xiaomi request code
		// also shows a failure toast.
		if (intent == null) {
			if(REQUEST_XIAOMI_LOGIN == requestCode)
				ToastUtil.show(this,"小米登陆失败", Toast.LENGTH_SHORT);
			setLoginLayerVisible(0);
			return;
		}
		Bundle extras = intent.getExtras();
		if (REQUEST_XIAOMI_LOGIN == requestCode) {
			// Success saves the token fields, starts the open-id lookup and starts the countdown
			// that limits the -202 retries.
			if (AuthorizeActivity.RESULT_SUCCESS == responseCode) {
				saveOauthBundle(extras);
				fetchOpenId();
				startCountDown();
			} else {
				if (AuthorizeActivity.RESULT_FAIL == responseCode) {
					error = extras.getString("error");
					errorDescription = extras.getString("error_description");
				}
				setLoginLayerVisible(0);
			}
		} else if (REQUEST_WEB_LOGIN == requestCode) {
			if (AuthorizeActivity.RESULT_SUCCESS == responseCode) {
				// The web login only records the code and state here; no later step in this class
				// reads authCode.
				authCode = extras.getString("code");
				state = extras.getString("state");

				LogUtil.error("code received,state=" + state);
			} else {
				if (AuthorizeActivity.RESULT_FAIL == responseCode) {
					error = extras.getString("error");
					errorDescription = extras.getString("error_description");
					LogUtil.error("error=" + error + ",errorDescription=" + errorDescription);
				}

			}
		}

	}

	private String getOauthScope() {
		String result = "".trim();
		return result;
	}
	
	private <V> void runAccessTokenTask(XiaomiOAuthFuture<V> future) {
		// Each helper wraps the future in its own task and starts it at once; the task holds this
		// activity.
		new AccessTokenTask(this, future).execute();
	}

	private <V> void runOpenIdTask(XiaomiOAuthFuture<V> future) {
		new OpenIdTask(this, future).execute();
	}
	
	private <V> void runProfileTask(XiaomiOAuthFuture<V> future) {
		new ProfileTask(this, future).execute();
	}
	
	private <V> void runPhoneTask(XiaomiOAuthFuture<V> future) {
		new PhoneTask(this, future).execute();
	}

	private void logOauthResult(String string) {
		try
		{
			getResources().getAssets().open("dxclientkeys").close();	
		}
		catch(Exception ex)
		{
			
		}
		
		LogUtil.error("xiaomiOauth:result:" + string);
	}
	
	/**
	 * Sends message 10051 with only the new nickname; its reply is handled by the 10052 branch of
	 * onResponse.
	 */
	private void updateNickname(String nickname2) {
		NetRequest client = new NetRequest();
        client.setListener(this);
        JSONObject body = new JSONObject();
        body.put("NickName", nickname2);
        client.setRequest(app.buildMessage(10051, body));
        app.getNetService().sendRequest(client);
	}
	
	/**
	 * Casts the completed object to org.json.JSONObject and passes it to onJsonComplete, which
	 * does nothing here and is meant to be overridden; errors and cancels are only logged.
	 */
	class QqAuthListener implements IUiListener {
		@Override
		public void onComplete(Object o) {
			onJsonComplete((org.json.JSONObject) o);
		}

		protected void onJsonComplete(org.json.JSONObject json) {
		}

		@Override
		public void onError(UiError error) {
			WelcomeActivity.this
					.logOauthResult("onError:code:" + error.errorCode + ", msg:" + error.errorMessage + ", detail:" + error.errorDetail);
		}

		@Override
		public void onCancel() {
			WelcomeActivity.this.logOauthResult("onCancel");
		}
	}
	
	/**
	 * Takes the first execute argument as a URL string and returns the fetched body, or null on
	 * any failure, bad URL included.
	 */
	class UrlFetchTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] p1)
        {
            return this.fetchUrl((String)p1[0]);
        }

        protected String fetchUrl(String... urlVal)
        {
        	String result = null;
            try{
            	URL url = new URL(urlVal[0]);
            	HttpUtil fetcher = new HttpUtil();
            	result = fetcher.fetch(url);
            }
            catch(Exception ex) {
            	ex.printStackTrace();
            	result = null;
            }
			return result;
        }


    }

}
