package com.welderex.wear;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Keeps each watch's dial background pictures on the phone (a JSON list per EID in shared
 * preferences); a picture is known by its time stamp.
 */
public class DialBgDao {

    private static DialBgDao instance;
    private final SharedPreferences prefs;

    private DialBgDao(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("dial_bg_items", Context.MODE_PRIVATE);
    }

    public static synchronized DialBgDao getInstance(Context context) {
        if (instance == null) {
            instance = new DialBgDao(context);
        }
        return instance;
    }

    public synchronized ArrayList<DialBgItem> getItems(String eid) {
        String json = prefs.getString(eid, null);
        ArrayList<DialBgItem> items = json == null ? null
                : new Gson().<ArrayList<DialBgItem>>fromJson(json, new TypeToken<ArrayList<DialBgItem>>() {}.getType());
        return items != null ? items : new ArrayList<DialBgItem>();
    }

    private void save(String eid, ArrayList<DialBgItem> items) {
        prefs.edit().putString(eid, new Gson().toJson(items)).apply();
    }

    private static int indexOf(ArrayList<DialBgItem> items, DialBgItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (Objects.equals(items.get(i).getTimestamp(), item.getTimestamp())) {
                return i;
            }
        }
        return -1;
    }

    public synchronized void insertItem(String eid, DialBgItem item) {
        ArrayList<DialBgItem> items = getItems(eid);
        int index = indexOf(items, item);
        if (index >= 0) {
            items.set(index, item);
        } else {
            items.add(item);
        }
        save(eid, items);
    }

    public synchronized void updateItem(String eid, DialBgItem item) {
        insertItem(eid, item);
    }

    public synchronized void deleteItem(String eid, DialBgItem item) {
        ArrayList<DialBgItem> items = getItems(eid);
        int index = indexOf(items, item);
        if (index >= 0) {
            items.remove(index);
            save(eid, items);
        }
    }
}
