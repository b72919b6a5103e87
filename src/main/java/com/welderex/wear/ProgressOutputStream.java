/*
 * Wraps an output stream to report each completed write. After the bytes reach the underlying
 * stream, it first checks the cancel checker and fails with an IOException whose cause marks a
 * caller stop. It then passes the byte count to the progress listener and to one of two monitor
 * callbacks, chosen by the decreasing flag.
 */
package com.welderex.wear;

import cn.kuaipan.android.exception.KscTransferStopByCallerException;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends FilterOutputStream {

    private final DurationListener speedMonitor;
    private final ProgressListener3 listener;
    private final CancelChecker stopChecker;
    private final boolean decreasing;

    public ProgressOutputStream(OutputStream out,
                                ProgressListener3 listener,
                                DurationListener speedMonitor,
                                CancelChecker stopChecker,
                                boolean decreasing) {
        super(out);
        this.listener = listener;
        this.speedMonitor = speedMonitor;
        this.stopChecker = stopChecker;
        this.decreasing = decreasing;
    }

    private void notifyProgress(long length) throws IOException {
        if (stopChecker != null) {
            boolean stopped = stopChecker.isCancelled();
            if (stopped) {
                StringBuilder msg = new StringBuilder();
                String methodName = "ProcessMonitorOutputStream::process()";
                msg.append("@ ").append(methodName);
                throw new IOException(
                        msg.toString(),
                        new KscTransferStopByCallerException());
            }
        }
        // Counts are added per write: write(buf, 0, 4096) reports 4096, and a zero-length write
        // reports 0.
        if (length >= 0) {
            if (listener != null) {
                listener.onProgress(length);
            }
            if (speedMonitor != null) {
                if (decreasing) {
                    speedMonitor.onDistanceAdded(length);
                } else {
                    speedMonitor.onStepAdded(length);
                }
            }
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
            throws IOException {
        // Writing to out directly sends the chunk in one call instead of FilterOutputStream's
        // byte-by-byte loop, and reports it once.
        out.write(buffer, offset, count);
        // Cancellation is checked after the write, so the chunk just written still goes out but is
        // not reported.
        notifyProgress(count);
    }

    @Override
    public void write(int oneByte) throws IOException {
        super.write(oneByte);
        notifyProgress(1);
    }
}
