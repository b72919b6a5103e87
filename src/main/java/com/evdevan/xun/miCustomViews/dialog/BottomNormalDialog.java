/*
 * Builds dialogs anchored to the bottom edge at full width, each with a title, an item line and
 * cancel and confirm buttons. Each button calls its listener when one is given and then always
 * dismisses the dialog. A null or empty button text falls back to the cancel or confirm string
 * resource. The two constructors differ only in layout: one hides the shared layout's list and
 * centres the item text, and the other uses a second layout that also shows a hint line.
 */
package com.evdevan.xun.miCustomViews.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.DialogClickListener2;
import com.bralalor.client.R;

//底部弹出的对话框，带取消和确认按钮
public class BottomNormalDialog extends AppCompatDialog {


    /**
     * Single-item form built on dialog_bottom. Any text or listener may be null here without the
     * constructor failing.
     */
    public BottomNormalDialog(Context context, String title, String itemName, String cancelText, final DialogClickListener2 cancelListener,
                              String confirmText, final DialogClickListener2 confirmListener) {
        super(context);
        setContentView(R.layout.dialog_bottom);
        // A transparent window background leaves only the layout's own drawing visible, with no
        // default dialog frame behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AppCompatTextView title_tv = findViewById(R.id.tv_title);
        RecyclerView list = findViewById(R.id.itemsView);
        AppCompatTextView name_tv =  findViewById(R.id.item_name);
        AppCompatButton cancel_bt = findViewById(R.id.tvCancel);
        AppCompatButton confirm_bt = findViewById(R.id.tvConfirm);

        title_tv.setText(title);
        // The shared layout also holds a list; hiding it and centring the item name make the
        // dialog show one centred message.
        list.setVisibility(View.GONE);
        name_tv.setText(itemName);
        name_tv.setGravity(Gravity.CENTER);
        // Example: a null or "" cancelText shows R.string.cancel, while "Later" is shown as given.
        if (cancelText != null && !cancelText.isEmpty()){
            cancel_bt.setText(cancelText);
        } else {
            cancel_bt.setText(context.getString(R.string.cancel));
        }

        cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null cancelText or a null cancelListener skips the listener, and the click then
                // just dismisses. An empty cancelText still calls a non-null cancelListener.
                if (cancelText != null && cancelListener != null){
                    cancelListener.onClick(v);
                }
                dismiss();
            }
        });

        // Confirm text uses the same fallback, to R.string.confirm.
        if (confirmText != null && !confirmText.isEmpty()){
            confirm_bt.setText(confirmText);
        } else {
            confirm_bt.setText(context.getString(R.string.confirm));
        }
        confirm_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null confirmListener turns the confirm button into a plain dismiss.
                if (confirmListener != null){
                    confirmListener.onClick(v);
                }
                dismiss();
            }
        });

        // Window attributes are applied after setContentView, so the dialog sits at the bottom and
        // spans the screen width.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * hintName fills an extra text line that only dialog_bottom_1 has. This layout has no list to
     * hide, and the item name keeps the layout's own gravity.
     */
    public BottomNormalDialog(Context context, String title, String itemName, String hintName, String cancelText, final DialogClickListener2 cancelListener,
                              String confirmText, final DialogClickListener2 confirmListener) {
        super(context);
        setContentView(R.layout.dialog_bottom_1);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AppCompatTextView title_tv = findViewById(R.id.tv_title);
        AppCompatTextView name_tv =  findViewById(R.id.item_name);
        AppCompatTextView hint_tv =  findViewById(R.id.item_hint);
        AppCompatButton cancel_bt = findViewById(R.id.tvCancel);
        AppCompatButton confirm_bt = findViewById(R.id.tvConfirm);

        title_tv.setText(title);
        name_tv.setText(itemName);
        hint_tv.setText(hintName);

        // Same fallback rule as the first constructor: a null or empty text shows the string
        // resource.
        if (cancelText != null && !cancelText.isEmpty()){
            cancel_bt.setText(cancelText);
        } else {
            cancel_bt.setText(context.getString(R.string.cancel));
        }
        cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as above: a null cancelText or a null cancelListener skips
                // cancelListener, and an empty cancelText still calls it.
                if (cancelText != null && cancelListener != null){
                    cancelListener.onClick(v);
                }
                dismiss();
            }
        });

        if (confirmText != null && !confirmText.isEmpty()){
            confirm_bt.setText(confirmText);
        } else {
            confirm_bt.setText(context.getString(R.string.confirm));
        }
        confirm_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the first constructor, a null confirmListener only dismisses.
                if (confirmListener != null){
                    confirmListener.onClick(v);
                }
                dismiss();
            }
        });

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
}
