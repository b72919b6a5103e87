/*
 * Sends a URL, with the uid and eid held by UserHelper, to the remote service behind XunService,
 * wrapped in hybrid encryption. A lazily built singleton owns the Retrofit-created service.
 * send2watch builds the JSON, encrypts it under a fresh AES key, encrypts that key with RSA under
 * the embedded public key, and posts both. UserHelper's ids should be set first, or empty strings
 * are sent.
 */
package com.pribebex.watchface.repository;

import com.welderex.wear.Observable;
import com.pribebex.watchface.http.RetrofitManager;
import com.pribebex.watchface.http.XunService;
import com.pribebex.watchface.user.UserHelper;
import com.pribebex.watchface.utils.AESUtils;
import com.pribebex.watchface.response.BaseResponse;
import com.pribebex.watchface.utils.RSAUtils1;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class XunRepository {
    public static final String TAG = XunRepository.class.getSimpleName();
    private XunService xunService;
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDAf+5ZFWq8x9NWC1bsOhPVr6tC6ETWblc5FXnoils4PqryPv7zhree8ziJ98viCNA5oFgEaDE3xuqbLXUqevmJbWlcTtj+LVCiNXuO4OHoKKST4eqjGHx0akalJ9W/VSGOXkUNXyrTFpa/M825hFo2wKd5XNiY2aA9MnS59ft7uwIDAQAB";


    private XunRepository() {
        xunService = RetrofitManager.getXunInstance().create(XunService.class);
    }

    public static final String XX_APP_ID = "YOUR_APP_ID";

    /**
     * Holder idiom: the JVM runs this initializer once, on the first getInstance call, so the
     * service is created only once.
     */
    private static class SingletonHolder {
        private static XunRepository INSTANCE = new XunRepository();
    }

    public static XunRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Returns the service's observable, or null when building the JSON throws JSONException, so
     * callers must check for null.
     */
    public Observable<BaseResponse> send2watch(String url) {
        JSONObject content = new JSONObject();
        try {
            content.put("uid", UserHelper.getInstance().getUid());
            content.put("eid", UserHelper.getInstance().getEId());
            content.put("url", url);

            JSONObject root;

            // the payload is AES-encrypted; the AES key itself is RSA-encrypted with the server's public key
            String enKey = AESUtils.generateAESKey();

            String data1 = RSAUtils1.encryptByPublicKey(enKey, PUBLIC_KEY);
            String data2 = AESUtils.encrypt(content.toString(), enKey);
            root = new JSONObject();
            root.put("enKey", data1);
            root.put("content", data2);

            final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                    root.toString());
            return xunService.send2watch(requestBody);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return null;
    }
}
