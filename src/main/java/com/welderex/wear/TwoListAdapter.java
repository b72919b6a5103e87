package com.welderex.wear;

import java.util.List;

public class TwoListAdapter extends ChartDataBase {
    /**
     * Passes both lists straight to ChartDataBase in the given order.
     */
    public TwoListAdapter(List list, List list2) {
        super(list, list2);
    }
}
