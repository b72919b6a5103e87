/*
 * Picks the handler for an HCI event by asking a fixed, ordered list of newly created handlers
 * whether each supports the aid and data. The first one that accepts is logged and returned. A
 * null aid, or no handler accepting, gives null.
 */
package com.miui.tsmclient.hcievent;

import com.miui.tsmclient.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HciEventUtils {
    public static IHciEventHandler getHciEventHandler(byte[] aid, byte[] data) {
        if (aid == null) {
            return null;
        }
        // Order decides the winner when several handlers could accept the same event.
        List<IHciEventHandler> hciEventHandlers = new ArrayList<>();
        hciEventHandlers.add(new BankHciEventHandler());
        hciEventHandlers.add(new DCEPHciEventHandler());
        hciEventHandlers.add(new TLVHciHandler());
        hciEventHandlers.add(new ShHciEventHandler());
        hciEventHandlers.add(new SZTHciHandler());
        hciEventHandlers.add(new CQV2HciHandler());
        hciEventHandlers.add(new CityUCardHciHandler());
        // This handler's isSupport records the aid and always returns false. It therefore sees
        // every aid that reaches this point in the list.
        hciEventHandlers.add(new NonTransactionHciHandler());
        hciEventHandlers.add(new CpuCardHciEventHandler());
        for (IHciEventHandler hciEventHandler : hciEventHandlers) {
            if (hciEventHandler.isSupport(aid, data)) {
                LogUtils.d("hci will be handled by " + hciEventHandler.getClass().getName());
                return hciEventHandler;
            }
        }
        return null;
    }
}
