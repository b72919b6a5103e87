/*
 * Handles the HTTP reply to a CMCC state request for one watch: the body is decrypted, parsed as
 * JSON, and on code 1 the album_point value is saved for the watch's EID. It may then post a
 * CmccBindingDialogTask, which reads this object's activity and watch fields.
 */
package com.evdevan.xun.activitys;

import android.text.TextUtils;

import com.welderex.wear.ApiHelper;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.BralalorApp;

import java.io.IOException;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class CmccStateCallback implements Callback {
    final MainActivity mainActivity;
    final WatchData watchData;

    CmccStateCallback(MainActivity activity, WatchData data) {
        this.mainActivity = activity;
        this.watchData = data;
    }

    @Override // okhttp3.Callback
    public void onFailure(Call call, IOException e) {
    }

    @Override // okhttp3.Callback
    public void onResponse(Call call, Response response) throws IOException {
        // The body is decrypted with the AES key held by the app's net service; an empty result
        // skips all handling below.
        String decryptAesBase64 = ApiHelper.decryptAesBase64(response.body().string(), ((BralalorApp) this.mainActivity.getApplication()).getNetService().getAesKey());
        LogUtil.e("Cmcc state:" + decryptAesBase64);
        if (!TextUtils.isEmpty(decryptAesBase64)) {
            JSONObject result = (JSONObject) JSONValue.parse(decryptAesBase64);
            if (((Integer) result.get("code")).intValue() == 1) {
                String albumPoint = (String) ((JSONObject) result.get("data")).get("album_point");
                ApiHelper.saveAlbumPoint(((BralalorApp) this.mainActivity.getApplication()), this.watchData.getEid(), albumPoint);
                // The dialog path runs only when the stored cmcc_first_binding_show flag for this
                // EID is false; a missing key reads as true, so nothing is shown until the flag
                // has been stored as false.
                if (!((BralalorApp) this.mainActivity.getApplication()).getBoolValue("cmcc_first_binding_show" + this.watchData.getEid(), true)) {
                    WatchData watchData = this.watchData;
                    // Only an admin of this watch gets the dialog, and the flag is set back to
                    // true before posting it, so a later response does not show it again.
                    if (watchData != null && ((BralalorApp) this.mainActivity.getApplication()).getCurUser().isMeAdminByWatch(watchData)) {
                        ((BralalorApp) this.mainActivity.getApplication()).setValue("cmcc_first_binding_show" + this.watchData.getEid(), true);
                        this.mainActivity.runOnUiThread(new CmccBindingDialogTask(this));
                    }
                }
            }
        }
    }
}
