/*
 * A future that passes its value through process unchanged and forbids blocking reads on the main
 * thread: both get overloads throw IllegalStateException there, so callers must wait from another
 * thread.
 */
package com.welderex.wear;

import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SimpleClientFuture extends AsyncCallbackTask
{
  public SimpleClientFuture()
  {
    super(null);
  }

  @Override
  protected Object process(Object value)
  {
    return value;
  }

  @Override
  public Object get()
    throws InterruptedException, ExecutionException
  {
    // Comparing loopers identifies the main thread; a thread without a looper gets null and passes
    // the check.
    if (Looper.myLooper() == Looper.getMainLooper())
      throw new IllegalStateException("SimpleClientFuture#get() should NOT be called on main thread!");
    return super.get();
  }

  @Override
  public Object get(long timeout, TimeUnit unit)
    throws InterruptedException, ExecutionException, TimeoutException
  {
    if (Looper.myLooper() == Looper.getMainLooper())
      throw new IllegalStateException("SimpleClientFuture#get(long, TimeUnit) should NOT be called on main thread!");
    return super.get(timeout, unit);
  }
}
