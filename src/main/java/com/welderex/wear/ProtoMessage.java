package com.welderex.wear;

import java.io.IOException;

/**
 * Base class for ProtoBuf messages.
 */
public abstract class ProtoMessage {
  // =================================================================

  /**
   * Get the number of bytes required to encode this message.
   */
  public abstract int getSerializedSize();

  public abstract int getCachedSize();



  // =================================================================
  // Convenience methods.

  public ProtoMessage parseFrom(byte[] data) throws com.xiaomi.push.d {
    // Parses the whole array as a single message.
    return mergeFrom(data, 0, data.length);
  }

  /**
   * Merges the fields read from the given range of {@code input} into this message.
   */
  public ProtoMessage mergeFrom(byte[] input,
                                          int offset, int length)
          throws com.xiaomi.push.d {
    try {
      // com.xiaomi.push.d is rethrown unchanged. Any other IOException becomes a RuntimeException,
      // since the input is an in-memory array.
      final com.xiaomi.push.b codedInput = com.xiaomi.push.b.g(input,offset,length);
      mergeFields(codedInput);
      codedInput.j(0);
      return this;
    } catch (com.xiaomi.push.d e) {
      throw e;
    } catch (IOException e) {
        throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).");
    }
  }

  /**
   * Serializes the message into the given range of {@code data}.
   *
   * @param data
   * @param offset
   * @param length
   */
  public  void writeTo(final byte[] data, int offset, int length){
    try {
        // An IOException while writing becomes a RuntimeException.
        com.xiaomi.push.c output = com.xiaomi.push.c.p(data, offset, length);
        writeFields(output);
        output.K();
    } catch (IOException e) {
      throw new RuntimeException("Serializing to a byte array threw an IOException "
        + "(should never happen).");
    }
  }

  public abstract ProtoMessage mergeFields(com.xiaomi.push.b input)
            throws IOException;



  public abstract void writeFields(com.xiaomi.push.c output)
            throws IOException;

  /**
   * Subclasses call this from mergeFields for tags they do not recognise.
   */
  protected boolean parseUnknownField(com.xiaomi.push.b input,
                                                int tag)
          throws IOException {
    return input.m(tag);
  }

  /**
   * Serializes the message and returns it as a byte array.
   */
  public byte[] toByteArray() {
    // The array is sized from getSerializedSize, which must match exactly what writeFields writes.
    final byte[] result = new byte[getSerializedSize()];
    writeTo(result, 0, result.length);
    return result;
  }
}
