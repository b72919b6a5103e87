/*
 * Builds a compound view of an icon, a name, a value and a unit text by inflating a fixed layout
 * into this ConstraintLayout. XML attributes are read into fields first and then pushed into the
 * inflated views, so readAttributes must run before initView in the constructor. The setters
 * overwrite those views afterwards.
 */
package com.evdevan.xun.sportsV3.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralalor.client.R;

public class SportRecordDataView extends ConstraintLayout {

    private Drawable iconDrawable;
    private String nameText;
    private String valueText;
    private String unitText;
    private ImageView icon;
    private TextView nameView;
    private TextView valueView;
    private TextView unitView;

    public SportRecordDataView(@NonNull Context context) {
        this(context, null);
    }

    public SportRecordDataView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportRecordDataView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context,attrs);
        initView(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Reads by styleable index: 0 icon, 1 name, 3 value, 2 unit. A missing string attribute
        // yields null, which setText shows as empty text.
        TypedArray ta = context.obtainStyledAttributes(attrs,com.evdevan.xun.R.styleable.SportRecordDataView);
        // Any drawable type is shown as it is.
        // When no icon is given, the layout's own image stays.
        iconDrawable = ta.getDrawable(0);
        nameText = ta.getString(1);
        valueText = ta.getString(3);
        unitText = ta.getString(2);
        ta.recycle();
    }

    private void initView(Context context) {
        // Inflated without a parent and then added with MATCH_PARENT in both directions, so the
        // child fills this view whatever sizes its own root declares.
        View inflate = View.inflate(context, R.layout.sport_record_data_item_ly, null);
        icon = inflate.findViewById(R.id.iv_icon);
        nameView = inflate.findViewById(R.id.tv_name);
        valueView = inflate.findViewById(R.id.tv_value);
        unitView = inflate.findViewById(R.id.tv_unit);

        if(iconDrawable!=null){
            icon.setImageDrawable(iconDrawable);
        }
        nameView.setText(nameText);
        valueView.setText(valueText);
        unitView.setText(unitText);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(inflate,layoutParams);
    }

    /**
     * Loads a drawable resource into the icon, replacing any icon set from XML.
     */
    public void setIv_icon(int resId){
        icon.setImageResource(resId);
    }

    public void setTv_name(String text){
        nameView.setText(text);
    }

    public void setTv_unit(String text){
        unitView.setText(text);
    }

    public void setTv_value(String text){
        valueView.setText(text);

    }
}
