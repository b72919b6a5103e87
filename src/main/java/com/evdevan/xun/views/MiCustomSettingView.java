/*
 * Builds one settings row from XML attributes. The constructor runs readAttributes to copy styled
 * values into fields, then initView, which inflates the row layout, pushes those fields into its
 * views and adds it as a child, so initView depends on that order. Later setters and getters act
 * on the child views directly, and the row intercepts every touch for itself.
 */
package com.evdevan.xun.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalor.client.R;

public class MiCustomSettingView extends LinearLayout {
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
    private boolean requiredMark;

    public MiCustomSettingView(Context context) {
        this(context, null);
    }

    public MiCustomSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiCustomSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The TypedArray must be recycled once read, so every value is copied into a field before
        // recycle() and nothing reads the array afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, com.evdevan.xun.R.styleable.CustomSettingView);
        // Any drawable type is shown as it is.
        iconDrawable = a.getDrawable(4);
        title = a.getText(7);
        state = a.getText(6);
        redPointVisible = a.getBoolean(1, false);
        textSize = a.getDimension(8,0);
        content = a.getString(5);
        requiredMark = a.getBoolean(2,false);
        a.recycle();
    }

    private void initView(Context context) {
        // With a null parent, the layout_ attributes on the inflated root are not applied, and
        // addView gives it this LinearLayout's default params.
        View view = View.inflate(context, R.layout.view_xiaomi_custom_setting, null);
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
            // With no icon, the title's margins are zeroed so it does not keep the gap reserved
            // for the icon. The cast assumes the title sits inside a RelativeLayout in the
            // inflated layout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            tvTitle.setLayoutParams(lp);
        }
        if (requiredMark){
            // The title is appended to the markup and the whole string is parsed as HTML, so any
            // tags in the title itself take effect too.
            tvTitle.setText(Html.fromHtml("<font color=\"#FF8846\">*</font>"+title));
        }else {
            tvTitle.setText(title);
        }
        tvState.setText(state);
        if (textSize != 0) {
            // 0 means the attribute was unset, so the layout's own size is kept. Otherwise
            // getDimension has already converted the value to pixels, so a 24px attribute stays
            // 24px instead of being scaled again.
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

    /**
     * Reads the displayed text, so it reflects later setContent calls rather than the original
     * attribute value.
     */
    public String getContent() {
        return tvContent.getText().toString();
    }

    public String getState() {
        return tvState.getText().toString();
    }

    public TextView getTvState() {
        return this.tvState;
    }

    public TextView getTvTitle() {
        return this.tvTitle;
    }

    public void setContent(String prompt) {
        tvContent.setVisibility(VISIBLE);
        tvContent.setText(prompt);
    }

    public void setIvArrow(Bitmap bmp) {
        // INVISIBLE keeps the arrow's space, so the row's layout does not shift when it is hidden.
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
