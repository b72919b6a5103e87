package com.welderex.wear;

/**
 * The cloud reply callback under the name some screens use: a MsgCallback is a CloudCallback.
 */
public interface MsgCallback extends CloudCallback {
}
