/** Stand-in for the HMS scan kit's HmsScan (not served by any registry): one code found, with its text. */
package com.huawei.hms.ml.scan;

public class HmsScan extends HmsScanBase {
    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }
}
