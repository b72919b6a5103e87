/*
 * Wraps an HttpEntity so a transfer can be watched and stopped. If the cancel checker reports
 * cancelled, writeTo and getContent first throw an IOException caused by
 * KscTransferStopByCallerException. Otherwise the stream is wrapped in a progress stream given the
 * listener, duration listener, cancel checker and upload flag. The wrapped flag is shared by both
 * paths, so only the first call of either kind gets a progress stream.
 */
package com.welderex.wear;

import cn.kuaipan.android.exception.KscTransferStopByCallerException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class ProgressHttpEntity extends HttpEntityWrapper {
    private final CancelChecker cancelChecker;
    private final boolean isUpload;
    private final ProgressListener3 progressListener;
    private final DurationListener transferCallback;
    /**
     * Set once a stream has been wrapped. Later calls, such as a repeated writeTo, pass the raw
     * stream to the inner entity.
     */
    private boolean wrapped;

    public ProgressHttpEntity(HttpEntity httpEntity, ProgressListener3 progressListener, DurationListener durationListener, CancelChecker cancelChecker, boolean isUpload) {
        super(httpEntity);
        this.progressListener = progressListener;
        this.transferCallback = durationListener;
        this.cancelChecker = cancelChecker;
        this.isUpload = isUpload;
        this.wrapped = false;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        CancelChecker cancelChecker = this.cancelChecker;
        if (cancelChecker != null && cancelChecker.isCancelled()) {
            throw new IOException("@ writeTo()", new KscTransferStopByCallerException());
        } else {
            if (!this.wrapped) {
                outputStream = new ProgressOutputStream(outputStream, this.progressListener, this.transferCallback, this.cancelChecker, this.isUpload);
                this.wrapped = true;
            }
            super.writeTo(outputStream);
        }
    }

    @Override
    public InputStream getContent() throws IOException {
        CancelChecker cancelChecker = this.cancelChecker;
        if (cancelChecker != null && cancelChecker.isCancelled()) {
            throw new IOException("@ getContent()", new KscTransferStopByCallerException());
        }
        InputStream content = super.getContent();
        if (!this.wrapped) {
            DurationListener durationListener = this.transferCallback;
            if (durationListener != null) {
                if (this.isUpload) {
                    // Before any reading, the duration listener gets the content length, which is
                    // -1 when unknown: through onDistanceTargetSet for uploads and
                    // onStepTargetChanged otherwise.
                    durationListener.onDistanceTargetSet(getContentLength());
                } else {
                    durationListener.onStepTargetChanged(getContentLength());
                }
            }
            content = new ProgressInputStream(content, this.progressListener, this.transferCallback, this.cancelChecker, this.isUpload);
            this.wrapped = true;
        }
        return content;
    }
}
