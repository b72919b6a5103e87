/*
 * List adapter that shows offline map cities with their name, size and download status, and starts
 * a download when the status image is tapped. setCities swaps in the backing list without
 * notifying the list view, so callers must request a refresh themselves. getView reuses rows
 * through a view holder kept in the view tag. It rebinds the fields and the click listener on each
 * call, because a recycled row still carries the previous city's state.
 */
package com.welderex.wear;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.map3d.R;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;

import java.util.ArrayList;
import java.util.List;

public final class OfflineCityAdapter extends BaseAdapter {
    /**
     * Raw list whose elements getView casts to OfflineMapCity; the empty default gives a count of
     * zero until setCities runs.
     */
    private List cities = new ArrayList();
    private Activity activity;
    private OfflineMapManager offlineMapManager;

    public final class CityViewHolder {
        public TextView nameView;
        public TextView sizeView;
        public TextView progressView;
        public ImageView statusImage;
    }

    public OfflineCityAdapter(OfflineMapManager manager, OfflineMapActivity mapActivity) {
        offlineMapManager = manager;
        activity = mapActivity;
    }

    public final void setCities(List list) {
        cities = list;
    }

    @Override
    public final int getCount() {
        return cities.size();
    }

    @Override
    public final Object getItem(int i) {
        return cities.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final View getView(final int i, View view, ViewGroup viewGroup) {
        try {
            // Any exception while binding, including a bad cast or index, is printed and the
            // current view is returned.
            final OfflineMapCity offlineMapCity = (OfflineMapCity) cities.get(i);
            final CityViewHolder cityViewHolder;
            if (view == null) {
                cityViewHolder = new CityViewHolder();
                view = ViewInflater.inflate(activity, R.layout.amap_map3d_offlinemap_child);
                cityViewHolder.nameView = view.findViewById(R.id.amap_map3d_name);
                cityViewHolder.sizeView = view.findViewById(R.id.amap_map3d_name_size);
                cityViewHolder.progressView = view.findViewById(R.id.amap_map3d_download_progress_status);
                cityViewHolder.statusImage = view.findViewById(R.id.amap_map3d_download_status_image);
                view.setTag(cityViewHolder);
            } else {
                cityViewHolder = (CityViewHolder) view.getTag();
            }
            // Re-attached on every bind so that a tap downloads the city now shown at this
            // position. On an AMapException the image is shown again and the progress label is
            // hidden.
            cityViewHolder.statusImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    cityViewHolder.statusImage.setVisibility(View.GONE);
                    cityViewHolder.progressView.setVisibility(View.VISIBLE);
                    cityViewHolder.progressView.setText("下载中");
                    try {
                        offlineMapManager.downloadByCityName(offlineMapCity.getCity());
                    } catch (AMapException e) {
                        e.printStackTrace();
                        cityViewHolder.statusImage.setVisibility(View.VISIBLE);
                        cityViewHolder.progressView.setVisibility(View.GONE);
                    }
                }
            });
            // Made visible by default here; only state 6 hides it again.
            cityViewHolder.progressView.setVisibility(View.VISIBLE);
            cityViewHolder.nameView.setText(offlineMapCity.getCity());
            // Example: 5,500,000 bytes is 5.245 MB; times 100 gives 524.5, which is cut to 524 and
            // shown as "5.24 M".
            String str = "M";
            StringBuilder sb = new StringBuilder();
            // size in MB, truncated to two decimals
            sb.append(String.valueOf(((double) ((int) (((double) offlineMapCity.getSize()) / 1048576.0d * 100.0d))) / 100.0d));
            sb.append(" ");
            sb.append(str);
            cityViewHolder.sizeView.setText(sb.toString());
            // States 0 and 1 show a downloading label, 2 a waiting label, 3 a paused label and 4 a
            // downloaded label, each with the status image hidden. State 6 shows only the image so
            // it can be tapped. States -1, 101, 102 and 103 fall through to a download-failed
            // label. Any other state returns early, leaving the image visibility and label text
            // from the row's previous binding.
            int state = offlineMapCity.getState();
            if (state != -1) {
                if (state == 0 || state == 1) {
                    cityViewHolder.statusImage.setVisibility(View.GONE);
                    cityViewHolder.progressView.setText("下载中");
                    return view;
                }
                if (state == 2) {
                    cityViewHolder.statusImage.setVisibility(View.GONE);
                    cityViewHolder.progressView.setText("等待下载");
                    return view;
                }
                if (state == 3) {
                    cityViewHolder.statusImage.setVisibility(View.GONE);
                    cityViewHolder.progressView.setText("暂停中");
                    return view;
                }
                if (state == 4) {
                    cityViewHolder.statusImage.setVisibility(View.GONE);
                    cityViewHolder.progressView.setText("已下载");
                    return view;
                }
                if (state == 6) {
                    cityViewHolder.statusImage.setVisibility(View.VISIBLE);
                    cityViewHolder.progressView.setVisibility(View.GONE);
                    return view;
                }
                switch (state) {
                    case 101:
                    case 102:
                    case 103:
                        break;
                    default:
                        return view;
                }
            }
            cityViewHolder.statusImage.setVisibility(View.GONE);
            cityViewHolder.progressView.setText("下载失败");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
