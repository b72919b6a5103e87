package com.evdevan.xun.utils;

import com.welderex.wear.ProgressListener;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** An upload body that tells the listener how many bytes went out while it is written. */
public class ProgressOutHttpEntity extends HttpEntityWrapper {
    private final ProgressListener listener;

    public ProgressOutHttpEntity(HttpEntity entity, ProgressListener listener) {
        super(entity);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        wrappedEntity.writeTo(new FilterOutputStream(out) {
            private long sent;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                sent += len;
                if (listener != null) listener.transferred(sent);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                sent++;
                if (listener != null) listener.transferred(sent);
            }
        });
    }
}
