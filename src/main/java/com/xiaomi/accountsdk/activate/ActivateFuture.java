/*
 * Request future that, once bound, calls the service's a(...) with the stored type, id, flag and
 * force, null for both strings, and the shared response callback.
 */
package com.xiaomi.accountsdk.activate;

import android.os.RemoteException;

class ActivateFuture extends ActivateSdkHelper.d {
  final int flag;
  final  int id;
  final boolean force;
  final int type;

  ActivateFuture(ActivateSdkHelper activateSdkHelper, int type, int id, int flag, boolean force) {
    activateSdkHelper.super();
    this.type = type;
    this.id = id;
    this.flag = flag;
    this.force = force;
  }

  @Override
  protected void e(com.xiaomi.accountsdk.activate.a_2 activateService, b authenticatorResponse) throws RemoteException {
    // this.a is the base callback, and its onResult or onError completes this future.
    activateService.a(this.type, this.id, null, null, this.a, this.flag, this.force);
  }
}
