/*
 * Shows a two-row dropdown popup, one row for adding a family member and one for creating a group
 * chat, over a dimmed activity window. The constructor builds the rows and calls flipper.showNext
 * once. showAsDropDown stretches the popup from the anchor's bottom to the screen's bottom and
 * dims the window to alpha 0.4. A row tap or a tap outside the item list runs
 * dismissWithAnimation, which steps the flipper back, undims, notifies the DismissListener and
 * dismisses 10 ms later. Any other dismissal does the same three steps in the OnDismissListener,
 * and dismissHandled keeps the two paths from running them twice.
 */
package com.welderex.wear;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.AddMemberWatchListActivity;
import com.evdevan.xun.activitys.FamilyMemberActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.groupchat.activitys.GroupChatCreateActivity;

public class AddMemberPopup extends PopupWindow {
    private Activity activity;
    private WatchData focusWatch;
    /**
     * Chooses the target in startMemberActivity: 1 picks a screen by watch count, and any other
     * value goes straight to FamilyMemberActivity.
     */
    private int mode;

    private BralalorApp app;
    private View contentView;
    private ViewFlipper flipper;
    private LinearLayout itemList;
    private DismissListener dismissListener;
    /**
     * Set just before the delayed dismiss() in dismissWithAnimation and cleared by the
     * OnDismissListener, which skips its own steps while it is true.
     */
    private boolean dismissHandled;

    public AddMemberPopup(BralalorApp app,Activity activity, int mode) {
        super(activity);
        this.app = app;
        // The focus watch is read once here, so startMemberActivity uses the family id of the
        // watch focused at construction, not at tap time.
        focusWatch = app.getCurUser().getFocusWatch();
        this.mode = mode;
        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_add_member,null);
        flipper = contentView.findViewById(R.id.flipper);

        itemList = contentView.findViewById(R.id.item_list);

        View itemView1 = inflater.inflate(R.layout.pop_add_member_item,null);
        // 8 dp of top padding on the first row and, further down, 8 dp of bottom padding on the
        // last row space the two ends of the list.
        itemView1.setPadding( 0, (int) DensityUtil2.dpToPx(activity,8),0, 0);

        TextView itemTextView1 = itemView1.findViewById(R.id.item_list_textview);
        itemTextView1.setText(activity.getString(R.string.add_new_member));
        ImageView itemImageView1 = itemView1.findViewById(R.id.item_list_imageview);
        itemImageView1.setBackgroundResource(R.drawable.pop_add_member_member);
        itemImageView1.setVisibility(View.GONE);
        itemView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMemberActivity(activity);
                dismissWithAnimation();
            }
        });
        itemList.addView(itemView1);

        // 创建群聊
        View itemView2 = inflater.inflate(R.layout.pop_add_member_item,null);
        TextView itemTextView2 = itemView2.findViewById(R.id.item_list_textview);
        itemTextView2.setText(activity.getString(R.string.group_chat_create_title));
        itemView2.setPadding(0,0,0, (int) DensityUtil2.dpToPx(activity,8));
        ImageView itemImageView2 = itemView2.findViewById(R.id.item_list_imageview);
        itemImageView2.setBackgroundResource(R.drawable.pop_add_member_watch);
        itemImageView2.setVisibility(View.GONE);
        itemView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent bindWatchIntent = new Intent(activity, GroupChatCreateActivity.class);
                activity.startActivity(bindWatchIntent);
                dismissWithAnimation();
            }
        });
        itemList.addView(itemView2);

        // Moves the flipper to its next child while the popup is up; each dismissal path calls
        // showPrevious once to step back.
        flipper.showNext();

        setContentView(contentView);
        this.setWidth((int)DensityUtil2.dpToPx(activity,212));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // 响应点击事件
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // The list bounds are read on every event, so they follow the current layout; only
                // an ACTION_UP outside them closes the popup.
                int height = contentView.findViewById(R.id.item_list).getTop();
                int endHeight = contentView.findViewById(R.id.item_list).getBottom();
                int startH = contentView.findViewById(R.id.item_list).getLeft();
                int endH = contentView.findViewById(R.id.item_list).getRight();

                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > endHeight || x<startH || x>endH) {
                        dismissWithAnimation();
                    }
                }
                return true;
            }
        });

        // pop 隐藏监听
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // This also runs when dismissWithAnimation's delayed dismiss fires; that path has
                // already stepped back and notified, so it is skipped here.
                if(dismissHandled){
                    dismissHandled = false;
                    return;
                }
                flipper.showPrevious();
                setWindowAlpha(activity, 1.0f);
                if(dismissListener != null){
                    dismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * With mode 1 and exactly one watch, opens FamilyMemberActivity for the focus watch's family.
     * With mode 1 and a null, empty or multi-watch list, opens AddMemberWatchListActivity with no
     * extras. Any other mode opens FamilyMemberActivity directly; for example, mode 1 with three
     * watches goes to the watch list screen.
     */
    private void startMemberActivity(Activity activity){
        if(mode == 1){
            if(app.getWatchList() != null && app.getWatchList().size() == 1){
                Intent bindWatchIntent = new Intent(activity, FamilyMemberActivity.class);
                bindWatchIntent.putExtra("family_id",focusWatch.getFamilyId());
                activity.startActivity(bindWatchIntent);
            }else{
                Intent bindWatchIntent = new Intent(activity,AddMemberWatchListActivity.class);
                activity.startActivity(bindWatchIntent);
            }
            return ;
        }
        Intent bindWatchIntent = new Intent(activity, FamilyMemberActivity.class);
        bindWatchIntent.putExtra("family_id",focusWatch.getFamilyId());
        activity.startActivity(bindWatchIntent);
    }

    /**
     * Runs the listener callback, flipper step and undimming at once, then posts dismiss() 10 ms
     * later on a Handler bound to the calling thread's Looper. The flag is raised inside the
     * posted runnable, right before dismiss(), so the OnDismissListener that dismiss() triggers
     * returns early instead of repeating those steps.
     */
    private void dismissWithAnimation(){
        if(dismissListener != null){
            dismissListener.onDismiss();
        }
        flipper.showPrevious();
        setWindowAlpha(activity, 1.0f);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissHandled = true;
                dismiss();
            }
        },10);
    }


    /**
     * Only an alpha of exactly 1 clears FLAG_DIM_BEHIND; any other value adds it, and the changes
     * apply when setAttributes writes them back.
     */
    public void setWindowAlpha(Activity context, float alpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener{
        void onDismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Height becomes the screen height in pixels minus the anchor's visible bottom edge in
        // screen coordinates: a 2000 px screen and an anchor ending at 300 px give a 1700 px
        // popup. Only this one-argument overload resizes and dims, and it dims to 0.4 after the
        // popup is shown.
        final Rect viewGlobalRect = new Rect();
        anchor.getGlobalVisibleRect(viewGlobalRect);
        final int notUsedHeight = anchor.getResources().getDisplayMetrics().heightPixels
                - viewGlobalRect.bottom;
        this.setHeight(notUsedHeight);
        super.showAsDropDown(anchor);
        setWindowAlpha(activity, 0.4f);
    }
}
