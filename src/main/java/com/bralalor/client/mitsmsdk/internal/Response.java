package com.bralalor.client.mitsmsdk.internal;

/**
 * The watch's answer to one secure-element command: its status (0 = ok) and the data bytes.
 */
public class Response {
    public int mStatus;
    public byte[] mData;

    public boolean isSuccess() {
        return mStatus == 0;
    }
}
