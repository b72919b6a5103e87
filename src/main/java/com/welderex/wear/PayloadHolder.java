/*
 * Mutable holder whose public fields start as false or null until set.
 */
package com.welderex.wear;

import java.util.Map;

public final class PayloadHolder {

    public boolean closed = false;

    public boolean ready;
    public String key;
    public String value;
    public byte[] bytes;

    public Map headers;
}
