/*
 * Shows a nine-step task progress strip: a bar whose filled part is drawn as a bitmap, plus nine
 * icons, of which positions 3, 6 and 9 are bonus icons that wobble while claimable and switch to a
 * success drawable when tapped. setTaskCountNum drives the state: it stores the count, redraws the
 * bar and sets each icon's drawable, clickability and animation. The bar bitmap needs the measured
 * bar size, so onLayout records that size and redraws from the stored count. The shared state is
 * taskCount, the bar size and the three bonus animators.
 */
package com.evdevan.xun.views.score;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralalor.client.R;

public class XunScoreTaskCountView extends ConstraintLayout {
    private Context context;
    private View progress;
    private ImageView   icon1;
    private ImageView   icon2;
    private ImageView   icon3;
    private ImageView   icon4;
    private ImageView   icon5;
    private ImageView   icon6;
    private ImageView   icon7;
    private ImageView   icon8;
    private ImageView   icon9;
    /**
     * One animator per bonus icon; each is null until setTaskCountNum first runs, then replaced or
     * stopped on every call.
     */
    private ObjectAnimator animator3;
    private ObjectAnimator animator6;
    private ObjectAnimator animator9;
    /**
     * Measured size of the progress bar, set in onLayout; both stay zero before the first layout,
     * which makes createProgressBitmap return null.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Last count given to setTaskCountNum; onLayout redraws the bar only when it is positive.
     */
    private int taskCount;
    private boolean bonus3Claimed;
    private boolean bonus6Claimed;
    private boolean bonus9Claimed;

    /**
     * Only the three bonus icons get listeners, and taps arrive only while setTaskCountNum has
     * left them clickable.
     */
    private void setupClickListeners() {
        icon3.setOnClickListener(v -> {
            showBonusSuccess(icon3, 3, animator3);
        });

        icon6.setOnClickListener(v -> {
            showBonusSuccess(icon6, 6, animator6);
        });

        icon9.setOnClickListener(v -> {
            showBonusSuccess(icon9, 9, animator9);
        });
    }

    /**
     * Turns a bonus icon into its claimed look and makes it unclickable, so a second tap does not
     * reach the listener.
     */
    private void showBonusSuccess(ImageView icon, int bonus, ObjectAnimator animator) {
        if(animator != null) {
            animator.pause();
            // end() sets the last animated value, rotation 0, so the icon comes to rest upright.
            animator.end();
        }
        icon.setBackgroundResource(R.drawable.xunscore_bonus_success);
        icon.setClickable(false);
    }

    /**
     * Filled width in pixels is the distance from the bar's left edge to the left edge of the icon
     * for the count, e.g. bar left 20 and icon4 left 260 give 240 for a count of 4; counts outside
     * 1 to 9 give 0, so nothing is filled.
     */
    private int getProgressOffset(int taskCount) {
        switch (taskCount) {
            case 1: return icon1.getLeft() - progress.getLeft();
            case 2: return icon2.getLeft() - progress.getLeft();
            case 3: return icon3.getLeft() - progress.getLeft();
            case 4: return icon4.getLeft() - progress.getLeft();
            case 5: return icon5.getLeft() - progress.getLeft();
            case 6: return icon6.getLeft() - progress.getLeft();
            case 7: return icon7.getLeft() - progress.getLeft();
            case 8: return icon8.getLeft() - progress.getLeft();
            case 9: return icon9.getLeft() - progress.getLeft();
            default: return 0;
        }
    }

    private Bitmap createProgressBitmap(int taskCount) {
        // Before layout the size is unknown; callers then keep the current background and onLayout
        // redraws later.
        if (viewWidth <= 0 || viewHeight <= 0) return null;

        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // Corner radius is half the bar width.
        float radius = viewWidth / 2;

        // The whole track is painted in the normal colour first, then the completed part is
        // painted over it from the left edge in the success colour.
        paint.setColor(context.getResources().getColor(R.color.score_task_normal));
        canvas.drawRoundRect(new RectF(new Rect(0, 0, viewWidth, viewHeight)), radius, radius, paint);

        paint.setColor(context.getResources().getColor(R.color.score_task_success));
        canvas.drawRoundRect(new RectF(new Rect(0, 0, getProgressOffset(taskCount), viewHeight)), radius, radius, paint);

        canvas.save();
        canvas.restore();
        return bitmap;
    }

    public XunScoreTaskCountView(Context context) {
        this(context, null);
    }

    public XunScoreTaskCountView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; views must be inflated before setupClickListeners, since the
     * listeners attach to the icons found during inflation.
     */
    public XunScoreTaskCountView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
        setupClickListeners();
    }

    private void initViews(Context context) {
        // Inflated without a parent, so its layout params come from this ConstraintLayout only
        // after addView; the width is then forced to match the parent.
        View view = View.inflate(context, R.layout.view_xunscore_task_count, null);
        progress = view.findViewById(R.id.view_progress);
        icon1 = view.findViewById(R.id.iv_1);
        icon2 = view.findViewById(R.id.iv_2);
        icon3 = view.findViewById(R.id.iv_3);
        icon4 = view.findViewById(R.id.iv_4);
        icon5 = view.findViewById(R.id.iv_5);
        icon6 = view.findViewById(R.id.iv_6);
        icon7 = view.findViewById(R.id.iv_7);
        icon8 = view.findViewById(R.id.iv_8);
        icon9 = view.findViewById(R.id.iv_9);
        addView(view);
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Read after the children are laid out, so a count set before the first layout is painted
        // once the bar has a size.
        viewWidth = progress.getMeasuredWidth();
        viewHeight = progress.getMeasuredHeight();
        if (taskCount > 0) {
            updateProgressBackground(taskCount);
        }
    }

    /**
     * Order matters: the claimed overrides come after the count-based states, and the rotations
     * are restarted last because restartRotation reads isClickable. Example: count 6 with
     * bonus3Claimed gives icon3 success, unclickable and still; icon6 waiting, clickable and
     * wobbling; icon9 normal.
     */
    public void setTaskCountNum(int taskCount, boolean bonus3Claimed, boolean bonus6Claimed, boolean bonus9Claimed) {

        this.taskCount = taskCount;
        this.bonus3Claimed = bonus3Claimed;
        this.bonus6Claimed = bonus6Claimed;
        this.bonus9Claimed = bonus9Claimed;
        // Null before the first layout, leaving the old background.
        Bitmap bitmap = createProgressBitmap(this.taskCount);
        if (bitmap != null) {
            progress.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }

        // 设置小点
        icon1.setBackgroundResource(taskCount >= 1 ? R.drawable.shape_xunscore_task_count_success : R.drawable.shape_xunscore_task_count_normal);
        icon2.setBackgroundResource(taskCount >= 2 ? R.drawable.shape_xunscore_task_count_success : R.drawable.shape_xunscore_task_count_normal);
        // Bonus positions use the wait and normal gift drawables instead of the dot shapes.
        icon3.setBackgroundResource(taskCount >= 3 ? R.drawable.xunscore_bonus_wait : R.drawable.xunscore_bonus_normal);
        icon4.setBackgroundResource(taskCount >= 4 ? R.drawable.shape_xunscore_task_count_success : R.drawable.shape_xunscore_task_count_normal);
        icon5.setBackgroundResource(taskCount >= 5 ? R.drawable.shape_xunscore_task_count_success : R.drawable.shape_xunscore_task_count_normal);
        icon6.setBackgroundResource(taskCount >= 6 ? R.drawable.xunscore_bonus_wait : R.drawable.xunscore_bonus_normal);
        icon7.setBackgroundResource(taskCount >= 7 ? R.drawable.shape_xunscore_task_count_success : R.drawable.shape_xunscore_task_count_normal);
        icon8.setBackgroundResource(taskCount >= 8 ? R.drawable.shape_xunscore_task_count_success : R.drawable.shape_xunscore_task_count_normal);
        icon9.setBackgroundResource(taskCount >= 9 ? R.drawable.xunscore_bonus_wait : R.drawable.xunscore_bonus_normal);

        // 设置奖励点击状态
        icon3.setClickable(taskCount >= 3);
        icon6.setClickable(taskCount >= 6);
        icon9.setClickable(taskCount >= 9);

        // 如果已领取，显示领取成功状态
        if (bonus3Claimed) {
            icon3.setBackgroundResource(R.drawable.xunscore_bonus_success);
            icon3.setClickable(false);
        }
        if (bonus6Claimed) {
            icon6.setBackgroundResource(R.drawable.xunscore_bonus_success);
            icon6.setClickable(false);
        }
        if (bonus9Claimed) {
            icon9.setBackgroundResource(R.drawable.xunscore_bonus_success);
            icon9.setClickable(false);
        }

        // 重启礼盒图标旋转动画
        animator3 = restartRotation(icon3, animator3);
        animator6 = restartRotation(icon6, animator6);
        animator9 = restartRotation(icon9, animator9);
    }

    /**
     * Always stops the old animator. For a clickable icon it starts a new endless wobble, 0 to -15
     * to 0 to 15 to 0 degrees over 480 ms with linear timing; otherwise it returns the stopped old
     * animator.
     */
    private ObjectAnimator restartRotation(ImageView view, ObjectAnimator existingAnimator) {
        if (existingAnimator != null) {
            existingAnimator.pause();
            existingAnimator.end();
        }

        if (view.isClickable()) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, -15f, 0f, 15f, 0f);
            animator.setDuration(480);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setInterpolator(null);
            animator.start();
            return animator;
        }
        return existingAnimator;
    }

    // 更新进度条背景
    private void updateProgressBackground(int taskCount) {
        Bitmap progressBitmap = createProgressBitmap(taskCount);
        if (progressBitmap != null) {
            progress.setBackground(new BitmapDrawable(context.getResources(), progressBitmap));
        }
    }


    public void setCountViewClickListener(OnCountViewClickListener listener) {
    }

    public interface OnCountViewClickListener {
    }
}
