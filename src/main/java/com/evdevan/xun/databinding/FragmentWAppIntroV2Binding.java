package com.evdevan.xun.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bralalor.client.R;

/** Binding of fragment_w_app_intro_v2 (no variables): the views WAppIntroV2Fragment reads. */
public abstract class FragmentWAppIntroV2Binding extends ViewDataBinding {
    public final android.view.View layoutFirst;
    public final android.widget.TextView justTextFirst;
    public final android.view.View layoutSecond;
    public final android.widget.TextView justTextSecond;
    public final android.view.View layoutThird;
    public final android.widget.TextView justTextThird;
    public final android.widget.TextView textFourth;
    public final android.widget.TextView textFifth;

    protected FragmentWAppIntroV2Binding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.layoutFirst = root.findViewById(R.id.layout_first);
        this.justTextFirst = root.findViewById(R.id.just_text_first);
        this.layoutSecond = root.findViewById(R.id.layout_second);
        this.justTextSecond = root.findViewById(R.id.just_text_second);
        this.layoutThird = root.findViewById(R.id.layout_third);
        this.justTextThird = root.findViewById(R.id.just_text_third);
        this.textFourth = root.findViewById(R.id.text_fourth);
        this.textFifth = root.findViewById(R.id.text_fifth);
    }
}
