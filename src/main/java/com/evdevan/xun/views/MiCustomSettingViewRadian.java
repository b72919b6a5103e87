/*
 * Builds one settings row from a different row layout. Styled attribute values are copied into
 * fields first, and initView then writes them into the inflated icon, title, state, red point and
 * content views before adding that tree as a child. The setters change those child views directly.
 * Touches are intercepted at the row level, so none reach the inner views.
 */
package com.evdevan.xun.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class MiCustomSettingViewRadian extends LinearLayout {
    private ImageView settingIcon;
    private TextView tvTitle;
    private TextView tvState;
    private ImageView ivRedPoint;//是否有新信息的标志
    private TextView tvContent;
    private ImageView ivArrow;
    private Drawable iconDrawable;
    private CharSequence state;
    private CharSequence title;
    private boolean redPointVisible;//小红点是否可见
    private float textSize;
    private String content = "";

    public MiCustomSettingViewRadian(Context context) {
        this(context, null);
    }

    public MiCustomSettingViewRadian(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiCustomSettingViewRadian(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Each value is copied out before recycle(), because the TypedArray must not be read after
        // it is returned.
        TypedArray a = context.obtainStyledAttributes(attrs, com.evdevan.xun.R.styleable.CustomSettingView);
        // Any drawable type is shown as it is.
        iconDrawable = a.getDrawable(4);
        title = a.getText(7);
        state = a.getText(6);
        redPointVisible = a.getBoolean(1, false);
        textSize = a.getDimension(8,0);
        content = a.getString(5);
        a.recycle();
    }

    private void initView(Context context) {
        // Inflated with no parent, so the root's layout_ attributes are dropped, and addView later
        // applies this LinearLayout's default params.
        View view = View.inflate(context, R.layout.view_xiaomi_custom_setting_radian, null);
        settingIcon = (ImageView) view.findViewById(R.id.setting_icon);
        tvTitle = (TextView) view.findViewById(R.id.setting_text);
        tvState = (TextView) view.findViewById(R.id.setting_state);
        ivRedPoint = (ImageView) view.findViewById(R.id.iv_red_point);
        ivArrow = (ImageView)view.findViewById(R.id.iv_arrow);
        tvContent = (TextView)view.findViewById(R.id.tv_content);
        if (iconDrawable != null){
            settingIcon.setImageDrawable(iconDrawable);
        }else {
            settingIcon.setVisibility(View.GONE);
            // Without an icon, the title loses the margins that separated it from the icon. This
            // only works if the title's parent in the layout is a RelativeLayout, since the cast
            // depends on it.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            tvTitle.setLayoutParams(lp);
        }
        tvTitle.setText(title);
        tvState.setText(state);
        if (textSize != 0) {
            // A size of 0 means the attribute was absent, so the layout's size stays. The value
            // from getDimension is already in pixels, hence COMPLEX_UNIT_PX.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        }
        if (redPointVisible){
            ivRedPoint.setVisibility(VISIBLE);
        }else {
            ivRedPoint.setVisibility(GONE);
        }
        tvTitle.setTextColor(Color.BLACK);
        tvState.setTextColor(context.getResources().getColor(R.color.txt_grey));
        tvContent.setText(content);
        addView(view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public TextView getTvTitle() {
        return this.tvTitle;
    }

    /**
     * Also forces the content view visible, because initView sets its text but leaves its
     * visibility as the layout defines.
     */
    public void setContent(String prompt) {
        tvContent.setVisibility(VISIBLE);
        tvContent.setText(prompt);
    }

    public void setIvArrow(Bitmap bmp) {
        // INVISIBLE rather than GONE keeps the arrow's space, so neighbouring views stay put.
        if (bmp == null){
            ivArrow.setVisibility(INVISIBLE);
        }
        ivArrow.setImageBitmap(bmp);
    }

    public void setRedPointVisible(boolean visible) {
        if (visible){
            ivRedPoint.setVisibility(VISIBLE);
        }else {
            ivRedPoint.setVisibility(GONE);
        }
    }

    public void setState(String state) {
        tvState.setVisibility(VISIBLE);
        tvState.setText(state);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

}
