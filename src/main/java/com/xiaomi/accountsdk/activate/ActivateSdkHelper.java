/*
 * Binds to an activation service in another package and turns each asynchronous request into a
 * blocking future. A subclass of d is created and b() aims the intent and binds. On connection the
 * subclass's e() runs on a shared thread pool with the response callback. The callback's onResult
 * or onError completes the future, and each completion unbinds first. Callers wait through
 * getResult, which maps cancellation, timeout, interruption and execution failures to the SDK's
 * exceptions and cancels the task afterwards.
 */
package com.xiaomi.accountsdk.activate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.welderex.wear.IntentActions;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class ActivateSdkHelper {
  /**
   * Package that the service intent is first aimed at; e() refuses a null value.
   */
  private static String b = "com.xiaomi.simactivate.service";
  /**
   * Shared by all futures and runs the remote calls so that onServiceConnected, which Android
   * delivers on the main thread, returns at once.
   */
  private static Executor c = Executors.newCachedThreadPool();
  private Context a;

  /**
   * The callable given to FutureTask is never meant to run, since results arrive only through set
   * and setException.
   */
  abstract class d extends FutureTask<Bundle> implements ActivateManager.a_2, ServiceConnection {
    com.xiaomi.accountsdk.activate.a_2 b;
    /**
     * Handed to the service; errors become exceptions through d(int), and results pass through j.
     */
    b a = new b.a_2() {
      @Override
      public void onError(int i, String s) {
        d.this.setException(d.this.d(i));
      }

      @Override
      public void onResult(Bundle bundle) {
        d.this.j(bundle);
      }
    };

    d() {
      super(new Callable<Bundle>() {
        @Override
        public Bundle call() {
          throw new IllegalStateException("this should never be called");
        }
      });
    }

    private void c() {
      k();
    }

    private Exception d(int i) {
      Exception error = null;
      // Codes 6 and 26 become IOException; any other code, for example 5, becomes
      // CloudServiceFailureException carrying that code.
      if (i != 6 && i != 26) {
        error = new CloudServiceFailureException(null, i);
      } else {
        error = new IOException();
      }
      return error;
    }

    private void f() {
      Looper myLooper = Looper.myLooper();
      // Waiting on the main thread would block the very thread that must deliver
      // onServiceConnected, so the future could never complete.
      if (myLooper != null && myLooper == ActivateSdkHelper.this.a.getMainLooper()) {
        RuntimeException runtimeException = new IllegalStateException("calling this from your main thread can lead to deadlock");
        // Apps targeting below SDK 8 are let through without the exception.
        if (ActivateSdkHelper.this.a.getApplicationInfo().targetSdkVersion >= 8) {
          throw runtimeException;
        }
      }
    }

    private Bundle i(Long l, TimeUnit timeUnit) throws CloudServiceFailureException, OperationCancelledException, IOException {
      Bundle bundle = null;
      // The thread is only checked while the result is pending, so a finished future can be read
      // from any thread.
      if (!isDone()) {
        f();
      }
      try {
        if (l == null) {
          bundle = get();
        } else {
          bundle = get(l.longValue(), timeUnit);
        }
        return bundle;
      } catch (CancellationException e) {
        throw new OperationCancelledException();
      } catch (TimeoutException e) {
        throw new OperationCancelledException();
      } catch (InterruptedException e) {
        throw new OperationCancelledException();
      } catch (ExecutionException e) {
        Throwable cause = e.getCause();
        if (cause instanceof IOException) {
          throw ((IOException) cause);
        }
        if (cause instanceof CloudServiceFailureException) {
          throw ((CloudServiceFailureException) cause);
        }
        throw new CloudServiceFailureException(cause);
      } finally {
        // Runs after every outcome; it has no effect on a finished task and marks a timed-out or
        // interrupted wait as cancelled.
        cancel(true);
      }
    }

    private void k() {
      // The null check keeps unbinding to at most once. It also skips unbinding after a failed
      // bind, where b was never set.
      if (this.b != null) {
        this.b = null;
        ActivateSdkHelper.this.a.unbindService(this);
      }
    }

    ActivateManager.a_2 b() {
      Intent intent = new Intent(IntentActions.ACTIVATE_SERVICE);
      ActivateSdkHelper.e(intent, ActivateSdkHelper.this.a, IntentType.SERVICE);
      // A failed bind completes the future with IOException at once, and the future is returned
      // either way.
      if (!ActivateSdkHelper.this.a.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
        setException(new IOException("bindService failed"));
      }
      return this;
    }

    @Override
    public Bundle getResult() throws CloudServiceFailureException, OperationCancelledException, IOException {
      return i(null, null);
    }

    @Override
    public Bundle getResult(long j, TimeUnit timeUnit) throws CloudServiceFailureException, OperationCancelledException, IOException {
      return i(Long.valueOf(j), timeUnit);
    }

    abstract void e(com.xiaomi.accountsdk.activate.a_2 activateService, b authenticatorResponse) throws RemoteException;

    protected void j(Bundle bundle) {
      c();
      super.set(bundle);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
      this.b = com.xiaomi.accountsdk.activate.a_2.a_3.B(iBinder);
      // If the future has already finished and cleared b before this task runs, the remote call is
      // skipped.
      ActivateSdkHelper.c.execute(new Runnable() {
        @Override
        public void run() {
          try {
            d future = d.this;
            com.xiaomi.accountsdk.activate.a_2 service = future.b;
            if (service == null) {
              return;
            }
            future.e(service, future.a);
          } catch (RemoteException e) {
            // A remote failure completes the future exceptionally, which also unbinds.
            d.this.setException(e);
          }
        }
      });
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
      // setException unbinds before b is cleared, so the service is released exactly once.
      setException(new RemoteException("onServiceDisconnected"));
      this.b = null;
    }

    @Override
    protected void set(Bundle bundle) {
      // Sends FutureTask's set through j, so a result always unbinds before completing.
      j(bundle);
    }

    @Override
    protected void setException(Throwable th) {
      // Unbinds before publishing the failure, so waiters never see a completed future that is
      // still bound.
      c();
      super.setException(th);
    }
  }

  private enum IntentType {
    ACTIVITY,
    SERVICE
  }

  ActivateSdkHelper(Context context) {
    this.a = context.getApplicationContext();
  }

  // Falls back to com.xiaomi.xmsf when the host package cannot handle the intent
  private static void e(Intent intent, Context context, IntentType type) {
    String sActivateServiceHostPackage = b;
    if (sActivateServiceHostPackage == null) {
      throw new IllegalStateException("ActivateManager.sActivateServiceHostPackage == null.");
    }
    intent.setPackage(sActivateServiceHostPackage);
    PackageManager packageManager = context.getPackageManager();
    boolean isServiceExist = true;
    // The flag becomes false when the first package resolves the intent, so the switch to
    // com.xiaomi.xmsf below happens only when it does not.
    if (type == ActivateSdkHelper.IntentType.ACTIVITY ? packageManager.resolveActivity(intent, 0) != null : packageManager.resolveService(intent, 0) != null) {
      isServiceExist = false;
    }
    if (isServiceExist) {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("fallabck to com.xiaomi.xmsf,");
      stringBuilder.append(intent.toString());
      intent.setPackage("com.xiaomi.xmsf");
    }
  }

  /**
   * Each call builds a new future and starts binding at once, so separate requests never share a
   * connection.
   */
  ActivateManager.a_2 d(int type, int id, int flag, boolean show) {
    return new ActivateFuture(this, type, id, flag, show).b();
  }

  ActivateManager.a_2 f(int i) {
    return new ActivityInfoFuture(this, i).b();
  }

  ActivateManager.a_2 g(int i) {
    return new StatusFuture(this, i).b();
  }
}
