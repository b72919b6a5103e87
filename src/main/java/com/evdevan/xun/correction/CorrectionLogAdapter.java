/*
 * Binds correction records to list rows, inflating one of two row layouts depending on edit mode.
 * In edit mode each row has a checkbox that writes the selection flag straight into the shared
 * item and tells the listener. In normal mode a detail view opens CorrectionDetailActivity with
 * both coordinate pairs. The list reference comes from the constructor or setLogs and is shared
 * with the caller.
 */
package com.evdevan.xun.correction;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.CorrectionLogData;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;

public class CorrectionLogAdapter extends BaseAdapter{
    private Context context;
    /**
     * getCount, getItem and getView index this directly, so it must be non-null before the list
     * draws.
     */
    private ArrayList logs;
    private BralalorApp app;
    /**
     * Chooses the row layout; it takes effect on rows once the list rebuilds or rebinds them.
     */
    private boolean editMode = false;

    public ArrayList getLogs(){
        return this.logs;
    }

    /**
     * Sets the flag on every item; set stores the same object back at its index. It notifies the
     * list to redraw checkboxes, but it does not call selectListener.
     */
    public void selectAll(boolean selected){
        if(this.logs==null){
            return;
        }
        for (int i = 0; i < this.logs.size(); i++) {
            CorrectionLogData item = (CorrectionLogData)this.logs.get(i);
            item.setSelect(selected);
            this.logs.set(i,item);
        }
        notifyDataSetChanged();
    }
    public void setEditMode(boolean editMode){
        this.editMode = editMode;
    }
    /**
     * May be null, so it is checked before each call.
     */
    OnSelectionChangedListener selectListener;

    public interface OnSelectionChangedListener{
        void onSelectionChanged();
    }

    public void setSelectionListener(OnSelectionChangedListener listener){
        this.selectListener = listener;
    }

    public void setLogs(ArrayList logs){
        this.logs = logs;
    }

    public CorrectionLogAdapter(Context context, ArrayList logs, BralalorApp app) {
        this.context = context;
        this.logs = logs;
        this.app = app;
    }

    @Override
    public int getCount() {
        return logs.size();
    }

    @Override
    public Object getItem(int arg0) {
        return logs.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position serves as the id, so ids are not stable across reloads.
        return arg0;
    }

    /**
     * editMode records which layout the row came from, so a recycled view from the other mode is
     * not reused.
     */
    private class ViewHolder{
        TextView addressView;
        TextView errAddressView;
        TextView errFloorView;
        TextView modifierView;
        TextView timeView;
        TextView detailView;
        CheckBox selectBox;
        boolean editMode;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {

        final CorrectionLogData data = (CorrectionLogData) this.logs.get(position);
        ViewHolder holder;
        // Re-inflates when there is no view to recycle or the recycled one was built for the other
        // mode; otherwise the cached holder is reused.
        if (convertView == null || ((ViewHolder) convertView.getTag()).editMode != editMode) {
            holder = new ViewHolder();
            holder.editMode = editMode;
            if(editMode){
                convertView = LayoutInflater.from(context).inflate(R.layout.correction_log_item_edit, null);
                holder.selectBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            }else{
                convertView = LayoutInflater.from(context).inflate(R.layout.correction_log_item, null);
                holder.detailView = (TextView) convertView.findViewById(R.id.n6);
            }
            holder.addressView = (TextView) convertView.findViewById(R.id.n1);
            holder.errAddressView = (TextView) convertView.findViewById(R.id.n2);
            holder.errFloorView = (TextView) convertView.findViewById(R.id.n3);
            holder.modifierView = (TextView) convertView.findViewById(R.id.n4);
            holder.timeView = (TextView) convertView.findViewById(R.id.n5);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When a uid is present it is resolved through the app with the record's eid; otherwise
        // the modifier shows empty.
        String uid = "";
        if(data.getUid()!=null){
            uid = app.getUserNameByEid(data.getEid(), data.getUid());
        }
        holder.addressView.setText(data.getAddress());
        holder.errAddressView.setText("原地址："+data.getErraddress());
        String floor = "";
        // The activity substitutes 无 only for a missing field; this also covers an empty string.
        if("".equals(data.getErrfloor())){
           floor = "无";
        }else{
            floor = data.getErrfloor();
        }

        holder.errFloorView.setText("原楼层："+floor);
        holder.modifierView.setText("修改人："+uid);

        holder.timeView.setText("纠偏时间："+ TimeUtil.getDay3(data.getTime()));
        if(editMode){
            if(holder.selectBox!=null){
                // The listener is set again on every bind, because a recycled row may now show a
                // different position and item.
                ViewHolder finalHolder = holder;

                holder.selectBox.setChecked(data.isSelect());
                holder.selectBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        boolean b = finalHolder.selectBox.isChecked();
                        finalHolder.selectBox.setChecked(b);
                        (new StringBuilder()).append("box : ").append(b);
                        // Writing the flag into the item is what deleteSelectedLogs and
                        // updateSelectionState later read.
                        data.setSelect(b);
                        CorrectionLogAdapter.this.logs.set(position,data);
                        if(CorrectionLogAdapter.this.selectListener!=null){
                            CorrectionLogAdapter.this.selectListener.onSelectionChanged();
                        }
                    }
                });
            }
        }
        // Only the normal layout has this view, so edit rows never open the detail screen.
        if(holder.detailView!=null){
            String finalUid = uid;
            holder.detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(data.getLnglat()==null){
                        return;
                    }
                    if(data.getErrlnglat()==null){
                        return;
                    }
                    // Each value is expected as "lng,lat"; for example "116.4,39.9" gives lng
                    // 116.4 and lat 39.9.
                    String[] lnglat =  data.getLnglat().split(",");
                    String[] errlnglat =  data.getErrlnglat().split(",");

                    double lng = Double.valueOf(lnglat[0]);
                    double lat = Double.valueOf(lnglat[1]);
                    double errLng = Double.valueOf(errlnglat[0]);
                    double errLat = Double.valueOf(errlnglat[1]);

                    // Passes both the corrected and the original positions, plus the text fields
                    // and the resolved modifier name, to the detail screen.
                    Intent intent = new Intent(CorrectionLogAdapter.this.context,CorrectionDetailActivity.class);
                    intent.putExtra("lat",lat);
                    intent.putExtra("lng",lng);
                    intent.putExtra("err_lat",errLat);
                    intent.putExtra("err_lng",errLng);
                    intent.putExtra("address",data.getAddress());
                    intent.putExtra("erraddress",data.getErraddress());
                    intent.putExtra("uid", finalUid);
                    intent.putExtra("errfloor",data.getErrfloor());
                    intent.putExtra("time",data.getTime());
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

}
