package com.welderex.wear;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the main screen's bottom bar: each as wide as the screen divided by the tab count,
 * with its icon (the selected icon for the selected tab), title and an optional count badge or
 * red dot.
 */
public class MainTabAdapter extends BaseAdapter {

    private final Context context;
    private final int screenWidth;
    private final List<MainActivity.TabItem> items;
    private final int[] badges;
    private final boolean[] dots;
    private int selected;

    public MainTabAdapter(Context context, int screenWidth, ArrayList<MainActivity.TabItem> items) {
        this.context = context;
        this.screenWidth = screenWidth;
        this.items = items;
        this.badges = new int[items.size()];
        this.dots = new boolean[items.size()];
    }

    public void setSelectedTab(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    /** Shows count on the tab at position when show is true and count is above 0, else hides it. */
    public void setBadgeCount(int position, int count, boolean show) {
        if (position >= 0 && position < badges.length) {
            badges[position] = show ? count : 0;
            notifyDataSetChanged();
        }
    }

    /** Shows a red dot (no count) on the tab at position when both show and enabled are true. */
    public void setRedDot(int position, boolean show, boolean enabled) {
        if (position >= 0 && position < dots.length) {
            dots[position] = show && enabled;
            notifyDataSetChanged();
        }
    }

    /** The same dot as setRedDot (the settings tab's red point). */
    public void setBadgeDot(int position, boolean show, boolean enabled) {
        setRedDot(position, show, enabled);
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
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_main_tab, parent, false);
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(screenWidth / Math.max(1, items.size()),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        MainActivity.TabItem item = items.get(position);
        ImageView icon = view.findViewById(R.id.item_main_icon);
        icon.setBackgroundResource(position == selected ? item.selectedIconRes : item.iconRes);
        ((TextView) view.findViewById(R.id.item_main_title)).setText(item.title);
        TextView badge = view.findViewById(R.id.item_main_badge);
        int count = position < badges.length ? badges[position] : 0;
        boolean dot = position < dots.length && dots[position];
        badge.setVisibility(count > 0 || dot ? View.VISIBLE : View.GONE);
        badge.setText(count > 0 ? String.valueOf(count) : "");
        return view;
    }
}
