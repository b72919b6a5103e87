/*
 * Toggle row built from XML attributes. It shows a title and a switch image chosen from the
 * checked flag. The flag and the image are kept in step only through initView and setChecked. A
 * caller wires clicks with setOnCkeckListener and must call setChecked itself to flip the state.
 */
package com.evdevan.xun.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralalor.client.R;

public class NoticeManagerView extends LinearLayout {
    private ImageView ivChecked;
    private TextView tvTitle;
    private CharSequence title;
    private boolean checked;
    private float textSize;

    public NoticeManagerView(Context context) {
        this(context, null);
    }

    public NoticeManagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoticeManagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, com.evdevan.xun.R.styleable.NoticeManagerView);
        title = a.getText(1);
        // Defaults to true, so a row with no checked attribute starts switched on.
        checked = a.getBoolean(0, true);
        // 0 means no size was given, and a non-zero value is already in pixels from getDimension.
        textSize = a.getDimension(2,0);
        a.recycle();
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_notice_manager,null);
        ivChecked = (ImageView)view.findViewById(R.id.iv_checked);
        tvTitle = (TextView)view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        if (textSize != 0) {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        }
        if (checked) {
            ivChecked.setImageResource(R.drawable.switch_toggle_on);
        } else {
            ivChecked.setImageResource(R.drawable.switch_toggle_off);
        }
        addView(view);
    }

    public boolean isChecked() {
        return this.checked;
    }

    /**
     * Updates the stored flag and the image together, so isChecked always matches what is drawn.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            ivChecked.setImageResource(R.drawable.switch_toggle_on);
        } else {
            ivChecked.setImageResource(R.drawable.switch_toggle_off);
        }
    }

    /**
     * Only the switch image is clickable. The id is stored as its tag, so one shared listener can
     * tell rows apart through v.getTag(). Clicking does not change checked.
     */
    public void setOnCkeckListener(String id, OnClickListener l) {
        ivChecked.setOnClickListener(l);
        ivChecked.setTag(id);
    }
}
