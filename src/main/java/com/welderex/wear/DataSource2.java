package com.welderex.wear;

import java.util.List;

/**
 * Callers supply the destination list; records are looked up by offset.
 */
public interface DataSource2 {
    void populateList(List<WordRecord> records);

    WordRecord findRecord(long offset, String prefix, String postfix);
}
