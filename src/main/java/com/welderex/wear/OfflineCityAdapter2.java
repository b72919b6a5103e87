/*
 * List adapter that shows offline-map cities with their download size in megabytes. The mode fixed
 * at construction decides how each OfflineMapData item is read: mode 1 uses its OfflineMapCity,
 * mode 2 its MKOLSearchRecord. Rows are inflated once and then reused through a CityViewHolder
 * kept in each row view's tag.
 */
package com.welderex.wear;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.bralalor.client.R;
import com.evdevan.xun.beans.OfflineMapData;

import java.util.List;

public class OfflineCityAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Raw list whose items getView casts to OfflineMapData in both modes.
     */
    private List items;
    /**
     * 1 or 2 picks the record shown for each item; any other value sets no text.
     */
    private int mode;
    private Context context;


    public OfflineCityAdapter2(Context context, List items, int mode) {
        this.items = items;
        this.mode = mode;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Positions double as ids, so an id changes whenever items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        // Only a new row pays for inflation and the findViewById lookups. A recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_city_item, null);
            holder = new CityViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.city_name);
            holder.sizeView = (TextView) convertView.findViewById(R.id.city_size);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        if (mode == 1) {
            OfflineMapData data = (OfflineMapData) items.get(position);
            OfflineMapCity city = data.getCity();
            holder.nameView.setText(city.getCity());
            // Bytes are converted to megabytes and truncated, not rounded, to one decimal. For
            // example, 5,400,000 bytes gives 5.1498, the int cast of 51.498 gives 51, and the row
            // shows 5.1MB.
            double size = city.getSize() / 1024.0 / 1024.0;
            size = ((int) (size * 10.0)) / 10.0;
            holder.sizeView.setText(size + "MB");
        } else if (mode == 2) {
            OfflineMapData data = (OfflineMapData) items.get(position);
            MKOLSearchRecord record = data.getCityBaidu();
            holder.nameView.setText(record.cityName);
            // Same conversion and truncation as mode 1, applied to the record's dataSize.
            double size = record.dataSize / 1024.0 / 1024.0;
            size = ((int) (size * 10.0)) / 10.0;
            holder.sizeView.setText(size + "MB");
        }

        return convertView;
    }

    class CityViewHolder {
        TextView nameView;
        TextView sizeView;
    }
}
