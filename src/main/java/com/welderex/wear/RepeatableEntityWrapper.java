package com.welderex.wear;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Presents any entity as repeatable by copying a non-repeatable or unknown-length source into a
 * ContentBuffer at construction time.
 */
public class RepeatableEntityWrapper extends HttpEntityWrapper {

    private final ContentBuffer buffer;
    private final IOException bufferError;

    public RepeatableEntityWrapper(HttpEntity wrapped, BufferFactory bufferFactory) {
        super(wrapped);
        ContentBuffer tmpBuffer = null;
        IOException tmpBufferError = null;
        // Buffer the content unless the wrapped entity is already repeatable with a known length
        if (!wrapped.isRepeatable() || wrapped.getContentLength() < 0) {
            try {
                // The source stream is read here, in the constructor; an IOException is kept and
                // rethrown by getContent instead of escaping construction.
                tmpBuffer = new ContentBuffer(wrapped.getContent(), bufferFactory);
            } catch (IOException e) {
                tmpBufferError = e;
            }
        }
        buffer = tmpBuffer;
        bufferError = tmpBufferError;
    }

    @Override
    public boolean isRepeatable() {
        // This holds either way: the content is buffered, or the wrapped entity is already
        // repeatable with a known length.
        return true;
    }

    @Override
    public InputStream getContent() throws IOException {
        if (buffer != null) {
            // Each call returns a new stream over the same buffer, so the content can be read more
            // than once.
            return new BufferedContentStream(buffer);
        } else if (bufferError != null) {
            throw bufferError;
        } else {
            return wrappedEntity.getContent();
        }
    }

    @Override
    public void consumeContent() throws IOException {
        if (buffer != null) {
            buffer.release();
        }
        super.consumeContent();
    }

    @Override
    public long getContentLength() {
        // Reports the wrapped entity's length even when buffered, so it may be negative.
        return wrappedEntity.getContentLength();
    }

    /**
     * {@inheritDoc}
     *
     * <p><strong>{@code false}</strong> if this entity buffers its content from the source stream</p>
     */
    @Override
    public boolean isChunked() {
        return buffer == null && wrappedEntity.isChunked();
    }

    /**
     * {@inheritDoc}
     *
     * <p><strong>{@code false}</strong> if this entity buffers its content from the source stream</p>
     */
    @Override
    public boolean isStreaming() {
        return buffer == null && wrappedEntity.isStreaming();
    }

    /**
     * {@inheritDoc}
     *
     * <p>If this entity buffers its content, it will be read into the output stream
     * through an internal <code>byte[0x1000]</code> buffer.</p>
     */
    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        if (buffer != null) {
            // This array shadows the buffer field, so the loop below reads into the byte array.
            final byte[] buffer = new byte[0x1000];

            InputStream instream = null;
            try {
                // bufferError is never set when buffer is non-null, so this cannot throw the
                // stored error.
                instream = getContent();
                int length;
                while ((length = instream.read(buffer)) != -1) {
                    outstream.write(buffer, 0, length);
                }
            } finally {
                if (instream != null) {
                    instream.close();
                }
            }
        } else {
            wrappedEntity.writeTo(outstream);
        }
    }
}
