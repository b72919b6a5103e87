/*
 * Builds a RelativeLayout holding an icon and two text views inflated from one layout in the
 * constructor, then sets the icon and both texts through a single call. The child views are looked
 * up once and kept in fields, so later updates skip repeated lookups.
 */
package com.evdevan.xun.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalor.client.R;

public class view_ranks_hints extends RelativeLayout {
    private ImageView headIcon;
    private TextView hint1View;
    private TextView hint2View;

    public view_ranks_hints(Context context) {
        this(context,null);

    }
    public view_ranks_hints(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    private void initView(Context context) {
        // With a null parent the inflated tree is not attached yet; addView at the end makes it
        // this layout's child.
        View v = View.inflate(context,R.layout.viewgroup_ranks_hint,null);
        headIcon = (ImageView)v.findViewById(R.id.iv_head_icon);
        hint1View = (TextView)v.findViewById(R.id.tv_hint1);
        hint2View = (TextView)v.findViewById(R.id.tv_hint2);

        addView(v);
    }

    /**
     * The rid argument is a drawable resource id, applied as the icon's background rather than its
     * image source.
     */
    public void setHint1AndHint2(int rid,String hint1,String hint2){
        headIcon.setBackgroundResource(rid);
        hint1View.setText(hint1);
        hint2View.setText(hint2);
    }

}
