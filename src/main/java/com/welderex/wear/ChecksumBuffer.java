/*
 * Holds an HTTP request executor and a chunk source, plus a CRC32 accumulator, an 8 KB byte buffer
 * and a 64 KB chunk size.
 */
package com.welderex.wear;

import java.util.zip.CRC32;

public class ChecksumBuffer {
    private final ChunkSource input;
    private final CRC32 crc = new CRC32();
    private final byte[] buffer = new byte[8192];
    private long chunkSize = 64 * 1024; //64 kb
    private final HttpRequestExecutor executor;

    public ChecksumBuffer(HttpRequestExecutor executor, ChunkSource input) {
        this.input = input;
        this.executor = executor;
    }
}
