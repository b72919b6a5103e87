package com.welderex.wear;

/**
 * Shared keys and ids read by several screens and helpers.
 */
public class PrefKeys {

    /** App id registered with Xiaomi OAuth (XiaomiLogin, NfcNormalActivity); 0 = none configured. */
    public static final long XIAOMI_APP_ID = 0L;
}
