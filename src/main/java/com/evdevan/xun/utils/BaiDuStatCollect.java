/*
 * Maps integer ids to analytics events and reports each listed id through MobclickAgent.onEvent.
 * There are two static entry points, and they share one id space. onBaiDuStatHandlerById(Context,
 * int) sends an event id with a fixed text label. The overload taking a Map sends either a fixed
 * label or the caller's map in place of a label, depending on the id. Some cases also pass the
 * same event id and label to the private helpers, whose bodies are empty, so the MobclickAgent
 * call is what records those events; no state is kept between calls and no call order is needed.
 */
package com.evdevan.xun.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Has only static methods and no fields, so callers use the class name directly. An instance made
 * through the public constructor carries no state and changes nothing about how events are sent.
 */
public class BaiDuStatCollect {
    /**
     * Creates an instance with no state; every method shown here is static, so no instance is
     * needed to report an event.
     */
    public BaiDuStatCollect() {
    }

    // Intentionally a no-op.
    private static void onMulStathandlerById(Context ctx, String eventId, String label){
    }

    // Intentionally a no-op.
    private static void onMulStathandlerById(Context ctx, String eventId, String label, Map<String, String> hm){
    }

    // Intentionally a no-op.
    private static void onStatHandlerMulValById(Context ctx, String eventId, String label){
    }

    /**
     * Sends the event bound to id with its fixed label, using the label form of
     * MobclickAgent.onEvent, so no attribute map goes out. The id selects both the event id string
     * and the label; for example, id 13 sends custom_00013 with its label. Ids handled only by the
     * Map overload (65, 69, 73, 76, 99, 116, 121, 125, 130, 182, 183) report nothing here, so
     * callers must use the right overload for them.
     */
    public static void onBaiDuStatHandlerById(Context ctx, int id) {
        // Each case makes one onEvent call and breaks, so one call never reports two ids. Values
        // with no case, such as 0, anything below -10 or anything above 184, land in default and
        // the method returns without reporting.
        switch(id){
            // Ids -10 to -6 map to bgtofore_first_ event ids counted from the other end. The
            // suffix is the absolute value of id minus 5, so -6 gives bgtofore_first_00001 and -10
            // gives bgtofore_first_00005.
            case -10:
                // ctx is handed straight to MobclickAgent; this method does no check of its own on
                // it.
                MobclickAgent.onEvent(ctx, "bgtofore_first_00005", "后转前_首次_我的");
                break;
            case -9:
                MobclickAgent.onEvent(ctx, "bgtofore_first_00004", "后转前_首次_商城");
                break;
            case -8:
                MobclickAgent.onEvent(ctx, "bgtofore_first_00003", "后转前_首次_发现");
                break;
            case -7:
                MobclickAgent.onEvent(ctx, "bgtofore_first_00002", "后转前_首次_联系");
                break;
            case -6:
                MobclickAgent.onEvent(ctx, "bgtofore_first_00001", "后转前_首次_定位");
                break;
            // Ids -5 to -1 use android_alone_ event ids whose suffix equals the absolute value of
            // id, so -1 sends android_alone_00001 and -5 sends android_alone_00005. These two
            // negative blocks never share an event id.
            case -5:
                MobclickAgent.onEvent(ctx, "android_alone_00005", "我的");
                break;
            case -4:
                MobclickAgent.onEvent(ctx, "android_alone_00004", "消息");
                break;
            case -3:
                MobclickAgent.onEvent(ctx, "android_alone_00003", "定位");
                break;
            case -2:
                MobclickAgent.onEvent(ctx, "android_alone_00002", "商城");
                break;
            case -1:
                MobclickAgent.onEvent(ctx, "android_alone_00001", "发现");
                break;
            // From here through case 152, each event id is custom_ followed by the id zero-padded
            // to five digits. For example, 7 becomes custom_00007 and 134 becomes custom_00134.
            // Keeping this pattern when adding a case keeps the int and the event name in step.
            case 1:
                MobclickAgent.onEvent(ctx, "custom_00001", "我的_宝贝信息");
                break;
            case 2:
                MobclickAgent.onEvent(ctx, "custom_00002", "我的_二维码");
                break;
            case 3:
                MobclickAgent.onEvent(ctx, "custom_00003", "我的_省电优化");
                break;
            case 4:
                MobclickAgent.onEvent(ctx, "custom_00004", "我的_手表管理");
                break;
            case 5:
                MobclickAgent.onEvent(ctx, "custom_00005", "我的_家庭管理");
                break;
            case 6:
                MobclickAgent.onEvent(ctx, "custom_00006", "我的_安全守护");
                break;
            case 7:
                MobclickAgent.onEvent(ctx, "custom_00007", "我的_通话记录");
                break;
            case 8:
                MobclickAgent.onEvent(ctx, "custom_00008", "我的_添加设备");
                break;
            case 9:
                MobclickAgent.onEvent(ctx, "custom_00009", "我的_应用商店");
                break;
            case 10:
                MobclickAgent.onEvent(ctx, "custom_00010", "我的_应用管理");
                break;
            case 11:
                MobclickAgent.onEvent(ctx, "custom_00011", "我的_讲故事");
                break;
            case 12:
                MobclickAgent.onEvent(ctx, "custom_00012", "我的_支付宝");
                break;
            case 13:
                MobclickAgent.onEvent(ctx, "custom_00013", "我的_运动");
                break;
            case 14:
                MobclickAgent.onEvent(ctx, "custom_00014", "我的_运动计步");
                break;
            case 15:
                MobclickAgent.onEvent(ctx, "custom_00015", "我的_小爱同学");
                break;
            case 16:
                MobclickAgent.onEvent(ctx, "custom_00016", "我的_AI英语");
                break;
            case 17:
                MobclickAgent.onEvent(ctx, "custom_00017", "我的_导航");
                break;
            case 18:
                MobclickAgent.onEvent(ctx, "custom_00018", "我的_交通卡");
                break;
            case 19:
                MobclickAgent.onEvent(ctx, "custom_00019", "我的_相册表盘");
                break;
            case 20:
                MobclickAgent.onEvent(ctx, "custom_00020", "我的_百度网盘");
                break;
            case 21:
                MobclickAgent.onEvent(ctx, "custom_00021", "我的_固件升级");
                break;
            case 22:
                MobclickAgent.onEvent(ctx, "custom_00022", "我的_用户帮助");
                break;
            case 23:
                MobclickAgent.onEvent(ctx, "custom_00023", "我的_意见反馈");
                break;
            case 24:
                MobclickAgent.onEvent(ctx, "custom_00024", "我的_我的客服");
                break;
            case 25:
                MobclickAgent.onEvent(ctx, "custom_00025", "我的_地图");
                break;
            case 26:
                MobclickAgent.onEvent(ctx, "custom_00026", "我的_关于");
                break;
            case 27:
                MobclickAgent.onEvent(ctx, "custom_00027", "我的_售后维修");
                break;
            case 28:
                MobclickAgent.onEvent(ctx, "custom_00028", "我的_续费充值");
                break;
            case 29:
                MobclickAgent.onEvent(ctx, "custom_00029", "我的_百度AI");
                break;
            case 30:
                MobclickAgent.onEvent(ctx, "custom_00030", "我的_课程表");
                break;
            case 31:
                MobclickAgent.onEvent(ctx, "custom_00031", "我的_账号与安全");
                break;
            case 32:
                MobclickAgent.onEvent(ctx, "custom_00032", "定位_实时追踪");
                break;
            case 33:
                MobclickAgent.onEvent(ctx, "custom_00033", "定位_定位纠偏");
                break;
            case 34:
                MobclickAgent.onEvent(ctx, "custom_00034", "定位_导航");
                break;
            case 35:
                MobclickAgent.onEvent(ctx, "custom_00035", "定位_微信");
                break;
            case 36:
                MobclickAgent.onEvent(ctx, "custom_00036", "消息_电话");
                break;
            case 37:
                MobclickAgent.onEvent(ctx, "custom_00037", "消息_视频通话");
                break;
            case 38:
                MobclickAgent.onEvent(ctx, "custom_00038", "消息_守护听");
                break;
            case 39:
                MobclickAgent.onEvent(ctx, "custom_00039", "消息_找手表");
                break;
            case 40:
                MobclickAgent.onEvent(ctx, "custom_00040", "群聊_手表录音");
                break;
            case 41:
                MobclickAgent.onEvent(ctx, "custom_00041", "群聊_手表拍照");
                break;
            case 42:
                MobclickAgent.onEvent(ctx, "custom_00042", "群聊_相册");
                break;
            case 43:
                MobclickAgent.onEvent(ctx, "custom_00043", "群聊_拍摄");
                break;
            case 44:
                MobclickAgent.onEvent(ctx, "custom_00044", "私聊_相册");
                break;
            case 45:
                MobclickAgent.onEvent(ctx, "custom_00045", "私聊_拍摄");
                break;
            // Cases 46 to 59 send the event to MobclickAgent first, then pass the same event id
            // and label to onStatHandlerMulValById. Because that helper's body is empty, the
            // onEvent call is what records these events.
            case 46:
                MobclickAgent.onEvent(ctx, "custom_00046", "我的_云相册");
                onStatHandlerMulValById(ctx, "custom_00046", "我的_云相册");
                break;
            case 47:
                MobclickAgent.onEvent(ctx, "custom_00047", "云相册_同步照片");
                onStatHandlerMulValById(ctx, "custom_00047", "云相册_同步照片");
                break;
            case 48:
                MobclickAgent.onEvent(ctx, "custom_00048", "云相册_点击授权");
                onStatHandlerMulValById(ctx, "custom_00048", "云相册_点击授权");
                break;
            case 49:
                MobclickAgent.onEvent(ctx, "custom_00049", "云相册_点击解绑");
                onStatHandlerMulValById(ctx, "custom_00049", "云相册_点击解绑");
                break;
            case 50:
                MobclickAgent.onEvent(ctx, "custom_00050", "云相册_点击下载");
                onStatHandlerMulValById(ctx, "custom_00050", "云相册_点击下载");
                break;
            case 51:
                MobclickAgent.onEvent(ctx, "custom_00051", "云相册_下载弹框");
                onStatHandlerMulValById(ctx, "custom_00051", "云相册_下载弹框");
                break;
            case 52:
                MobclickAgent.onEvent(ctx, "custom_00052", "云相册_下载弹框_点击确认");
                onStatHandlerMulValById(ctx, "custom_00052", "云相册_下载弹框_点击确认");
                break;
            case 53:
                MobclickAgent.onEvent(ctx, "custom_00053", "云相册_打开大图");
                onStatHandlerMulValById(ctx, "custom_00053", "云相册_打开大图");
                break;
            case 54:
                MobclickAgent.onEvent(ctx, "custom_00054", "云相册_空间满");
                onStatHandlerMulValById(ctx, "custom_00054", "云相册_空间满");
                break;
            case 55:
                MobclickAgent.onEvent(ctx, "custom_00055", "云相册_空间大于80");
                onStatHandlerMulValById(ctx, "custom_00055", "云相册_空间大于80%");
                break;
            case 56:
                MobclickAgent.onEvent(ctx, "custom_00056", "云相册_空间小于80");
                onStatHandlerMulValById(ctx, "custom_00056", "云相册_空间小于80%");
                break;
            case 57:
                MobclickAgent.onEvent(ctx, "custom_00057", "云相册_空间满_购买vip");
                onStatHandlerMulValById(ctx, "custom_00057", "云相册_空间满_购买vip");
                break;
            case 58:
                MobclickAgent.onEvent(ctx, "custom_00058", "云相册_空间大于80%_购买vip");
                onStatHandlerMulValById(ctx, "custom_00058", "云相册_空间大于80%_购买vip");
                break;
            case 59:
                MobclickAgent.onEvent(ctx, "custom_00059", "云相册_空间小于80%_购买vip");
                onStatHandlerMulValById(ctx, "custom_00059", "云相册_空间小于80%_购买vip");
                break;
            // Cases 60 to 64, 66 to 68, 70 to 72, 74, 75, 96 to 98 and 104 pair the MobclickAgent
            // call with the three-argument onMulStathandlerById overload. Both helpers receive
            // only the event id and label, never an attribute map.
            case 60:
                MobclickAgent.onEvent(ctx, "custom_00060", "广告_星途开屏展示");
                onMulStathandlerById(ctx, "custom_00060", "广告_星途开屏展示");
                break;
            case 61:
                MobclickAgent.onEvent(ctx, "custom_00061", "广告_星途开屏点击");
                onMulStathandlerById(ctx, "custom_00061", "广告_星途开屏点击");
                break;
            case 62:
                MobclickAgent.onEvent(ctx, "custom_00062", "广告_星途插屏展示");
                onMulStathandlerById(ctx, "custom_00062", "广告_星途插屏展示");
                break;
            case 63:
                MobclickAgent.onEvent(ctx, "custom_00063", "广告_星途插屏点击");
                onMulStathandlerById(ctx, "custom_00063", "广告_星途插屏点击");
                break;
            case 64:
                MobclickAgent.onEvent(ctx, "custom_00064", "百度开屏广告_开屏");
                onMulStathandlerById(ctx, "custom_00064", "百度开屏广告_开屏");
                break;
            // Id 65 has no case in this switch and falls to default. Its event is sent only by the
            // overload that takes a Map.
            case 66:
                MobclickAgent.onEvent(ctx, "custom_00066", "百度开屏广告_开屏成功");
                onMulStathandlerById(ctx, "custom_00066", "百度开屏广告_开屏成功");
                break;
            case 67:
                MobclickAgent.onEvent(ctx, "custom_00067", "百度开屏广告_开屏点击");
                onMulStathandlerById(ctx, "custom_00067", "百度开屏广告_开屏点击");
                break;
            case 68:
                MobclickAgent.onEvent(ctx, "custom_00068", "腾讯开屏广告_开屏");
                onMulStathandlerById(ctx, "custom_00068", "腾讯开屏广告_开屏");
                break;
            // Id 69 is skipped in the same way as 65; only the Map overload reports it.
            case 70:
                MobclickAgent.onEvent(ctx, "custom_00070", "腾讯开屏广告_开屏成功");
                onMulStathandlerById(ctx, "custom_00070", "腾讯开屏广告_开屏成功");
                break;
            case 71:
                MobclickAgent.onEvent(ctx, "custom_00071", "腾讯开屏广告_开屏点击");
                onMulStathandlerById(ctx, "custom_00071", "腾讯开屏广告_开屏点击");
                break;
            case 72:
                MobclickAgent.onEvent(ctx, "custom_00072", "穿山甲开屏广告_开屏");
                onMulStathandlerById(ctx, "custom_00072", "穿山甲开屏广告_开屏");
                break;
            // Id 73 likewise reports only through the Map overload, so calling this method with 73
            // sends nothing.
            case 74:
                MobclickAgent.onEvent(ctx, "custom_00074", "穿山甲开屏广告_开屏成功");
                onMulStathandlerById(ctx, "custom_00074", "穿山甲开屏广告_开屏成功");
                break;
            case 75:
                MobclickAgent.onEvent(ctx, "custom_00075", "穿山甲开屏广告_开屏点击");
                onMulStathandlerById(ctx, "custom_00075", "穿山甲开屏广告_开屏点击");
                break;
            // Id 76 is also Map-only. From 77 to 95, the cases return to a single MobclickAgent
            // call with no helper.
            case 77:
                MobclickAgent.onEvent(ctx, "custom_00077", "微信绑定通知");
                break;
            case 78:
                MobclickAgent.onEvent(ctx, "custom_00078", "功能控制");
                break;
            case 79:
                MobclickAgent.onEvent(ctx, "custom_00079", "找手表");
                break;
            case 80:
                MobclickAgent.onEvent(ctx, "custom_00080", "设置wifi连接");
                break;
            case 81:
                MobclickAgent.onEvent(ctx, "custom_00081", "wifi远程连接");
                break;
            case 82:
                MobclickAgent.onEvent(ctx, "custom_00082", "手表关机");
                break;
            case 83:
                MobclickAgent.onEvent(ctx, "custom_00083", "远程挂失");
                break;
            case 84:
                MobclickAgent.onEvent(ctx, "custom_00084", "声音振动");
                break;
            case 85:
                MobclickAgent.onEvent(ctx, "custom_00085", "设备闹钟");
                break;
            case 86:
                MobclickAgent.onEvent(ctx, "custom_00086", "久坐提醒");
                break;
            case 87:
                MobclickAgent.onEvent(ctx, "custom_00087", "低电禁用");
                break;
            case 88:
                MobclickAgent.onEvent(ctx, "custom_00088", "上课防打扰");
                break;
            case 89:
                MobclickAgent.onEvent(ctx, "custom_00089", "手表定位模式");
                break;
            case 90:
                MobclickAgent.onEvent(ctx, "custom_00090", "休眠时段");
                break;
            case 91:
                MobclickAgent.onEvent(ctx, "custom_00091", "自动接听");
                break;
            case 92:
                MobclickAgent.onEvent(ctx, "custom_00092", "短信白名单");
                break;
            case 93:
                MobclickAgent.onEvent(ctx, "custom_00093", "通话白名单");
                break;
            case 94:
                MobclickAgent.onEvent(ctx, "custom_00094", "故障上报");
                break;
            case 95:
                MobclickAgent.onEvent(ctx, "custom_00095", "流量统计");
                break;
            case 96:
                MobclickAgent.onEvent(ctx, "custom_00096", "卓易开屏广告_开屏");
                onMulStathandlerById(ctx, "custom_00096", "卓易开屏广告_开屏");
                break;
            case 97:
                MobclickAgent.onEvent(ctx, "custom_00097", "卓易开屏广告_开屏成功");
                onMulStathandlerById(ctx, "custom_00097", "卓易开屏广告_开屏成功");
                break;
            case 98:
                MobclickAgent.onEvent(ctx, "custom_00098", "卓易开屏广告_开屏点击");
                onMulStathandlerById(ctx, "custom_00098", "卓易开屏广告_开屏点击");
                break;
            // Id 99 reports only through the Map overload. Ids 100 to 103 and 105 to 111 send one
            // labelled event with no helper, while 104 keeps the helper call used by cases 60 to
            // 98.
            case 100:
                MobclickAgent.onEvent(ctx, "custom_00100", "PUSH消息点击");
                break;
            case 101:
                MobclickAgent.onEvent(ctx, "custom_00101", "通知消息点击");
                break;
            case 102:
                MobclickAgent.onEvent(ctx, "custom_00102", "社群点击");
                break;
            case 103:
                MobclickAgent.onEvent(ctx, "custom_00103", "立体定位");
                break;
            case 104:
                MobclickAgent.onEvent(ctx, "custom_00104", "广点通开屏广告_开屏（转自穿山甲）");
                onMulStathandlerById(ctx, "custom_00104", "广点通开屏广告_开屏（转自穿山甲）");
                break;
            case 105:
                MobclickAgent.onEvent(ctx, "custom_00105", "一键安装页面弹出");
                break;
            case 106:
                MobclickAgent.onEvent(ctx, "custom_00106", "一键安装点击跳过");
                break;
            case 107:
                MobclickAgent.onEvent(ctx, "custom_00107", "一键安装点击安装");
                break;
            case 108:
                MobclickAgent.onEvent(ctx, "custom_00108", "开屏广告页面_App启动");
                break;
            case 109:
                MobclickAgent.onEvent(ctx, "custom_00109", "开屏广告页面_后台转前台");
                break;
            case 110:
                MobclickAgent.onEvent(ctx, "custom_00110", "后台转前台_所有");
                break;
            case 111:
                MobclickAgent.onEvent(ctx, "custom_00111", "后台转前台_非白名单页面");
                break;
            case 112:
                MobclickAgent.onEvent(ctx, "custom_00112", "腾讯插屏广告_插屏");
                break;
            case 113:
                MobclickAgent.onEvent(ctx, "custom_00113", "腾讯插屏广告_加载成功");
                break;
            case 114:
                MobclickAgent.onEvent(ctx, "custom_00114", "腾讯插屏广告_展示成功");
                break;
            case 115:
                MobclickAgent.onEvent(ctx, "custom_00115", "腾讯插屏广告_点击");
                break;
            // Id 116 is skipped here and handled by the Map overload. From 112 to 134, no case
            // calls a helper.
            case 117:
                MobclickAgent.onEvent(ctx, "custom_00117", "穿山甲插屏广告_插屏");
                break;
            case 118:
                MobclickAgent.onEvent(ctx, "custom_00118", "穿山甲插屏广告_加载成功");
                break;
            case 119:
                MobclickAgent.onEvent(ctx, "custom_00119", "穿山甲插屏广告_展示成功");
                break;
            case 120:
                MobclickAgent.onEvent(ctx, "custom_00120", "穿山甲插屏广告_点击");
                break;
            // Id 121 reports only through the Map overload.
            case 122:
                MobclickAgent.onEvent(ctx, "custom_00122", "南京广告开屏广告_开屏");
                break;
            case 123:
                MobclickAgent.onEvent(ctx, "custom_00123", "南京广告开屏广告_开屏成功");
                break;
            case 124:
                MobclickAgent.onEvent(ctx, "custom_00124", "南京广告开屏广告_开屏点击");
                break;
            // Id 125 reports only through the Map overload.
            case 126:
                MobclickAgent.onEvent(ctx, "custom_00126", "南京广电插屏广告_插屏");
                break;
            case 127:
                MobclickAgent.onEvent(ctx, "custom_00127", "南京广电插屏广告_加载成功");
                break;
            case 128:
                MobclickAgent.onEvent(ctx, "custom_00128", "南京广电插屏广告_展示成功");
                break;
            case 129:
                MobclickAgent.onEvent(ctx, "custom_00129", "南京广电插屏广告_点击");
                break;
            // Id 130 reports only through the Map overload.
            case 131:
                MobclickAgent.onEvent(ctx, "custom_00131", "app代付_支付消息点击");
                break;
            case 132:
                MobclickAgent.onEvent(ctx, "custom_00132", "表盘商店_进入");
                break;
            case 133:
                MobclickAgent.onEvent(ctx, "custom_00133", "表盘商店_更多表盘");
                break;
            case 134:
                MobclickAgent.onEvent(ctx, "custom_00134", "表盘商店_购买");
                break;
            // These labels share the default branch, so 135, 136, 137, 139 and 140 report nothing,
            // the same as any unlisted id such as 0, 142 or 185. Java matches case labels by
            // value, not by position, so default sitting here does not stop the cases below it
            // (138, 141 and up) from running their own bodies. The break is what keeps default
            // from falling into case 138's call.
            case 135:
            case 136:
            case 137:
            case 139:
            case 140:
            default:
                break;
            // Reached only when id equals 138. The default above does not catch it, because the
            // switch jumps straight to the matching label.
            case 138:
                MobclickAgent.onEvent(ctx, "custom_00138", "表盘商店_放弃支付");
                break;
            case 141:
                MobclickAgent.onEvent(ctx, "custom_00141", "表盘商店_已拥有表盘");
                break;
            // Id 142 has no case, so it goes to default and reports nothing, while its neighbours
            // 141 and 143 do report.
            case 143:
                MobclickAgent.onEvent(ctx, "custom_00143", "表盘商店_免费");
                break;
            case 144:
                MobclickAgent.onEvent(ctx, "custom_00144", "表盘商店_继续支付");
                break;
            case 145:
                MobclickAgent.onEvent(ctx, "custom_00145", "开屏广告_倍孜请求");
                break;
            case 146:
                MobclickAgent.onEvent(ctx, "custom_00146", "开屏广告_倍孜展示成功");
                break;
            case 147:
                MobclickAgent.onEvent(ctx, "custom_00147", "开屏广告_倍孜展示失败");
                break;
            case 148:
                MobclickAgent.onEvent(ctx, "custom_00148", "省钱助手_弹窗");
                break;
            case 149:
                MobclickAgent.onEvent(ctx, "custom_00149", "星途_定位页icon曝光");
                break;
            case 150:
                MobclickAgent.onEvent(ctx, "custom_00150", "星途_定位页icon点击");
                break;
            case 151:
                MobclickAgent.onEvent(ctx, "custom_00151", "星途_生活消息曝光");
                break;
            case 152:
                MobclickAgent.onEvent(ctx, "custom_00152", "星途_生活消息点击");
                break;
            // From 153 on, event ids are descriptive strings instead of the numbered custom_ form,
            // so the int no longer appears in the event name. The mapping from int to event for
            // these ids exists only in this switch.
            case 153:
                MobclickAgent.onEvent(ctx, "location_health_data_click", "健康数据气泡点击");
                break;
            case 154:
                MobclickAgent.onEvent(ctx, "location_footmark_btn_click", "足迹按钮点击");
                break;
            case 155:
                MobclickAgent.onEvent(ctx, "location_security_protection_btn_click", "安全守护按钮点击");
                break;
            case 156:
                MobclickAgent.onEvent(ctx, "location_set_btn_click", "设置按钮点击");
                break;
            case 157:
                MobclickAgent.onEvent(ctx, "location_temporary_trip_btn_click", "临时行程按钮点击");
                break;
            case 158:
                MobclickAgent.onEvent(ctx, "location_protection_report_btn_click", "守护报告按钮点击");
                break;
            case 159:
                MobclickAgent.onEvent(ctx, "location_call_btn_click", "通话按钮点击");
                break;
            // Ids 160 to 181 send labelled events here. The Map overload reuses the same event ids
            // for 162 to 165, 167, 170, 174 to 177 and 180, but sends the caller's attributes
            // instead of a label. Ids 160, 161, 166, 168, 169, 171 to 173, 178, 179 and 181 exist
            // only in this labelled form.
            case 160:
                MobclickAgent.onEvent(ctx, "appstore_home_show", "应用商店2_推荐页_曝光");
                break;
            case 161:
                MobclickAgent.onEvent(ctx, "appstore_home_search", "应用商店2_推荐页_点击搜索框");
                break;
            case 162:
                MobclickAgent.onEvent(ctx, "appstore_home_banner", "应用商店2_推荐页_点击banner");
                break;
            case 163:
                MobclickAgent.onEvent(ctx, "appstore_home_operate", "应用商店2_推荐页_点击运营位");
                break;
            case 164:
                MobclickAgent.onEvent(ctx, "appstore_home_install", "应用商店2_推荐页_点击安装");
                break;
            case 165:
                MobclickAgent.onEvent(ctx, "appstore_home_backbutton", "应用商店2_推荐页_点击返回");
                break;
            case 166:
                MobclickAgent.onEvent(ctx, "appstore_resultlist_show", "应用商店2_搜索结果_曝光");
                break;
            case 167:
                MobclickAgent.onEvent(ctx, "appstore_resultlist_install", "应用商店2_搜索结果_点击安装");
                break;
            case 168:
                MobclickAgent.onEvent(ctx, "appstore_resultlist_backbutton", "应用商店2_搜索结果_点击返回");
                break;
            case 169:
                MobclickAgent.onEvent(ctx, "appstore_typelist_show", "应用商店2_分类列表_曝光");
                break;
            case 170:
                MobclickAgent.onEvent(ctx, "appstore_typelist_install", "应用商店2_分类列表_点击安装");
                break;
            case 171:
                MobclickAgent.onEvent(ctx, "appstore_typelist_backbutton", "应用商店2_分类列表_点击返回");
                break;
            case 172:
                MobclickAgent.onEvent(ctx, "appstore_my_show", "应用商店2_我的_曝光");
                break;
            case 173:
                MobclickAgent.onEvent(ctx, "appstore_my_backbutton", "应用商店2_我的_点击返回");
                break;
            case 174:
                MobclickAgent.onEvent(ctx, "appstore_set_autoupdateswitch", "应用商店2_设置_点击自动更新应用开关");
                break;
            case 175:
                MobclickAgent.onEvent(ctx, "appstore_set_trafficswitch", "应用商店2_设置_点击允许使用流量下载和更新应用开关");
                break;
            case 176:
                MobclickAgent.onEvent(ctx, "appstore_set_childdownload", "应用商店2_设置_点击允许儿童手表自行下载应用开关");
                break;
            case 177:
                MobclickAgent.onEvent(ctx, "appstore_set_traffic", "应用商店2_设置_点击流量使用提醒设置弹窗选项");
                break;
            case 178:
                MobclickAgent.onEvent(ctx, "appstore_set_backbutton", "应用商店2_设置_点击返回");
                break;
            case 179:
                MobclickAgent.onEvent(ctx, "appstore_appdetail_show", "应用商店2_应用详情_曝光");
                break;
            case 180:
                MobclickAgent.onEvent(ctx, "appstore_appdetail_install", "应用商店2_应用详情_点击安装");
                break;
            case 181:
                MobclickAgent.onEvent(ctx, "appstore_appdetail_backbutton", "应用商店2_应用详情_点击返回");
                break;
            // This last case has no break because the switch ends right after it. A case added
            // below it must first add a break here, or id 184 would fall through and report a
            // second event.
            case 184:
                MobclickAgent.onEvent(ctx, "back_front_heartbeat_reconnect", "后台转前台心跳优化重连次数");
        }

    }

    /**
     * Reports events for ids that come with a caller-supplied Map. For ids 65 to 130, onEvent gets
     * the fixed label, and hm goes at most to a helper with an empty body. For ids 162 to 183,
     * onEvent gets hm in place of a label, so its entries become the event's attributes. Any other
     * id reports nothing, including ids the first method handles, such as 1 or 160.
     */
    public static void onBaiDuStatHandlerById(Context ctx, int id, Map<String, String> hm) {
        // As in the other method, every case but the last ends in a break, so one call reports at
        // most one event. Ids shared with the first method, such as 162, reach a different
        // MobclickAgent overload depending on which method the caller uses.
        switch(id){
            // Id 65 sends its label and calls the three-argument helper, so hm is not read at all
            // in this case.
            case 65:
                MobclickAgent.onEvent(ctx, "custom_00065", "百度开屏广告_开屏失败");
                onMulStathandlerById(ctx, "custom_00065", "百度开屏广告_开屏失败");
                break;
            // Ids 69 to 130 pass hm only to the four-argument helper. With that helper's empty
            // body, the map has no effect on what MobclickAgent records for these events; only the
            // event id and label are sent.
            case 69:
                MobclickAgent.onEvent(ctx, "custom_00069", "腾讯开屏广告_开屏失败");
                onMulStathandlerById(ctx, "custom_00069", "腾讯开屏广告_开屏失败", hm);
                break;
            case 73:
                MobclickAgent.onEvent(ctx, "custom_00073", "穿山甲开屏广告_开屏失败");
                onMulStathandlerById(ctx, "custom_00073", "穿山甲开屏广告_开屏失败", hm);
                break;
            case 76:
                MobclickAgent.onEvent(ctx, "custom_00076", "积分任务");
                onMulStathandlerById(ctx, "custom_00076", "积分任务", hm);
                break;
            case 99:
                MobclickAgent.onEvent(ctx, "custom_00099", "卓易开屏广告_开屏失败");
                onMulStathandlerById(ctx, "custom_00099", "卓易开屏广告_开屏失败", hm);
                break;
            case 116:
                MobclickAgent.onEvent(ctx, "custom_00116", "腾讯插屏广告_失败");
                onMulStathandlerById(ctx, "custom_00116", "腾讯插屏广告_失败", hm);
                break;
            case 121:
                MobclickAgent.onEvent(ctx, "custom_00121", "穿山甲插屏广告_失败");
                onMulStathandlerById(ctx, "custom_00121", "穿山甲插屏广告_失败", hm);
                break;
            case 125:
                MobclickAgent.onEvent(ctx, "custom_00125", "南京广告开屏广告_开屏失败");
                onMulStathandlerById(ctx, "custom_00125", "南京广告开屏广告_开屏失败", hm);
                break;
            case 130:
                MobclickAgent.onEvent(ctx, "custom_00130", "南京广电插屏广告_失败");
                onMulStathandlerById(ctx, "custom_00130", "南京广电插屏广告_失败", hm);
                break;
            // Cases 162 to 180 call the Map form of onEvent with no label, so the keys and values
            // in hm are the only detail sent with the event id. For example, id 164 with a
            // one-entry map sends appstore_home_install with that single attribute.
            case 162:
                MobclickAgent.onEvent(ctx, "appstore_home_banner", hm);
                break;
            case 163:
                MobclickAgent.onEvent(ctx, "appstore_home_operate", hm);
                break;
            case 164:
                MobclickAgent.onEvent(ctx, "appstore_home_install", hm);
                break;
            case 165:
                MobclickAgent.onEvent(ctx, "appstore_home_backbutton", hm);
                break;
            case 167:
                MobclickAgent.onEvent(ctx, "appstore_resultlist_install", hm);
                break;
            case 170:
                MobclickAgent.onEvent(ctx, "appstore_typelist_install", hm);
                break;
            case 174:
                MobclickAgent.onEvent(ctx, "appstore_set_autoupdateswitch", hm);
                break;
            case 175:
                MobclickAgent.onEvent(ctx, "appstore_set_trafficswitch", hm);
                break;
            case 176:
                MobclickAgent.onEvent(ctx, "appstore_set_childdownload", hm);
                break;
            case 177:
                MobclickAgent.onEvent(ctx, "appstore_set_traffic", hm);
                break;
            case 180:
                MobclickAgent.onEvent(ctx, "appstore_appdetail_install", hm);
                break;
            // Ids 182 and 183 exist only in this method; calling the first method with either
            // falls to its default and reports nothing.
            case 182:
                MobclickAgent.onEvent(ctx, "navigation_btn_click", hm);
                break;
            // This final case needs no break because the switch ends here. Add one before
            // appending another case, or 183 would fall into it.
            case 183:
                MobclickAgent.onEvent(ctx, "navigation_page_view", hm);
        }

    }
}
