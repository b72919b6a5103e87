package com.evdevan.xun.beans;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.io.Serializable;

/**
 * One function of the voice assistant linked to the watch (an entry of the "flist" list): what to
 * say (prompt), whether it is on (onoff 1), its description and examples (JSON objects).
 */
public class MiAIFctBean implements Serializable {
    public String id;
    public String prompt;
    public int onoff;
    public String descinfo;
    public JSONArray examinfo = new JSONArray();

    private static int intOf(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return o == null ? 0 : Integer.parseInt(o.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static MiAIFctBean toMiAIFctBean(JSONObject jo) {
        MiAIFctBean bean = new MiAIFctBean();
        bean.id = jo.get("id") == null ? null : String.valueOf(jo.get("id"));
        bean.prompt = (String) jo.get("prompt");
        bean.onoff = intOf(jo.get("onoff"));
        bean.descinfo = (String) jo.get("descinfo");
        if (jo.get("examinfo") instanceof JSONArray) {
            bean.examinfo = (JSONArray) jo.get("examinfo");
        }
        return bean;
    }

    /**
     * The "flist" the server takes for a change of one function: the function with the on/off asked for (what
     * setMiAIFlist gets as index: its one caller, the function's screen, passes the new state there and sets the
     * bean's own onoff only once the server took it).
     */
    public static JSONArray toMiAIFctJson(MiAIFctBean bean, int onoff) {
        JSONObject jo = new JSONObject();
        jo.put("id", bean.id);
        jo.put("prompt", bean.prompt);
        jo.put("onoff", onoff);
        JSONArray list = new JSONArray();
        list.add(jo);
        return list;
    }
}
