/*
 * Declares the operations a concrete codec must supply to read and write typed values over a
 * TransportBase. These cover bytes, booleans, 16-, 32- and 64-bit integers, doubles, strings and
 * binary buffers, plus begin and end markers that frame messages, structs, fields, lists and maps.
 * Subclasses reach the transport through the protected field set at construction. Read methods
 * declare hv, and most write methods declare im.
 */
package com.welderex.wear;

import com.xiaomi.push.hv;
import com.xiaomi.push.im;

import java.nio.ByteBuffer;

public abstract class SerialProtocol
{

    /**
     * Byte source and sink shared by subclass implementations, assigned by the constructor.
     */
    protected TransportBase transport;

    protected SerialProtocol(TransportBase transport)
    {
        this.transport = transport;
    }

    public abstract byte readByte()
            throws hv;

    public abstract ByteBuffer readBinary()
            throws hv;

    public abstract boolean readBool()
            throws hv;

    public abstract double readDouble()
            throws hv;

    public abstract short readI16()
            throws hv;

    public abstract int readI32()
            throws hv;

    public abstract long readI64()
            throws hv;

    public abstract FieldMeta readFieldBegin()
            throws hv;

    public abstract ListMeta readListBegin()
            throws hv;

    public abstract MapMeta readMapBegin()
            throws hv;

    public abstract MessageMeta readMessageBegin()
            throws hv;

    public abstract String readString()
            throws hv;

    public abstract void readFieldEnd();

    public abstract void readListEnd();

    public abstract void readStructEnd();

    public abstract void flush();

    public abstract void writeBinary(ByteBuffer buffer)
            throws im;

    public abstract void writeBool(boolean value)
            throws im;

    public abstract void writeByte(byte value)
            throws im;

    public abstract void writeFieldBegin(FieldMeta field)
            throws im;

    public abstract void writeFieldEnd();

    public abstract void writeFieldStop();

    public abstract void writeI16(short value)
            throws im;

    public abstract void writeI32(int value)
            throws im;

    public abstract void writeI64(long value)
            throws im;

    public abstract void writeListBegin(ListMeta list)
            throws im;

    public abstract void writeListEnd();

    public abstract void writeMapEnd();

    public abstract void writeMessageBegin(MessageMeta message)
            throws im;

    public abstract void writeMessageEnd()
            throws im;

    /**
     * Unlike the other writes, writeString declares hv rather than im.
     */
    public abstract void writeString(String value)
            throws hv;

    public abstract void writeStructBegin(StructMeta struct);

    public abstract void writeStructEnd();

    /**
     * The default reset hook does nothing; subclasses may override it to drop per-stream state.
     */
    public void onReset()
    {
    }


    public abstract StructMeta getStruct();

}
