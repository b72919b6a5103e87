package com.evdevan.xun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.SosWarning;
import com.evdevan.xun.beans.WarningInfo;
import com.evdevan.xun.utils.TimeUtil;

import java.util.List;

/**
 * The warnings of a family: one row per SOS, naming the watch that asked for help, where it was
 * and when.
 */
public class WarningAdapter extends BaseAdapter {

    private final List<WarningInfo> warnings;
    private final Context context;

    public WarningAdapter(List<WarningInfo> warnings, Context context) {
        this.warnings = warnings;
        this.context = context;
    }

    @Override
    public int getCount() {
        return warnings == null ? 0 : warnings.size();
    }

    @Override
    public Object getItem(int position) {
        return warnings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sosloc_notice_item, parent, false);
            convertView.findViewById(R.id.time_ly).setVisibility(View.GONE);
        }
        WarningInfo warning = warnings.get(position);
        SosWarning sos = warning.getmSos();
        BralalorApp app = (BralalorApp) context.getApplicationContext();
        ((TextView) convertView.findViewById(R.id.sos_item_txt)).setText(context.getString(R.string.ask_for_help,
                app.getCurUser().queryNicknameByEid(sos.getmEid())));
        ((TextView) convertView.findViewById(R.id.sos_location_txt)).setText(
                sos.getmLocation() == null ? "" : sos.getmLocation().getDescription());
        ((TextView) convertView.findViewById(R.id.time)).setText(TimeUtil.getSosTime(warning.getmTimestamp()));
        return convertView;
    }
}
