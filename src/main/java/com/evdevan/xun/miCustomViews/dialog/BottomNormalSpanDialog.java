/*
 * Builds a dialog anchored to the bottom edge at full width whose item line shows styled text.
 * Link spans in that text respond to taps, and the caller sets the text alignment. The cancel
 * button is hidden when no cancel listener is given. A null or empty button text falls back to the
 * cancel or confirm string resource, and each button calls its listener before dismissing.
 */
package com.evdevan.xun.miCustomViews.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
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

//底部弹出的对话框，内容为可点击链接的富文本
public class BottomNormalSpanDialog extends AppCompatDialog {


    /**
     * gravity is passed straight to setGravity on the item text, so it takes Gravity constants
     * such as Gravity.CENTER.
     */
    public BottomNormalSpanDialog(Context context, String title, Spanned itemName, String cancelText, final DialogClickListener2 cancelListener,
                                  String confirmText, final DialogClickListener2 confirmListener, int gravity) {
        super(context);
        setContentView(R.layout.dialog_bottom);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AppCompatTextView title_tv = findViewById(R.id.tv_title);
        RecyclerView list = findViewById(R.id.itemsView);
        AppCompatTextView name_tv =  findViewById(R.id.item_name);
        AppCompatButton cancel_bt = findViewById(R.id.tvCancel);
        AppCompatButton confirm_bt = findViewById(R.id.tvConfirm);

        title_tv.setText(title);
        list.setVisibility(View.GONE);
        name_tv.setText(itemName);
        name_tv.setGravity(gravity);
        name_tv.setClickable(true);
        // Without LinkMovementMethod, ClickableSpans in itemName are drawn but ignore taps.
        name_tv.setMovementMethod(LinkMovementMethod.getInstance());
        // A null cancelListener hides the button, leaving confirm as the only action.
        if (cancelListener == null)
            cancel_bt.setVisibility(View.GONE);
        if (cancelText != null && !cancelText.isEmpty()){
            cancel_bt.setText(cancelText);
        } else {
            cancel_bt.setText(context.getString(R.string.cancel));
        }

        cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check still matters when the button is hidden, because performClick
                // from code would reach this handler.
                if (cancelListener != null)
                    cancelListener.onClick(v);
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
                // confirmListener has no null check, so callers must always pass one.
                confirmListener.onClick(v);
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
