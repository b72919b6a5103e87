package com.welderex.wear;

/**
 * Per-adapter item state holder; the watch-list adapters keep one as a field and call nothing on it yet.
 */
public class ItemStateStore {
}
