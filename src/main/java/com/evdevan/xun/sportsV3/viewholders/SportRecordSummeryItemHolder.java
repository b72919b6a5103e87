/*
 * Caches the views of one summary row for a sport record: an icon, a name, a value with its unit,
 * and a line with duration and calories (each with its own icon) plus a day text. Every lookup
 * happens once in the constructor, so the adapter's binding code can write to the public fields
 * directly without repeated findViewById calls.
 */
package com.evdevan.xun.sportsV3.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;

public class SportRecordSummeryItemHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public TextView nameView;
    public TextView valueView;
    public TextView unitView;

    public ImageView durationIcon;
    public TextView durationView;
    public ImageView caloriesIcon;
    public TextView caloriesView;
    public TextView dayView;

    public SportRecordSummeryItemHolder(View itemView) {
        super(itemView);

        // Any id missing from the inflated layout leaves its field null, so the row layout must
        // contain all nine ids.
        iconView = itemView.findViewById(R.id.iv_icon);
        nameView = itemView.findViewById(com.bralalor.client.R.id.tv_name);
        valueView = itemView.findViewById(com.bralalor.client.R.id.tv_value);
        unitView = itemView.findViewById(com.bralalor.client.R.id.tv_unit);

        durationIcon = itemView.findViewById(com.bralalor.client.R.id.iv_dura);
        durationView = itemView.findViewById(com.bralalor.client.R.id.tv_dura);
        caloriesIcon = itemView.findViewById(com.bralalor.client.R.id.iv_calories);
        caloriesView = itemView.findViewById(com.bralalor.client.R.id.tv_calories);
        dayView = itemView.findViewById(com.bralalor.client.R.id.tv_day);
    }
}
