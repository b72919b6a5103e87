/*
 * Shows a fixed list of location methods in a vertical RecyclerView. onCreate finds the views,
 * fills locationTypes with localized name, description and icon entries, and attaches an adapter
 * that reads that list directly. The back button only closes the screen.
 */
package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;

import java.util.ArrayList;
import java.util.List;

public class LocationTypeActivity extends NormalActivity {

    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView typeList;

    /**
     * Filled once in initData and read by the adapter; it must exist before the adapter is
     * attached, since getItemCount dereferences it.
     */
    private List<LocationItem> locationTypes;
    private LocationTypeAdapter adapter;

    class LocationTypeAdapter extends RecyclerView.Adapter<LocationTypeViewHolder> {
        @Override
        public LocationTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(LocationTypeActivity.this);
            View view = inflater.inflate(R.layout.item_location_type, parent, false);
            return new LocationTypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final LocationTypeViewHolder holder, int position) {
            // Looks up the row by the holder's adapter position rather than the position argument;
            // both name the same entry while the list is unchanged.
            LocationItem data = locationTypes.get(holder.getAdapterPosition());
            // The icon is applied as the view's background drawable, so it is stretched to the
            // view's bounds rather than drawn as image content.
            holder.iconView.setBackgroundResource(data.iconRes);
            holder.nameView.setText(data.name);
            holder.descView.setText(data.desc);
        }

        @Override
        public int getItemCount() {
            return locationTypes.size();
        }
    }

    /**
     * Row model: localized name, description and a drawable resource id for the icon.
     */
    static class LocationItem {
        String name;
        String desc;
        int iconRes;

        LocationItem(String name, String desc, int iconRes) {
            this.name = name;
            this.desc = desc;
            this.iconRes = iconRes;
        }
    }

    static class LocationTypeViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;
        TextView descView;

        LocationTypeViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_location_type);
            nameView = view.findViewById(R.id.tv_location_type);
            descView = view.findViewById(R.id.tv_location_type_desc);
            // Turns off recycling for this holder, so rows leaving the screen are not reused for
            // other positions; the list holds at most six entries.
            setIsRecyclable(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location_type);
        // initView must run first: initData sets the title and attaches the adapter to the views
        // it found, and bindBackClick uses the back button.
        initView();
        initData();
        bindBackClick();
    }

    private void initView() {
        // This id must match the title view in activity_location_type, or the setText in initData
        // fails.
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_title_back);
        typeList = findViewById(R.id.recycler_type_list);
    }

    private void initData() {
        titleView.setText(getString(R.string.location_type));

        locationTypes = new ArrayList<>();
        // Five entries are always added, in this order: gps, wifi, cell, mix and rectify.
        locationTypes.add(new LocationItem(getString(R.string.location_type_gps),
                getString(R.string.location_type_gps_desc),
                R.drawable.loc_satellite));

        locationTypes.add(new LocationItem(getString(R.string.location_type_wifi),
                getString(R.string.location_type_wifi_desc),
                R.drawable.loc_wifi));

        locationTypes.add(new LocationItem(getString(R.string.location_type_cell),
                getString(R.string.location_type_cell_desc),
                R.drawable.loc_base_station));

        locationTypes.add(new LocationItem(getString(R.string.location_type_mix),
                getString(R.string.location_type_mix_desc),
                R.drawable.loc_mixed));

        locationTypes.add(new LocationItem(getString(R.string.location_type_rectify),
                getString(R.string.location_type_rectify_desc),
                R.drawable.loc_rectfition));

        // The sixth entry, 3d, is added only when the current watch config enables it, giving five
        // or six rows.
        if (myApp.getCurWatchConfigData().getSwitch_3d_location()) {
            locationTypes.add(new LocationItem(getString(R.string.location_type_3d),
                    getString(R.string.location_type_3d_desc),
                    R.drawable.loc_indoor));
        }

        // The adapter is created after the list is full, so its first getItemCount already counts
        // every entry; the list is not changed afterwards.
        adapter = new LocationTypeAdapter();
        typeList.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        typeList.setLayoutManager(layoutManager);
    }

    private void bindBackClick() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
