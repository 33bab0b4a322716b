/*
 * A horizontal LinearLayoutManager that is not reversed, with helpers that find the attached card
 * nearest the left padding line and a smooth scroller that ends with its target at the start.
 */
package com.brarerio.ui.allcafe;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal card row of the cafe image slider. The active card is the one whose left edge lies
 * nearest the start of the row; MyCardSnapHelper snaps cards to that place.
 */
public class MySlidesLayoutManager extends LinearLayoutManager {

    public MySlidesLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    /**
     * The left padding is the line the active card is measured against.
     */
    public int getActiveCardLeft() {
        return getPaddingLeft();
    }

    /**
     * The decorated width of the first attached child, or the whole list width when none is
     * attached; kept at 1 or more so callers can divide by it.
     */
    public int getCardWidth() {
        View card = getChildAt(0);
        int width = card != null ? getDecoratedMeasuredWidth(card) : getWidth();
        return Math.max(1, width);
    }

    /**
     * Only attached children are scanned. On a tie the earlier child stays, because the comparison
     * is strict. Returns null when none is attached, and getActiveCardPosition turns that into
     * NO_POSITION.
     */
    public View getTopView() {
        View top = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (top == null || Math.abs(getDecoratedLeft(child) - getActiveCardLeft())
                    < Math.abs(getDecoratedLeft(top) - getActiveCardLeft())) {
                top = child;
            }
        }
        return top;
    }

    public int getActiveCardPosition() {
        View top = getTopView();
        return top == null ? RecyclerView.NO_POSITION : getPosition(top);
    }

    public LinearSmoothScroller getSmoothScroller(RecyclerView recyclerView) {
        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }
        };
    }
}
