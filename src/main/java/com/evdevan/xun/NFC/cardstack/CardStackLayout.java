package com.evdevan.xun.NFC.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scrollable layout that shows the cards of a {@link CardStackAdapter} one above the other, each
 * gap lower than the one before. Tapping a card brings it to the top and gathers the others at the
 * bottom; the adapter runs those moves and stops the scrolling while they last.
 */
public class CardStackLayout extends ScrollView {

    /**
     * Listener for the card that was brought to the top.
     */
    public interface OnCardSelectedListener {
        void onCardSelected(View v, int position);
    }

    private final CardStackFrame frame;
    private CardStackAdapter adapter;
    private OnCardSelectedListener onCardSelectedListener;
    private boolean showInitAnimation;
    private boolean parallaxEnabled;
    private int parallaxScale;
    private int cardGap;
    private int cardGapBottom;
    /**
     * True only while the cards of a new adapter are added for the init animation: they start at
     * the bottom and then move up into the stack.
     */
    private boolean reversed;
    private boolean scrollingEnabled = true;

    public CardStackLayout(Context context) {
        this(context, null);
    }

    public CardStackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardStackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        frame = new CardStackFrame(this);
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the cards of the adapter. The adapter reads the gaps and parallax settings set before
     * this call.
     */
    public void setAdapter(final CardStackAdapter adapter) {
        this.adapter = adapter;
        reversed = showInitAnimation && adapter.getItemCount() > 0;
        adapter.attachStackLayout(this);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.addCard(i);
        }
        if (reversed) {
            reversed = false;
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.animateToStack(null);
                }
            });
        }
        frame.requestLayout();
    }

    public CardStackAdapter getAdapter() {
        return adapter;
    }

    /**
     * Removes the card views of the current adapter, before another adapter is set.
     */
    public void clearCards() {
        frame.removeAllViews();
        adapter = null;
        scrollingEnabled = true;
        scrollTo(0, 0);
    }

    CardStackFrame getFrame() {
        return frame;
    }

    public OnCardSelectedListener getOnCardSelectedListener() {
        return onCardSelectedListener;
    }

    public void setOnCardSelectedListener(OnCardSelectedListener onCardSelectedListener) {
        this.onCardSelectedListener = onCardSelectedListener;
    }

    public void setShowInitAnimation(boolean showInitAnimation) {
        this.showInitAnimation = showInitAnimation;
    }

    public boolean isParallaxEnabled() {
        return parallaxEnabled;
    }

    public void setParallaxEnabled(boolean parallaxEnabled) {
        this.parallaxEnabled = parallaxEnabled;
    }

    public int getParallaxScale() {
        return parallaxScale;
    }

    public void setParallaxScale(int parallaxScale) {
        this.parallaxScale = parallaxScale;
    }

    /** Gap in pixels between the top edges of the stacked cards. */
    public int getCardGap() {
        return cardGap;
    }

    public void setCardGap(int cardGap) {
        this.cardGap = cardGap;
    }

    /** Gap in pixels between the cards gathered at the bottom. */
    public int getCardGapBottom() {
        return cardGapBottom;
    }

    public void setCardGapBottom(int cardGapBottom) {
        this.cardGapBottom = cardGapBottom;
    }

    public boolean isReversed() {
        return reversed;
    }

    /** While a card is selected or the cards move, the stack does not scroll. */
    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onTouchEvent(ev);
    }
}
