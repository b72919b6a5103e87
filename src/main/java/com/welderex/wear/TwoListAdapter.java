package com.welderex.wear;

import java.util.List;

public class TwoListAdapter extends DataSetBase {
    /**
     * Passes both lists straight to DataSetBase in the given order.
     */
    public TwoListAdapter(List list, List list2) {
        super(list, list2);
    }
}
