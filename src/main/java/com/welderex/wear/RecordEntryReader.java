/*
 * Reads one entry from a file at entriesOffset plus entrySize times index, taking words at entry
 * offsets 0, 4, 8 and 20 in the header's byte order.
 */
package com.welderex.wear;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RecordEntryReader extends BaseDataEntry {
    public RecordEntryReader(FileReaderSource file, BoxHeader header, long index) throws IOException {
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // E.g. entriesOffset 64, entrySize 24 and index 2 give 112.
        long raw = header.entriesOffset + (header.entrySize * index);
        this.firstWord = file.readWord(bb, raw);
        this.secondWord = file.readWord(bb, raw + 4);
        this.thirdWord = file.readWord(bb, raw + 8);
        this.sixthWord = file.readWord(bb, 20 + raw);
    }
}
