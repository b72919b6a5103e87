/*
 * Turns a map from tag to push data entries into one flat list of AppMessage objects stamped with
 * the calling app's package name, then returns whatever MessageSender.sendMessages reports for
 * that list. A null map returns false and nothing is sent.
 */
package com.welderex.wear;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AppDataCollector {
    public static boolean uploadEntries(final Context context, final Map<String, List<PushDataMessage>> keymap) {
        if (keymap == null) return  false;
        final List<AppMessage> msgMap = new ArrayList<>();
        final String strPKName = context.getPackageName();

        for (String tag : keymap.keySet()) {
            final List<PushDataMessage> items = keymap.get(tag);
            if(items != null){
                for(PushDataMessage item : items) {
                    msgMap.add(new AppMessage(item.getId(), strPKName, item.getName()
                            , item.getValue(), tag, null, item.getCategory(), item.getTimestamp()));
                }
            }
            else {
                // A tag mapped to null still yields one message holding only the package name and
                // the tag, while a tag mapped to an empty list yields no message at all.
                msgMap.add(new AppMessage(strPKName, tag));
            }
        }

        return MessageSender.sendMessages(context, msgMap);
    }

}
