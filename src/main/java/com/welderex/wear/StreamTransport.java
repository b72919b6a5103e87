/*
 * Adapts Java streams to TransportBase reads and writes, turning a null stream, end of stream and
 * IOException into im exceptions, each with its own code.
 */
package com.welderex.wear;

import com.xiaomi.push.im;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamTransport extends TransportBase {
    /**
     * Starts as null and no constructor sets it, so read fails with code 1 until a subclass or
     * same-package code assigns it.
     */
    protected InputStream input = null;
    protected OutputStream output;
    
    public StreamTransport(OutputStream output) {
        this.output = output;
    }
    
    @Override
    public int read(byte[] buf, int off, int len) throws im {
        if (this.input == null) {
            throw new im(1, "Cannot read from null inputStream");
        }
        try {
            int read = this.input.read(buf, off, len);
            // A negative count means end of stream; it is thrown as code 4 rather than returned.
            if(read < 0){
                throw new im(4);
            }
            return read;
        } catch (IOException iOException) {
            throw new im(0, iOException);
        }
    }


    @Override
    public void write(byte[] buf, int off, int len) throws im {
        if (this.output == null) {
            throw new im(1, "Cannot write to null outputStream");
        }
        try {
            this.output.write(buf, off, len);
        } catch (IOException iOException) {
            throw new im(0, iOException);
        }
    }
}
