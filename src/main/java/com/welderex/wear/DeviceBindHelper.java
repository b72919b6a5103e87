/*
 * Wraps this app's package name and an account in a single AppMessage, adds push registration
 * details when given, and returns whatever MessageSender.send reports for the one-element list.
 */
package com.welderex.wear;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceBindHelper {
    public static boolean bindDevice(Context context, String strAccount, PushDataMessage pushDataMessage) {
        List<AppMessage> appMessageList = new ArrayList<>();
        AppMessage appMessage;
        String packName = context.getPackageName();
        // A null pushDataMessage still produces a message, built from only the package name and
        // the account.
        if(pushDataMessage == null){
            appMessage = new AppMessage(packName, strAccount);
        }else{
            appMessage = new AppMessage(pushDataMessage.getAppId(),
                    packName,
                    pushDataMessage.getAppKey(),
                    pushDataMessage.getRegId(),
                    strAccount,
                    null,
                    pushDataMessage.getRegion(),
                    pushDataMessage.getVersion());
        }
        appMessageList.add(appMessage);

        return MessageSender.send(context, appMessageList);
    }
}
