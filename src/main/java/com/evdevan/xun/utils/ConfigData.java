/*
 * Holds one shared set of per-device feature flags and settings, filled by parsing a JSON
 * configuration file that is either bundled in the app assets or stored in the app's private files
 * directory. A loader method reads the whole file and records its Version along with the device
 * version and serial. It then picks the top-level entry that matches the device type and serial
 * and hands that entry to analysisDevice. analysisDevice walks the entry block by block and turns
 * each present block into field values, mostly through version gates that compare the device
 * version string with the block's onoff, dev_ver and ver_control data. Callers read the results
 * through plain getters on the object from getInstance, so a loader must run first; until then
 * each getter returns its field initializer or whatever a setter last stored.
 */
package com.evdevan.xun.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * All state is mutable instance fields whose initializers are the values a feature keeps when its
 * block is absent from the device entry. Parsing writes over these fields in place and never
 * resets them first. A second parse for another device therefore keeps every value that the new
 * entry does not mention, along with values from the earlier parse.
 */
public class ConfigData {
    public static final String TAG = "ConfigData";
    public static final String LOC_CONFIG_PATH = "AppData/appCfg.cfg";
    public static final String UPDATEURL = "https://config.example/appconfig";
    /**
     * One name serves both locations: the asset opened through getAssets() and the private file
     * opened through openFileInput. The two copies are told apart only by which API opens them.
     */
    public static final String FILE_NAME = "appCfg.cfg";

    /**
     * These keys are read inside each feature block. dev_ver is a version threshold compared as a
     * string, onoff counts as on only for the exact string "1", and value carries the payload for
     * numeric or text settings.
     */
    private static final String DEV_VER = "dev_ver";
    private static final String ONOFF = "onoff";
    private static final String VALUE = "value";

    /**
     * Volatile, so the unsynchronized first null check in getInstance sees a fully constructed
     * object once another thread has assigned it inside the locked section.
     */
    private static volatile ConfigData instance = null;
    /**
     * Version of the last parsed file. The loaders write it both directly and through
     * setCfgVersion with the same value, and it becomes null when the file has no Version key.
     */
    private String cfgVersion = "";
    /**
     * Device version and serial passed to the last loader call. They are stored before the entry
     * lookup, so they change even when no entry matches and the loader returns null.
     */
    private String DevVer = "";
    private String DevSn = "";
    private boolean switch_trace = false;                   //轨迹开关
    private boolean switch_photo = false;                   //拍照开关
    private boolean switch_story = false;                   //故事开关
    private boolean switch_step = false;                    //儿童校园跑步开关
    private boolean switch_app_flow_detail = false;             //流量明细，详细流量使用记录
    private boolean switch_function_control = false;            //手表功能控制开关
    private boolean switch_wifi = false;                        //wifi选择功能开关
    private boolean switch_bootup = false;                      //开关机定时
    private boolean switch_light_sound_vib = false;             //明亮，振动，预设功能开关
    private boolean switch_sms_whitelist = false;               //短信白名单
    private boolean switch_gallery = false;                     //相册
    private boolean switch_friends = false;                    //儿童交友开关
    private boolean switch_wifi_download_device_software = false;           //仅Wifi环境下载固件
    private boolean switch_device_update_button = false;                    //设置-手表更新按钮
    private boolean switch_private_msg = false;                             //发送语音
    private boolean switch_video_call = false;                              //视频通话
    private boolean switch_emoji = false;                                   //表情包
    /**
     * Parsed with Integer.parseInt from the emoji block's emoji_type string. It stays at its
     * previous value, initially 0, when that key is absent.
     */
    private int switch_emoji_type = 0;                                      //表情包版本
    private boolean switch_input_text = false;                              //手表输入功能
    private boolean switch_download_notice = false;                         //下载通知开关
    private boolean switch_spam_sms_tips = false;                           //开启拦截陌生提醒开关
    private boolean switch_check_chinese = false;                           //中文检测开关
    private boolean switch_bind_set_mode = false;                           //模式选择绑定手表界面（三种模式选择）
    private boolean switch_flow_statitics = false;                          //显示或者隐藏流量统计
    private boolean switch_app_usage = false;                               //手表应用列表
    private boolean switch_ai_help = false;                                 //青少年模式
    private boolean switch_alipay = false;                                  //支付宝
    private boolean switch_ban_set_alipay_password = false;                 //修改支付密码
    private boolean switch_wifi_setting = false;                            //wifi设置和公用手表模式
    /**
     * One of only four boolean fields that start true. A device entry without a
     * smart_schooltime_silence block leaves this switch on.
     */
    private boolean switch_smart_schooltime_silence = true;                     //智能定时静音
    private boolean switch_powersave = false;                               //省电模式开关
    private boolean switch_intelligent_powersave = false;                   //智能省电开关
    private boolean switch_bright = false;                                  //亮度设置开关
    private boolean switch_alarm = false;                                   //闹铃设置开关
    private boolean switch_call_white_list = false;                         //电话白名单认证开关
    private boolean switch_report_fault = false;                       //报告错误开关
    private boolean switch_bluetooth_update = false;
    private boolean switch_e2e_update = false;
    private boolean switch_customer_service = false;
    private boolean switch_mall = false;
    private boolean sleep_list = false;
    private boolean operation_mode = false;
    private boolean apnconfig = false;
    private boolean sleep_power_off = false;
    private boolean sleep_power_off_force = false;
    private boolean alarm_bells = false;
    private boolean temperature_measure = false;                        //测温开关
    private boolean watch_power = false;                        //手表关机开关
    private boolean silence_holiday_ignore = false;

    private boolean remote_loss = false;                        //手表丢失开关

    /**
     * Written by two blocks in analysisDevice, and the later of the two is parsed second. When
     * both carry a cmcc_type array, the second block's array is the one kept.
     */
    private JSONArray cmcc_type = null;

    private boolean switch_baby_home_work = false;                  //家务提醒开关
    private boolean switch_watch_friends = false;                   //手表好友开关
    private boolean switch_dial_bg = false;                         //表盘背景开关
    /**
     * Filled by getFuncValueVer from dial_bg.protocol_ver. It becomes 0 when that sub-object is
     * missing, when the device version is below its dev_ver, or when the device version is null.
     */
    private int switch_dial_bg_protocol_ver = 0;                         //表盘背景协议开关
    private boolean switch_app_store = false;                       //小学生手表应用商店开关
    /**
     * Starts at 0, but any parsed app_store block sets it, either to the configured number or to 1
     * when store_list_style is absent or null. It therefore stays 0 only when the entry has no
     * app_store block.
     */
    private int store_list_style = 0;                               //应用列表显示样式
    /**
     * Holds whatever string getVerControlValue returns for the app_version range list. That is "0"
     * when no range covers the device version, and it is left unchanged when the list is absent.
     */
    private String switch_app_store_version = "0";      //小学生手表应用商店开关版本控制信息，标识对应开关从哪个版本后开启
    private String switch_app_store_plat = "android";               //小学生手表应用商店，区分android、ios
    private boolean switch_app_manager = false;                     //小学生手表应用管理器开关
    /**
     * Filled by getFuncValueVer from app_manager.type. It is 0 when that sub-object is missing or
     * gated out by dev_ver.
     */
    private int switch_app_manager_type = 0;                        //小学生手表应用管理器类型
    private boolean switch_app_manager_time_interval = false;       //小学生手表应用管理器定时叮嘱
    private boolean switch_navigation = false;                      //手表导航开关
    private boolean switch_step_notice = false;                     //手表步数提醒开关
    private boolean switch_music_online = false;                    //手表在线音乐开关
    private boolean switch_offline_mode = false;                    //手表离线模式
    private boolean switch_opt_silence = false;                     //一键静音
    private boolean switch_english_study = false;                   //英语课程
    private boolean switch_watch_change = false;                   //更换手表功能开关
    private boolean switch_ban_auto_answer_now = false;
    private boolean switch_schedule_course = false;                 //课程表
    private boolean switch_intelligent_powersave_default = false;
    private boolean switch_new_sport = false;                      //硬件运动 新版本
    private boolean switch_hide_challenge = false;                 //隐藏步数挑战
    private boolean auto_answer_newtime = false;                     //自动接听开关
    private boolean app_store_download_without_charging = false;    //应用市场应用充电中禁止下载
    private boolean support_tuibida_power_saving = false;
    private boolean support_collision_reminder = false;             //碰撞预警的功能及关闭/开启的可设置
    /**
     * The video strings are kept as text exactly as configured. The video_config block replaces
     * each one only when its key exists with a non-null value, so partial blocks keep the other
     * defaults.
     */
    private String video_resolution = "240*240"; //默认分辨率
    private String video_rate = "10";//默认帧率
    private String video_bitrate = "800";//默认码率
    private boolean switch_long_battery = false;                        //长续航开关
    private String video_device_resolution = "240*240";  //默认分辨率
    private String watch_platform = ""; //手表平台
    private boolean private_chat_read = false;                          //私聊已读

    private boolean switch_watch_tutorial = false;                      //显示手表首次开机快速入门
    private boolean switch_watch_usage_tutorial = false;                //显示手表首次进入设置页面使用说明
    private boolean switch_trace_type = false;              //区分手表类型轨迹功能
    private String trace_watch_type = "0";                  //区分手表是否定位 软件定位watchtype=0，硬件定位watchtype=1

    private boolean switch_mul_del = false;
    private boolean switch_Watch_Del = false;
    private boolean switch_M4a = false;
    private boolean switch_Mp3_and_amr = false;
    private boolean switch_bind_set_function_list = false;
    private boolean switch_ban_trace_real_time = false;
    private boolean switch_bind_no_mode_safe = false;
    private boolean switch_bind_finish_guide_process = false;
    /**
     * Starts at 1 and is replaced by bind_guide_process.mode parsed as an int whenever that block
     * is present.
     */
    private int value_bind_finish_guide_process_mode = 1;
    private boolean switch_baidu_netdisk = false;
    private boolean switch_xiaomi_netdisk = false;
    private boolean switch_image_video_message = false;             //图文消息(图像文件)
    private boolean switch_call_monitor_device = false;
    private boolean switch_gps_type_sport = false;                  //GPS运动
    /**
     * Raw array from gps_type_sport.sport_type, kept as parsed JSON. It is null until such a block
     * supplies one.
     */
    private JSONArray sport_type = null;
    private boolean switch_motion_record = false;
    private boolean switch_motion_body_test = false;                //体测
    private boolean switch_motion_setting = false;                  //运动设置
    private boolean switch_motion_weekly = false;                  //运动周报
    private boolean switch_ban_call_to_device = false;
    /**
     * Starts true and is re-evaluated with isFuncOnAfterVer, not isFuncAvaliableAfterVer, when a
     * ban_call_monitor_device block exists.
     */
    private boolean switch_ban_call_monitor_device = true;          //手表群组去除监听按钮
    private boolean switch_ban_autoanswer_set = false;
    private boolean switch_ban_family_chat_msg = false;             //家庭群聊
    private boolean switch_ban_call_log = false;                    //禁止查看通话记录
    private boolean switch_ban_add_only_call_member = false;        //群聊中的家人只允许添加到“可拨打”
    private boolean switch_ban_schooltime_silence = false;          //固定时段禁用
    private boolean switch_ban_sex = false;                         //分享二维码禁止修改性别
    private boolean switch_ban_birthday = false;                    //分享二维码禁止修改生日
    private boolean switch_support_after_sale = false;              //是否支持售后功能入口
    private boolean switch_support_map_control_option = false;      //是否支持地图、轨迹、等高档位选择功能
    private boolean switch_take_record = false;                     //是否支持上下学拍照/录像接口
    private boolean switch_video_call_watchcamera = false;          //是否支持开启视频通话摄像头
    private boolean switch_ctcc_volte_check = false;                //天翼宽带手机号功能入口
    private boolean switch_is_not_watch = false;                    //云端家长端提示语显示调整开关
    private boolean switch_nfc_trans_card = false;                 //NFC交通卡开关
    /**
     * Set from the commond_trans_mode range list through getVerControlValue. It is reset to 0 when
     * the nfc_trans_card block lacks that list, so a re-parse does not keep an older mode.
     */
    private int nfc_commond_trans_mode = 0;                //NFC交通卡指令传输模式
    private boolean switch_nfc_doorcard = false;                    //NFC门禁卡开关
    private int nfc_doorcard_type = 1;                      //门禁卡类型
    private boolean switch_3d_location;
    private boolean switch_low_power_disable;
    /**
     * -1 until a support_lowpower_disable block supplies low_power_disable_tips. If that key is
     * present, its string must parse as an int.
     */
    private int low_power_disable_tips = -1;
    private boolean switch_sedentary;
    /**
     * Starts true, so devices whose entry lacks support_home_wifi_setting keep this feature on.
     */
    private boolean switch_home_wifi_setting = true;
    private boolean switch_emergency_alarm;
    private boolean switch_behavior_manage;
    private boolean calendar_table_close_notice;
    private boolean switch_heart_rate;
    private boolean switch_heart_rate_warn;
    private boolean switch_calendar_table;
    private boolean switch_app_store_watch_auto_download_auth;
    private boolean switch_watch_battery;
    private boolean switch_ban_location_path;
    private boolean switch_ban_safe_area;
    private boolean switch_ban_watch_mode;
    private boolean switch_watch_controll;                      //七七八八的功能开关
    private boolean switch_pribebex_market;                 //商店
    /**
     * Starts true; only a watch_avator_set block can turn it off.
     */
    private boolean switch_watch_avator_set = true;
    private boolean switch_evdevan_cloud_album = false;
    /**
     * Kept as a string and overwritten only when the evdevan_netdisk block has a value key.
     * Without that key it keeps "0" or the previous parse's value.
     */
    private String value_evdevan_cloud_album = "0";
    private boolean switch_evdevan_dial_market = false;
    private boolean switch_super_power_saving = false;
    private boolean switch_study_words = false;
    private boolean switch_healthV3 = false;
    private boolean switch_sportV3 = false;
    /**
     * The whole sportV3 block re-serialized with toJSONString, empty until that block is parsed.
     * healthV3_config below is filled the same way from the healthV3 block.
     */
    private String sportV3_config = "";
    private String healthV3_config = "";
    private boolean switch_ban_motion_exercise = false;
    private boolean switch_multi_chat = false;
    private boolean switch_app_time_manager = false;

    private boolean switch_health_v2 = false;
    private boolean switch_health_v2_heartrate = false;
    private boolean ban_other_sports = false;
    /**
     * Default "1". The health_v2 block replaces it only when it carries authority_type, and it may
     * then become null if that key maps to JSON null.
     */
    private String health_v2_authority_type = "1";

    /**
     * Raw begin/end/value range array. While it is null, getValue_input_text_max answers 18 for
     * any version.
     */
    private JSONArray input_text_max = null;
    private JSONObject story_json = null;
    /**
     * Default 10. The max_cotact block replaces it through Integer.valueOf on its value string.
     */
    private int max_contact = 10;
    private int step_support_ranks = 0;
    private int ai_type = 0;
    private int wifi_setting_type = 0;
    private int silence_type = 0;
    private int course_type = 0;
    /**
     * Default 20, replaced from the battery_min_level_value block's value string parsed as an int.
     */
    private int battery_min_level_value = 20;
    private int default_map = 0;
    private JSONArray wifi_type = null;
    private int story_storage_size = 0;             //有声故事手表端存储容量
    /**
     * Default 1. A video_call block with video_call_type replaces it with the matching range
     * value, which is 0 when no range covers the device version.
     */
    private int video_call_version = 1;              //视频通话v1或者v2判断
    /**
     * Shares its default text with the video resolutions but is written only by the dial_bg
     * block's ratio key, through setDevice_ratio.
     */
    private String device_ratio = "240*240";            //手表屏幕比例
    private int efence_version = 0;
    private int school_guard_version = 0;
    /**
     * Replaced by watch_name.name when that block exists. A block without name leaves null here,
     * not the default text.
     */
    private String watch_name = "儿童手表";
    private String study_words_value = "1"; //背单词
    private String home_work_value = "1";
    private String study_words_type = "0";
    private String navigation_value = "0";
    private String txt_help_url = "";
    private String txt_light_sound_vib = "";
    private String txt_anti_disturb = "";
    private String txt_watch_brand_name = "";
    private String txt_mi_ai_brand = "";
    private String txt_mi_ai_index = "";
    /**
     * Any smart_ai block resets this to "2G" when its type key is missing, null or empty. After
     * such a block it is therefore never empty.
     */
    private String txt_mi_ai_type = "2G";
    private String nfc_function_attr = "";
    /**
     * Replaced by watch_build_model.value when that block exists, including a null when the block
     * lacks value.
     */
    private String watch_build_model = "MiKidsWatch";//默认
    private String powersaving_mode = "";
    private String normal_mode = "";
    private String fast_mode = "";
    private String weather_type = "0"; //天气显示模式 0-气温显示 1-空气质量显示
    private boolean switch_health = false;
    private boolean switch_health_monitor_time = false;
    private boolean switch_health_record = false;
    private boolean switch_health_fatigue = false;
    private int txt_health_monitor_explain = 0;
    private boolean switch_target_step_setting = false;
    private boolean switch_outside_duration = false;
    private boolean switch_heart_rate_setting = false;
    /**
     * Default 1, replaced by health.fatigue_hf_mode parsed as an int when that key exists.
     */
    private int fatigue_monitor_hf_mode = 1;
    private boolean switch_health_single_monitor = false;
    private boolean switch_location_onoff = false;              //定位开关
    private boolean switch_location_radar = false;              //定位雷达开关
    private boolean switch_wifi_area_guardian = false;          //WIFI区域守护

    private boolean switch_xiaopeng_auth_bind;
    private boolean switch_hecaiyun_cmcc;
    private boolean switch_cmcc_hcy_sim;
    private boolean switch_growth_record;
    private boolean switch_health_code;
    private boolean switch_schedule_title;
    private boolean switch_ban_phone_bill;

    /**
     * Static and stateless: it reads only the top-level Version of the bundled asset and touches
     * no fields, so it can run before any instance exists. Any exception, whether the asset is
     * missing or the content is unparsable, is caught and yields "0". A file that parses but has
     * no Version key yields null.
     */
    public static String getAssertsCfgVersion(Context context) {
        String ver = "0";
        try {
            InputStream is = context.getAssets().open(FILE_NAME);
            // The buffer is sized by available() and filled by one read call whose returned count
            // is not checked. The parse therefore sees exactly the bytes that single read
            // delivered.
            byte[] codes = new byte[is.available()];
            is.read(codes);
            is.close();
            // new String(codes) decodes with the platform default charset. The cast assumes the
            // top level is a JSON object, and any failure in parsing, casting or the get lands in
            // the catch-all below.
            JSONObject json = (JSONObject) JSONValue.parse(new String(codes));
            ver = (String) json.get("Version");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ver;
    }

    /**
     * 解析本地Asserts目录下config文件
     */
    public String analysisAssertsCfg(Context context, String devType, String ver, String sn) {
        // Parses the bundled asset for one device and returns the matched top-level key. It
        // returns null when the entry lookup finds nothing or the key maps to JSON null; a read
        // failure caught as IOException also gives null. Only IOException is caught, so a
        // malformed file or a bad number inside a block throws out of this method, possibly after
        // some fields were already set.
        try {
            InputStream is = context.getAssets().open(FILE_NAME);
            byte[] codes = new byte[is.available()];
            is.read(codes);
            is.close();
            JSONObject json = (JSONObject) JSONValue.parse(new String(codes));
            // Version, device version and serial are recorded before the lookup. They reflect this
            // call even when it returns null.
            cfgVersion = (String) json.get("Version");
            setCfgVersion(cfgVersion);
            setDevVer(ver);
            setDevSn(sn);
            // The serial-specific key wins over a plain device-type key; see getKeyBySNAndDevT for
            // the matching order.
            String key = getKeyBySNAndDevT(json, devType, sn);
            if (key == null) {
                LogUtil.e("wrong deviceType or sn");
            } else {
                JSONObject obj = (JSONObject) json.get(key);
                if (obj != null) {
                    // The device version passed here is the string every version gate in
                    // analysisDevice compares against.
                    analysisDevice(obj, ver, devType, "Asserts", cfgVersion);
                    return key;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Translates one device entry into field values, one if-block per config key. A block is
     * handled only when its key is present, and a handled block overwrites its fields, so absent
     * blocks leave earlier values in place. Most blocks go through isFuncAvaliableAfterVer;
     * campaign_steps, wifi_setting, function_control and ban_call_monitor_device use
     * isFuncOnAfterVer, which can also turn a flag off from a version onward. Every cast assumes
     * the expected JSON type, so a mismatch throws to the caller and stops the remaining blocks.
     */
    private void analysisDevice(JSONObject obj, String ver, String devType, String type, String version) {
        //wifi
        if (obj.containsKey("watch_wifi")) {
            JSONObject watch_wifi = (JSONObject) obj.get("watch_wifi");
            // wifi_type is taken as the raw array and is null when the block lacks it, so
            // getValue_wifi_type can return null even though the wifi switch is on.
            setSwitch_wifi(isFuncAvaliableAfterVer(watch_wifi, ver));
            setValue_wifi_type((JSONArray) watch_wifi.get("wifi_type"));
        }

        if (obj.containsKey("private_msg")) {
            JSONObject private_msg = (JSONObject) obj.get("private_msg");
            setSwitch_private_msg(isFuncAvaliableAfterVer(private_msg, ver));

        }
        if (obj.containsKey("take_photo")) {
            JSONObject video = (JSONObject) obj.get("take_photo");
            setSwitch_photo(isFuncAvaliableAfterVer(video, ver));
        }

        if (obj.containsKey("video_call")) {
            JSONObject video_call = (JSONObject) obj.get("video_call");
            setSwitch_video_call(isFuncAvaliableAfterVer(video_call, ver));
            if (video_call.containsKey("video_call_type")) {
                // The range list yields a numeric string for the device's version range, or "0"
                // when none matches. Integer.valueOf turns that into the stored int; for example,
                // a list whose only range is begin T30 with value "2" gives 2 for device T35 and 0
                // for T20.
                int video_call_version = Integer.valueOf(getVerControlValue(ver, (JSONArray) video_call.get("video_call_type")));
                setVideo_call_version(video_call_version);
            }
        }

        if (obj.containsKey("video_config")) {
            JSONObject video_config = (JSONObject) obj.get("video_config");
            // Each of the five video settings is replaced only when its key exists and holds a
            // non-null string. A block with just resolution keeps the frame rate, bitrate, device
            // resolution and platform from before.
            if (video_config.containsKey("resolution")) {
                String resolution = (String) video_config.get("resolution");
                if (null != resolution) {
                    setVideo_resolution(resolution);
                }
            }
            if (video_config.containsKey("frame_rate")) {
                String frame_rate = (String) video_config.get("frame_rate");
                if (null != frame_rate) {
                    setVideo_rate(frame_rate);
                }
            }
            if (video_config.containsKey("bitrate")) {
                String bitrate = (String) video_config.get("bitrate");
                if (null != bitrate) {
                    setVideo_bitrate(bitrate);
                }
            }
            if (video_config.containsKey("device_resolution")) {
                String device_resolution = (String) video_config.get("device_resolution");
                if (null != device_resolution) {
                    setVideo_device_resolution(device_resolution);
                }
            }
            if (video_config.containsKey("platform")) {
                String platform = (String) video_config.get("platform");
                if (null != platform) {
                    setWatch_platform(platform);
                }
            }

        }
        if (obj.containsKey("video_call_switch_watchcamera")) {
            JSONObject videoCallWatchcamera = (JSONObject) obj.get("video_call_switch_watchcamera");
            setSwitch_video_call_watchcamera(isFuncAvaliableAfterVer(videoCallWatchcamera, ver));
        }

        if (obj.containsKey("emoji")) {
            JSONObject emoji = (JSONObject) obj.get("emoji");
            setSwitch_emoji(isFuncAvaliableAfterVer(emoji, ver));
            if (emoji.containsKey("emoji_type")) {
                // emoji_type must be a numeric string. parseInt throws NumberFormatException
                // otherwise, which aborts every block after this one.
                setSwitch_emoji_type(Integer.parseInt((String) emoji.get("emoji_type")));
            }
        }

        if (obj.containsKey("input_text")) {
            JSONObject input_text = (JSONObject) obj.get("input_text");
            setSwitch_input_text(isFuncAvaliableAfterVer(input_text, ver));
        }

        if (obj.containsKey("input_text_max")) {
            // Stored as is; getValue_input_text_max later reads its begin, end and value entries.
            setValue_input_text_max_json((JSONArray) obj.get("input_text_max"));
        }

        if (obj.containsKey("download_notice")) {
            JSONObject download_notice = (JSONObject) obj.get("download_notice");
            setSwitch_download_notice(isFuncAvaliableAfterVer(download_notice, ver));
        }

        if (obj.containsKey("spam_sms_tips")) {
            JSONObject spam_sms_tips = (JSONObject) obj.get("spam_sms_tips");
            setSwitch_spam_sms_tips(isFuncAvaliableAfterVer(spam_sms_tips, ver));
        }

        // The key is spelled max_cotact and must match the file exactly. Its value string goes
        // through Integer.valueOf, so the block must contain a numeric value.
        if (obj.containsKey("max_cotact")) {
            JSONObject max_contact = (JSONObject) obj.get("max_cotact");
            setValue_max_contact((String) max_contact.get(VALUE));
        }

        // smart_ai is looked up by three separate checks. The brand and index strings take
        // whatever is present, including null when a key is missing.
        if (obj.containsKey("smart_ai")) {
            JSONObject mi_ai_brand = (JSONObject) obj.get("smart_ai");
            setTxt_mi_ai_brand((String) mi_ai_brand.get("mi_ai_brand"));
        }

        if (obj.containsKey("smart_ai")) {
            JSONObject mi_ai_index = (JSONObject) obj.get("smart_ai");
            setTxt_mi_ai_index((String) mi_ai_index.get("mi_ai_index"));
        }

        if (obj.containsKey("smart_ai")) {
            JSONObject smart_ai = (JSONObject) obj.get("smart_ai");
            // A missing, null or empty type falls back to "2G", so a smart_ai block always leaves
            // a non-empty type.
            if (smart_ai.get("mi_ai_type") != null && !"".equals(smart_ai.get("mi_ai_type"))) {
                setTxt_mi_ai_type((String) smart_ai.get("mi_ai_type"));
            } else {
                setTxt_mi_ai_type("2G");
            }
        }

        if (obj.containsKey("check_chinese")) {
            JSONObject check_chinese = (JSONObject) obj.get("check_chinese");
            setSwitch_check_chinese(isFuncAvaliableAfterVer(check_chinese, ver));
        }

        if (obj.containsKey("bind_set_mode")) {
            JSONObject bind_set_mode = (JSONObject) obj.get("bind_set_mode");
            setSwitch_bind_set_mode(isFuncAvaliableAfterVer(bind_set_mode, ver));
        }

        if (obj.containsKey("app_flow_detail")) {
            JSONObject app_flow_detail = (JSONObject) obj.get("app_flow_detail");
            setSwitch_app_flow_detail(isFuncAvaliableAfterVer(app_flow_detail, ver));
        }

        if (obj.containsKey("campaign_steps")) {
            JSONObject campaign_steps = (JSONObject) obj.get("campaign_steps");
            // This flag uses isFuncOnAfterVer, so with onoff other than "1" and a dev_ver present,
            // the step switch is on only for device versions below dev_ver. The block must also
            // contain supportRanks with a numeric value, because it is dereferenced and parsed
            // without a presence check.
            setSwitch_step(isFuncOnAfterVer(campaign_steps, ver));
            String supportRanksValue = (String) ((JSONObject) campaign_steps.get("supportRanks")).get(VALUE);
            setValue_support_ranks(Integer.parseInt(supportRanksValue));
        }

        if (obj.containsKey("online_story")) {
            JSONObject online_story = (JSONObject) obj.get("online_story");
            setSwitch_story(isFuncAvaliableAfterVer(online_story, ver));
            // The whole online_story object is kept for getValue_story_json. The sub-flags below
            // are also extracted from it.
            setValue_story_json(online_story);

            // supportMulDel, supportWatchDel, supportM4a, supportMp3AndAmr and supportStorageSize
            // are all required inside online_story. Each is cast and dereferenced without a
            // presence check, and the storage size must parse as an int.
            boolean supportMulDel = isFuncAvaliableAfterVer((JSONObject) online_story.get("supportMulDel"), ver);
            setSwitch_mul_del(supportMulDel);

            boolean supportWatchDel = isFuncAvaliableAfterVer((JSONObject) online_story.get("supportWatchDel"), ver);
            setSwitch_Watch_Del(supportWatchDel);

            boolean supportM4a = isFuncAvaliableAfterVer((JSONObject) online_story.get("supportM4a"), ver);
            setSwitch_M4a(supportM4a);

            boolean supportMp3AndAmr = isFuncAvaliableAfterVer((JSONObject) online_story.get("supportMp3AndAmr"), ver);
            setSwitch_Mp3_and_amr(supportMp3AndAmr);

            String supportStorageSize = (String) ((JSONObject) online_story.get("supportStorageSize")).get(VALUE);
            setStory_storage_size(Integer.parseInt(supportStorageSize));
        }

        if (obj.containsKey("flow_statitics")) {
            JSONObject flow_statitics = (JSONObject) obj.get("flow_statitics");
            setSwitch_flow_statitics(isFuncAvaliableAfterVer(flow_statitics, ver));
        }

        if (obj.containsKey("app_usage")) {
            JSONObject app_usage = (JSONObject) obj.get("app_usage");
            setSwitch_app_usage(isFuncAvaliableAfterVer(app_usage, ver));
        }

        if (obj.containsKey("ai_help")) {
            JSONObject ai_help = (JSONObject) obj.get("ai_help");
            setSwitch_ai_help(isFuncAvaliableAfterVer(ai_help, ver));
            // ai_type must be present and numeric, since setValue_ai_type passes it to
            // Integer.valueOf.
            setValue_ai_type((String) ai_help.get("ai_type"));
        }

        if (obj.containsKey("alipay")) {
            JSONObject alipay = (JSONObject) obj.get("alipay");
            setSwitch_alipay(isFuncAvaliableAfterVer(alipay, ver));
            // The password sub-flag is evaluated only when its sub-object exists inside the
            // payment block. Otherwise it keeps its previous value even if the outer switch
            // changes.
            if (alipay.containsKey("ban_set_alipay_password")) {
                setSwitch_ban_set_alipay_password(isFuncAvaliableAfterVer((JSONObject) alipay.get("ban_set_alipay_password"), ver));
            }
        }

        //温度测量
        if (obj.containsKey("temperature_measure")) {
            JSONObject temperature = (JSONObject) obj.get("temperature_measure");
            setTemperature_measure(isFuncAvaliableAfterVer(temperature, ver));
        }

        //手表关机
        if (obj.containsKey("watch_power")) {
            JSONObject watch_power = (JSONObject) obj.get("watch_power");
            setWatch_power(isFuncAvaliableAfterVer(watch_power, ver));
        }

        //节假日忽略静音
        if (obj.containsKey("silence_holiday_ignore")) {
            JSONObject silence_holiday_ignore = (JSONObject) obj.get("silence_holiday_ignore");
            setSilence_holiday_ignore(isFuncAvaliableAfterVer(silence_holiday_ignore, ver));
        }

        //手表丢失开关
        if (obj.containsKey("remote_loss")) {
            JSONObject remote_loss = (JSONObject) obj.get("remote_loss");
            setRemote_loss(isFuncAvaliableAfterVer(remote_loss, ver));
        }

        if (obj.containsKey("ban_phone_bill")) {
            JSONObject ban_phone_bill = (JSONObject) obj.get("ban_phone_bill");
            setSwitch_ban_phone_bill(isFuncAvaliableAfterVer(ban_phone_bill, ver));
        }

        if (obj.containsKey("xiaopeng_auth_bind")) {
            JSONObject xiaopeng_auth_bind = (JSONObject) obj.get("xiaopeng_auth_bind");
            setSwitch_xiaopeng_auth_bind(isFuncAvaliableAfterVer(xiaopeng_auth_bind, ver));
        }

        //和彩云
        if (obj.containsKey("cmcc_hcy")) {
            JSONObject cmcc_hcy = (JSONObject) obj.get("cmcc_hcy");
            // The flag is first computed from onoff, dev_ver and any ver_control inside the
            // helper. It is then recomputed from ver_control below when that list is present.
            setSwitch_hecaiyun_cmcc(isFuncAvaliableAfterVer(cmcc_hcy, ver));
            if (cmcc_hcy.containsKey("cmcc_type")) {
                // This block and the next one both write the shared cmcc_type field. The later
                // block overwrites it when both carry the key.
                setCmcc_type((JSONArray) cmcc_hcy.get("cmcc_type"));
            }
            if (cmcc_hcy.containsKey("ver_control")) {
                String ifFuncSupport = getVerControlValue(ver, (JSONArray) cmcc_hcy.get("ver_control"));
                // The ver_control range list decides the final value. The string "1" for the
                // device's version range turns the flag on; anything else, including no matching
                // range or a null device version, turns it off.
                setSwitch_hecaiyun_cmcc(ifFuncSupport.equals("1") ? true : false);
            }
        }
        //和彩云cmcc
        if (obj.containsKey("cmcc_hcy_sim")) {
            JSONObject cmcc_hcy_sim = (JSONObject) obj.get("cmcc_hcy_sim");
            setSwitch_cmcc_hcy_sim(isFuncAvaliableAfterVer(cmcc_hcy_sim, ver));
            if (cmcc_hcy_sim.containsKey("cmcc_type")) {
                setCmcc_type((JSONArray) cmcc_hcy_sim.get("cmcc_type"));
            }
            if (cmcc_hcy_sim.containsKey("ver_control")) {
                String ifFuncSupport = getVerControlValue(ver, (JSONArray) cmcc_hcy_sim.get("ver_control"));
                // The same range-list rule as the previous block, applied to this block's own
                // ver_control list.
                setSwitch_cmcc_hcy_sim(ifFuncSupport.equals("1") ? true : false);
            }
        }
        //成长档案
        if (obj.containsKey("growth_record")) {
            JSONObject growth_record = (JSONObject) obj.get("growth_record");
            setSwitch_growth_record(isFuncAvaliableAfterVer(growth_record, ver));
        }

        //日历
        if (obj.containsKey("calendar_table")) {
            JSONObject calendar_table = (JSONObject) obj.get("calendar_table");
            setSwitch_calendar_table(isFuncAvaliableAfterVer(calendar_table, ver));
            if (calendar_table.containsKey("close_notice")) {
                // close_notice counts as on only for the exact string "1". Any other value,
                // including null, turns it off.
                setCalendar_table_close_notice("1".equals((String) calendar_table.get("close_notice")));
            }
        }

        //日程标题
        if (obj.containsKey("schedule_title")) {
            JSONObject schedule_title = (JSONObject) obj.get("schedule_title");
            setSwitch_schedule_title(isFuncAvaliableAfterVer(schedule_title, ver));
        }

        //健康码
        if (obj.containsKey("health_code")) {
            JSONObject health_code = (JSONObject) obj.get("health_code");
            setSwitch_health_code(isFuncAvaliableAfterVer(health_code, ver));
        }

        if (obj.containsKey("wifi_setting")) {
            JSONObject wifi_setting = (JSONObject) obj.get("wifi_setting");
            // wifi_setting is gated with isFuncOnAfterVer. The wifi_setting_type_2 range list
            // takes precedence over the plain wifi_setting_type string, and one of the two must
            // supply a numeric string because setValue_wifi_setting_type parses it.
            setSwitch_wifi_setting(isFuncOnAfterVer(wifi_setting, ver));
            if (wifi_setting.containsKey("wifi_setting_type_2")) {
                setValue_wifi_setting_type(getVerControlValue(ver, (JSONArray) wifi_setting.get("wifi_setting_type_2")));
            } else {
                setValue_wifi_setting_type((String) wifi_setting.get("wifi_setting_type"));
            }
        }

        if (obj.containsKey("smart_schooltime_silence")) {
            JSONObject smart_schooltime_silence = (JSONObject) obj.get("smart_schooltime_silence");
            setSwitch_smart_schooltime_silence(isFuncAvaliableAfterVer(smart_schooltime_silence, ver));
            if (smart_schooltime_silence.containsKey("silence_type")) {
                // Without silence_type the type is reset to 0 rather than left at its previous
                // value. course_table, trace and nfc_trans_card below follow the same
                // reset-on-absence pattern.
                setSilence_type(getVerControlValue(ver, (JSONArray) smart_schooltime_silence.get("silence_type")));
            } else {
                setSilence_type("0");
            }
        }
        //省电
        if (obj.containsKey("powersave")) {
            JSONObject powersave = (JSONObject) obj.get("powersave");
            setSwitch_powersave(isFuncAvaliableAfterVer(powersave, ver));
        }
        //智能省电
        if (obj.containsKey("intelligent_powersave")) {
            JSONObject intelligent_powersave = (JSONObject) obj.get("intelligent_powersave");
            setSwitch_intelligent_powersave(isFuncAvaliableAfterVer(intelligent_powersave, ver));
        }

        //明亮和振动
        if (obj.containsKey("bright_volume_vibration")) {
            JSONObject light_sound_vib = (JSONObject) obj.get("bright_volume_vibration");
            setSwitch_light_sound_vib(isFuncAvaliableAfterVer(light_sound_vib, ver));
        }

        //屏幕明暗
        if (obj.containsKey("bright")) {
            JSONObject bright = (JSONObject) obj.get("bright");
            setSwitch_bright(isFuncAvaliableAfterVer(bright, ver));
        }

        //闹钟
        if (obj.containsKey("alarm")) {
            JSONObject alarm = (JSONObject) obj.get("alarm");
            setSwitch_alarm(isFuncAvaliableAfterVer(alarm, ver));
        }

        if (obj.containsKey("call_white_list")) {
            JSONObject call_white_list = (JSONObject) obj.get("call_white_list");
            setSwitch_call_white_list(isFuncAvaliableAfterVer(call_white_list, ver));
        }
        if (obj.containsKey("Watch_Tutorial")) {
            JSONObject Watch_Tutorial = (JSONObject) obj.get("Watch_Tutorial");
            setSwitch_watch_tutorial(isFuncAvaliableAfterVer(Watch_Tutorial, ver));
        }
        if (obj.containsKey("Watch_Usage_Tutorial")) {
            JSONObject Watch_Usage_Tutorial = (JSONObject) obj.get("Watch_Usage_Tutorial");
            setSwitch_watch_usage_tutorial(isFuncAvaliableAfterVer(Watch_Usage_Tutorial, ver));
        }
        //故障上报
        if (obj.containsKey("report_fault")) {
            JSONObject report_fault = (JSONObject) obj.get("report_fault");
            setSwitch_report_fault(isFuncAvaliableAfterVer(report_fault, ver));
        }

        //仅Wifi环境下载固件
        if (obj.containsKey("fota_wifi_only")) {
            JSONObject fota_wifi_only = (JSONObject) obj.get("fota_wifi_only");
            setSwitch_wifi_download_device_software(isFuncAvaliableAfterVer(fota_wifi_only, ver));
        }

        //手表轨迹
        if (obj.containsKey("trace_location")) {
            JSONObject trace_location = (JSONObject) obj.get("trace_location");
            setSwitch_trace(isFuncAvaliableAfterVer(trace_location, ver));
        }

        if (obj.containsKey("default_map")) {
            // default_map must hold a numeric value string, which setValue_default_map parses.
            String value = (String) ((JSONObject) obj.get("default_map")).get(VALUE);
            setValue_default_map(value);
        }

        if (obj.containsKey("customer_service")) {
            JSONObject customer_service = (JSONObject) obj.get("customer_service");
            setSwitch_customer_service(isFuncAvaliableAfterVer(customer_service, ver));
        }

        if (obj.containsKey("mall")) {
            JSONObject mall = (JSONObject) obj.get("mall");
            setSwitch_mall(isFuncAvaliableAfterVer(mall, ver));
        }

        if (obj.containsKey("sms_white_list")) {
            JSONObject sms_white_list = (JSONObject) obj.get("sms_white_list");
            setSwitch_sms_whitelist(isFuncAvaliableAfterVer(sms_white_list, ver));
        }

        if (obj.containsKey("bluetooth_update")) {
            JSONObject bluetooth_update = (JSONObject) obj.get("bluetooth_update");
            setSwitch_bluetooth_update(isFuncAvaliableAfterVer(bluetooth_update, ver));
        }

        if (obj.containsKey("e2e_update")) {
            JSONObject e2e_update = (JSONObject) obj.get("e2e_update");
            setSwitch_e2e_update(isFuncAvaliableAfterVer(e2e_update, ver));
        }

        if (obj.containsKey("battery_min_level_value")) {
            JSONObject battery_min_level_value = (JSONObject) obj.get("battery_min_level_value");
            // The value string must be numeric; setValue_battery_min_level_value parses it with
            // Integer.valueOf.
            setValue_battery_min_level_value((String) battery_min_level_value.get(VALUE));
        }

        if (obj.containsKey("function_control")) {
            JSONObject function_control = (JSONObject) obj.get("function_control");
            // function_control uses isFuncOnAfterVer, so an onoff of "0" together with a dev_ver
            // turns this on only for device versions below dev_ver.
            setSwitch_function_control(isFuncOnAfterVer(function_control, ver));
        }

        if (obj.containsKey("sleep_list")) {
            JSONObject sleep_list = (JSONObject) obj.get("sleep_list");
            setSwitch_sleep_list(isFuncAvaliableAfterVer(sleep_list, ver));
        }

        if (obj.containsKey("operation_mode")) {
            JSONObject operation_mode = (JSONObject) obj.get("operation_mode");
            setSwitch_operation_mode(isFuncAvaliableAfterVer(operation_mode, ver));
        }

        if (obj.containsKey("apnconfig")) {
            JSONObject apnconfig = (JSONObject) obj.get("apnconfig");
            setSwitch_apnconfig(isFuncAvaliableAfterVer(apnconfig, ver));
        }

        if (obj.containsKey("sleep_power_off")) {
            JSONObject sleep_power_off = (JSONObject) obj.get("sleep_power_off");
            setSwitch_sleep_power_off(isFuncAvaliableAfterVer(sleep_power_off, ver));
        }

        if (obj.containsKey("sleep_power_off_force")) {
            JSONObject sleep_power_off_force = (JSONObject) obj.get("sleep_power_off_force");
            setSwitch_sleep_power_off_force(isFuncAvaliableAfterVer(sleep_power_off_force, ver));
        }

        if (obj.containsKey("alarm_bells")) {
            JSONObject alarm_bells = (JSONObject) obj.get("alarm_bells");
            setSwitch_alarm_bells(isFuncAvaliableAfterVer(alarm_bells, ver));
        }

        //手表好友
        if (obj.containsKey("watch_friends")) {
            JSONObject watch_friends = (JSONObject) obj.get("watch_friends");
            setSwitch_watch_friends(isFuncAvaliableAfterVer(watch_friends, ver));
        }
        //表盘背景
        if (obj.containsKey("dial_bg")) {
            JSONObject dial_bg = (JSONObject) obj.get("dial_bg");
            setSwitch_dial_bg(isFuncAvaliableAfterVer(dial_bg, ver));
            // ratio is stored without a null check. A ratio key mapping to JSON null therefore
            // clears the default screen ratio.
            if (dial_bg.containsKey("ratio")) {
                String ratio = (String) dial_bg.get("ratio");
                setDevice_ratio(ratio);
            }

            // Example: a protocol_ver sub-object with dev_ver "T40" and value "2" gives 2 for
            // device T41 and 0 for T39. A sub-object without dev_ver always gives its value.
            int dial_bg_protocol_ver = getFuncValueVer(dial_bg, "protocol_ver",ver);
            setSwitch_dial_bg_protocol_ver(dial_bg_protocol_ver);
        }
        //应用商店
        if (obj.containsKey("app_store")) {
            JSONObject app_store = (JSONObject) obj.get("app_store");
            setSwitch_app_store(isFuncAvaliableAfterVer(app_store, ver));
            // Style resolution: a numeric string such as "3" gives 3, and a null or missing style
            // gives 1. A non-numeric style throws from parseInt.
            if (app_store.containsKey("store_list_style")) {
                String style = (String) app_store.get("store_list_style");
                if (style != null) {
                    setStore_list_style(Integer.parseInt(style));
                } else {
                    setStore_list_style(1);
                }
            } else {
                setStore_list_style(1);
            }

            if (app_store.containsKey("app_version")) {
                // The app version is only replaced when the range list exists, and then becomes
                // "0" when no range covers the device version.
                setSwitch_app_store_version(getVerControlValue(ver, (JSONArray) app_store.get("app_version")));
            }
            if (app_store.containsKey("app_plat")) {
                setSwitch_app_store_plat((String) app_store.get("app_plat"));
            }
        }

        if (obj.containsKey("app_manager")) {
            JSONObject app_manager = (JSONObject) obj.get("app_manager");
            setSwitch_app_manager(isFuncAvaliableAfterVer(app_manager, ver));
            // The type sub-object follows the getFuncValueVer rule. For example, dev_ver "T20"
            // with value "2" gives 2 for device T25 and 0 for T15.
            int managerType = getFuncValueVer(app_manager, "type",ver);
            setSwitch_app_manager_type(managerType);
        }

        if (obj.containsKey("time_manager")) {
            setSwitch_app_time_manager(isFuncAvaliableAfterVer((JSONObject) obj.get("time_manager"), ver));
        }

        if (obj.containsKey("app_manager_time_interval")) {
            setSwitch_app_manager_time_interval(isFuncAvaliableAfterVer((JSONObject) obj.get("app_manager_time_interval"), ver));
        }

        //导航
        if (obj.containsKey("navigation")) {
            JSONObject navigation = (JSONObject) obj.get("navigation");
            setSwitch_navigation(isFuncAvaliableAfterVer(navigation, ver));
            if (navigation.containsKey("value")) {
                // The literal "value" here is the same key as the VALUE constant. It is read only
                // when present, so the navigation value otherwise keeps "0" or its previous
                // string.
                setNavigation_value((String) navigation.get("value"));
            }
        }

        //步数提醒
        if (obj.containsKey("step_notice")) {
            JSONObject step_notice = (JSONObject) obj.get("step_notice");
            setSwitch_step_notice(isFuncAvaliableAfterVer(step_notice, ver));
        }


        if (obj.containsKey("music_online")) {
            JSONObject music_online = (JSONObject) obj.get("music_online");
            setSwitch_music_online(isFuncAvaliableAfterVer(music_online, ver));
        }

        if (obj.containsKey("offline_mode")) {
            JSONObject offline_mode = (JSONObject) obj.get("offline_mode");
            setSwitch_offline_mode(isFuncAvaliableAfterVer(offline_mode, ver));
        }

        if (obj.containsKey("opt_silence")) {
            JSONObject opt_silence = (JSONObject) obj.get("opt_silence");
            setSwitch_opt_silence(isFuncAvaliableAfterVer(opt_silence, ver));
        }

        if (obj.containsKey("course_table")) {
            JSONObject course_table = (JSONObject) obj.get("course_table");
            setSwitch_schedule_course(isFuncAvaliableAfterVer(course_table, ver));
            if (course_table.containsKey("course_type")) {
                setCourse_type(getVerControlValue(ver, (JSONArray) course_table.get("course_type")));
            } else {
                setCourse_type("0");
            }
        }

        if (obj.containsKey("english_study")) {
            JSONObject english_study = (JSONObject) obj.get("english_study");
            setSwitch_english_study(isFuncAvaliableAfterVer(english_study, ver));
        }

        if (obj.containsKey("copy_watch")) {
            JSONObject copy_watch = (JSONObject) obj.get("copy_watch");
            setSwitch_watch_change(isFuncAvaliableAfterVer(copy_watch, ver));
        }

        if (obj.containsKey("ban_DeviceAutoAnswerNow")) {
            JSONObject ban_DeviceAutoAnswerNow = (JSONObject) obj.get("ban_DeviceAutoAnswerNow");
            setSwitch_ban_auto_answer_now(isFuncAvaliableAfterVer(ban_DeviceAutoAnswerNow, ver));
        }

        if(obj.containsKey("trace")){
            JSONObject trace = (JSONObject) obj.get("trace");
            setSwitch_trace_type(isFuncAvaliableAfterVer(trace, ver));
            if(trace.containsKey("type")){
                // Without a type key the watch type falls back to "0" instead of keeping its
                // previous value.
                setTrace_watch_type((String)trace.get("type"));
            } else {
                setTrace_watch_type("0");
            }
        }

        if (obj.containsKey("watch_name")) {
            // name is read without a presence check, so a block lacking it stores null as the
            // watch name.
            String watch_name = (String) ((JSONObject) obj.get("watch_name")).get("name");
            setValue_watch_name(watch_name);
        }

        if (obj.containsKey("intelligent_powersave_default")) {
            JSONObject intelligent_powersave_default = (JSONObject) obj.get("intelligent_powersave_default");
            setSwitch_intelligent_powersave_default(isFuncAvaliableAfterVer(intelligent_powersave_default, ver));
        }

        if (obj.containsKey("baidu_netdisk")) {
            JSONObject baidu_netdisk = (JSONObject) obj.get("baidu_netdisk");
            setSwitch_baidu_netdisk(isFuncAvaliableAfterVer(baidu_netdisk, ver));
        }

        if (obj.containsKey("image_video_message")) {
            JSONObject image_video_message = (JSONObject) obj.get("image_video_message");
            setSwitch_image_video_message(isFuncAvaliableAfterVer(image_video_message, ver));
        }

        if (obj.containsKey("operationmode")) {
            JSONObject operationmode = (JSONObject) obj.get("operationmode");
            // The three mode strings are stored as given, with null for any missing key.
            // normal_mode goes into the field read back by getPerformance_mode.
            setPowerSaving_mode((String) operationmode.get("powersaving_mode")); //省电模式
            setPerformance_mode((String) operationmode.get("normal_mode"));//普通模式
            setFast_mode((String) operationmode.get("fast_mode"));//高速模式
        }

        if (obj.containsKey("bind_set_function_list")) {
            JSONObject bind_set_function_list = (JSONObject) obj.get("bind_set_function_list");
            setSwitch_bind_set_function_list(isFuncAvaliableAfterVer(bind_set_function_list, ver));
        }
        if (obj.containsKey("weather")) {
            JSONObject weather = (JSONObject) obj.get("weather");
            // type is stored without a presence check, so a weather block lacking it sets the
            // weather type to null.
            String weatherType = (String) weather.get("type");
            setWeather_type(weatherType);
        }

        if (obj.containsKey("ban_trace_real_time")) {
            JSONObject ban_trace_real_time = (JSONObject) obj.get("ban_trace_real_time");
            setSwitch_ban_trace_real_time(isFuncAvaliableAfterVer(ban_trace_real_time, ver));
        }
        if (obj.containsKey("bind_no_mode_safe")) {
            JSONObject bind_no_mode_safe = (JSONObject) obj.get("bind_no_mode_safe");
            setSwitch_bind_no_mode_safe(isFuncAvaliableAfterVer(bind_no_mode_safe, ver));
        }

        if (obj.containsKey("watch_brand_name")) {
            JSONObject watch_brand_name = (JSONObject) obj.get("watch_brand_name");
            setTxt_watch_brand_name((String) watch_brand_name.get("name"));
        }

        if (obj.containsKey("ban_call_to_device")) {
            JSONObject ban_call_to_device = (JSONObject) obj.get("ban_call_to_device");
            setSwitch_ban_call_to_device(isFuncAvaliableAfterVer(ban_call_to_device, ver));
        }

        if (obj.containsKey("ban_call_monitor_device")) {
            JSONObject ban_call_monitor_device = (JSONObject) obj.get("ban_call_monitor_device");
            // Unlike the other ban flags, this one uses isFuncOnAfterVer, whose onoff "0" plus
            // dev_ver case turns it on only below that version.
            setSwitch_ban_call_monitor_device(isFuncOnAfterVer(ban_call_monitor_device, ver));
        }
        if (obj.containsKey("call_monitor_device")) {
            JSONObject call_monitor_device = (JSONObject) obj.get("call_monitor_device");
            setSwitch_call_monitor_device(isFuncAvaliableAfterVer(call_monitor_device, ver));
        }

        if (obj.containsKey("gps_type_sport")) {
            JSONObject gps_type_sport = (JSONObject) obj.get("gps_type_sport");
            setSwitch_gps_type_sport(isFuncAvaliableAfterVer(gps_type_sport, ver));
            if (gps_type_sport.containsKey("sport_type")) {
                setSport_type((JSONArray) gps_type_sport.get("sport_type"));
            }
        }
        if (obj.containsKey("motion_sport")) {
            // motion_sport has no switch of its own. Each present sub-block sets one flag and the
            // others keep their values.
            JSONObject motion_sport = (JSONObject) obj.get("motion_sport");
            if (motion_sport.containsKey("motion_record")) {
                setSwitch_motion_record(isFuncAvaliableAfterVer((JSONObject) motion_sport.get("motion_record"), ver));
            }
            if (motion_sport.containsKey("motion_weekly")) {
                setSwitch_motion_weekly(isFuncAvaliableAfterVer((JSONObject) motion_sport.get("motion_weekly"), ver));
            }
            if (motion_sport.containsKey("motion_setting")) {
                setSwitch_motion_setting(isFuncAvaliableAfterVer((JSONObject) motion_sport.get("motion_setting"), ver));
            }
            if (motion_sport.containsKey("motion_body_test")) {
                setSwitch_motion_body_test(isFuncAvaliableAfterVer((JSONObject) motion_sport.get("motion_body_test"), ver));
            }
        }

        if (obj.containsKey("ban_autoanswer_set")) {
            JSONObject ban_autoanswer_set = (JSONObject) obj.get("ban_autoanswer_set");
            setSwitch_ban_autoanswer_set(isFuncAvaliableAfterVer(ban_autoanswer_set, ver));
        }

        if (obj.containsKey("ban_family_chat_msg")) {
            JSONObject ban_family_chat_msg = (JSONObject) obj.get("ban_family_chat_msg");
            setSwitch_ban_family_chat_msg(isFuncAvaliableAfterVer(ban_family_chat_msg, ver));
        }
        if (obj.containsKey("ban_call_log")) {
            JSONObject ban_call_log = (JSONObject) obj.get("ban_call_log");
            setSwitch_ban_call_log(isFuncAvaliableAfterVer(ban_call_log, ver));
        }
        if (obj.containsKey("new_sport")) {
            JSONObject new_sport = (JSONObject) obj.get("new_sport");
            setSwitch_new_sport(isFuncAvaliableAfterVer(new_sport, ver));
        }
        if (obj.containsKey("hide_challenge")) {
            JSONObject hide_challenge = (JSONObject) obj.get("hide_challenge");
            setSwitch_hide_challenge(isFuncAvaliableAfterVer(hide_challenge, ver));
        }

        if (obj.containsKey("ban_add_only_call_member")) {
            JSONObject ban_add_only_call_member = (JSONObject) obj.get("ban_add_only_call_member");
            setSwitch_ban_add_only_call_member(isFuncAvaliableAfterVer(ban_add_only_call_member, ver));
        }

        if (obj.containsKey("ban_schooltime_silence")) {
            JSONObject ban_schooltime_silence = (JSONObject) obj.get("ban_schooltime_silence");
            setSwitch_ban_schooltime_silence(isFuncAvaliableAfterVer(ban_schooltime_silence, ver));
        }

        if (obj.containsKey("support_after_sale")) {
            JSONObject support_after_sale = (JSONObject) obj.get("support_after_sale");
            setSwitch_support_after_sale(isFuncAvaliableAfterVer(support_after_sale, ver));
        }

        if (obj.containsKey("take_record")) {
            JSONObject take_record = (JSONObject) obj.get("take_record");
            setSwitch_take_record(isFuncAvaliableAfterVer(take_record, ver));
        }

        if (obj.containsKey("support_map_control_option")) {
            JSONObject support_map_control_option = (JSONObject) obj.get("support_map_control_option");
            setSwitch_support_map_control_option(isFuncAvaliableAfterVer(support_map_control_option, ver));
        }

        if (obj.containsKey("ban_sex")) {
            JSONObject ban_sex = (JSONObject) obj.get("ban_sex");
            setSwitch_ban_sex(isFuncAvaliableAfterVer(ban_sex, ver));
        }

        if (obj.containsKey("ban_birthday")) {
            JSONObject ban_birthday = (JSONObject) obj.get("ban_birthday");
            setSwitch_ban_birthday(isFuncAvaliableAfterVer(ban_birthday, ver));
        }

        if (obj.containsKey("ctcc_volte_check")) {
            JSONObject ctcc_volte_check = (JSONObject) obj.get("ctcc_volte_check");
            setSwitch_ctcc_volte_check(isFuncAvaliableAfterVer(ctcc_volte_check, ver));
        }

        if (obj.containsKey("is_not_watch")) {
            JSONObject is_not_watch = (JSONObject) obj.get("is_not_watch");
            setSwitch_is_not_watch(isFuncAvaliableAfterVer(is_not_watch, ver));
        }

        if (obj.containsKey("watch_build_model")) {
            setWatch_build_model((String) ((JSONObject) obj.get("watch_build_model")).get(VALUE));
        }

        if (obj.containsKey("nfc_trans_card")) {
            JSONObject nfc_trans_card = (JSONObject) obj.get("nfc_trans_card");
            setSwitch_nfc_trans_card(isFuncAvaliableAfterVer(nfc_trans_card, ver));
            // function_attr is read whether or not it exists, so a block without it stores null.
            setTxt_nfc_function_attr((String) nfc_trans_card.get("function_attr"));
            if (nfc_trans_card.containsKey("commond_trans_mode")) {
                // The range result must be numeric, since Integer.valueOf parses it. The no-match
                // case gives "0", which yields mode 0.
                setValue_nfc_commond_trans_mode(Integer.valueOf(getVerControlValue(ver, (JSONArray) nfc_trans_card.get("commond_trans_mode"))));
            } else {
                setValue_nfc_commond_trans_mode(0);
            }
        }
        if (obj.containsKey("nfc_doorcard")) {
            JSONObject nfc_doorcard = (JSONObject) obj.get("nfc_doorcard");
            setSwitch_nfc_doorcard(isFuncAvaliableAfterVer(nfc_doorcard, ver));
        }
        if (obj.containsKey("auto_answer_newtime")) {
            JSONObject auto_answer_newtime = (JSONObject) obj.get("auto_answer_newtime");
            setSupport_auto_answer_newtime(isFuncAvaliableAfterVer(auto_answer_newtime, ver));
        }
        if (obj.containsKey("app_store_download_without_charging")) {
            JSONObject app_store_download_without_charging = (JSONObject) obj.get("app_store_download_without_charging");
            setSwitch_app_store_download_without_charging(isFuncAvaliableAfterVer(app_store_download_without_charging, ver));

        }
        if (obj.containsKey("xiaomi_netdisk")) {
            JSONObject xiaomi_netdisk = (JSONObject) obj.get("xiaomi_netdisk");
            setSwitch_xiaomi_netdisk(isFuncAvaliableAfterVer(xiaomi_netdisk, ver));

        }
        if (obj.containsKey("support_tuibida_power_saving")) {
            JSONObject support_tuibida_power_saving = (JSONObject) obj.get("support_tuibida_power_saving");
            setSwitch_support_tuibida_power_saving(isFuncAvaliableAfterVer(support_tuibida_power_saving, ver));

        }
        if (obj.containsKey("support_collision_reminder")) {
            JSONObject support_collision_reminder = (JSONObject) obj.get("support_collision_reminder");
            setSwitch_support_collision_reminder(isFuncAvaliableAfterVer(support_collision_reminder, ver));
        }

        if (obj.containsKey("long_battery")) {
            JSONObject long_battery = (JSONObject) obj.get("long_battery");
            setSwitch_long_battery(isFuncAvaliableAfterVer(long_battery, ver));
        }

        if (obj.containsKey("support_lowpower_disable")) {
            JSONObject support_lowpower_disable = (JSONObject) obj.get("support_lowpower_disable");
            setSwitch_low_power_disable(isFuncAvaliableAfterVer(support_lowpower_disable, ver));

            // The tips value is parsed only when the key exists, and it must then be numeric.
            if (support_lowpower_disable.containsKey("low_power_disable_tips"))
                setLow_power_disable_tips(Integer.parseInt((String) support_lowpower_disable.get("low_power_disable_tips")));
        }
        if (obj.containsKey("support_sedentary")) {
            JSONObject support_sedentary = (JSONObject) obj.get("support_sedentary");
            setSwitch_sedentary(isFuncAvaliableAfterVer(support_sedentary, ver));
        }
        if (obj.containsKey("support_home_wifi_setting")) {
            JSONObject support_home_wifi_setting = (JSONObject) obj.get("support_home_wifi_setting");
            setSwitch_home_wifi_setting(isFuncAvaliableAfterVer(support_home_wifi_setting, ver));
        }
        if (obj.containsKey("emergency_alarm")) {
            JSONObject emergency_alarm = (JSONObject) obj.get("emergency_alarm");
            setSwitch_emergency_alarm(isFuncAvaliableAfterVer(emergency_alarm, ver));
        }
        if (obj.containsKey("behavior_manage")) {
            JSONObject behavior_manage = (JSONObject) obj.get("behavior_manage");
            setSwitch_behavior_manage(isFuncAvaliableAfterVer(behavior_manage, ver));
        }
        if (obj.containsKey("baby_home_work")) {
            JSONObject baby_home_work = (JSONObject) obj.get("baby_home_work");
            setSwitch_baby_home_work(isFuncAvaliableAfterVer(baby_home_work, ver));
            // value is read without a presence check, so a block lacking it stores null as the
            // home work value.
            setHome_work_value((String) baby_home_work.get("value"));
        }
        if (obj.containsKey("support_3d_location")) {
            JSONObject support_3d_location = (JSONObject) obj.get("support_3d_location");
            setSwitch_3d_location(isFuncAvaliableAfterVer(support_3d_location, ver));
        }

        if (obj.containsKey("efence_version")) {
            JSONObject efence_version = (JSONObject) obj.get("efence_version");
            // value must be present and numeric, because setValue_efence_version uses
            // Integer.parseInt; the school_guard_version block below has the same requirement.
            setValue_efence_version((String) efence_version.get("value"));
        }

        if (obj.containsKey("school_guard_version")) {
            JSONObject school_guard_version = (JSONObject) obj.get("school_guard_version");
            setValue_school_guard_version((String) school_guard_version.get("value"));
        }

        if (obj.containsKey("heart_rate")) {
            JSONObject heart_rate = (JSONObject) obj.get("heart_rate");
            setSwitch_heart_rate(isFuncAvaliableAfterVer(heart_rate, ver));
            if (heart_rate.containsKey("heart_warn")) {
                setSwitch_heart_rate_warn(isFuncAvaliableAfterVer((JSONObject) heart_rate.get("heart_warn"), ver));
            }
            // When ver_control exists, it overrides the heart rate switch just set. heart_warn is
            // not touched by it and keeps whatever its own sub-object decided.
            if (heart_rate.containsKey("ver_control")) {
                String ifFuncSupport = getVerControlValue(ver, (JSONArray) heart_rate.get("ver_control"));
                setSwitch_heart_rate(ifFuncSupport.equals("1") ? true : false);
            }
        }
        if (obj.containsKey("bind_guide_process")) {
            JSONObject bind_guide_process = (JSONObject) obj.get("bind_guide_process");
            setSwitch_bind_finish_guide_process(isFuncAvaliableAfterVer(bind_guide_process, ver));
            // mode must be present and numeric, because parseInt runs on it directly.
            setValue_bind_finish_guide_process_mode(Integer.parseInt((String) bind_guide_process.get("mode")));
        }

        if (obj.containsKey("watch_auto_download_auth")) {
            JSONObject watch_auto_download_auth = (JSONObject) obj.get("watch_auto_download_auth");
            setSwitch_app_store_watch_auto_download_auth(isFuncAvaliableAfterVer(watch_auto_download_auth, ver));
        }

        if (obj.containsKey("watch_battery")) {
            JSONObject watch_battery = (JSONObject) obj.get("watch_battery");
            setSwitch_watch_battery(isFuncAvaliableAfterVer(watch_battery, ver));
        }

        if (obj.containsKey("health")) {
            JSONObject health = (JSONObject) obj.get("health");
            setSwitch_health(isFuncAvaliableAfterVer(health, ver));
            // Each health sub-flag is evaluated only when its sub-object exists, independent of
            // the outer health switch.
            if (health.containsKey("monitor_time")) {
                setSwitch_health_monitor_time(isFuncAvaliableAfterVer((JSONObject) health.get("monitor_time"), ver));
            }
            if (health.containsKey("monitor_record")) {
                setSwitch_health_record(isFuncAvaliableAfterVer((JSONObject) health.get("monitor_record"), ver));
            }
            if (health.containsKey("fatigue")) {
                setSwitch_health_fatigue(isFuncAvaliableAfterVer((JSONObject) health.get("fatigue"), ver));
            }
            if (health.containsKey("monitor_explain")) {
                setTxt_health_monitor_explain(Integer.parseInt((String) health.get("monitor_explain")));
            }
            if (health.containsKey("target_step_setting")) {
                setSwitch_target_step_setting(isFuncAvaliableAfterVer((JSONObject) health.get("target_step_setting"), ver));
            }
            if (health.containsKey("outside_duration")) {
                setSwitch_outside_duration(isFuncAvaliableAfterVer((JSONObject) health.get("outside_duration"), ver));
            }
            if (health.containsKey("heart_rate_setting")) {
                setSwitch_heart_rate_setting(isFuncAvaliableAfterVer((JSONObject) health.get("heart_rate_setting"), ver));
            }
            if (health.containsKey("fatigue_hf_mode")) {
                setFatigue_monitor_hf_mode(Integer.parseInt((String) health.get("fatigue_hf_mode")));
            }
            // The sub-key is spelled single_moniitor and must match the file exactly.
            if (health.containsKey("single_moniitor")) {
                setSwitch_health_single_monitor(isFuncAvaliableAfterVer((JSONObject) health.get("single_moniitor"), ver));
            }
        }

        if (obj.containsKey("ban_location_path")) {
            JSONObject ban_location_path = (JSONObject) obj.get("ban_location_path");
            setSwitch_ban_location_path(isFuncAvaliableAfterVer(ban_location_path, ver));
        }

        if (obj.containsKey("ban_safe_area")) {
            JSONObject ban_safe_area = (JSONObject) obj.get("ban_safe_area");
            setSwitch_ban_safe_area(isFuncAvaliableAfterVer(ban_safe_area, ver));
        }

        if (obj.containsKey("ban_watch_mode")) {
            JSONObject ban_watch_mode = (JSONObject) obj.get("ban_watch_mode");
            setSwitch_ban_watch_mode(isFuncAvaliableAfterVer(ban_watch_mode, ver));
        }

        if (obj.containsKey("watch_control")) {
            JSONObject watch_control = (JSONObject) obj.get("watch_control");
            setSwitch_watch_controll(isFuncAvaliableAfterVer(watch_control, ver));
        }

        if (obj.containsKey("pribebex_market")) {
            JSONObject pribebex_market = (JSONObject) obj.get("pribebex_market");
            setSwitch_pribebex_market(isFuncAvaliableAfterVer(pribebex_market, ver));
        }
            // The evdevan_netdisk key feeds both cloud album fields; its value string is copied
            // only when present.
            if (obj.containsKey("evdevan_netdisk")) {
            JSONObject evdevan_cloud_album = (JSONObject) obj.get("evdevan_netdisk");
            setSwitch_evdevan_cloud_album(isFuncAvaliableAfterVer(evdevan_cloud_album, ver));
            if (evdevan_cloud_album.containsKey("value")) {
                setValue_evdevan_cloud_album((String) evdevan_cloud_album.get("value"));
            }
        }

        if (obj.containsKey("evdevan_dial_market")) {
            JSONObject evdevan_dial_market = (JSONObject) obj.get("evdevan_dial_market");
            setSwitch_evdevan_dial_market(isFuncAvaliableAfterVer(evdevan_dial_market, ver));
        }

        if (obj.containsKey("location_onoff")) {
            JSONObject json = (JSONObject) obj.get("location_onoff");
            setSwitch_location_onoff(isFuncAvaliableAfterVer(json, ver));
        }

        if (obj.containsKey("watch_avator_set")) {
            JSONObject watch_avator_set = (JSONObject) obj.get("watch_avator_set");
            setSwitch_watch_avator_set(isFuncAvaliableAfterVer(watch_avator_set, ver));
        }
        if (obj.containsKey("super_power_saving")) {
            JSONObject super_power_saving = (JSONObject) obj.get("super_power_saving");
            setSwitch_super_power_saving(isFuncAvaliableAfterVer(super_power_saving, ver));
        }
        if (obj.containsKey("study_words")) {
            JSONObject study_words = (JSONObject) obj.get("study_words");
            setSwitch_study_words(isFuncAvaliableAfterVer(study_words, ver));
            // value is copied without a presence check and may store null. words_type is copied
            // only when present.
            setStudy_words_value((String) study_words.get("value"));
            if (study_words.containsKey("words_type")) {
                setStudy_words_type((String) study_words.get("words_type"));
            }
        }
        if (obj.containsKey("location_radar")) {
            JSONObject json = (JSONObject) obj.get("location_radar");
            setSwitch_location_radar(isFuncAvaliableAfterVer(json, ver));
        }

        if (obj.containsKey("healthV3")) {
            JSONObject healthV3 = (JSONObject) obj.get("healthV3");
            setSwitch_healthV3(isFuncAvaliableAfterVer(healthV3, ver));
            // The full block, including any keys not modelled here, is kept as JSON text for
            // getHealthV3_config.
            setHealthV3_config(healthV3.toJSONString());
        }
        if (obj.containsKey("sportV3")) {
            JSONObject sportV3 = (JSONObject) obj.get("sportV3");
            setSwitch_sportV3(isFuncAvaliableAfterVer(sportV3, ver));
            setSportV3_config(sportV3.toJSONString());
        }
        if (obj.containsKey("health_v2")) {
            JSONObject health_v2 = (JSONObject) obj.get("health_v2");
            setSwitch_health_v2(isFuncAvaliableAfterVer(health_v2, ver));
            // The no_heart_rate sub-flag is what fills switch_health_v2_heartrate.
            if (health_v2.containsKey("no_heart_rate")) {
                setSwitch_health_v2_heartrate(isFuncAvaliableAfterVer((JSONObject) health_v2.get("no_heart_rate"), ver));
            }
            if (health_v2.containsKey("authority_type")) {
                setHealth_v2_authority_type((String) health_v2.get("authority_type"));
            }
            if (health_v2.containsKey("ban_other_sports")) {
                setBan_other_sports(isFuncAvaliableAfterVer((JSONObject) health_v2.get("ban_other_sports"), ver));
            }

            if (health_v2.containsKey("ban_motion_exercise")) {
                setSwitch_ban_motion_exercise(isFuncAvaliableAfterVer((JSONObject) health_v2.get("ban_motion_exercise"), ver));
            }

        }
        if(obj.containsKey("multi_chat")) {
            JSONObject multi_chat = (JSONObject) obj.get("multi_chat");
            setSwitch_multi_chat(isFuncAvaliableAfterVer(multi_chat, ver));
        }
        if (obj.containsKey("private_chat_read")) {
            JSONObject json = (JSONObject) obj.get("private_chat_read");
            setPrivate_chat_read(isFuncAvaliableAfterVer(json, ver));
        }

        if (obj.containsKey("wifi_area_guardian")) {
            JSONObject wifi_area_guardian = (JSONObject) obj.get("wifi_area_guardian");
            setSwitch_wifi_area_guardian(isFuncAvaliableAfterVer(wifi_area_guardian, ver));
        }
    }

    /**
     * Reads a versioned integer setting from obj[key], a sub-object with value and an optional
     * dev_ver. It returns 0 when obj is null, the key is absent, or dev_ver is set and the device
     * version is null or lower. value must be a numeric string, because parseInt runs on it.
     */
    private int getFuncValueVer(JSONObject obj, String key, String devVer) {
        if (obj == null) {
            return 0;
        }

        if (obj.containsKey(key)) {
            JSONObject dialBj = (JSONObject) obj.get(key);
            String dial_bg_ver = (String) dialBj.get("dev_ver");
            // TextUtils.isEmpty treats both a missing and an empty dev_ver as having no version
            // limit.
            if (TextUtils.isEmpty(dial_bg_ver)) {
                String value = (String) dialBj.get("value");
                int i = Integer.parseInt(value);
                return i;
            } else {

                // The comparison is lexicographic, character by character. "T9" sorts after "T10",
                // so version strings must share one width to order the way they read.
                if (devVer != null && devVer.compareTo(dial_bg_ver) >= 0) {
                    String value = (String) dialBj.get("value");
                    int i = Integer.parseInt(value);
                    return i;
                } else {
                    return 0;
                }
            }
        }

        return 0;
    }

    /**
     * Decides a plain feature flag. Without dev_ver, the flag is on exactly when onoff is "1".
     * With dev_ver, it additionally needs a non-empty device version at or above dev_ver; for
     * example, dev_ver "T20" with onoff "1" is true for T25 and false for T15. A ver_control list,
     * if present, replaces that result entirely. obj must not be null.
     */
    private boolean isFuncAvaliableAfterVer(JSONObject obj, String hisver) {
        String onoff = (String) obj.get(ONOFF);
        boolean result = false;
        // With dev_ver present, a null or empty device version returns false at once, before
        // ver_control is consulted.
        if (obj.containsKey(DEV_VER)) {
            String str = (String) obj.get(DEV_VER);
            if (hisver == null || hisver.equals(""))
                return false;
            else if (hisver.compareTo(str) >= 0 && (null != onoff) && (onoff.equals("1"))) {
                result = true;
            }
        } else {
            if (null != onoff && onoff.equals("1")) {
                result = true;
            }
        }
        // ver_control overrides whatever onoff and dev_ver decided. With a single range from T10
        // to T19 and value "1", device T15 gives true even if onoff is "0", and T25 gives false
        // even if onoff is "1".
        if (obj.containsKey("ver_control")) {
            String ifFuncSupport = getVerControlValue(hisver, (JSONArray) obj.get("ver_control"));
            result = ifFuncSupport.equals("1") ? true : false;
        }
        return result;
    }

    private boolean isFuncUnAvaliableAfterVer(JSONObject obj, String hisver) {
        String onoff = (String) obj.get(ONOFF);
        if (obj.containsKey(DEV_VER)) {
            String str = (String) obj.get(DEV_VER);
            if (hisver.compareTo(str) >= 0 && (onoff.equals("0"))) {
                return true;
            }
        } else {
            if (onoff.equals("0")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like isFuncAvaliableAfterVer but without ver_control, and dev_ver can flip the flag either
     * way. With onoff "1", the flag is on from dev_ver upward. With any other onoff, it is on only
     * below dev_ver: onoff "0" with dev_ver "T30" gives true for T20 and false for T30. Without
     * dev_ver, onoff alone decides. The block must contain onoff, since equals is called on it
     * directly.
     */
    private boolean isFuncOnAfterVer(JSONObject obj, String hisver) {
        String onoff = (String) obj.get(ONOFF);
        if (onoff.equals("1")) {
            if (obj.containsKey(DEV_VER)) {
                String str = (String) obj.get(DEV_VER);
                if (hisver == null || hisver.equals("")) {
                    return false;
                } else if (hisver.compareTo(str) >= 0) {
                    onoff = "1";
                } else {
                    onoff = "0";
                }
            }
        } else {
            // This is the inverted branch: a flag configured off becomes on for device versions
            // below dev_ver.
            if (obj.containsKey(DEV_VER)) {
                String str = (String) obj.get(DEV_VER);
                if (hisver == null || hisver.equals("")) {
                    return false;
                } else if (hisver.compareTo(str) < 0) {
                    onoff = "1";
                } else {
                    onoff = "0";
                }
            }
        }
        // The local onoff has been rewritten above whenever dev_ver existed, so this single test
        // covers all four cases.
        return onoff.equals("1") ? true : false;
    }


    private void writeDataToCfgFile(Context context, String cfg) {
        try {
            FileOutputStream outputStream = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            outputStream.write(cfg.getBytes());
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the top-level key for a device. Each key is split by ToolUtils into segments. A
     * one-segment key equal to devType is remembered, but the loop continues. A two-segment key
     * whose type matches and whose second segment, split again into a list, contains sn is taken
     * and ends the loop. The serial-specific key therefore wins over the plain one whatever the
     * iteration order, and null means no match.
     */
    private String getKeyBySNAndDevT(JSONObject json, String devType, String sn) {
        boolean flag = false;
        String keyNew = null;
        Set<String> keys = json.keySet();
        for (String key : keys) {
            String[] str = ToolUtils.splitStringByMidline(key);
            // A plain type key is only a fallback. It is stored without breaking, so a serial
            // match seen later still replaces it.
            if (str.length == 1) {
                String type = str[0];
                if (type.equals(devType)) {
                    keyNew = type;
                }
            }
            // Keys with three or more segments match neither branch and are skipped.
            if (str.length == 2) {
                String type = str[0];
                String sns = str[1];
                if (type.equals(devType)) {
                    String[] array = ToolUtils.splitStringBySlash(sns);
                    for (int i = 0; i < array.length; i++) {
                        if (sn.equals(array[i])) {
                            flag = true;
                            keyNew = key;
                            break;
                        }
                    }
                }
                // The inner break leaves only the serial loop, so this flag carries the match out
                // of the key loop.
                if (flag) {
                    break;
                }
            }
        }
        return keyNew;
    }

    /**
     * Reports the Version of the private copy without touching instance state. It returns "0" when
     * the file does not exist or cannot be read or parsed, and null when it parses but lacks
     * Version.
     */
    public static String getLocalCfgVersion(Context context) {
        // The path is built from getFilesDir, the same directory openFileInput reads. The
        // existence check and the later open therefore refer to one file.
        String fileName = context.getFilesDir() + "/" + FILE_NAME;
        File file = new File(fileName);
        if (!file.exists()) {
            return "0";
        }
        String ver = "0";
        try {
            InputStream is = context.openFileInput(FILE_NAME);
            byte[] codes = new byte[is.available()];
            is.read(codes);
            is.close();
            JSONObject json = (JSONObject) JSONValue.parse(new String(codes));
            ver = (String) json.get("Version");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ver;
    }

    /**
     * 解析本地/data/files目录下config文件
     */
    public String analysisLocalCfg(Context context, String devType, String ver, String sn) {
        // Same flow as analysisAssertsCfg but reads the private file instead of the asset. It
        // returns the matched key, or null on a read failure or when no entry matches. Only
        // FileNotFoundException and IOException are caught, so parse or number errors propagate to
        // the caller.
        try {
            InputStream is = context.openFileInput(FILE_NAME);
            byte[] codes = new byte[is.available()];
            is.read(codes);
            is.close();
            JSONObject json = (JSONObject) JSONValue.parse(new String(codes));
            cfgVersion = (String) json.get("Version");
            setCfgVersion(cfgVersion);
            // The config version is logged through LogUtil.e on every local parse, including when
            // no entry matches afterwards.
            LogUtil.e("cfg version : " + cfgVersion);
            setDevVer(ver);
            setDevSn(sn);
            String key = getKeyBySNAndDevT(json, devType, sn);
            if (key == null) {
                LogUtil.e("wrong deviceType or sn");
            } else {
                JSONObject obj = (JSONObject) json.get(key);
                if (obj != null) {
                    analysisDevice(obj, ver, devType, "network", cfgVersion);
                    return key;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Chooses between two string resources for the auto-update description. The alternate text is
     * used when any one of the four WatchData device checks is true.
     */
    public String contentAutoUpdateDesc(Activity activity, WatchData watchData) {
        if (watchData.isDevice701() || watchData.isDevice710() || watchData.isDevice703() || watchData.isDevice705()) {
            return activity.getString(R.string.auto_update_ing_desc_other);
        } else {
            return activity.getString(R.string.auto_update_ing_desc);
        }
    }

    /**
     * May be null after a parse of a file without Version, or the initial empty string before any
     * parse.
     */
    public String getCfgVersion() {
        return cfgVersion;
    }

    /**
     * These return exactly what the last loader call received, even if that call found no matching
     * entry.
     */
    public String getDevVer() {
        return DevVer;
    }

    public String getDevSn() {
        return DevSn;
    }

    /**
     * Default 10 until a max_cotact block is parsed.
     */
    public int getValue_max_contact() {
        return max_contact;
    }

    /**
     * The whole online_story object from the last parse, or null if no such block was seen. The
     * stored reference itself is returned.
     */
    public JSONObject getValue_story_json() {
        return story_json;
    }

    public int getValue_support_ranks() {
        return step_support_ranks;
    }

    public boolean getSwitch_photo() {
        return switch_photo;
    }

    public boolean getSwitch_video_call() {
        return switch_video_call;
    }

    public int getSwitch_emoji_type() {
        return switch_emoji_type;
    }

    public boolean getSwitch_emoji() {
        return switch_emoji;
    }

    public boolean getSwitch_trace() {
        return switch_trace;
    }

    public boolean getSwitch_story() {
        return switch_story;
    }

    /**
     * Computed with isFuncOnAfterVer, so its meaning can invert around dev_ver when the file's
     * onoff is not "1".
     */
    public boolean getSwitch_step() {
        return switch_step;
    }

    public boolean getSwitch_app_flow_detail() {
        return switch_app_flow_detail;
    }

    /**
     * Computed with isFuncOnAfterVer, like the step switch.
     */
    public boolean getSwitch_function_control() {
        return switch_function_control;
    }

    /**
     * Can be true while getValue_wifi_type is null, because the array is optional in the wifi
     * block.
     */
    public boolean getSwitch_wifi() {
        return switch_wifi;
    }

    public int getValue_ai_type() {
        return ai_type;
    }

    /**
     * analysisDevice never assigns this switch; only its setter changes it. The gallery, friends
     * and device-update-button switches below behave the same way.
     */
    public boolean getSwitch_bootup() {
        return switch_bootup;
    }

    public boolean getSwitch_light_sound_vib() {
        return switch_light_sound_vib;
    }

    public boolean getSwitch_sms_whitelist() {
        return switch_sms_whitelist;
    }

    public boolean getSwitch_gallery() {
        return switch_gallery;
    }



    public boolean getSwitch_friends() {
        return switch_friends;
    }

    public boolean getSwitch_wifi_download_device_software() {
        return switch_wifi_download_device_software;
    }

    public boolean getSwitch_device_update_button() {
        return switch_device_update_button;
    }

    public boolean getSwitch_private_msg() {
        return switch_private_msg;
    }

    public boolean getSwitch_input_text() {
        return switch_input_text;
    }

    /**
     * The raw range array, returned as the stored reference itself. getValue_input_text_max is the
     * method that interprets it.
     */
    public JSONArray getValue_input_text_max_json() {
        return input_text_max;
    }

    public boolean getSwitch_download_notice() {
        return switch_download_notice;
    }

    public boolean getSwitch_spam_sms_tips() {
        return switch_spam_sms_tips;
    }

    public boolean getSwitch_check_chinese() {
        return switch_check_chinese;
    }

    public boolean getSwitch_bind_set_mode() {
        return switch_bind_set_mode;
    }

    public boolean getSwitch_flow_statitics() {
        return switch_flow_statitics;
    }

    public boolean getSwitch_app_usage() {
        return switch_app_usage;
    }

    public boolean getSwitch_ai_help() {
        return switch_ai_help;
    }

    public boolean getSwitch_alipay() {
        return switch_alipay;
    }

    /**
     * Computed with isFuncOnAfterVer, unlike most switches.
     */
    public boolean getSwitch_wifi_setting() {
        return switch_wifi_setting;
    }

    /**
     * True by default, so it reads true for devices whose entry has no smart_schooltime_silence
     * block.
     */
    public boolean isSwitch_smart_schooltime_silence() {
        return switch_smart_schooltime_silence;
    }

    public boolean getSwitch_powersave() {
        return switch_powersave;
    }

    public boolean getSwitch_intelligent_powersave() {
        return switch_intelligent_powersave;
    }

    public boolean getSwitch_bright() {
        return switch_bright;
    }

    public boolean getSwitch_alarm() {
        return switch_alarm;
    }

    public boolean getSwitch_call_white_list() {
        return switch_call_white_list;
    }


    public boolean getSwitch_report_fault() {
        return switch_report_fault;
    }

    public boolean getSwitch_bluetooth_update() {
        return switch_bluetooth_update;
    }

    public boolean getSwitch_e2e_update() {
        return switch_e2e_update;
    }

    public boolean getSwitch_customer_service() {
        return switch_customer_service;
    }

    public boolean getSwitch_mall() {
        return switch_mall;
    }

    /**
     * 0 until a wifi_setting block is parsed. After that it is the parsed number from the range
     * list or the plain type string.
     */
    public int getValue_wifi_setting_type() {
        return wifi_setting_type;
    }

    /**
     * Default 20, replaced from the config's value string.
     */
    public int getValue_battery_min_level_value() {
        return battery_min_level_value;
    }

    public int getValue_default_map() {
        return default_map;
    }

    public int getValue_efence_version() {
        return efence_version;
    }

    public int getValue_school_guard_version() {
        return school_guard_version;
    }

    /**
     * True only when the device type equals the fixed literal checked here and
     * app.isControledByVersion reports false for the given version string. Any other or empty
     * device type gives false without calling the app.
     */
    public boolean isShowVideoCallTips(WatchData watchData, BralalorApp app) {
        String device = watchData.getDeviceType();
        if (!TextUtils.isEmpty(device) && "SW710".equals(device) &&
                !app.isControledByVersion(watchData, false, "T30")) {
            return true;
        }
        return false;
    }

    public boolean getSwitch_sleep_list() {
        return sleep_list;
    }

    public boolean getSwtich_ban_safe_area() { return switch_ban_safe_area; }

    /**
     * May be null even when the wifi switch is on.
     */
    public JSONArray getValue_wifi_type() {
        return wifi_type;
    }

    public boolean getSwitch_operation_mode() {
        return operation_mode;
    }

    public boolean getSwitch_apnconfig() {
        return apnconfig;
    }

    public boolean getSwitch_sleep_power_off() {
        return sleep_power_off;
    }

    public boolean getSwitch_sleep_power_off_force() {
        return sleep_power_off_force;
    }

    public boolean getSwitch_alarm_bells() {
        return alarm_bells;
    }

    /**
     * 根据版本号中以T开头的三位版本段获取对应的输入字数上限
     *
     * @param str_date 版本号
     * @return 字数上限
     */
    public int getValue_input_text_max(String str_date) {

        // Picks the text length limit for a device version. It extracts a three-character code
        // starting at the first "T" after the last dot, then checks each configured range. Later
        // matching entries overwrite earlier ones, so the last match in the array wins, unlike
        // getVerControlValue where the first match wins. It falls back to 18 when the array is
        // null or nothing matches.
        JSONArray input_text_max_json = getValue_input_text_max_json();
        //服务器配置为null的情况
        if (input_text_max_json == null)
            return Integer.valueOf("18");
        String matchTime = "";
        if (str_date != null) {
            // Example: for "1.2.T35a" the last dot gives the tail ".T35a". "T" sits at index 1 of
            // that tail, and the length check 5 >= 4 passes, so the code becomes "T35". Without a
            // dot or a "T" after it, the code stays empty.
            int topPos = str_date.lastIndexOf(".");
            int TPos = -1;
            if (topPos != -1) {
                TPos = str_date.substring(topPos).indexOf("T");
            }
            // The length check keeps substring from running past the tail. ".T3" has length 3,
            // which is below 1 + 3, so it leaves the code empty.
            if (TPos != -1 && str_date.substring(topPos).length() >= TPos + 3) {
                matchTime = str_date.substring(topPos).substring(TPos, TPos + 3);//截取以T开头的三位
            }
        }

        // An empty code compares below any non-empty begin, so a version without a usable code
        // keeps this 18.
        String value = "18";//默认字数上限18
        for (int i = 0; i < input_text_max_json.size(); i++) {
            JSONObject jobj = (JSONObject) input_text_max_json.get(i);
            String begin = (String) jobj.get("begin");
            String end = (String) jobj.get("end");
            // An end of "MAX" makes the range open-ended: only begin is checked. Each entry must
            // have both begin and end, because equals and compareTo run on them directly.
            if (end.equals("MAX")) {
                if (matchTime.compareTo(begin) >= 0) {
                    value = (String) jobj.get("value");
                }
            } else {
                if (matchTime.compareTo(begin) >= 0 && matchTime.compareTo(end) <= 0) {
                    value = (String) jobj.get("value");
                }
            }
        }
        // The chosen value must be a numeric string, because Integer.valueOf parses it.
        return Integer.valueOf(value);
    }

    /**
     * Returns the value string of the first range whose begin and end bounds contain hisver,
     * compared lexicographically and inclusive at both ends. It returns "0" when hisver is null,
     * no range matches, or the array is malformed. Example: ranges T00 to T29 with value "0" and
     * T30 to MAX with value "1" give "1" for T35 and "0" for T12.
     */
    public String getVerControlValue(String hisver, JSONArray jsonArray) {
        //老版本无ver信息
        if (hisver == null) return "0";

        try {
            for (int i = 0; i < jsonArray.size(); i++) {
                String begin = "T00";
                String end = "MAX";
                // A range may omit begin or end. They then default to "T00" and "MAX", so an entry
                // with only a value matches every version from "T00" upward.
                if (((JSONObject) jsonArray.get(i)).containsKey("begin")) {
                    begin = (String) ((JSONObject) jsonArray.get(i)).get("begin");
                }
                if (((JSONObject) jsonArray.get(i)).containsKey("end")) {
                    end = (String) ((JSONObject) jsonArray.get(i)).get("end");
                }
                // "MAX" is replaced by "Z99", which sorts after any version starting with a letter
                // up to "Z". For example, "T45" compares below "Z99", so the range is effectively
                // open.
                if ("MAX".equals(end)) {
                    end = "Z99";
                }
                // The first match returns immediately, so overlapping ranges are resolved by array
                // order.
                if (hisver.compareTo(begin) >= 0 && hisver.compareTo(end) <= 0) {
                    return (String) ((JSONObject) jsonArray.get(i)).get(VALUE);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a non-object entry or a null jsonArray, is only printed, and
            // the method falls through to "0".
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * 0 until an online_story block supplies supportStorageSize.
     */
    public int getStory_storage_size() {
        return story_storage_size;
    }

    public boolean isWatch_power() {
        return watch_power;
    }

    public boolean isTemperature_measure() {
        return temperature_measure;
    }

    public boolean isSilence_holiday_ignore() {
        return silence_holiday_ignore;
    }

    public boolean isRemote_loss() {
        return remote_loss;
    }

    public boolean isSwitch_baby_home_work() {
        return switch_baby_home_work;
    }

    public boolean getSwitch_watch_friends() {
        return switch_watch_friends;
    }

    public boolean getSwitch_dial_bg() {
        return switch_dial_bg;
    }

    /**
     * 0 also covers a device below protocol_ver's dev_ver, not only a missing dial_bg block.
     */
    public int getSwitch_dial_bg_protocol_ver() {
        return switch_dial_bg_protocol_ver;
    }

    public boolean getSwitch_app_store() {
        return switch_app_store;
    }

    /**
     * Starts as "0"; it becomes the range value, or "0" again when no app_version range covers the
     * device.
     */
    public String getSwitch_app_store_version() {
        return switch_app_store_version;
    }

    public boolean getSwitch_app_manager() {
        return switch_app_manager;
    }

    /**
     * 0 when the app_manager block has no type sub-object or the device is below its dev_ver.
     */
    public int getSwitch_app_manager_type(){return switch_app_manager_type;}

    public boolean getSwitch_app_manager_time_interval() {
        return switch_app_manager_time_interval;
    }

    public boolean getSwitch_navigation() {
        return switch_navigation;
    }

    public boolean getSwitch_step_notice() {
        return switch_step_notice;
    }

    public boolean getSwitch_music_online() {
        return switch_music_online;
    }

    public boolean getSwitch_offline_mode() {
        return switch_offline_mode;
    }

    public boolean getSwitch_opt_silence() {
        return switch_opt_silence;
    }

    public boolean getSwitch_english_study() {
        return switch_english_study;
    }

    public boolean getSwitch_watch_change() {
        return switch_watch_change;
    }

    public boolean isSwitch_ban_auto_answer_now() {
        return switch_ban_auto_answer_now;
    }

    public boolean isSwitch_schedule_course() {
        return switch_schedule_course;
    }

    /**
     * Reset to 0 by a course_table block without course_type.
     */
    public int getCourse_type() {
        return course_type;
    }

    /**
     * Reset to 0 by a smart_schooltime_silence block without silence_type.
     */
    public int getSilence_type() {
        return silence_type;
    }

    public boolean isSwitch_watch_tutorial() {
        return switch_watch_tutorial;
    }

    public boolean isSwitch_watch_usage_tutorial() {
        return switch_watch_usage_tutorial;
    }

    public boolean isSwitch_trace_type(){return switch_trace_type;}

    public boolean isSwitch_mul_del() {
        return switch_mul_del;
    }

    public boolean isSwitch_Watch_Del() {
        return switch_Watch_Del;
    }

    public boolean isSwitch_M4a() {
        return switch_M4a;
    }

    public boolean isSwitch_Mp3_and_amr() {
        return switch_Mp3_and_amr;
    }

    public boolean getSwitch_bind_set_function_list() {
        return switch_bind_set_function_list;
    }

    public boolean getSwitch_low_power_disable() {
        return switch_low_power_disable;
    }
    /**
     * "0" by default, and also when a trace block has no type key.
     */
    public String getTrace_watch_type() {
        return trace_watch_type;
    }


    public boolean getSwitch_sedentary() {
        return switch_sedentary;
    }

    public boolean getSwitch_home_wifi_setting() {
        return switch_home_wifi_setting;
    }

    public boolean isSwitch_emergency_alarm() {
        return switch_emergency_alarm;
    }

    public boolean isSwitch_behavior_manage() {
        return switch_behavior_manage;
    }

    public boolean getSwitch_baidu_netdisk() {
        return switch_baidu_netdisk;
    }

    public boolean getSwitch_xiaomi_netdisk() {
        return switch_xiaomi_netdisk;
    }

    public boolean getSwitch_image_video_message() {
        return switch_image_video_message;
    }


    public boolean getSwitch_ban_trace_real_time() {
        return switch_ban_trace_real_time;
    }

    public boolean getSwitch_bind_no_mode_safe() {
        return switch_bind_no_mode_safe;
    }


    public boolean getSwitch_bind_finish_guide_process() {
        return switch_bind_finish_guide_process;
    }

    /**
     * Starts at 1; the bind_guide_process block replaces it.
     */
    public int getValue_bind_finish_guide_process_mode() {
        return value_bind_finish_guide_process_mode;
    }

    public boolean isSwitch_call_monitor_device() {
        return switch_call_monitor_device;
    }

    public boolean isSwitch_gps_type_sport() {
        return switch_gps_type_sport;
    }

    /**
     * The stored array itself, null until a gps_type_sport block carries sport_type.
     */
    public JSONArray getSport_type() {
        return sport_type;
    }

    public boolean isSwitch_motion_record() {
        return switch_motion_record;
    }

    public boolean isSwitch_motion_weekly() {
        return switch_motion_weekly;
    }

    public boolean isSwitch_motion_setting() {
        return switch_motion_setting;
    }

    public boolean isSwitch_motion_body_test() {
        return switch_motion_body_test;
    }

    public boolean getSwitch_ban_autoanswer_set() {
        return switch_ban_autoanswer_set;
    }
    public boolean getSwitch_ban_call_to_device() {
        return switch_ban_call_to_device;
    }
    /**
     * Defaults to true and uses isFuncOnAfterVer when configured.
     */
    public boolean getSwitch_ban_call_monitor_device() {
        return switch_ban_call_monitor_device;
    }
    public boolean getSwitch_ban_family_chat_msg(){
        return switch_ban_family_chat_msg;
    }

    public boolean getSwitch_ban_call_log() {
        return switch_ban_call_log;
    }

    public boolean isBan_other_sports() {
        return ban_other_sports;
    }

    public void setBan_other_sports(boolean ban_other_sports) {
        this.ban_other_sports = ban_other_sports;
    }

    public String getHealth_v2_authority_type() {
        return health_v2_authority_type;
    }

    public void setHealth_v2_authority_type(String health_v2_authority_type) {
        this.health_v2_authority_type = health_v2_authority_type;
    }

    public boolean getSwitch_watch_avator_set() {
        return switch_watch_avator_set;
    }


    public boolean getSwitch_ban_add_only_call_member() {
        return switch_ban_add_only_call_member;
    }

    public boolean getSwitch_ban_schooltime_silence() {
        return switch_ban_schooltime_silence;
    }

    public boolean getSwitch_support_after_sale() {
        return switch_support_after_sale;
    }

    public String getTxt_help_url() {
        return txt_help_url;
    }

    public String getTxt_light_sound_vib() {
        return txt_light_sound_vib;
    }

    public String getTxt_anti_disturb() {
        return txt_anti_disturb;
    }

    public String getTxt_watch_brand_name() {
        return txt_watch_brand_name;
    }

    public String getTxt_mi_ai_brand() {
        return txt_mi_ai_brand;
    }

    public String getTxt_mi_ai_index() {
        return txt_mi_ai_index;
    }

    /**
     * Never empty after a smart_ai block has been parsed, because empty values fall back to "2G".
     */
    public String getTxt_mi_ai_type() {
        return txt_mi_ai_type;
    }

    public void setTxt_mi_ai_type(String txt_mi_ai_type) {
        this.txt_mi_ai_type = txt_mi_ai_type;
    }

    public boolean getSwitch_ban_sex() {
        return switch_ban_sex;
    }

    public boolean getSwitch_ban_birthday() {
        return switch_ban_birthday;
    }

    public boolean getSwitch_support_map_control_option() {
        return switch_support_map_control_option;
    }

    public boolean getSwitch_take_record(){return switch_take_record;}

    public boolean getSwitch_video_call_watchcamera() {
        return switch_video_call_watchcamera;
    }

    public boolean getSwitch_ctcc_volte_check() {
        return switch_ctcc_volte_check;
    }

    public boolean getSwitch_is_not_watch() {
        return switch_is_not_watch;
    }

    public String getTxt_nfc_function_attr() {
        return nfc_function_attr;
    }

    /**
     * Default build model text until a watch_build_model block replaces it, possibly with null.
     */
    public String getWatch_build_model() {
        return watch_build_model;
    }

    public boolean getSwitch_nfc_trans_card() {
        return switch_nfc_trans_card;
    }

    public boolean getSwitch_nfc_doorcard() {
        return switch_nfc_doorcard;
    }

    public boolean getSupport_auto_answer_newtime() {
        return auto_answer_newtime;
    }

    public boolean getSwitch_app_store_download_without_charging() {
        return app_store_download_without_charging;
    }
    public boolean getSwitch_support_tuibida_power_saving(){return support_tuibida_power_saving;}
    public boolean getSwitch_support_collision_reminder(){return support_collision_reminder;}
    public boolean isSwitch_long_battery() {
        return switch_long_battery;
    }
    public boolean getSwitch_3d_location() {
        return switch_3d_location;
    }

    /**
     * -1 until configured.
     */
    public int getLow_power_disable_tips() {
        return low_power_disable_tips;
    }

    public void setLow_power_disable_tips(int low_power_disable_tips) {
        this.low_power_disable_tips = low_power_disable_tips;
    }

    public String getWatch_platform() {
        return watch_platform;
    }

    public boolean getSwitch_heart_rate_warn() {
        return switch_heart_rate_warn;
    }

    /**
     * When heart_rate carries ver_control, this reflects only the range list's answer for the
     * device version.
     */
    public boolean getSwitch_heart_rate() {
        return switch_heart_rate;
    }

    public boolean isSwitch_calendar_table() {
        return switch_calendar_table;
    }

    public boolean isCalendar_table_close_notice() {
        return calendar_table_close_notice;
    }

    public boolean getSwitch_app_store_watch_auto_download_auth() {
        return switch_app_store_watch_auto_download_auth;
    }

    public boolean getSwitch_watch_battery() {
        return switch_watch_battery;
    }

    public boolean getSwitch_ban_location_path() {
        return switch_ban_location_path;
    }

    public boolean isSwitch_pribebex_market() {
        return switch_pribebex_market;
    }

    public boolean getSwitch_watch_controll() {
        return switch_watch_controll;
    }

    public boolean getSwitch_ban_watch_mode() {
        return switch_ban_watch_mode;
    }

    /**
     * The stored array itself; see the field for which block wins when both supply one.
     */
    public JSONArray getCmcc_type() {
        return cmcc_type;
    }

    public boolean isSwitch_study_words() {
        return switch_study_words;
    }

    public String getStudy_words_value() {
        return study_words_value;
    }

    public String getStudy_words_type() {
        return study_words_type;
    }

    /**
     * Null when the last watch_name block lacked name.
     */
    public String getValue_watch_name() {
        return watch_name;
    }

    public String getNavigation_value() {
        return navigation_value;
    }

    public String getHome_work_value() {
        return home_work_value;
    }

    public boolean isSwitch_intelligent_powersave_default() {
        return switch_intelligent_powersave_default;
    }

    public boolean isSwitch_ban_set_alipay_password() {
        return switch_ban_set_alipay_password;
    }

    public boolean getSwitch_location_onoff() {
        return switch_location_onoff;
    }

    public boolean getSwitch_location_radar() {
        return switch_location_radar;
    }

    public boolean getSwitch_wifi_area_guardian() { return switch_wifi_area_guardian; }


    /**
     * 0 when the video_call_type ranges cover no range for the device version.
     */
    public int getVideo_call_version() {
        return video_call_version;
    }

    public void setDevice_ratio(String ratio) {
        device_ratio = ratio;
    }

    /**
     * Written only from dial_bg.ratio; it keeps its default otherwise.
     */
    public String getDevice_ratio() {
        return device_ratio;
    }

    public boolean getSwitch_new_sport() {
        return switch_new_sport;
    }

    public String getVideo_resolution() {
        return video_resolution;
    }

    public String getVideo_rate() {
        return video_rate;
    }

    public String getVideo_bitrate() {
        return video_bitrate;
    }

    public String getVideo_device_resolution() {
        return video_device_resolution;
    }

    public boolean getSwitch_hide_challenge() {
        return switch_hide_challenge;
    }

    public String getWeather_type() {
        return weather_type;
    }

    /**
     * Returns the normal_mode field, which operationmode.normal_mode fills through
     * setPerformance_mode.
     */
    public String getPerformance_mode() {
        return normal_mode;
    }

    public String getPowerSaving_mode() {
        return powersaving_mode;
    }

    public String getFast_mode() {
        return fast_mode;
    }

    public boolean getSwitch_health() {
        return switch_health;
    }

    public boolean getSwitch_health_monitor_time() {
        return switch_health_monitor_time;
    }

    public boolean getSwitch_health_record() {
        return switch_health_record;
    }

    public boolean getSwitch_health_fatigue() {
        return switch_health_fatigue;
    }

    public int getTxt_health_monitor_explain() {
        return txt_health_monitor_explain;
    }

    public boolean getSwitch_target_step_setting() {
        return switch_target_step_setting;
    }

    public boolean getSwitch_outside_duration() {
        return switch_outside_duration;
    }

    public boolean getSwitch_heart_rate_setting() {
        return switch_heart_rate_setting;
    }

    /**
     * Default 1 until health.fatigue_hf_mode is parsed.
     */
    public int getFatigue_monitor_hf_mode() {
        return fatigue_monitor_hf_mode;
    }

    public boolean getSwitch_health_single_monitor() {
        return switch_health_single_monitor;
    }

    public boolean isPrivate_chat_read() {
        return private_chat_read;
    }

    public boolean isSwitch_evdevan_cloud_album() {
        return switch_evdevan_cloud_album;
    }
    public boolean isSwitch_evdevan_dial_market() {
        return switch_evdevan_dial_market;
    }

    public boolean getSwitch_super_power_saving() {
        return switch_super_power_saving;
    }

    public String getValue_evdevan_cloud_album() {
        return value_evdevan_cloud_album;
    }

    public void setValue_evdevan_cloud_album(String value_evdevan_cloud_album) {
        this.value_evdevan_cloud_album = value_evdevan_cloud_album;
    }


    /**
     * Integer.valueOf throws NumberFormatException for null or non-numeric text, and that
     * propagates through analysisDevice.
     */
    public void setValue_max_contact(String str) {
        max_contact = Integer.valueOf(str);
    }

    public void setValue_story_json(JSONObject jsonObject) {
        story_json = jsonObject;
    }

    public void setValue_support_ranks(int value) {
        step_support_ranks = value;
    }

    public void setSwitch_photo(boolean bool) {
        switch_photo = bool;
    }

    public void setSwitch_video_call(boolean bool) {
        switch_video_call = bool;
    }
    public void setSwitch_emoji_type(int type){
        switch_emoji_type = type;
    }
    public void setSwitch_emoji(boolean bool) {
        switch_emoji = bool;
    }

    public void setSwitch_trace(boolean bool) {
        switch_trace = bool;
    }

    public void setSwitch_story(boolean bool) {
        switch_story = bool;
    }

    public void setSwitch_step(boolean bool) {
        switch_step = bool;
    }

    public void setSwitch_app_flow_detail(boolean bool) {
        switch_app_flow_detail = bool;
    }

    public void setSwitch_function_control(boolean bool) {
        switch_function_control = bool;
    }

    public void setSwitch_wifi(boolean bool) {
        switch_wifi = bool;
    }

    public void setValue_wifi_type(JSONArray jsonArray) {
        wifi_type = jsonArray;
    }

    public void setSwitch_bootup(boolean bool) {
        switch_bootup = bool;
    }

    public void setSwitch_light_sound_vib(boolean bool) {
        switch_light_sound_vib = bool;
    }

    public void setDevVer(String ver) {
        DevVer = ver;
    }

    public void setDevSn(String sn) {
        DevSn = sn;
    }

    public void setSwitch_sms_whitelist(boolean bool) {
        switch_sms_whitelist = bool;
    }

    public void setSwitch_gallery(boolean bool) {
        switch_gallery = bool;
    }


    public void setSwitch_friends(boolean bool) {
        switch_friends = bool;
    }

    public void setSwitch_wifi_download_device_software(boolean bool) {
        switch_wifi_download_device_software = bool;
    }

    public void setSwitch_device_update_button(boolean bool) {
        switch_device_update_button = bool;
    }

    public void setSwitch_private_msg(boolean bool) {
        switch_private_msg = bool;
    }

    public void setSwitch_input_text(boolean bool) {
        switch_input_text = bool;
    }

    public void setValue_input_text_max_json(JSONArray jsonArray) {
        input_text_max = jsonArray;
    }

    public void setSwitch_download_notice(boolean bool) {
        switch_download_notice = bool;
    }

    public void setSwitch_spam_sms_tips(boolean bool) {
        switch_spam_sms_tips = bool;
    }

    public void setSwitch_check_chinese(boolean bool) {
        switch_check_chinese = bool;
    }

    public void setSwitch_bind_set_mode(boolean bool) {
        switch_bind_set_mode = bool;
    }

    public void setSwitch_flow_statitics(boolean bool) {
        switch_flow_statitics = bool;
    }

    public void setSwitch_app_usage(boolean bool) {
        switch_app_usage = bool;
    }

    public void setSwitch_ai_help(boolean bool) {
        switch_ai_help = bool;
    }

    /**
     * Same parsing rule as setValue_max_contact: the type string must be numeric.
     */
    public void setValue_ai_type(String type) {
        ai_type = Integer.valueOf(type);
    }

    public void setSwitch_alipay(boolean bool) {
        switch_alipay = bool;
    }

    public void setSwitch_ban_set_alipay_password(boolean bool) {
        switch_ban_set_alipay_password = bool;
    }

    public void setSwitch_wifi_setting(boolean bool) {
        switch_wifi_setting = bool;
    }

    public void setSwitch_smart_schooltime_silence(boolean bool) {
        switch_smart_schooltime_silence = bool;
    }

    /**
     * Parses the string, so callers pass "0" rather than an empty string for the default.
     */
    public void setSilence_type(String type) {
        silence_type = Integer.valueOf(type);
    }

    public void setSwitch_powersave(boolean bool) {
        switch_powersave = bool;
    }

    public void setSwitch_intelligent_powersave(boolean bool) {
        switch_intelligent_powersave = bool;
    }

    public void setSwitch_bright(boolean bool) {
        switch_bright = bool;
    }

    public void setSwitch_alarm(boolean bool) {
        switch_alarm = bool;
    }

    public void setSwitch_call_white_list(boolean bool) {
        switch_call_white_list = bool;
    }


    public void setSwitch_report_fault(boolean bool) {
        switch_report_fault = bool;
    }

    public void setSwitch_bluetooth_update(boolean bool) {
        switch_bluetooth_update = bool;
    }

    public void setSwitch_e2e_update(boolean bool) {
        switch_e2e_update = bool;
    }


    public void setSwitch_customer_service(boolean bool) {
        switch_customer_service = bool;
    }

    public void setSwitch_mall(boolean bool) {
        switch_mall = bool;
    }

    /**
     * The type string must be numeric, since it is parsed here.
     */
    public void setValue_wifi_setting_type(String type) {
        wifi_setting_type = Integer.valueOf(type);
    }

    /**
     * The level string must be numeric, since it is parsed here.
     */
    public void setValue_battery_min_level_value(String level) {
        battery_min_level_value = Integer.valueOf(level);
    }

    /**
     * The map type string must be numeric, since it is parsed here.
     */
    public void setValue_default_map(String type) {
        default_map = Integer.valueOf(type);
    }

    /**
     * Integer.parseInt rejects null and non-numeric text, and the exception propagates to the
     * loader.
     */
    public void setValue_efence_version(String value) {
        efence_version = Integer.parseInt(value);
    }

    /**
     * Same parsing rule as setValue_efence_version.
     */
    public void setValue_school_guard_version(String value) {
        school_guard_version = Integer.parseInt(value);
    }

    public void setSwitch_sleep_list(boolean bool) {
        sleep_list = bool;
    }
    public void setSwitch_operation_mode(boolean operation_mode){
        this.operation_mode = operation_mode;
    }

    public void setSwitch_apnconfig(boolean apnconfig){
        this.apnconfig = apnconfig;
    }

    public void setSwitch_sleep_power_off(boolean sleep_power_off) {
        this.sleep_power_off = sleep_power_off;
    }

    public void setSwitch_sleep_power_off_force(boolean sleep_power_off_force) {
        this.sleep_power_off_force = sleep_power_off_force;
    }

    public void setSwitch_alarm_bells(boolean alarm_bells) {
        this.alarm_bells = alarm_bells;
    }

    public void setStory_storage_size(int value) {
        story_storage_size = value;
    }

    public void setWatch_power(boolean bool) {
        watch_power = bool;
    }

    public void setTemperature_measure(boolean temperature_measure) {
        this.temperature_measure = temperature_measure;
    }

    public void setSilence_holiday_ignore(boolean silence_holiday_ignore) {
        this.silence_holiday_ignore = silence_holiday_ignore;
    }

    public void setRemote_loss(boolean remote_loss) {
        this.remote_loss = remote_loss;
    }

    public void setSwitch_baby_home_work(boolean bool) {
        switch_baby_home_work = bool;
    }

    public void setSwitch_watch_friends(boolean bool) {
        switch_watch_friends = bool;
    }

    public void setSwitch_dial_bg(boolean bool) {
        switch_dial_bg = bool;
    }

    public void setSwitch_dial_bg_protocol_ver(int value) {
        switch_dial_bg_protocol_ver = value;
    }


    public void setSwitch_app_store(boolean bool) {
        switch_app_store = bool;
    }

    public void setSwitch_app_store_version(String version) {
        switch_app_store_version = version;
    }

    public void setSwitch_app_manager(boolean bool) {
        switch_app_manager = bool;
    }

    public void setSwitch_app_manager_type(int version){
        switch_app_manager_type = version;
    }

    public void setSwitch_app_manager_time_interval(boolean bool) {
        switch_app_manager_time_interval = bool;
    }

    public void setSwitch_navigation(boolean bool) {
        switch_navigation = bool;
    }

    public void setSwitch_step_notice(boolean bool) {
        switch_step_notice = bool;
    }

    public void setSwitch_music_online(boolean bool) {
        switch_music_online = bool;
    }

    public void setSwitch_offline_mode(boolean bool) {
        switch_offline_mode = bool;
    }

    public void setSwitch_opt_silence(boolean bool) {
        switch_opt_silence = bool;
    }

    public void setSwitch_english_study(boolean bool) {
        switch_english_study = bool;
    }

    public void setSwitch_watch_change(boolean bool) {
        switch_watch_change = bool;
    }

    public void setSwitch_ban_auto_answer_now(boolean bool) {
        switch_ban_auto_answer_now = bool;
    }

    public void setSwitch_schedule_course(boolean bool) {
        switch_schedule_course = bool;
    }

    /**
     * Same parsing rule as setSilence_type.
     */
    public void setCourse_type(String type) {
        course_type = Integer.valueOf(type);
    }

    public void setSwitch_watch_tutorial(boolean bool) {
        switch_watch_tutorial = bool;
    }

    public void setSwitch_watch_usage_tutorial(boolean bool) {
        switch_watch_usage_tutorial = bool;
    }

    public void setSwitch_evdevan_cloud_album(boolean bool) {
        switch_evdevan_cloud_album = bool;
    }
    public void setSwitch_trace_type(boolean bool){
        switch_trace_type = bool;
    }

    public void setTrace_watch_type(String type){
        trace_watch_type = type;
    }


    public void setSwitch_mul_del(boolean bool) {
        switch_mul_del = bool;
    }

    public void setSwitch_Watch_Del(boolean bool) {
        switch_Watch_Del = bool;
    }

    public void setSwitch_M4a(boolean bool) {
        switch_M4a = bool;
    }

    public void setSwitch_Mp3_and_amr(boolean bool) {
        switch_Mp3_and_amr = bool;
    }

    public void setSwitch_bind_set_function_list(boolean bool) {
        switch_bind_set_function_list = bool;
    }

    public void setWeather_type(String value) {
        weather_type = value;
    }

    public void setSwitch_ban_trace_real_time(boolean bool) {
        switch_ban_trace_real_time = bool;
    }

    public void setSwitch_bind_no_mode_safe(boolean bool) {
        switch_bind_no_mode_safe = bool;
    }

    public void setSwitch_ban_call_to_device(boolean bool) {
        switch_ban_call_to_device = bool;
    }
    public void setSwitch_ban_call_monitor_device(boolean bool) {
        switch_ban_call_monitor_device = bool;
    }


    public void setSwitch_bind_finish_guide_process(boolean bool) {
        switch_bind_finish_guide_process = bool;
    }

    public void setValue_bind_finish_guide_process_mode(int value) {
        value_bind_finish_guide_process_mode = value;
    }

    public void setSwitch_call_monitor_device(boolean bool) {
        switch_call_monitor_device = bool;
    }

    public void setSwitch_gps_type_sport(boolean bool) {
        switch_gps_type_sport = bool;
    }

    public void setSport_type(JSONArray jsonArray) {
        sport_type = jsonArray;
    }

    public void setSwitch_motion_record(boolean bool) {
        switch_motion_record = bool;
    }

    public void setSwitch_motion_setting(boolean bool) {
        switch_motion_setting = bool;
    }

    public void setSwitch_motion_body_test(boolean bool) {
        switch_motion_body_test = bool;
    }

    public void setSwitch_ban_autoanswer_set(boolean bool) {
        switch_ban_autoanswer_set = bool;
    }

    public void setSwitch_ban_family_chat_msg(boolean bool){
        switch_ban_family_chat_msg = bool;
    }

    public void setSwitch_ban_call_log(boolean bool) {
        switch_ban_call_log = bool;
    }

    public void setSwitch_new_sport(boolean bool) {
        switch_new_sport = bool;
    }

    public void setSwitch_hide_challenge(boolean bool) {
        switch_hide_challenge = bool;
    }

    public void setSwitch_ban_add_only_call_member(boolean bool) {
        switch_ban_add_only_call_member = bool;
    }

    public void setSwitch_ban_schooltime_silence(boolean bool) {
        switch_ban_schooltime_silence = bool;
    }

    public void setSwitch_motion_weekly(boolean bool) {
        switch_motion_weekly = bool;
    }
    public void setSwitch_support_after_sale(boolean bool) {
        switch_support_after_sale = bool;
    }

    public void setTxt_light_sound_vib(String txt) {
        txt_light_sound_vib = txt;
    }

    public void setTxt_anti_disturb(String txt) {
        txt_anti_disturb = txt;
    }

    public void setTxt_help_url(String txt) {
        txt_help_url = txt;
    }

    public void setTxt_watch_brand_name(String txt) {
        txt_watch_brand_name = txt;
    }

    public void setTxt_mi_ai_brand(String txt) {
        txt_mi_ai_brand = txt;
    }

    public void setTxt_mi_ai_index(String txt) {
        txt_mi_ai_index = txt;
    }

    public void setSwitch_ban_sex(boolean bool) {
        switch_ban_sex = bool;
    }

    public void setSwitch_ban_birthday(boolean bool) {
        switch_ban_birthday = bool;
    }

    public void setSwitch_support_map_control_option(boolean bool){
        switch_support_map_control_option = bool;
    }

    public void setSwitch_take_record(boolean bool){
        switch_take_record = bool;
    }

    public void setSwitch_video_call_watchcamera(boolean switch_video_call_watchcamera) {
        this.switch_video_call_watchcamera = switch_video_call_watchcamera;
    }

    public void setSwitch_ctcc_volte_check(boolean switch_ctcc_volte_check) {
        this.switch_ctcc_volte_check = switch_ctcc_volte_check;
    }

    public void setSwitch_is_not_watch(boolean switch_is_not_watch) {
        this.switch_is_not_watch = switch_is_not_watch;
    }

    public void setValue_nfc_commond_trans_mode(int nfc_commond_trans_mode) {
        this.nfc_commond_trans_mode = nfc_commond_trans_mode;
    }

    public int getValue_nfc_commond_trans_mode() {
        return nfc_commond_trans_mode;
    }

    public void setSwitch_nfc_doorcard(boolean switch_nfc_doorcard){
        this.switch_nfc_doorcard = switch_nfc_doorcard;
    }
    public void setSupport_auto_answer_newtime(boolean auto_answer_newtime) {
        this.auto_answer_newtime = auto_answer_newtime;
    }

    public void setSwitch_app_store_download_without_charging(boolean app_store_download_without_charging) {
        this.app_store_download_without_charging = app_store_download_without_charging;
    }

    public void setSwitch_baidu_netdisk(boolean switch_baidu) {
        this.switch_baidu_netdisk = switch_baidu;
    }

    public void setSwitch_xiaomi_netdisk(boolean switch_xiaomi) {
        this.switch_xiaomi_netdisk = switch_xiaomi;
    }

    public void setSwitch_image_video_message(boolean switch_image_video_message) {
        this.switch_image_video_message = switch_image_video_message;
    }

    public void setSwitch_nfc_trans_card(boolean switch_nfc_trans_card){
        this.switch_nfc_trans_card = switch_nfc_trans_card;
    }

    public void setSwitch_support_tuibida_power_saving(boolean support_tuibida_power_saving) {
        this.support_tuibida_power_saving = support_tuibida_power_saving;
    }

    public void setSwitch_support_collision_reminder(boolean support_collision_reminder) {
        this.support_collision_reminder = support_collision_reminder;
    }

    public void setSwitch_long_battery(boolean long_battery){
        this.switch_long_battery = long_battery;
    }
    public void setSwitch_3d_location(boolean switch_3d_location){ this.switch_3d_location = switch_3d_location; }

    public void setSwitch_low_power_disable(boolean switch_low_power_disable){this.switch_low_power_disable = switch_low_power_disable;}

    public void setVideo_resolution(String video_resolution) {
        this.video_resolution = video_resolution;
    }

    public void setVideo_bitrate(String video_bitrate) {
        this.video_bitrate = video_bitrate;
    }

    public void setVideo_rate(String video_rate) {
        this.video_rate = video_rate;
    }

    public void setVideo_device_resolution(String video_device_resolution) {
        this.video_device_resolution = video_device_resolution;
    }

    public void setWatch_platform(String watch_platform) {
        this.watch_platform = watch_platform;
    }

    /**
     * The loaders call this right after assigning the field directly, so both paths leave the same
     * value.
     */
    public void setCfgVersion(String cfgVersion) {
        this.cfgVersion = cfgVersion;
    }

    public void setSwitch_sedentary(boolean switch_sedentary) {
        this.switch_sedentary = switch_sedentary;
    }

    public void setSwitch_home_wifi_setting(boolean switch_home_wifi_setting) {
        this.switch_home_wifi_setting = switch_home_wifi_setting;
    }

    public void setSwitch_emergency_alarm(boolean switch_emergency_alarm) {
        this.switch_emergency_alarm = switch_emergency_alarm;
    }

    public void setSwitch_behavior_manage(boolean switch_behavior_manage) {
        this.switch_behavior_manage = switch_behavior_manage;
    }

    public void setTxt_nfc_function_attr(String nfc_function_attr) {
        this.nfc_function_attr = nfc_function_attr;
    }

    public void setWatch_build_model(String txt_wear_model) {
        this.watch_build_model = txt_wear_model;
    }


    public void setCalendar_table_close_notice(boolean calendar_table_close_notice) {
        this.calendar_table_close_notice = calendar_table_close_notice;
    }

    public void setSwitch_calendar_table(boolean switch_calendar_table) {
        this.switch_calendar_table = switch_calendar_table;
    }

    public void setSwitch_app_store_watch_auto_download_auth(boolean switch_app_store_watch_auto_download_auth) {
        this.switch_app_store_watch_auto_download_auth = switch_app_store_watch_auto_download_auth;
    }

    public void setSwitch_watch_battery(boolean switch_watch_battery) {
        this.switch_watch_battery = switch_watch_battery;
    }

    public void setSwitch_heart_rate(boolean switch_heart_rate) {
        this.switch_heart_rate = switch_heart_rate;
    }

    public void setSwitch_heart_rate_warn(boolean switch_heart_rate_warn) {
        this.switch_heart_rate_warn = switch_heart_rate_warn;
    }

    public void setSwitch_ban_location_path(boolean switch_ban_location_path) {
        this.switch_ban_location_path = switch_ban_location_path;
    }

    public void setSwitch_ban_safe_area(boolean switch_ban_safe_area) { this.switch_ban_safe_area = switch_ban_safe_area; }

    public void setSwitch_ban_watch_mode(boolean switch_ban_watch_mode) { this.switch_ban_watch_mode = switch_ban_watch_mode; }

    public void setSwitch_pribebex_market(boolean switch_pribebex_market) {
        this.switch_pribebex_market = switch_pribebex_market;
    }

    public void setSwitch_watch_controll(boolean switch_watch_controll) {
        this.switch_watch_controll = switch_watch_controll;
    }

    public void setSwitch_watch_avator_set(boolean switch_watch_avator_set) {
        this.switch_watch_avator_set = switch_watch_avator_set;
    }

    public void setCmcc_type(JSONArray cmcc_type) {
        this.cmcc_type = cmcc_type;
    }

    public void setSwitch_study_words(boolean switch_study_words) {
        this.switch_study_words = switch_study_words;
    }

    public void setStudy_words_value(String study_words_value) {
        this.study_words_value = study_words_value;
    }

    public void setStudy_words_type(String study_words_type) {
        this.study_words_type = study_words_type;
    }

    public void setValue_watch_name(String watch_name) {
        this.watch_name = watch_name;
    }

    public void setNavigation_value(String navigation_value) {
        this.navigation_value = navigation_value;
    }

    public void setHome_work_value(String home_work_value) {
        this.home_work_value = home_work_value;
    }

    public void setSwitch_intelligent_powersave_default(boolean switch_intelligent_powersave_default) {
        this.switch_intelligent_powersave_default = switch_intelligent_powersave_default;
    }

    public void setSwitch_location_onoff(boolean switch_location_onoff) {
        this.switch_location_onoff = switch_location_onoff;
    }

    public void setSwitch_location_radar(boolean switch_location_radar) {
        this.switch_location_radar = switch_location_radar;
    }

    public void setSwitch_wifi_area_guardian(boolean switch_wifi_area_guardian) { this.switch_wifi_area_guardian = switch_wifi_area_guardian; }


    public void setPowerSaving_mode(String value) {
        powersaving_mode = value;
    }

    /**
     * Writes the normal_mode field; getPerformance_mode reads it back.
     */
    public void setPerformance_mode(String value) {
        normal_mode = value;
    }

    public void setFast_mode(String value) {
        fast_mode = value;
    }

    public void setSwitch_health(boolean bool) {
        switch_health = bool;
    }

    public void setSwitch_health_monitor_time(boolean switch_health_monitor_time) {
        this.switch_health_monitor_time = switch_health_monitor_time;
    }

    public void setSwitch_health_record(boolean switch_health_record) {
        this.switch_health_record = switch_health_record;
    }

    public void setSwitch_health_fatigue(boolean switch_health_fatigue) {
        this.switch_health_fatigue = switch_health_fatigue;
    }

    public void setTxt_health_monitor_explain(int txt_health_monitor_explain) {
        this.txt_health_monitor_explain = txt_health_monitor_explain;
    }

    public void setSwitch_target_step_setting(boolean switch_target_step_setting) {
        this.switch_target_step_setting = switch_target_step_setting;
    }

    public void setSwitch_outside_duration(boolean switch_outside_duration) {
        this.switch_outside_duration = switch_outside_duration;
    }

    public void setSwitch_heart_rate_setting(boolean switch_heart_rate_setting) {
        this.switch_heart_rate_setting = switch_heart_rate_setting;
    }

    public void setFatigue_monitor_hf_mode(int fatigue_monitor_hf_mode) {
        this.fatigue_monitor_hf_mode = fatigue_monitor_hf_mode;
    }

    public void setSwitch_health_single_monitor(boolean switch_health_single_monitor) {
        this.switch_health_single_monitor = switch_health_single_monitor;
    }

    public void setVideo_call_version(int video_call_version) {
        this.video_call_version = video_call_version;
    }

    public void setPrivate_chat_read(boolean private_chat_read) {
        this.private_chat_read = private_chat_read;
    }

    public void setSwitch_evdevan_dial_market(boolean bool) {
        switch_evdevan_dial_market = bool;
    }

    public void setSwitch_super_power_saving(boolean switch_super_power_saving) {
        this.switch_super_power_saving = switch_super_power_saving;
    }
    public void setSwitch_xiaopeng_auth_bind(boolean switch_xiaopeng_auth_bind) {
        this.switch_xiaopeng_auth_bind = switch_xiaopeng_auth_bind;
    }
     public void setSwitch_cmcc_hcy_sim(boolean switch_cmcc_hcy_sim) {
        this.switch_cmcc_hcy_sim = switch_cmcc_hcy_sim;
    }
    public void setSwitch_hecaiyun_cmcc(boolean switch_hecaiyun_cmcc) {
        this.switch_hecaiyun_cmcc = switch_hecaiyun_cmcc;
    }
    public void setSwitch_growth_record(boolean switch_growth_record) {
        this.switch_growth_record = switch_growth_record;
    }
    public void setSwitch_health_code(boolean switch_health_code) {
        this.switch_health_code = switch_health_code;
    }
    public void setSwitch_schedule_title(boolean switch_schedule_title) {
        this.switch_schedule_title = switch_schedule_title;
    }
    public boolean isSwitch_xiaopeng_auth_bind() {
        return switch_xiaopeng_auth_bind;
    }
    public boolean isSwitch_cmcc_hcy_sim() {
        return switch_cmcc_hcy_sim;
    }
    public boolean isSwitch_hecaiyun_cmcc() {
        return switch_hecaiyun_cmcc;
    }
    public boolean isSwitch_growth_record() {
        return switch_growth_record;
    }
    public boolean isSwitch_health_code() {
        return switch_health_code;
    }
    public boolean isSwitch_schedule_title() {
        return switch_schedule_title;
    }
    public boolean getSwitch_ban_phone_bill() {
        return switch_ban_phone_bill;
    }
    public void setSwitch_ban_phone_bill(boolean switch_ban_phone_bill) {
        this.switch_ban_phone_bill = switch_ban_phone_bill;
    }
    public boolean getSwitch_healthV3() { return switch_healthV3; }
    public void setSwitch_healthV3(boolean switch_healthV3) { this.switch_healthV3 = switch_healthV3; }

    /**
     * 0 only before any app_store block; such a block always sets at least 1.
     */
    public int getStore_list_style() {
        return store_list_style;
    }

    public void setStore_list_style(int store_list_style) {
        this.store_list_style = store_list_style;
    }

    public boolean getSwitch_sportV3() {
        return switch_sportV3;
    }

    public void setSwitch_sportV3(boolean switch_sport) {
        this.switch_sportV3 = switch_sport;
    }

    public String getSportV3_config() {
        return sportV3_config;
    }

    public void setSportV3_config(String sportV3_config) {
        this.sportV3_config = sportV3_config;
    }

    public String getHealthV3_config() {
        return healthV3_config;
    }

    public void setHealthV3_config(String healthV3_config) {
        this.healthV3_config = healthV3_config;
    }

    public boolean getSwitch_ban_motion_exercise() {
        return switch_ban_motion_exercise;
    }

    public void setSwitch_ban_motion_exercise(boolean switch_ban_motion_exercise) {
        this.switch_ban_motion_exercise = switch_ban_motion_exercise;
    }

    public boolean getSwitch_multi_chat() {
        return switch_multi_chat;
    }

    public void setSwitch_multi_chat(boolean switch_multi_chat) {
        this.switch_multi_chat = switch_multi_chat;
    }

    public boolean isSwitch_app_time_manager() {
        return switch_app_time_manager;
    }

    public void setSwitch_app_time_manager(boolean switch_app_time_manager) {
        this.switch_app_time_manager = switch_app_time_manager;
    }

    public boolean getSwitch_health_v2() {
        return switch_health_v2;
    }

    public void setSwitch_health_v2(boolean switch_health_v2) {
        this.switch_health_v2 = switch_health_v2;
    }

    public boolean getSwitch_health_v2_heartrate() {
        return switch_health_v2_heartrate;
    }

    public void setSwitch_health_v2_heartrate(boolean switch_health_v2_heartrate) {
        this.switch_health_v2_heartrate = switch_health_v2_heartrate;
    }

    /**
     * Defaults to "android" and is replaced only when the app_store block has app_plat.
     */
    public String getSwitch_app_store_plat() {
        return switch_app_store_plat;
    }

    public void setSwitch_app_store_plat(String switch_app_store_plat) {
        this.switch_app_store_plat = switch_app_store_plat;
    }

    /**
     * Lazily creates the shared instance with double-checked locking. The unsynchronized check
     * skips the lock once the instance exists, and the second check inside the lock keeps two
     * racing threads from each constructing one. The tag argument is not read.
     */
    public static ConfigData getInstance(String tag) {

        if (instance == null) {
            synchronized (ConfigData.class) {
                if (instance == null) {
                    instance = new ConfigData();
                }
            }
        }
        return instance;
    }
}
