package com.welderex.wear;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.GeneralMember;
import com.evdevan.xun.beans.WatchAllMemberData;

/**
 * The family member list of a watch (FamilyMemberActivity): head picture and nickname of each
 * member of data.mGeneralMemberList, read anew on every notify; a tap passes the row position to
 * the item click callback.
 */
public class MemberListAdapter extends BaseAdapter {

    private final WatchAllMemberData data;
    private final Activity activity;
    private IntCallback itemClickCallback;

    public MemberListAdapter(WatchAllMemberData data, Activity activity) {
        this.data = data;
        this.activity = activity;
    }

    public void setItemClickCallback(IntCallback callback) {
        this.itemClickCallback = callback;
    }

    @Override
    public int getCount() {
        return data.mGeneralMemberList == null ? 0 : data.mGeneralMemberList.size();
    }

    @Override
    public Object getItem(int position) {
        return data.mGeneralMemberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_group_member, parent, false);
        GeneralMember member = data.mGeneralMemberList.get(position);
        ((TextView) row.findViewById(R.id.tv_member_name)).setText(member.nickname);
        ((ImageView) row.findViewById(R.id.iv_member_head)).setImageDrawable(((BralalorApp) activity.getApplication())
                .getHeadDrawableByFile(activity.getResources(), member.headpath, member.eid, R.drawable.default_head));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickCallback != null) {
                    itemClickCallback.onValue(position);
                }
            }
        });
        return row;
    }
}
