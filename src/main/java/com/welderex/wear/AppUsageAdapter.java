package com.welderex.wear;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

/**
 * The apps of a watch usage list (usage time or data use): each item a Map with "name", "desc"
 * (the usage text) and "icon" (the icon URL), shown as icon, name and usage; read anew on notify.
 */
public class AppUsageAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List data;

    public AppUsageAdapter(Context context, LayoutInflater inflater, List data) {
        this.context = context;
        this.inflater = inflater;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : inflater.inflate(android.R.layout.activity_list_item, parent, false);
        Map item = (Map) data.get(position);
        Object name = item.get("name");
        Object desc = item.get("desc");
        ((TextView) row.findViewById(android.R.id.text1)).setText(
                (name == null ? "" : name.toString()) + (desc == null ? "" : "\n" + desc));
        Object icon = item.get("icon");
        ImageView iconView = (ImageView) row.findViewById(android.R.id.icon);
        if (icon != null) {
            Glide.with(context).load(icon.toString()).into(iconView);
        } else {
            Glide.with(context).load((String) null).into(iconView);
            iconView.setImageDrawable(null);
        }
        return row;
    }
}
