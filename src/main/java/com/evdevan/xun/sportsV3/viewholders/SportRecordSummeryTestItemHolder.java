/*
 * Caches the views of another summary row layout: an icon, a name, a value with its own icon, an
 * evaluation text and a time text. All six views are looked up once in the constructor, so the
 * adapter binding this row can write to the public fields directly.
 */
package com.evdevan.xun.sportsV3.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;

public class SportRecordSummeryTestItemHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public TextView nameView;
    public ImageView valueIcon;
    public TextView valueView;
    public TextView evaluateView;
    public TextView timeView;

    public SportRecordSummeryTestItemHolder(View itemView) {
        super(itemView);

        iconView = itemView.findViewById(R.id.iv_icon);
        nameView = itemView.findViewById(com.bralalor.client.R.id.tv_name);
        valueIcon = itemView.findViewById(com.bralalor.client.R.id.iv_value);
        valueView = itemView.findViewById(com.bralalor.client.R.id.tv_value);
        evaluateView = itemView.findViewById(com.bralalor.client.R.id.tv_evaluate);
        timeView = itemView.findViewById(com.bralalor.client.R.id.tv_time);
    }
}
