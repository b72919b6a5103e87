/*
 * Serialises one record as a FrameWriter object of four slots (two ints, a short and a constant
 * byte) and returns the value that endObject yields.
 */
package com.welderex.wear;

public abstract class TableWriter extends PacketCodec {
    public static int writeRecord(FrameWriter writer, int fieldOne, int fieldTwo, short fieldThree) {
        // Slots are written in the order 2, 1, 3, then 0. Each slot index stays below the count of
        // 4 passed here, and slot 0 always holds byte 1.
        writer.startObject(4);
        writeFieldTwo(writer, fieldTwo);
        writeFieldOne(writer, fieldOne);
        writeFieldThree(writer, fieldThree);
        writeFlagZero(writer);
        return endRecord(writer);
    }

    private static void writeFlagZero(FrameWriter writer) {
        writer.addByte(0, (byte) 1);
    }

    private static void writeFieldOne(FrameWriter writer, int fieldOne) {
        writer.addInt(1, fieldOne);
    }

    private static void writeFieldThree(FrameWriter writer, short fieldThree) {
        writer.addShort(3, fieldThree);
    }

    private static int endRecord(FrameWriter writer) {
        return writer.endObject();
    }

    private static void writeFieldTwo(FrameWriter writer, int fieldTwo) {
        writer.addInt(2, fieldTwo);
    }
}
