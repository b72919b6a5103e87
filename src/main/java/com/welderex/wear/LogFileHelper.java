/*
 * Always yields null: it logs a null-context error, or else a missing-configuration error, and
 * returns no file in either case.
 */
package com.welderex.wear;

import android.content.Context;

import java.io.File;

public abstract class LogFileHelper
{
  public static File getLogFile(Context context)
  {
    if (context == null)
    {
      com.evdevan.xun.utils.LogUtil.log("ERROR: Context cannot be null.");
      return null;
    }
    com.evdevan.xun.utils.LogUtil.log("ERROR: XMSF not configure the instance of LogAgent.");
    return null;
  }
}
