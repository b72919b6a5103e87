/*
 * Extends ChartDataProvider with one getter returning scatter data as a BaseRecordList.
 */
package com.welderex.wear;

public interface ScatterDataProvider extends ChartDataProvider{

    BaseRecordList getScatterData();
}
