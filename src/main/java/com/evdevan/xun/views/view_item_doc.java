/*
 * Wraps a two-line text layout in a RelativeLayout: both constructors inflate it once and add it
 * as a child, and setHint1AndHint2 fills the two text views afterwards.
 */
package com.evdevan.xun.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalor.client.R;

public class view_item_doc extends RelativeLayout{
    private TextView hint1View;
    private TextView hint2View;

    public view_item_doc(Context context) {
        // Passing null attributes funnels code-built instances through the same inflation path as
        // XML-built ones.
        this(context,null);

    }
    public view_item_doc(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    private void initView(Context context) {
        // Inflating with no parent returns the layout's own root unattached, so addView below is
        // what places it inside this view.
        View v = View.inflate(context,R.layout.viewgroup_text_hint,null);
        hint1View = (TextView)v.findViewById(R.id.tv_hint1);
        hint2View = (TextView)v.findViewById(R.id.tv_hint2);

        addView(v);
    }

    /**
     * Must only be called after construction, since both views are looked up in initView.
     */
    public void setHint1AndHint2(String hint1,String hint2){
        hint1View.setText(hint1);
        hint2View.setText(hint2);
    }

}
