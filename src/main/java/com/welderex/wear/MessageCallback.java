package com.welderex.wear;

/**
 * A one-number callback: a row position (select / delete) or a handler message code.
 */
public interface MessageCallback {

    void onCallback(int value);
}
