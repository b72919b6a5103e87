/*
 * Declares the device queries an implementation must supply: type, model, ID, SIM numbers and eSE
 * state.
 */
package com.miui.tsmclient.util;

import android.content.Context;

import java.util.List;

public interface IDeviceInfo {
    int getDeviceType();

    String getDeviceModel();

    String getDeviceId(Context context);

    List<String> getSIMNumber();

    boolean isEseEnabled(Context context);
}
