/** Stand-in for the Xiaomi passport SDK's GetSNSAccessTokenParams (not served by any registry): what an SNS token request sends. */
package com.xiaomi.passport.sns;

public class GetSNSAccessTokenParams {
    /** Authorization code. */
    public String a;
    /** Service id. */
    public String b;
    /** Callback URL. */
    public String c;
    /** App id. */
    public String d;

    public GetSNSAccessTokenParams(String code, String sid, String callback, String appId) {
        this.a = code;
        this.b = sid;
        this.c = callback;
        this.d = appId;
    }
}
