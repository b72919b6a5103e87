/**
 * Stand-in for Huawei HMS's com.huawei.hms.utils.IOUtils (HMS core SDK, not on Maven Central):
 * the one call the app makes, reading a stream to its end.
 */
package com.huawei.hms.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
