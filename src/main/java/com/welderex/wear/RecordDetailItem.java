package com.welderex.wear;

/**
 * One row of a sport record's details: an icon and three values.
 */
public class RecordDetailItem {
    private int iconRes;
    private String value0;
    private String value1;
    private String value2;

    public RecordDetailItem(int iconRes, String value0, String value1, String value2) {
        this.iconRes = iconRes;
        this.value0 = value0;
        this.value1 = value1;
        this.value2 = value2;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getValue0() {
        return value0;
    }

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }
}
