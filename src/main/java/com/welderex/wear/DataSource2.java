package com.welderex.wear;

import java.util.ArrayList;

/**
 * Callers supply the destination list; records are looked up by offset.
 */
public interface DataSource2 {
    void populateList(ArrayList dest);

    WordRecord findRecord(long offset, String prefix, String postfix);
}
