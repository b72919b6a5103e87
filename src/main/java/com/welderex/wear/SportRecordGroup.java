package com.welderex.wear;

import com.evdevan.xun.sportsV3.beans.SportRecordSummeryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The sport records of one month (key "yyyyMM"): all of them, the ones the current type filter
 * shows, and whether the month is folded in the list.
 */
public class SportRecordGroup {

    private final String key;
    private List<SportRecordSummeryItem> items = new ArrayList<>();
    private List<SportRecordSummeryItem> filteredItems = new ArrayList<>();
    private boolean folded;

    public SportRecordGroup(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public List<SportRecordSummeryItem> getItems() {
        return items;
    }

    public void setItems(List<SportRecordSummeryItem> items) {
        this.items = items;
    }

    public List<SportRecordSummeryItem> getFilteredItems() {
        return filteredItems;
    }

    public void setFilteredItems(List<SportRecordSummeryItem> filteredItems) {
        this.filteredItems = filteredItems;
    }

    public boolean isFolded() {
        return folded;
    }

    public void setFolded(boolean folded) {
        this.folded = folded;
    }
}
