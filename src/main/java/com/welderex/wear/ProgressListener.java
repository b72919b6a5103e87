package com.welderex.wear;

/** Told how many bytes of an upload went out so far. */
public interface ProgressListener {
    void transferred(long transferedBytes);
}
