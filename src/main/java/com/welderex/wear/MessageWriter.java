/*
 * Builds a two-field message on a FrameWriter. startObject reserves two slots, the int value goes
 * into slot 1 and the type byte into slot 0, and the method returns whatever endObject returns.
 */
package com.welderex.wear;

public abstract class MessageWriter extends PacketCodec {

  private static int finishMessage(FrameWriter frameWriter) {
    return frameWriter.endObject();
  }

  public static int buildMessage(FrameWriter frameWriter, byte type, int value) {
    frameWriter.startObject(2);
    writeInt(frameWriter, value);
    writeByte(frameWriter, type);
    return finishMessage(frameWriter);
  }

  private static void writeByte(FrameWriter frameWriter, byte value) {
    frameWriter.addByte(0, value);
  }

  private static void writeInt(FrameWriter frameWriter, int value) {
    frameWriter.addInt(1, value);
  }
}
