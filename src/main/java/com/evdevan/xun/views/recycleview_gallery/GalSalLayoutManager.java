package com.evdevan.xun.views.recycleview_gallery;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gallery of cards (the watches): one row (orientation 0) or column (1) that stops with a card
 * in the middle; the listener hears which card that is after each stop.
 */
public class GalSalLayoutManager extends LinearLayoutManager {

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View view, int position);
    }

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private OnItemSelectedListener listener;
    private int selected = -1;

    public GalSalLayoutManager(int orientation) {
        super(null, orientation == 0 ? HORIZONTAL : VERTICAL, false);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Shows the gallery in the list, starting at position. */
    public void attach(final RecyclerView recyclerView, int position) {
        recyclerView.setLayoutManager(this);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    select(rv);
                }
            }
        });
        scrollToPosition(Math.max(0, position));
        recyclerView.post(() -> select(recyclerView));
    }

    public void attachToRecyclerView(RecyclerView recyclerView, int position) {
        attach(recyclerView, position);
    }

    private void select(RecyclerView rv) {
        View view = snapHelper.findSnapView(this);
        if (view == null) {
            return;
        }
        int position = getPosition(view);
        if (position != selected) {
            selected = position;
            if (listener != null) {
                listener.onItemSelected(rv, view, position);
            }
        }
    }
}
