/*
 * Acts as a subscription and fusion queue that holds nothing: poll returns null, isEmpty is true,
 * request and clear ignore calls, and offer throws.
 */
package com.welderex.wear;

public abstract class EmptyFusionSubscription implements FuseableSubscription, FusionMarker {
  @Override
  public final int requestFusion(int mode) {
    // Keeps only the 2 bit of the requested mode: mode 3 gives 2, mode 1 gives 0.
    return mode & 2;
  }

  @Override
  public final Object poll() {
    return null;
  }

  @Override
  public final boolean isEmpty() {
    return true;
  }

  @Override
  public final void clear() {
  }

  @Override
  public final boolean offer(Object value) {
    throw new UnsupportedOperationException("Should not be called!");
  }

  @Override
  public final void request(long n) {
  }

  @Override
  public void cancel() {
  }
}
