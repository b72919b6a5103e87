/*
 * Public entry point over ActivateSdkHelper. Each request creates a new future that binds to the
 * activation service and is returned for the caller to wait on.
 */
package com.xiaomi.accountsdk.activate;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ActivateManager {
  private ActivateSdkHelper a;

  private ActivateManager(Context context) {
    // A null context is rejected here, before the helper would call getApplicationContext on it.
    if (context == null) {
      throw new IllegalArgumentException("context should not be null!");
    } else {
      this.a = new ActivateSdkHelper(context);
    }
  }

  public static ActivateManager d(Context context) {
    return new ActivateManager(context);
  }

  /**
   * value and value2 are ignored; only type, id, flag and value3 reach the helper.
   */
  public a_2 a(int type, int id, String value, String value2, int flag, boolean value3) {
    return this.a.d(type, id, flag, value3);
  }

  public a_2 b(int actType, int id, String eSim, boolean isChinaTelecom, String sn, int flag) {
    // eSim and sn go through as the ignored strings and isChinaTelecom is unused, so this always
    // requests with force false.
    return this.a(actType, id, eSim, sn, flag, false);
  }

  /**
   * Blocks until the result of e(i) arrives, and checked failures give null. On the main thread it
   * throws IllegalStateException if the app targets SDK 8 or higher.
   */
  public Bundle c(int i) {
    a_2 future = this.e(i);
    try {
      return (Bundle) future.getResult();
    } catch (IOException | CloudServiceFailureException | OperationCancelledException e) {
      return null;
    }
  }

  public a_2 e(int info) {
    return this.a.f(info);
  }

  public a_2 f(int info) {
    return this.a.g(info);
  }

  public interface a_2 {
    Object getResult() throws CloudServiceFailureException, OperationCancelledException, IOException;

    Object getResult(long timeout, TimeUnit unit) throws CloudServiceFailureException, OperationCancelledException, IOException;
  }

  public static class InvalidCredentialsException extends Exception {}
}
