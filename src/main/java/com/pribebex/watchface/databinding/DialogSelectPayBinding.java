package com.pribebex.watchface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.pribebex.watchface.R;

/**
 * View binding of layout/dialog_select_pay.xml.
 */
public final class DialogSelectPayBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgWx;

    @NonNull
    public final TextView payWx;

    @NonNull
    public final ImageView imgAli;

    @NonNull
    public final TextView payAli;

    private DialogSelectPayBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgWx, @NonNull TextView payWx, @NonNull ImageView imgAli, @NonNull TextView payAli) {
        this.rootView = rootView;
        this.imgWx = imgWx;
        this.payWx = payWx;
        this.imgAli = imgAli;
        this.payAli = payAli;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSelectPayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSelectPayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_select_pay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSelectPayBinding bind(@NonNull View rootView) {
        ImageView imgWx = rootView.findViewById(R.id.img_wx);
        if (imgWx == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.img_wx));
        }
        TextView payWx = rootView.findViewById(R.id.pay_wx);
        if (payWx == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.pay_wx));
        }
        ImageView imgAli = rootView.findViewById(R.id.img_ali);
        if (imgAli == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.img_ali));
        }
        TextView payAli = rootView.findViewById(R.id.pay_ali);
        if (payAli == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.pay_ali));
        }
        return new DialogSelectPayBinding((LinearLayout) rootView, imgWx, payWx, imgAli, payAli);
    }
}
