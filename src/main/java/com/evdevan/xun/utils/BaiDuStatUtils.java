/*
 * Maps a main-page tab title to a statistics event and reports it through BaiDuStatCollect,
 * matching the title against localized string resources. One path picks one of two fixed negative
 * event ids from a shared static flag, which starts false, so setIsLocalFirstStat(true) must run
 * first for the first id of each pair to be chosen. The other path reports a caller-supplied id
 * with a type tag and, when present, the focused watch's device type.
 */
package com.evdevan.xun.utils;

import android.content.Context;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;

import java.util.HashMap;

public class BaiDuStatUtils {

    /**
     * Boxed, yet unboxed when passed to setFirstStatByDiffId, so storing null makes the next
     * main-page stat throw.
     */
    private static Boolean isLocalFirstStat = false;

    public static Boolean getIsLocalFirstStat() {
        return isLocalFirstStat;
    }

    /**
     * Titles matching none of the five strings report nothing; for example the store title sends
     * -9 when the flag is true and -2 otherwise.
     */
    public static void setBaiDuStatFromMainPage(String curName, Context c) {
        LogUtil.d("MainActivity >>>>>> setClick" + isLocalFirstStat);
        if (
                curName.equals(c.getString(R.string.store))) {
           setFirstStatByDiffId(c, isLocalFirstStat, -9, -2);
       } else if (curName.equals(c.getString(R.string.ad_title))) {
           setFirstStatByDiffId(c, isLocalFirstStat, -8, -1);
       } else if (curName.equals(c.getString(R.string.location))) {
           setFirstStatByDiffId(c, isLocalFirstStat, -6, -3);
       } else if (curName.equals(c.getString(R.string.chat_string))) {
           setFirstStatByDiffId(c, isLocalFirstStat, -7, -4);
       } else if (curName.equals(c.getString(R.string.setting))) {
           setFirstStatByDiffId(c, isLocalFirstStat, -10, -5);
       }
    }

    public static void setFirstStatByDiffId(Context c, boolean isLoad, int newEventId, int oldEventId) {
        if (isLoad) {
            BaiDuStatCollect.onBaiDuStatHandlerById(c, newEventId);
        } else {
            BaiDuStatCollect.onBaiDuStatHandlerById(c, oldEventId);
        }
    }

    public static void setBaiDuStatNavigationBtnClick(String curName, Context c, int baiDuId, BralalorApp m_App) {
        LogUtil.d("MainActivity >>>>>> setBaiDuStatNavigationBtnClick -- title = " + curName + "  handId = " + baiDuId);
        if (
                curName.equals(c.getString(R.string.store))) {
            setNavigationVoid("store", c, baiDuId, m_App);
        } else if (curName.equals(c.getString(R.string.ad_title))) {
            setNavigationVoid("discover", c, baiDuId, m_App);
        } else if (curName.equals(c.getString(R.string.location))) {
            setNavigationVoid("location", c, baiDuId, m_App);
        } else if (curName.equals(c.getString(R.string.chat_string))) {
            setNavigationVoid("message", c, baiDuId, m_App);
        } else if (curName.equals(c.getString(R.string.setting))) {
            setNavigationVoid("device", c, baiDuId, m_App);
        }else if (curName.equals(c.getString(R.string.sport_move_title))) {
            setNavigationVoid("sports", c, baiDuId, m_App);
        }
    }

    public static void setIsLocalFirstStat(Boolean isLocalFirstStat) {
        BaiDuStatUtils.isLocalFirstStat = isLocalFirstStat;
    }

    public static void setNavigationVoid(String type, Context c, int baiDuId, BralalorApp m_App) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        // device_type is added only when a focus watch is set; otherwise the map carries just the
        // type.
        if (m_App.getCurUser().getFocusWatch() != null){
            map.put("device_type",m_App.getCurUser().getFocusWatch().getDeviceType());
        }
        LogUtil.e("setBaiDuStatNavigationBtnClick   map  = " + map + "  handId = " + baiDuId);
        BaiDuStatCollect.onBaiDuStatHandlerById(c, baiDuId, map);
    }
}
