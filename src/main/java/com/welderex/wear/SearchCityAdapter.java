package com.welderex.wear;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The city search results of the offline map screen: the same rows as LoadListAdapter; a tap on a
 * row goes to the screen's click listener.
 */
public class SearchCityAdapter extends LoadListAdapter {

    private final View.OnClickListener rowListener;

    public SearchCityAdapter(Context context, List items, int mapType, View.OnClickListener rowListener) {
        super(context, items, mapType);
        this.rowListener = rowListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setOnClickListener(rowListener);
        return view;
    }
}
