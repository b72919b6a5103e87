/*
 * Reads one 16-byte entry, the key at fileOffset + index * 16 and the value 8 bytes later, in the
 * header's byte order; index 3 at offset 100 reads positions 148 and 156.
 */
package com.welderex.wear;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BoxSegment extends BoxBase {

    public BoxSegment(FileReaderSource source, BoxHeader header, long fileOffset, int index) throws IOException {
        ByteBuffer bytes = ByteBuffer.allocate(8);
        bytes.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        key = source.readLong(bytes, fileOffset + index * 16);
        value = source.readLong(bytes, fileOffset + index * 16 + 8);
    }

}
