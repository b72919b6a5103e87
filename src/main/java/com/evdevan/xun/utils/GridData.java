package com.evdevan.xun.utils;

/** A row of the bill detail grid: its index and the five column texts. */
public class GridData {
    public int index;
    public String data0;
    public String data1;
    public String data2;
    public String data3;
    public String data4;

    public GridData(int index, String data0, String data1, String data2, String data3, String data4) {
        this.index = index;
        this.data0 = data0;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
    }
}
