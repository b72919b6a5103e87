package com.welderex.wear;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bralalor.client.R;

import java.util.List;

/**
 * The offline map cities of a list (CityItem rows): name, size and the download state / button of
 * the map type's offline maps (1 AMap, 2 Baidu), bound by OfflineMapUtil.
 */
public class LoadListAdapter extends BaseAdapter {

    protected final Context context;
    private final List items;
    private final int mapType;

    public LoadListAdapter(Context context, List items, int mapType) {
        this.context = context;
        this.items = items;
        this.mapType = mapType;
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
        CityViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.offline_city_item, parent, false);
            holder = new CityViewHolder();
            OfflineMapUtil.bindViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        CityItem item = (CityItem) items.get(position);
        if (mapType == 1) {
            OfflineMapUtil.bindGdCityState(context, item, holder);
        } else {
            OfflineMapUtil.bindMapItem(context, item, holder);
        }
        return convertView;
    }
}
