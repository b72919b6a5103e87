/** Stand-in for the HMS scan kit's HmsScanBase (not served by any registry): the code types a scan looks for. */
package com.huawei.hms.ml.scan;

public class HmsScanBase {
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int DATAMATRIX_SCAN_TYPE = 1 << 4;

    protected String originalValue;

    public String getOriginalValue() {
        return originalValue;
    }
}
