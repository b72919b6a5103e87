package com.welderex.wear;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Prefs Util type of class.
 */
public abstract class SharedPrefsUtil {

    /**
     * Save preference info.
     *
     * @param context context
     * @param name    pref name
     * @param key     pref key
     * @param value   pref value
     */
    public static void putPreference(Context context, String name, String key, Object value) {
        // The store method is chosen by the value's simple class name, so value must not be null.
        // Any other type writes nothing, though commit still runs.
        String typeName = value.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if ("String".equals(typeName)) {
            editor.putString(key, (String) value);
        } else if ("Integer".equals(typeName)) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(typeName)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("Float".equals(typeName)) {
            editor.putFloat(key, (Float) value);
        } else if ("Long".equals(typeName)) {
            editor.putLong(key, (Long) value);
        }
        // commit writes synchronously. Its boolean result is not checked.
        editor.commit();
    }

    /**
     * Get preference info.
     *
     * @param context      context
     * @param name         pref name
     * @param key          pref key
     * @param defaultValue default value
     * @return the stored value, or null for an unsupported type
     */
    public static Object getPreference(Context context, String name, String key, Object defaultValue) {
        Object result;
        // defaultValue picks the getter, so it must be non-null and match the stored type.
        // Otherwise SharedPreferences throws ClassCastException. Unsupported types return null.
        String typeName = defaultValue.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if ("String".equals(typeName)) {
            result = sharedPreferences.getString(key, (String) defaultValue);
        } else if ("Integer".equals(typeName)) {
            result = sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if ("Boolean".equals(typeName)) {
            result = sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if ("Float".equals(typeName)) {
            result = sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if ("Long".equals(typeName)) {
            result = sharedPreferences.getLong(key, (Long) defaultValue);
        } else {
            result = null;
        }
        return result;
    }
}
