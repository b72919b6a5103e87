package com.evdevan.xun.beans;

import com.evdevan.xun.BralalorApp;

import net.minidev.json.JSONObject;

/**
 * A function of the watch in its function list (the "functionlist" map value, items
 * {name, order, onoff, attr}): shown in the function control screen under functionNameDesc.
 */
public class FunctionBean {
    public String functionName;
    public String functionNameDesc;
    public String order;
    public String onoff;
    public String attr = "";

    public FunctionBean() {
    }

    public FunctionBean(String functionName, String order, String onoff, BralalorApp app) {
        this.functionName = functionName;
        this.order = order;
        this.onoff = onoff;
        this.functionNameDesc = describe(functionName, app);
    }

    /** The text of string resource function_name_&lt;name&gt; when there is one, else the name. */
    private static String describe(String name, BralalorApp app) {
        if (name == null || app == null) return name;
        int id = app.getResources().getIdentifier("function_name_" + name, "string", app.getPackageName());
        return id != 0 ? app.getString(id) : name;
    }

    /** Takes the values of a function list item into bean; returns it. */
    public static FunctionBean toBeFunctionBean(FunctionBean bean, JSONObject json, BralalorApp app) {
        if (json.get("name") != null) {
            bean.functionName = String.valueOf(json.get("name"));
            bean.functionNameDesc = describe(bean.functionName, app);
        }
        if (json.get("order") != null) bean.order = String.valueOf(json.get("order"));
        if (json.get("onoff") != null) bean.onoff = String.valueOf(json.get("onoff"));
        if (json.get("attr") != null) bean.attr = String.valueOf(json.get("attr"));
        return bean;
    }

    /** The function list item of bean; returns json. */
    public static JSONObject toJsonObjectFromSleepTimeBean(JSONObject json, FunctionBean bean) {
        json.put("name", bean.functionName);
        json.put("order", bean.order);
        json.put("onoff", bean.onoff);
        json.put("attr", bean.attr);
        return json;
    }
}
