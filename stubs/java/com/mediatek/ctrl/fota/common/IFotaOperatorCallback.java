/** Stand-in for the MediaTek FOTA SDK's IFotaOperatorCallback (not served by any registry): events of a firmware transfer. */
package com.mediatek.ctrl.fota.common;

public interface IFotaOperatorCallback {
    void onFotaTypeReceived(int type);

    void onStatusReceived(int status);

    void onProgress(int progress);

    void onConnectionStateChange(int state);

    void onCustomerInfoReceived(String info);

    void onFotaVersionReceived(FotaVersion version);
}
