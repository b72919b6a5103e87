package com.welderex.wear;

import java.util.List;

/**
 * The candle sets of the heart rate and blood oxygen range charts; adds no behaviour, both
 * constructors pass their data straight to BarData.
 */
public class CandleBarData extends BarData {
    public CandleBarData(CandleDataSet2... dataSets) {
        super(dataSets);
    }

    public CandleBarData(List list) {
        super(list);
    }
}
