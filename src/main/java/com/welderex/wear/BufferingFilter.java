package com.welderex.wear;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Collects written bytes and hands them out all at once, then starts a new buffer.
 */
public final class BufferingFilter extends AbstractByteTransformer {

	ByteArrayOutputStream buf = new ByteArrayOutputStream();

    public BufferingFilter(AbstractByteTransformer t) {
        super(t);
    }

	@Override
	protected final byte[] process(byte[] data){ 
		// Ignores data; returns everything written since the last call, then starts an empty
		// buffer.
		byte[] ret = buf.toByteArray();
		try {
			buf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		buf = new ByteArrayOutputStream();
		return ret;
	}

	@Override
	public final void write(byte[] data) {
		// Write errors are printed, never thrown to the caller.
		try {
			buf.write(data);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
