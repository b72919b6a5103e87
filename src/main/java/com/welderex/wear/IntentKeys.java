package com.welderex.wear;

/**
 * Names shared between screens: intent extras, preference keys and tab kinds.
 */
public class IntentKeys {

    /** Kind of the web tab: the Find tab (MultiFunFragment.newInstance / its function flag). */
    public static final String FIND_FUN = "find";
    public static final String FIND_TAB_KEY = FIND_FUN;
    public static final String FIND_TAB_TYPE = FIND_FUN;
    /** Kind of the web tab: the shop. */
    public static final String STORE_FUN = "store";

    /** Extra: the web channel a page opens in (e.g. "channel_sub_find"). */
    public static final String CHANNEL = "channel";
    /** The same extra as read by the web screen (its entry tag) and put by the notice list. */
    public static final String ENTRY_TAG = CHANNEL;
    public static final String CHANNELID = CHANNEL;
    public static final String EXTRA_CHANNEL = CHANNEL;
    public static final String CHANNEL_TYPE = CHANNEL;

    /** Extras of the watch-app manage screens: the WatchAppBean shown, and whether it is always allowed. */
    public static final String WATCH_APP_BEAN = "watch_app_bean";
    public static final String ALWAYS_ALLOW = "always_allow";

    /** Preference key prefix (+ user eid): the user skipped binding a phone number. */
    public static final String BIND_PHONE_SKIPPED_PREFIX = "bind_phone_skipped_";

    /**
     * Baidu netdisk sign-in page; it answers bdconnect://success?code=... (the app key is not
     * part of this project).
     */
    public static final String NETDISK_AUTH_URL = System.getProperty("bralalor.netdisk.auth.url", "https://openapi.baidu.com/oauth/2.0/authorize") + "?response_type=code"
            + "&client_id=YOUR_BAIDU_NETDISK_APP_KEY&redirect_uri=bdconnect://success&scope=basic,netdisk&display=mobile";

    /** Preference key suffix (after the watch eid) of the cached remote-loss switch state. */
    public static final String REMOTE_LOSS_STATE = "_remote_loss_state";

    /** Preference key prefix (+ user eid) of the user's head picture state. */
    public static final String HEAD_KEY_PREFIX = "head_key_";
    public static final String h = HEAD_KEY_PREFIX;
}
