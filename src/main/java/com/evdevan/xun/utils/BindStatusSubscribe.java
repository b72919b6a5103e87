/*
 * Builds and sends the bind-status request. The JSON payload is AES-CBC encrypted with the app
 * key, Base64 encoded, suffixed with the user token and POSTed to the server's /bindPopup path.
 * The raw reply text is handed to the emitter on success.
 */
package com.evdevan.xun.utils;

import android.util.Base64;

import com.welderex.wear.Emitter;
import com.welderex.wear.HttpWorks;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.ServerConfig;
import com.evdevan.xun.BralalorApp;

import net.minidev.json.JSONObject;

    class BindStatusSubscribe implements ObservableOnSubscribe {

        final JSONObject pl;
        final BralalorApp mApp;

        BindStatusSubscribe(JSONObject json, BralalorApp app){
            pl = json;
            mApp = app;
        }

        @Override
        public void subscribe(Emitter e) throws Exception {
            LogUtil.e("migrate requesBindStatusFromCloud req = " + pl.toJSONString());
            // Key and IV are the same value. NO_WRAP keeps the Base64 on a single line before the
            // token is appended to it as the request body.
            final String data = Base64.encodeToString(AESUtil.encryptAESCBC(pl.toJSONString(),
                    mApp.getAES_KEY(), mApp.getAES_KEY()), Base64.NO_WRAP);
            final String token = mApp.getToken();
            final String url = ServerConfig.getInstance().getBaseUrl() + "/bindPopup";
            LogUtil.e("migrate requesBindStatusFromCloud url = " + url);
            HttpWorks.HttpResponse2 resp = HttpWorks.httpPost(url, data + token);
            LogUtil.e("migrate requesBindStatusFromCloud response = " + resp.toString());
            // A failed response is turned into an error with a fixed message, so the observer
            // never sees the server body in that case.
            if (resp.isSuccess()) {
                e.onNext(resp.data);
            } else {
                e.onError(new Throwable("http err."));
            }
            // onComplete is emitted after both the onNext and the onError branch.
            e.onComplete();
        }
    }
