package com.welderex.wear;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.client.R;

import java.util.HashMap;
import java.util.List;

/**
 * The offline map city list by province (OfflineMapUtil.fillProvinceGroups / fillCityGroups): group
 * names, the CityItem list of each group (key = group position), and whether each group is open.
 */
public class CityListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final int mapType;
    private final List names;
    private final HashMap groups;
    private final boolean[] expandedStates;

    public CityListAdapter(Context context, int mapType, List names, HashMap groups, boolean[] expandedStates) {
        this.context = context;
        this.mapType = mapType;
        this.names = names;
        this.groups = groups;
        this.expandedStates = expandedStates;
    }

    private List children(int groupPosition) {
        Object list = groups.get(groupPosition);
        return list instanceof List ? (List) list : java.util.Collections.emptyList();
    }

    @Override
    public int getGroupCount() {
        return names.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return names.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.offlinemap_group_new, null);
        }
        TextView groupName = (TextView) convertView.findViewById(R.id.group_text);
        ImageView arrow = (ImageView) convertView.findViewById(R.id.group_image);
        groupName.setText(String.valueOf(names.get(groupPosition)));
        boolean open = groupPosition < expandedStates.length && expandedStates[groupPosition];
        arrow.setImageResource(open ? R.drawable.drop_down_0 : R.drawable.pull_0);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.offline_city_item, parent, false);
            holder = new CityViewHolder();
            OfflineMapUtil.bindViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        CityItem item = (CityItem) getChild(groupPosition, childPosition);
        if (mapType == 1) {
            OfflineMapUtil.bindGdCityState(context, item, holder);
        } else {
            OfflineMapUtil.bindMapItem(context, item, holder);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
