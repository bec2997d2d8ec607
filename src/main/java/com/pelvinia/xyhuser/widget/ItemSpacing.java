package com.pelvinia.xyhuser.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 自定义间距
 */

public class ItemSpacing extends RecyclerView.ItemDecoration {
    private final int mSpace;

    // Pass in desired (pixel) spacing during construction
    public ItemSpacing(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // We can supply forced insets for each item view here in the Rect
        final int itemPosition = parent.getChildAdapterPosition(view);
        // GridLayoutManager extends LinearLayoutManager, so the grid check must come first. Other
        // layout managers get no offset.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            getGridOffsets(outRect, itemPosition, layoutManager);
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            getLinearOffsets(outRect, itemPosition, layoutManager);
        }
     }

    /**
     * Example with mSpace 10 and 3 columns: the total is 20 and the per-column share is 20/3 = 6.
     * Column 0 gets right 6, column 2 gets left 6, and column 1 gets left 10*1/3 = 3 and right 3.
     */
    private void getGridOffsets(Rect outRect, int itemPosition, GridLayoutManager layoutManager) {
        // total number of columns
        final int SPAN_COUNT = layoutManager.getSpanCount();
        // total space between columns
        final int totalSpacingColumns = mSpace * (SPAN_COUNT - 1);
        // share of the total spacing per column (integer division)
        final float columnReferenceValue = totalSpacingColumns / SPAN_COUNT;
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        final int col = spanSizeLookup.getSpanIndex(itemPosition, SPAN_COUNT);
        // Multiplied and divided as ints before widening, so 10*1/3 gives 3, not 3.33.
        final float currentViewColumnEdgeSize = mSpace * col / SPAN_COUNT;

        // final values
        int left;
        int right;
        int top;
        int bottom;

        // orientation is VERTICAL
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            // only views spanning a single column get offsets:
            // (mSpace) at the bottom, and the column spacing split between left and right
            if (spanSizeLookup.getSpanSize(itemPosition) == 1) {
                bottom = Math.round(mSpace);
                if (col == 0) {
                    left = 0;
                    right = Math.round(columnReferenceValue);
                } else if (col == SPAN_COUNT - 1) {
                    left = Math.round(columnReferenceValue);
                    right = 0;
                } else {
                    left = Math.round(currentViewColumnEdgeSize);
                    right = Math.round(columnReferenceValue - currentViewColumnEdgeSize);
                }
                // Items spanning more than one column leave outRect unchanged, so they get no
                // spacing.
                outRect.left = left;
                outRect.right = right;
                outRect.bottom = bottom;
            }
        }
        // orientation is HORIZONTAL
        else if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // same thing but in transposed! (i.e. your left-right becomes up-down)
            if (spanSizeLookup.getSpanSize(itemPosition) == 1) {
                // Horizontal grids put mSpace on the right of each item and split the share
                // between top and bottom.
                right = Math.round(mSpace);
                if (col == 0) {
                    top = 0;
                    bottom = Math.round(columnReferenceValue);
                } else if (col == SPAN_COUNT - 1) {
                    top = Math.round(columnReferenceValue);
                    bottom = 0;
                } else {
                    top = Math.round(currentViewColumnEdgeSize);
                    bottom = Math.round(columnReferenceValue - currentViewColumnEdgeSize);
                }
                outRect.top = top;
                outRect.bottom = bottom;
                outRect.right = right;
            }
        }
    }

    private void getLinearOffsets(Rect outRect, int itemPosition, LinearLayoutManager layoutManager) {
        // apply to views != the first
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            // Position 0, or NO_POSITION (-1), gets no gap, so spacing appears only between items.
            if (itemPosition > 0) {
                outRect.top = mSpace;
            }
        } else if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            if (itemPosition > 0) {
                outRect.left = mSpace;
            }
        }
    }
}
