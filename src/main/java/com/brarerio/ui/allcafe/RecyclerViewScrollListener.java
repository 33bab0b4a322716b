package com.brarerio.ui.allcafe;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onEndOfScrollReached whenever the list can scroll no further down, until
 * disableScrollListener is called.
 */
public abstract class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private boolean enabled = true;

    public abstract void onEndOfScrollReached(RecyclerView recyclerView);

    public void disableScrollListener() {
        enabled = false;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (enabled && !recyclerView.canScrollVertically(1)) {
            onEndOfScrollReached(recyclerView);
        }
    }
}
