/*
 * A LinearLayout item that inflates view_xun_score_setting, fills itself with it and keeps its
 * icon and two text views. setViewInfo loads the icon from a URL with Glide and sets both texts,
 * appending the xun_score_exchange string to the first.
 */
package com.evdevan.xun.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralalor.client.R;

/**
 * xun score flipp view item
 */
public class XunScoreFlippItemView extends LinearLayout {

    /**
     * Kept for Glide.with in setViewInfo.
     */
    private Context context;
    private ImageView iconView;

    private TextView titleView1;
    private TextView titleView2;


    public XunScoreFlippItemView(Context context) {
        super(context);
        this.context = context;
        initView(context, null, 0);
    }

    public XunScoreFlippItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs, 0);
    }

    public XunScoreFlippItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // Inflated with no parent and then added at MATCH_PARENT both ways, so the XML root's own
        // layout params are not applied.
        View rootView = View.inflate(context, R.layout.view_xun_score_setting, null);
        iconView = rootView.findViewById(R.id.iv_head_icon);
        titleView1 = rootView.findViewById(R.id.tv_marqee_title1);
        titleView2 = rootView.findViewById(R.id.tv_marqee_title2);
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 给flippView设置数据
     */
    public void setViewInfo(String iconUrl, String title1, String title2) {
        // Glide loads asynchronously, so the icon may appear after the texts.
        Glide.with(context).load(iconUrl).into(iconView);
        // title1 is followed directly by the xun_score_exchange string, with no separator added.
        titleView1.setText(title1 + getContext().getString(R.string.xun_score_exchange));
        titleView2.setText(title2);
        invalidate();
    }
}
