/*
 * Writes five values into a five-slot table through TableBuilder and returns whatever endTable
 * yields.
 */
package com.welderex.wear;

public abstract class PacketEncoder extends PacketCodec {

    private static int finishPacket(TableBuilder builder) {
        return builder.endTable();
    }

    /**
     * Slots map as b to 0, b2 to 1, s to 2, b3 to 3 and i to 4; fields are added in the order 4,
     * 2, 3, 1, 0 between startTable and endTable.
     */
    public static int encode(TableBuilder builder, byte b, byte b2, short s, byte b3, int i) {
        builder.startTable(5);
        putInt4(builder, i);
        putShort2(builder, s);
        putByte3(builder, b3);
        putByte1(builder, b2);
        putFlagByte(builder, b);
        return finishPacket(builder);
    }

    private static void putFlagByte(TableBuilder builder, byte b) {
        builder.addByte(0, b);
    }

    private static void putInt4(TableBuilder builder, int i) {
        builder.addInt(4, i);
    }

    private static void putShort2(TableBuilder builder, short s) {
        builder.addShort(2, s);
    }

    private static void putByte1(TableBuilder builder, byte b) {
        builder.addByte(1, b);
    }

    private static void putByte3(TableBuilder builder, byte b) {
        builder.addByte(3, b);
    }
}
