/*
 * Serializes a product id, a channel, a token, a context-derived value, a seconds timestamp and an
 * optional payload into one byte array. The constructor checks the token and setPayload checks the
 * payload, so a bad value throws hn before any bytes are built. build() can be called repeatedly:
 * each call writes a fresh stream with a new timestamp, and returns an empty array if any step
 * throws.
 */
package com.welderex.wear;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

public final class BinaryPayloadBuilder {
    /**
     * The token must be 1 to 256 characters, while productId and deviceType are stored unchecked.
     * Only the application context is kept, not the context passed in.
     */
    public BinaryPayloadBuilder(Context context, String productId, String deviceType, String deviceToken) throws com.amap.api.col._3sl.hn {
        if (!TextUtils.isEmpty(deviceToken) && deviceToken.length() <= 256) {
            this.context = context.getApplicationContext();
            this.productId = productId;
            this.channel = deviceType;
            this.token = deviceToken;
        } else {
            throw new com.amap.api.col._3sl.hn("无效的参数 - IllegalArgumentException");
        }
    }

    /**
     * Big-endian order: 0x01020304 becomes {1, 2, 3, 4}, and negative values keep their
     * two's-complement bits.
     */
    private static byte[] intToBytes(int value) {
        byte[] bytes = new byte[]{(byte)(value >> 24 & 255), (byte)(value >> 16 & 255), (byte)(value >> 8 & 255), (byte)(value & 255)};
        return bytes;
    }

    // The length is always taken from the payload field; the argument only decides whether it is empty.
    private byte[] encodeLengthOf(String text) {
        byte[] result;
        if (TextUtils.isEmpty(text)) {
            result = new byte[]{0, 0};
        } else {
            result = com.amap.api.col._3sl.r1.p(this.payload);
            if (result == null) {
                result = new byte[]{0, 0};
            } else {
                result = com.amap.api.col._3sl.r1.o(result.length);
            }
        }

        return result;
    }

    public final byte[] build() {
        // Stays empty if anything below throws, because the catch reports the error and falls
        // through to the return.
        byte[] result = new byte[0];
        ByteArrayOutputStream stream = null;
        try {
            stream = new ByteArrayOutputStream();
            com.amap.api.col._3sl.r1.l(stream, this.productId);
            com.amap.api.col._3sl.r1.l(stream, this.channel);
            com.amap.api.col._3sl.r1.l(stream, this.token);
            com.amap.api.col._3sl.r1.l(stream, String.valueOf(com.amap.api.col._3sl.l1.a0(this.context)));
            // Seconds since the epoch, truncated to int and written as four big-endian bytes.
            int timestamp = (int)(System.currentTimeMillis() / 1000L);
            stream.write(intToBytes(timestamp));
            stream.write(this.encodeLengthOf(this.payload));
            // Without an earlier setPayload call, the length field is {0, 0} and no payload bytes
            // follow it.
            byte[] payloadBytes = TextUtils.isEmpty(this.payload) ? null : com.amap.api.col._3sl.r1.p(this.payload);
            if (payloadBytes != null) {
                stream.write(payloadBytes);
            }
            result = stream.toByteArray();
        } catch (Throwable error) {
            ExceptionReporter.report(error, "se", "tds");
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable closeError) {
                    closeError.printStackTrace();
                }
            }
        }
        return result;
    }

    public final void setPayload(String payload) throws com.amap.api.col._3sl.hn {
        // Accepts 1 to 65536 characters. The limit counts chars, not encoded bytes.
        if (!TextUtils.isEmpty(payload) && payload.length() <= 65536) {
            this.payload = payload;
        } else {
            throw new com.amap.api.col._3sl.hn("无效的参数 - IllegalArgumentException");
        }
    }

    private Context context;
    private String productId;
    private String channel;
    private String token;
    private String payload;
}
