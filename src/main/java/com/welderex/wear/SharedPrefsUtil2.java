/*
 * Stores and reads single values in a private SharedPreferences file, choosing the typed put or
 * get call from the value's simple class name. Only String, Integer, Boolean, Float and Long are
 * handled. The object passed to getValue is both the type selector and the default.
 */
package com.welderex.wear;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class SharedPrefsUtil2 {
    
    /**
     * 键值对存储属性对象到 SharedPreferences 中
     */
    public static void putValue(Context context, String name, String key, Object object) {
        // A null object throws NullPointerException here. An int 5 autoboxes to Integer and goes
        // to putInt, while a Double matches no branch and nothing is stored.
        String type = object.getClass().getSimpleName();
        
        SharedPreferences sharedPref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        
        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }
        // Writes synchronously and ignores its success result; it runs even when no branch
        // matched.
        editor.commit();    // 提交修改
    }
    
    /**
     * 通过键值对取出存在 SharedPreferences 中的属性
     */
    public static Object getValue(Context context, String name, String key, Object object) {
        String type = object.getClass().getSimpleName();
        SharedPreferences sharedPref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if ("String".equals(type)) {
            return sharedPref.getString(key, (String) object);
        } else if ("Integer".equals(type)) {
            return sharedPref.getInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            return sharedPref.getBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            return sharedPref.getFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            return sharedPref.getLong(key, (Long) object);
        }
        
        // Reached for unsupported types, such as a Double default.
        return null;
    }
}
