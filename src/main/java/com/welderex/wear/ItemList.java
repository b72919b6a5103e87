package com.welderex.wear;

import java.util.List;

/**
 * Adds no behaviour; both constructors pass their data straight to BarData.
 */
public class ItemList extends BarData {
    public ItemList(CandleDataSet2... dataSets) {
        super(dataSets);
    }

    public ItemList(List list) {
        super(list);
    }
}
