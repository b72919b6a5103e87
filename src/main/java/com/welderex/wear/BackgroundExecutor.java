/*
 * Holds a static single-worker thread pool with an unbounded queue, so queued tasks run one at a
 * time; init ignores its context.
 */
package com.welderex.wear;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BackgroundExecutor
{
  private static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue());

  public static void init(Context context)
  {
  }
}
