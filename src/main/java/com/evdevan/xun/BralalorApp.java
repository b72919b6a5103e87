package com.evdevan.xun;

import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.beans.SignalStats;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evdevan.xun.beans.ADShowData;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.MemberUserData;
import com.evdevan.xun.beans.MyUserData;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.ConfigData;
import com.evdevan.xun.utils.LogUtil;
import com.welderex.wear.AppInitHelper;
import com.welderex.wear.PushTokenStore;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The application: it keeps the settings (the "bralalor_share" preferences, which some screens
 * also read directly), the signed-in user with its watches, the link to NetService, the app's
 * folders and its log file, and it starts the outside SDKs and NetService once the user has
 * agreed to the privacy terms.
 */
public class BralalorApp extends Application {
    public static final String PREFS_NAME = "bralalor_share";
    /** Set to 1 by WelcomeActivity when the user agrees to the privacy terms. */
    public static final String PRIVACY_PROMPT_KEY = "share_pref_privacy_prompt";
    /** What startSplashPage returns when no splash ad is due. */
    public static final String NO_SPLASH = "#########";
    /** The last group list of the cloud, kept for the next start. */
    private static final String GROUPS_KEY = "user_groups_json";
    private static final String LOGIN_CLASS = "com.evdevan.xun.login.activity.LoginPasswordActivity";
    /** The home without login (WelcomeActivity's choice when there is no session). */
    private static final String NO_LOGIN_HOME = "com.evdevan.xun.activitys.NoLoginMainActivity";

    private static BralalorApp instance;
    /** The activity of the NFC card screens that SDK sign-in pages start from. */
    public static Activity mTopActivity;
    /** The model the NFC SDK is told about: the focus watch's device type once a card screen sets it. */
    public static String mDeviceModel = Build.MODEL;
    private static Handler pushHandler;
    private static final Map<String, Activity> destroyActivities = new HashMap<>();

    /** Whether the app's screens are in front (set by the screens on resume). */
    public boolean isCurrentRunningForeground;
    /** The phone's call state; splash ads only open while it is idle. */
    public int callState = TelephonyManager.CALL_STATE_IDLE;
    /** The music player's media is prepared (OnlineMusicService). */
    public boolean isPreparedComplete;
    /** The device's advertising id (OAID) once it is known. */
    public String miit_oaid = "";
    /** The user closed the hints above the message list. */
    public boolean isAllMessageTopHintsClose;
    /** The voice message that is playing. */
    public String mAudioPath;
    /** The websocket to the watch cloud: 0 closed (NetService keeps it). */
    public int websocketState;
    /** Per watch eid: when NetService last handled a state change of the watch (ms). */
    public HashMap<String, Long> recentUpdateTimes = new HashMap<>();
    public HashMap<String, Long> watchStateTimes = new HashMap<>();
    /** Video calls in a row that ended unanswered. */
    public int mVideoUnAnswer;
    /** Per watch eid: when the user last turned the watch off (ms); made by the first screen that sets one. */
    public HashMap<String, Long> timeWatchShutDown;

    private SharedPreferences prefs;
    private MyUserData curUser = new MyUserData();
    private NetService netService;
    private final List<ADShowData> adShowList = new ArrayList<>();
    private boolean getAllGroupOK;
    private boolean bindAutoLogin;
    private boolean mainActivityOpen;
    private boolean thirdSdkStarted;
    private boolean needInvalidFamilyDialog;
    private final AtomicInteger msgSn = new AtomicInteger((int) (System.currentTimeMillis() % 100000000L));
    /** 1 while one of the app's screens is shown, 0 once it is left. */
    private int backHomeFlag;
    private boolean sosStartFlag;
    private String groupMsgOpenGid;
    private boolean isMsgPage;
    private boolean chatPageVisible;
    private int chatPageState;
    /** Per watch eid: its power state and its offline state, as the cloud last told. */
    private final HashMap<String, Integer> watchIsOn = new HashMap<>();
    private final HashMap<String, Integer> watchOfflineState = new HashMap<>();
    /** Per watch eid: the last watch state the cloud sent (2, 3, 4, 7 ...). */
    private final HashMap<String, Integer> watchStates = new HashMap<>();
    private final HashMap<String, Boolean> forceRecordStates = new HashMap<>();
    private final HashMap<String, Boolean> forceRecordings = new HashMap<>();
    private final HashMap<String, Boolean> forceTakePhotoStates = new HashMap<>();
    private final HashMap<String, Boolean> newGroupChatMsgs = new HashMap<>();
    /** "New" marks of the message lists: kind + ":" + family or chat gid -> marked. */
    private final HashMap<String, Boolean> newMarks = new HashMap<>();
    /** Per family gid: the notice kinds with new notices. */
    private final HashMap<String, Set<Integer>> newNoticeKinds = new HashMap<>();
    private final HashMap<String, Integer> chargingStates = new HashMap<>();
    private final HashMap<String, Long> lastOnlineTimes = new HashMap<>();
    private String sosFamily;
    private boolean systemUpdateActivityOpen;
    private boolean adminBindFlag;
    private boolean messagePageVisible;
    private boolean activityVisible;
    private String noticeMsgOpenGid;
    private int noticeMsgOpenType;
    private boolean bindWhiteListGetOk;
    /** SNs of the video call requests this phone is waiting on. */
    private final Set<Integer> videoCallSNs = new HashSet<>();
    /** Notice setting keys of NoticeManagerActivity; a new watch has them all on. */
    private static final String[] NOTICE_KEYS = {"EFENCE", "sos", "navigation", "battery", "sleep", "steps",
            "stepsRank", "sportSteps", "groupBody", "sms", "download", "story_dl", "cloudspace", "appstore",
            "appstore_install", "yuer", "temp", "reset_password", "system", "simChange", "flowmeter",
            "ota_upgrade", "ota_upgrade_ex", "collide", "course", "guard"};

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        initFileDirs();
        resetCurUser();
        // WelcomeActivity starts these when the user agrees; on every later start the app does.
        if (getIntValue(PRIVACY_PROMPT_KEY, 0) == 1) {
            initThirdSDK();
            initContext();
            initNetStervice();
        }
    }

    // ---- settings ----

    private SharedPreferences prefs() {
        if (prefs == null) {
            prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public void setValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** A list of text values kept under one name, as a JSON array. */
    public void setListValue(String key, ArrayList<String> values) {
        setValue(key, JSONArray.toJSONString(values));
    }

    public void setValue(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void setValue(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public String getStringValue(String key, String defValue) {
        try {
            return prefs().getString(key, defValue);
        } catch (ClassCastException e) {
            return String.valueOf(prefs().getAll().get(key));
        }
    }

    public int getIntValue(String key, int defValue) {
        try {
            return prefs().getInt(key, defValue);
        } catch (ClassCastException e) {
            // A number kept as text by setValue(String, String).
            try {
                return Integer.parseInt(prefs().getString(key, String.valueOf(defValue)));
            } catch (RuntimeException notNumber) {
                return defValue;
            }
        }
    }

    public long getLongValue(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public boolean getBoolValue(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return getBoolValue(key, defValue);
    }

    public void setIntValue(String key, int value) {
        setValue(key, value);
    }

    public void setStringValue(String key, String value) {
        setValue(key, value);
    }

    public void setBoolValue(String key, boolean value) {
        setValue(key, value);
    }

    public void setBooleanValue(String key, boolean value) {
        setValue(key, value);
    }

    public void setStringValueNoEncrypt(String key, String value) {
        setValue(key, value);
    }

    public String getStringValueNoDecrypt(String key, String defValue) {
        return getStringValue(key, defValue);
    }

    public void deletValue(String key) {
        prefs().edit().remove(key).apply();
    }

    // ---- the signed-in user ----

    public MyUserData getCurUser() {
        return curUser;
    }

    /**
     * Starts a fresh user from what login left in the settings: its eid and name, and the families
     * and watches of the last group list, so a signed-in start has its watches at once.
     */
    public void resetCurUser() {
        curUser = new MyUserData();
        String eid = getStringValue("login_eid", "");
        if (TextUtils.isEmpty(eid)) {
            return;
        }
        curUser.setEid(eid);
        curUser.setNickname(getStringValue("nick_name", null));
        Object groups = JSONValue.parse(getStringValue(GROUPS_KEY, "[]"));
        if (groups instanceof JSONArray) {
            parseJSONObjectGroups((JSONArray) groups);
        }
    }

    /**
     * Takes the cloud's group list (reply of 20091: one family per entry, {GID, Name, AdminEID,
     * Members: [{EID, NickName, Phone}], Watches: [{EID, Name, SimNo, DeviceType, VerCur, Imei,
     * MachSn}]}) as the user's families and watches, keeps it for the next start and keeps the
     * chosen focus watch when it is still bound.
     */
    public void parseJSONObjectGroups(JSONArray groups) {
        if (groups == null) {
            return;
        }
        String focusEid = getStringValue(MyUserData.FOCUS_WATCH_KEY, "");
        curUser.getFamilyList().clear();
        curUser.getWatchList().clear();
        for (Object o : groups) {
            if (!(o instanceof JSONObject)) {
                continue;
            }
            JSONObject group = (JSONObject) o;
            FamilyData family = new FamilyData();
            family.setFamilyId((String) group.get("GID"));
            family.setFamilyName((String) group.get("Name"));
            family.setAdminEId((String) group.get("AdminEID"));
            for (Object m : list(group.get("Members"))) {
                JSONObject json = (JSONObject) m;
                MemberUserData member = new MemberUserData();
                member.setEid((String) json.get("EID"));
                member.setNickname((String) json.get("NickName"));
                member.setCellNum((String) json.get("Phone"));
                member.setFamilyId(family.getFamilyId());
                family.getMemberList().add(member);
                if (member.getEid() != null && member.getEid().equals(curUser.getEid())
                        && TextUtils.isEmpty(curUser.getNickname())) {
                    curUser.setNickname(member.getNickname());
                }
            }
            for (Object w : list(group.get("Watches"))) {
                JSONObject json = (JSONObject) w;
                WatchData watch = new WatchData();
                watch.setEid((String) json.get("EID"));
                watch.setNickname((String) json.get("Name"));
                watch.setCellNum((String) json.get("SimNo"));
                watch.setDeviceType((String) json.get("DeviceType"));
                watch.setVerCur((String) json.get("VerCur"));
                watch.setImei((String) json.get("Imei"));
                watch.setMachSn((String) json.get("MachSn"));
                watch.setFamilyId(family.getFamilyId());
                watch.setGid(family.getFamilyId());
                family.getWatchlist().add(watch);
                curUser.getWatchList().add(watch);
                if (focusEid.equals(watch.getEid())) {
                    curUser.setFocusWatch(this, watch);
                }
            }
            curUser.getFamilyList().add(family);
        }
        setValue(GROUPS_KEY, groups.toJSONString());
    }

    private static List<?> list(Object value) {
        return value instanceof List ? (List<?>) value : new ArrayList<>();
    }

    public ArrayList<WatchData> getWatchList() {
        return curUser.getWatchList();
    }

    public boolean isHaveWatchList() {
        return !getWatchList().isEmpty();
    }

    public void setFocusWatch(WatchData watch) {
        curUser.setFocusWatch(this, watch);
    }

    public boolean isMeAdmin(WatchData watch) {
        return curUser.isMeAdminByWatch(watch);
    }

    public String getToken() {
        return getStringValue("token", "");
    }

    public void setToken(String token) {
        setValue("token", token);
    }

    public String getLoginId() {
        return getStringValue("login_id", "");
    }

    public void setLoginId(String loginId) {
        setValue("login_id", loginId);
    }

    public String getLastUnionId() {
        return getStringValue("last_union_id", "");
    }

    public void setLastUnionId(String unionId) {
        setValue("last_union_id", unionId);
    }

    public String getAccesskey() {
        return getStringValue("access_key", "");
    }

    public void setAccessKey(String accessKey) {
        setValue("access_key", accessKey);
    }

    public String getLoginPhoneNumber() {
        return getStringValue("login_phone_number", "");
    }

    public void setLoginPhoneNumber(String phoneNumber) {
        setValue("login_phone_number", phoneNumber);
    }

    /**
     * The Name of the cloud login NetService sends when its socket opens: the login id of a
     * signed-in user; null when nobody is signed in (then it sends none).
     */
    public String getLoginName() {
        return isAutoLogin() && !TextUtils.isEmpty(getLoginId()) ? getLoginId() : null;
    }

    /** The Password of that login (made from the access key at login); null when nobody is signed in. */
    public String getLoginPassword() {
        return getLoginName() == null || TextUtils.isEmpty(getLastppssww()) ? null : getLastppssww();
    }

    public String getLastppssww() {
        return getStringValue("last_ppssww", "");
    }

    public void setLastppssww(String value) {
        setValue("last_ppssww", value);
    }

    public String getLoginXiaomiId() {
        return getStringValue("login_xiaomi_id", null);
    }

    public void setLoginXiaomiId(String xiaomiId) {
        setValue("login_xiaomi_id", xiaomiId);
    }

    /** "2" or "3" while a login started from the store must return to it; read by MainActivity. */
    public String getIsLoginToStore() {
        return getStringValue("is_login_to_store", "");
    }

    public void setIsLoginToStore(String value) {
        setValue("is_login_to_store", value);
    }

    /**
     * Login ends with the websocket session (ResultDispatcher: token, login_eid, then this call
     * with 259); the result stays until logout, so the next start signs in on its own.
     */
    public void saveLoginOKResult(int result) {
        setValue("login_ok_result", result);
    }

    /** True when a login has succeeded and not been logged out since: the app signs in by itself. */
    public boolean isAutoLogin() {
        return getIntValue("login_ok_result", 0) > 0
                && !TextUtils.isEmpty(getToken())
                && !TextUtils.isEmpty(getStringValue("login_eid", ""));
    }

    /**
     * The login screen: LoginPasswordActivity offers every way in (password, SMS code, Xiaomi,
     * WeChat, QQ, Alipay), marks the last one used and shows the "kicked off" notice. Named, not
     * linked, so the app does not hang on the screens it opens.
     */
    public Class<?> getLoginClass() {
        try {
            return Class.forName(LOGIN_CLASS);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the session: the sign-in state and the user are dropped and the logged-out home opens. */
    public void doLogout(String reason) {
        sdcardLog("doLogout: " + reason);
        deletValue("login_ok_result");
        deletValue("token");
        deletValue("login_eid");
        deletValue(MyUserData.FOCUS_WATCH_KEY);
        deletValue(GROUPS_KEY);
        resetCurUser();
        setMainActivityOpen(false);
        if (netService != null) {
            netService.setLoginState(false);
        }
        Intent intent = new Intent();
        intent.setClassName(this, NO_LOGIN_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void setGetAllGroupOK(boolean ok) {
        getAllGroupOK = ok;
    }

    public void setBindAutoLogin(boolean bindAutoLogin) {
        this.bindAutoLogin = bindAutoLogin;
    }

    public void setMainActivityOpen(boolean open) {
        mainActivityOpen = open;
    }

    public boolean getIsMainActivityOpen() {
        return mainActivityOpen;
    }

    /**
     * The AES key of the account requests: the system property bralalor.aes.key when set (runs
     * against the stand-in), else a random key made once and kept.
     */
    public String getAES_KEY() {
        String key = System.getProperty("bralalor.aes.key");
        if (!TextUtils.isEmpty(key)) {
            return key;
        }
        key = getStringValue("aes_key", "");
        if (key.length() != 16) {
            String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                sb.append(chars.charAt(random.nextInt(chars.length())));
            }
            key = sb.toString();
            setValue("aes_key", key);
        }
        return key;
    }

    // ---- NetService and the outside SDKs ----

    public NetService getNetService() {
        return netService;
    }

    /** NetService registers itself here when it is created. */
    public void setNetService(NetService netService) {
        this.netService = netService;
    }

    public void initNetStervice() {
        startService(new Intent(this, NetService.class));
    }

    public void startNetStervice() {
        initNetStervice();
    }

    /** Starts the outside SDKs the app needs once; only after the user agreed to the privacy terms. */
    public void initThirdSDK() {
        if (thirdSdkStarted) {
            return;
        }
        thirdSdkStarted = true;
        sdcardLog("initThirdSDK");
        PushTokenStore.getInstance(this).registerPush();
        AppInitHelper.init(this);
    }

    /** Pushes for the signed-in user go to the alias of its eid. */
    public void setMiPushAlias() {
        String eid = curUser.getEid();
        if (!TextUtils.isEmpty(eid)) {
            MiPushClient.setAlias(this, eid, null);
            sdcardLog("setMiPushAlias " + eid);
        }
    }

    /** Xiaomi push has given this phone its registration id. */
    public boolean getMiPushRegister() {
        return PushTokenStore.getInstance(this).getRegId() != null;
    }

    /** Makes the app's folders and the shared instance ready for the helpers that use them. */
    public void initContext() {
        instance = this;
        initFileDirs();
    }

    public static Handler getPushHandler() {
        if (pushHandler == null) {
            pushHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Push receivers pass a text; messages without one are dropped.
                    if (msg.obj != null && instance != null) {
                        instance.sdcardLog("push: " + msg.obj);
                    }
                }
            };
        }
        return pushHandler;
    }

    public static void addDestoryActivity(Activity activity, String name) {
        destroyActivities.put(name, activity);
    }

    // ---- what the screens share while the app runs ----

    /** Whether one of this app's screens is in front. */
    public boolean isRunningForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public void setmBackHomeFlag(int flag) {
        backHomeFlag = flag;
    }

    public int getmBackHomeFlag() {
        return backHomeFlag;
    }

    /** Takes a notification of this app off the status bar. */
    public void cleanNotice(String tag, int id) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(tag, id);
        }
    }

    public HashMap<String, Integer> getmWatchIsOn() {
        return watchIsOn;
    }

    public HashMap<String, Integer> getmWatchOfflineState() {
        return watchOfflineState;
    }

    public HashMap<String, Integer> getWatchStateMap() {
        return watchStates;
    }

    /** Per watch eid: when its battery level was last read (ms; 0 right after a reply set it). */
    private final HashMap<String, Long> batteryTimes = new HashMap<>();
    /** Per watch eid: its enter state (NetService keeps it). */
    private final HashMap<String, Integer> enterStates = new HashMap<>();
    /** Per watch eid: when it started satellite positioning (ms). */
    private final HashMap<String, Long> satelliteStarts = new HashMap<>();
    /** Per watch eid: when it last reported battery, state and trace. */
    private final HashMap<String, SignalStats> signalStats = new HashMap<>();
    /** Per watch eid: when the last trace of the watch came (ms). */
    public HashMap<String, Long> lastTraceTimeMap = new HashMap<>();

    public HashMap<String, Long> getBatteryTimeMap() {
        return batteryTimes;
    }

    public void setBatteryLevel(WatchData watch, int level) {
        watch.setBattery(level);
    }

    public HashMap<String, Integer> getEnterStateMap() {
        return enterStates;
    }

    public void setEnterState(String eid, int state) {
        enterStates.put(eid, state);
    }

    /** Keeps the watch's new state and when it changed. */
    public void setWatchState(String eid, int state) {
        watchStates.put(eid, state);
        watchStateTimes.put(eid, System.currentTimeMillis());
    }

    /** Whether NetService works a watch's state out from its report times (setting "state_calc_enabled"). */
    public boolean isStateCalcEnabled() {
        return getBoolValue("state_calc_enabled", true);
    }

    public HashMap<String, Long> getSatelliteStartMap() {
        return satelliteStarts;
    }

    /** The seconds the watch's last satellite positioning took. */
    public void saveSatelliteDuration(long seconds, String eid) {
        setValue(eid + "satellite_duration", seconds);
    }

    public HashMap<String, SignalStats> getSignalStatsMap() {
        return signalStats;
    }

    /** A request of this session to the cloud: the given CID and payload, a new SN and the token. */
    public JSONObject createRequest(int cid, Object pl) {
        return MessageUtil.createRequest(cid, TimeUtil.generateMsgSN(), getToken(), pl);
    }

    public void setForceRecordState(String eid, boolean state) {
        forceRecordStates.put(eid, state);
    }

    public boolean getForceRecordState(String eid) {
        return Boolean.TRUE.equals(forceRecordStates.get(eid));
    }

    public void setForceRecording(String eid, boolean recording) {
        forceRecordings.put(eid, recording);
    }

    public boolean isForceRecording(String eid) {
        return Boolean.TRUE.equals(forceRecordings.get(eid));
    }

    public void setForceTakePhotoState(String eid, boolean state) {
        forceTakePhotoStates.put(eid, state);
    }

    public void setmSosStartFlag(boolean flag) {
        sosStartFlag = flag;
    }

    public boolean getmSosStartFlag() {
        return sosStartFlag;
    }

    /** The family whose group chat is open, or null. */
    public void setGroupMsgOpenGid(String gid) {
        groupMsgOpenGid = gid;
    }

    public String getGroupMsgOpenGid() {
        return groupMsgOpenGid;
    }

    public void setIsMsgPage(boolean msgPage) {
        isMsgPage = msgPage;
    }

    public boolean getIsMsgPage() {
        return isMsgPage;
    }

    public void setChatPageVisible(boolean visible) {
        chatPageVisible = visible;
    }

    public void setChatPageState(int state) {
        chatPageState = state;
    }

    public void setHasNewGroupChatMsg(String gid, boolean hasNew) {
        newGroupChatMsgs.put(gid, hasNew);
    }

    public boolean getHasNewGroupChatMsg(String gid) {
        return Boolean.TRUE.equals(newGroupChatMsgs.get(gid));
    }

    public void setIsNeedInvalidFamilyDialog(boolean need) {
        needInvalidFamilyDialog = need;
    }

    private boolean mark(String kind, String gid) {
        return Boolean.TRUE.equals(newMarks.get(kind + ":" + gid));
    }

    public void setHasNewGroupMsg(String gid, boolean hasNew) {
        newMarks.put("group:" + gid, hasNew);
    }

    public boolean getHasNewGroupMsg(String gid) {
        return mark("group", gid);
    }

    public boolean getHasNewPrivateMsg(String gid) {
        return mark("private", gid);
    }

    public void setHasNewSpamSms(String gid, boolean hasNew) {
        newMarks.put("spam:" + gid, hasNew);
    }

    public boolean getHasNewSpamSms(String gid) {
        return mark("spam", gid);
    }

    public void setHasXimalayaMsg(String gid, boolean hasNew) {
        newMarks.put("ximalaya:" + gid, hasNew);
    }

    public boolean getHasXimalayaMsg(String gid) {
        return mark("ximalaya", gid);
    }

    public void setHasNewLifeMessage(boolean hasNew) {
        newMarks.put("life:", hasNew);
    }

    public boolean getHasNewLifeMessage() {
        return mark("life", "");
    }

    public void setHasNewSystemMessage(boolean hasNew) {
        newMarks.put("system:", hasNew);
    }

    public boolean getHasNewSystemMessage() {
        return mark("system", "");
    }

    /** Marks (or clears) new notices of one kind for a family. */
    public void setHasNewNoticeMsg(String gid, int kind, boolean hasNew) {
        Set<Integer> kinds = newNoticeKinds.get(gid);
        if (kinds == null) {
            kinds = new HashSet<>();
            newNoticeKinds.put(gid, kinds);
        }
        if (hasNew) {
            kinds.add(kind);
        } else {
            kinds.remove(kind);
        }
    }

    /** Whether the family has new notices of any kind. */
    public boolean getHasNewNoticeMsg(String gid) {
        Set<Integer> kinds = newNoticeKinds.get(gid);
        return kinds != null && !kinds.isEmpty();
    }

    /** The notice list that is open (family gid and notice kind), or null. */
    public void setNoticeMsgOpenGid(String gid, int kind) {
        noticeMsgOpenGid = gid;
        noticeMsgOpenType = kind;
    }

    public void setMessagePageVisible(boolean visible) {
        messagePageVisible = visible;
    }

    public void setActivityVisible(boolean visible) {
        activityVisible = visible;
    }

    /** The family of the SOS that is running. */
    public void setmSosFamily(String familyId) {
        sosFamily = familyId;
    }

    public String getmSosFamily() {
        return sosFamily;
    }

    public void setSystemUpdateActivityOpen(boolean open) {
        systemUpdateActivityOpen = open;
    }

    public boolean getIsSystemUpdateActivityOpen() {
        return systemUpdateActivityOpen;
    }

    public void setAdminBindFlag(boolean flag) {
        adminBindFlag = flag;
    }

    public void setChargingState(String eid, int state) {
        chargingStates.put(eid, state);
    }

    public HashMap<String, Integer> getChargingStateMap() {
        return chargingStates;
    }

    public HashMap<String, Long> getLastOnlineTimeMap() {
        return lastOnlineTimes;
    }

    public void setLastOnlineTime(String eid, long timeMillis) {
        lastOnlineTimes.put(eid, timeMillis);
    }

    public void addVideoCallSN(int sn) {
        videoCallSNs.add(sn);
    }

    public void removeVideoCallSN(int sn) {
        videoCallSNs.remove(sn);
    }

    public boolean isExistsSN(int sn) {
        return videoCallSNs.contains(sn);
    }

    public void setBindWhiteListGetOk(boolean ok) {
        bindWhiteListGetOk = ok;
    }

    public int getWatchCount() {
        return getWatchList().size();
    }

    /** The value of the version range that holds txx (ConfigData's rule). */
    public String getVerControlValue(String txx, JSONArray ranges) {
        return ConfigData.getInstance("BralalorApp").getVerControlValue(txx, ranges);
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** The phone is on Wi-Fi (downloads that wait for Wi-Fi may start). */
    public boolean isWifiEnabled() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public void logDebug(String text) {
        LogUtil.d(text);
    }

    /**
     * After a new session token. What the cloud is to check here is not in the code; the step is
     * kept in the log only.
     */
    public void checkSignFromNetwork() {
        sdcardLog("checkSignFromNetwork token set");
    }

    /**
     * After the group list. The watches' SIM certification comes with the watch data; how to ask
     * for it again is not in the code, so the step is kept in the log only.
     */
    public void refrshAllWatchSimCertiStatus() {
        sdcardLog("refrshAllWatchSimCertiStatus watches=" + getWatchList().size());
    }

    /** The cloud has a new ad poster; the ad server's list format is not in the code (logged only). */
    public void getAdUpdateData() {
        sdcardLog("getAdUpdateData poster=" + getStringValue("poster", ""));
    }

    /** Asks for a newer watch configuration at most once a day. */
    public void checkCfgUpdate() {
        long last = getLongValue("cfg_update_time", 0L);
        if (System.currentTimeMillis() - last < 24L * 60 * 60 * 1000) {
            return;
        }
        String version = ConfigData.getLocalCfgVersion(this);
        if ("0".equals(version)) {
            version = ConfigData.getAssertsCfgVersion(this);
        }
        requestCfgUpdate(this, getAES_KEY(), getToken(), version);
    }

    /** Lets the next checkCfgUpdate ask again at once (after logout). */
    public void clearCfgUpdateTime() {
        deletValue("cfg_update_time");
    }

    /**
     * Fetches the watch configuration from the config server when it has one newer than version
     * and keeps it as files/appCfg.cfg, which getConfigFormDeviceType then prefers.
     */
    public void requestCfgUpdate(final Context context, String key, String token, final String version) {
        setValue("cfg_update_time", System.currentTimeMillis());
        final JSONObject request = new JSONObject();
        request.put("Version", version);
        request.put("SID", token);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The system property bralalor.config.url points it at another server (a stand-in).
                String url = System.getProperty("bralalor.config.url", ConfigData.UPDATEURL);
                String reply = PostJsonWithURLConnection(request.toJSONString(), url, false, null);
                Object json = reply == null ? null : JSONValue.parse(reply);
                if (!(json instanceof JSONObject)) {
                    return;
                }
                Object newVersion = ((JSONObject) json).get("Version");
                if (newVersion instanceof String && (version == null || ((String) newVersion).compareTo(version) > 0)) {
                    try (OutputStream out = context.openFileOutput(ConfigData.FILE_NAME, Context.MODE_PRIVATE)) {
                        out.write(reply.getBytes(StandardCharsets.UTF_8));
                    } catch (Exception e) {
                        LogUtil.e("requestCfgUpdate " + e);
                    }
                }
            }
        }).start();
    }

    /** Hides the prompt kept under key for a day (the update check and the update hint). */
    public void setNextUpdateTimeout(String key) {
        setValue(key, System.currentTimeMillis() + 24L * 60 * 60 * 1000);
    }

    /** Whether the day set by setNextUpdateTimeout(key) is over (at once when never set). */
    public boolean isUpdateHintTimeout(String key) {
        return System.currentTimeMillis() >= getLongValue(key, 0L);
    }

    /** Makes sure a map is chosen ("change_map": 1 AMap, 2 Baidu); AMap unless the user chose. */
    public void initMapType() {
        if (!prefs().contains("change_map")) {
            setValue("change_map", 1);
        }
    }

    /** Which notices of a watch the user wants ("1" on, "0" off per kind); null until set. */
    public JSONObject getNoticeSetting(String eid) {
        Object json = JSONValue.parse(getStringValue("notice_setting" + eid, ""));
        return json instanceof JSONObject ? (JSONObject) json : null;
    }

    public void setNoticeSetting(String eid, JSONObject setting) {
        setValue("notice_setting" + eid, setting.toJSONString());
    }

    /** A watch's first notice setting: every kind of notice on. */
    public JSONObject initNoticeSetting(String eid) {
        JSONObject setting = new JSONObject();
        setting.put("EID", eid);
        for (String key : NOTICE_KEYS) {
            setting.put(key, "1");
        }
        setNoticeSetting(eid, setting);
        return setting;
    }

    /** A request to the watch cloud with a new SN (the reply carries it back) and the session token. */
    public String obtainCloudMsgContent(int cid, Object pl) {
        return CloudBridgeUtil.obtainCloudMsgContent(cid, msgSn.incrementAndGet(), getToken(), pl);
    }

    // ---- a watch's contact list (kept under "<watch eid>device_contact") ----

    private ArrayList<PhoneNumber> contactsOf(String watchEid) {
        return CloudBridgeUtil.parseContactListFromJsonStr(getStringValue(watchEid + "device_contact", ""));
    }

    /** The entry of a family member (userEid) in a watch's contact list, or null. */
    public PhoneNumber getPhoneNumberByEid(String userEid, String watchEid) {
        for (PhoneNumber pn : contactsOf(watchEid)) {
            if (userEid != null && userEid.equals(pn.userEid)) {
                return pn;
            }
        }
        return null;
    }

    /** The preset head of a member in a watch's contact list; -1 when the member has no entry. */
    public int getUserAttriByEid(String watchEid, String userEid) {
        PhoneNumber pn = getPhoneNumberByEid(userEid, watchEid);
        return pn == null ? -1 : pn.attri;
    }

    /** The head picture address of a member in a watch's contact list, or null. */
    public String getUserAvatarByEid(String watchEid, String userEid) {
        PhoneNumber pn = getPhoneNumberByEid(userEid, watchEid);
        return pn == null ? null : pn.avatar;
    }

    /** The user's own number in a watch's contact list, or null. */
    public String getUserNumberByEid(String watchEid) {
        PhoneNumber pn = getPhoneNumberByEid(curUser.getEid(), watchEid);
        return pn == null ? null : pn.number;
    }

    /** The name the family gave a contact entry. */
    public String getPhoneNumberFamilyNickname(PhoneNumber pn) {
        return pn == null ? null : pn.nickname;
    }

    /** The entry of a family member in a contact list, or null. */
    public PhoneNumber getPhoneNumberFromMemmberUser(MemberUserData member, ArrayList<PhoneNumber> contacts) {
        if (member == null || contacts == null) {
            return null;
        }
        for (PhoneNumber pn : contacts) {
            if (member.getEid() != null && member.getEid().equals(pn.userEid)) {
                return pn;
            }
        }
        return null;
    }

    // ---- splash ads ----

    public boolean isAdSplashOnOff() {
        return getIntValue("share_pref_ad_splash_onoff", 0) == 1;
    }

    public void setAdSplashOnOff(boolean on) {
        setValue("share_pref_ad_splash_onoff", on ? 1 : 0);
    }

    public List<ADShowData> getAdShowList() {
        return adShowList;
    }

    /**
     * The id of the splash ad to show now, or NO_SPLASH: the first ad with shows left, once the
     * interval since the last shown ad ("check_ad_interval_time", yyyyMMddHHmmssSSS) has passed.
     */
    public String startSplashPage() {
        String last = getStringValue("check_ad_interval_time", "");
        if (!TextUtils.isEmpty(last)) {
            try {
                Date lastTime = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).parse(last);
                long minutes = (System.currentTimeMillis() - lastTime.getTime()) / 60000L;
                if (minutes < getIntValue("share_pref_ad_interval_minutes", 30)) {
                    return NO_SPLASH;
                }
            } catch (Exception e) {
                LogUtil.e("startSplashPage bad time " + last);
            }
        }
        for (ADShowData ad : adShowList) {
            if (!TextUtils.isEmpty(ad.adId) && ad.adShowNum > 0) {
                return ad.adId;
            }
        }
        return NO_SPLASH;
    }

    /** Counts an ad event for a watch: 1 shown (one show less is left), 2 tapped. */
    public void AdState(int state, String eid, String adId) {
        String key = "ad_state_" + state + "_" + eid + "_" + adId;
        setValue(key, getIntValue(key, 0) + 1);
        if (state == 1) {
            for (ADShowData ad : adShowList) {
                if (adId != null && adId.equals(ad.adId) && ad.adShowNum > 0) {
                    ad.adShowNum--;
                }
            }
        }
    }

    // ---- watch firmware ----

    /**
     * The feature level of the watch's firmware: the three characters from the "T" of the last
     * version part ("1.2.T25b" gives "T25"); null when the version has none.
     */
    public String getVerTxx(WatchData watch, boolean unused) {
        String ver = watch == null ? null : watch.getVerCur();
        if (ver == null) {
            return null;
        }
        String last = ver.substring(ver.lastIndexOf('.') + 1);
        int t = last.indexOf('T');
        return t >= 0 && last.length() >= t + 3 ? last.substring(t, t + 3) : null;
    }

    /**
     * Whether the watch's firmware has the feature of level tag ("T24"): its level is tag or
     * later. A watch whose version gives no level answers whenUnknown.
     */
    public boolean isControledByVersion(WatchData watch, boolean whenUnknown, String tag) {
        String txx = getVerTxx(watch, whenUnknown);
        if (txx == null) {
            return whenUnknown;
        }
        return txx.compareTo(tag) >= 0;
    }

    // ---- watch configuration ----

    /** The feature switches of a watch model and firmware, from the newer of the bundled and downloaded appCfg.cfg. */
    public ConfigData getConfigFormDeviceType(String deviceType, String verCur, String machSn) {
        ConfigData config = ConfigData.getInstance("BralalorApp");
        String local = ConfigData.getLocalCfgVersion(this);
        String bundled = ConfigData.getAssertsCfgVersion(this);
        if (local != null && bundled != null && local.compareTo(bundled) > 0) {
            config.analysisLocalCfg(this, deviceType, verCur, machSn);
        } else {
            config.analysisAssertsCfg(this, deviceType, verCur, machSn);
        }
        return config;
    }

    public ConfigData getCurWatchConfigData() {
        WatchData watch = curUser.getFocusWatch();
        if (watch == null) {
            return ConfigData.getInstance("BralalorApp");
        }
        return getConfigFormDeviceType(watch.getDeviceType(), watch.getVerCur(), watch.getMachSn());
    }

    // ---- logs ----

    public void sdcardLog(String text) {
        LogUtil.oo_sdcardLog(this, text);
    }

    public void sdcardLogNoEncrypt(String text) {
        sdcardLog(text);
    }

    public void writeLog(String text) {
        sdcardLog(text);
    }

    /** The log line of NetServiceDeamonService (its short name for sdcardLog). */
    public void c(String text) {
        sdcardLog(text);
    }

    public void sdcardException(String text, Throwable e) {
        sdcardLog(text + " " + Log.getStackTraceString(e));
    }

    // ---- folders ----

    private static File dir(String name) {
        File base = instance == null ? null : instance.getExternalFilesDir(null);
        if (base == null && instance != null) {
            base = instance.getFilesDir();
        }
        File dir = name == null ? base : new File(base, name);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public void initFileDirs() {
        getSaveDir();
        getIconCacheDir();
        getImageDir();
        getChatCacheDir();
        getVoiceDir();
        getMapOfflineDir();
        getAdDir();
    }

    public static File getSaveDir() {
        return dir(null);
    }

    public static File getAppDir() {
        return dir(null);
    }

    public static File getStorageDir() {
        return dir("storage");
    }

    public static File getIconCacheDir() {
        return dir("icon");
    }

    public static File getHeadPicDir() {
        return dir("head");
    }

    public static File getImageDir() {
        return dir("image");
    }

    public static File getSharePicDir() {
        return dir("share_pic");
    }

    public static File getShareCacheDir() {
        return dir("share_cache");
    }

    public static File getChatCacheDir() {
        return dir("chat");
    }

    public File getChatCacheDataDir() {
        return dir("chat_data");
    }

    public static File getMyChat() {
        return dir("mychat");
    }

    public static File getVoiceDir() {
        return dir("voice");
    }

    public static File getAudioDir() {
        return dir("audio");
    }

    public static File recordDir() {
        return dir("record");
    }

    public static File getAdDir() {
        return dir("ad");
    }

    public static File getMapDir() {
        return dir("map");
    }

    public static File getMapCacheDir() {
        return dir("map/cache");
    }

    public static File getMapOfflineDir() {
        return dir("map/offline");
    }

    public static File getMapBaiduOfflineDir() {
        return dir("map/baidu_offline");
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    public static String getChatFileName() {
        return stamp() + ".amr";
    }

    public static String newRecordName() {
        return stamp() + ".amr";
    }

    public static String newVoiceFileName() {
        return stamp() + ".amr";
    }

    public static String getImageFileName() {
        return stamp() + ".jpg";
    }

    /**
     * A head picture: the saved file <icon folder>/<headPath>.jpg when there is one, else the
     * default drawable.
     */
    public Drawable getHeadDrawableByFile(Resources res, String headPath, String eid, int defaultResId) {
        if (!TextUtils.isEmpty(headPath)) {
            File file = new File(getIconCacheDir(), headPath + ".jpg");
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    return new BitmapDrawable(res, bitmap);
                }
            }
        }
        return res.getDrawable(defaultResId, null);
    }

    public void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    public void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void showKeyboard(View view) {
        showSoftInput(view);
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * POSTs a JSON text and returns the reply body, or null on failure. With secure, an https
     * server is trusted through the given BKS trust store.
     */
    public static String PostJsonWithURLConnection(String json, String url, boolean secure, InputStream trustStore) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (secure && conn instanceof HttpsURLConnection && trustStore != null) {
                KeyStore keyStore = KeyStore.getInstance("BKS");
                keyStore.load(trustStore, null);
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(null, tmf.getTrustManagers(), null);
                ((HttpsURLConnection) conn).setSSLSocketFactory(ssl.getSocketFactory());
            }
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write((json == null ? "" : json).getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            LogUtil.e("PostJsonWithURLConnection " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
