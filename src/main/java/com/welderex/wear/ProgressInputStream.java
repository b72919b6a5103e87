/*
 * Wraps an input stream to count bytes as they are read or skipped, pass each increment to two
 * optional listeners, and abort with an IOException once the cancel checker reports cancellation.
 * The upload flag decides whether the duration listener hears distance events or step events. mark
 * and reset keep the running count in step with the wrapped stream's position.
 */
package com.welderex.wear;

import cn.kuaipan.android.exception.KscTransferStopByCallerException;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 监听当前读取流的进度，小于0表示不可计算，大于0表示可进行计算
 *
 */
public class ProgressInputStream extends FilterInputStream {
  private final CancelChecker cancelSignal;
  private final ProgressListener3 monitor;
  private final DurationListener progressListener;

  private final boolean isUpload;

  /**
   * Bytes consumed so far; reset rolls this back to the value saved by mark.
   */
  private long bytesRead = 0l;

  /**
   * mark时备份的读取位置
   */
  private long markPosition = 0l;

  protected ProgressInputStream(InputStream in, ProgressListener3 monitor,
      DurationListener progressListener,
      final CancelChecker cancelSignal, boolean isUpload) {
    super(in);
    this.monitor = monitor;
    this.progressListener = progressListener;
    this.cancelSignal = cancelSignal;
    this.isUpload = isUpload;
  }

  private void notifyProgress(long len) throws IOException {
    // Cancellation is checked only when a read or skip consumed data, so a read at end of stream
    // never throws it.
    if (null != cancelSignal && cancelSignal.isCancelled()) {
      throw new IOException("@ ProcessMonitorInput::process()",
          new KscTransferStopByCallerException());
    }

    if (len >= 0) {
      bytesRead += len;

      if (null != monitor) {
        monitor.onProgress(len);
      }
      if (null != progressListener) {
        if (isUpload) {
          progressListener.onDistanceAdded(len);
        } else {
          progressListener.onStepAdded(len);
        }
      }
    }
  }

  @Override
  public synchronized void mark(int readlimit) {
    super.mark(readlimit);
    markPosition = bytesRead;
  }

  @Override
  public int read() throws IOException {
    int b = super.read();
    if (b != -1) {
      // A single-byte read counts as 1; end of stream (-1) reports nothing.
      notifyProgress(1);
    }
    return b;
  }

  @Override
  public synchronized void reset() throws IOException {
    super.reset();
    // Example: mark after 100 bytes, read 50 more, then reset; the count returns to 100 and the
    // listener receives the absolute value 100, not a delta.
    bytesRead = markPosition;
    if (null != progressListener) {
      if (isUpload) {
        progressListener.onDistanceSet(markPosition);
      } else {
        progressListener.onStepTargetSet(markPosition);
      }
    }
  }

  @Override
  public long skip(long n) throws IOException {
    long len = super.skip(n);
    if (len > 0) {
      notifyProgress(len);
    }
    return len;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    // FilterInputStream.read(byte[]) delegates to this method, so array reads are counted exactly
    // once, here.
    int len = super.read(buffer, offset, length);
    if (len > 0) {
      notifyProgress(len);
    }
    return len;
  }
}
