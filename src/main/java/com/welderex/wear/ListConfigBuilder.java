/*
 * Collects list display settings in public fields through chained setters. The context is stored
 * only at construction, extra has no setter, and any unset field keeps its Java default (null or
 * 0).
 */
package com.welderex.wear;

import android.content.Context;

import java.util.List;

 public class ListConfigBuilder {
    private Context context;
    public List items;
    public float scale;
    public int type;
    public Object extra;
    public ListConfigBuilder setItems(List items) {
        this.items = items;
        return this;
    }

    public ListConfigBuilder(Context context) {
        this.context = context;
    }



    public ListConfigBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public ListConfigBuilder setScale(float scale) {
        this.scale = scale;
        return this;
    }

}
