/*
 * Fills in defaults on each item, groups the items by the value their c_4() returns, and hands
 * each non-empty group to the listener's onSync. uploadTinyData is the entry point. groupByPackage
 * runs first and mutates every item. uploadGroups then calls the listener once per group. An
 * exception from one listener call is swallowed, so the remaining groups are still passed on. Null
 * or empty input only logs a debug line.
 */
package com.welderex.wear;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.push.gk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class TinyDataUploader {
    private static HashMap groupByPackage(Context context, List items) {
        if ((items == null) || (items.size() == 0)) return null;
        HashMap groups = new HashMap();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            gk item = (gk) iterator.next();
            // Defaults are filled before the key is read, so an item is grouped by what c_4()
            // returns after fillDefaults has run.
            fillDefaults(context, item);
            Object group = (ArrayList) groups.get(item.c_4());
            if (group == null) {
                group = new ArrayList();
                groups.put(item.c_4(), group);
            }
            ((ArrayList) group).add(item);
        }
        return groups;
    }

    /**
     * Iteration order follows the HashMap, so the order of groups is not the input order.
     */
    private static void uploadGroups(Context context, ContactSyncListener listener, HashMap groups) {
        Iterator iterator = groups.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            try {
                ArrayList group = (ArrayList) entry.getValue();
                if ((group == null) || (group.size() == 0)) {
                    continue;
                }
                // The first item of the group supplies the second argument for the whole group,
                // and the map key is passed as the third.
                listener.onSync(group, ((gk) group.get(0)).e_4(), (String) entry.getKey());
            } catch (Exception e) {
            }
        }
    }

    public static void uploadTinyData(Context context, ContactSyncListener listener, List items) {
        HashMap groups = groupByPackage(context, items);
        if ((groups == null) || (groups.size() == 0)) {
            DebugLogger.log("TinyData TinyDataCacheUploader.uploadTinyData itemsUploading == null || itemsUploading.size() == 0  ts:" + System.currentTimeMillis());
            return;
        }
        uploadGroups(context, listener, groups);
    }

    /**
     * Mutates the item in place. When a_10 is set, it calls a with a fixed string. An empty d_4()
     * is filled by f(IdentityProvider.getId()). An empty e_4() becomes the app's package name.
     */
    private static void fillDefaults(Context context, gk item) {
        if (item.a_10) {
            item.a("push_sdk_channel");
        }
        if (TextUtils.isEmpty(item.d_4())) {
            item.f(IdentityProvider.getId());
        }
        // b is overwritten on every call, so each item carries the time of this call rather than
        // any earlier value.
        item.b(System.currentTimeMillis());
        if (TextUtils.isEmpty(item.e_4())) {
            item.e(context.getPackageName());
        }
        if (TextUtils.isEmpty(item.c_4())) {
            item.e(item.e_4());
        }
    }
}
