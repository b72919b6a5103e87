package com.evdevan.xun.NFC.cardstack;

import android.widget.FrameLayout;

/**
 * A layout that is used as a container for card views.
 */
class CardStackFrame extends FrameLayout {
    private final CardStackLayout stackLayout;

    public CardStackFrame(CardStackLayout layout) {
        super(layout.getContext());
        stackLayout = layout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an adapter, the height is exactly the card height plus the gaps of the other cards.
        int widthSpec = widthMeasureSpec;
        int heightSpec = heightMeasureSpec;
        CardStackAdapter adapter = stackLayout.getAdapter();

        if (adapter != null) {
            // Example: visible height 1000 px, 4 cards and a gap of 40 px give 1000 + 3 * 40 =
            // 1120 px. The width spec is passed through unchanged.
            float height = adapter.getVisibleHeight()
                    + (adapter.getItemCount() - 1) * stackLayout.getCardGap();
            heightSpec = MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthSpec, heightSpec);
    }
}
