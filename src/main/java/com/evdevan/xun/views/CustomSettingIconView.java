/*
 * Builds a settings row from a styled icon, title and red-dot badge. readAttributes copies the
 * CustomSettingView attributes into fields. initView, which must run after it, inflates
 * view_setting_me_new, applies those fields and adds the inflated layout as this row's child.
 * Setters afterwards change the icon, badge and title directly.
 */
package com.evdevan.xun.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalor.client.R;

public class CustomSettingIconView extends LinearLayout {

    private ImageView icon;
    private TextView title;
    private Drawable iconDrawable;
    private CharSequence titleText;
    private float titleSize;
    private boolean showRedPoint;
    private ImageView redPoint;

    public CustomSettingIconView(Context context) {
        this(context, null);
    }


    public CustomSettingIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSettingIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initView(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by their position in the CustomSettingView styleable, and the array
        // is recycled once the four values are copied out.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.evdevan.xun.R.styleable.CustomSettingView);

        // Any drawable type is shown as it is.
        iconDrawable = typedArray.getDrawable(4);

        titleText = typedArray.getText(7);
        showRedPoint = typedArray.getBoolean(1,false);
        titleSize = typedArray.getDimension(8, 0);
        typedArray.recycle();

    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_setting_me_new, null);

        icon = (ImageView) view.findViewById(R.id.iv_setting_icon);
        title = (TextView) view.findViewById(R.id.tv_setting_text);
        redPoint=(ImageView)view.findViewById(R.id.iv_redpoint);
        // With no icon, the icon view is removed and the title's margins are zeroed; the cast
        // requires the title's parent in the inflated layout to be a RelativeLayout.
        if(iconDrawable != null){
            icon.setImageDrawable(iconDrawable);
        }else {
            icon.setVisibility(GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            title.setLayoutParams(layoutParams);
        }
        title.setText(titleText);
        // A size of 0 means the attribute was absent, which leaves the layout's own size; the
        // value is already in pixels, hence COMPLEX_UNIT_PX.
        if(titleSize != 0){
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        // The red point starts as its attribute says, hidden when it is unset.
        redPoint.setVisibility(showRedPoint ? VISIBLE : GONE);
        addView(view);
    }

    /**
     * Claims every touch, so the inflated children never get events and the row as a whole takes
     * clicks.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public TextView getTvTitle() { return title; }

    /**
     * Shows the icon even if initView hid it, and sets the resource as its background; the title
     * margins zeroed in that case are not restored.
     */
    public void setIvIcon(int resId) {
        icon.setVisibility(VISIBLE);
        icon.setBackgroundResource(resId);
    }

    /**
     * Sets the badge's background; its visibility is unchanged.
     */
    public void setRedPointIcon(int resId) {
        redPoint.setBackgroundResource(resId);
    }
    public void setRedPointVisible(boolean visible){
        if(visible){
            redPoint.setVisibility(View.VISIBLE);
        }else{
            redPoint.setVisibility(View.GONE);
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

}
