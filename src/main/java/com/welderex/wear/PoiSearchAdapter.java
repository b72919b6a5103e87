package com.welderex.wear;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * Rows of a POI search (the list is the caller's own, changed in place): the place's title and,
 * when it has one, its address. maxLines is how many lines a title may take.
 */
public class PoiSearchAdapter extends BaseAdapter {
    private final Context context;
    private final List items;
    private final int maxLines;

    public PoiSearchAdapter(Context context, List items, int maxLines) {
        this.context = context;
        this.items = items;
        this.maxLines = maxLines;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        PoiItem item = (PoiItem) items.get(position);
        TextView title = view.findViewById(android.R.id.text1);
        TextView address = view.findViewById(android.R.id.text2);
        title.setMaxLines(Math.max(1, maxLines));
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setText(item != null ? item.getTitle() : "");
        String snippet = item != null ? item.getSnippet() : null;
        address.setText(snippet);
        address.setVisibility(TextUtils.isEmpty(snippet) ? View.GONE : View.VISIBLE);
        return view;
    }
}
