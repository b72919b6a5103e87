package com.evdevan.xun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.beans.FamilyData;

import java.util.List;

/**
 * The family chats of the user: one row per family, showing its name.
 */
public class ChatListAdapter extends BaseAdapter {

    private final List<FamilyData> families;
    private final Context context;

    public ChatListAdapter(List<FamilyData> families, Context context) {
        this.families = families;
        this.context = context;
    }

    @Override
    public int getCount() {
        return families == null ? 0 : families.size();
    }

    @Override
    public Object getItem(int position) {
        return families.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_family_chat, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_family_name)).setText(families.get(position).getFamilyName());
        return convertView;
    }
}
