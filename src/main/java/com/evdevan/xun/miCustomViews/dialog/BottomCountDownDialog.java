/*
 * Builds a dialog anchored to the bottom edge at full width, showing a title and one item line,
 * with a cancel button that works at once and a confirm button kept disabled while a
 * CountDownTimer runs. Each tick puts the remaining count in front of the confirm label, and
 * onFinish enables the button and restores its plain text. Either button calls its listener and
 * then dismisses the dialog.
 */
package com.evdevan.xun.miCustomViews.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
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

//底部弹出的对话框，确认按钮在倒计时结束前不可点击
public class BottomCountDownDialog extends AppCompatDialog {


    /**
     * millisInFuture and countDownInterval go straight to CountDownTimer, and countDownInterval is
     * also the divisor for the count shown on the button.
     */
    public BottomCountDownDialog(Context context, String title, String itemName, String cancelText, final DialogClickListener2 cancelListener,
                                 String confirmText, final DialogClickListener2 confirmListener, final int millisInFuture, final int countDownInterval) {
        super(context);
        setContentView(R.layout.dialog_bottom);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AppCompatTextView title_tv = findViewById(R.id.tv_title);
        RecyclerView list = findViewById(R.id.itemsView);
        AppCompatTextView name_tv =  findViewById(R.id.item_name);
        AppCompatButton cancel_bt = findViewById(R.id.tvCancel);
        final AppCompatButton confirm_bt = findViewById(R.id.tvConfirm);

        title_tv.setText(title);
        // Only one item is shown, so the list view from the shared layout is hidden.
        list.setVisibility(View.GONE);
        name_tv.setText(itemName);

        cancel_bt.setText(cancelText);
        cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancelListener is called with no null check, so it must be non-null; the same
                // holds for confirmListener.
                cancelListener.onClick(v);
                dismiss();
            }
        });
        confirm_bt.setText(confirmText);
        confirm_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmListener.onClick(view);
                dismiss();
            }
        });
        //设置确认按钮的禁用倒计时
        final CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                //显示倒计时文本
                int countdown = (int) (millisUntilFinished / countDownInterval);
                // Integer division truncates. With a 1000 ms interval, 2500 ms left gives 2, and
                // under 1000 ms left gives 0, so the label keeps its last count until onFinish.
                if (countdown > 0){
                    confirm_bt.setText(context.getString(R.string.mills_continue,countdown)+confirmText);
                }
            }

            @Override
            public void onFinish() {
                //恢复按钮可点击并恢复文本
                confirm_bt.setClickable(true);
                confirm_bt.setEnabled(true);
                confirm_bt.setText(confirmText);
            }
        };
        // The button is disabled before start(), so it can't be tapped during the countdown; only
        // onFinish enables it again.
        confirm_bt.setClickable(false);
        confirm_bt.setEnabled(false);
        confirm_bt.setTextColor(context.getResources().getColor(R.color.white));
        countDownTimer.start();


        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Gravity and width are set on the window after setContentView, so the dialog sits at the
        // bottom and spans the screen width.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
}
