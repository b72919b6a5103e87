package com.evdevan.xun.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

/** Binding of activity_cmccalbum2: the open-album guide, the middle (loading) page, the error prompt and the two web views. */
public abstract class ActivityCmccalbum2Binding extends ViewDataBinding {

    protected ActivityCmccalbum2Binding(Object bindingComponent, View root, int localFieldCount, Group errorLayout, Group loadingLayout, Group authLayout, ImageView errorIcon, ImageView guideImage, ImageView middleFailIcon, ActivityTitleBinding titleBinding, ConstraintLayout rootLayout, TextView errorText, TextView middleBottomText, TextView middleCenterText, TextView middleInfoText, TextView authHintText, TextView authTitleText, WebView albumWebView, WebView miniAppWebView) {
        super(bindingComponent, root, localFieldCount);
        this.errorLayout = errorLayout;
        this.loadingLayout = loadingLayout;
        this.authLayout = authLayout;
        this.errorIcon = errorIcon;
        this.guideImage = guideImage;
        this.middleFailIcon = middleFailIcon;
        this.titleBinding = titleBinding;
        this.rootLayout = rootLayout;
        this.errorText = errorText;
        this.middleBottomText = middleBottomText;
        this.middleCenterText = middleCenterText;
        this.middleInfoText = middleInfoText;
        this.authHintText = authHintText;
        this.authTitleText = authTitleText;
        this.albumWebView = albumWebView;
        this.miniAppWebView = miniAppWebView;
    }

    public final Group errorLayout;
    public final Group loadingLayout;
    public final Group authLayout;
    public final ImageView errorIcon;
    public final ImageView guideImage;
    public final ImageView middleFailIcon;
    public final ActivityTitleBinding titleBinding;
    public final ConstraintLayout rootLayout;
    public final TextView errorText;
    public final TextView middleBottomText;
    public final TextView middleCenterText;
    public final TextView middleInfoText;
    public final TextView authHintText;
    public final TextView authTitleText;
    public final WebView albumWebView;
    public final WebView miniAppWebView;
}
