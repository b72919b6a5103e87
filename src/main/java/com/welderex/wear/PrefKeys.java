package com.welderex.wear;

/**
 * Shared keys and ids read by several screens and helpers.
 */
public class PrefKeys {

    /** App id registered with Xiaomi OAuth (XiaomiLogin, NfcNormalActivity); 0 = none configured. */
    public static final long XIAOMI_APP_ID = 0L;

    // keys of the row maps of the time-range lists (collision, app usage periods)
    public static final String KEY_SILENCE_TIME = "silence_time";
    public static final String KEY_SWITCH_ICON = "switch_icon";
    public static final String KEY_SWITCH_TEXT = "switch_text";
    public static final String KEY_TIME_RANGE = "time_range";
    public static final String KEY_REPEAT_DAYS = "repeat_days";
    /** AppManageDetailActivity's rows: time range, repeat days, switch text, switch icon, the interval itself (also its intent extra). */
    public static final String O = "time_range";
    public static final String P = "repeat_days";
    public static final String Q = "switch_text";
    public static final String R = "switch_icon";
    public static final String T = "time_interval";

    // intent extras
    public static final String EXTRA_SILENCE_TIME = "silence_time";
    public static final String SILENCE_TIME = "silence_time";
    public static final String EXTRA_TIME_INTERVAL = "time_interval";
    public static final String ALARM_TIME = "alarm_time";
    public static final String ALARM_BELL = "alarm_bell";
    public static final String EXTRA_SCROLL_TARGET = "scroll_target";
    public static final int SCROLL_TARGET_BOTTOM = 1;
    public static final long SCROLL_DELAY_MILLIS = 300L;
    public static final String EXTRA_TARGET_PAGE = "target_page";
    public static final String TARGET_PAGE_SMS_FILTER = "sms_filter";
    public static final String WHITE_LIST_EXTRA_KEY = "white_list";
    public static final String WHITE_LIST_EXTRA_VALUE = "white_list";

    // settings (suffixes follow the watch's eid)
    public static final String SLEEP_TIME_LIST = "_sleep_time_list";
    public static final String SLEEP_TIME_KEY = "_sleep_time_list";
    public static final String SLEEP_LIST = "_sleep_list";
    public static final String KEY_COLLISION_LIST = "_collision_list";
    public static final String LOCAL_FUNCTION_LIST_DATA = "_function_list";
    public static final String FUNCTION_LIST_SUFFIX = "_function_list";
    public static final String SILENCE_HOLIDAY_IGNORE = "_silence_holiday_ignore";
    public static final String OFFLINE_MODE_LOW_BATTERY_TIP = "offline_mode_low_battery_tip";
    public static final String OFFLINE_MAP_UPDATE_TIME = "offline_map_update_time";
    public static final String OFFLINE_MAP_HAS_NEW_DATA = "offline_map_has_new_data";
    public static final String OFFLINE_MAP_RED_POINT = "offline_map_red_point";
    public static final String SETTING_MAP_RED_POINT = "setting_map_red_point";
    public static final String AMAP_DOWN_FILE_SIZE = "amap_down_file_size";
    public static final String BAIDU_DOWN_FILE_SIZE = "baidu_down_file_size";

    // function names of the watch's function list (the "functionlist" map value)
    public static final String FUNCTION_SOS = "sos";
    public static final String FUNCTION_CARE = "care";
    public static final String FUNCTION_EFENCE = "efence";
    public static final String FUNCTION_OFFLINE_ADDRESS = "offline_address";
    public static final String FUNCTION_SPORT_DATA = "sport_data";
    public static final String FUNCTION_CHECK = "check";
    public static final String FUNCTION_CHAT = "chat";
    public static final String FUNCTION_SPORT_RANK = "sport_rank";
    public static final String FUNCTION_MOOD_DIARY = "mood_diary";
    public static final String FUNCTION_VOICE = "voice";
    public static final String FUNCTION_PAIRED = "paired";
    public static final String FUNCTION_PAIRED_COMPANION = "paired_companion";
    public static final String FUNCTION_FOR_701 = "function_701";
    public static final String FUNCTION_FOR_705 = "function_705";
    public static final String FUNCTION_FOR_730 = "function_730";
    public static final String FUNCTION_FOR_7XX = "function_7xx";
    public static final String FUNCTION_FOR_703_705 = "function_703_705";
    public static final String FUNCTION_FOR_710_730 = "function_710_730";

    // the APN configuration SMS sent to 302-class watches: "<prefix><value>," fields
    public static final String DEFAULT_APN_TYPE = "cmnet";
    public static final String APN_AUTH_PREFIX = "auth:";
    public static final String APN_AUTH_SALT = "apn";
    public static final String APN_TYPE_PREFIX = "apn:";
    public static final String APN_PORT_PREFIX = "port:";
    public static final String APN_TIME_PREFIX = "time:";
    public static final String APN_SMS_SUFFIX = "end";
    /** device types whose bind failure text adds the APN paragraph */
    public static final String APN_DEVICE_TYPE_FIRST = "302";
    public static final String APN_DEVICE_TYPE_SECOND = "303";
    public static final String APN_DEVICE_TYPE_THIRD = "SW303_A02";

    /** app secret of the audio-story (Ximalaya) SDK; empty: none configured */
    public static final String APP_SECRET = "";
}
