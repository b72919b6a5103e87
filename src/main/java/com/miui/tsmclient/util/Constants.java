/*
 * Holds the shared string and int constants that this package's code uses as intent actions, extra
 * and bundle keys, permission names, URIs and short status codes, so that the code sending an
 * intent or bundle and the code reading it agree on the same literal. Two nested holder classes
 * group the permission names and the NFC secure-element status codes. The TrafficType enum maps a
 * two-character trade code to a type and to a string resource name. Every field is static final,
 * so nothing here holds mutable state, and the private constructors keep the holder classes from
 * being instantiated.
 */
package com.miui.tsmclient.util;

import android.content.Context;

public class Constants {
    /**
     * A five-character prefix, underscore included, so prepending it to an identifier gives a key
     * of the form vaid_ followed by that identifier.
     */
    public static final String PREFIX_VAID = "vaid_";

    public static final String MQS_LOG_CAPTURE = "mqs_log_capture";

    // Event source
    public static final String EVENT_SOURCE_DEFAULT_VALUE = "none";
    /**
     * These three specific event-source strings all differ from the default "none" above, so a
     * check against "none" separates a known source from the fallback.
     */
    public static final String EVENT_SOURCE_KEY_VOLUME = "volume_down";
    public static final String EVENT_SOURCE_KEY_RF_ON = "key_rf_on";
    public static final String EVENT_SOURCE_KEY_CALLER_APP = "caller_app";

    public static final String KEY_FEATURE_TRANSFER = "feature_transfer";
    public static final String KEY_UPGRADE_FLAG = "key_upgrade_flag";

    // from switch page to buscard page
    public static final String KET_SWITCH_PAGE_DATA = "switch_page_data";
    public static final String KET_ERROR_CODE = "error_code";
    public static final String KET_ERROR_DESC = "error_desc";

    public static final String EXTRA_LOADING_CACHE_ON_ACTIVITY = "loading_cache_on_activity";

    //for key card
    public static final String EXTRA_MIFARE_KEY_CARD_TYPE = "keyCardType";
    /**
     * Key-card extras use mixed spellings: EXTRA_MIFARE_KEY_CARD_TYPE is the camel-case
     * "keyCardType" while these carry an extra_mifare_ prefix, so each key must be copied exactly
     * rather than derived from a pattern.
     */
    public static final String EXTRA_MIFARE_TYPE = "extra_mifare_type";
    public static final String EXTRA_MIFARE_TAG = "extra_mifare_tag";
    public static final String EXTRA_MIFARE_DOOR_CARD_ISSUER_TOKEN = "extra_mifare_door_card_issuer_token";
    public static final String EXTRA_DOOR_CARD_PRODUCT_ID = "extra_door_card_product_id";
    public static final String EXTRA_MIFARE_CPU_CARD_APPLY_CHANNEL =
            "extra_mifare_cpu_card_apply_channel";

    //cpu and door flag
    public static final String EXTRA_SOURCE_CHANNEL = "extra_source_channel";
    /**
     * A lower-case value meant for the EXTRA_SOURCE_CHANNEL key above; string comparison is
     * case-sensitive, so "Wallet" would not match it.
     */
    public static final String EXTRA_SOURCE_CHANNEL_WALLET = "wallet";
    /**
     * The same literal "01" as OUTBOUUND below, so an equals check on the value alone cannot tell
     * which of the two constants was meant.
     */
    public static final String QUICK_ENROLL_CARD_FLAG = "01";

    // caller app
    public static final String CALLER_APP_URI_HOST = "https://caller.example/swiping";

    public static final String EXTRAS_KEY_WITHDRAW = "extras_key_withdraw";

    public static final String MIPAY_USER_TERMS =
            "http://cdn.example/pay/bankCard/protocol/privacy_protocol.html";

    //for cpu and door card
    public static final String ONEWAY  = "02"; // 单程

    public static final String EXTRA_KEY_RECORD_TYPE = "record_type";

    /**
     * Its counterpart ENTRY_TYPE_WEB is "WEB"; both are upper case and matched case-sensitively.
     */
    public static final String ENTRY_TYPE_APP = "APP";

    // nextpay webview params
    public static final String NEXTPAY_WEBVIEW_EXTRA_URL = "com.miui.nextpay.webView.extra.URL";
    /**
     * A standard platform action string for the NFC settings screen; SETTINGS_PACKAGE and
     * SETTINGS_FINGERPRINT_CLASS_NAME below together name one explicit component in the system
     * settings app.
     */
    public static final String INTENT_ACTION_NFC_SETTINGS = "android.settings.NFC_SETTINGS";
    public static final String SETTINGS_PACKAGE = "com.android.settings";
    public static final String SETTINGS_FINGERPRINT_CLASS_NAME = "com.android.settings.NewFingerprintActivity";

    public static final String NEXTPAY_EXTRA_KEY_LOCK_DEFAULT_TITLE = "lock_default_title";
    public static final String NEXTPAY_EXTRA_KEY_DEFAULT_TITLE = "default_title";
    public static final String NEXTPAY_WEBVIEW_EXTRA_KEY_SHOW_PROTOCOL =
            "show_protocol";

    //for door card
    public static final String EXTRA_DOOR_CARD_AUTHENTICATE_KEY_FLAG = "door_card_authenticate_key_flag";
    public static final String EXTRA_DOOR_CARD_BUSINESS_ID = "door_card_business_id";
    public static final String EXTRA_GIVE_CARD = "GIVE_CARD";
    public static final String EXTRA_CARD_ART = "cardArt";
    public static final String EXTRA_IS_GIVE_CARD = "extra_is_give_card";
    /**
     * Android replaces a posted notification when notify is called again with the same id and no
     * tag, so every notification posted with 1001 shares one slot.
     */
    public static final int SERVICE_NOTIFICATION_ID = 1001;

    public static final String EXTRA_PRE_LOAD = "pre_load";
    public static final String EXTRA_TIME = "extra_time";

    public static final String ACTION_ENTRY_NEXTPAY_HYBRID = "com.miui.nextpay.intent.action.HYBRID";
    public static final String ACTION_ENTRY_NEXTPAY_WEBVIEW = "com.miui.nextpay.intent.action.WEBVIEW";

    public static final String EXTRA_ACTION_GIVE_CARD = "giveCard";

    public static final String ACTION_REQUEST_INAPP_TRANSACTION =
            "com.miui.tsmclient.action.REQUEST_INAPP_TRANSACTION";

    // identify pay tool business
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_SP_TOKEN = "extra_sp_token";
    public static final String EXTRA_AID = "aid";

    //for door card activity's operation
    public static final String EXTRA_RESULT = "result";

    public static final String EXTRA_OUT_OPERATION = "out_operation";
    public static final String EXTRA_CARD_INFO = "card_info";

    public static final String EXTRA_CARD_LIST = "card_list";
    // for card manage
    public static final String EXTRA_VALUE_ACCOUNT_TRANSIT_CARDS = "account_transit_cards";
    /**
     * ONEWAY "02", GET_ON "03" and GET_OFF "04" reuse literals that TrafficType below maps to BUS,
     * TRAIN and MAGLEV, so the field a code comes from decides how it is read.
     */
    public static final String GET_ON = "03";//上车
    public static final String GET_OFF = "04";//下车

    /**
     * The upper-case hex pair "FF" lies outside the two-digit codes above and marks a consumption
     * type that is not known.
     */
    public static final String CONSUMPTION_UNKNOWN = "FF";
    public static final String EXTRA_CARD_TYPE = "card_type";

    // attach business type for device info
    public static final String KEY_CPU_MODEL = "cpuModel";
    public static final String KEY_TZID = "tzId";
    public static final String KEY_KEY_ALG = "keyAlg";

    public static final String KEY_PKX = "pkX";
    public static final String KEY_PKY = "pkY";

    /**
     * Key values do not follow the constant names: KEY_PACKAGE_NAME is the camel-case "pkgName"
     * while KEY_BUSINESS_TYPE and KEY_INTENT carry a key_ prefix, so always use the constant
     * rather than retyping a guessed string.
     */
    public static final String KEY_BUSINESS_TYPE = "key_business_type";
    public static final String KEY_EXTRA = "extras";
    public static final String KEY_ENTRY = "entry";
    public static final String KEY_PACKAGE_NAME = "pkgName";
    public static final String KEY_INTENT = "key_intent";
    public static final String KEY_ENCRYPT_CARDINFO = "key_encrypt_card_info";

    // entry permission
    public static class Permission {
        // entry and open nfc function permission
        public static final String TSM_GROUP = "com.miui.tsmclient.permission.TSM_GROUP";
        /**
         * Permission names are matched as whole exact strings, and this one sits under a different
         * namespace from TSM_GROUP, so the two cannot be covered by one prefix.
         */
        public static final String HCI_EVENT = "com.miui.nfc.permission.HCI_EVENT";

        /**
         * The private constructor leaves this class as a constant holder that code outside it
         * cannot instantiate.
         */
        private Permission() {}
    }

    public static final String RETURN_SOURCE_TYPE_RETURN_CARD = "RETURN";

    public static final String RETURN_SOURCE_TYPE_MOVE_CARD_RETURN_CARD = "RETURN_ON_SHIFT";

    public static final String EXTRA_RETURN_CARD_AUTO_RETURN = "return_card_auto_return";

    public static final String ACTION_REQUEST_PIN = "com.miui.tsmclient.action.REQUEST_PIN";

    public static final String KEY_SIGN = "sign";

    public static final String ACTION_PAY_TOOL = "com.miui.tsmclient.action.PAY_TOOL";
    /**
     * This action and the two UPDATE_ actions below use a different package prefix from the other
     * tsmclient actions, so a filter built from one prefix will not match the others.
     */
    public static final String ACTION_FINISH = "com.xiaomi.tsmclient.action.FINISH";
    public static final String ACTION_NOTIFY_PAY_RESULT =
            "com.miui.tsmclient.action.NOTIFY_PAY_RESULT";

    public static final String EXTRA_UPDATE_TYPE = "extra_update_type";
    public static final String EXTRA_COLLECTION_DATA_CONFIG = "collection_data_config";

    public static final String EXTRA_AUTHENTICATION_CODE = "authentication_code";
    public static final String EXTRA_BUSINESS_ID = "business_id";

    public static final String ACTION_UPDATE_CARD_INFO = "com.xiaomi.tsmclient.action.UPDATE_CARD_INFO";
    public static final String ACTION_UPDATE_CARD_LIST = "com.xiaomi.tsmclient.action.UPDATE_CARD_LIST";
    public static final String ACTION_QUERY_CARDS = "com.miui.tsmclient.action.QUERY_CARDS";
    public static final String ACTION_CACHE_CARD_ART = "com.miui.tsmclient.action.CACHE_CARD_ART";

    public static final String ACTION_ENTRY_NEXTPAY_COMMUNITY_CARD_APPLY =
            "com.miui.nextpay.intent.action.COMMUNITY_CARD_APPLY";

    public static final String EXTRA_APPLY_REFUND_AMOUNT = "apply_refund_amount";
    public static final String EXTRA_FROM_COMMUNITY_APPLY = "from_community_apply";
    public static final String EXTRA_FROM_CARD_GIVE_PAGE = "from_card_give_page";

    public static final String EXTRA_RECHARGE_AMOUNT = "recharge_amount";
    public static final String EXTRA_DO_RECHARGE = "do_recharge";

    public static final String ACTION_INTRODUCTION = "com.miui.tsmclient.action.INTRODUCTION";

    public static final String KEY_DEVICE_MODEL = "deviceModel";

    public static final String KEY_PAY_TYPE = "key_pay_type";
    public static final String KEY_PAY_AMOUNT = "key_pay_amount";
    public static final String KEY_PAY_TITLE = "key_pay_title";
    public static final String KEY_PAY_ENTRY_STRING = "key_pay_entry_string";

    public static final String KEY_APP_NAME = "appName";
    /**
     * A relative path with a positional placeholder: String.format(URL, "A") gives
     * views/busCardSupportCity/index.html?cardName=A, and format applies no URL encoding to the
     * argument.
     */
    public static final String URL = "views/busCardSupportCity/index.html?cardName=%1$s";

    public static final String ACTION_CLEAR_CARDS = "com.miui.tsmclient.action.CLEAR_CARDS";

    // open wallet bank card manage page
    public static final String MIPAY_BANK_CARD_LIST_ACTION =
            "tsmclient://card?type=BANKCARD&action=mipay_list";
    /**
     * These are two routes to the bank card list: the constant above is a tsmclient-scheme URI
     * with type and action query parameters, and this one is an https address with id and miref
     * parameters.
     */
    public static final String MIPAY_WALLET_BANK_CARD_LIST_ACTION =
            "https://wallet.example?id=mipay.bankCardList&miref=tsm";
    // open wallet home page
    public static final String MIPAY_WALLET_HOME_PAGE_ACTION = "com.xiaomi.action.VIEW_MIPAY_WALLET";

    // unionpay to nexrpay
    public static final String CARD_NAME = "cardName";

    public static final String NO_APDU = "no_apdu";

    public static final String OUTBOUUND = "01";
    public static final String INBOUNT = "00";

    // ocr
    public static final String URI_SCHEME = "https";
    /**
     * Scheme, authority and the id parameter and value together form an https address on the same
     * authority as URI_WALLET_HOME, which differs only in the id query value.
     */
    public static final String URI_AUTHORITY_MIPAY = "wallet.example";
    public static final String URI_PARAMETER_OCR_KEY_ID = "id";
    public static final String URI_PARAMETER_OCR_VALUE = "mipay.ocr";

    // wallet open page
    public static final String KEY_EVENT_SOURCE = "event_source";
    public static final String KEY_EVENT_SOURCE_TYPE = "event_source_type";

    /**
     * This is a class name only; building an explicit component also needs a package name such as
     * PACKAGE_NAME_WALLET.
     */
    public static final String MIPAY_WALLET_HOME_PAGE =
            "com.mipay.wallet.ui.MipayEntryActivity";

    public static final String EXTRA_ACCOUNT_CARDS_TYPE = "account_cards_type";

    public static final String KEY_INTENT_URI = "intentUri";
    public static final String URI_WALLET_HOME = "https://wallet.example?id=mipay.home";

    public static final String KEY_INTENT_FROM = "key_intent_from";
    public static final String FROM_SWITCH_CARD = "switch_card";

    /**
     * A prefix ending in a colon and a space, so appending a value directly reads "operation: "
     * followed by that value.
     */
    public static final String OPERATION = "operation: ";
    public static final String EXTRA_CALLER_PACKAGE_NAME = "callerPackageName";

    public static final String EXTRA_SEARCH_LOCATION = "extra_search_location";
    public static final String EXTRA_VERSION_CONTROL_ID = "version_control_id";

    public static final String KEY_UPGRADE_FRONT_CONFIG_JSON  = "key_upgrade_config_json";

    public static final String KEY_ISSUED_CARD_COUNT = "issued_card_count";

    public static final String KEY_KEEP_ACTIVATED_CARD_AIDS = "keep_activated_card_aids";

    /**
     * Package names match only as whole, case-sensitive strings, so a caller's package name must
     * equal one of these exactly.
     */
    public static final String PACKAGE_NAME_TSMCLIENT = "com.miui.tsmclient";
    public static final String PACKAGE_NAME_NEXTPAY = "com.miui.nextpay";
    public static final String PACKAGE_NAME_UNIONPAY = "com.unionpay.tsmservice.mi";
    public static final String PACKAGE_NAME_WALLET = "com.mipay.wallet";

    /**
     * Only 1 and 2 are defined here, so an int left at its default of 0 matches neither.
     */
    public static final int TYPE_REMOVE = 1;
    public static final int TYPE_ADD = 2;
    public static final int UNIONPAY_SUPPORT_TRADING_RECORD_VERSION = 18;

    public static final String URI_TSMCLIENT = "https://client.example";

    public static final String EXTRA_DATA = "extra_data";
    public static final String EXTRA_ISSUER_ID = "issuerId";

    /**
     * 60 * 60 * 1000 * 3 = 10,800,000, which is three hours when read as milliseconds. The product
     * is computed in int arithmetic and only then widened to long; it stays below
     * Integer.MAX_VALUE, but a larger multiplier would need a long literal.
     */
    public static final long TIME_OFFSET = 60 * 60 * 1000 * 3;
    public static final int TRANS_CARD_BALANCE_NOTIFICATION_QUOTA = 700;

    public static final String KEY_CHANNEL = "key_channel";
    public static final String KEY_CHANNEL_TSM = "tsmclient";
    public static final String KEY_CUSTOMER_SERVICE_PHONE = "customer_service_phone";

    public static final String EXTRA_ACTION_TYPE = "action_type";
    /**
     * These are values for the EXTRA_ACTION_TYPE extra, and removal here is 3 while TYPE_REMOVE
     * above is 1, so the two code sets are not interchangeable.
     */
    public static final int PARAM_ACTION_TYPE_ISSUE = 1;
    public static final int PARAM_ACTION_TYPE_RECHARGE = 2;
    public static final int PARAM_ACTION_TYPE_REMOVE = 3;

    public static final int BALANCE_THRESHOLD_LOWER_LIMIT = 1;
    public static final int BALANCE_THRESHOLD_UPPER_LIMIT = 100;

    // For login and logout
    public static final String LOGIN_ACCOUNTS_POST_CHANGED_ACTION = "android.accounts.LOGIN_ACCOUNTS_POST_CHANGED";
    public static final String EXTRA_ACCOUNT = "extra_account";

    public static final String EXTRA_CITY_ID = "extra_city_id";

    public static final String EXTRA_OPERATION_UPDATE_ENCRYPTED_SECTOR = "update_encrypt_card";

    public static final String EXTRA_RESULT_CODE = "result_code";
    public static final String EXTRA_RESULT_MSG = "result_msg";

    public static final String KEY_ORDER_ID = "order_id";
    public static final String KEY_TYPE = "type";

    public static final String ENTRY_TYPE_WEB = "WEB";

    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_CASHIER_LIST = "key_cashier_list";
    public static final String KEY_RESULT = "key_result";

    /**
     * Zero means normal, a negative value means an unknown error, and each positive value names a
     * specific reason, so a test of status != NFC_EE_NORMAL covers every failure.
     */
    public static class NfcEEStatus {
        public static final int NFC_EE_NORMAL = 0;
        public static final int NFC_EE_ERROR_UNKNOWN = -1;
        /**
         * Nfc switch turned off; cannot detect value of eSE routing
         */
        public static final int NFC_DISABLED = 1;
        /**
         * Nfc switch turned on but secure element
         * does not allow all routing; at least Proprietary Tech isolated.
         */
        public static final int SE_RESTRICTED = 2;
        /**
         * Nfc switch turned on but eSE feature
         * is disabled by eSE applet (e.g. CPLC check fails).
         */
        public static final int ESE_ROUTE_DISABLED = 3;

        /**
         * The private constructor keeps this holder of status codes from being instantiated.
         */
        private NfcEEStatus() {}
    }

    // 乘坐交通工具状态
    @SuppressWarnings("unused")
    public static enum TrafficType {
        /**
         * Each constant pairs a two-character code, matched by getTrafficType, with a string
         * resource name that getTypeDesc looks up; the name is held as a String, not an int id.
         */
        TRAFFIC_UNKNOWN("00", "trade_type_unknown"),
        SUBWAY("01", "trade_type_subway"),
        BUS("02", "trade_type_bus"),
        TRAIN("03", "trade_type_train"),
        MAGLEV("04", "trade_type_maglev"),
        LIGHT_RAIL("05", "trade_type_light_trail"),
        TAXI("06", "trade_type_taxi"),
        FERRYBOAT("07", "trade_type_ferry"),
        BRT("08", "trade_type_brt"),
        CONVENIENCE_STORE("09", "trade_type_convenience_store");

        /**
         * Both fields are set only in the constructor and are never reassigned.
         */
        private String mType;
        private String mTypeDescResId;
        private TrafficType(String type, String typeDescResId) {
            this.mType = type;
            this.mTypeDescResId = typeDescResId;
        }

        /**
         * A linear scan over a fresh values() copy compares codes with equals: "02" returns BUS,
         * while an unmatched code such as "0A", or null, falls through to TRAFFIC_UNKNOWN. Null
         * does not throw, because equals is called on the stored code, not on the argument.
         * Matching is case-sensitive, and "00" also reaches TRAFFIC_UNKNOWN through its own entry.
         */
        public static TrafficType getTrafficType(String type) {
            TrafficType[] trafficTypes = values();
            for (TrafficType trafficType : trafficTypes) {
                if (trafficType.mType.equals(type)) {
                    return trafficType;
                }
            }

            return TRAFFIC_UNKNOWN;
        }

        /**
         * The codes 00 to 09 are distinct, so getTrafficType(t.getType()) returns t for every
         * constant t.
         */
        public String getType() {
            return mType;
        }

        /**
         * Passes the stored resource name to ResUtils.getString with the caller's context; BUS,
         * for example, passes "trade_type_bus". A Context is needed on each call because the enum
         * keeps none.
         */
        public String getTypeDesc(Context context) {
            return ResUtils.getString(context, mTypeDescResId);
        }
    }

    /**
     * The private constructor keeps the outer holder from being instantiated; the nested classes
     * and the enum are reached through Constants without an instance.
     */
    private Constants() {}
}
