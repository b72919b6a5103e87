/*
 * Bottom-anchored dialog that switches between loading, success, failure and reload layouts via
 * setStatus, and forwards confirm taps to a ConfirmListener. Closing is locked for one second
 * after each show. show clears the flags and posts enableDismissRunnable, and dismiss calls made
 * before it runs are remembered. The runnable then unlocks outside-touch cancelling and performs
 * any remembered dismiss. The lock flags, back-key result and status views are instance state
 * shared by the click, key and show handlers.
 */
package com.welderex.wear;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralalor.client.R;

public class LoadingDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private LinearLayout waitingView, reloadView;
    private ProgressBar loadingBar;
    private ImageView exclamationIcon;
    private TextView waitingText;
    private TextView contentText;
    private Button confirmBtn,cancelBtn;
    /**
     * Returned from onKeyDown as the handled result for every key.
     */
    private Boolean backKeyEnabled = true;
    private boolean canDismiss = false;
    /**
     * Set when dismiss is called during the lock so enableDismissRunnable can finish it later.
     */
    private boolean dismissPending = false;
    private ConfirmListener confirmListener = null;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the dialog.
     */
    private Handler handler = new Handler();
    private Runnable noPointTimeout = new Runnable() {
        @Override
        public void run() {
            setStatus(0, getContext().getResources().getString(R.string.trace_anim_no_point));
        }
    };
    private Runnable enableDismissRunnable = new Runnable() {
        @Override
        public void run() {
            canDismiss = true;
            setTouchOutsideCancelable(true);
            if (dismissPending) {
                dismiss();
            }
        }
    };

    public LoadingDialog(Context context, int theme, ConfirmListener confirmListener){
        super(context, theme);
        this.context = context;
        this.confirmListener = confirmListener;

        // Any failure during inflation or view lookup is caught and printed, leaving later view
        // fields null; setStatus then does nothing and hideReloadView skips its null view.
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.history_trace_bottom_dialog,null);

            waitingView = dialogView.findViewById(R.id.waitingView);
            reloadView = dialogView.findViewById(R.id.reloadView);
            loadingBar = dialogView.findViewById(R.id.loadingBar);
            exclamationIcon = dialogView.findViewById(R.id.exclamation);
            waitingText = dialogView.findViewById(R.id.waitingText);
            cancelBtn = dialogView.findViewById(R.id.cancelBtn);
            cancelBtn.setOnClickListener(this);
            confirmBtn = dialogView.findViewById(R.id.confirmBtn);
            confirmBtn.setOnClickListener(this);
            contentText = dialogView.findViewById(R.id.contentText);

            Window window = getWindow();
            // Without a window, the layout attributes, outside-touch setting and content view are
            // all skipped, so the dialog shows no content.
            if(window!=null){
                window.getDecorView().setPadding(0,0,0,0);
                WindowManager.LayoutParams attr = window.getAttributes();
                attr.x = 0;
                attr.y = -1000;
                attr.gravity = Gravity.BOTTOM;
                attr.width = ViewGroup.LayoutParams.MATCH_PARENT;

                // Applies the edited attributes: bottom gravity, full width and no x offset.
                onWindowAttributesChanged(attr);

                setTouchOutsideCancelable(false);

                setContentView(dialogView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** Same dialog, showing text as its loading status from the start. */
    /** A loading dialog without a confirm action. */
    public LoadingDialog(Context context, int theme) {
        // With no listener, the confirm button only returns the dialog to its loading status.
        this(context, theme, (ConfirmListener) null);
    }

    public LoadingDialog(Context context, int theme, String waitingText, ConfirmListener confirmListener) {
        this(context, theme, confirmListener);
        // Runs after the delegated constructor has looked up the views, so the loading text can be
        // applied.
        setStatus(1, waitingText);
    }

    /** Shows text as the loading status (setStatus(1, text)). */
    public void setMessage(String text) {
        setStatus(1, text);
    }

    /** Whether back and outside touches may close the dialog. */
    public void setCancelableFlag(boolean cancelable) {
        setCancelable(cancelable);
    }

    // ret: 0, 未收到响应 1, 正在获取 2, 刷新
    public void setStatus(int ret, String text){
        // Any missing view, as after a failed inflation, turns every status into a no-op.
        if((waitingView == null)
                || (reloadView == null)
                || (loadingBar == null)
                || (exclamationIcon == null)
                || (waitingText == null)
                || (contentText == null)){
            return;
        }
        // Codes 1, 3 and 4 show waitingView with the text in waitingText; code 2 shows reloadView
        // with the text in contentText.
        if(ret == 1){ // 正在获取
            waitingView.setVisibility(View.VISIBLE);
            reloadView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            exclamationIcon.setVisibility(View.GONE);
            waitingText.setText(text);
        }else if(ret == 2){ //失败
            waitingView.setVisibility(View.GONE);
            reloadView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            exclamationIcon.setVisibility(View.VISIBLE);
            exclamationIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.exclamation_mark_1));
            contentText.setText(text);
        } else if(ret == 3){ //成功
            waitingView.setVisibility(View.VISIBLE);
            reloadView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            exclamationIcon.setVisibility(View.VISIBLE);
            exclamationIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.success));
            waitingText.setText(text);
        } else if(ret == 4){ //失败
            waitingView.setVisibility(View.VISIBLE);
            reloadView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            exclamationIcon.setVisibility(View.VISIBLE);
            exclamationIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.failed));
            waitingText.setText(text);
        }else{
            loadingBar.setVisibility(View.GONE);
            exclamationIcon.setVisibility(View.VISIBLE);
            waitingText.setText(text);
        }
    }

    public void setTouchOutsideCancelable(boolean cancelable){
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    public void dismiss() {
        // A dismiss before the first show, or within a second of show, is only recorded; show
        // resets dismissPending, so one recorded before show is dropped.
        if (canDismiss) {
            try {
                super.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dismissPending = true;
        }
    }

    public void setBackKeyEnabled(boolean backKeyEnabled) {
        this.backKeyEnabled = backKeyEnabled;
    }

    public void hideReloadView(){
        if(reloadView != null){
            reloadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Confirm notifies the listener, blocks outside-touch cancelling and returns to the
        // loading status; cancel goes through dismiss and so obeys the lock.
        if(id == R.id.confirmBtn){
            if(confirmListener != null) confirmListener.onConfirm2();
            setTouchOutsideCancelable(false);
            setStatus(1,getContext().getResources().getString(R.string.trace_getting_data));
        }else if(id == R.id.cancelBtn){
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The superclass handles every key first, but the framework is told only backKeyEnabled,
        // not the superclass result.
        super.onKeyDown(keyCode, event);
        return backKeyEnabled;
    }

    @Override
    public void show() {
        super.show();
        // Flags are reset after super.show, so the lock restarts on every show.
        canDismiss = false;
        dismissPending = false;
        // Any runnable still queued from an earlier show is removed before the new one is posted,
        // so the lock always lasts one second from the latest show.
        handler.removeCallbacks(enableDismissRunnable);
        handler.postDelayed(enableDismissRunnable, 1000);
    }

    /**
     * Implemented by callers that want to react to the confirm button.
     */
    public interface ConfirmListener{
        void onConfirm2();
    }
}
