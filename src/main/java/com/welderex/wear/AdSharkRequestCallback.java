/*
 * Adapts an IProRequestCallback to a simpler result callback. The list given at construction is
 * always handed back unchanged, and only the success flag reports how the request went.
 */
package com.welderex.wear;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqpim.discovery.IProRequestCallback;

import java.util.List;

public class AdSharkRequestCallback implements IProRequestCallback {

    List items;
    AdSharkResultCallback callback;

    final String TAG = "AdSharkCallBack";

    public interface AdSharkResultCallback {
        void onResult(List newItem, boolean isSharkSuccess);
    }

    public AdSharkRequestCallback(List oldItems, AdSharkResultCallback callback) {
        this.items = oldItems;
        this.callback = callback;
    }

    @Override
    public void onCallback(int errorcode, JceStruct resp) {
        if (errorcode != 0) {
            android.util.Log.d(TAG, "resp==null");
            callback.onResult(items, false);
            return;
        }

        if (resp == null) {
            android.util.Log.d(TAG, "resp==null");
            callback.onResult(items, false);
            return;
        }
        // Success needs both errorcode 0 and a non-null resp, and the content of resp is never
        // read. callback is not null-checked, so it must be non-null on every path.
        callback.onResult(items, true);
    }
}
