/*
 * Encodes a fixed set of integer fields into one object through a FrameWriter. Each public method
 * opens the object with startObject(7), adds every value through a private helper tied to a fixed
 * field index, and closes it with endObject, returning that int. The helpers write only between
 * those two calls, so the open-add-close order inside each method has to stay as it is.
 */
package com.welderex.wear;

/**
 * Writes a table of up to seven integer fields through a {@link FrameWriter}.
 */
public abstract class ParamEncoder extends PacketCodec {
    /**
     * Closes the open object and hands back the int from endObject, which both pack methods return
     * to their callers.
     */
    private static int readResult(FrameWriter writer){
        return writer.endObject();
    }
    /**
     * Writes six values to field indexes 5 down to 0 and adds no field 6; for example,
     * packSeven(w,1,2,3,4,5,6) adds field 5=6 first and field 0=1 last.
     */
    public static int packSeven(FrameWriter writer,int slot0, int slot1,int slot2, int slot3, int slot4, int slot5) {
        // fields are written from the highest slot down
        writer.startObject(7);
        putSlot5(writer,slot5);
        putSlot4(writer,slot4);
        putSlot3(writer,slot3);
        putSlot2(writer,slot2);
        putSlot1(writer,slot1);
        putSlot0(writer, slot0);
        return readResult(writer);
    }
    /**
     * Works like packSeven but also adds field 6, first of all, so each of the seven indexes gets
     * a value.
     */
    public static int packEight(FrameWriter writer,int slot0, int slot1, int slot2, int slot3, int slot4, int slot5,int slot6) {
        writer.startObject(7);
        putSlot6(writer,slot6);
        putSlot5(writer,slot5);
        putSlot4(writer,slot4);
        putSlot3(writer,slot3);
        putSlot2(writer,slot2);
        putSlot1(writer,slot1);
        putSlot0(writer, slot0);
        return readResult(writer);
    }
    /**
     * Each putSlotN helper fixes the index N passed to addField, so a value's field position
     * depends on which helper receives it, not on call order.
     */
    private static void putSlot0(FrameWriter writer, int value){
        writer.addField(0,value);
    }
    private static void putSlot1(FrameWriter writer, int value){
        writer.addField(1,value);
    }
    private static void putSlot2(FrameWriter writer, int value){
        writer.addField(2,value);
    }
    private static void putSlot3(FrameWriter writer, int value){
        writer.addField(3,value);
    }
    private static void putSlot4(FrameWriter writer, int value){
        writer.addField(4,value);
    }
    private static void putSlot5(FrameWriter writer, int value){
        writer.addField(5,value);
    }
    private static void putSlot6(FrameWriter writer, int value){
        writer.addField(6,value);
    }
}
