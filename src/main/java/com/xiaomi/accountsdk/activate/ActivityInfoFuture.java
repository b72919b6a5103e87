/*
 * Request future that first calls o(1, "getActivateInfo2") on the bound service. A result of 0
 * leads to k(type, callback), and any other value leads to h(1, type, callback, null).
 */
package com.xiaomi.accountsdk.activate;

import android.os.RemoteException;

class ActivityInfoFuture extends ActivateSdkHelper.d {
  final int type;

  ActivityInfoFuture(ActivateSdkHelper activateSdkHelper, int type) {
    activateSdkHelper.super();
    this.type = type;
  }

  @Override
  protected void e(com.xiaomi.accountsdk.activate.a_2 activateService, b authenticatorResponse) throws RemoteException {
    if (this.b.o(1, "getActivateInfo2") == 0) {
      this.b.k(this.type, authenticatorResponse);
    } else {
      this.b.h(1, this.type, authenticatorResponse, null);
    }
  }
}
