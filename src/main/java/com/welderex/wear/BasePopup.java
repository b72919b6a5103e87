package com.welderex.wear;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

/**
 * A popup window built in steps: give it a content view, set its size, focus and background dim,
 * then apply() builds it (reset, then onBind with the content view) and showAtAnchorView shows it
 * next to a view. Setters return this popup for chaining.
 *
 * showAtAnchorView gravities: vertical 0 = centred on the anchor, 1 = above it, 2 = below it;
 * horizontal 0 = centred, 1 = to its left, 2 = to its right; x and y are added offsets.
 */
public abstract class BasePopup<T extends BasePopup<T>> implements PopupWindow.OnDismissListener {

    private PopupWindow popupWindow;
    private Context context;
    private View contentView;
    private int layoutId;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean focusable = true;
    private boolean outsideTouchable = true;
    private boolean dimEnabled;
    private float dimValue = 0.7f;
    private int dimColor = Color.BLACK;
    private ColorDrawable dimDrawable;
    private ViewGroup dimTarget;
    private PopupWindow.OnDismissListener onDismissListener;

    /** Sets the default attributes before the window is built. */
    protected abstract void reset();

    /** Called once the content view exists, to set up its views. */
    protected abstract void onBind(View view, BasePopup<T> item);

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setView(View view) {
        this.contentView = view;
        this.layoutId = 0;
        return self();
    }

    public T setContentView(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        this.contentView = null;
        return self();
    }

    public T setWidth(int width) {
        this.width = width;
        return self();
    }

    public T setHeight(int height) {
        this.height = height;
        return self();
    }

    public T setFocusable(boolean focusable) {
        this.focusable = focusable;
        return self();
    }

    public T setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return self();
    }

    public T setFocusAndOutsideEnable(boolean enable) {
        this.focusable = enable;
        this.outsideTouchable = enable;
        return self();
    }

    public T setBackgroundDimEnable(boolean enable) {
        this.dimEnabled = enable;
        return self();
    }

    /** Opacity of the dim, 0..1. */
    public T setDimValue(float dimValue) {
        this.dimValue = dimValue;
        return self();
    }

    public T setDimColor(int dimColor) {
        this.dimColor = dimColor;
        return self();
    }

    public T setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.onDismissListener = listener;
        return self();
    }

    /** Builds the window; called again it rebuilds it with the current settings. */
    public T apply() {
        reset();
        if (contentView == null && layoutId != 0) {
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
        }
        popupWindow = new PopupWindow(contentView, width, height, focusable);
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(this);
        onBind(contentView, this);
        return self();
    }

    /** Redraws a showing popup after its content changed. */
    public void refresh() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.update();
        }
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return contentView == null ? null : (V) contentView.findViewById(id);
    }

    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        if (popupWindow == null) {
            apply();
        }
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = width > 0 ? width : contentView.getMeasuredWidth();
        int h = height > 0 ? height : contentView.getMeasuredHeight();
        int offX;
        if (horizGravity == 1) {
            offX = -w;
        } else if (horizGravity == 2) {
            offX = anchor.getWidth();
        } else {
            offX = (anchor.getWidth() - w) / 2;
        }
        int offY;
        if (vertGravity == 1) {
            offY = -(anchor.getHeight() + h);
        } else if (vertGravity == 2) {
            offY = 0;
        } else {
            offY = -(anchor.getHeight() + h) / 2;
        }
        showDim(anchor);
        popupWindow.showAsDropDown(anchor, offX + x, offY + y);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void showDim(View anchor) {
        if (!dimEnabled || !(anchor.getRootView() instanceof ViewGroup)) {
            return;
        }
        if (dimTarget != null && dimDrawable != null) {
            dimTarget.getOverlay().remove(dimDrawable);
        }
        dimTarget = (ViewGroup) anchor.getRootView();
        dimDrawable = new ColorDrawable(dimColor);
        dimDrawable.setBounds(0, 0, dimTarget.getWidth(), dimTarget.getHeight());
        dimDrawable.setAlpha((int) (255 * dimValue));
        dimTarget.getOverlay().add(dimDrawable);
    }

    @Override
    public void onDismiss() {
        if (dimTarget != null && dimDrawable != null) {
            ViewGroupOverlay overlay = dimTarget.getOverlay();
            overlay.remove(dimDrawable);
            dimTarget = null;
            dimDrawable = null;
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }
}
