package com.evdevan.xun.NFC.cardstack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bralalor.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances of card stack adapters can be used to supply
 * card stack layouts with content.
 */
public abstract class CardStackAdapter implements View.OnTouchListener, View.OnClickListener {

    private CardStackLayout stackLayout;
    private FrameLayout frame;
    /**
     * List of card views that match to the current data source.
     */
    private View[] cardViews;
    /**
     * Whether the card stack is currently interactive.
     */
    private boolean interactive = false;
    /**
     * The top padding of the stack layout, used as offset of the first card.
     */
    private int topOffset;
    /**
     * The height of a single card view.
     */
    private int visibleHeight;
    /**
     * The y position of the last touch.
     * -1 if not set yet.
     */
    private float lastTouchY;
    /**
     * Keeps track of the total distance that has been moved already.
     * Is used to determine whether the user wanted to click or scroll.
     */
    private float movedDistance;
    /**
     * The gap on the bottom of each card.
     */
    private float cardGapBottom;
    /**
     * The top padding of the cards in pixels.
     */
    private int cardPaddingTop;
    /**
     * The height of the screen in pixels.
     */
    private final int screenHeight;
    /**
     * The size of the margins at the bottom of the screen.
     */
    private final int bottomMargin;
    /**
     * The gap between all top edges of the cards
     * when the stack is expanded.
     */
    private float cardGap;
    /**
     * The size of the parallax effect. A parallax scale of zero
     * disables the effect completely.
     */
    private int parallaxScale;
    /**
     * Whether the parallax effect is enabled.
     */
    private boolean parallaxEnabled;
    /**
     * Whether the card stack is reversed.
     */
    private boolean reversed;
    /**
     * The y position of the first touch. -1 if not set yet.
     */
    private float touchDownY;
    private float cardInset;
    /**
     * Pixel threshold for a tap. Both the summed movement and the net distance from the down point
     * must stay below it.
     */
    private float touchSlop;

    /**
     * The index of the currently selected interactive item.
     */
    private int selectedPosition;

    /**
     * Initializes new instances of {@link CardStackAdapter}.
     */
    public CardStackAdapter(Context context) {
        // -1 means no gesture is in progress. ACTION_DOWN refuses a new touch while this is set,
        // and up or cancel resets it.
        touchDownY = -1;
        lastTouchY = -1;
        movedDistance = 0;
        topOffset = 0;
        // -1 means no card is selected. A tap then expands the stack; otherwise a tap collapses
        // it.
        selectedPosition = -1;
        cardPaddingTop = 0;

        Resources resources = context.getResources();

        // The screen height comes from the system display metrics rather than the context, and it
        // is fixed for the adapter's lifetime. Every bottom position is derived from it.
        DisplayMetrics display = Resources.getSystem().getDisplayMetrics();
        screenHeight = display.heightPixels;
        bottomMargin = (int) resources.getDimension(R.dimen.dp30);
        cardInset = (int) resources.getDimension(R.dimen.dp8);
        touchSlop = (int) resources.getDimension(R.dimen.dp8);
    }

    /**
     * Gets the total number of cards that should be shown.
     *
     * @return the amount of cards.
     */
    public abstract int getItemCount();

    /**
     * Creates a card view for a specified position.
     *
     * @param position The position of the card in the stack.
     *                 In order to get the card view that belongs to this position,
     *                 please use the {@link CardStackAdapter#getCardView(int)} method.
     * @return A view for displaying the card at the specified position.
     */
    public abstract View createCardView(int position, ViewGroup parent);

    /**
     * Gets the currently attached stack layout.
     *
     * @return the stack layout instance.
     */
    static CardStackLayout getStackLayout(CardStackAdapter adapter) {
        return adapter.stackLayout;
    }

    /**
     * Sets the currently selected position.
     *
     * @param selectedPosition the position.
     */
    static void setSelectedPosition(CardStackAdapter adapter, int selectedPosition) {
        adapter.selectedPosition = selectedPosition;
    }

    /**
     * Sets whether the card stack is currently interactive.
     *
     * @param state whether it is enabled or disabled.
     */
    static void enableInteractive(CardStackAdapter adapter, boolean state) {
        adapter.setInteractive(state);
    }

    /**
     * Sets whether the card stack is currently interactive.
     *
     * @param newState whether it is enabled or disabled.
     */
    private void setInteractive(boolean newState) {
        interactive = newState;
    }

    /**
     * Plays the specified animations together and makes the card stack interactive again when they end.
     *
     * @param animations The animations to play.
     */
    private void playAnimations(List<Animator> animations,
                                @Nullable final Runnable endAction,
                                final boolean resetSelection) {
        // When all animations end, interaction is re-enabled. With resetSelection, the selection
        // is also cleared and the layout may scroll again.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animations);
        animatorSet.setDuration(600);
        animatorSet.setInterpolator(new DecelerateInterpolator(2));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endAction != null) {
                    endAction.run();
                }
                enableInteractive(CardStackAdapter.this, true);

                if (resetSelection) {
                    setSelectedPosition(CardStackAdapter.this, -1);
                    getStackLayout(CardStackAdapter.this).setScrollingEnabled(true);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Adds the card view at the specified index.
     *
     * @param index The index where the card should be added.
     */
    void addCard(int index) {
        // Requires attachStackLayout first, because frame and cardViews are set there. The index
        // must be below the item count that sized cardViews.
        View view = CardStackAdapter.this.createCardView(index, frame);
        view.setOnTouchListener(CardStackAdapter.this);
        // Save the current position so that we can reuse it later on without using a view holder.
        view.setTag(R.id.cardstack_internal_position_tag, index);
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        // Retrieve the initial padding so we can include it in the calculation.
        cardPaddingTop = view.getPaddingTop();

        // Every card gets the same height, computed in attachStackLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, visibleHeight);
        view.setLayoutParams(params);

        // A reversed stack starts at the bottom and is not interactive. Otherwise getCardTopY
        // minus topOffset leaves index * cardGap; for example, index 2 with a gap of 40 gives y =
        // 80.
        if (reversed) {
            view.setY(getCardBottomY(index));
            CardStackAdapter.this.setInteractive(false);
        } else {
            view.setY(getCardTopY(index) - topOffset);
            CardStackAdapter.this.setInteractive(true);
        }
        // Add the view to the internal list of card views.
        cardViews[index] = view;
        // Add the view itself to the stack.
        frame.addView(view);
    }

    /**
     * Gets the animator for moving a specified card view.
     *
     * @param view                 The card that should be moved.
     * @param currentPosition      The index of the card.
     * @param interactivePosition  The index of the card that
     *                             is currently interactive.
     * @return the animator.
     */
    protected Animator createMoveAnimator(View view,
                                          int currentPosition,
                                          int interactivePosition) {
        Animator moveAnimator;
        // Adding the layout's scroll keeps the targets on screen however far the stack is
        // scrolled. The selected card goes to the first top slot and every other card goes to its
        // bottom slot.
        int scroll = getScrollOffset();
        if (currentPosition != interactivePosition) {
            moveAnimator = ObjectAnimator.ofFloat(view, View.Y,
                    view.getY(), scroll + getCardBottomY(currentPosition));
        } else {
            moveAnimator = ObjectAnimator.ofFloat(view, View.Y,
                    view.getY(), scroll + getCardTopY(0));
        }
        return moveAnimator;
    }

    /**
     * Gets the y position of a card that is currently on the bottom of the stack.
     *
     * @param currentPosition The current position of the card.
     * @return the y position.
     */
    protected float getCardBottomY(int currentPosition) {
        // Example: screen 1920, bottom margin 90, 5 cards, bottom gap 20 and top padding 0.
        // Position 1 gives 1920 - 90 - 4 * 20 = 1750, and position 4 gives 1810. Higher positions
        // sit lower on screen.
        return screenHeight - bottomMargin - (getItemCount() - currentPosition)
                * cardGapBottom - cardPaddingTop;
    }

    /**
     * Gets the gap between the bottom edges of the cards.
     *
     * @return the gap in pixels.
     */
    protected float getCardGapBottom() {
        return cardGapBottom;
    }

    /**
     * Gets the y position of a card that is currently on the top of the stack.
     *
     * @param currentPosition The current position of the card.
     * @return the y position.
     */
    protected float getCardTopY(int currentPosition) {
        // Example: topOffset 24, gap 40 and position 3 give 24 + 120 = 144.
        return topOffset + currentPosition * cardGap;
    }

    /**
     * Gets the view instance for a card at a specified position.
     *
     * @param position The position of the card in the stack.
     * @return a card view or {@code null} if not available.
     */
    @Nullable
    public View getCardView(int position) {
        // This is null until a stack layout is attached. After that, position must be below the
        // item count at attach time.
        if (cardViews == null)
            return null;

        return cardViews[position];
    }

    /**
     * The total height that is currently visible to the user.
     * Depends on {@link CardStackLayout#getCardGapBottom()}.
     *
     * @return the height in pixels.
     */
    public int getVisibleHeight() {
        return visibleHeight;
    }

    /**
     * Gets the y position where the scroll has currently reached.
     *
     * @return the scroll offset.
     */
    protected int getScrollOffset() {
        return stackLayout.getScrollY();
    }

    /**
     * Whether the card stack is currently interactive.
     */
    public boolean isInteractive() {
        return interactive;
    }

    /**
     * Collapses the card stack from an exposed state to its initial card view.
     */
    public void collapse() {
        animateToStack(null);
    }

    @Override
    public void onClick(View v) {
        // Ignored while an animation runs. Interaction and scrolling stay off until the
        // animation's end listener restores them.
        if (!isInteractive()) return;

        setInteractive(false);
        stackLayout.setScrollingEnabled(false);

        // Only the unselected state expands here. Collapsing an expanded stack goes through
        // onTouch.
        if (selectedPosition == -1) {
            // The tag is set in addCard. A view not added there has no tag and fails on unboxing.
            int interactivePosition = (int) v.getTag(R.id.cardstack_internal_position_tag);
            selectedPosition = interactivePosition;
            List<Animator> animators = new ArrayList<>(getItemCount());

            for (int i = 0; i < getItemCount(); i++) {
                View cardView = cardViews[i];
                Animator moveAnimator = createMoveAnimator(cardView, i, interactivePosition);
                animators.add(moveAnimator);
            }

            playAnimations(animators, new Runnable() {
                @Override
                public void run() {
                    enableInteractive(CardStackAdapter.this, true);
                    CardStackLayout.OnCardSelectedListener listener = getStackLayout(CardStackAdapter.this).getOnCardSelectedListener();
                    if (listener != null) listener.onCardSelected(v, interactivePosition);
                }
            }, false);
        }
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        // Returning false while not interactive lets touches pass through during animations.
        if (!isInteractive()) return false;

        final float y = event.getRawY();
        final int index = (int) v.getTag(R.id.cardstack_internal_position_tag);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // If there is a new event incoming while another one is processed,
                // we need to abort the current one.
                if (touchDownY != -1) return false;

                touchDownY = y;
                lastTouchY = y;
                movedDistance = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float delta = lastTouchY - y;
                movedDistance += Math.abs(delta);
                lastTouchY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap needs both the accumulated movement and the net up-minus-down distance
                // below touchSlop.
                if (event.getAction() == MotionEvent.ACTION_UP && movedDistance < touchSlop) {
                    float absoluteDelta = Math.abs(y - touchDownY);

                    if (absoluteDelta < touchSlop) {
                        // The user seems to have wanted to click.

                        if (selectedPosition == -1) {
                            onClick(v);
                        } else {
                            collapse();
                        }
                    }
                }

                // Reset on both up and cancel so that the next ACTION_DOWN is accepted.
                touchDownY = -1;
                lastTouchY = -1;
                movedDistance = 0;
                return false;
        }

        return true;
    }

    /**
     * Moves all cards back to their positions in the stack.
     *
     * @param endAction An optional runnable executed on completion.
     */
    public void animateToStack(@Nullable final Runnable endAction) {
        // Every card returns to its top-slot position. resetSelection = true clears the selection
        // and re-enables scrolling when done.
        List<Animator> animators = new ArrayList<>(getItemCount());

        for (int i = 0; i < getItemCount(); i++) {
            View view = cardViews[i];
            int yPosition = (int) view.getY();
            Animator moveAnimator = ObjectAnimator.ofFloat(view, View.Y,
                    yPosition, getCardTopY(i) - topOffset);
            animators.add(moveAnimator);
        }

        playAnimations(animators, endAction, true);
    }

    /**
     * Attaches the adapter so that it starts to listen to changes.
     */
    void attachStackLayout(CardStackLayout stackLayout) {
        // Layout settings are captured once here, so later changes on the layout are not seen.
        // cardViews is sized by the item count at this moment.
        this.stackLayout = stackLayout;
        this.frame = stackLayout.getFrame();
        this.cardViews = new View[getItemCount()];
        this.cardGapBottom = stackLayout.getCardGapBottom();
        this.cardGap = stackLayout.getCardGap();
        this.parallaxScale = stackLayout.getParallaxScale();
        this.parallaxEnabled = stackLayout.isParallaxEnabled();

        // A zero scale turns parallax off regardless of the flag.
        if (parallaxEnabled && parallaxScale == 0) {
            parallaxEnabled = false;
        }

        this.reversed = stackLayout.isReversed();
        // Use the padding for positioning the first card.
        this.topOffset = stackLayout.getPaddingTop();
        // Example: screen 1920, bottom margin 90, 5 cards and a bottom gap of 20 give 1920 - 90 -
        // 100 = 1730 px per card. The fraction is truncated.
        this.visibleHeight = (int) (screenHeight - bottomMargin - getItemCount() * cardGapBottom);
    }
}
