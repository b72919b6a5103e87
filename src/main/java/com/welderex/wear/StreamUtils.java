package com.welderex.wear;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing streams in finally blocks without a second try: a null stream is skipped and an error
 * on close is ignored.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing more can be done with a stream that fails to close
        }
    }
}
