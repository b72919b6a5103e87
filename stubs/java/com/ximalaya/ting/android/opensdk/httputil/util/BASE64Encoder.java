/** Stand-in for the Ximalaya open SDK's BASE64Encoder (not served by any registry): standard Base64 without line breaks. */
package com.ximalaya.ting.android.opensdk.httputil.util;

import java.util.Base64;

public final class BASE64Encoder {
    private BASE64Encoder() {
    }

    public static String encode(byte[] data) {
        return data == null ? null : Base64.getEncoder().encodeToString(data);
    }
}
