/*
 * Request future that, once bound, calls r on the service with its stored type and the response
 * callback that completes it.
 */
package com.xiaomi.accountsdk.activate;

import android.os.RemoteException;

class StatusFuture extends ActivateSdkHelper.d {
  final int type;

  StatusFuture(ActivateSdkHelper activateSdkHelper, int type) {
    activateSdkHelper.super();
    this.type = type;
  }

  @Override
  protected void e(com.xiaomi.accountsdk.activate.a_2 activateService, b authenticatorResponse) throws RemoteException {
    this.b.r(this.type, authenticatorResponse);
  }
}
