/*
 * Holds a token and a client id and supplies request hooks built from them. Every request gets
 * clientId and token as name-value parameters and an Origin header. The hooks give no service
 * token, do no signing and return a codec that passes text through unchanged. Instances come only
 * from create, and both fields are final.
 */
package com.welderex.wear;

import com.xiaomi.micloudsdk.request.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class MiCloudRequestConfig implements HttpRequestConfig {
    private final String clientId;
    private final String token;

    /**
     * Private, so create is the only way in; both take the token first and the client id second.
     */
    private MiCloudRequestConfig(String token, String clientId) {
        this.token = token;
        this.clientId = clientId;
    }

    public static MiCloudRequestConfig create(String token, String clientId) {
        return new MiCloudRequestConfig(token, clientId);
    }

    @Override
    public HttpRequestConfig.RequestHooks createRequestHooks() {
        // Each call returns a new hooks object that reads the outer fields, so all hooks from one
        // config send the same values.
        return new HttpRequestConfig.RequestHooks() {
            @Override
            public String getServiceToken() {
                return null;
            }

            @Override
            public void addParams(ArrayList nameValuePairList) {
                nameValuePairList.add(new BasicNameValuePair("clientId", MiCloudRequestConfig.this.clientId));
                nameValuePairList.add(new BasicNameValuePair("token", MiCloudRequestConfig.this.token));
            }

            @Override
            public void addHeaders(List headerList) {
                headerList.add(new BasicHeader("Origin", "www.mi.com"));
            }

            @Override
            public void signRequest(HttpUtils.HttpMethod httpMethod, String urlPath, ArrayList nameValuePairList) {
            }

            @Override
            public CryptoCodec createCodec(String encodedNonce) {
                // Pass-through codec: requests are not encrypted
                return new CryptoCodec() {
                    @Override
                    public String encrypt(String plain) {
                        return plain;
                    }

                    @Override
                    public String decrypt(String cipherText) {
                        return cipherText;
                    }
                };
            }
        };
    }
}
