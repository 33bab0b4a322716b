/*
 * Snaps cards for a RecyclerView laid out by MySlidesLayoutManager. A fling is turned into a jump
 * of whole cards from the active card, at most three either way. When the list settles, the helper
 * measures how far the target card's left edge sits from the active card slot and starts its own
 * smooth scroll. It returns zero to the base class so that only one scroll runs.
 */
package com.brarerio.ui.allcafe;

import android.graphics.PointF;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.security.InvalidParameterException;

public class MyCardSnapHelper extends LinearSnapHelper {
    /**
     * Kept so the helper can scroll and create scrollers itself; it holds null after detaching.
     */
    private RecyclerView recyclerView;

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);

        // Null is allowed because it means detaching; any other layout manager throws a runtime
        // exception.
        if (recyclerView != null && !(recyclerView.getLayoutManager() instanceof MySlidesLayoutManager)) {
            throw new InvalidParameterException("LayoutManager must be instance of MySlidesLayoutManager");
        }

        this.recyclerView = recyclerView;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        MySlidesLayoutManager slidesLayoutManager = (MySlidesLayoutManager) layoutManager;

        final int itemCount = slidesLayoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        int lastItemPos = itemCount - 1;
        RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider
                = (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;

        PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(lastItemPos);
        if (vectorForEnd == null) {
            return RecyclerView.NO_POSITION;
        }

        // Index 0 is the horizontal fling distance in pixels; the vertical component is ignored.
        final int distance = calculateScrollDistance(velocityX, velocityY)[0];

        int deltaJump;

        // Rounding toward zero counts only full cards; with a card width of 300, a distance of 950
        // gives 3 and -650 gives -2.
        if (distance > 0){
            deltaJump = (int)Math.floor(distance / slidesLayoutManager.getCardWidth());
        } else {
            deltaJump = (int)Math.ceil(distance / slidesLayoutManager.getCardWidth());
        }

        int maxScrollJump = 3;
        // The cap keeps the sign, so 4 becomes 3 and -5 becomes -3.
        deltaJump = Integer.signum(deltaJump) * Math.min(maxScrollJump, Math.abs(deltaJump));

        // When the last item lies toward negative x, the direction is flipped so the jump still
        // follows the fling.
        if (vectorForEnd.x < 0.0f) {
            deltaJump = - deltaJump;
        }

        // A fling shorter than one card returns NO_POSITION, so the base SnapHelper does not snap
        // from the fling.
        if (deltaJump == 0) {
            return RecyclerView.NO_POSITION;
        }

        final int topItemPosition = slidesLayoutManager.getActiveCardPosition();
        if (topItemPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        int targetPos = topItemPosition + deltaJump;
        // A jump that would pass either end of the list is dropped instead of being clamped.
        if (targetPos < 0 || targetPos >= itemCount) {
            return RecyclerView.NO_POSITION;
        }

        return targetPos;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return ((MySlidesLayoutManager)layoutManager).getTopView();
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        MySlidesLayoutManager slidesLayoutManager = (MySlidesLayoutManager) layoutManager;


        int left = slidesLayoutManager.getDecoratedLeft(targetView);
        int startEdge = slidesLayoutManager.getActiveCardLeft();
        int startEdgeCenter = slidesLayoutManager.getActiveCardLeft()
                + slidesLayoutManager.getCardWidth() / 2;
        int startEdgeMinusOne = slidesLayoutManager.getActiveCardLeft()
                + slidesLayoutManager.getCardWidth();


        int[] ret = new int[]{0, 0};

        // Cards whose left edge is left of the middle of the active slot belong to that slot; for
        // example, active card 5, target 3 and width 300 give -(5-3)*300 = -600.
        if (left < startEdgeCenter) {

            final int targetPosition = slidesLayoutManager.getPosition(targetView);
            final int firstVisiblePosition = slidesLayoutManager.getActiveCardPosition();

            if (targetPosition != firstVisiblePosition) {
                ret[0] = - (firstVisiblePosition - targetPosition) * slidesLayoutManager.getCardWidth();

            } else {
                // Same card: only its offset inside the slot is corrected, so left 120 with slot
                // start 100 gives 20.
                ret[0] = left - startEdge;
            }

        } else {
            // For a card past the midpoint, slot start 100, width 300 and left 350 give 350-400+1
            // = -49.
            ret[0] = left - startEdgeMinusOne + 1;
        }

        if (ret[0] != 0) {
            recyclerView.smoothScrollBy(ret[0], 0, new AccelerateInterpolator());
        }

        // Returning zeros keeps the base class from starting a second scroll on top of the one
        // above.
        return new int[]{0, 0};
    }

    @Override
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        return ((MySlidesLayoutManager)layoutManager).getSmoothScroller(recyclerView);
    }
}
