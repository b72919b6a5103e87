package com.evdevan.xun;

import com.evdevan.xun.NFC.TransitCard.NfcNormalActivity;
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

import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.evdevan.xun.beans.ADShowData;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.MemberUserData;
import com.evdevan.xun.beans.MyUserData;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.RelationSel;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.ActivityLifecycleUtils;
import com.evdevan.xun.utils.ConfigData;
import com.evdevan.xun.utils.LogUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.utils.ToastUtil;
import com.evdevan.xun.utils.StrUtil;
import com.evdevan.xun.activitys.BlankActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.welderex.wear.ApiHelper;
import com.welderex.wear.AppInitHelper;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.ServerConfig;
import com.welderex.wear.PushTokenStore;
import com.welderex.wear.ScreenUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.miui.tsmclient.sesdk.MiPayService;
import com.miui.tsmclient.sesdk.SeCard;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.ximalaya.ting.android.opensdk.model.track.Track;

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
import java.util.concurrent.TimeUnit;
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
public class BralalorApp extends Application implements Configuration.Provider {
    public static final String PREFS_NAME = "bralalor_share";
    /** Set to 1 by WelcomeActivity when the user agrees to the privacy terms. */
    public static final String PRIVACY_PROMPT_KEY = "share_pref_privacy_prompt";
    /** What startSplashPage returns when no splash ad is due. */
    public static final String NO_SPLASH = "#########";
    /** The last group list of the cloud, kept for the next start. */
    private static final String GROUPS_KEY = "user_groups_json";
    private static final String LOGIN_CLASS = "com.evdevan.xun.login.activity.LoginPasswordActivity";
    private static final String THIRD_LOGIN_CLASS = "com.evdevan.xun.activitys.LoginActivity";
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
    /** The user closed the notification hint on the video call screen. */
    public boolean isVideoTopHintsClose;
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
    /** Per group chat gid: the messages that came since it was last read. */
    private final HashMap<String, Integer> newGroupChatMsgs = new HashMap<>();
    /** "New" marks of the message lists: kind + ":" + family or chat gid -> how many came since the list was last read. */
    private final HashMap<String, Integer> newMarks = new HashMap<>();
    /** Per family gid: notice kind -> the new notices of that kind. */
    private final HashMap<String, HashMap<Integer, Integer>> newNoticeKinds = new HashMap<>();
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
        ScreenUtil.init(this);
        // utilcodex's own provider does this at start on a device (its manifest is not merged here): the
        // request interceptors ask it for the top activity from network threads
        com.blankj.utilcode.util.Utils.init(this);
        ActivityLifecycleUtils.observeActivityLifeCycle(this);
        resetCurUser();
        loadAdShowList();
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

    /** The list kept by setListValue; empty when none is kept. */
    public ArrayList<String> getListValue(String key) {
        ArrayList<String> values = new ArrayList<>();
        Object list = JSONValue.parse(getStringValue(key, "[]"));
        if (list instanceof JSONArray) {
            for (Object o : (JSONArray) list) {
                values.add(String.valueOf(o));
            }
        }
        return values;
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
     * Members: [{EID, NickName, Phone, Custom (the account's custom data, UserData.CustomData: what each watch calls
     * it; the user's own entry gives the user's)}], Watches: [{EID, Name, SimNo, DeviceType, VerCur, Imei,
     * MachSn, Head (the key of its picture), DateOfBirth, Sex}]}) as the user's families and watches, keeps it for the
     * next start and keeps the chosen focus watch when it is still bound. A watch already held is updated in place
     * (as parseDevicePl does), so a screen that holds it sees the new facts.
     */
    public void parseJSONObjectGroups(JSONArray groups) {
        if (groups == null) {
            return;
        }
        String focusEid = getStringValue(MyUserData.FOCUS_WATCH_KEY, "");
        ArrayList<WatchData> known = new ArrayList<>(curUser.getWatchList());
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
                if (member.getEid() != null && member.getEid().equals(curUser.getEid()) && json.get("Custom") != null) {
                    curUser.getCustomData().setFromJsonStr((String) json.get("Custom"));
                }
            }
            for (Object w : list(group.get("Watches"))) {
                JSONObject json = (JSONObject) w;
                WatchData watch = new WatchData();
                for (WatchData k : known) if (k.getEid().equals(json.get("EID"))) watch = k;
                watch.setEid((String) json.get("EID"));
                watch.setNickname((String) json.get("Name"));
                watch.setCellNum((String) json.get("SimNo"));
                watch.setDeviceType((String) json.get("DeviceType"));
                watch.setVerCur((String) json.get("VerCur"));
                watch.setImei((String) json.get("Imei"));
                watch.setImsi((String) json.get("Imsi"));
                watch.setMachSn((String) json.get("MachSn"));
                watch.setQrStr((String) json.get("QrStr"));
                watch.setHeadPath((String) json.get("Head"));
                watch.setBirthday((String) json.get("DateOfBirth"));
                if (json.get("Sex") != null) watch.setSex(((Number) json.get("Sex")).intValue());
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

    /** True while the user's first settings of the watch (FirstSetActivity: the relation) are still to be made. */
    public boolean getFirstSetFlag() {
        return getIntValue("first_set_flag", 0) == 1;
    }

    /** The fixed relations by position (relation_0 .. relation_7, then "other"), as FirstSetActivity lists them. */
    public ArrayList<RelationSel> getRelationSels() {
        int[] names = {R.string.relation_0, R.string.relation_1, R.string.relation_2, R.string.relation_3,
                R.string.relation_4, R.string.relation_5, R.string.relation_6, R.string.relation_7, R.string.relation_other};
        ArrayList<RelationSel> sels = new ArrayList<>();
        for (int name : names) {
            sels.add(new RelationSel(name));
        }
        return sels;
    }

    /** True when a login has succeeded and not been logged out since: the app signs in by itself. */
    public boolean isAutoLogin() {
        return getIntValue("login_ok_result", 0) > 0
                && !TextUtils.isEmpty(getToken())
                && !TextUtils.isEmpty(getStringValue("login_eid", ""));
    }

    /**
     * The login screen: LoginPasswordActivity offers every way in (password, SMS code, Xiaomi,
     * WeChat, QQ, Alipay), marks the last one used and shows the "kicked off" notice. An account
     * that last signed in on the third-party screen without a phone account (its login id is no
     * "XUN" id: Xiaomi, "weixin@", "qq@", "alipay@") gets that screen, LoginActivity, again. Named,
     * not linked, so the app does not hang on the screens it opens.
     */
    public Class<?> getLoginClass() {
        String loginId = getLoginId();
        try {
            return Class.forName(TextUtils.isEmpty(loginId) || loginId.startsWith("XUN") ? LOGIN_CLASS : THIRD_LOGIN_CLASS);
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

    /** True while a watch is being bound: BindNewActivity sets it, sign-in and the end of the bind flow clear it. */
    public boolean isFirstBind() {
        return bindAutoLogin;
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
        // BackupWorker starts the service again should it have stopped
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("BackupWorker",
                ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(BackupWorker.class, 15, TimeUnit.MINUTES).build());
    }

    /** WorkManager starts on first use with its default settings (no start-up provider runs it here). */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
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
        miPayService = new MiPayService(this);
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

    /** Per family id: whether its watch's SMS page is in the foreground. */
    private final HashMap<String, Boolean> smsPageVisible = new HashMap<>();

    public HashMap<String, Boolean> getSmsPageVisibleMap() {
        return smsPageVisible;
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
        newGroupChatMsgs.put(gid, hasNew ? getNewGroupChatMsgCount(gid) + 1 : 0);
    }

    public boolean getHasNewGroupChatMsg(String gid) {
        return getNewGroupChatMsgCount(gid) > 0;
    }

    public void setIsNeedInvalidFamilyDialog(boolean need) {
        needInvalidFamilyDialog = need;
    }

    private boolean mark(String kind, String gid) {
        return count(kind, gid) > 0;
    }

    private int count(String kind, String gid) {
        return newMarks.getOrDefault(kind + ":" + gid, 0);
    }

    /** One more new message in a list, or (read) none. */
    private void mark(String kind, String gid, boolean hasNew) {
        newMarks.put(kind + ":" + gid, hasNew ? count(kind, gid) + 1 : 0);
    }

    public void setHasNewGroupMsg(String gid, boolean hasNew) {
        mark("group", gid, hasNew);
    }

    public boolean getHasNewGroupMsg(String gid) {
        return mark("group", gid);
    }

    public void setHasNewPrivateMsg(String gid, boolean hasNew) {
        mark("private", gid, hasNew);
    }

    public boolean getHasNewPrivateMsg(String gid) {
        return mark("private", gid);
    }

    public void setHasNewSpamSms(String gid, boolean hasNew) {
        mark("spam", gid, hasNew);
    }

    public boolean getHasNewSpamSms(String gid) {
        return mark("spam", gid);
    }

    public void setHasXimalayaMsg(String gid, boolean hasNew) {
        mark("ximalaya", gid, hasNew);
    }

    public boolean getHasXimalayaMsg(String gid) {
        return mark("ximalaya", gid);
    }

    public void setHasNewLifeMessage(boolean hasNew) {
        mark("life", "", hasNew);
    }

    public boolean getHasNewLifeMessage() {
        return mark("life", "");
    }

    public void setHasNewSystemMessage(boolean hasNew) {
        mark("system", "", hasNew);
    }

    public boolean getHasNewSystemMessage() {
        return mark("system", "");
    }

    /** Marks (or clears) new notices of one kind for a family. */
    public void setHasNewNoticeMsg(String gid, int kind, boolean hasNew) {
        HashMap<Integer, Integer> kinds = newNoticeKinds.get(gid);
        if (kinds == null) {
            kinds = new HashMap<>();
            newNoticeKinds.put(gid, kinds);
        }
        if (hasNew) {
            kinds.put(kind, kinds.getOrDefault(kind, 0) + 1);
        } else {
            kinds.remove(kind);
        }
    }

    /** Whether the family has new notices of any kind. */
    public boolean getHasNewNoticeMsg(String gid) {
        HashMap<Integer, Integer> kinds = newNoticeKinds.get(gid);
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

    /** Location requests of the screens still waiting for the watch (request SN -> when sent, ms). */
    private final HashMap<String, Long> locationRequests = new HashMap<>();

    public HashMap<String, Long> getLocationRequestMap() {
        return locationRequests;
    }

    /** A location request of watch eid got no answer within seconds: the watch is no longer waited on. */
    public void handleLocationTimeout(long seconds, String eid) {
        WatchData watch = curUser.queryWatchDataByEid(eid);
        if (watch != null) {
            watch.isReqLocation = false;
        }
        writeLog("location of " + eid + " timed out after " + seconds + " s");
    }

    /** Whether switching the focused watch is held off now; nothing in the tree holds it, so it is not. */
    private static boolean switchBlocked;

    public static boolean isSwitchBlocked() {
        return switchBlocked;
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
     * After the group list: asks the SIM query of each watch for its certification state (60111
     * TYPE 5, as SimManagerActivity does) and keeps the reply's identity_status on the watch.
     */
    public void refrshAllWatchSimCertiStatus() {
        NetService service = getNetService();
        if (service == null) {
            return;
        }
        for (final WatchData watch : getWatchList()) {
            JSONObject pl = new JSONObject();
            pl.put("TYPE", 5);
            pl.put("EID", watch.getEid());
            MyMsgData data = new MyMsgData();
            data.setCallback(new CloudCallback() {
                @Override
                public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
                    JSONObject rpl = CloudBridgeUtil.getCloudMsgRC(respMsg) == 1 ? CloudBridgeUtil.getCloudMsgPL(respMsg) : null;
                    Object info = rpl == null ? null : rpl.get("data");
                    if (info instanceof JSONObject && ((JSONObject) info).get("identity_status") instanceof Integer) {
                        watch.setSimCertiStatus((Integer) ((JSONObject) info).get("identity_status"));
                    }
                }
            });
            data.setReqMsg(CloudBridgeUtil.CloudE2eMsgContent(60111, TimeUtil.generateMsgSN(), getToken(), null,
                    new String[]{watch.getEid()}, pl));
            service.sendNetMsg(data);
        }
    }

    /**
     * The cloud has a new ad poster: asks the app's ad server for the splash ads (POST
     * getAdUpdateData under the base URL, encrypted as the other ad requests) and keeps the list
     * ({RC 1, PL {list [ADShowData fields]}}) as the ads to show, also for the next start.
     */
    public void getAdUpdateData() {
        NetService service = getNetService();
        if (service == null) {
            return;
        }
        JSONObject request = new JSONObject();
        request.put("poster", getStringValue("poster", ""));
        ApiHelper.postEncryptedJson(new BaseVPInfo(null, request.toJSONString(), service.getAesKey(), getToken()),
                ServerConfig.getInstance().getBaseUrl() + "/getAdUpdateData", new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, java.io.IOException e) {
                        sdcardLog("getAdUpdateData failed: " + e);
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, okhttp3.Response response) throws java.io.IOException {
                        Object reply = JSONValue.parse(response.body().string());
                        if (!(reply instanceof JSONObject) || CloudBridgeUtil.getCloudMsgRC((JSONObject) reply) != 1) {
                            return;
                        }
                        JSONObject pl = CloudBridgeUtil.getCloudMsgPL((JSONObject) reply);
                        Object list = pl == null ? null : pl.get("list");
                        if (list instanceof JSONArray) {
                            setValue("ad_show_list", ((JSONArray) list).toJSONString());
                            new Handler(Looper.getMainLooper()).post(() -> loadAdShowList());
                        }
                    }
                });
    }

    /** The splash ads kept by getAdUpdateData. */
    private void loadAdShowList() {
        adShowList.clear();
        ADShowData[] ads = new com.google.gson.Gson().fromJson(getStringValue("ad_show_list", "[]"), ADShowData[].class);
        if (ads != null) {
            adShowList.addAll(java.util.Arrays.asList(ads));
        }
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

    /** The preset head of a member in a watch's contact list; 1000 (no relation) when the member has no entry. */
    public int getUserAttriByEid(String watchEid, String userEid) {
        PhoneNumber pn = getPhoneNumberByEid(userEid, watchEid);
        return pn == null ? 1000 : pn.attri;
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
            setValue("ad_show_list", new com.google.gson.Gson().toJson(adShowList));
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

    /** Where a video call records its audio (one file, each call overwrites it). */
    public File getAudioRecordFile() {
        return new File(dir("record"), "videocall_audio.wav");
    }

    /** Where a video call records its video (one file, each call overwrites it). */
    public File getVideoRecordFile() {
        return new File(dir("record"), "videocall_video.mp4");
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

    // ---- NFC cards: the card service and the cards the NFC screens pass to each other ----

    /** The phone's card service (door and transit cards), made at start. */
    public MiPayService miPayService;
    public SeCard curSelectTransCard;
    public SeCard curSelectDoorCard;
    public SeCard curIssuedCard;
    public List<SeCard> issuedDoorCardsList = new ArrayList<>();
    public List<NfcNormalActivity.DoorCardItem> localDoorCardList = new ArrayList<>();
    public List<SeCard> issuedTransCardList = new ArrayList<>();
    public List supportTransCardList = new ArrayList<>();

    // ---- watch state kept while the app runs ----

    private final HashMap<String, Integer> mChargeState = new HashMap<>();
    private final HashMap<String, Long> timeOfRecentBattery = new HashMap<>();
    private final HashMap<String, Object> mWatchEFence = new HashMap<>();
    private final HashMap<String, Long> delayedTimes = new HashMap<>();
    private final ArrayList<OfflineMapCity> cityMap = new ArrayList<>();
    private String bindRequest;
    private String friendRequest;
    private String watchChangeRequest;
    private boolean firstSendTuibida = true;

    /** eid -> charging state the watch last reported (1 charging). */
    public HashMap<String, Integer> getmChargeState() {
        return mChargeState;
    }

    public void setmChargeState(String eid, int state) {
        mChargeState.put(eid, state);
    }

    /** Keeps the charging state of the watch for the next start and tells the screens. */
    public void updatemWatchChargeState(String eid) {
        Integer state = mChargeState.get(eid);
        if (state != null) {
            setChargingState(eid, state);
            setValue(eid + "charge_state", state);
        }
    }

    /** eid -> millis of the last battery report shown. */
    public HashMap<String, Long> gettimeOfRecentBattery() {
        return timeOfRecentBattery;
    }

    public void settimeOfRecentBattery(String eid, long millis) {
        timeOfRecentBattery.put(eid, millis);
    }

    /** eid -> the safe areas (list of EFence) of a watch. */
    public HashMap<String, Object> getmWatchEFence() {
        return mWatchEFence;
    }

    /** The cities of the offline map (AMap) the map screens list. */
    public ArrayList<OfflineMapCity> getCityMap() {
        return cityMap;
    }

    /** A bind request that came before the home screen was ready (the message text), or null. */
    public String getBindRequest() {
        return bindRequest;
    }

    public void setBindRequest(String request) {
        bindRequest = request;
    }

    public String getFriendRequest() {
        return friendRequest;
    }

    public void setFriendRequest(String request) {
        friendRequest = request;
    }

    public String getmWatchChangeRequest() {
        return watchChangeRequest;
    }

    public void setmWatchChangeRequest(String request) {
        watchChangeRequest = request;
    }

    public void setFirstSendTuibida(boolean first) {
        firstSendTuibida = first;
    }

    public boolean getFirstSendTuibida() {
        return firstSendTuibida;
    }

    public boolean hasValue(String key) {
        return prefs().contains(key);
    }

    /** Whether an operation named key ran less than 10 s ago (putDelayedTime marks it). */
    public boolean isInDelayedTime(String key) {
        Long at = delayedTimes.get(key);
        return at != null && System.currentTimeMillis() - at < 10_000L;
    }

    public void putDelayedTime(String key) {
        delayedTimes.put(key, System.currentTimeMillis());
    }

    /** Whether the voice messages play through the earpiece (as in a call) instead of the speaker. */
    public boolean getmUseCall() {
        return getBoolValue("use_call", false);
    }

    public void setmUseCall(boolean useCall) {
        setValue("use_call", useCall);
    }

    public void setAdMainAdOnOff(boolean on) {
        setValue("ad_main_ad_onoff", on);
    }

    public void setsimCalleridStatus(String eid, Integer status) {
        setValue(eid + "sim_callerid_status", status == null ? 0 : status);
    }

    // ---- messages ----

    /** The gid of the private chat between the user and a watch. */
    public String getWatchPrivateGid(String watchEid) {
        return curUser.getEid() + "@" + watchEid;
    }

    public int getNewPrivateMsgCount(String gid) {
        return count("private", gid);
    }

    public int getNewGroupMsgCount(String gid) {
        return count("group", gid);
    }

    public int getNewGroupChatMsgCount(String gid) {
        return newGroupChatMsgs.getOrDefault(gid, 0);
    }

    public int getNewNoticeMsgCount(String gid) {
        return newNoticeKinds.getOrDefault(gid, new HashMap<>()).values().stream().mapToInt(Integer::intValue).sum();
    }

    public int getNewSystemMessageCount() {
        return count("system", "");
    }

    public int getNewLifeMessageCount() {
        return count("life", "");
    }

    /** The name a family member (userEid) has in the contacts of a watch (or family gid); else the member's nickname. */
    public String getUserNameByEid(String watchEid, String userEid) {
        String name = getPhoneNumberFamilyNickname(getPhoneNumberByEid(userEid, watchEid));
        return TextUtils.isEmpty(name) ? curUser.queryNicknameByEid(userEid) : name;
    }

    /** The contact of a watch with the given number, or null. */
    public PhoneNumber getPhoneWhiteDataByNumber(String watchEid, String number) {
        for (PhoneNumber pn : contactsOf(watchEid)) {
            if (number != null && (number.equals(pn.number) || number.equals(pn.subNumber))) {
                return pn;
            }
        }
        return null;
    }

    /** The number of the family admin in a watch's contacts, or "". */
    public String getAdminPhonenumber(String watchEid) {
        WatchData watch = curUser.queryWatchDataByEid(watchEid);
        PhoneNumber pn = getPhoneNumberByEid(curUser.getAdminEidByWatch(watch), watchEid);
        return pn == null || pn.number == null ? "" : pn.number;
    }

    /** The brand shown for a watch (e.g. in netdisk device names). */
    public String getWatchBrandName(WatchData watch) {
        String type = watch == null ? null : watch.getDeviceType();
        return TextUtils.isEmpty(type) ? "Watch" : "Watch" + type;
    }

    /** Same as getHeadDrawableByFile. */
    public Drawable getHeadDrawable(Resources res, String headPath, String eid, int defaultResId) {
        return getHeadDrawableByFile(res, headPath, eid, defaultResId);
    }

    /** Logs the tracks the watch cannot take: neither an amr nor a 32 kbps file with a size. */
    public void checkTrackSize(List<Track> tracks) {
        if (tracks == null) {
            return;
        }
        for (Track track : tracks) {
            if (track.getPlaySizeAmr() <= 0 && track.getPlaySize32() <= 0) {
                sdcardLog("track without size: " + track.getTrackTitle());
            }
        }
    }

    // ---- the watch's time settings (silence, sleep, collision reminder periods) ----

    private static int minutes(Object hour, Object min) {
        try {
            return Integer.parseInt(String.valueOf(hour)) * 60 + Integer.parseInt(String.valueOf(min));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Whether now (local) falls in start..end (minutes of the day; across midnight when end < start) on a chosen day. */
    private static boolean inPeriod(int start, int end, String days) {
        if (start < 0 || end < 0) {
            return false;
        }
        java.util.Calendar c = java.util.Calendar.getInstance();
        int now = c.get(java.util.Calendar.HOUR_OF_DAY) * 60 + c.get(java.util.Calendar.MINUTE);
        int weekday = (c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7; // Monday 0 .. Sunday 6
        if (days != null && days.replace(",", "").length() == 7 && days.replace(",", "").charAt(weekday) != '1') {
            return false;
        }
        return start <= end ? now >= start && now < end : now >= start || now < end;
    }

    private JSONArray periods(String key) {
        Object o = JSONValue.parse(getStringValue(key, "[]"));
        return o instanceof JSONArray ? (JSONArray) o : new JSONArray();
    }

    /**
     * 0 when the watch is in none of its switched-on silence periods now; else the period's
     * advance option (3: the watch keeps calls from the family) or 1.
     */
    public int isInSilenceTime(String eid) {
        for (Object o : periods(eid + AppConstants.SILENCE_TIME_KEY)) {
            JSONObject t = (JSONObject) o;
            if ("1".equals(t.get("onoff")) && inPeriod(minutes(t.get("starthour"), t.get("startmin")),
                    minutes(t.get("endhour"), t.get("endmin")), (String) t.get("days"))) {
                Object op = t.get("advanceop");
                int advance = op instanceof Number ? ((Number) op).intValue() : 0;
                return advance > 0 ? advance : 1;
            }
        }
        return 0;
    }

    /** Whether one of the watch's silence periods is switched on. */
    public boolean isOpenSilenceTime(String eid) {
        for (Object o : periods(eid + AppConstants.SILENCE_TIME_KEY)) {
            if ("1".equals(((JSONObject) o).get("onoff"))) {
                return true;
            }
        }
        return false;
    }

    /** 2 when the watch is in a switched-on silence period now, 1 when one is switched on, else 0. */
    public int getSilenceState(String eid) {
        return isInSilenceTime(eid) != 0 ? 2 : isOpenSilenceTime(eid) ? 1 : 0;
    }

    /** The focus watch's switched-on silence period it is in now; null when none. */
    public com.evdevan.xun.beans.SilenceTime getSilenceTime() {
        WatchData watch = getCurUser() == null ? null : getCurUser().getFocusWatch();
        if (watch == null) {
            return null;
        }
        for (Object o : periods(watch.getEid() + AppConstants.SILENCE_TIME_KEY)) {
            JSONObject t = (JSONObject) o;
            if ("1".equals(t.get("onoff")) && inPeriod(minutes(t.get("starthour"), t.get("startmin")),
                    minutes(t.get("endhour"), t.get("endmin")), (String) t.get("days"))) {
                return new com.evdevan.xun.beans.SilenceTime(String.valueOf(t.get("starthour")),
                        String.valueOf(t.get("startmin")), String.valueOf(t.get("endhour")),
                        String.valueOf(t.get("endmin")), (String) t.get("days"), "1",
                        String.valueOf(t.get("timeid")),
                        t.get("advanceop") instanceof Number ? ((Number) t.get("advanceop")).intValue() : 0,
                        t.get("advanceop_phone") instanceof Number ? ((Number) t.get("advanceop_phone")).intValue() : 0);
            }
        }
        return null;
    }

    /** Whether the watch's sleep period is switched on (list startHour, startMin, endHour, endMin, onOff, timeId). */
    public boolean isOpenSleepTime(String eid) {
        JSONArray sleep = periods(eid + AppConstants.WATCH_TIME_KEY);
        return sleep.size() > 4 && "1".equals(sleep.get(4));
    }

    /** 1 when the watch is in a switched-on collision reminder period now, else 0. */
    public int isInCollisionTime(String eid) {
        if ("0".equals(getStringValue(eid + "collision_reminder_timerlist_onoff", "1"))) {
            return 0;
        }
        for (Object o : periods(eid + "CollisionReminderList")) {
            if (!(o instanceof JSONObject)) {
                continue;
            }
            JSONObject t = (JSONObject) o;
            if ("1".equals(t.get("onoff")) && inPeriod(minutes(t.get("starthour"), t.get("startmin")),
                    minutes(t.get("endhour"), t.get("endmin")), (String) t.get("days"))) {
                return 1;
            }
        }
        return 0;
    }

    /** Whether the focused watch is in its flight mode period now (kept as "<eid>flight_mode": JSON starthour, startmin, endhour, endmin, onoff). */
    public boolean isFlightModeTime() {
        WatchData watch = curUser.getFocusWatch();
        if (watch == null) {
            return false;
        }
        return isFlightModeTime(watch.getEid());
    }

    /** Whether the watch eid is in its flight mode period now (as isFlightModeTime() for the focused watch). */
    public boolean isFlightModeTime(String eid) {
        Object o = JSONValue.parse(getStringValue(eid + "flight_mode", "{}"));
        if (!(o instanceof JSONObject)) {
            return false;
        }
        JSONObject t = (JSONObject) o;
        return "1".equals(t.get("onoff")) && inPeriod(minutes(t.get("starthour"), t.get("startmin")),
                minutes(t.get("endhour"), t.get("endmin")), null);
    }

    // ---- account ----

    /** Signs out after the user left the family of the last watch (reason is logged). */
    public void doLogoutByOne(String reason) {
        doLogout(reason);
    }

    /** Starts the app again from its first screen (e.g. after the map kind changed). */
    public void reStartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /** Lets go of what a screen held while it ran (the voice player of the messages). */
    public void releaseResources() {
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
        mAudioPath = null;
    }

    // ---- configuration versions ----

    /** Version of the watch configuration kept from the config server ("0": none yet). */
    public String getLocalCfgVersion() {
        return ConfigData.getLocalCfgVersion(this);
    }

    /** Version of the watch configuration the app carries in its assets. */
    public String getAssertCfgVersion() {
        return ConfigData.getAssertsCfgVersion(this);
    }

    /** Takes the watch facts of a device-info reply (same keys as the group list) into watch. */
    public void parseDevicePl(WatchData watch, JSONObject pl) {
        if (watch == null || pl == null) {
            return;
        }
        if (pl.get("Name") != null) watch.setNickname((String) pl.get("Name"));
        if (pl.get("SimNo") != null) watch.setCellNum((String) pl.get("SimNo"));
        if (pl.get("DeviceType") != null) watch.setDeviceType((String) pl.get("DeviceType"));
        if (pl.get("VerCur") != null) watch.setVerCur((String) pl.get("VerCur"));
        if (pl.get("Imei") != null) watch.setImei((String) pl.get("Imei"));
        if (pl.get("Imsi") != null) watch.setImsi((String) pl.get("Imsi"));
        if (pl.get("MachSn") != null) watch.setMachSn((String) pl.get("MachSn"));
        if (pl.get("QrStr") != null) watch.setQrStr((String) pl.get("QrStr"));
        if (pl.get("DateOfBirth") != null) watch.setBirthday((String) pl.get("DateOfBirth"));
        if (pl.get("Sex") != null) watch.setSex(((Number) pl.get("Sex")).intValue());
    }

    /** The parameters of the voice assistant page: the user, the focused watch and the session. */
    public String getAiVoiceParams() {
        JSONObject params = new JSONObject();
        params.put("eid", curUser.getEid());
        WatchData watch = curUser.getFocusWatch();
        if (watch != null) {
            params.put("watch_eid", watch.getEid());
            params.put("device_type", watch.getDeviceType());
        }
        params.put("token", getToken());
        return params.toJSONString();
    }

    private boolean dueOncePerDay(String key) {
        long last = getLongValue(key, 0L);
        if (System.currentTimeMillis() - last < 24L * 60 * 60 * 1000) {
            return false;
        }
        setValue(key, System.currentTimeMillis());
        return true;
    }

    /** Fetches the ad data at most once a day. */
    public void checkNeedGetAdUpdate() {
        if (dueOncePerDay("ad_update_time")) {
            getAdUpdateData();
        }
    }

    /**
     * Whether the new-function info (the pop-ups of new features, CommonUtil.onDealPopUpAlertShowControl) was older
     * than a day; then it is fetched again from the app's server ({sid} to <base url>/newfunc/get, reply {RC, PL [...]}),
     * kept with its time and its pictures downloaded. False: the kept one is current.
     */
    public boolean checkNeedGetNewFuncUpdate() {
        if (System.currentTimeMillis() - getLongValue("new_function_info_time", 0L) <= 24L * 60 * 60 * 1000) {
            return false;
        }
        final JSONObject request = new JSONObject();
        request.put("sid", getToken());
        new Thread(() -> {
            String reply = PostJsonWithURLConnection(request.toJSONString(),
                    com.welderex.wear.ServerConfig.getInstance().getBaseUrl() + "/newfunc/get", false, null);
            Object json = reply == null ? null : JSONValue.parse(reply);
            if (json instanceof JSONObject && ((JSONObject) json).get("PL") instanceof JSONArray) {
                setValue("share_pref_new_function_info", reply);
                setValue("new_function_info_time", System.currentTimeMillis());
                downNewFunctionImage(reply);
            }
        }).start();
        return true;
    }

    /**
     * Downloads the pictures the new-function info ({PL [{advertisement_id, pictureUrl ...}]}) names to the icon
     * folder as <advertisement_id>.jpg, where the pop-up looks for them.
     */
    public void downNewFunctionImage(String infoJson) {
        Object info = infoJson == null ? null : JSONValue.parse(infoJson);
        if (!(info instanceof JSONObject) || !(((JSONObject) info).get("PL") instanceof JSONArray)) {
            return;
        }
        for (Object o : (JSONArray) ((JSONObject) info).get("PL")) {
            if (!(o instanceof JSONObject) || ((JSONObject) o).get("pictureUrl") == null) {
                continue;
            }
            final String url = (String) ((JSONObject) o).get("pictureUrl");
            final File target = new File(getIconCacheDir(), ((JSONObject) o).get("advertisement_id") + ".jpg");
            if (!target.exists()) {
                new Thread(() -> download(url, target)).start();
            }
        }
    }

    /** Copies url to target; whether it worked. */
    private boolean download(String url, File target) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            try (InputStream in = conn.getInputStream(); OutputStream out = new java.io.FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (downloadCancelled) {
                        target.delete();
                        return false;
                    }
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            sdcardLog("download " + url + " failed: " + e);
            target.delete();
            return false;
        }
    }

    /**
     * Asks the carrier cloud album (HeCaiYun) state of a watch (statusGet, as the watch tab does):
     * keeps its album point and, while the album is not opened (status 0), tells about it through
     * BlankActivity (type 10) at most once a day (the screen keeps <eid>hecaiyun_pop_time).
     */
    public void checkHeCaiYunStatus(final Activity activity, final String eid) {
        if (getNetService() == null) {
            return;
        }
        final String key = getNetService().getAesKey();
        ApiHelper.sendEidRequest(this, ServerConfig.getInstance().getCmccHost() + "/statusGet", eid, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, java.io.IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws java.io.IOException {
                Object reply = JSONValue.parse(String.valueOf(ApiHelper.decryptAesBase64(response.body().string(), key)));
                Object data = reply instanceof JSONObject && Integer.valueOf(1).equals(((JSONObject) reply).get("code"))
                        ? ((JSONObject) reply).get("data") : null;
                if (!(data instanceof JSONObject)) {
                    return;
                }
                ApiHelper.saveAlbumPoint(BralalorApp.this, eid, (String) ((JSONObject) data).get("album_point"));
                String shown = getStringValue(eid + "hecaiyun_pop_time", "");
                if (Integer.valueOf(0).equals(((JSONObject) data).get("status"))
                        && (TextUtils.isEmpty(shown) || TimeUtil.getChatTime(shown) >= 24L * 60 * 60 * 1000)) {
                    activity.startActivity(new Intent(activity, BlankActivity.class).putExtra("type", 10).putExtra("watchEid", eid));
                }
            }
        });
    }

    /** After the app was used on 20 days, asks once for a rating in the app store. */
    public void checkAppScoreState(androidx.fragment.app.FragmentActivity activity) {
        int days = getIntValue("app_score_days", 0) + 1;
        setValue("app_score_days", days);
        if (days < 20 || getBoolValue("app_score_asked", false) || activity == null) {
            return;
        }
        setValue("app_score_asked", true);
        Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + getPackageName()));
        market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (market.resolveActivity(getPackageManager()) != null) {
            activity.startActivity(market);
        }
    }

    // ---- software updates of the watch and of the app ----

    /** The update server; the system property bralalor.update.url points it at another one (a stand-in). */
    private static String updateUrl() {
        return System.getProperty("bralalor.update.url", "https://update.example/check");
    }

    private String watchRequest(WatchData watch, String type) {
        JSONObject req = new JSONObject();
        req.put("Type", type);
        if (watch != null) {
            req.put("EID", watch.getEid());
            req.put("DeviceType", watch.getDeviceType());
            req.put("VerCur", watch.getVerCur());
            req.put("MachSn", watch.getMachSn());
        }
        return req.toJSONString();
    }

    /** The request asking the update server about the versions of a watch. */
    public String getWatchVerinfoReqJsonString(WatchData watch) {
        return watchRequest(watch, "verinfo");
    }

    /** The request asking the update server for a newer software of a watch. */
    public String getWatchUpdateReqJsonString(WatchData watch) {
        return watchRequest(watch, "update");
    }

    /** The server's last answer to that request, or null when none came yet. */
    public String getWatchVerInfoJsonByReq(String req) {
        return getStringValue("update_reply_" + StrUtil.md5(req), null);
    }

    public String getWatchUpdateJsonByReq(String req) {
        return getStringValue("update_reply_" + StrUtil.md5(req), null);
    }

    private void askUpdateServer(final String req, final ConnectEvent doneEvent) {
        new Thread(() -> {
            String reply = PostJsonWithURLConnection(req, updateUrl(), false, null);
            if (reply != null && JSONValue.parse(reply) instanceof JSONObject) {
                setValue("update_reply_" + StrUtil.md5(req), reply);
            }
            if (doneEvent != null) {
                LiveEventBus.get("connect").post(doneEvent);
            }
        }).start();
    }

    /** Asks the update server about the versions of the watch; the screens hear "watch.verinfo.result". */
    public void checkWatchVerInfo(WatchData watch) {
        askUpdateServer(getWatchVerinfoReqJsonString(watch), new ConnectEvent("com.bralalor.client.action.watch.verinfo.result"));
    }

    /**
     * Asks the update server for a newer software of the watch; the answer is kept (getWatchUpdateJsonByReq) and the
     * screens hear "upgrade.result" of type "watch" (the app's own check sends it without a type).
     */
    public void checkUpdateWatch(Activity activity, boolean showResult, WatchData watch) {
        askUpdateServer(getWatchUpdateReqJsonString(watch),
                new ConnectEvent("com.bralalor.client.action.upgrade.result").putExtra("type", "watch"));
    }

    /** Asks at most once a day whether the watch has a newer software. */
    public void checkNeedUpdateWatch(Activity activity, WatchData watch) {
        if (watch != null && dueOncePerDay("watch_update_check_" + watch.getEid())) {
            checkUpdateWatch(activity, false, watch);
        }
    }

    /** 1 when the update answer says the update is forced ("Force": 1 or "1"), else 0. */
    public int checkForceResult(org.json.JSONObject updateInfo) {
        return updateInfo != null && "1".equals(updateInfo.optString("Force")) ? 1 : 0;
    }

    /**
     * How many bound watches have a newer software known (their last update answer names one in
     * "ver" other than the watch's VerCur, as SystemUpdateActivity reads it); with showNew a note tells it, with watchDone
     * the note says the watch took its update.
     */
    public int showWatchUpdateResult(Activity activity, boolean showNew, boolean watchDone) {
        int count = 0;
        for (WatchData watch : getWatchList()) {
            String reply = getWatchUpdateJsonByReq(getWatchUpdateReqJsonString(watch));
            Object json = reply == null ? null : JSONValue.parse(reply);
            if (json instanceof JSONObject) {
                Object newer = ((JSONObject) json).get("ver");
                if (newer != null && !newer.toString().isEmpty() && !newer.toString().equals(watch.getVerCur())) {
                    count++;
                }
            }
        }
        if (activity != null && !activity.isFinishing()) {
            if (watchDone) {
                ToastUtil.show(activity, activity.getString(com.bralalor.client.R.string.update_succeed));
            } else if (showNew && count > 0) {
                ToastUtil.show(activity, activity.getString(com.bralalor.client.R.string.please_update_new_version));
            }
        }
        return count;
    }

    private volatile boolean downloadCancelled;

    private File appApk() {
        return new File(getSaveDir(), "update.apk");
    }

    /** Where the new app is downloaded from (the update answer's "AppUrl"), or "" when none is known. */
    public String getAppDownloadURL() {
        return getStringValue("app_download_url", "");
    }

    /**
     * Downloads the new app in the background; the handler gets 0x0105 when it is complete and
     * 0x0106 when it failed or was cancelled (SystemUpdateActivity's MSG_DOWN_APP_OK / _ERROR).
     */
    public void downNewVersion(final String url, final Handler handler) {
        downloadCancelled = false;
        new Thread(() -> {
            boolean ok = url != null && url.length() > 0 && download(url, appApk());
            if (ok) {
                setValue("app_download_done", true);
            }
            if (handler != null) {
                handler.sendEmptyMessage(ok ? 0x0105 : 0x0106);
            }
        }).start();
    }

    public void cancelDownNewVersion() {
        downloadCancelled = true;
    }

    /** Whether the new app is downloaded completely (and, with clear, forgets it). */
    public boolean checkAppDownloadState(boolean clear) {
        boolean done = getBoolValue("app_download_done", false) && appApk().isFile() && appApk().length() > 0;
        if (clear) {
            deletValue("app_download_done");
            appApk().delete();
        }
        return done;
    }

    // ---- more state the screens read ----

    private final HashMap<String, Object> mSosCollectList = new HashMap<>();
    private final ArrayList<Object> mSosChatList = new ArrayList<>();

    /** SOS timestamp -> (family id -> the chat messages of that SOS). */
    public HashMap<String, Object> getmSosCollectList() {
        return mSosCollectList;
    }

    /** The chat messages of the SOS in progress. */
    public ArrayList<Object> getmSosChatList() {
        return mSosChatList;
    }

    /** Keeps the size of a downloaded offline map under key (AMap or Baidu). */
    public void updateDownFileSize(String key, long size) {
        setValue(key, size);
    }

    /** The login id of the signed-in account ("weixin@...", "qq...", else a Xiaomi account), or null. */
    public String getLoginType() {
        return getLoginId();
    }

    /** The relation (the name the family gave) of a contact. */
    public String getRelation(PhoneNumber pn) {
        return getPhoneNumberFamilyNickname(pn);
    }

    /** Whether the message list holds the homework item: a watch of the account whose config turns homework on. */
    public boolean isHomeWorkStatus() {
        for (WatchData watch : new ArrayList<>(getWatchList())) {
            if (getConfigFormDeviceType(watch.getDeviceType(), watch.getVerCur(), watch.getMachSn()).isSwitch_baby_home_work()) return true;
        }
        return false;
    }

    /** How many software updates (app, watch) are known and not taken yet. */
    public int getUpdateNoticeCount(Context context, boolean app, boolean watch, boolean clear) {
        int count = 0;
        if (app && getBoolValue("has_new_app_version", false)) count++;
        if (watch && getBoolValue("has_new_watch_version", false)) count++;
        if (clear) {
            deletValue("has_new_app_version");
            deletValue("has_new_watch_version");
        }
        return count;
    }

    /** How many system and life notices are not read yet. */
    public int getNewNoticeCount(Context context, boolean system, boolean life) {
        return getNewSystemMessageCount() + getNewLifeMessageCount();
    }

    /** Opens the software update screen (type 1: the app, else the watch). */
    public void startSystemUpdateActivity(Activity activity, WatchData watch, int type) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.evdevan.xun.activitys.SystemUpdateActivity");
        intent.putExtra("update_type", type);
        if (watch != null) {
            intent.putExtra("eid", watch.getEid());
        }
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /** The key after the last message fetched of a group chat: the next fetch starts there. */
    public void setNextGroupChatContentKey(String gid, String key) {
        setValue("next_group_chat_key_" + gid, key);
    }

    public String getNextGroupChatContentKey(String gid) {
        return getStringValue("next_group_chat_key_" + gid, "");
    }

    /** The key after the last family message fetched. */
    public void setNextContentKey(FamilyData family, String key) {
        if (family != null) {
            setValue("next_content_key_" + family.getFamilyId(), key);
        }
    }

    /**
     * Shows a notification for a message of a watch (eid); tapping it opens target with eid and
     * gid. notifyId tells the kinds apart (a newer one of a kind replaces the older).
     */
    public void recvMsgNotify(String eid, String title, String message, int notifyId, String gid, Class<?> target) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        String channel = "messages";
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new android.app.NotificationChannel(channel, channel,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(this, target).putExtra("eid", eid).putExtra("gid", gid)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        android.app.PendingIntent pi = android.app.PendingIntent.getActivity(this, notifyId, intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);
        androidx.core.app.NotificationCompat.Builder b = new androidx.core.app.NotificationCompat.Builder(this, channel)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pi);
        nm.notify(notifyId, b.build());
    }

    // ---- screens the app opens ----

    /** Opens the home screen (after binding), closing the screens above it. */
    public void startMainActivity(Activity activity) {
        startMainActivity(activity, null);
    }

    /** As startMainActivity; type names the tab home opens on (MainActivity.onNewIntent: "100003" the first). */
    public void startMainActivity(Activity activity, String type) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.evdevan.xun.activitys.MainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (type != null) {
            intent.putExtra("type", type);
        }
        (activity != null ? activity : this).startActivity(intent);
        if (activity != null) {
            activity.finish();
        }
    }

    /** The address of numbered help page (2: the watch's family numbers), for the help web screen's "help_url". */
    public String getHelpPage(int page) {
        return com.welderex.wear.ServerConfig.getInstance().getWebBaseUrl() + "/help/" + page + ".html";
    }

    /** The help page of a topic (e.g. "bindWatch"), opened in the help web screen. */
    public Intent getHelpCenterIntent(Activity activity, String topic) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.evdevan.xun.activitys.HelpWebActivity");
        intent.putExtra("help_topic", topic);
        return intent;
    }

    private ArrayList<PhoneNumber> bindWhiteList = new ArrayList<>();
    private final HashMap<String, Object> mWarningMsg = new HashMap<>();

    /** The contacts of the watch being bound (its white list). */
    public void setBindWhiteList(ArrayList<PhoneNumber> contacts) {
        bindWhiteList = contacts == null ? new ArrayList<>() : contacts;
    }

    public ArrayList<PhoneNumber> getBindWhiteList() {
        return bindWhiteList;
    }

    /** Family id -> the SOS warnings of that family (a list of WarningInfo). */
    public HashMap<String, Object> getmWarningMsg() {
        return mWarningMsg;
    }

    private final HashMap<String, Integer> unreadNoticeMap = new HashMap<>();
    private final HashMap<String, Object> sosMap = new HashMap<>();

    /** Family gid -> how many member notices came that the user has not seen. */
    public HashMap<String, Integer> getUnreadNoticeMap() {
        return unreadNoticeMap;
    }

    /** Whether a notice list is open now (see setNoticeMsgOpenGid). */
    public boolean isNoticeShowing() {
        return noticeMsgOpenGid != null;
    }

    /** How new messages are told: 0 a notification (default), 1 a vibration. */
    public int getNotifyMode() {
        return getIntValue("notify_mode", 0);
    }

    /** Whether a watch's notices are on: its setting not made yet (all on), or some kind on. */
    public boolean isNotifyOn(JSONObject noticeSetting) {
        if (noticeSetting == null) {
            return true;
        }
        for (String key : NOTICE_KEYS) {
            if ("1".equals(String.valueOf(noticeSetting.get(key)))) {
                return true;
            }
        }
        return false;
    }

    /** SOS key (its timestamp) -> the SOS of a watch (a SosWarning). */
    public HashMap<String, Object> getSosMap() {
        return sosMap;
    }

    /** The voice message player of the chat screen (null while none plays). */
    public android.media.MediaPlayer voicePlayer;
    private final HashMap<String, ArrayList<com.evdevan.xun.beans.ChatRecord>> chatRecordMap = new HashMap<>();
    private final HashMap<String, ArrayList<com.evdevan.xun.NoticeManage.beans.NoticeMsgData>> noticeMsgMap = new HashMap<>();

    /** Watch eid -> its chat records read so far (the chat screen reads them once). */
    public HashMap<String, ArrayList<com.evdevan.xun.beans.ChatRecord>> getChatRecordMap() {
        return chatRecordMap;
    }

    /** Watch eid -> its notices read so far (the chat screen reads them once). */
    public HashMap<String, ArrayList<com.evdevan.xun.NoticeManage.beans.NoticeMsgData>> getNoticeMsgMap() {
        return noticeMsgMap;
    }

    /** Whether voice messages play on the earpiece (whisper mode). */
    public boolean isWhisperMode() {
        return getBoolValue("whisper_mode", false);
    }

    public void setHasNewNotice(String eid, boolean hasNew) {
        mark("notice", eid, hasNew);
    }

    public boolean hasNewNotice(String eid) {
        return mark("notice", eid);
    }

    /** Marks the chat of a watch unread or read; read also clears its family's unread count. */
    public void setUnreadFlag(String eid, boolean unread) {
        mark("unread", eid, unread);
        WatchData watch = getCurUser() == null ? null : getCurUser().findWatchByEid(eid);
        if (!unread && watch != null) {
            getChatUnreadCounts().remove(watch.getFamilyId());
        }
    }

    /** Tells of an SOS of the family's watch by a notification that opens the SOS screen. */
    public void notifySos(FamilyData family, String sosKey) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null || family == null || family.getWatchlist().isEmpty()) {
            return;
        }
        WatchData watch = family.getWatchlist().get(0);
        String channel = "sos";
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new android.app.NotificationChannel(channel, channel,
                    NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent().setClassName(this, "com.evdevan.xun.activitys.SosStartActivity")
                .putExtra("sos", sosKey).putExtra("familyid", family.getFamilyId())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int notifyId = sosKey == null ? 0 : sosKey.hashCode();
        android.app.PendingIntent pi = android.app.PendingIntent.getActivity(this, notifyId, intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);
        nm.notify(notifyId, new androidx.core.app.NotificationCompat.Builder(this, channel)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(watch.getNickname())
                .setContentText(getString(com.bralalor.client.R.string.ask_for_help, TimeUtil.getSosTime(sosKey)))
                .setAutoCancel(true)
                .setContentIntent(pi)
                .build());
    }

    /** The eid of the watch whose family chat (or group chat) holds the message ("" when that family has no watch). */
    public String getWatchEid(com.evdevan.xun.beans.ChatMsgEntity msg) {
        com.welderex.wear.GroupChat group = getCurUser() == null ? null
                : getCurUser().getGrouopChatByGid(msg.getmFamilyId());
        if (group != null) {
            return group.getDeviceEid();
        }
        java.util.ArrayList<WatchData> watches = getCurUser() == null ? null
                : getCurUser().getWatchListByFamily(msg.getmFamilyId());
        return watches == null || watches.isEmpty() ? "" : watches.get(0).getEid();
    }

    /**
     * A chat picture / video of a watch kept in the cloud under filePath, fetched (40151 {Key, EID},
     * as NetService.downloadChatMsgFile) into the chat cache dir; cb gets the local path, on the
     * main thread.
     */
    public void downloadNoticeVideo(String watchEid, String filePath, final com.welderex.wear.SuccessCallback cb) {
        final File local = new File(getChatCacheDir(), new File(filePath).getName());
        final Handler main = new Handler(Looper.getMainLooper());
        if (local.exists()) {
            main.post(() -> cb.onSuccess(local.getPath()));
            return;
        }
        NetService service = getNetService();
        if (service == null) {
            main.post(cb::onFail);
            return;
        }
        net.minidev.json.JSONObject body = new net.minidev.json.JSONObject();
        body.put("Key", filePath);
        body.put("EID", watchEid);
        com.evdevan.xun.beans.NetRequest request = new com.evdevan.xun.beans.NetRequest();
        request.setCallback((req, resp) -> {
            net.minidev.json.JSONObject pl = CloudBridgeUtil.getCloudMsgRC(resp) == 1 ? CloudBridgeUtil.getCloudMsgPL(resp) : null;
            Object content = pl == null ? null : pl.get("Content");
            boolean ok = false;
            if (content instanceof String) {
                try (OutputStream out = new java.io.FileOutputStream(local)) {
                    out.write(android.util.Base64.decode((String) content, android.util.Base64.NO_WRAP));
                    ok = true;
                } catch (Exception e) {
                    local.delete();
                }
            }
            final boolean done = ok;
            main.post(() -> {
                if (done) cb.onSuccess(local.getPath());
                else cb.onFail();
            });
        });
        request.setRequest(MessageUtil.createRequest(40151, TimeUtil.generateMsgSN(), getToken(), body));
        service.sendRequest(request);
    }

    private final java.util.ArrayList<com.evdevan.xun.beans.OfflineMapData> mListCityMap = new java.util.ArrayList<>();
    private final HashMap<Integer, com.evdevan.xun.beans.DialogSet> sysDialogSets = new HashMap<>();

    /** The offline map cities the map screens list (downloaded ones after their label entry). */
    public java.util.ArrayList<com.evdevan.xun.beans.OfflineMapData> getmListCityMap() {
        return mListCityMap;
    }

    /** Dialogs waiting for BlankActivity to show them, by the "key" extra it is started with. */
    public HashMap<Integer, com.evdevan.xun.beans.DialogSet> getSysDialogSets() {
        return sysDialogSets;
    }

    /**
     * Downloads the watch's update file to getSaveDir()/update.bin for SystemUpdateActivity:
     * progress as 0x0101 {offset, total}, then 0x0102 {checkMd5: whether the file's MD5 is md5},
     * or 0x0103 when the download fails.
     */
    public void downWatchBin(final String url, final Handler handler, final String md5) {
        new Thread(() -> {
            File target = new File(getSaveDir(), "update.bin");
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                long total = Math.max(1, conn.getContentLength());
                java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
                try (InputStream in = conn.getInputStream(); OutputStream out = new java.io.FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    long offset = 0;
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        digest.update(buf, 0, n);
                        offset += n;
                        android.os.Message progress = handler.obtainMessage(0x0101);
                        progress.getData().putLong("offset", Math.min(offset, total));
                        progress.getData().putLong("total", total);
                        handler.sendMessage(progress);
                    }
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) hex.append(String.format("%02x", b));
                android.os.Message done = handler.obtainMessage(0x0102);
                done.getData().putBoolean("checkMd5", md5 == null || md5.isEmpty() || md5.equalsIgnoreCase(hex.toString()));
                handler.sendMessage(done);
            } catch (Exception e) {
                sdcardLog("downWatchBin " + url + " failed: " + e);
                target.delete();
                handler.sendEmptyMessage(0x0103);
            }
        }).start();
    }

    /**
     * The last step of the first-set flow: where the watch's config asks for it, the watch's function setup
     * (BindFunctionControlActivity), else its app setup (BindAppManagerActivity); with neither, home.
     */
    public void checkSetFunctionList(Activity activity, WatchData watch) {
        ConfigData config = getConfigFormDeviceType(watch.getDeviceType(), watch.getVerCur(), watch.getMachSn());
        if (!config.getSwitch_bind_set_function_list() && !config.getSwitch_app_manager()) {
            startMainActivity(activity);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, config.getSwitch_bind_set_function_list()
                ? "com.evdevan.xun.activitys.BindFunctionControlActivity" : "com.evdevan.xun.activitys.BindAppManagerActivity");
        intent.putExtra("watch_id", watch.getEid());
        activity.startActivity(intent);
    }

    // ---- the E2C message batches of each family (NetService.handleMessages) ----
    private final HashMap<String, ArrayList<com.evdevan.xun.NoticeManage.beans.NoticeMsgData>> noticeLists = new HashMap<>();
    private final HashMap<String, ArrayList<com.evdevan.xun.beans.ChatMsgEntity>> chatLists = new HashMap<>();
    private final ArrayList<com.evdevan.xun.beans.ChatMsgEntity> chatPageMessages = new ArrayList<>();
    private final HashMap<String, Integer> chatUnreadCounts = new HashMap<>();
    private final HashMap<String, Integer> msgRemainCounts = new HashMap<>();
    private final HashMap<String, Integer> groupMsgRemainCounts = new HashMap<>();
    private final HashMap<String, Integer> warningRemainCounts = new HashMap<>();
    private final HashMap<String, String> oldestMsgKeys = new HashMap<>();
    private final HashMap<String, String> oldestGroupMsgKeys = new HashMap<>();
    private final HashMap<String, String> oldestWarningKeys = new HashMap<>();
    private final HashMap<String, String> lastMsgKeys = new HashMap<>();
    private final HashMap<String, String> lastGroupMsgKeys = new HashMap<>();
    private final HashMap<String, String> lastWarningKeys = new HashMap<>();
    private final HashMap<String, android.os.AsyncTask<?, ?, ?>> forceRecordTasks = new HashMap<>();
    /** Family id -> its member-change messages (beans.FamilyMember, sorted by time). */
    @SuppressWarnings("rawtypes")
    private final HashMap<String, ArrayList> groupMsgMap = new HashMap<>();

    /** The notices of a family (made empty on first use). */
    public ArrayList<com.evdevan.xun.NoticeManage.beans.NoticeMsgData> getNoticeList(String gid) {
        ArrayList<com.evdevan.xun.NoticeManage.beans.NoticeMsgData> list = noticeLists.get(gid);
        if (list == null) {
            list = new ArrayList<>();
            noticeLists.put(gid, list);
        }
        return list;
    }

    /** The voice chat messages of a family (made empty on first use). */
    public ArrayList<com.evdevan.xun.beans.ChatMsgEntity> getChatList(String gid) {
        ArrayList<com.evdevan.xun.beans.ChatMsgEntity> list = chatLists.get(gid);
        if (list == null) {
            list = new ArrayList<>();
            chatLists.put(gid, list);
        }
        return list;
    }

    /** Whether the chat screen is shown (NewChatMsgActivity sets it). */
    public boolean isChatPageOpen() {
        return chatPageVisible;
    }

    /** The messages the open chat screen lists. */
    public ArrayList<com.evdevan.xun.beans.ChatMsgEntity> getChatPageMessages() {
        return chatPageMessages;
    }

    /** Per family: chat messages not seen yet. */
    public HashMap<String, Integer> getChatUnreadCounts() {
        return chatUnreadCounts;
    }

    /** Per family: how many more messages / member messages / warnings the cloud still holds. */
    public HashMap<String, Integer> getMsgRemainCounts() {
        return msgRemainCounts;
    }

    public HashMap<String, Integer> getGroupMsgRemainCounts() {
        return groupMsgRemainCounts;
    }

    public HashMap<String, Integer> getWarningRemainCounts() {
        return warningRemainCounts;
    }

    /** Per family: the time of the oldest message / member message / warning fetched so far. */
    public HashMap<String, String> getOldestMsgKeys() {
        return oldestMsgKeys;
    }

    public HashMap<String, String> getOldestGroupMsgKeys() {
        return oldestGroupMsgKeys;
    }

    public HashMap<String, String> getOldestWarningKeys() {
        return oldestWarningKeys;
    }

    /** Per family: the key of the last message / member message / warning already handled. */
    public HashMap<String, String> getLastMsgKeys() {
        return lastMsgKeys;
    }

    public HashMap<String, String> getLastGroupMsgKeys() {
        return lastGroupMsgKeys;
    }

    public HashMap<String, String> getLastWarningKeys() {
        return lastWarningKeys;
    }

    /** Per watch eid: the running timeout task of a forced recording. */
    public HashMap<String, android.os.AsyncTask<?, ?, ?>> getForceRecordTasks() {
        return forceRecordTasks;
    }

    @SuppressWarnings("rawtypes")
    public HashMap<String, ArrayList> getGroupMsgMap() {
        return groupMsgMap;
    }

    /** Asks for the family's messages before the key time (the answer goes to NetService). */
    public void requestMessages(FamilyData family, String key) {
        requestFamilyBatch(family, "MSG", key);
    }

    public void requestGroupMessages(FamilyData family, String key) {
        requestFamilyBatch(family, "GPMSG", key);
    }

    public void requestWarnings(FamilyData family, String key) {
        requestFamilyBatch(family, "WARNING", key);
    }

    /** One batch of a family's list GP/<gid>/<kind>/ from the key on (40131, as NetService asks the next ones). */
    private void requestFamilyBatch(FamilyData family, String kind, String key) {
        NetService service = netService;
        if (service == null || family == null || key == null) {
            return;
        }
        JSONObject body = new JSONObject();
        body.put("Key", "GP/" + family.getFamilyId() + "/" + kind + "/" + key);
        body.put("Size", 3);
        com.evdevan.xun.beans.NetRequest request = new com.evdevan.xun.beans.NetRequest();
        request.setListener(service);
        request.setRequest(createRequest(40131, body));
        service.sendRequest(request);
    }

    // ---- the SIM notices and chat of NetService ----

    /** A watch's number was taken back by the carrier: the families and watches are asked for again. */
    public void onNumberRecycled() {
        sdcardLog("onNumberRecycled");
        sendBroadcast(new Intent("action.query.groups"));
    }

    /** The time of the user's (eid) last chat message, local yyyyMMddHHmmssSSS. */
    public void setLastChatTime(String eid, String time) {
        setValue(eid + "last_chat_time", time);
    }


    /**
     * Takes the cloud's group list (reply 20092) as parseJSONObjectGroups does; -1 when the focus
     * watch is no longer among the watches (the screens then reset as after an unbind), else 0.
     */
    public int updateGroups(JSONArray groups) {
        WatchData focus = curUser.getFocusWatch();
        parseJSONObjectGroups(groups);
        return focus != null && curUser.findWatchByEid(focus.getEid()) == null ? -1 : 0;
    }

    /** A group query that waits for the login (the login sends one itself, then clears it). */
    private boolean groupQueryPending;

    public boolean isGroupQueryPending() {
        return groupQueryPending;
    }

    public void clearGroupQuery() {
        groupQueryPending = false;
    }

    /**
     * The watch whose SIM card changed and was confirmed (SimChangedListener): after the next group
     * list the user is asked to restart it or to send it an SMS. null when there is none.
     */
    public WatchData getSimReactiveWatch() {
        return curUser.findWatchByEid(getStringValue("sim_reactive_eid", ""));
    }

    public void setSimReactiveWatch(WatchData watch) {
        if (watch == null) {
            deletValue("sim_reactive_eid");
        } else {
            setValue("sim_reactive_eid", watch.getEid());
        }
    }

    /** Keeps each watch's SIM certification state of this group list (compared on the next one). */
    public void saveGroupInfo() {
        for (WatchData watch : getWatchList()) {
            setValue(watch.getEid() + "sim_certi_status", watch.getSimCertiStatus());
        }
    }

    /** The SIM certification state of the watch (eid) kept by saveGroupInfo; 0 when none. */
    public int getSavedCertiState(String eid) {
        return getIntValue(eid + "sim_certi_status", 0);
    }
}
