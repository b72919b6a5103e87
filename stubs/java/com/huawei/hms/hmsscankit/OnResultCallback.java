/** Stand-in for the HMS scan kit's OnResultCallback (not served by any registry): the codes a scan view found. */
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
